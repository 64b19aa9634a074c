/*
 * Concrete album viewer that fills AlbumActivity from intent extras and binds its views. The order
 * in onCreate matters: the extras are read in initialize, then setContentView triggers
 * onViewChanged, which binds the views and finally calls scheduleCleanup, so medias and
 * currentPosition are already set when the pager is built. IntentBuilder writes the extras under
 * the same keys that getCurrentMedia reads, so the two must stay in step.
 */
package fr.taltanix.ola.android.activity.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public  final class AlbumImageActivity_
    extends AlbumActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for initialize so the listener registration goes to this
        // activity's notifier, then the previous one is restored.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // Called after the extras are read, because the view binding it triggers ends in
        // scheduleCleanup, which needs medias.
        setContentView(R.layout.activity_album_image);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        session = SingletonMessageHelper.getInstance(this);
        // Reads the extras into the inherited fields; this private method is separate from
        // AlbumActivity's own private getCurrentMedia.
        getCurrentMedia();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload passes this to injectionHelper.notifyViewChanged, so views are bound
        // whichever overload is used.
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    public static IntentBuilder newBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Keeps the fragment so that startForResult goes through it.
     */
    public static IntentBuilder newBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press, not its repeats, calls onBackPressed, and only while
        // SdkVersionHelper.getSdkInt() is below 5. The event still goes on to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Views are looked up by id in the inflated layout; only backButton and youtubeIcon are
        // checked for absence.
        itemCountText = ((TextView) viewFinder.findViewById(R.id.nb_item));
        toolbarTitleText = ((TextView) viewFinder.findViewById(R.id.backToolbarText));
        currentItemText = ((TextView) viewFinder.findViewById(R.id.current_item));
        galleryPager = ((ViewPager) viewFinder.findViewById(R.id.galleryPager));
        toolbar = ((Toolbar) viewFinder.findViewById(R.id.backToolbar));
        View backButton = viewFinder.findViewById(R.id.backButton);
        if (backButton!= null) {
            backButton .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goBack();
                }

            }
            );
        }
        View youtubeIcon = viewFinder.findViewById(R.id.youtubeIcon);
        if (youtubeIcon != null) {
            youtubeIcon .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openCurrentInBrowser();
                }

            }
            );
        }
        // Runs last, once every view field is bound.
        scheduleCleanup();
    }

    /**
     * Each key overrides a field only when present: without "share" showShare stays true, without
     * "baseURL" baseUrl stays "/gallery/", and without "medias" medias stays null. A "baseURL"
     * extra holding null sets baseUrl to null, and MediaPagerAdapter then loads paths without a
     * prefix.
     */
    private void getCurrentMedia() {
        android.os.Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("current")) {
                currentPosition = extras_.getInt("current");
            }
            if (extras_ .containsKey("share")) {
                showShare = extras_.getBoolean("share");
            }
            if (extras_ .containsKey("medias")) {
                medias = ((java.util.ArrayList<fr.taltanix.ola.android.dto.media.MediaDto> ) extras_ .getSerializable("medias"));
            }
            if (extras_ .containsKey("baseURL")) {
                baseUrl = extras_.getString("baseURL");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Only the fields are refreshed from the new intent; nothing here rebuilds the pager or
        // the counter texts.
        super.setIntent(intent);
        getCurrentMedia();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public IntentBuilder(Context context) {
            super(context, AlbumImageActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment so startForResult can
         * route through it.
         */
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlbumImageActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public AlbumImageActivity_.IntentBuilder setCurrentPosition(int currentPosition) {
            // The keys written here ("current", "share", "medias", "baseURL") match those read in
            // getCurrentMedia.
            return ((AlbumImageActivity_.IntentBuilder) super.extra("current", currentPosition));
        }

        public AlbumImageActivity_.IntentBuilder setShowShare(boolean showShare) {
            return ((AlbumImageActivity_.IntentBuilder) super.extra("share", showShare));
        }

        public AlbumImageActivity_.IntentBuilder setMedias(java.util.ArrayList<fr.taltanix.ola.android.dto.media.MediaDto> medias) {
            // Read back with getSerializable, and the cast in getCurrentMedia expects an ArrayList
            // of MediaDto.
            return ((AlbumImageActivity_.IntentBuilder) super.extra("medias", medias));
        }

        public AlbumImageActivity_.IntentBuilder setBaseUrl(String baseUrl) {
            return ((AlbumImageActivity_.IntentBuilder) super.extra("baseURL", baseUrl));
        }

    }

}
