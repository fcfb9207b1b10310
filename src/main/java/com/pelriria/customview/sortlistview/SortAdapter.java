/*
 * Binds a list of friends to rows with letter headers, where each row shows a name, an optional
 * note and a round avatar. A section number is the character code of an item's first-character
 * key. A row gets a header only when it is the first position holding its section, and otherwise
 * shows a divider line. Headers group correctly only when items sharing a key sit next to each
 * other, as PinyinComparator orders them. Row taps go to the given listener with the row position.
 */
package com.pelriria.customview.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.ShowFriend;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.utils.Tools;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<ShowFriend> list = null;
	private Context mContext;
	private OnItemClickListener clickListener;

	public SortAdapter(Context mContext, List<ShowFriend> list, OnItemClickListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.clickListener = listener;
	}

	/**
	 * Replaces the backing list by reference and redraws; refrushData does the same.
	 */
	public void updateListView(List<ShowFriend> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<ShowFriend> getData() {
		return list;
	}

	public int getCount() {
		return this.list.size();
	}

	public ShowFriend getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in the view tag when a recycled row comes in, so lookups by id
	 * happen only once per inflated row.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.show_show_friend_item, null);
			viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
			viewHolder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			viewHolder.tv_des = (TextView) view.findViewById(R.id.tv_des);
			viewHolder.tvLine = (TextView) view.findViewById(R.id.tvLine);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ShowFriend member = list.get(position);
		int section = getSectionForPosition(position);
		// Example: keys A, A, B give sections 65, 65, 66, so positions 0 and 2 are first in their
		// section and show a header, and position 1 shows the divider.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(member.getFristChar());
			viewHolder.tvLine.setVisibility(View.GONE);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tvLine.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_nick_name.setText(member.getNickName());
		String des = member.getDes();
		if (TextUtils.isEmpty(des)) {
			viewHolder.tv_des.setVisibility(View.GONE);
		} else {
			viewHolder.tv_des.setVisibility(View.VISIBLE);
			viewHolder.tv_des.setText("备注:" + des);
		}
		Tools.getImageRound(mContext, viewHolder.imageView, member.getIncon(), mContext.getResources().getDrawable(R.mipmap.defaultpic));
		// Set on every bind so a recycled row reports its current position, not the one it was
		// inflated for.
		viewHolder.linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(v, position);
				}
			}
		});
		return view;

	}

	public void refrushData(List<ShowFriend> sourceDateList) {
		list = sourceDateList;
		notifyDataSetChanged();
	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView imageView;
		public TextView tvLine;
		public TextView tv_nick_name;
		public TextView tv_des;
		public LinearLayout linear;
	}

	public int getSectionForPosition(int position) {
		return list.get(position).getFristChar().charAt(0);
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased key starts with the section
	 * character, or -1 if none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFristChar();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public ShowFriend getSelectMember(int selectPosition) {
		return list.get(selectPosition);
	}

}
