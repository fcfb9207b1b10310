/*
 * Backs a RecyclerView with one card per HotDraft plus a final see-more card. Every position uses
 * the same layout, and onBindViewHolder tells the last position apart from draft positions. It
 * switches image, scale type, title visibility, background and click target to match. Taps on
 * drafts go to onClick with the position, and the see-more card calls onSeeMore; both are skipped
 * when no listener was given.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.HotDraft;
import com.pelriria.utils.Tools;

import java.util.List;

public class ShowDetailRecyclerViewAdapte extends
		RecyclerView.Adapter<ShowDetailRecyclerViewAdapte.ViewHolder> {
	private List<HotDraft> list;
	private LayoutInflater mInflater;
	private final OnItemClickListening listener;
	private Context mContext;

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		private LinearLayout linear;
		private TextView tvTitle;

		public ViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.image);
			linear = (LinearLayout) view.findViewById(R.id.linear);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		}
	}

	public ShowDetailRecyclerViewAdapte(Context context,
			List<HotDraft> datats, OnItemClickListening onItemClickListening) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.listener = onItemClickListening;
		this.list = datats;
	}

	public void refrushData(List<HotDraft> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * With 3 drafts this returns 4: positions 0 to 2 are drafts and position 3 is the see-more
	 * card. An empty list still shows the see-more card alone, but a null list throws.
	 */
	@Override
	public int getItemCount() {
		// one extra item at the end for "see more"
		return list.size() + 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = mInflater.inflate(R.layout.show_details_recycle_item,
				viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// A position equal to list.size() is the extra last slot added by getItemCount.
		if (position == list.size()) {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.see_more));
			// Scale type, title visibility and background are set in both branches because a
			// holder can move between the see-more slot and a draft slot when recycled.
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.tvTitle.setVisibility(View.INVISIBLE);

			// 设置背景色
			holder.linear.setBackgroundDrawable(null);

			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSeeMore();
					}
				}
			});

		} else {
			HotDraft hot = list.get(position);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Tools.getImageRound(mContext, holder.image, hot.getImg(), mContext
					.getResources().getDrawable(
							R.mipmap.show_details_photo_default));

			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(hot.getTitle());

			// 设置背景色
			holder.linear.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_click));

			// Each bind replaces the handler so the position passed to onClick matches the draft
			// the holder now shows.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, position);
					}
				}
			});
		}
	}

	/**
	 * Both methods must be implemented, since the see-more card and the draft cards report through
	 * the same listener.
	 */
	public interface OnItemClickListening {
		// 内容详情
		void onClick(View view, int position);

		// 查看更多
		void onSeeMore();
	}
}
