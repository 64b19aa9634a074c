/*
 * A concrete GamesListActivity that supplies its game service and views and keeps list display on
 * the main thread. onCreate injects GameCacheSingleton as gameService. setContentView with the
 * games-list layout then fires onViewChanged, which binds the back button, title and grid before
 * calling scheduleCleanup. showGames is posted to the main looper, so a caller on any thread can
 * hand it a list.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.GameCacheSingleton;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ListeJeuxActivity_ extends GamesListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class ListeJeuxIntentBuilder extends ActivityIntentBuilder<ListeJeuxIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment appFragment;
        public ListeJeuxIntentBuilder(Context context) {
            super(context, ListeJeuxActivity_.class);
        }

        /**
         * Prefers the support fragment, then the framework fragment, then an Activity context; any
         * other Context starts the screen without a result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null){
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (appFragment != null){
                appFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered during injection goes to this activity's notifier; the previous
        // notifier is restored before setContentView fires it.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_jeux_liste);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Obtained from GameCacheSingleton.getInstance with this activity as its context.
        gameService = GameCacheSingleton.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for callers; the builder adds no extras, so the screen needs none.
     */
    public static ListeJeuxActivity_.ListeJeuxIntentBuilder intentBuilder(Context context) {
        return new ListeJeuxActivity_.ListeJeuxIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first, non-repeated back key press is routed to onBackPressed by
        // hand; the key event still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All three views are bound here before scheduleCleanup, which runs once the layout is
        // set.
        backButton = ((LinearLayout) (finder.findViewById(R.id.backButton)));
        titleView = ((TextView) (finder.findViewById(R.id.backToolbarText)));
        gamesGrid = ((GridView) (finder.findViewById(R.id.listeJeuxGridview)));
        scheduleCleanup();
    }

    /**
     * Posting runs the grid update on the main looper, whatever thread delivers the list.
     */
    @Override
    public void showGames(final List<JeuSimpleDto> games) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ListeJeuxActivity_.super.showGames(games);
            }
        });
    }

}
