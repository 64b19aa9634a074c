package fr.taltanix.ola.android.components.scroll;

/**
 * Callbacks for PageScrollController's scroll updates and page changes.
 */
public interface PageListener
{
    void onScrolled(final int scrollY, final float progress, final int offset);

    void onPageChanged();
}
