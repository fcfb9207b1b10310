/*
 * Item click callback that gives the clicked view and its position index.
 */
package com.pelriria.interfaces;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
