/*
 * Shows a feed grouped by day: each row is one DayFeedItem with a day and month heading and a
 * nested NoScrollListView listing that day's feed items. Each row owns a PrivateFeedAdapter,
 * created when the row is inflated and refilled through setFeedItems on every bind. One Calendar
 * field is reset from each item's time in getView to extract the month.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.DayFeedItem;
import com.pelriria.customview.NoScrollListView;
import com.pelriria.utils.DatasUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrivateDayFeedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list. setDatas may replace it with null, which getCount treats as zero
     * rows.
     */
    private List<DayFeedItem> datas = new ArrayList<>();
    private final Calendar mCalendar;

    public PrivateDayFeedAdapter(Context context) {
        mContext = context;
        mCalendar = Calendar.getInstance();
    }

    public void setDatas(List<DayFeedItem> datas) {

        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DayFeedItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("PrivateDayFeedAdapter getView----------" + position);
        // The heading strings are computed before the holder is prepared, so fresh and recycled
        // rows use the same values.
        DayFeedItem item = getItem(position);
        long time = item.getTime();
        mCalendar.setTimeInMillis(time);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. January, for example, yields
        // "1" before DatasUtil.formatMonthStr formats it.
        String monthStr = (mCalendar.get(Calendar.MONTH) + 1) + "";
        String month = DatasUtil.formatMonthStr(monthStr);
        String day = DatasUtil.formatDay(time);
        //获取天数
        String dayStr = DatasUtil.getDay(time, true);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_private_feed, null);
            //几号
            holder.day = (TextView) convertView.findViewById(R.id.tv_day);
            //几月
            holder.month = (TextView) convertView.findViewById(R.id.tv_month);
            //定位
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            //listView
            holder.lv_private_listView = (NoScrollListView) convertView.findViewById(R.id.lv_private_listView);

            // The child adapter is built once per inflated row and kept in the holder. Recycling
            // the row reuses this inner adapter with a new day's feed items.
            holder.mFeedChildAdapter = new PrivateFeedAdapter(mContext, holder.lv_private_listView);

            holder.lv_private_listView.setAdapter(holder.mFeedChildAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When getDay returns 今天 or 昨天, that word replaces the day number and the month is hidden.
        // Any other day shows its number and the month followed by 月.
        if ("今天".equals(dayStr) || "昨天".equals(dayStr)) {
            holder.day.setText(dayStr);
            holder.month.setVisibility(View.GONE);
        } else {
            holder.month.setVisibility(View.VISIBLE);
            holder.day.setText(day);
            holder.month.setText(month + "月");
        }
        if (datas != null && datas.size() > 0) {
            // Hands this day's feed items to the row's own child adapter, which fills the nested
            // list for this row.
            holder.mFeedChildAdapter.setFeedItems(item.getFeedItems());
        }

        return convertView;
    }

    /**
     * Keeps the heading views, the nested list and its adapter together for a recycled row.
     */
    static class ViewHolder {
        TextView day;
        TextView month;
        TextView location;
        NoScrollListView lv_private_listView;
        PrivateFeedAdapter mFeedChildAdapter;
    }

}
