package fr.taltanix.ola.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.response.ResponseUtils;

/**
 * Shows toasts, the progress dialog and the errors of server answers on the screen of the current
 * context. Every method can be called from any thread: the display work runs on the main thread,
 * at once when already there, otherwise posted to it.
 */
public class MessageHelper {

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Dialogs need an activity here; screens set theirs with setContext when they start.
     */
    protected Context context;

    private ProgressDialog progressDialog;

    public void setContext(final Context context) {
        this.context = context;
    }

    public void showToast(final String message) {
        final Context target = context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as showToast, which already reaches the main thread from any thread.
     */
    public void showToastOnMain(final String message) {
        showToast(message);
    }

    public void showInfo(final String message) {
        showToast(message);
    }

    public void showMessage(final String message) {
        showToast(message);
    }

    public void showError(final String message) {
        final Context target = context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(target, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Progress dialog with the default waiting text.
     */
    public void showLoading() {
        showProgress("OLA FDJ", "Merci de patienter...");
    }

    /**
     * Replaces the progress dialog shown, if any. It cannot be cancelled by the user; hideProgress
     * closes it.
     */
    public void showProgress(final String title, final String message) {
        final Context target = context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                progressDialog = ProgressDialog.show(target, title, message, true, false);
            }
        });
    }

    /**
     * The context becomes the helper's context for the following calls too.
     */
    public void showProgressDialog(final Context context, final String title, final String message) {
        setContext(context);
        showProgress(title, message);
    }

    public void showWaitingDialog(final String title, final String message) {
        showProgress(title, message);
    }

    public void hideProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    public void dismissWaitingDialog() {
        hideProgress();
    }

    /**
     * @return true when the response is missing or its header code is not OK
     */
    public boolean hasError(final SimpleResponse response) {
        return !ResponseUtils.isOk(response);
    }

    /**
     * Closes the progress dialog of the request, then shows the header message of a failed
     * response ("Erreur" when there is no response).
     *
     * @return true when an error was shown; callers go on only on false
     */
    public boolean showErrorIfAny(final SimpleResponse response) {
        hideProgress();
        final boolean error = hasError(response);
        if (error) {
            showError(ResponseUtils.getErrorMessage(response));
        }
        return error;
    }

    public boolean showErrorIfRaised(final SimpleResponse response) {
        return showErrorIfAny(response);
    }

    public boolean handleError(final SimpleResponse response) {
        return showErrorIfAny(response);
    }

    /**
     * Puts the message on the field, the way the form validators mark their fields, and moves the
     * focus there.
     */
    public void showFieldError(final TextView field, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                field.setError(message);
                field.requestFocus();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void runOnMain(final Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
