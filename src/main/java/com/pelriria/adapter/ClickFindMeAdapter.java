/*
 * Binds a ranking list of users to rows showing rank, name, vote count and avatar. The row at list
 * index myRank gets a highlight colour, rank 1 gets a crown, and ranks 1 to 3 get a coloured
 * avatar border and a rank badge. Every style is set on both branches because rows are recycled
 * through the holder in the view tag. Row taps go to the listener given at construction, with the
 * row position.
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

import java.util.List;

/**
 * 点击即我 排行榜 的 列表 适配器
 */
public class ClickFindMeAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<Rank> list;
	/**
	 * A list index, not a rank value: getView compares it against the row position to pick the
	 * highlighted row.
	 */
	private int myRank;

	public ClickFindMeAdapter(Context _context, List<Rank> _list, int _myRank,final OnItemClickListening _listener){
		context = _context;
		mLayoutInflater = LayoutInflater.from(context);
		list = _list;
		listener=_listener;

		myRank = _myRank;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Rank getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		MyViewHolder viewHolder;
		// Child views are looked up once per inflated row and kept in the holder for reuse.
		if(view==null){
			viewHolder = new MyViewHolder();
			view = mLayoutInflater.inflate(R.layout.rank_item, viewGroup, false);
			viewHolder.linear = (LinearLayout) view.findViewById(R.id.linear);
			viewHolder.tv_rank = (TextView)view.findViewById(R.id.tv_rank);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_vote = (TextView) view.findViewById(R.id.tv_vote);
			viewHolder.img_head = (CircleImageView)view.findViewById(R.id.img_head);
			viewHolder.img_crown = (ImageView) view.findViewById(R.id.img_crown);
			view.setTag(viewHolder);
		}else{
			viewHolder = (MyViewHolder) view.getTag();
		}
		Rank user = list.get(position);
		viewHolder.tv_name.setText(user.getName());
		viewHolder.tv_rank.setText(""+user.getRank());
		//设置变色
		if(myRank==position){
			viewHolder.linear.setBackgroundColor(context.getResources().getColor(R.color.list_down));
		}else {
			// Non-highlighted rows get the normal click drawable back, which clears a highlight
			// left on a recycled row.
			viewHolder.linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_click));
		}

		//排行榜前三给排名背景颜色，及图片
		if(user.getRank()==1){
			viewHolder.img_crown.setVisibility(View.VISIBLE);
		}else {
			viewHolder.img_crown.setVisibility(View.INVISIBLE);
		}
		// Ranks 1 to 3 get white text over a badge image and a coloured avatar border: red, blue
		// and yellow in that order.
		if(user.getRank()<4){
			viewHolder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
			switch (user.getRank()){
				case 1:
					viewHolder.img_head.setBorderColor(context.getResources().getColor(R.color.rank_red));
					viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_0);
					break;
				case 2:
					viewHolder.img_head.setBorderColor(context.getResources().getColor(R.color.rank_blue));
					viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_1);
					break;
				case 3:
					viewHolder.img_head.setBorderColor(context.getResources().getColor(R.color.rank_yellow));
					viewHolder.tv_rank.setBackgroundResource(R.mipmap.rank_2);
					break;
			}
		}else {
			// Lower ranks clear the badge and reset the text colour and border, undoing the
			// top-three styling a recycled row may carry.
			viewHolder.tv_rank.setTextColor(context.getResources().getColor(R.color.rank_cash_back));
			viewHolder.tv_rank.setBackgroundDrawable(null);
			viewHolder.img_head.setBorderColor(context.getResources().getColor(R.color.white));
		}

		viewHolder.tv_vote.setText(""+user.getVoteCount());
		// The default head drawable is given for use when no avatar image is shown.
		Tools.getImageCenterInside(context, viewHolder.img_head,user.getAvatar(),context.getResources().getDrawable(R.mipmap.defalut_head));
		// The listener is set on every bind so a recycled row reports its current position.
		viewHolder.linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.onClick(view,position);
				}
			}
		});

		return view;
	}

	private class MyViewHolder{
		public LinearLayout linear;
		public TextView tv_rank;
		public TextView tv_name;
		public TextView tv_vote;
		public CircleImageView img_head;
		public ImageView img_crown;
	}

	/**
	 * Only stores the value; the highlight moves on the next getView, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setMyRank(int _rank){
		myRank = _rank;
	}

	/**
	 * Sets the highlighted index and the list together before one redraw, so the highlight matches
	 * the new list.
	 */
	public void refrushData(int myPosition,List<Rank> _list){
		myRank = myPosition;
		list = _list;
		notifyDataSetChanged();
	}

	/**
	 * 实现自定义监听事件
	 */
	private final OnItemClickListening listener;
	/**
	 * Called with the tapped row view and its position in the list.
	 */
	public interface OnItemClickListening{
		void onClick(View v,int position);
	}


}
