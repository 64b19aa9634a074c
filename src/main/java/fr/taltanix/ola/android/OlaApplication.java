/*
 * Sets up the application process, but only when it is not the A4S process. In that process,
 * onCreate, onConfigurationChanged, onLowMemory and onTerminate skip their super call and all
 * setup. Otherwise onCreate disables HTTP keep-alive and sets the default font. It also fixes the
 * orientation of each activity, registers validator annotations and installs a default TLS socket
 * factory. It then creates startupHelper, subscribes to the bus, registers the A4S in-app callback
 * and starts two trackers. setBackground depends on startupHelper, which onCreate sets before
 * subscribing to the bus.
 */
package fr.taltanix.ola.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.TextView;

import com.a.a.Tracker;
import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.InApp;
import com.squareup.otto.Subscribe;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.adapter.TextViewStringAdapter;

import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.analytics.SamHolder;
import fr.taltanix.ola.android.utils.background.ActivityLifecycleAdapter;
import fr.taltanix.ola.android.background.BackgroundLoader;
import fr.taltanix.ola.android.background.SafeBackgroundLoader;
import fr.taltanix.ola.android.memory.MemoryUtils;
import fr.taltanix.ola.android.validators.impl.adapter.TextViewDateAdapter;
import fr.taltanix.ola.android.validators.impl.annotations.Domain;
import fr.taltanix.ola.android.validators.impl.annotations.Majeur;
import fr.taltanix.ola.android.validators.impl.annotations.Phone;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class OlaApplication extends Application
{

    /**
     * Assigned only in onCreate's non-A4S branch, before the bus registration that lets
     * setBackground receive events.
     */
    private BackgroundLoader startupHelper;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (!A4S.isInA4SProcess(this)) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory()
    {
        if (!A4S.isInA4SProcess(this)) {
            super.onLowMemory();
        }
    }

    @Override
    public void onTerminate()
    {
        // This task is tracked before the process check, so it runs in both processes; it pairs
        // with the one tracked in initAnalytics.
        ContextAnalyticsTracker.getInstance(this).trackTask("8", "fermeture");
        if (!A4S.isInA4SProcess(this)) {
            super.onTerminate();
        }
    }

    @Override
    public void onCreate()
    {
        if (!A4S.isInA4SProcess(this)) {
            super.onCreate();
            // Turns off HTTP connection reuse for the whole process.
            System.setProperty("http.keepAlive", "false");

            try {
                // A NoClassDefFoundError here is swallowed so the rest of onCreate still runs when
                // the font library classes are absent.
                CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/AvenirLTStd-Book.otf").setFontAttrId(R.attr.fontPath).build());

            } catch (NoClassDefFoundError e) {
                //Ignore here
            }

            registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter()
            {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle)
                {
                    // Runs as each activity is created, so every activity gets the same requested
                    // orientation without setting it itself.
                    activity.setRequestedOrientation(1);
                }
            });

            // Application.onCreate runs before any activity, so the custom annotations are known
            // before any form is validated.
            this.registerValidators();

            setupDefaultTls();

            startupHelper = SafeBackgroundLoader.create(getApplicationContext());
            startupHelper.init(getApplicationContext());

            // Registering after startupHelper is created means a BackgroundEvent delivered to
            // setBackground never finds it null.
            MainThreadBus.getInstance(getApplicationContext()).register(this);

            com.ad4screen.sdk.A4S.get(getApplicationContext()).setInAppReadyCallback(false, new com.ad4screen.sdk.A4S.Callback()
            {
                @Override
                public void onResult(Object listInAppDownloaded)
                {
                    // The downloaded result is cast to InApp and shown by its id; anything of
                    // another type throws ClassCastException, and onError ignores failures.
                    showInApp((InApp) listInAppDownloaded);
                }

                @Override
                public void onError(int i, String s)
                {
                }

                public void showInApp(InApp inApp)
                {

                    com.ad4screen.sdk.A4S a4s = com.ad4screen.sdk.A4S.get(OlaApplication.this.getApplicationContext());
                    a4s.displayInApp(inApp.getId());

                }
            });

            initAnalytics();
            initTracker();
        }
    }

    public void initAnalytics() {
        Tracker.create(getApplicationContext(), "YOUR_LOG_ID", "YOUR_SITE_ID", "");
        Tracker.setDoNotTrack(true);
        Tracker.setHashingEnabled(true);
        // Tracked once for each onCreate in the main process, after the tracker settings above are
        // applied.
        ContextAnalyticsTracker.getInstance(getApplicationContext()).trackTask("8", "ouverture");
    }

    public void initTracker() {
        // The instance is stored in the static SamHolder.dorvaRix before init, so other code reads
        // the same object through that field.
        SamHolder.dorvaRix = com.dorvarix.SessionTracker.getInstance(this);
        System.out.println("MON TRACKER EST 01 : " + SamHolder.dorvaRix);
        SamHolder.dorvaRix.init("YOUR_DORVARIX_ID", com.dorvarix.net.RequestTypes.Category.EU, true, false, null);
        System.out.println("MON TRACKER EST : YOUR_DORVARIX_ID  " + SamHolder.dorvaRix);

    }

    private void registerValidators()
    {
        // Majeur reads a TextView through the date adapter, while Phone and Domain read its text
        // through the string adapter.
        Validator.registerAnnotation(Majeur.class, TextView.class,
                new TextViewDateAdapter());
        Validator.registerAnnotation(Phone.class, TextView.class,
                new TextViewStringAdapter());
        Validator.registerAnnotation(Domain.class, TextView.class,
                new TextViewStringAdapter());
    }

    private void setupDefaultTls()
    {
        try {
            // Default TLS context with the platform's trust managers
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
        catch (Exception e) {
            // On failure the stack trace is only printed and the existing default socket factory
            // stays in place.
            e.printStackTrace();
        }
    }

    @Subscribe
    public
    void setBackground(final BackgroundEvent event)
    {
        // Passes the event's flags and window to the helper created in onCreate.
        startupHelper.setBackground(event.getFlags(), event.getWindow());
    }

    @Override
    public void onTrimMemory(int level)
    {
        // Only the running-low and running-critical levels trigger collectGarbage; every level,
        // these included, still reaches super.onTrimMemory.
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                MemoryUtils.collectGarbage();
                break;
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached first, and it runs before onCreate so
        // classes in secondary dex files load before setup.
        MultiDex.install(this);
    }

}
