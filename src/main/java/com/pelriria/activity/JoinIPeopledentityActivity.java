/*
 * Edits which roles a show allows. The caller passes "showId" and a serialized "list" of roles;
 * the screen finishes when either is missing or empty. One row per role is built in a
 * FixGridLayout, and tapping a row toggles that role's selected flag and icon. The complete button
 * sums getRole() over the selected roles and sends the sum with edit_roles. On a reply with error
 * 0, the screen returns RESULT_OK with the comma-joined selected names and the updated list.
 */
package com.pelriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ManageShow;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.FixGridLayout;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.util.ArrayList;

/*
 * 加入我的身份
 */
public class JoinIPeopledentityActivity extends LoadActivity {

	private JoinIPeopledentityActivity mContext;
	private ImageView img_back;
	private FixGridLayout sort_lin;
	private ImageView select_sort;
	private LinearLayout sort_show_lin;
	private TextView sort_text;
	private AdvocacyShowNetWork netWork;
	private String showId = "";
	private TextView tv_title, right_text;
	private ArrayList<SimpleArrayMap> list;

	/**
	 * Replaced by the list from the intent. Row taps change entries' selected flags, and the list
	 * is returned to the caller on success.
	 */
	private ArrayList<ManageShow.AllowedRoles> rolesList = new ArrayList<ManageShow.AllowedRoles>();// 角色列表
	/**
	 * Scratch list of selected names, rebuilt on every tap of complete.
	 */
	private ArrayList<String> type = new ArrayList<String>();
	private String rolesName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_iedentity, R.layout.eventdetail_head);
		mContext = this;
		hide();
		// Finishes when there are no extras, or when showId is null or the role list is empty.
		if (getIntent().getExtras() == null) {
			ScreenSwitch.finish(this);
		} else {
			showId = getIntent().getExtras().getString("showId");
			rolesList = (ArrayList<ManageShow.AllowedRoles>) getIntent().getExtras().getSerializable("list");

			if (Tools.isNull(showId) || rolesList.size() == 0) {
				ScreenSwitch.finish(this);
			} else {
				initView();
			}
		}
	}

	@Override
	public void reLoad() {

	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(JoinIPeopledentityActivity.this);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.add_rank));

		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getResources().getString(R.string.find_complete));
		right_text.setOnClickListener(this);
		sort_lin = (FixGridLayout) findViewById(R.id.sort_lin);
		// This activity receives the replies in response().
		netWork = new AdvocacyShowNetWork(mContext, this);

		setLinear_size();
	}

	/**
	 * select_sort and sort_show_lin are overwritten on every iteration, so each row's click
	 * handler reads its own index and icon from the tag map instead of from the fields.
	 */
	private void setLinear_size() {
		list = new ArrayList<SimpleArrayMap>();
		for (int i = 0; i < rolesList.size(); i++) {
			View header = LayoutInflater.from(mContext).inflate(R.layout.fragment_new_showsort, null);
			select_sort = (ImageView) header.findViewById(R.id.select_sort);
			sort_show_lin = (LinearLayout) header.findViewById(R.id.sort_show_lin);
			sort_show_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds "size" (the row's index in rolesList) and "ImageView" (that
					// row's icon).
					SimpleArrayMap<String, Object> map = (SimpleArrayMap<String, Object>) v.getTag();
					final int s = (Integer) map.get("size");
					ImageView view = (ImageView) map.get("ImageView");

					// 切换角色选中状态
					if (rolesList.get(s).getSelected() != 1) {
						ManageShow.AllowedRoles allowed_roles;
						allowed_roles = rolesList.get(s);
						allowed_roles.setSelected(1);
						rolesList.remove(rolesList.get(s));
						rolesList.add(s, allowed_roles);
						view.setBackgroundResource(R.mipmap.xuanze);
					} else {
						view.setBackgroundResource(R.mipmap.weixuanze);
						ManageShow.AllowedRoles allowed_roles;
						allowed_roles = rolesList.get(s);
						allowed_roles.setSelected(0);
						rolesList.remove(rolesList.get(s));
						rolesList.add(s, allowed_roles);
					}

				}
			});
			sort_text = (TextView) header.findViewById(R.id.sort_text);
			sort_text.setText(rolesList.get(i).getName());
			// Only rows whose role is already selected get the checked icon. The others keep the
			// layout's default.
			if (rolesList.get(i).getSelected() == 1) {
				select_sort.setBackgroundResource(R.mipmap.xuanze);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

			sort_lin.addView(header, params);
			SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
			map.put("ImageView", select_sort);
			map.put("size", i);
			sort_show_lin.setTag(map);
			list.add(map);
		}
	}

	@Override
	public void onDestroy() {
		if (netWork != null) {
			netWork.setCallBackResponseListener(null);
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			// Example: selected roles with getRole() values 1 and 4 send "5".
			int sum = 0;
			rolesName = "";
			type.clear();
			if (rolesList.size() != 0) {
				for (int i = 0; i < rolesList.size(); i++) {
					if (rolesList.get(i).getSelected() == 1) {
						sum += rolesList.get(i).getRole();
						type.add(rolesList.get(i).getName());
					}
				}

				// Joins names with commas and no trailing comma, e.g. ["A","B"] becomes "A,B".
				// With none selected the result is "".
				for (int i = 0; i < type.size(); i++) {
					if (i + 1 == type.size()) {
						rolesName = rolesName + type.get(i);
					} else {
						rolesName = rolesName + type.get(i) + ",";
					}
				}
			}

			// The request is sent even when nothing is selected, in which case the sum is "0".
			netWork.edit_roles(User.getInstance().getUid(), User.getInstance().getSign(), showId, sum + "");

			break;

		}
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		if (isSuccess) {
			try {
				// Only replies for GET_EDIT_ROLES are handled.
				if (rc.url.equals(URLConstant.GET_EDIT_ROLES)) {
					SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
					Integer error = (Integer) map.get("error");
					String message = map.get("message") + "";
					// On success the caller receives "roles" (the joined names) and "list" (the
					// updated roles) with RESULT_OK.
					if (error == 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("roles", rolesName);
						bundle.putSerializable("list", rolesList);
						intent.putExtras(bundle);
						ScreenSwitch.finish(mContext, intent, Activity.RESULT_OK);

					} else {
						CommToast.showToast(mContext, message);
					}
				}
			} catch (Exception e) {
				// Any exception while handling the reply shows the server_error toast.
				e.printStackTrace();
				CommToast.showToast(mContext, getResources().getString(R.string.server_error));

			}

		}
	}
}
