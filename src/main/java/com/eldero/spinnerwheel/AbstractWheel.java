/*
 * Draws a vertical picker as one LinearLayout of item views that is never scrolled but shifted
 * with a translation, so the current item sits in the middle, moved by scrollingOffset pixels.
 * Finger drags and Scroller animations both end up in doScroll. doScroll turns each whole item
 * height of offset into a change of currentItem and rebuilds the views around the new item. When a
 * drag or fling ends, justify animates the leftover offset to zero, and finishScrolling clears it
 * and tells the scroll listeners. Animation steps are posted to a main-looper Handler, so all this
 * state is read and written from the main thread.
 */
package com.eldero.spinnerwheel;

import java.util.ArrayList;
import java.util.List;

import com.eldero.spinnerwheel.adapters.WheelViewAdapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical wheel picker. It shows the adapter's items around the current one, with the current
 * item in the middle. It can be dragged and flung by touch, and it always settles on an item.
 * Listeners hear when the current item changes, when scrolling starts and ends, and when an item
 * is tapped.
 */
public class AbstractWheel extends ViewGroup {

	/**
	 * Count used until setVisibleItems is called; with 5, the wheel asks for five item heights.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Duration in milliseconds of the settle and animated setCurrentItem scrolls passed to
	 * Scroller.startScroll.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Milliseconds between animation steps while the Scroller still runs.
	 */
	private static final int FRAME_DELAY = 10;

	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	/* Index of the first view in itemsLayout; it may be before 0 (empty positions) */
	private int firstItem;
	/* Pixels the items are moved down from their rest place while scrolling */
	private int scrollingOffset;
	/**
	 * Height of the first row as last measured. It is 0 before the first measure, and while it is
	 * 0, taps, drags and animated moves do nothing.
	 */
	private int itemHeight;

	private WheelViewAdapter viewAdapter;
	private final LinearLayout itemsLayout;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Bound to the main looper, so animationStep always runs on the thread that owns the views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	/**
	 * Scroller position already applied. Each step applies only the difference, so it is reset to
	 * 0 before every fling or startScroll, because both start at 0.
	 */
	private int lastScrollY;
	/**
	 * Y at which the last drag delta was applied. It advances only by the whole pixels applied, so
	 * fractions carry into the next move.
	 */
	private float lastTouchedY;
	/**
	 * Y of ACTION_DOWN, compared against touchSlop to tell a tap from a drag.
	 */
	private float downY;
	private boolean dragging;
	/**
	 * True while the Scroller runs a settle scroll rather than a fling. When it ends,
	 * stepAnimation then finishes instead of settling again.
	 */
	private boolean justifying;
	/**
	 * Makes onScrollingStarted and onScrollingFinished fire once per scroll, however many drags,
	 * flings and settles it spans.
	 */
	private boolean isScrollingPerformed;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps the current item when the items shrink, for example 10 items to 4 moves item
			// 7 to 3, and an empty adapter gives 0.
			if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
				currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
			}
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			stepAnimation();
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// The only child. Its vertical place comes from its translation, not from layout.
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings count only after the finger has moved past the slop, so a quick tap never
				// starts one.
				if (!dragging) {
					return false;
				}
				lastScrollY = 0;
				justifying = false;
				// The limits are about half of the int range either way, so the Scroller itself
				// never stops the fling. doScroll stops it at the first and last items.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				startAnimation();
				return true;
			}
		});
		// Long press is off, so holding a finger still produces no long-press callback.
		gestureDetector.setIsLongpressEnabled(false);
		setClipChildren(true);
	}

	/* Sets how many items show at once; it sets the wheel's height when that is not fixed */
	public void setVisibleItems(int count) {
		// Counts below 1 become 1, so the measured height is at least one item.
		visibleItems = Math.max(1, count);
		rebuildItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter always starts at item 0 with no offset, even if the old current index
		// would fit.
		currentItem = 0;
		scrollingOffset = 0;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item; an index outside the adapter's items is ignored. When
	 * animated, the wheel scrolls there and the scrolling listeners are told.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// The animation needs a measured itemHeight. Before the first layout the item is set at
		// once instead.
		if (animated && itemHeight > 0) {
			if (index == currentItem && scrollingOffset == 0) {
				return;
			}
			stopAnimation();
			startScrolling();
			lastScrollY = 0;
			justifying = true;
			// Pixels to move so the target lands in the middle. With current 2, target 5,
			// itemHeight 40 and offset 10, it is (2-5)*40-10 = -130, so the items move up and
			// doScroll steps the current item to 5.
			int distance = (currentItem - index) * itemHeight - scrollingOffset;
			scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
			startAnimation();
		} else {
			stopAnimation();
			scrollingOffset = 0;
			// Only a real change reaches setCurrent, so changing listeners never hear old == new
			// from here.
			if (index != currentItem) {
				setCurrent(index);
			} else {
				updateItemsPosition();
			}
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice is called twice. The same holds for
	 * the other two lists.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	// ---------------------------------------------------------------- items

	private void setCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		// Rebuilt before notifying, so listeners see views around the new item. Each loop walks a
		// copy, so a listener may add listeners during the callback.
		rebuildItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/* Fills itemsLayout with the current item and visibleItems/2 + 1 items on each side */
	private void rebuildItems() {
		itemsLayout.removeAllViews();
		if (viewAdapter != null) {
			int count = viewAdapter.getItemsCount();
			// One extra row on each side fills the edge while the items are moved part of an item.
			// With 5 visible, half is 3 and rows run from current-3 to current+3, seven views.
			int half = visibleItems / 2 + 1;
			firstItem = currentItem - half;
			for (int i = firstItem; i <= currentItem + half; i++) {
				// Positions before 0 or past the last item get the adapter's empty view, so the
				// first and last items can still reach the middle.
				View view = (i >= 0 && i < count)
						? viewAdapter.getItem(i, null, itemsLayout)
						: viewAdapter.getEmptyItem(null, itemsLayout);
				// A null view is replaced by a blank view of the current itemHeight, so the row
				// count and the centring stay right.
				if (view == null) {
					view = new View(getContext());
					view.setMinimumHeight(itemHeight);
				}
				itemsLayout.addView(view, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// Rows may have changed, and onMeasure takes itemHeight again from the new first row.
		requestLayout();
		invalidate();
		updateItemsPosition();
	}

	/* Puts the current item in the middle, moved by scrollingOffset */
	private void updateItemsPosition() {
		// Translation that centres row currentItem-firstItem. With height 200, itemHeight 40,
		// current 10 and first 7, it is 100-120-20 = -40, so row 3 spans 80 to 120 around the
		// middle, and then offset is added.
		float top = getHeight() / 2f - (currentItem - firstItem) * itemHeight - itemHeight / 2f
				+ scrollingOffset;
		itemsLayout.setTranslationY(top);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Rows are measured with no height limit, so each takes its natural height.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? unspecified
				: MeasureSpec.makeMeasureSpec(
						Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding), MeasureSpec.AT_MOST);
		itemsLayout.measure(childWidthSpec, unspecified);
		// Centring and scrolling treat every row as tall as the first one.
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;

		int width = resolveSize(itemsLayout.getMeasuredWidth() + horizontalPadding, widthMeasureSpec);
		// Asked-for height is visibleItems rows plus padding, for example 5 rows of 40 gives 200.
		// An exact or smaller parent size wins through resolveSize.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The second pass uses the final width exactly, so rows stretch across the wheel.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalPadding),
				MeasureSpec.EXACTLY), unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The layout always sits at top 0, and updateItemsPosition then moves it vertically.
		itemsLayout.layout(getPaddingLeft(), 0, getPaddingLeft() + itemsLayout.getMeasuredWidth(),
				itemsLayout.getMeasuredHeight());
		updateItemsPosition();
	}

	// ---------------------------------------------------------------- touch and scrolling

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is intercepted while enabled, so item views never receive touches; taps
		// reach listeners through itemClicked.
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty turns down the whole gesture, so later events of
		// it do not arrive.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A finger landing on a moving wheel stops it where it is. The offset then stays until
			// release settles it.
			stopAnimation();
			dragging = false;
			downY = lastTouchedY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the finger moves past touchSlop nothing scrolls, and a release then counts as
			// a tap.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				startScrolling();
			}
			if (dragging) {
				// Cast to whole pixels. Only those are added to lastTouchedY, so slow moves of
				// under a pixel add up over events.
				int delta = (int) (event.getY() - lastTouchedY);
				if (delta != 0) {
					lastTouchedY += delta;
					doScroll(delta);
				}
			}
			break;
		default:
			break;
		}
		// The detector runs before dragging is cleared below, so onFling on ACTION_UP still sees a
		// drag and may start the fling.
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (!dragging && action == MotionEvent.ACTION_UP) {
				itemClicked(event.getY());
			}
			dragging = false;
			// A fling goes on by itself and settles when it stops; otherwise settle now
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	private void itemClicked(float y) {
		if (itemHeight <= 0) {
			return;
		}
		float fromCenter = y - getHeight() / 2f;
		// Rounded count of items from the middle. With height 200, itemHeight 40 and y 150, it is
		// 50/40 = 1.25, which rounds to 1, so the item after the current one is reported.
		int shift = Math.round(fromCenter / itemHeight);
		int index = currentItem + shift;
		// Taps on empty positions past either end report nothing.
		if (index >= 0 && index < viewAdapter.getItemsCount()) {
			for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
				listener.onItemClicked(this, index);
			}
		}
	}

	/* Moves the items by delta pixels, changing the current item as they pass the middle */
	private void doScroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero, so only whole items change the current one. With
		// current 5, itemHeight 40 and offset 90, pos is 3 and the offset left is 90-80 = 10.
		int pos = currentItem - offset / itemHeight;
		if (pos < 0) {
			pos = 0;
		} else if (pos >= count) {
			pos = count - 1;
		}
		offset -= (currentItem - pos) * itemHeight;
		// At either end the items may go only half an item past the first or last one
		if (pos == 0 && offset > itemHeight / 2) {
			offset = itemHeight / 2;
			scroller.forceFinished(true);
		} else if (pos == count - 1 && offset < -itemHeight / 2) {
			offset = -itemHeight / 2;
			scroller.forceFinished(true);
		}
		// Stored before setCurrent, because rebuildItems positions the new rows using this offset.
		scrollingOffset = offset;
		if (pos != currentItem) {
			setCurrent(pos);
		} else {
			updateItemsPosition();
		}
	}

	/* Scrolls the nearest item into the middle */
	private void justify() {
		if (itemHeight <= 0 || viewAdapter == null) {
			finishScrolling();
			return;
		}
		int offset = scrollingOffset;
		// More than half an item of offset settles on the neighbour. With itemHeight 40 and offset
		// 25, the offset becomes -15, and scrolling +15 brings the previous item to the middle.
		if (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
			offset += itemHeight;
		}
		if (offset != 0) {
			lastScrollY = 0;
			justifying = true;
			// The settle scroll moves by -offset. At an end the neighbour case is skipped, so the
			// half-item overshoot springs back.
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			startAnimation();
		} else {
			finishScrolling();
		}
	}

	private void startAnimation() {
		// Removing first keeps at most one step queued, so steps never run twice per frame.
		handler.removeCallbacks(animationStep);
		handler.post(animationStep);
	}

	private void stopAnimation() {
		handler.removeCallbacks(animationStep);
		// Sets no offset and sends no finish callback, and leaves the wheel where it is for the
		// caller to carry on.
		scroller.forceFinished(true);
		justifying = false;
	}

	private void stepAnimation() {
		// Advances the Scroller to the current time. getCurrY then gives the total since the
		// scroll began.
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0 && viewAdapter != null) {
			doScroll(delta);
		}
		// The Scroller may be force-finished inside doScroll at an end, so both checks are needed
		// before posting again.
		if (more && !scroller.isFinished()) {
			handler.postDelayed(animationStep, FRAME_DELAY);
		} else if (!justifying) {
			justify();
		} else {
			justifying = false;
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// The wheel always comes to rest with zero offset, exactly on currentItem.
		scrollingOffset = 0;
		updateItemsPosition();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any queued step, so no animation runs on a detached view.
		handler.removeCallbacks(animationStep);
	}
}
