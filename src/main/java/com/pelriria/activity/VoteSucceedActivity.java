/*
 * Shows the result of a completed paid vote, read from the VoteSucceedInfo passed in the "info"
 * extra. The logged-in user's avatar and name appear as sender and the spokesperson from that info
 * as receiver, with the vote text and date, and the raffle button opens ErnieActivity.
 */
package com.pelriria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.customview.CircleImageView;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

/**
 * 投票:成功

 */
public class VoteSucceedActivity extends LoadActivity {
	private VoteSucceedActivity context;
	private ImageView img_back;
	private TextView tv_title;

	private CircleImageView img_send;//发送者头像
	private CircleImageView img_receved;//接收者头像
	private TextView tv_send_name;//发送者昵称
	private TextView tv_receved_name;//接收者昵称
	private TextView tv_vote_message;//投票消息
	private TextView tv_vote_time;//投票时间
	
	private TextView tv_raffle;
	
	private VoteSucceedInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_succeed, R.layout.vote_header);
		// hide() drops the base title bar, since the vote page carries its own header with back
		// button and title.
		hide();//投票页面定制标题栏
		context=this;
		info=(VoteSucceedInfo) getIntent().getSerializableExtra("info");
		// Without the vote result there is nothing to show, so the screen closes before any view
		// is looked up.
		if(info==null){
			ScreenSwitch.finish(context);
		}else{
			initView();
		}
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_send=(CircleImageView) findViewById(R.id.img_send);
		img_receved=(CircleImageView) findViewById(R.id.img_receved);
		tv_send_name=(TextView) findViewById(R.id.tv_send_name);
		tv_receved_name=(TextView) findViewById(R.id.tv_receved_name);
		tv_vote_message=(TextView) findViewById(R.id.tv_vote_message);
		tv_vote_time=(TextView) findViewById(R.id.tv_vote_time);
		tv_raffle=(TextView) findViewById(R.id.tv_raffle);
		tv_raffle.setOnClickListener(this);
		
		// Sender data comes from the global User singleton, receiver data from the passed info;
		// both avatars fall back to the default head image.
		Tools.getImage(context, img_send, User.getInstance().userInfo.getAvatar(),getResources().getDrawable(R.mipmap.defalut_head));
		Tools.getImage(context, img_receved, info.getSpokesAvatar(),getResources().getDrawable(R.mipmap.defalut_head));
		tv_send_name.setText(User.getInstance().userInfo.getRealname());
		tv_receved_name.setText(info.getSpokesName());
		tv_vote_message.setText(info.getVoteText());
		tv_vote_time.setText(info.getVoteDate());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.img_back:
			ScreenSwitch.finish(context);
			break;
		case R.id.tv_raffle:
			//跳转到ErnieActivity
			ScreenSwitch.switchActivity(context, ErnieActivity.class,null);
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	}

	@Override
	public void reLoad() {
		
		
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		
		
	}
	

}
