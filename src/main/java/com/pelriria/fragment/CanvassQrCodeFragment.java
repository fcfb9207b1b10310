/*
 * Shows the signed-in user's canvassing poster: avatar, real name, a QR code image, a text line
 * and an optional slogan. onCreateView inflates the layout, enters the loading state, binds the
 * views and sends one vote-QR-code request. The request object calls back into response(), which
 * parses the reply and either fills the views and switches to the loaded state or switches to the
 * failed state. reLoad repeats the same request.
 */
package com.pelriria.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Tools;

/**
 * 拉票海报
 */
public class CanvassQrCodeFragment extends LoadFragment {

	/**
	 * Network helper created in initView with this fragment as the callback; initData and reLoad
	 * both depend on it being set first.
	 */
	private PersonalCenterNetWork centerNetWork;

	private ImageView qrcode_enroll;//二维码图片
	private TextView enroll_name;//用户真实姓名
	private ImageView enrool_image;//用户头像
	private TextView tv_enroll_tx1;//用户信息
	private TextView tv_enroll_tx2;
	private TextView tv_enroll_tx3;
	private TextView canvass_slogan;//滚动字幕
	private View view;

	private ImageView anim_qrcode;
	private AnimationDrawable animationDrawable;

	/**
	 * 启动方法
	 */
	public static CanvassQrCodeFragment createFeagment(Bundle bundle) {
		CanvassQrCodeFragment fragment = new CanvassQrCodeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_canvass_qrcode);

		// Loading is entered before the request is sent so the loading state is already showing
		// when response() switches it to success or failure.
		Loading();
		initView();
		initData();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		qrcode_enroll = (ImageView) view.findViewById(R.id.qrcode_enroll);
		enrool_image = (ImageView) view.findViewById(R.id.enrool_image);
		enroll_name = (TextView) view.findViewById(R.id.enroll_name);
		tv_enroll_tx1 = (TextView) view.findViewById(R.id.tv_enroll_tx1);
		tv_enroll_tx2 = (TextView) view.findViewById(R.id.tv_enroll_tx2);
		tv_enroll_tx3 = (TextView) view.findViewById(R.id.tv_enroll_tx3);
		canvass_slogan = (TextView) view.findViewById(R.id.canvass_slogan);
		
		anim_qrcode = (ImageView) view.findViewById(R.id.anim_qrcode);

		TpisViewConfig tpisViewConfig = new TpisViewConfig(getActivity());
		// Turns off the helper's own loading display, so progress shows only through this
		// fragment's Loading, LoadSuccess and LoadFailed states.
		tpisViewConfig.isShowLoading = false;
		centerNetWork = new PersonalCenterNetWork(getActivity(), this,
				tpisViewConfig);
	}

	private void initData() {
		
		// The request is identified by the uid and sign from the User singleton.
		centerNetWork.getVoteQrcode(User.getInstance().getUid(),
				User.getInstance().getSign());
	}

	/**
	 * 重新请求数据
	 */
	@Override
	public void reLoad() {
		Loading();
		initData();

	}

	/**
	 * 接收到网络返回值
	 */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// Replies that arrive after the fragment is destroyed are dropped without touching any
		// view.
		if (!isDestroy) {

			// 接收网络请求
			if (!isSuccess) {
				LoadFailed();

			} else {

				try {
					SimpleArrayMap<String, Object> share = JsonParseUtils
							.getVoteQrcode(rt.responseData.toString().trim());
					// A missing "error" entry makes this unboxing throw, and the catch below turns
					// that into the failed state.
					int error = (Integer) share.get("error");
					String message = share.get("message") + "";
					if (error == 0) {
						LoadSuccess();
						// Appending "" turns every value into a String, and an absent entry
						// becomes the text "null".
						String realname = share.get("realname") + "";
						String url = share.get("qrcode_url") + "";
						String avatar = share.get("avatar") + "";
						String tx1 = share.get("text") + "";
						String slogan = share.get("slogan") + "";
						// Avatar and QR code are loaded from their URLs into the two image views.
						Tools.getImage(getActivity(), enrool_image, avatar, null);
						Tools.getImage(getActivity(), qrcode_enroll, url, null);
						tv_enroll_tx1.setText(tx1);
						enroll_name.setText(realname);
						// The slogan view keeps its layout text when the reply's slogan is empty.
						if (slogan!=null&&!slogan.equals("")){
							canvass_slogan.setText(slogan);
						}

					} else {
						LoadFailed();
					}

				} catch (Exception e) {
					// Any parse or cast failure ends in the failed state, the same as a non-zero
					// error code.
					e.printStackTrace();
					LoadFailed();
				}

			}
		}

	}

}
