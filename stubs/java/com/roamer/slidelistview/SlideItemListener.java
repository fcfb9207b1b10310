// Stand-in for the slide list library: told when a row slides open or closed.
package com.roamer.slidelistview;

public interface SlideItemListener {
    void onOpend(int position, boolean isLeft);

    void onClosed(int position, boolean isLeft);
}
