/*
 * Screen where a logged-in user picks one of six fixed amounts or types an amount in yuan, sees
 * the matching vote count, and submits a charity vote. The grid click handler and the text watcher
 * both write the shared fields money, vote and flag, and the confirm click reads them. The confirm
 * click sends the vote request and shows a loading dialog. response() then dismisses the dialog
 * and passes the returned pay request to WeiXinPresenter.pay. When payment completes, the result
 * is forwarded to VoteSucceedActivity.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.PublicDonationVoteAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.bean.WXpayReq;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.NoScrollGridView;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.wxapi.WeiXinPresenter;
import com.pelriria.base.AndroidBug5497Workaround;

import java.util.ArrayList;

/**
 * 公益投票
 * 
 */
public class PublicDonationVoteActivity extends LoadActivity {

	private Context mContext;
	private ImageView img_back;
	private TextView tv_title;
	private NoScrollGridView gridview;
	private PublicDonationVoteAdapter adapter;
	private Button confirm_button;
	private Dialog voteDialog;
	private AdvocacyShowNetWork netWork;// 网络请求
	private ArrayList<Integer> list;
	private TextView right_text;
	private ImageView me_head;
	private ImageView event_head;
	private TextView event_tv;
	private EditText max_monery;
	private TextView donation_vote_tv;
	private TextView donation_money;
	private Button btn_next;
	/**
	 * Vote count sent with the request; always derived from money, so 1 yuan gives 9 and any other
	 * n gives 8 + n.
	 */
	private int vote;
	private ViewGroup.LayoutParams layoutParams;
	private int totalSeconds = 0;
	private float moveStep = 0;
	/**
	 * Amount in whole yuan that is sent as a string. It starts at 1 to match the first grid
	 * option.
	 */
	private int money = 1;
	private String uid = "";
	private String id = "";

	/**
	 * Only a false value blocks confirm. It is set false when the typed amount is above 2000 or
	 * equals 0.
	 */
	private boolean flag = true;
	private TextView seekbar_tv;
	private int screenWidth;
	private TextView header_tv;
	private View header;
	private View seekbarHead;
	private String getAvatar = "";
	private String name = "";
	private int number = 1;
	/**
	 * Index of the last grid choice, read back when the typed amount is cleared.
	 */
	public int posit = 0;

	@Override
	protected void onDestroy() {
		// Detaches this activity as the network callback before teardown.
		if (netWork != null) {
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donation_vote, R.layout.eventdetail_head);
		hide();
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			ScreenSwitch.finish(this);
		} else {
			uid = bundle.getString("uid");
			id = bundle.getString("id");
			getAvatar = bundle.getString("avatar");
			name = bundle.getString("name");
			// If any of the four extras fails Tools.isNull, the screen finishes before any view or
			// network object is created.
			if (Tools.isNull(uid) || Tools.isNull(id)
					|| Tools.isNull(getAvatar) || Tools.isNull(name)) {
				ScreenSwitch.finish(this);
			} else {
				AndroidBug5497Workaround.assistActivity(this,
						new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {

							@Override
							public void inputMethodCallBack(int inputHeight,
									boolean isShow) {
								Loger.e("inputMethodCallBack", "inputHeight="
										+ inputHeight + ",isShow=" + isShow);
								if (isShow) {
									if (btn_next != null && btn_next.isShown()) {
										btn_next.setVisibility(View.INVISIBLE);
									}
								} else {
									if (btn_next != null
											&& (!btn_next.isShown())) {
										btn_next.setVisibility(View.VISIBLE);
									}
								}
							}
						});
				// initView creates netWork and list, which onClick and the text watcher depend on.
				initView();
				initData();
				AndroidBug5497Workaround.assistActivity(this,
						new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {

							@Override
							public void inputMethodCallBack(int inputHeight,
									boolean isShow) {
								Log.e("inputMethodCallBack", "inputHeight="
										+ inputHeight + ",isShow=" + isShow);
							}
						});
			}
		}
	}

	@Override
	public void reLoad() {
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
		// The request's own loading view is turned off because onClick shows a separate dialog.
		tpisViewConfig.isShowLoading = false;
		netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(PublicDonationVoteActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.public_donationvote));

		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(this);
		me_head = (ImageView) findViewById(R.id.me_head);
		event_head = (ImageView) findViewById(R.id.event_head);
		event_tv = (TextView) findViewById(R.id.event_tv);
		max_monery = (EditText) findViewById(R.id.max_monery);
		donation_vote_tv = (TextView) findViewById(R.id.donation_vote_tv);
		donation_money = (TextView) findViewById(R.id.donation_money);

		// These defaults match the first grid option: 1 yuan gives 9 votes.
		vote = 9;// 默认数据
		String addvote = "投&nbsp;<font color='#ff8508'>" + 9 + "</font>&nbsp;票";
		donation_vote_tv.setText(Html.fromHtml(addvote));
		String money1 = "金额&nbsp;<font color='#ff8508'>￥1.00</font>&nbsp;元";
		donation_money.setText(Html.fromHtml(money1));
		max_monery.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the box reverts to the grid choice at posit. For example, posit 2 gives
				// money 10 and vote 18. The text colour is not reset here.
				if (s.length() == 0) {
					money = list.get(posit);
					flag = true;
					if (money == 1) {
						vote = 9;
					} else {
						vote = 8 + money;
					}
					String addvote = "投&nbsp;<font color='#ff8508'>" + vote
							+ "</font>&nbsp;票";
					donation_vote_tv.setText(Html.fromHtml(addvote));
					String money1 = "金额&nbsp;<font color='#ff8508'>￥"
							+ money + "</font>&nbsp;元";
					donation_money.setText(Html.fromHtml(money1));
					return;
				}
				int num = Integer.parseInt(s.toString());
				// Above 2000, the text turns red and confirm is blocked, while money and vote keep
				// their last valid values.
				if (num > 2000) {
					flag = false;
					// 颜色变红
					max_monery.setTextColor(Color.RED);
				} else if (num == 0) {
					flag = false;
				} else {
					flag = true;
					max_monery.setTextColor(getResources().getColor(
							R.color.gray_back));
					// For example, typing 20 gives 8 + 20 = 28 votes, and typing 1 gives 9.
					int vot = 8 + num;
					if (num == 1) {
						vot = 9;
					} else {
						vot = 8 + num;
					}
					vote = vot;
					String addvote = "投&nbsp;<font color='#ff8508'>" + vot
							+ "</font>&nbsp;票";
					donation_vote_tv.setText(Html.fromHtml(addvote));
					String money1 = "金额&nbsp;<font color='#ff8508'>￥" + num
							+ "</font>&nbsp;元";
					donation_money.setText(Html.fromHtml(money1));
					// money is updated only on this valid path, so a rejected entry never reaches
					// the request.
					money = num;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Tools.getImageCirle(mContext, me_head, ""
				+ User.getInstance().userInfo.getAvatar());
		Tools.getImageCirle(mContext, event_head, "" + getAvatar);
		event_tv.setText("我为" + name + "投票");
		event_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		setAdapter();
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		// The list is a field because the grid click and the text watcher both index into it by
		// position.
		list = new ArrayList<Integer>();
		adapter = new PublicDonationVoteAdapter(mContext, list,
				new OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						// Stored so that clearing the edit box can restore this choice.
						posit = position;
						number = list.get(position);
						int num;
						if (number == 1) {
							num = 9;
						} else {
							num = 8 + number;
						}
						vote = num;
						String addvote = "投&nbsp;<font color='#ff8508'>" + num
								+ "</font>&nbsp;票";
						donation_vote_tv.setText(Html.fromHtml(addvote));
						String money1 = "金额&nbsp;<font color='#ff8508'>￥"
								+ number + "</font>&nbsp;元";
						donation_money.setText(Html.fromHtml(money1));
						// A grid click does not clear a typed amount or reset flag, so a blocked
						// typed value still blocks confirm.
						money = number;
					}
				});
		gridview.setAdapter(adapter);
		setData();
	}

	/**
	 * 固定的金额选项
	 */
	private void setData() {
		// The six fixed amounts in yuan, shown in the grid in this order.
		list.add(1);
		list.add(5);
		list.add(10);
		list.add(20);
		list.add(50);
		list.add(100);
		adapter.refrushData(list);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// A user who is not logged in is sent to login, and no request is made.
			if (!User.getInstance().ISLOGIN) {
				User.getInstance().jumpLogin(mContext);
			} else {
				if (!flag) {
					CommToast.showToast(mContext, "投票的金额上限为2000元,请重新输入!");
					return;
				}
				// Arguments in order: current user's uid, target uid, amount, id, vote count, the
				// constant "3", and the user's sign.
				netWork.voteCharitable(User.getInstance().getUid(), uid,
						"" + money, id, "" + vote, "3", User.getInstance()
								.getSign());
				// This dialog stays up until response() calls recycleDialog.
				voteDialog = MyDialog.getInstance().Loading(mContext, "");
				voteDialog.show();
			}
			break;
		}
	}

	/**
	 * 回收loading
	 */
	private void recycleDialog() {
		// The field is nulled so the next confirm creates a fresh dialog.
		if (voteDialog != null && voteDialog.isShowing()) {
			voteDialog.dismiss();
			voteDialog = null;
		}
	}

	VoteSucceedInfo voteSucceedInfo;

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		if (isSuccess) {
			try {
				// Only the vote URL is handled. Responses for other URLs leave any dialog showing.
				if (rc.url.equals(URLConstant.VOTE_CHARITABLE)) {
					recycleDialog();
					SimpleArrayMap map = AdvocacyShowJson.getWXPayMessage(rt.responseData.toString().trim());
					// An error of 0 means success. Any other value shows the server message as a
					// toast.
					int error = (Integer)map.get("error");
					String message = map.get("message")+"";
					if(error==0){
						WXpayReq wXpayReq = (WXpayReq) map.get("wXpayReq");
						// Kept in a field because the pay completion callback, which runs later,
						// reads it.
						voteSucceedInfo = (VoteSucceedInfo) map.get("voteSucceedInfo");
						doSomeThing(wXpayReq);
					}else {
						CommToast.showToast(mContext, message);
					}
				}
			} catch (Exception e) {
				// Parse or cast failures are only printed; the dialog was already dismissed above.
				e.printStackTrace();
			}
		} else {
			// A failed request only dismisses the loading dialog.
			recycleDialog();
		}
	}

	private void doSomeThing(WXpayReq request) {
		WeiXinPresenter.pay(mContext, request, new WeiXinPresenter.PayListrner() {
			@Override
			public void onError(String errorInfo) {
				CommToast.showToast(mContext, errorInfo);
			}
			
			@Override
			public void onComplete(String json) {
				// VoteActivity.context is a static reference. The chance count is added only when
				// that screen has set it.
				if(VoteActivity.context != null){
					VoteActivity.context.addChance(voteSucceedInfo.getChance());
				}
				Bundle bundle = new Bundle();
				// The success info is passed to the next screen under the key "info".
				bundle.putSerializable("info", voteSucceedInfo);
				ScreenSwitch.switchActivity(mContext, VoteSucceedActivity.class, bundle);
			}
			
			@Override
			public void onCancel(String message) {
				CommToast.showToast(mContext, message);
			}
		});
	}
}
