/*
 * Binds a list of users to show_follows_item rows showing an avatar, nickname, optional remark and
 * a follow-state button. getView reuses the row's ViewHolder and hands content binding to
 * upDataItem, which also wires the row tap to OnItemClick. getView itself wires the follow button
 * to OnRelationClick, passing the row's holder. refrushData replaces the backing list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowFollowAndFan;
import com.pelriria.utils.Tools;

import java.util.List;

public class Show_FollowsAdapter extends BaseAdapter{
	private List<ShowFollowAndFan> list = null;
	private Context mContext;
	private OnClickListener listener;
	
	public Show_FollowsAdapter(Context mContext, List<ShowFollowAndFan> list, OnClickListener listener) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder ;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.show_follows_item, null);
			viewHolder.rela_click = (LinearLayout) view.findViewById(R.id.rela_click);
			viewHolder.head_photo = (ImageView) view.findViewById(R.id.head_photo);
			viewHolder.tv_des = (TextView) view.findViewById(R.id.tv_des);
			viewHolder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			viewHolder.tv_follows = (TextView) view.findViewById(R.id.tv_follows);
			viewHolder.ll_follow = (LinearLayout) view.findViewById(R.id.ll_follow);
			viewHolder.img_follows = (ImageView) view.findViewById(R.id.img_follows);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Binds content and the row tap; the follow-button listener is attached separately below.
		upDataItem(position, viewHolder);
		viewHolder.ll_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// Handing over the holder lets the receiver call upDataItem on just this row
					// after changing its relationship.
					listener.OnRelationClick(v, position,viewHolder);
				}
			}
		});
		return view;
	}
	
	public class ViewHolder {
		TextView tv_des,tv_nick_name,tv_follows;
		LinearLayout ll_follow,rela_click;
		ImageView head_photo,img_follows;
	}

	public void refrushData(List<ShowFollowAndFan> sourceDateList) {
		list = sourceDateList;
		notifyDataSetChanged();
	}
	
	/**
	 * 更新子项
	 * @param viewHolder
	 */
	public void upDataItem(final int position,ViewHolder viewHolder){
		if(viewHolder != null){
			final ShowFollowAndFan mContent = list.get(position);
			// Codes 0 and 2 both show add-follow, 1 shows already-followed and 3 shows mutual
			// follow; any other value leaves a recycled view's previous text and icon.
			switch (mContent.getRelationship()) {
			case 0:
				viewHolder.tv_follows.setText(mContext.getString(R.string.add_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.add_attention);
				break;
			case 1:
				viewHolder.tv_follows.setText(mContext.getString(R.string.already_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.already_attention);
				break;
			case 2:
				viewHolder.tv_follows.setText(mContext.getString(R.string.add_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.add_attention);
				break;
			case 3:
				viewHolder.tv_follows.setText(mContext.getString(R.string.mutual_follow));
				viewHolder.img_follows.setImageResource(R.mipmap.attention_together);
				break;
			}
			Tools.getImageRound(mContext, viewHolder.head_photo, mContent.getAvatar(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
			// The remark line appears only when the remark is non-empty, but its prefixed text is
			// set either way.
			String des = mContent.getDes();
			if(TextUtils.isEmpty(des)){
				viewHolder.tv_des.setVisibility(View.GONE);
			}else{
				viewHolder.tv_des.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_des.setText("备注:"+des);
			viewHolder.tv_nick_name.setText(mContent.getNickName());
			// Attached here rather than in getView, so calling upDataItem alone also rebinds the
			// row tap to the given position.
			viewHolder.rela_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.OnItemClick(v, position);
					}
				}
			});	
		}
	}
	
	 /**
	  * Positions refer to the list currently held by the adapter, which refrushData may replace.
	  */
	 public interface OnClickListener {

		 void OnItemClick(View v,int position);
		 
		 void OnRelationClick(View v,int position, ViewHolder viewHolder);
	 }
}
