/*
 * Fragment whose root ScrollView keeps its scroll offset in step with a shared
 * PageScrollController. onViewCreated requires a ScrollView whose first child is a LinearLayout,
 * inserts a Space at the top of that layout whose height follows the controller's position, then
 * restores the offset. With a controller bound, user scrolling is pushed to it only while this
 * fragment's menu is visible, and controller scroll events move this ScrollView back.
 * bindScrollHolder must run before the view is created, or restoreScrollPosition attaches no
 * scroll listener.
 */
package fr.taltanix.ola.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import fr.taltanix.ola.android.components.scroll.PageListener;
import fr.taltanix.ola.android.components.scroll.PageScrollController;

public class ScrollSyncFragment extends Fragment {

    protected PageScrollController scrollHolder;
    protected ScrollView scrollView;
    private Space spacer;
    /**
     * FragmentPagerAdapter marks only the current page's menu visible, so this flag tells whether
     * this page is the one on screen.
     */
    private boolean menuVisible;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean valid = false;

        if (view instanceof ScrollView) {
            scrollView = (ScrollView) view;
            final View child = scrollView.getChildAt(0);
            if (child instanceof LinearLayout) {
                spacer = new Space(getActivity());
                final LinearLayout linearLayout = (LinearLayout) child;
                // The constants -1 and -2 are MATCH_PARENT and WRAP_CONTENT; index 0 places the
                // spacer above all existing content.
                linearLayout.addView(spacer, 0, new LinearLayout.LayoutParams(
                        -1, -2));
                valid = true;
            }
        }

        if (!valid) {
            // Also thrown when the ScrollView's first child is not a LinearLayout.
            throw new IllegalStateException("La vue doit être une scrollView");
        }

        restoreScrollPosition();
    }

    private void restoreScrollPosition() {

        if (scrollHolder != null) {

            updateSpacerHeight();

            // The stored offset is applied before the listener exists, so restoring it is not
            // echoed back to the controller.
            scrollView.setScrollY(scrollHolder.getScrollY());
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Pages that are off screen get moved by the controller, and this check keeps
                    // them from pushing their own offsets back.
                    if (menuVisible) {
                        scrollHolder.scrollTo(scrollView.getScrollY());
                    }
                }
            });
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
        super.setMenuVisibility(this.menuVisible);
    }

    private void updateSpacerHeight() {

        if (spacer != null && scrollHolder != null) {
            final int value = scrollHolder.getPosition();
            spacer.getLayoutParams().height = value;
            spacer.requestLayout();
        }

    }

    public void bindScrollHolder(PageScrollController controller) {
        scrollHolder = controller;
        // Each call adds another listener, so binding twice makes both react to every event.
        controller.addPageChangedListener(new PageListener() {
            @Override
            public void onScrolled(int i, float v, int y) {
                // Scroll events can arrive before the view is created or after it is gone, when
                // scrollView is still null.
                if (scrollView != null) {
                    scrollView.setScrollY(i);
                }
            }

            @Override
            public void onPageChanged() {
                updateSpacerHeight();
            }
        });
    }
}
