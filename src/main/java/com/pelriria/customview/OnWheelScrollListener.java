package com.pelriria.customview;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel is a kind of list containing several items, where only one can be
 * selected. The selected item is situated in the center of the wheel. This
 * interface allows to use different callbacks for listening app start and
 * finish scrolling, and provide an ability to choose what to use more
 * appropriate to a task.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮滚动开始监听
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚轮停止停止监听
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
