/*
 * Bottom popup with five WheelViews for year, month, day, hour and minute. The day wheel's adapter
 * is rebuilt whenever the year or month wheel changes, so it offers that month's number of days.
 * setTime, or the showAtLocation overload, positions the wheels. Submit turns the wheel indexes
 * back into a Date for the listener, and either button dismisses the popup. Each wheel index is an
 * offset from its adapter's minimum, and the month index doubles as Calendar's zero-based month.
 */
package com.example.admin.haidiaoapp.TimePicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.admin.haidiaoapp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 从底部弹出的时间选择框：年、月、日、时、分五个滚轮，确定后回调OnTimeSelectListener
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * The year wheel's index is the offset from START_YEAR, e.g. index 10 is 2000.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * 选择的内容，ALL为年月日时分
	 */
	public enum Type {
		ALL
	}

	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setFocusable(true);
		setOutsideTouchable(true);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		wv_year = (WheelView) rootView.findViewById(R.id.year);
		wv_month = (WheelView) rootView.findViewById(R.id.month);
		wv_day = (WheelView) rootView.findViewById(R.id.day);
		wv_hours = (WheelView) rootView.findViewById(R.id.hour);
		wv_mins = (WheelView) rootView.findViewById(R.id.min);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel("月");
		wv_month.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setCyclic(true);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setLabel("时");
		wv_hours.setCyclic(true);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setLabel("分");
		wv_mins.setCyclic(true);
		// 年或月变了，日的个数跟着变
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);
		// Called once here so the day wheel has an adapter before first use; all wheels start at
		// index 0, which is January 1990 with 31 days.
		updateDays();
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, so only the year, the month and day 1 are set
		// before the month length is read.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// setAdapter clamps a day index that no longer fits, without notifying listeners, e.g. day
		// 31 (index 30) becomes 28 (index 27) when moving to a 28-day February.
		wv_day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 滚轮转到给定的时间
	 */
	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		// A null date falls back to the current time.
		if (date != null) {
			c.setTime(date);
		}
		// Year and month are set before the day because their change listeners rebuild the day
		// adapter. The day wheel is cyclic, so setting it against a shorter month first would
		// wrap, e.g. index 30 on a 30-day month becomes 0.
		wv_year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(c.get(Calendar.MONTH));
		wv_day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		wv_hours.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		wv_mins.setCurrentItem(c.get(Calendar.MINUTE));
	}

	/**
	 * 弹出并显示给定的时间
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			Calendar c = Calendar.getInstance();
			// clear keeps seconds and milliseconds at zero in the returned Date. Day index 0 is
			// day 1, and month index 0 is January, matching Calendar's zero-based months.
			c.clear();
			c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
					wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
			timeSelectListener.onTimeSelect(c.getTime());
		}
		// Both buttons dismiss; Cancel, or Submit without a listener, reports nothing.
		dismiss();
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * min到max的数字，两位显示
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range, e.g. 1 to 12 gives 12 items, with index i showing min plus i.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// %02d pads single digits, e.g. 5 becomes 05; larger values print in full.
			return String.format("%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// Digit count of the largest value, e.g. 4 for 2100 and 2 for 59.
			return String.valueOf(max).length();
		}
	}
}
