package com.example.admin.haidiaoapp.TimePicker;

/**
 * 适配器 接口，供View级别调用 Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 返回 指定下标的适配器条目  * Gets a wheel item by index (0-items length)  * 
	 * @param index: the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * 返回适配器条目生成的字符串的最大长度 下标，方便实现自适应
	 * Gets maximum item length. It is used to determine the wheel width.  
	 * If length is -1 this means length was not set
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
