/*
 * Renders comment rows directly into a CommentListView rather than through a framework adapter.
 * bindListView stores the target, setDatas swaps the backing list, and notifyDataSetChanged
 * discards every child and inflates one fresh view per comment. Each row is a single TextView
 * whose text is a span string with the names colored. Nothing is drawn until a list view is bound.
 * The click handlers read the list view's listeners when tapped, so listeners set later still
 * apply.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.CommentItem;
import com.pelriria.customview.CommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a feed item, one line each: "name: text", or "name 回复 other: text" for a
 * comment of type 1. CommentListView.setAdapter binds the list view; notifyDataSetChanged lays
 * the lines into it, and taps go to the list view's listeners with the comment's position.
 */
public class CommentAdapter {

    private final Context mContext;
    private CommentListView mListView;
    private List<CommentItem> datas = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    public void bindListView(CommentListView listView) {
        this.mListView = listView;
    }

    public void setDatas(List<CommentItem> datas) {
        // A null list becomes an empty one, so notifyDataSetChanged and getView never meet null.
        this.datas = datas == null ? new ArrayList<CommentItem>() : datas;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            return;
        }
        // Views are not reused: every call rebuilds all rows, so the cost grows with the number of
        // comments.
        mListView.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            mListView.addView(getView(i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private View getView(final int position) {
        // Inflates against the list view to get its layout params but does not attach;
        // notifyDataSetChanged adds the view with MATCH_PARENT width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, mListView, false);
        TextView text = (TextView) view.findViewById(R.id.tv_comment);
        CommentItem item = datas.get(position);
        int nameColor = mContext.getResources().getColor(R.color.hyperlink);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, item.getNickname(), nameColor);
        // For type 1 with nickname A, nickname_n B and content hi, the line reads "A 回复 B: hi"
        // with both A and B colored; other types read "A: hi".
        if (item.getType() == 1) {
            builder.append(" 回复 ");
            appendName(builder, item.getNickname_n(), nameColor);
        }
        builder.append(": ");
        if (item.getContent() != null) {
            builder.append(item.getContent());
        }
        text.setText(builder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the row was built; it matches datas as long
                // as datas is not changed without calling notifyDataSetChanged.
                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListView.getOnItemLongClickListener() != null) {
                    mListView.getOnItemLongClickListener().onItemLongClick(position);
                    // Returns true only when a listener handled the press, so with no listener the
                    // long press falls through to normal click handling.
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private static void appendName(SpannableStringBuilder builder, String name, int color) {
        // Records the start before appending so the span covers exactly the appended name;
        // EXCLUSIVE_EXCLUSIVE keeps the color off the separator text appended next.
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
