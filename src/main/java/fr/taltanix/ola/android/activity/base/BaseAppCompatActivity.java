/*
 * Base activity that wraps its context with Calligraphy, forwards new-intent, resume and pause
 * events to the A4S instance, and shows feedback (toasts, a shared progress dialog) through a
 * Handler bound to the main looper. Create, stop and destroy each queue a garbage-collection call
 * half a second later on that same handler. Pause also records a tracking task through
 * ContextAnalyticsTracker. Subclasses call showErrorIfRaised after a request to turn a failed
 * SimpleResponse into a toast and learn whether it failed.
 */
package fr.taltanix.ola.android.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ad4screen.sdk.A4S;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.memory.MemoryUtils;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so runnables posted from background threads run on the UI thread;
     * protected so subclasses can post on it too.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The views found here are handed to AndroidAnnotations' HasViews, which asks for a plain View.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * This is the two-argument PersistableBundle variant, which the platform only calls for
     * activities declared to persist across reboots; the plain onCreate(Bundle) path does not
     * schedule the cleanup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        scheduleCleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scheduleCleanup();
    }

    private void scheduleCleanup() {
        // The runnable is never removed from the handler, so the collection still runs 500 ms
        // after onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MemoryUtils.collectGarbage();
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        scheduleCleanup();
    }

    /**
     * Safe to call from any thread: the toast is created later on the main thread, using this
     * activity as context.
     */
    public void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseAppCompatActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when ResponseUtils rejects the response; the toast is only posted, so it
     * appears after this method has returned.
     */
    public boolean showErrorIfRaised(final SimpleResponse response) {
        final boolean hasError = !ResponseUtils.isOk(response);
        if (hasError) {
            final String errorMessage = ResponseUtils.getErrorMessage(response);
            showToast(errorMessage);
        }
        return hasError;
    }

    public void showWaitingDialog(final String title, final String message) {
        SingletonMessageHelper.getInstance(this).showProgressDialog(this, title, message);
    }

    public void hideWaitingDialog() {
        SingletonMessageHelper.getInstance(this).hideProgress();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super means every inflater and resource lookup of this activity goes
        // through the Calligraphy wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by a new intent, so the SDK is handed the latest one
        // explicitly.
        getA4S().setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onPause, so the SDK sees each activity only while it is in
        // the foreground.
        getA4S().startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getA4S().stopActivity(this);

        ContextAnalyticsTracker.getInstance(this).trackTask("8", "mise_en_background");
    }

    /**
     * Looked up on each call rather than cached in a field.
     */
    public A4S getA4S() {
        return A4S.get(this);
    }
}
