/*
 * Runs a Saripaar validation and reports the outcome through a ValidationCallback. validate
 * installs a listener on the validator, then starts validation; success calls onSuccess, while
 * failure, when showError allows it, marks each faulty view and focuses the one highest on screen,
 * and then calls onFailure in every case.
 */
package fr.taltanix.ola.android.validators;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

public class ViewValidator {

    public static void validate(Validator validator, final Context context,
                                final ValidationCallback callback) {
        // The listener must be set before validator.validate is called below, since the outcome is
        // delivered to it.
        validator.setValidationListener(new Validator.ValidationListener() {

            @Override
            public void onValidationSucceeded() {
                callback.onSuccess();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                if (callback.showError()) {
                    // the focus goes to the topmost view in error
                    View focusView = null;
                    for (ValidationError error : errors) {
                        // Keeps the error view with the smallest screen y; the first error always
                        // wins against the initial null, e.g. views at y=300 then y=120 leave the
                        // focus on the second.
                        if (isBefore(error.getView(), focusView)) {
                            focusView = error.getView();
                        }
                        View view = error.getView();
                        String message = error.getCollatedErrorMessage(context);
                        // Text fields show the message inline on the field; any other view gets a
                        // long toast instead.
                        if (view instanceof TextView) {
                            ((TextView) view).setError(message);
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                    focusView.requestFocus();
                }
                callback.onFailure(errors);
            }
        });
        validator.validate(true);
    }

    /**
     * Compares only vertical screen positions, so a view on the same row as nextView does not
     * replace it; a null nextView makes the method return true.
     */
    private static boolean isBefore(View view, View nextView) {
        if (nextView != null) {
            int[] thisLocation = new int[2];
            int[] nextLocation = new int[2];
            view.getLocationOnScreen(thisLocation);
            nextView.getLocationOnScreen(nextLocation);
            return thisLocation[1] < nextLocation[1];
        }
        return true;
    }
}
