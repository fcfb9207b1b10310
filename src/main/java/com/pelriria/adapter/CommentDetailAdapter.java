/*
 * Builds the detail comment rows straight into a CommentDetailListView. bindListView stores the
 * target, setDatas replaces the backing list, and notifyDataSetChanged removes every child and
 * inflates a new row per comment. Each row fills an avatar, a name, a time label and the text. It
 * also wires three handlers that look up the list view's avatar, click and long-click listeners
 * when tapped. Nothing is drawn until a list view is bound.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.CommentItem;
import com.pelriria.customview.CommentDetailListView;
import com.pelriria.utils.DatasUtil;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of the feed detail, one row each with the commenter's avatar, name, time and
 * text; a comment of type 1 names whom it answers. CommentDetailListView.setAdapter binds the
 * list view; notifyDataSetChanged lays the rows into it, and taps go to the list view's
 * listeners with the comment's position.
 */
public class CommentDetailAdapter {

    private final Context mContext;
    private CommentDetailListView mListView;
    private List<CommentItem> datas = new ArrayList<>();

    public CommentDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void bindListView(CommentDetailListView listView) {
        this.mListView = listView;
    }

    public void setDatas(List<CommentItem> datas) {
        // Null is stored as an empty list, so row building can index datas without a check.
        this.datas = datas == null ? new ArrayList<CommentItem>() : datas;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            return;
        }
        // Clears the old rows first; without this, each call would stack a second copy of every
        // comment.
        mListView.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            mListView.addView(getView(i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private View getView(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_detail, mListView, false);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_comment_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_comment_name);
        TextView time = (TextView) view.findViewById(R.id.tv_comment_time);
        TextView content = (TextView) view.findViewById(R.id.tv_comment_content);
        CommentItem item = datas.get(position);
        // Loads the avatar through Tools.getImageRound, passing the default picture drawable
        // along.
        Tools.getImageRound(mContext, avatar, item.getAvatar(), 3, mContext.getResources().getDrawable(R.mipmap.defaultpic));
        name.setText(item.getNickname());
        // A time of 0 shows an empty label; otherwise the label comes from DatasUtil.dayToNow,
        // given the comment time and the current clock.
        time.setText(item.getTime() != 0 ? DatasUtil.dayToNow(item.getTime(), System.currentTimeMillis(), false) : "");
        String text = item.getContent() == null ? "" : item.getContent();
        // Type 1 prefixes the answered name: content ok with nickname_n B gives "回复 B: ok". The
        // commenter's own name stays in the name field.
        if (item.getType() == 1) {
            text = "回复 " + item.getNickname_n() + ": " + text;
        }
        content.setText(text);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar has its own click listener, so a tap on it goes to onAvatarClick and
                // not to the row's click handler.
                if (mListView.getOnAvatarClickListener() != null) {
                    mListView.getOnAvatarClickListener().onAvatarClick(position);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press only when a listener exists; otherwise the normal tap
                // path is left open.
                if (mListView.getOnItemLongClickListener() != null) {
                    mListView.getOnItemLongClickListener().onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });
        return view;
    }
}
