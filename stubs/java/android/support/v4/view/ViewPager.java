// Stand-in for the support library's ViewPager: pages from a PagerAdapter laid side by side at
// full size, scrolled to the current one, with the pages within the offscreen limit kept
// instantiated. A drag (horizontal, or vertical when `vertical` is set) moves one page, with the
// scroll-state, scrolled and selected callbacks; a page transformer gets each page's position
// relative to the current one.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    /** Pages along the vertical axis instead of the horizontal one. */
    protected boolean vertical = false;

    private PagerAdapter adapter;
    private final SparseArray<Object> items = new SparseArray<Object>();
    /**
     * Held only in this field: the pager saves no instance state, unlike the library's, which
     * restores the current item and the adapter's saved state when the view is recreated.
     */
    private int current;
    private int offscreenPageLimit = 1;
    private boolean firstLayout = true;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener listener;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    private int scrollState;
    private final int touchSlop;
    private final int minSwipeDistance;
    private float downX, downY, lastPosition;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSwipeDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (int i = 0; i < items.size(); i++)
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            items.clear();
        }
        adapter = newAdapter;
        current = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            if (!firstLayout)
                populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, !firstLayout);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && items.size() > 0)
            return;
        boolean selected = item != current;
        current = item;
        if (selected)
            dispatchSelected(item);
        if (firstLayout) {
            requestLayout();
            return;
        }
        populate();
        // No animation runs: with smoothScroll the pager reports settling, jumps straight to the
        // page and reports idle within this one call, where the library's pager scrolls there over
        // time with a Scroller.
        boolean moves = smoothScroll && scrollPosition() != current * pageSize();
        if (moves)
            setScrollState(2);
        scrollToPosition(current * pageSize());
        if (moves)
            setScrollState(0);
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit == offscreenPageLimit)
            return;
        offscreenPageLimit = limit;
        if (!firstLayout) {
            populate();
            requestLayout();
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        pageTransformer = transformer;
        setChildrenDrawingOrderEnabled(transformer != null);
        if (!firstLayout)
            transformPages();
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    private List<OnPageChangeListener> allListeners() {
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(listeners);
        if (listener != null)
            all.add(listener);
        return all;
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeListener l : allListeners())
            l.onPageSelected(position);
    }

    private void setScrollState(int state) {
        if (scrollState == state)
            return;
        scrollState = state;
        for (OnPageChangeListener l : allListeners())
            l.onPageScrollStateChanged(state);
    }

    /** Keeps the pages from current - limit to current + limit instantiated, and no others. */
    private void populate() {
        // Never calls the adapter's startUpdate, finishUpdate or setPrimaryItem, which the
        // library's pager calls around each update; the stub PagerAdapter has no such methods.
        if (adapter == null)
            return;
        int count = adapter.getCount();
        int from = Math.max(0, current - offscreenPageLimit);
        int to = Math.min(count - 1, current + offscreenPageLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < from || position > to) {
                Object item = items.valueAt(i);
                items.removeAt(i);
                adapter.destroyItem(this, position, item);
            }
        }
        for (int position = from; position <= to; position++)
            if (items.indexOfKey(position) < 0)
                items.put(position, adapter.instantiateItem(this, position));
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrent = current;
        SparseArray<Object> moved = new SparseArray<Object>();
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            Object item = items.valueAt(i);
            int newPosition = adapter.getItemPosition(item);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED)
                continue;
            items.removeAt(i);
            if (newPosition == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, position, item);
            } else {
                moved.put(newPosition, item);
                if (position == current)
                    newCurrent = newPosition;
            }
        }
        for (int i = 0; i < moved.size(); i++)
            items.put(moved.keyAt(i), moved.valueAt(i));
        newCurrent = Math.max(0, Math.min(newCurrent, count - 1));
        if (newCurrent != current) {
            current = newCurrent;
            dispatchSelected(current);
        }
        if (!firstLayout) {
            populate();
            scrollToCurrent();
        }
        requestLayout();
    }

    private int positionOf(View child) {
        if (adapter == null)
            return -1;
        for (int i = 0; i < items.size(); i++)
            if (adapter.isViewFromObject(child, items.valueAt(i)))
                return items.keyAt(i);
        return -1;
    }

    private int pageSize() {
        return vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int scrollPosition() {
        return vertical ? getScrollY() : getScrollX();
    }

    private void scrollToPosition(int position) {
        if (vertical)
            scrollTo(0, position);
        else
            scrollTo(position, 0);
        int size = pageSize();
        if (size > 0) {
            int page = position / size;
            int pixels = position - page * size;
            for (OnPageChangeListener l : allListeners())
                l.onPageScrolled(page, pixels / (float) size, pixels);
        }
        transformPages();
    }

    /** Scrolls to the current page if the pager is elsewhere; otherwise only places the pages. */
    private void scrollToCurrent() {
        if (scrollPosition() != current * pageSize())
            scrollToPosition(current * pageSize());
        else
            transformPages();
    }

    /** Gives each page its position relative to the current scroll: page index - current. */
    private void transformPages() {
        int size = pageSize();
        if (pageTransformer == null || size <= 0)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = positionOf(child);
            if (page >= 0)
                pageTransformer.transformPage(child, (page * size - scrollPosition()) / (float) size);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is placed as a page, and one the adapter does not match goes at position
            // 0; the library's pager lays out children marked as decor views, such as tab strips,
            // apart from the pages.
            int page = Math.max(0, positionOf(child));
            int left = getPaddingLeft() + (vertical ? 0 : page * width);
            int top = getPaddingTop() + (vertical ? page * height : 0);
            child.layout(left, top, left + width, top + height);
        }
        if (firstLayout && !dragging)
            scrollToPosition(current * pageSize());
        else if (!dragging)
            scrollToCurrent();
        else
            transformPages();
        firstLayout = false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        final int[] pages = new int[childCount];
        for (int k = 0; k < childCount; k++) {
            order[k] = k;
            pages[k] = positionOf(getChildAt(k));
        }
        Arrays.sort(order, (x, y) -> reverseDrawingOrder ? pages[y] - pages[x] : pages[x] - pages[y]);
        return order[i];
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !vertical && canPage(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical && canPage(direction);
    }

    private boolean canPage(int direction) {
        return adapter != null && (direction < 0 ? current > 0 : current < adapter.getCount() - 1);
    }

    /** Whether a view under (x, y) inside v can itself scroll that way, so that it keeps the drag. */
    private boolean childCanScroll(View v, int direction, float x, float y) {
        if (!(v instanceof ViewGroup))
            return false;
        ViewGroup group = (ViewGroup) v;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View c = group.getChildAt(i);
            float cx = x + group.getScrollX() - c.getLeft();
            float cy = y + group.getScrollY() - c.getTop();
            if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                    && ((vertical ? c.canScrollVertically(direction) : c.canScrollHorizontally(direction))
                    || childCanScroll(c, direction, cx, cy)))
                return true;
        }
        return false;
    }

    private float along(MotionEvent ev) {
        return vertical ? ev.getY() : ev.getX();
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastPosition = along(ev);
        dragging = false;
    }

    private boolean startDrag(MotionEvent ev, boolean checkChildren) {
        float distance = vertical ? ev.getY() - downY : ev.getX() - downX;
        float across = vertical ? ev.getX() - downX : ev.getY() - downY;
        if (adapter == null || Math.abs(distance) <= touchSlop || Math.abs(distance) <= Math.abs(across))
            return false;
        if (checkChildren && childCanScroll(this, distance < 0 ? 1 : -1, downX, downY))
            return false;
        dragging = true;
        lastPosition = along(ev);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(1);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev, true);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev, false))
                    return true;
                float position = along(ev);
                int max = (adapter.getCount() - 1) * pageSize();
                int scroll = Math.max(0, Math.min(max, scrollPosition() + (int) (lastPosition - position)));
                lastPosition = position;
                scrollToPosition(scroll);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                    return true;
                dragging = false;
                float moved = along(ev) - (vertical ? downY : downX);
                int target = current;
                // The target page rests only on how far the finger moved; the library's pager also
                // weighs the fling velocity and, for slow drags, how far the page has scrolled.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > minSwipeDistance)
                    target += moved < 0 ? 1 : -1;
                settle(Math.max(0, Math.min(target, adapter.getCount() - 1)));
                return true;
            default:
                return true;
        }
    }

    /** Ends a drag on the target page: settling, selected (when it changed), scrolled, idle. */
    private void settle(int target) {
        setScrollState(2);
        if (target != current) {
            current = target;
            dispatchSelected(target);
        }
        populate();
        // The page is jumped to in one step, not animated as in the library's pager.
        scrollToPosition(current * pageSize());
        setScrollState(0);
        requestLayout();
    }
}
