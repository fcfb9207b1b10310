package com.pelriria.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelriria.R;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.customview.FavoriteListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the people who like a feed item, as one line "a, b, c" in a FavoriteListView.
 * FavoriteListView.setAdapter binds the view; notifyDataSetChanged writes the names into it, and a
 * tap on a name goes to the view's span listener with that like's position.
 */
public class FavoriteListAdapter {

    private FavoriteListView mListView;
    private List<FavoriteItem> datas = new ArrayList<>();

    public void bindListView(FavoriteListView listView) {
        this.mListView = listView;
    }

    public void setDatas(List<FavoriteItem> datas) {
        this.datas = datas == null ? new ArrayList<FavoriteItem>() : datas;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final int color = mListView.getResources().getColor(R.color.hyperlink);
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            final int position = i;
            String name = datas.get(i).getNickname();
            int start = builder.length();
            builder.append(name == null ? "" : name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListView.getSpanClickListener() != null) {
                        mListView.getSpanClickListener().onClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mListView.setText(builder);
        mListView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
