/*
 * Binds a list of SystemMessage items to swipeable rows of a SlideListView. Each row's front
 * layout is system_message_item, its right back layout is row_right_back_view_system, and it has
 * no left back layout. getView reuses rows through a ViewHolder tag and fills the title, avatar,
 * handler line and right-hand status area according to the message type. It then attaches click
 * handlers that either open ShowPendingActivity with the message or pass the row position to the
 * OnSlidingClickListener. The onClick flag, set through canClick, gates only the tap on the row
 * body; the cancel, delete and pending buttons ignore it.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.SystemMessage;
import com.pelriria.interfaces.OnSlidingClickListener;
import com.pelriria.showActivity.ShowPendingActivity;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends SlideBaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor and in refreshData, so adapter and caller
	 * share one list, and the positions handed to the listener index into it.
	 */
	private List<SystemMessage> messages = new ArrayList<SystemMessage>();
	private Context mContext;
	/**
	 * Reassigned on every getView call before any use, so it carries no state from one row to the
	 * next.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Starts true. When false, taps on the row body do nothing, but the button handlers still
	 * fire.
	 */
	private boolean onClick = true;//判断是否可以点击
	/**
	 * May be null; every handler checks it before calling.
	 */
	private final OnSlidingClickListener listener;

	public SystemMessageAdapter(Context c, List<SystemMessage> messages, OnSlidingClickListener _listener) {
		super(c);
		this.mContext = c;
		this.messages = messages;
		listener = _listener;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// createConvertView comes from SlideBaseAdapter. The child lookups below run only once
			// for each new row, and their results are cached in the holder stored as the row's
			// tag.
			convertView = createConvertView(position);
			viewHolder = new ViewHolder();
			viewHolder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			viewHolder.linearRight = (LinearLayout) convertView.findViewById(R.id.linearRight);
			viewHolder.imageHeader = (ImageView) convertView.findViewById(R.id.image_head);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.tvHandle = (TextView) convertView.findViewById(R.id.tvHandle);
			viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel);
			// Hidden once when the row is created; no later step in getView makes it visible
			// again.
			viewHolder.cancel.setVisibility(View.GONE);
			viewHolder.delete = (Button) convertView.findViewById(R.id.delete);
			viewHolder.btn_pending = (Button) convertView.findViewById(R.id.btn_pending);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			viewHolder.image_arrows = (ImageView) convertView.findViewById(R.id.image_arrows);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each case below must set every view it relies on, because a recycled row keeps the
		// visibility, padding and text left by the message it showed before.
		final SystemMessage message = messages.get(position);
		viewHolder.tvContent.setText(message.getContent());

		// A type not listed in this switch keeps the title, avatar and visibility of a recycled
		// row; only the content text has been reset above.
		switch (message.getType()) {
			case SystemMessage.Apply_Group:
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getApplyGroup().getGroupIcon(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.tvTitle.setText(message.getApplyGroup().getGroupName());
				viewHolder.tvHandle.setVisibility(View.VISIBLE);
				viewHolder.tvHandle.setText("申请人:" + message.getApplyGroup().getFromNickName());
				// Group rows use 3dp of padding above and below the content to leave room for the
				// handler line, while the rows about a person use 8dp on top and none below.
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 3), 0, Tools.dp2px(mContext, 3));
				viewHolder.linearRight.setVisibility(View.VISIBLE);
				viewHolder.image_arrows.setVisibility(View.GONE);
				// isAgree is an int status. 0 shows the pending button; 1 and 2 show the state
				// label as agreed or refused. Any other value shows the label with whatever text
				// it already held.
				if (message.isAgree() == 0) {
					viewHolder.btn_pending.setVisibility(View.VISIBLE);
					viewHolder.tvState.setVisibility(View.GONE);
				} else {
					viewHolder.btn_pending.setVisibility(View.GONE);
					viewHolder.tvState.setVisibility(View.VISIBLE);
					if (message.isAgree() == 1) {
						viewHolder.tvState.setText("已同意");
					} else if (message.isAgree() == 2) {
						viewHolder.tvState.setText("已拒绝");
					}
				}
				break;
			case SystemMessage.Invite_Attention:
				viewHolder.tvTitle.setText(message.getInviteAttention().getFromNickName());
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getInviteAttention().getFromAvatar(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
			    viewHolder.linearRight.setVisibility(View.VISIBLE);
				viewHolder.image_arrows.setVisibility(View.VISIBLE);
				viewHolder.btn_pending.setVisibility(View.GONE);
				viewHolder.tvState.setVisibility(View.GONE);
				viewHolder.tvHandle.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 8), 0, 0);
				break;
			case SystemMessage.Attentioned:
				viewHolder.tvTitle.setText(message.getAttentioned().getFromNickName());
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getAttentioned().getFromAvatar(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.linearRight.setVisibility(View.VISIBLE);
				viewHolder.image_arrows.setVisibility(View.VISIBLE);
				viewHolder.btn_pending.setVisibility(View.GONE);
				viewHolder.tvState.setVisibility(View.GONE);
				viewHolder.tvHandle.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 8), 0, 0);
				break;
			// The refuse, dissolve and remove cases differ only in which getter supplies the
			// group. All three show the handler's nickname and hide linearRight.
			case SystemMessage.Refuse_Group:
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getRefuseGroup().getGroupIcon(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.tvTitle.setText(message.getRefuseGroup().getGroupName());
				viewHolder.tvHandle.setVisibility(View.VISIBLE);
				viewHolder.tvHandle.setText("处理人:" + message.getRefuseGroup().getHandleNickName());
				viewHolder.linearRight.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 3), 0, Tools.dp2px(mContext, 3));
				break;
			case SystemMessage.Dissolve_Group:
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getDissolveGroup().getGroupIcon(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.tvTitle.setText(message.getDissolveGroup().getGroupName());
				viewHolder.tvHandle.setVisibility(View.VISIBLE);
				viewHolder.tvHandle.setText("处理人:" + message.getDissolveGroup().getHandleNickName());
				viewHolder.linearRight.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 3), 0, Tools.dp2px(mContext, 3));
				break;
			case SystemMessage.Remove_Group:
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getRemoveGroup().getGroupIcon(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.tvTitle.setText(message.getRemoveGroup().getGroupName());
				viewHolder.tvHandle.setVisibility(View.VISIBLE);
				viewHolder.tvHandle.setText("处理人:" + message.getRemoveGroup().getHandleNickName());
				viewHolder.linearRight.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 3), 0, Tools.dp2px(mContext, 3));
				break;
			// Hides the whole linearRight area and leaves image_arrows, btn_pending and tvState as
			// the recycled row had them.
			case SystemMessage.Invite_Group_OK:
				viewHolder.tvTitle.setText(message.getInviteGroupOk().getFromNickName());
				Tools.getImageRound(mContext, viewHolder.imageHeader, message.getInviteGroupOk().getFromAvatar(),mContext.getResources().getDrawable(R.mipmap.defaultpic));
				viewHolder.linearRight.setVisibility(View.GONE);
				viewHolder.tvHandle.setVisibility(View.GONE);
				viewHolder.tvContent.setPadding(0, Tools.dp2px(mContext, 8), 0, 0);
				break;

		}

		// Listeners are set again on every bind so that they capture this call's position and
		// message; otherwise a recycled row would act on the item it showed earlier.
		viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For a group application, a tap opens the pending screen only while the request
				// is undecided (isAgree 0) and does nothing once it is agreed or refused. Every
				// other type passes the position to the listener, with null as the second
				// argument.
				if (onClick) {
					if (message.getType() == SystemMessage.Apply_Group) {
						if (message.isAgree() == 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("message", message);
							ScreenSwitch.switchActivity(mContext, ShowPendingActivity.class, bundle);
						}
					} else {
						if (listener != null) listener.onClick(position, null);
					}
				}
			}
		});
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) listener.onCancel(position);
			}
		});
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) listener.onDelete(position);
			}
		});
		// Unlike the row tap, this ignores the onClick flag. It opens the same pending screen,
		// passing the message as a Serializable under the key "message".
		viewHolder.btn_pending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", message);
				ScreenSwitch.switchActivity(mContext, ShowPendingActivity.class, bundle);
			}
		});

		return convertView;
	}

	final class ViewHolder {
		public LinearLayout ll_layout;
		public LinearLayout linearRight;
		public ImageView imageHeader;
		public ImageView image_arrows;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvState;//同意与否状态
		public TextView tvHandle;
		Button btn_pending;//处理按钮
		Button cancel;
		Button delete;//删除
	}

	/**
	 * Uses SlideBaseAdapter's default slide mode for every position.
	 */
	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_right_back_view_system;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.system_message_item;
	}

	/**
	 * Returning 0 supplies no left back layout for any row.
	 */
	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	/**
	 * The adapter keeps the given list itself, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void refreshData(List<SystemMessage> messages) {
		this.messages = messages;
		this.notifyDataSetChanged();
	}

	//是否可以点击
	public void canClick(boolean flag) {
		// The flag is read when a row is tapped, not when it is bound, so a change applies at once
		// to rows already on screen.
		this.onClick = flag;
	}
}
