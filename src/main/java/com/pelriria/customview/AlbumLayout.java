/*
 * Lays out up to nine adapter-built child views as a grid of square cells. setAlbumAdapter creates
 * the children through the adapter and requests layout. onMeasure then sizes the group from the
 * adapter's column count and spacing and passes each child its cell size through display. onLayout
 * places the children row by row. With no adapter, measuring falls back to the ViewGroup default
 * and no child is positioned.
 */
package com.pelriria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelriria.adapter.AlbumAdapter;

public class AlbumLayout extends ViewGroup {
    private AlbumAdapter albumAdapter;

    public AlbumLayout(Context context) {
        super(context);
    }

    public AlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置view的大小
        if (null != albumAdapter) {
            int width = getMeasuredWidth();
            int count = getChildCount();
            int columns = albumAdapter.columnNum() <= 0 ? 1 : albumAdapter.columnNum();
            int spacing = albumAdapter.spacing();
            int childHeight, childWidth;
            // The cell side is the width left after the gaps between columns, split evenly and
            // truncated. For example, width 320, 3 columns and spacing 10 give (320 - 20) / 3 =
            // 100.
            childWidth = childHeight = (int) ((width - (columns - 1) * spacing) / (float) columns);
            // Rounded up: 7 children in 3 columns need 3 rows. With no children rows is 0 and the
            // height comes out as 0.
            int rows = (int) Math.ceil(count / (float) columns);
            int height = rows * childHeight + Math.max(0, rows - 1) * spacing;
            // With two columns the total height is cut to about two thirds. This follows onLayout,
            // which shrinks two-column cells to two thirds of their width.
            if (columns == 2)
                height = height / 3 * 2;
            setMeasuredDimension(width, height);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Children are measured against this view's own specs, not against the cell size;
                // the cell size reaches them only through display.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                albumAdapter.display(i, child, childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 为子view布局
        // 如果有数据,网格式布局

        if (null != albumAdapter) {
            int width = r - l;
            int count = getChildCount();
            // Uses the same column and spacing rules as onMeasure, but recomputed from the
            // laid-out width r - l.
            int columns = albumAdapter.columnNum() <= 0 ? 1 : albumAdapter.columnNum();
            int spacing = albumAdapter.spacing();
            int childHeight, childWidth;
            childWidth = childHeight = (int) ((width - (columns - 1) * spacing) / (float) columns);
            // With two columns the cell shrinks to two thirds and stays square. For example, width
            // 320 and spacing 10 give 155, then 155 / 3 * 2 = 102.
            if (columns == 2)
                childWidth = childWidth / 3 * 2;
            childHeight = childWidth;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int leftx, topy;
                // The index maps to a grid cell as column i % columns and row i / columns. With 3
                // columns, child 4 lands at column 1, row 1. Coordinates are relative to this
                // view.
                leftx = i % columns;
                topy = i / columns;
                child.layout((leftx * (childWidth  + spacing)), (topy * (childHeight + spacing)), (leftx * (childWidth  + spacing)) + childWidth, (topy * (childHeight + spacing)) + childHeight);

            }
        }
    }

    public void setAlbumAdapter(AlbumAdapter albumAdapter) {
        setAlbumAdapter(albumAdapter, false);
    }

    public void setAlbumAdapter(AlbumAdapter albumAdapter, boolean isAttachClickEvent) {
        this.albumAdapter = albumAdapter;
        // Old children are always removed first, so passing null simply empties the grid.
        removeAllViews();
        if (null != this.albumAdapter) {
            // Only the first nine adapter items get views; any later items are ignored.
            int count = albumAdapter.size() > 9 ? 9 : albumAdapter.size();
            for (int i = 0; i < count; i++) {
                final View view = albumAdapter.initView(i, this);
                final int position = i;
                if (isAttachClickEvent)
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position and view captured when the item was created.
                            AlbumLayout.this.albumAdapter.onItemSelected(position, view);
                        }
                    });
                addView(view);
            }
            // Requests a new measure and layout so the grid height follows the new child count.
            requestLayout();
        }
    }

}
