/*
 * Shows vote records as list rows, each with a round avatar, a name, a formatted time and an
 * HTML-styled line whose wording depends on the record's type. The list passed to the constructor
 * is the only data source, and refrushData replaces it whole and redraws. getView inflates a row
 * only when no recycled view is given and keeps its child views in a holder stored as the view's
 * tag, so later binds skip findViewById.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.EntryPage;
import com.pelriria.utils.Tools;

import java.util.List;

public class EntryPageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list read by getCount, getItem and getView. It is swapped as a whole by refrushData
     * rather than edited in place.
     */
    private List<EntryPage.Vote> list;


    public EntryPageAdapter(Context context, List<EntryPage.Vote> _list) {
        this.mContext = context;
        this.list = _list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow a record once refrushData reorders the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ReferralsDraftHolder holder;
        if (view == null) {
            holder = new ReferralsDraftHolder();
            // attachToRoot is false because the ListView attaches the returned row itself; the
            // parent is passed only for layout params.
            view = mInflater.inflate(R.layout.listview_entrypage, viewGroup, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.voteCount = (TextView) view.findViewById(R.id.voteCount);
            holder.timestamp = (TextView) view.findViewById(R.id.timestamp);

            view.setTag(holder);
        } else {
            holder = (ReferralsDraftHolder) view.getTag();
        }

        if (list != null) {
            EntryPage.Vote draft = list.get(position);
            Tools.getImageCirle(mContext, holder.img, draft.getAvatar(), mContext.getResources().getDrawable(R.mipmap.renwu));
            holder.name.setText(draft.getName());
            // The timestamp string is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException during binding.
            holder.timestamp.setText(Tools.convertTimeToFormat(Long.valueOf(draft.getTimestamp())));
            // A type outside 1 to 4 leaves this empty, and the vote line then shows no text. Type
            // 2 puts the money amount before the vote count, while types 1, 3 and 4 show only the
            // count. Each number is wrapped in a font tag for the highlight colour, and the &nbsp;
            // entities keep the spaces around it after Html.fromHtml.
            String html = "";
            switch (draft.getType()) {
                case 1:
                    html = "投&nbsp;&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;&nbsp;票";
                    break;
                case 2:
                    html = "支持&nbsp;&nbsp;<font color='#ff8508'>" + draft.getMoney() + "</font>&nbsp;&nbsp;元,投&nbsp;&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;&nbsp;票";
                    break;
                case 3:
                    html = "推荐代言人,投&nbsp;&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;&nbsp;票";
                    break;
                case 4:
                    html = "消费,&nbsp;&nbsp;投&nbsp;&nbsp;<font color='#ff8508'>" + draft.getVoteCount() + "</font>&nbsp;&nbsp;票";
                    break;
            }
            holder.voteCount.setText(Html.fromHtml(html));

        }
        return view;
    }

    /**
     * Takes the new list by reference and redraws the visible rows through notifyDataSetChanged.
     */
    public void refrushData(List<EntryPage.Vote> _list) {
        this.list = _list;
        notifyDataSetChanged();
    }

    private class ReferralsDraftHolder {
        public ImageView img;
        public TextView name, voteCount, timestamp;
    }
}
