/*
 * Second step of building a SponsorDraft. It takes the draft from the intent extras and requires
 * both text fields to be non-empty after trimming. The slogan field's text goes into the
 * description and the event_name field's text into the summary, and the draft is then forwarded to
 * SponsorDraftThreeActivity with request code 1111. A RESULT_OK from that step is passed back by
 * finishing this screen with RESULT_OK as well. The next button hides while the soft keyboard is
 * open.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.SponsorDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.base.AndroidBug5497Workaround;

/**
 * 发起选秀第二步界面
 */
public class SponsorDraftTwoActivity extends LoadActivity {


    private SponsorDraftTwoActivity mContext;
    private SponsorDraft sponsorDraft ;

    private TextView tv_title,right_text;
    private ImageView img_back;
    private EditText event_name,slogan;
    private Button btn_next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_draft_two,R.layout.eventdetail_head);
        hide();
        mContext = this;

        // Hides the next button while the keyboard is shown, and shows it again when the keyboard
        // closes.
        AndroidBug5497Workaround.assistActivity(this,new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {

            @Override
            public void inputMethodCallBack(int inputHeight, boolean isShow) {
                Loger.e("inputMethodCallBack","inputHeight="+inputHeight+","+"isShow="+isShow);
                if(isShow){
                    if (btn_next!=null&&btn_next.isShown()){
                        //隐藏提交按钮
                        btn_next.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (btn_next!=null&&!btn_next.isShown()){
                        //显示提交按钮
                        btn_next.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        getintent();
        initView();
    }

    @Override
    public void reLoad() {

    }

    /**
     * Finishes the screen when the extras or the serialized draft under the key "sponsorDraft" are
     * missing.
     */
    public void getintent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(SponsorDraftTwoActivity.this);
        } else {
            sponsorDraft = (SponsorDraft) bundle.getSerializable("sponsorDraft");
            if (sponsorDraft == null) {
                ScreenSwitch.finish(SponsorDraftTwoActivity.this);
            }
        }
    }
    private void initView() {
        // The pull layout only wraps the form, so both refresh and load-more are turned off.
        PullToRefreshLayout pView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pView.setOnRefresh(false);
        pView.setOnLoadMore(false);
        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ScreenSwitch.finish(SponsorDraftTwoActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sponsor_draft));
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(getString(R.string.cancel));
        right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity in a new task; this screen is not finished here.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        slogan = (EditText) findViewById(R.id.slogan);
        event_name = (EditText) findViewById(R.id.event_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step three finishing with RESULT_OK (request 1111) also closes this step with RESULT_OK,
        // passing the result further back.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            ScreenSwitch.finish(this, null, RESULT_OK);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // The emptiness checks use trimmed text, but the draft stores the untrimmed text,
                // so leading and trailing spaces are kept.
                if(Tools.isNull(slogan.getText().toString().trim())){
                    CommToast.showToast(mContext,"活动说明不能为空");
                    return;
                }else if(Tools.isNull(event_name.getText().toString().trim())){
                    CommToast.showToast(mContext,"活动简介不能为空");
                    return;
                }
                sponsorDraft.setDescription(slogan.getText().toString());
                sponsorDraft.setSummary(event_name.getText().toString());
                Bundle bundle =new Bundle();
                bundle.putSerializable("sponsorDraft",sponsorDraft);
                // The draft, now holding the description and summary, goes on to step three, whose
                // result comes back through onActivityResult.
                ScreenSwitch.switchActivity(mContext, SponsorDraftThreeActivity.class, bundle, 1111);
                break;
            default:
                break;
        }
    }
}
