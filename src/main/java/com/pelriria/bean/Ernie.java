/*
 * Ties one prize cell's position index to its Prize data and the ErnieView that draws it; the
 * index is written only through setIndex.
 */
package com.pelriria.bean;

import com.pelriria.customview.ErnieView;

/**
 * One prize cell of the lottery wheel.
 */
public class Ernie {

    private int index;
    private Prize prize;
    private ErnieView view;

    public void setIndex(int index) {
        this.index = index;
    }

    public Prize getPrize() {
        return prize;
    }

    public void setPrize(Prize prize) {
        this.prize = prize;
    }

    public ErnieView getView() {
        return view;
    }

    public void setView(ErnieView view) {
        this.view = view;
    }
}
