/*
 * Shows a list of medias one page at a time in a ViewPager, with a "current/total" counter and an
 * optional share menu. A subclass fills medias, currentPosition, showShare, baseUrl and the view
 * fields, then calls scheduleCleanup, which builds the MediaPagerAdapter and opens the starting
 * page. Sharing a photo first saves it and opens the chooser only once a Uri exists, while videos
 * and audio share a URL as text. Sound is stopped on page scroll and in onPause.
 */
package fr.taltanix.ola.android.activity.album;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image.ImageCallback;
import fr.taltanix.ola.android.image.ImageSaver;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;

import java.util.ArrayList;

public class AlbumActivity extends BaseAppCompatActivity {

    protected ArrayList<MediaDto> medias;

    /**
     * Index of the page shown first, applied only at the end of scheduleCleanup, once the adapter
     * is set.
     */
    protected int currentPosition;

    protected TextView currentItemText;

    protected TextView itemCountText;

    protected TextView toolbarTitleText;

    protected Toolbar toolbar;
    protected MessageHelper session;

    protected ViewPager galleryPager;

    private MediaPagerAdapter pagerAdapter;

    /** Picasso keeps its Targets weakly: the photo being saved for sharing is held here until it loads. */
    private Target shareTarget;

    protected boolean showShare = true;

    /**
     * Passed to MediaPagerAdapter, which puts it in front of photo and video preview paths unless
     * it is null.
     */
    protected String baseUrl = "/gallery/";

    /**
     * Connects the bound views to the data, so every view field and medias must be set before it
     * runs, since the size of medias is read here. The adapter is created before the page listener
     * and the starting page are applied.
     */
    public void scheduleCleanup() {

        toolbarTitleText.setText("Album");

        setSupportActionBar(toolbar);
        // With 5 medias this shows "/5"; currentItemText supplies the number before it, giving for
        // example "3/5".
        itemCountText.setText("/" + medias.size());
        // Only video pages react to a click, by handing the URL to any app that can view it; photo
        // and audio clicks do nothing here.
        pagerAdapter = new MediaPagerAdapter(this, medias, baseUrl) {
            @Override
            public void onMediaClick(final MediaDto dto) {
                if (MediaType.VIDEO.equals(dto.getType())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getUrl()));
                    startActivity(intent);
                }
            }
        };
        galleryPager.setAdapter(pagerAdapter);
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Called repeatedly while a drag or page change is in progress, so a playing sound
                // stops as soon as the user starts moving away.
                pagerAdapter.stopPlayback();
            }

            @Override
            public void onPageSelected(final int i) {
                // The pager index is zero-based: selecting index 2 displays "3".
                currentItemText.setText("" + (i + 1));
            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }
        });
        galleryPager.setCurrentItem(currentPosition);
    }

    public void openCurrentInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getCurrentMedia().getUrl()));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (showShare) {
            getMenuInflater().inflate(R.menu.share_menu, menu);
            menu.findItem(R.id.menu_item_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ContextAnalyticsTracker.getInstance(AlbumActivity.this).trackAction("7", "album::partager");
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    final MediaDto dto = getCurrentMedia();
                    final MediaType type = dto.getType();
                    final String chooserTitle = getResources().getString(R.string.share);
                    shareIntent.setType(type.getMime());
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    switch (type) {
                        case PHOTO:
                            // Photos are shared as a file: Picasso downloads the full image into
                            // this Target, and the chooser starts only from onSaved with the saved
                            // Uri; a failure shows a toast instead.
                            final Target target = ImageSaver.create(new ImageCallback() {

                                @Override
                                public void onSaved(Uri savedUri) {
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                                    startActivity(Intent.createChooser(shareIntent, chooserTitle));
                                }

                                @Override
                                public void onError(Exception e) {
                                    session.showToast("Erreur de partage d'image " + e.getMessage());
                                }
                            });
                            // Replacing the field drops the reference to any earlier pending
                            // target, so only the latest photo share is kept alive.
                            shareTarget = target;
                            Picasso.with(AlbumActivity.this)
                                    .load(UrlBuilder.buildMediaUrl(dto.getUrl())).into(target);
                            break;
                        case VIDEO:
                            // Video URLs are shared as stored, while audio goes through
                            // UrlBuilder.buildMediaUrl below.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, dto.getUrl());
                            startActivity(Intent.createChooser(shareIntent, chooserTitle));
                            break;
                        case AUDIO:
                            shareIntent.putExtra(Intent.EXTRA_TEXT, UrlBuilder.buildMediaUrl(dto.getUrl()));
                            startActivity(Intent.createChooser(shareIntent, chooserTitle));
                            break;
                    }
                    return true;
                }
            });
        }
        return true;
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        pagerAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so both the back key and the toolbar's goBack close the activity.
        finish();
    }

    @Override
    protected void onPause() {
        pagerAdapter.stopPlayback();
        super.onPause();
    }

    private MediaDto getCurrentMedia() {
        // Uses the pager's current index, so it matches the page on screen rather than
        // currentPosition, which only sets the starting page.
        return pagerAdapter.getMedia(galleryPager.getCurrentItem());
    }

}
