/*
 * Shows the current user's poster, made of a QR code image, a photo and a real name fetched from
 * the server. onCreateView shows the loading state, then initView finds the views and creates the
 * network helper, and inData requests the poster with the user's uid and sign. The answer arrives
 * in response, which fills the views when the error code is 0 and otherwise shows the failed
 * state. From the failed state, reLoad repeats the request.
 */
package com.pelriria.fragment;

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

public class PosterQrCodeFragment extends LoadFragment {
	private View view;
	private ImageView poster_qrcode_image;
	private ImageView poster_qrcode_people;
	private TextView poster_text2;
	private PersonalCenterNetWork centerNetWork;

	/**
	 * Creates the fragment with bundle set as its arguments.
	 */
	public static PosterQrCodeFragment createFeagment(Bundle bundle) {
		PosterQrCodeFragment f = new PosterQrCodeFragment();
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = SetContentView(inflater, container, savedInstanceState,
				R.layout.fragment_poster_qrcode);
		Loading();
		// initView must come first because inData uses the network helper it creates.
		initView();
		inData();
		return view;
	}

	private void initView() {
		poster_qrcode_image = (ImageView) view.findViewById(R.id.poster_qrcode_image);
		poster_qrcode_people = (ImageView) view.findViewById(R.id.poster_qrcode_people);
		poster_text2 = (TextView) view.findViewById(R.id.poster_text2);
		TpisViewConfig tpisViewConfig = new TpisViewConfig(getActivity());
		tpisViewConfig.isShowLoading = false;
		centerNetWork = new PersonalCenterNetWork(getActivity(), this, tpisViewConfig);
	}

	private void inData() {
			centerNetWork.getPosterQrcode(User.getInstance().getUid(), User.getInstance().getSign());
	}
	@Override
	public void reLoad() {
		Loading();
		inData(); 
	}
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		// An answer that arrives after destruction is dropped without any state change.
		if (!isDestroy) {
			if (!isSuccess) {
				LoadFailed();
			} else {
				try {
					SimpleArrayMap<String, Object> map = JsonParseUtils.getPosterQrcode(rt.responseData.toString().trim());
					// A missing or non-integer error value throws here, and the catch below turns
					// that into the failed state.
					int error = (Integer) map.get("error");
					String message = map.get("message") + "";
					if (error == 0) {
						LoadSuccess();
					// Through the "" concatenation, missing fields become the text "null".
					String realname =	map.get("realname")+"";
					String qrcode_url =	map.get("qrcode_url")+"";
					String photo_url =	map.get("photo_url")+"";
					Tools.getImage(getActivity(), poster_qrcode_image, qrcode_url, null);
					Tools.getImage(getActivity(), poster_qrcode_people, photo_url, null);
					poster_text2.setText(realname);
					} else {
						LoadFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadFailed();
				}
			}
		}
	}



	
}
