/*
 * First step of drafting a sponsored event: the user enters an event name and prize text and may
 * add a cover image. Tapping the image area opens PickOrTakeImageActivity under Pick. The returned
 * path is cropped through ImageUtils.cropImage, and the crop result (request 300) is read from
 * ImageUtils.mCropFile and shown rounded in image. A TakePicEvent of type 1 also starts a crop.
 * btn_next validates the fields, packs a SponsorDraft and opens SponsorDraftTwoActivity under
 * SPONSORDRAFT. A RESULT_OK return from that screen, or a tap on cancel, starts MainActivity.
 * While the soft keyboard is up, the next button is hidden.
 */
package com.pelriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.SponsorDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.event.BaseEvent;
import com.pelriria.event.TakePicEvent;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.base.AndroidBug5497Workaround;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class SponsorDraftActivity extends LoadActivity {
	
	private SponsorDraftActivity mContext;
	//完成按钮
	private Button btn_next;
	//返回
	private ImageView img_back;
	//标题
	private TextView tv_title;
	private TextView right_text;
	//活动名称
	private EditText event_name;
	//活动口号
	private EditText slogan;
	private SponsorDraft sponsorDraft;
	//图片
	private ArrayList<String> list = new ArrayList<String>();
	private ImageView image;
	private LinearLayout update_image;
	/**
	 * Request code for the image picker.
	 */
	public static final int Pick = 1000;
	/**
	 * Set only when a crop result arrives. It is the file attached to the draft.
	 */
	private File mCropFile;
	
	/**
	 * Request code for the next step, SponsorDraftTwoActivity.
	 */
	public static final int SPONSORDRAFT = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_draft, R.layout.eventdetail_head);
		hide();
		mContext = this;
		
		
		// The listener is registered before initView assigns btn_next, so the null checks cover a
		// callback that fires first. The isShown checks skip visibility changes that are already
		// in effect.
		AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {
			
			@Override
			public void inputMethodCallBack(int inputHeight, boolean isShow) {
				Loger.e("inputMethodCallBack", "inputHeight=" + inputHeight + ",isShow=" + isShow);
				if (isShow) {
					if (btn_next != null && btn_next.isShown()) {
						btn_next.setVisibility(View.INVISIBLE);
					}
				}else {
					if (btn_next != null && !btn_next.isShown()) {
						btn_next.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		initView();
		
		
		
	}
	/**
	 * Nothing is loaded from the network here, so there is nothing to retry.
	 */
	@Override
	public void reLoad() {
	}
	private void initView() {
		img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ScreenSwitch.finish(SponsorDraftActivity.this);
			}
		});
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sponsor_draft));
		
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getString(R.string.cancel));
		
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel starts MainActivity in a new task. This screen is not finished here.
				Intent intent3 = new Intent(mContext, MainActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent3);
			}
		});
		
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		PullToRefreshLayout pulltorefreshlayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Both pull gestures are turned off on this layout.
		pulltorefreshlayout.setOnRefresh(false);
		pulltorefreshlayout.setOnLoadMore(false);
		
		event_name = (EditText)findViewById(R.id.event_name);
		slogan = (EditText)findViewById(R.id.slogan);
		image = (ImageView) findViewById(R.id.image);
		update_image = (LinearLayout) findViewById(R.id.update_image);
		update_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				// Asks the picker for a single image with type 1. The upload prompt and the image
				// view open the same picker request.
				b.putInt(ImageUtils.PICK_IMAGE_SIZE, 1);
				b.putInt("type", 1);
				ScreenSwitch.switchActivity(mContext, PickOrTakeImageActivity.class, b, Pick);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putInt(ImageUtils.PICK_IMAGE_SIZE, 1);
				b.putInt("type", 1);
				ScreenSwitch.switchActivity(mContext, PickOrTakeImageActivity.class, b, Pick);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data) {
		super.onActivityResult(requestCode , resultCode , data);
		if (resultCode == RESULT_OK) {
			if (requestCode ==SPONSORDRAFT) {
				//跳转首页
				Intent intent3 = new Intent(mContext, MainActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent3);
			}else if (requestCode == Pick) {
				// Replaces list with the picker's result, which may be null if the extra is
				// absent.
				list = data.getStringArrayListExtra("data");
				if (list != null && list.size() > 0){
					// Only the first returned path is cropped, using the two-argument form of
					// cropImage.
					ImageUtils.cropImage(this, new File(list.get(0)));
				}
			}else if(requestCode == 300){
				mCropFile = ImageUtils.mCropFile;
				if (mCropFile.exists()) {
					// Once a crop exists, the upload prompt is hidden and the image view shows the
					// rounded crop.
					update_image.setVisibility(View.GONE);
					Tools.getImageRound(mContext, image, mCropFile.getAbsolutePath(), 3,null);
				}else{
					CommToast.showToast(mContext, "裁剪失败，请重新上传");
				}
				
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			//数据处理
			if (Tools.isNull(event_name.getText().toString().trim())) {
				CommToast.showToast(mContext, "活动名称不能为空！");
				return;
			}
			if (Tools.isNull(slogan.getText().toString().trim())) {
				CommToast.showToast(mContext, "活动奖品不能为空！");
				return;
			}
			// A fresh draft is built on every tap, so only the fields' current contents are passed
			// on.
			sponsorDraft = new SponsorDraft();
			sponsorDraft.setName(event_name.getText().toString());
			sponsorDraft.setPrize(slogan.getText().toString());
			// The crop is attached when the picker filled list or a crop result was received,
			// including a crop reached through onEvent, which does not change list.
			if ((list != null && list.size() >= 1) || (mCropFile != null && mCropFile.exists())) {
				sponsorDraft.setImage(mCropFile);
			}else {
				sponsorDraft.setImage(null);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("sponsorDraft", sponsorDraft);
			// The draft travels as a Serializable extra, and the reply comes back under
			// SPONSORDRAFT.
			ScreenSwitch.switchActivity(mContext, SponsorDraftTwoActivity.class, bundle, SPONSORDRAFT);
			
			break;
		default:
			break;
		}
	}
	
	
	@Override
	@Subscribe
	public void onEvent(BaseEvent event) {
		// Only a TakePicEvent of type 1 with a non-empty path is handled. It starts a crop with
		// explicit parameters, unlike the picker path; the crop result still arrives under 300.
		if (event instanceof TakePicEvent) {
			final TakePicEvent events = (TakePicEvent) event;
			if (events.getType() ==1) {
				String path = events.getPath();
				if (Tools.isNotNull(path)) {
					File file = new File(path);
					ImageUtils.cropImage(mContext,file,75,35,750,350);
				}
			}
		}
	}
	
}
