/*
 * Shows a group-info screen: a grid of member entries and a tappable row that opens a QR-code
 * dialog. onCreate sets the layout and title bar, then initView wires the click rows and fills the
 * grid adapter from the list field. onClick sends taps on ll_richscan to showSpokesCodeDialog,
 * which inflates the dialog layout and sizes it from the screen.
 */
package com.pelriria.showActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.adapter.Show_SelectedShowGroupInfoAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.customview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class Show_SelectedShowGroupInfoActivity extends LoadActivity {

	/**
	 * Holds this activity itself; it is passed as the Context for the adapter and the dialog.
	 */
	private Show_SelectedShowGroupInfoActivity mContext;
	
	private RelativeLayout rl_all_group_member;
	private NoScrollGridView gridView;
	private TextView tv_clear_chat_logger;
	
	private Show_SelectedShowGroupInfoAdapter adapter;
	
	private List<ShowGroupInfo> list = new ArrayList<ShowGroupInfo>();
	private LinearLayout ll_richscan;
	
	private ImageView img_sex;
	private ImageView img_cancel;
	private ImageView img_head;
	private ImageView img_qr_code;
	
	private AlertDialog spokes_code_dialog;
	private ImageView scan_qr_code_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity_selected_show_group_info);
		mContext = this;
		hide();
		getTitleBarManager().setTitleText(getString(R.string.group_info));
		getTitleBarManager().setTitleBarContainerBG(R.color.background_noalphe_yellow);
		getTitleBarManager().setDefaultBackViewImgRes(R.mipmap.back);
		initView();
	}
	
	private void initView(){
		tv_clear_chat_logger = (TextView) findViewById(R.id.tv_clear_chat_logger);
		// This activity is the listener for the three rows, but onClick acts only on ll_richscan.
		tv_clear_chat_logger.setOnClickListener(this);
		
		rl_all_group_member = (RelativeLayout) findViewById(R.id.rl_all_group_member);
		rl_all_group_member.setOnClickListener(this);
		
		ll_richscan = (LinearLayout) findViewById(R.id.ll_richscan);
		ll_richscan.setOnClickListener(this);
		
		gridView = (NoScrollGridView) findViewById(R.id.gridview);
		
		// Fills the list with fifty entries, each named "222", before the adapter is built on it.
		for(int i=0;i<50;i++){
			ShowGroupInfo info = new ShowGroupInfo();
			info.setName("222");
			list.add(info);
		}
		
		adapter = new Show_SelectedShowGroupInfoAdapter(mContext, list);
		
        gridView.setAdapter(adapter);
	}

	@Override
	public void setContentView(int layoutResID, int titleBarResID) {
		super.setContentView(layoutResID, titleBarResID);
	}
	
	@Override
	public void reLoad() {
		
	}

	@Override
	public void onClick(View v) {
		// The superclass gets every click first; ids other than ll_richscan get no further
		// handling here.
		super.onClick(v);
		int id = v.getId();
		switch(id){
			case R.id.ll_richscan:
				showSpokesCodeDialog();
				
				break;
			default:
				break;
		}
	}
	/**
	 * 显示当前二维码页面
	 */
	private void showSpokesCodeDialog() {
		spokes_code_dialog = new AlertDialog.Builder(mContext).create();
		// Shown before its window content is replaced, since AlertDialog builds its own layout
		// when first shown and would otherwise override the inflated view.
		spokes_code_dialog.show();
		View view = View.inflate(mContext, R.layout.show_dialog_spokes_code, null);
		
		img_sex = (ImageView) view.findViewById(R.id.img_sex);
		
		img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
		// Each dialog gets its own cancel listener, which dismisses the instance held in
		// spokes_code_dialog.
		img_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spokes_code_dialog.dismiss();
			}
		});
		img_head = (ImageView) view.findViewById(R.id.img_head);
		img_qr_code = (ImageView) view.findViewById(R.id.img_qr_code);
		
		spokes_code_dialog.getWindow().setContentView(view);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = spokes_code_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// 宽为屏幕的90%，高为屏幕的60%
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.6);
		// The new size applies only once the changed attributes are written back to the window.
		spokes_code_dialog.getWindow().setAttributes(p);
	}	
	
}
