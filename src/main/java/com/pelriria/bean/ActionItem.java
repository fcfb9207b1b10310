package com.pelriria.bean;

import android.graphics.drawable.Drawable;

/**
 * One action of a popup menu: its title and its icon.
 */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
}
