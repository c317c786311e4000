/*
 * Custom-drawn wheel that shows up to five rows around the current adapter item; a vertical drag
 * steps the current item one row at a time. Touch moves feed scrollOffset, which shifts the drawn
 * rows. Each time the offset passes half a row, the item changes through setCurrentItem, which
 * wraps or clamps the index and notifies change listeners. Scroll listeners hear of a drag's start
 * on down and of its end on any other non-move action, when the offset snaps back to zero.
 */
package com.example.admin.haidiaoapp.TimePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动选择适配器中的一项，中间一行为当前项
 */
public class WheelView extends View {
	// 可见的行数
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	/**
	 * Index into the adapter, kept between 0 and count minus 1 by setAdapter and setCurrentItem.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, converted once from 40dp at construction; it is also the unit for
	 * scrollOffset.
	 */
	private final int itemHeight;
	// 手指拖动后未满一行的偏移
	private float scrollOffset;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(DensityUtil.dip2px(context, 18));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = DensityUtil.dip2px(context, 40);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// When a new adapter has fewer items, the index is pulled to the last item without firing
		// change listeners.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 当前项右边显示的单位，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic wheels wrap the index, e.g. -1 with 12 items becomes (-1 % 12 + 12) % 12 = 11;
		// other wheels clamp it to the ends.
		index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners fire only on a real change, receiving the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is five rows (200dp), adjusted by resolveSize to the parent's
		// constraint; the width takes the default.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		// ascent is negative, so half of descent plus ascent is the offset from the baseline to
		// the glyph's middle; subtracting it centres the text vertically on each row.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		// Draws rows -3 to 3, one more above and below the five visible ones, so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset - textOffset, paint);
		}
		// 中间选中行的上下两条线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are consumed and nothing moves.
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging down makes the offset positive and moves to earlier items. With 40px
				// rows, an offset of 50 passes 20, drops to 10 and selects the previous item.
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				// 每拖过一行，当前项前后移动一项
				while (scrollOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset < -itemHeight / 2f && (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				if (!isCyclic) {
					// 到两端后不再继续拖出
					scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
				}
				invalidate();
				break;
			default:
				// Up, cancel and any other action end the drag; the partial row is dropped so the
				// wheel settles on the current item.
				scrollOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				break;
		}
		// Every event is consumed so the wheel keeps receiving the rest of the gesture.
		return true;
	}
}
