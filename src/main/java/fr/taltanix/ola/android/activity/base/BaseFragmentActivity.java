/*
 * Base activity for FragmentActivity hosts with Calligraphy context wrapping and A4S forwarding of
 * new intents, resume and pause, without scheduled garbage collection or pause tracking. Error and
 * validation messages are posted to a main-looper Handler and shown as short toasts, so they may
 * be called from background threads. showErrorIfRaised turns a failed SimpleResponse into an error
 * toast and reports whether it did, and the waiting-dialog methods delegate to
 * SingletonMessageHelper.
 */
package fr.taltanix.ola.android.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ad4screen.sdk.A4S;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public class BaseFragmentActivity extends FragmentActivity {


    /**
     * Private, unlike the AppCompat base, so subclasses cannot post on it directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The views found here are handed to AndroidAnnotations' HasViews, which asks for a plain View.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void showErrorMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the same short toast as showErrorMessage; only the method name differs.
     */
    public void showValidationMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses a fixed title and a fixed wait message.
     */
    public void showDefaultWaitingDialog() {
        showWaitingDialog("OLA FDJ", "Merci de patienter...");
    }

    /**
     * Returns true once the error toast is posted; the toast itself appears later on the main
     * thread.
     */
    public boolean showErrorIfRaised(final SimpleResponse response) {

        if (!ResponseUtils.isOk(response)) {
            final String errorMessage = ResponseUtils.getErrorMessage(response);
            showErrorMessage(errorMessage);
            return true;
        }

        return false;
    }

    public void showWaitingDialog(final String title, final String message) {
        SingletonMessageHelper.getInstance(this).showProgressDialog(this, title, message);
    }

    public void hideWaitingDialog() {
        SingletonMessageHelper.getInstance(this).hideProgress();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super routes every inflater and resource lookup of this activity through
        // Calligraphy.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the newest intent to the SDK, since getIntent() keeps returning the one that
        // started the activity.
        getA4S().setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getA4S().startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startActivity in onResume so the SDK tracks the activity only while it is in
        // the foreground.
        getA4S().stopActivity(this);
    }

    public A4S getA4S() {
        return A4S.get(this);
    }

}
