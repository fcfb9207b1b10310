/*
 * Searches for one person by the text typed in a search box and opens that person's details screen
 * on a match. While the user types, a clear icon and a result row appear, and the row reads the
 * search label plus the query. Pressing the keyboard's search key or tapping the row shows a
 * loading dialog and sends the query with the current user's uid and sign. response closes the
 * dialog and then either opens details for the first returned person, if that person has a
 * non-empty id, or writes the no-result text into the row.
 */
package com.pelriria.showActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.ActivityManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ShowFriend;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;

import java.util.ArrayList;

import org.json.JSONException;

public class Show_SearchActivity extends LoadActivity {

	/**
	 * Instance reference used as the Context for the network, dialog and navigation calls.
	 */
	private Show_SearchActivity mContext;
	private ImageView cancel_img;
	private LinearLayout ll_search_result;
	private TextView tv_search_result, tv_no_result ,search_cancel;
	private EditText search_edittext;
	private LoadingDialog dialog;
	private ShowFriendNetWork showFriendNetWork;
	private ArrayList<ShowFriend> SourceDateList = new ArrayList<ShowFriend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_search, R.layout.show_activity_search_title);
		hide();
		mContext = this;
		initView();
		initData();
	}

	private void initData() {
		// Created once and reused by both ways of sending a query.
		if (showFriendNetWork == null) {
			showFriendNetWork = new ShowFriendNetWork(mContext, this);
		}

	}

	private void initView() {
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(this);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		tv_search_result = (TextView) findViewById(R.id.tv_search_result);
		ll_search_result = (LinearLayout) findViewById(R.id.ll_search_result);
		ll_search_result.setOnClickListener(this);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_edittext.setHint(getString(R.string.show_number_and_phone_number));
		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action sends a query; returning false leaves the key event to
				// the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search_edittext.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the loading dialog appears.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					ShowDialog();
					showFriendNetWork.findPeople(User.getInstance().getUid(),User.getInstance().getSign(), search_edittext.getText().toString());
				}
				return false;
			}
		});
		search_edittext.addTextChangedListener(new MyTextWatcher());
		// The keyboard request is posted with a 100 ms delay, so it runs after the edit text has
		// been laid out rather than during onCreate.
		search_edittext.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) search_edittext.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search_edittext, 0);
			}
		}, 100);

		cancel_img = (ImageView) findViewById(R.id.cancel_img);
		cancel_img.setOnClickListener(this);
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		try {
			// The dialog is closed before the destroyed check, so every reply dismisses it,
			// whichever branch follows.
			cancelDialog();
			if (isDestroy) {
				return;
			}
			// A failed or null reply only closes the dialog, and the row keeps its search text.
			if (rt != null && isSuccess) {
				if (rc.url.equals(URLConstant.FIND_PEOPLE)) {
					SimpleArrayMap<String, Object> map = JsonParseUtils.searchPeople(rt.responseData.toString()
							.trim());
					String code = map.get("error") + "";
					if (code.equals("0")) {
						SourceDateList = (ArrayList<ShowFriend>) map.get("friends");
						// An empty list and a first entry with an empty id both set the no-result
						// text; entries after the first are never read.
						if (SourceDateList.size() == 0) {// 没有人
							tv_search_result.setText(getString(R.string.no_result));
						} else {
							if (!TextUtils.isEmpty(SourceDateList.get(0).getId())) {
								ActivityManager.goToSHowDetailsActivity(mContext, "" + SourceDateList.get(0).getId());
							} else {
								tv_search_result.setText(getString(R.string.no_result));
							}
						}
					} else {
						tv_search_result.setText(getString(R.string.no_result));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Loger.e("JSONException", e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		// The cases here run before the base class handles the click.
		switch (v.getId()) {
		case R.id.search_cancel:
			ScreenSwitch.finish(mContext);
			break;
		case R.id.ll_search_result:
			ShowDialog();
			showFriendNetWork.findPeople(User.getInstance().getUid(),User.getInstance().getSign(), search_edittext.getText().toString());
			break;
		case R.id.cancel_img:
			// setText fires onTextChanged with an empty string, which also hides both views and
			// resets the row to the bare search label.
			search_edittext.setText("");
			cancel_img.setVisibility(View.GONE);
			ll_search_result.setVisibility(View.GONE);
			break;
		}
		super.onClick(v);
	}

	/**
	 * Creates the dialog once and reuses it; show is skipped while it is on screen, so a second
	 * tap while waiting does not stack dialogs.
	 */
	private void ShowDialog() {
		if (dialog == null) {
			dialog = MyDialog.getInstance().Loading(mContext, "加载中...");
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void cancelDialog() {
		if (dialog != null&& dialog.isShowing()) {
			dialog.cancel();
		}
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both views follow whether the box is empty; e.g. typing "ab" shows them, and the row
			// reads the search label, a colon and "ab".
			cancel_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			ll_search_result.setVisibility(s.length() > 0 ? View.VISIBLE
					: View.GONE);
			tv_search_result
					.setText(getString(R.string.search) + ":"+ search_edittext.getText().toString());
		}
	}
}
