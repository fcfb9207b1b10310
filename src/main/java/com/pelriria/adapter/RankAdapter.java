/*
 * Binds ranking entries to rows showing the place, name, vote count and avatar, with distinct
 * badges for the first three places. An entry whose rank is -1 shows its position number with
 * plain styling and keeps its rank. Every other entry has its rank overwritten with position + 1,
 * so list order decides the place. Taps on a row's container go to the OnItemClickListening, which
 * may be null.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.Rank;
import com.pelriria.customview.CircleImageView;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<Rank> list;
	private final XListView listview;
	private int selected = 0;
	private final OnItemClickListening listener;

	/**
	 * Receives the tapped row's container view and its list position.
	 */
	public interface OnItemClickListening {
		public void onClick(View v, int position);
	}

	public RankAdapter(Context context, XListView listview, List<Rank> _list,
			OnItemClickListening _listener) {
		this.listview = listview;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		list = _list;
		listener = _listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Rank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder myViewHolder = null;
		if (convertView == null) {
			myViewHolder = new MyViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.rank_item, parent, false);
			myViewHolder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear);
			myViewHolder.tv_rank = (TextView) convertView
					.findViewById(R.id.tv_rank);
			myViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			myViewHolder.tv_vote = (TextView) convertView
					.findViewById(R.id.tv_vote);
			myViewHolder.img_head = (CircleImageView) convertView
					.findViewById(R.id.img_head);
			myViewHolder.img_crown = (ImageView) convertView
					.findViewById(R.id.img_crown);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}

		// 填充数据
		Rank rank = list.get(position);

		// Rank -1 rows use the plain style and display position + 1, while the Rank object keeps
		// -1.
		if (rank.getRank() == -1) {

			myViewHolder.tv_rank.setTextColor(context.getResources().getColor(
					R.color.rank_cash_back));
			myViewHolder.tv_rank.setBackgroundDrawable(null);
			myViewHolder.img_head.setBorderColor(context.getResources()
					.getColor(R.color.white));
			myViewHolder.tv_name.setText(rank.getName());
			myViewHolder.tv_rank.setText((position + 1) + "");
			myViewHolder.tv_vote.setText(rank.getVoteCount() + "");
			myViewHolder.img_crown.setVisibility(View.INVISIBLE);
		} else {
			// Writes the place into the Rank object itself, so getRank afterwards reflects list
			// order.
			rank.setRank(position + 1);
			myViewHolder.tv_name.setText(rank.getName());
			myViewHolder.tv_rank.setText(rank.getRank() + "");
			myViewHolder.tv_vote.setText(rank.getVoteCount() + "");
			// 前三名有特殊样式
			if (rank.getRank() == 1) {
				myViewHolder.img_crown.setVisibility(View.VISIBLE);
			} else {
				myViewHolder.img_crown.setVisibility(View.INVISIBLE);
			}
			// Places 1 to 3 get white text, a colored avatar border and a badge background.
			// Position 0 gives rank 1, a rank_red border, the rank_0 badge and the crown. Position
			// 2 gives rank 3, a rank_yellow border and the rank_2 badge.
			if (rank.getRank() < 4) {
				myViewHolder.tv_rank
						.setTextColor(context.getResources().getColor(
								R.color.white));
				// 按照排名自动填充图片
				switch (rank.getRank()) {
				case 1:
					myViewHolder.img_head.setBorderColor(context.getResources()
							.getColor(R.color.rank_red));
					myViewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_0);
					break;
				case 2:
					myViewHolder.img_head.setBorderColor(context.getResources()
							.getColor(R.color.rank_blue));
					myViewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_1);
					break;
				case 3:
					myViewHolder.img_head.setBorderColor(context.getResources()
							.getColor(R.color.rank_yellow));
					myViewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_2);
					break;
				}
			} else {
				// Undoes every top-three style, so a recycled row that last showed a top-three
				// entry does not keep its badge or border.
				myViewHolder.tv_rank.setTextColor(context.getResources()
						.getColor(R.color.rank_cash_back));
				myViewHolder.tv_rank.setBackgroundDrawable(null);
				myViewHolder.img_head.setBorderColor(context.getResources()
						.getColor(R.color.white));
			}
		}

		Tools.getImageCenterInside(context, myViewHolder.img_head,
				rank.getAvatar(),
				context.getResources().getDrawable(R.mipmap.defalut_head));

		// A new listener on each bind captures the current position. With a null listener, taps do
		// nothing.
		myViewHolder.linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v, position);
				}

			}
		});

		return convertView;
	}

	private class MyViewHolder {

		public ImageView img_crown;
		public TextView tv_rank, tv_name, tv_vote;
		public CircleImageView img_head;
		public LinearLayout linear;
	}

	// 替换数据并刷新
	public void refrushData(List<Rank> _list) {
		// Replaces the list and rebinds. Places are recomputed from the new order on the next
		// getView.
		list = _list;
		notifyDataSetChanged();
	}
}
