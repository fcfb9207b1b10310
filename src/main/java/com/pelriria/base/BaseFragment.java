package com.pelriria.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;

/**
 * Base of the app's fragments. isDestroy is set once the fragment is destroyed; fragments
 * override onClick and response for their own clicks and network replies.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, IResponseListener {

	/** Set in onDestroy; replies that arrive later check it before touching the views. */
	protected boolean isDestroy = false;

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/** Clicks of views given this fragment as listener; the base has none of its own. */
	@Override
	public void onClick(View v) {
	}

	/** Network replies for this fragment; the base takes no action on them. */
	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
	}
}
