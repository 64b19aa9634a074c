/*
 * Adds view binding, dependency wiring and thread switching on top of MainActivity. onCreate makes
 * layoutHelper the active notifier while initComponents fills the dependency fields and calls
 * init(), and while the parent onCreate runs. It then inflates the layout. Each setContentView
 * overload notifies layoutHelper, which calls back onViewChanged to look up the views, attach
 * click handlers and call setupLayout. Four parent methods are re-posted to the main looper
 * through mainHandler, and four others run on BackgroundExecutor. The three bus handlers are
 * declared again with @Subscribe and pass straight to the parent.
 */
package fr.taltanix.ola.android;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ad4screen.sdk.Tag;
import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.user.api.UserApiImpl;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.connect.LoginEvent;
import fr.taltanix.ola.android.bus.event.connect.UnsubscribeEvent;
import fr.taltanix.ola.android.bus.fragment.SettingsEvent;
import fr.taltanix.ola.android.cache.db.CacheDaoImpl;
import fr.taltanix.ola.android.cache2.AlbumsCacheSingleton;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.components.ContextMenuAdapter;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

@Tag(name = "dashboard")
public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the active notifier; notifyViewChanged on it
     * passes this activity, as HasViews, to each of them, which here reaches onViewChanged.
     */
    private final OnViewChangedNotifier layoutHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back to OnViewChangedNotifier.replaceNotifier only after super.onCreate has run, so
        // initComponents and the superclass onCreate both run between the two calls.
        OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(this.layoutHelper);
        // Every dependency field is assigned before super.onCreate runs, so the parent's onCreate
        // already sees them set.
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was active before, so the swap only covers component setup
        // and the parent's onCreate.
        OnViewChangedNotifier.replaceNotifier(previousScope);
        // Inflation happens after the notifier is restored, but the override still notifies
        // layoutHelper directly, so onViewChanged binds the views here.
        setContentView(R.layout.activity_main_menu);
    }

    private void initComponents(Bundle savedInstanceState)
    {
        // This registration lands in layoutHelper only because onCreate made it the active
        // notifier just before calling this method.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        responseChecker = SingletonMessageHelper.getInstance(this);

        profileLoader = SingletonProfileController.getInstance(this);
        pendingDataManager = AlbumsCacheSingleton.getInstance(this);
        menuAdapter = ContextMenuAdapter.create(this);
        tokenCacheStore = OauthSingleton.getInstance(this);
        loginSessionManager = CacheDaoImpl.create(this);
        profileCache = ProfileCacheSingleton.getInstance(this);

        dashboardAdapter = MainThreadBus.getInstance(this);
        sessionStore = ContextSessionPreferences.create(this);
        loginErrorRequest = new EquipeApiImpl(this);
        profileRequest = new UserApiImpl(this);
        invitationRequest = new ProfileApiClient(this);

        // init() runs after all fields above are set but before any layout exists, so the view
        // fields are still null at this point; they are filled only in onViewChanged.
        init();
    };

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls;
     * posting always defers, even from the main thread, until the current message finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById see the new hierarchy; the two
        // other overloads follow the same order.
        this.layoutHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        this.layoutHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        this.layoutHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is sent to onBackPressed only when SdkVersionHelper.getSdkInt() returns less than 5, and
        // only on the first press, not on repeats. In every case the key still goes on to
        // super.onKeyDown, whose result is returned.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // findViewById returns null for an id missing from the layout, and a view of another type
        // makes the cast throw ClassCastException; only containerLayout and the settings button
        // are null-checked before use.
        toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        overlayFrame = ((FrameLayout) finder.findViewById(R.id.overlay_action));
        menuListView = ((ListView) finder.findViewById(R.id.itemsMenu));
        containerLayout = ((LinearLayout) finder.findViewById(R.id.profilButton));
        leftPanel = ((LinearLayout) finder.findViewById(R.id.leftDrawer));
        topFrame = ((FrameLayout) finder.findViewById(R.id.frameActivity));
        drawerLayout = ((DrawerLayout) finder.findViewById(R.id.drawerLayout));
        bottomFrame = ((FrameLayout) finder.findViewById(R.id.overlay));
        if (containerLayout != null) {
            containerLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openProfile();
                }
            });
        }

        View elem = finder.findViewById(R.id.settingsButton);

        if (elem != null)
            elem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    requestSettingsEvent();
                }
            });
        // setupLayout runs after every view field has been assigned, possibly with null.
        setupLayout();
    }

    @Override
    @Subscribe
    public void onSettings(SettingsEvent event)
    {
        // The @Subscribe annotation sits on this class's own method so the bus finds a handler
        // here; the parent does the actual work.
        super.onSettings(event);
    }

    @Override
    @Subscribe
    public void onLogin(LoginEvent event)
    {
        super.onLogin(event);
    }

    @Override
    @Subscribe
    public void onUnsubscribe(UnsubscribeEvent event)
    {
        super.onUnsubscribe(event);
    }

    @Override
    public void showInvitationFragment(final InvitationEquipeDto invitation)
    {
        this.mainHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // MainActivity_.super reaches the parent body; calling this class's own
                // showInvitationFragment would post again without end. The same holds for the
                // three methods below.
                MainActivity_.super.showInvitationFragment(invitation);

            }

        });
    }

    @Override
    public void clearSession()
    {
        this.mainHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // Session clearing is deferred to the main thread, so the caller returns before it
                // happens.
                MainActivity_.super.clearSession();
            }

        });
    }

    @Override
    public void updateLoginState(final boolean loggedIn)
    {
        this.mainHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // loggedIn is final so the runnable can capture the value at call time.
                MainActivity_.super.updateLoginState(loggedIn);
            }

        });
    }

    @Override
    public void routeAfterLogin(final boolean loggedIn, final Intent intent)
    {
        this.mainHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // Both arguments are captured as they were at call time and handed to the parent
                // on the main thread.
                MainActivity_.super.routeAfterLogin(loggedIn, intent);
            }

        });
    }

    @Override
    public void logout()
    {
        // The parent logout runs inside BackgroundExecutor.execute. Any Throwable it throws goes to the default
        // uncaught exception handler instead of escaping execute(). launchApplication, handleInvitation
        // and launch follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try {
                    // The parent logout runs on the executor thread, so the caller does not wait
                    // for it and must not expect it to have finished on return.
                    MainActivity_.super.logout();
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }


        });
    }

    @Override
    public void launchApplication(final Intent intent)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try {
                    // The caller returns at once; the parent launchApplication then runs on the
                    // executor thread with the captured intent.
                    MainActivity_.super.launchApplication(intent);
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }

        });
    }

    @Override
    public void handleInvitation(final String token)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try {
                    // token is captured and passed to the parent handleInvitation off the calling
                    // thread, using the same error path as logout.
                    MainActivity_.super.handleInvitation(token);
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }

        });
    }

    @Override
    public void launch()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try {
                    // The parent launch runs on the executor thread, and anything it throws goes
                    // to the default uncaught exception handler.
                    MainActivity_.super.launch();
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
            }

        });
    }

}
