/*
 * A touch goes through onTouchEvent: a DOWN while drag mode is armed picks the row under the
 * finger and calls startDrag, which puts a bitmap of that row into its own window through
 * WindowManager. MOVE events go to drag, which moves that window and reports the hovered position.
 * Any other action ends the drag through stopDrag and then calls the DropListener, or the
 * RemoveListener when the finger is off every row. dragView and draggedItem are set together in
 * startDrag and cleared together in stopDrag.
 */
package com.custom.posa.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging. Dragging starts only after enableDragMode(true)
 * (the callers turn it on with a long press and pass that press on); a floating image of the row
 * follows the finger, and on release the DropListener gets the start and end positions. The mode
 * turns itself off at the end of each drag.
 */
public class DragNDropListViewReorder extends ListView {

	/**
	 * Armed from outside by enableDragMode; cleared when a DOWN misses every row and when a drag
	 * ends.
	 */
	private boolean dragMode;
	/**
	 * Adapter positions of the pressed row and of the row under the release point;
	 * INVALID_POSITION when there is none.
	 */
	private int startPosition = INVALID_POSITION;
	private int endPosition = INVALID_POSITION;
	private int dragPointOffset;
	private View draggedItem;
	/**
	 * Non-null only while a drag runs, which is how onTouchEvent tells a drag from normal
	 * scrolling.
	 */
	private ImageView dragView;

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragListener dragListener;

	public DragNDropListViewReorder(Context context) {
		super(context);
	}

	public DragNDropListViewReorder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragNDropListViewReorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void enableDragMode(boolean enable) {
		dragMode = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		// A drag begins only on DOWN, with the mode armed and no floating image left from before.
		if (action == MotionEvent.ACTION_DOWN && dragMode && dragView == null) {
			startPosition = pointToPosition(x, y);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index, as getChildAt only covers the rows on screen.
			View row = startPosition != INVALID_POSITION ? getChildAt(startPosition - getFirstVisiblePosition()) : null;
			if (row != null) {
				// The offset puts the image at the row's screen top. Example: list at screen y
				// 100, row top 40, touch y 70, rawY 170: offset = 30 - 100 = -70, so the window y
				// is 70 + 70 = 140 = 100 + 40.
				dragPointOffset = y - row.getTop();
				dragPointOffset -= ((int) ev.getRawY()) - y;
				startDrag(startPosition - getFirstVisiblePosition(), y);
				// The first onDrag is sent at once, for the start row.
				drag(0, y);
			} else {
				// A DOWN that misses every row disarms the mode, so the caller must enable it
				// again for the next press.
				dragMode = false;
				startPosition = INVALID_POSITION;
			}
			// The DOWN is consumed even when it missed, so the ListView itself never sees it.
			return true;
		}

		if (!dragMode || dragView == null) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				drag(0, y);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			// default shares the end branch: any action other than MOVE, such as a second finger
			// going down, ends the drag.
			default:
				dragMode = false;
				// A release off every row gives INVALID_POSITION, which sends the case to the
				// RemoveListener instead of the DropListener.
				endPosition = pointToPosition(x, y);
				stopDrag(endPosition != INVALID_POSITION);
				// A release on the start row still reaches onDrop, with equal positions.
				if (dropListener != null && startPosition != INVALID_POSITION && endPosition != INVALID_POSITION) {
					dropListener.onDrop(startPosition, endPosition);
				} else if (removeListener != null && startPosition != INVALID_POSITION && endPosition == INVALID_POSITION) {
					removeListener.onRemove(startPosition);
				}
				break;
		}
		return true;
	}

	/** Moves the floating image; y is the touch point in list coordinates. */
	private void drag(int x, int y) {
		if (dragView != null) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragView.getLayoutParams();
			// Callers always pass x = 0, so the image moves only vertically.
			layoutParams.x = x;
			layoutParams.y = y - dragPointOffset;
			WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.updateViewLayout(dragView, layoutParams);

			if (dragListener != null) {
				// The reported position can be INVALID_POSITION between rows or past the last one.
				dragListener.onDrag(x, y, this, pointToPosition(x, y));
			}
		}
	}

	private void startDrag(int itemIndex, int y) {
		// Removes any image left from an earlier drag before making a new one.
		stopDrag(false);

		View item = getChildAt(itemIndex);
		if (item == null) {
			return;
		}
		// The drawing cache must be on for getDrawingCache to hold the row's pixels; stopDrag
		// turns it off again.
		item.setDrawingCacheEnabled(true);
		if (dragListener != null) {
			dragListener.onStartDrag(item);
		}

		// The floating copy of the row.
		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.x = 0;
		mWindowParams.y = y - dragPointOffset;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so touches keep reaching the list beneath; in-screen and
		// no-limits layout lets it sit at screen y outside the list's bounds.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bitmap);

		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(v, mWindowParams);
		dragView = v;
		draggedItem = item;
	}

	/** Removes the floating image; dropped tells the DragListener whether it landed on a row. */
	private void stopDrag(boolean dropped) {
		// Does nothing when no drag is running, which lets startDrag call it unconditionally.
		if (dragView != null) {
			View item = draggedItem;
			if (dragListener != null && item != null) {
				dragListener.onStopDrag(item, dropped);
			}
			if (item != null) {
				item.setDrawingCacheEnabled(false);
			}
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			// Dropping the image after removeView releases the reference to the row bitmap.
			dragView.setImageDrawable(null);
			dragView = null;
			draggedItem = null;
		}
	}
}
