package com.example.admin.haidiaoapp.TimePicker;

/**
 * 滚动手势监听接口 Wheel scrolled listener interface.
 * <p>
 * 滚动开始事件 onScrollingStarted() handler is called when Wheel View touch scrolling begins.
 * 滚动结束事件 onScrollingFinished() handler is called after Wheel View touch scrolling ends.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始事件
	 * Callback method to be invoked when scrolling started.
	 * @param wheel 事件源，哪个滚轮触发
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束事件
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel 事件源，哪个滚轮触发
	 */
	void onScrollingFinished(WheelView wheel);
}
