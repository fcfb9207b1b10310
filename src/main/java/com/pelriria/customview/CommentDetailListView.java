/*
 * A LinearLayout that stores three callbacks for comment items: click, long click and avatar
 * click. It exposes them through getters and does not invoke them itself. setAdapter hands this
 * view to the adapter's bindListView and keeps no reference to the adapter.
 */
package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelriria.adapter.CommentDetailAdapter;

/**
 * 专门用于评论详细
 */
public class CommentDetailListView extends LinearLayout {


    /**
     * Each listener is null until its setter runs, so code reading the getters must check for null
     * before calling.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnAvatarClickListener mOnAvatarClickListener;

    public CommentDetailListView(Context context) {
        super(context);
    }

    public CommentDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter must not be null, because bindListView is called on it directly.
     */
    public void setAdapter(CommentDetailAdapter adapter) {
        adapter.bindListView(this);
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClick(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        mOnAvatarClickListener = onAvatarClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public OnAvatarClickListener getOnAvatarClickListener() {
        return mOnAvatarClickListener;
    }

    /**
     * Each callback receives only the item position, not a view or a data object.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(int position);
    }
}
