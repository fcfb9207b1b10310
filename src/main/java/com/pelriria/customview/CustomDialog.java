/*
 * Binds a supplied dialog view to a personal ranking display. The constructor looks up the widgets
 * into a MyDialogHolder and wires three click targets to the other, left and right callbacks of a
 * MyDialog listener. refrusView then fills the holder from one VoteInfo (name, identity, rank,
 * vote count and gap). It also chooses a role badge from the current user's role and
 * period-specific labels from the tag. The holder is filled once and reused by every refrusView
 * call.
 */
package com.pelriria.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.User;
import com.pelriria.bean.VoteInfo;
import com.pelriria.utils.HolderViewUtil;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.Tools;

public class CustomDialog {
    private Context context;

    /**
     * The holder must exist before initView, which writes every widget into it. The view must
     * contain each looked-up id; otherwise the lookup yields null and the setOnClickListener calls
     * below throw.
     */
    public CustomDialog(Context context, View view, MyDialog.OnDialogClickListener linstener) {
        this.context = context;
        holderView = new HolderViewUtil.MyDialogHolder();
        initView(view, linstener);

    }

    /**
     * This is declared after the constructor but assigned in it before initView runs, so it is
     * ready for any later refrusView call.
     */
    private HolderViewUtil.MyDialogHolder holderView;

    private HolderViewUtil.MyDialogHolder initView(View view, final MyDialog.OnDialogClickListener linstener) {
        holderView.img_head = (CircleImageView) view.findViewById(R.id.img_head);
        holderView.img_rule = (ImageView) view.findViewById(R.id.img_rule);
        holderView.img_identify = (ImageView) view.findViewById(R.id.img_identify);
        holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holderView.tv_identify = (TextView) view.findViewById(R.id.tv_identify);
        holderView.tv_rank_msg = (TextView) view.findViewById(R.id.tv_rank_msg);
        holderView.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        holderView.tv_vote_msg = (TextView) view.findViewById(R.id.tv_vote_msg);
        holderView.tv_vote = (TextView) view.findViewById(R.id.tv_vote);
        holderView.tv_next_msg = (TextView) view.findViewById(R.id.tv_next_msg);
        holderView.tv_next_vote = (TextView) view.findViewById(R.id.tv_next_vote);
        holderView.tv_my_scan = (TextView) view.findViewById(R.id.tv_my_scan);
        // The img_rule icon goes to onOtherClickListener. Each handler checks the listener for
        // null, so with a null listener the clicks do nothing.
        holderView.img_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null){
                    linstener.onOtherClickListener(v);
                }
            }
        });
        // tv_my_scan goes to the left callback, and tv_find_me below goes to the right callback.
        holderView.tv_my_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null){
                    linstener.onLeftClickListener(v);
                }
            }
        });
        // tv_find_me is not stored in the holder; only its click handler is set here.
        TextView tv_find_me = (TextView) view.findViewById(R.id.tv_find_me);
        tv_find_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null){
                    linstener.onRightClickListener(v);
                }
            }
        });
        return holderView;
    }

    /**
     * @param tag 1.week(周) 2.month（月）3.quarter（季）4.year（年）5.total（总）
     */
    public void refrusView(VoteInfo info ,int tag) {
        //加载图片
        Tools.getImageCenterInside(context, holderView.img_head, User.getInstance().userInfo.getAvatar(), context.getResources().getDrawable(R.mipmap.defalut_head));
        // The avatar loaded above comes from the logged-in user, not from info. Numbers are
        // concatenated onto an empty string so setText receives a String rather than treating the
        // int as a resource id.
        holderView.tv_name.setText(info.getRealname());
        holderView.tv_identify.setText(info.getIdentity());
        holderView.tv_rank.setText("" + info.getRank());
        holderView.tv_vote.setText("" + info.getVote_count());
        holderView.tv_next_vote.setText(""+info.getGap());
        //身份
        switch (User.getInstance().userInfo.getRole()) {
            case 1:
                holderView.img_identify.setImageResource(R.mipmap.spoke_fans);
                break;
            case 2:
                holderView.img_identify.setImageResource(R.mipmap.spoke_man);
                break;
            case 3:
                holderView.img_identify.setImageResource(R.mipmap.spoke_dealer);
                break;
            case 4:
                holderView.img_identify.setImageResource(R.mipmap.spoke_shop);
                break;
        }
        // Tags 1 to 5 choose the week, month, quarter, year or total strings for the three labels.
        // Any other tag leaves those labels as the layout or a previous call set them.
        switch (tag) {
            case 1:
                //更新周
                holderView.tv_rank_msg.setText(context.getResources().getString(R.string.my_week_rank));
                holderView.tv_vote_msg.setText(context.getResources().getString(R.string.my_week_vote));
                holderView.tv_next_msg.setText(context.getResources().getString(R.string.my_next_week));
                break;
            case 2:
                holderView.tv_rank_msg.setText(context.getResources().getString(R.string.my_month_rank));
                holderView.tv_vote_msg.setText(context.getResources().getString(R.string.my_month_vote));
                holderView.tv_next_msg.setText(context.getResources().getString(R.string.my_next_month));
                break;
            case 3:
                holderView.tv_rank_msg.setText(context.getResources().getString(R.string.my_quarter_rank));
                holderView.tv_vote_msg.setText(context.getResources().getString(R.string.my_quarter_vote));
                holderView.tv_next_msg.setText(context.getResources().getString(R.string.my_next_quarter));
                break;
            case 4:
                holderView.tv_rank_msg.setText(context.getResources().getString(R.string.my_year_rank));
                holderView.tv_vote_msg.setText(context.getResources().getString(R.string.my_year_vote));
                holderView.tv_next_msg.setText(context.getResources().getString(R.string.my_next_year));
                break;
            case 5:
                holderView.tv_rank_msg.setText(context.getResources().getString(R.string.my_total_rank));
                holderView.tv_vote_msg.setText(context.getResources().getString(R.string.my_total_vote));
                holderView.tv_next_msg.setText(context.getResources().getString(R.string.my_next_total));
                break;
        }
    }
}
