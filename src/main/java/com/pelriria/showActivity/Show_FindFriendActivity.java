/*
 * Builds the find-friend screen, where a list header offers search, the user's own QR code, QR
 * scanning and phone contacts, and shows the user's number. onCreate builds the header and starts
 * a user-info request. response stores the returned MyUserInfo in info, fills tvNum and sets the
 * load state. The QR code dialog is built from info on the first tap and reused, and its bitmap is
 * recycled in onDestroy.
 */
package com.pelriria.showActivity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.adapter.RankingAdapter;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.MyUserInfo;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;
import com.alvoria.XListView;

import org.json.JSONException;

/**
 * 查找好友页面
 * 
 */
public class Show_FindFriendActivity extends LoadActivity {

	private EditText search_edit;
	private ImageView scan_qr_code_img;// 扫一扫二维码

	private ImageView img_qr_code;
	private XListView xListView;
	private Show_FindFriendActivity mContext;
	/**
	 * Set by a successful user-info reply. The QR code dialog reads its code from it.
	 */
	private MyUserInfo info;
	private ImageView img_head;
	private ImageView img_sex;
	private TextView tvNum;
	private ImageView img_cancel;
	private Dialog dialog;
	/**
	 * The 400 by 400 QR image shown in the dialog. It is created along with the dialog and
	 * recycled on destroy.
	 */
	private Bitmap bitmap;
	private RelativeLayout rl_scan;// 扫一扫
	private RelativeLayout rl_phone_contact;// 手机通讯录好友

	private ShowFriendNetWork net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.show_activity_find_friend);
		getTitleBarManager().setTitleText(getString(R.string.find_friend));
		getTitleBarManager().setTitleBarContainerBG(
				R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.drawable.rank_back);

		initView();
		initData();
	}

	private void initData() {
		if (net == null) {
			// Built once without a view config and reused by reLoad.
			net = new ShowFriendNetWork(mContext, this);
		}
		net.getUserInfo(User.getInstance().getUid(), User.getInstance().getSign());
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			if (isDestroy) {
				return;
			}
			if (rt == null) {
				return;
			}

			// Failure is checked before the URL, so any failed request marks the page as failed.
			if (!isSuccess) {
				LoadFailed();
				return;
			}
			
			if (rc.url.equals(URLConstant.SHOW_USER_INFO)) {
				/**
				 * 用户信息请求成功
				 */
				SimpleArrayMap<String, Object> map = JsonParseUtils
						.getMyUserInfo(rt.responseData.toString().trim());
				String code = map.get("error") + "";
				String msg = map.get("message") + "";
				if (code.equals("0")) {
					info = (MyUserInfo) map.get("info");
					// A "0" code without an info object is still treated as a failed load.
					if (info == null) {
						LoadFailed();
						return;
					}
					tvNum.setText(info.getNumber() + "");
					LoadSuccess();
				} else {
					LoadFailed();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
			LoadFailed();
		}
	}

	private void initView() {
		// The header is inflated without a parent and attached with addHeaderView, so its views
		// are looked up on detailsHeadView rather than on the activity layout.
		View detailsHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.show_activity_find_friend_header, null);

		tvNum = (TextView) detailsHeadView.findViewById(R.id.tvNum);

		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setAutoLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setNoMore();

		xListView.addHeaderView(detailsHeadView);
		xListView.setAdapter(new RankingAdapter(mContext, 1));

		search_edit = (EditText) detailsHeadView.findViewById(R.id.search_edit);
		search_edit.setOnClickListener(this);

		scan_qr_code_img = (ImageView) detailsHeadView
				.findViewById(R.id.scan_qr_code_img);
		scan_qr_code_img.setOnClickListener(this);

		rl_scan = (RelativeLayout) detailsHeadView.findViewById(R.id.rl_scan);
		rl_scan.setOnClickListener(this);

		rl_phone_contact = (RelativeLayout) detailsHeadView
				.findViewById(R.id.rl_phone_contact);
		rl_phone_contact.setOnClickListener(this);
	}

	@Override
	public void reLoad() {
		Loading();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_edit:
			// 搜索好友
			ScreenSwitch.switchActivity(mContext, Show_SearchActivity.class,
					null);
			break;
		case R.id.scan_qr_code_img:
			UmengTools.onEvent(mContext, "MyNumber");
			// 显示用户自己的二维码
			if (dialog == null) {
				bitmap = ZingCodeManager.createQRImage(info.getDyCode(), 400,
						400);
				dialog = MyDialog.getInstance().showPerCodeDialog(mContext,
						bitmap, info);
			}
			if (dialog !=null && !dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.rl_scan:
			UmengTools.onEvent(mContext, "AddFriend_scan");
			ScreenSwitch.switchActivity(mContext, ZingCodeActivity.class, null);
			break;
		case R.id.rl_phone_contact:
			UmengTools.onEvent(mContext, "AddFriend_SIM");
			ScreenSwitch.switchActivity(mContext,
					Show_ContactsActivity.class, null);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dialog is dismissed first, then the bitmap it shows is recycled, and both references
		// are cleared.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

}
