package com.example.admin.haidiaoapp.TimePicker;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
	/**
	 * 回调方法，用于监听滚轮变化事件
	 * Callback method to be invoked when current item changed
	 * @param wheel 事件源，哪个滚轮触发
	 * @param oldValue 上一个值
	 * @param newValue 最新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
