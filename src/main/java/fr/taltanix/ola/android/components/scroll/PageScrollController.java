/*
 * Moves one attached view up and down to follow a scroll offset. The view rests with its top at
 * page pixels. scrollTo(y) moves the top to page minus y but never above minTop. Listeners are
 * kept per event in lists. scrollTo sends the scroll offset, progress and remaining distance to
 * scroll listeners, and setPage calls onPageChanged on page listeners. attach must come first,
 * because layoutAt, scrollTo, setPage and getViewHeight use the view.
 */
package fr.taltanix.ola.android.components.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageScrollController implements Serializable
{

    public enum ScrollEvent  {
        ON_SCROLL,
        ON_PAGE_CHANGED
    }

    private View view;
    /**
     * Resting top of the view in pixels; it serves as the top margin and as the point scrolling is
     * measured from.
     */
    private int page;
    private final int minTop;

    /**
     * A list is created only when its first listener is added, so a missing key means no
     * listeners.
     */
    private Map<ScrollEvent, List<PageListener>> listeners = new HashMap<>();

    private int scrollY;

    public PageScrollController(final int minTop, final int page)
    {
        this.page = page;
        this.minTop = minTop;
    }

    /**
     * Places the view at its resting top and resets scrolling, which also notifies scroll
     * listeners.
     */
    public void attach(final View view) {
        this.view = view;
        layoutAt(page);
        scrollTo(0);
    }

    public void layoutAt(final int top) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only frame, relative and linear layout params get the margin; other params leave the
        // margin as it was and rely on setTop.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams)lp).setMargins(0, top, 0, 0);
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)lp).setMargins(0, top, 0, 0);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)lp).setMargins(0, top, 0, 0);
        }
        view.requestLayout();
        // setTop moves the view at once, before the requested layout pass applies the margin.
        view.setTop(top);
    }

    /**
     * @return the page offset, plus the view height once a view is attached
     */
    public int getPosition()
    {
        // Before attach only the page offset can be returned, since the height needs a measured
        // view.
        return view != null ? page + getViewHeight() : page;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(final int page)
    {
        // Setting the same page again does nothing and notifies no one.
        if (page != this.page)
        {
            this.page = page;
            layoutAt(this.page);
            scrollTo(0);
            // Calls onPageChanged here, while notifyPageChanged sends onScrolled to the same
            // listeners.
            final List<PageListener> pageListeners = listeners.get(ScrollEvent.ON_PAGE_CHANGED);
            if (pageListeners != null) {
                for (final PageListener pageListener : pageListeners) {
                    pageListener.onPageChanged();
                }
            }
        }
    }

    public int getViewHeight()
    {
        return view.getMeasuredHeight();
    }

    public int getScrollY()
    {
        return scrollY;
    }

    /**
     * <p>
     * Called when the view is scrolled; moves it up, never above the minimum top.
     * </p>
     * 
     * @param y the scroll offset
     */
    public void scrollTo(final int y)
    {   
        scrollY = y;
        // Worked example: page 800, minTop 100; y 300 puts the top at 500, and y 900 would give
        // -100, so the top is clamped to 100.
        int offset = page;
        offset -= scrollY;

        if (offset < minTop)
        {
            offset = minTop;
        }

        view.setTop(offset);
        notifyScrolled();
    }

    public void notifyScrolled() {
        // Dispatch the event
        dispatch(listeners.get(ScrollEvent.ON_SCROLL));
    }

    public void notifyPageChanged() {
        // Dispatch the event
        dispatch(listeners.get(ScrollEvent.ON_PAGE_CHANGED));
    }

    private void dispatch(final List<PageListener> pListeners) {
        if (pListeners != null) {
            for (final PageListener listener : pListeners) {
                // Progress and remaining are computed again for each listener from the current
                // page and scrollY.
                listener.onScrolled(scrollY, getProgress(), getRemaining());
            }
        }
    }

    public void addPageChangedListener(final PageListener listener) {
        addListener(ScrollEvent.ON_PAGE_CHANGED, listener);
    }

    private void addListener(final ScrollEvent event, final PageListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        if (!listeners.containsKey(event)) {
            listeners.put(event, new ArrayList<PageListener>());
        }
        listeners.get(event).add(listener);
    }

    public void addScrollListener(final PageListener listener) {
        addListener(ScrollEvent.ON_SCROLL, listener);
    }

    public int getRemaining() {
        // Distance left before the resting top is reached, floored at zero: page 800 with scrollY
        // 300 gives 500, and scrollY 900 gives 0.
        return (page - scrollY) >= 0 ? (page - scrollY) : 0;
    }

    public float getProgress() {
        float remaining = Float.valueOf(page - scrollY);
        // Fraction of the page offset left, not clamped: page 800 with scrollY 300 gives 0.625,
        // and scrollY 900 gives -0.125.
        return (remaining / page);
    }

}
