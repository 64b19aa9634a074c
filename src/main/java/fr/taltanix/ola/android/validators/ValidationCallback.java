package fr.taltanix.ola.android.validators;

import com.mobsandgeeks.saripaar.ValidationError;

import java.util.List;

/**
 * Callback a la fin d'une validation
 */
public abstract class ValidationCallback {

    /**
     * Executé en cas de succès validation
     */
    protected abstract void onSuccess();

    /**
     * Executé en cas d'échec de validation
     */
    protected void onFailure(List<ValidationError> errors) {

    }

	/**
	 * Permet d'indiquer si les erreurs doivent s'afficher dans les formulaires
	 */
	protected boolean showError() {
		// Returning false skips setError, the toasts and the focus change. onFailure still runs.
		return true;
	}
}
