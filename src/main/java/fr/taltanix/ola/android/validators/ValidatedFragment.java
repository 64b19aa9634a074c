package fr.taltanix.ola.android.validators;

import android.view.View;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.Validator;

import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.Map;

/**
 * Fragment avec le mecanisme de validation
 */
public abstract class ValidatedFragment extends BaseFragment {


	/** Mapping des validators avec leur vue */
	protected Validator validator = new Validator(this);

	private Map<String, View> mappingViews = null;

	/**
	 * @param callback declenché a la fin de la validation
	 */
	public void validate(final ValidationCallback callback) {
		// Runs before field validation. The caller's onSuccess needs both checks to pass, and the
		// caller's onFailure and showError are never reached.
		final boolean specificValidation = specificValidation();
		// getView() must be non-null here, so this may only be called while the fragment has a
		// view.
		ViewValidator.validate(validator, getView().getContext(), new ValidationCallback() {
			@Override
			protected void onSuccess() {
				if (specificValidation)
					callback.onSuccess();
			}
		});
	}

	/** Permet de faire des validations supplementaire */
	protected boolean specificValidation() {
		return true;
	}

	/**
	 * Permet de verifier si la reponse est ok
	 * @return true si ok
	 */
	public boolean isResponseOK(SimpleResponse response){
		boolean isOk = ResponseUtils.isOk(response);
        // A FORM_ERROR header sends the field errors to their views. Otherwise the header message
        // is shown, or "Aucune connexion" when there is no response.
        if (!isOk)
            if (response != null && ApiErrorCode.FORM_ERROR.equals(response.getHeader().getCode()))
                onValidationServeurFailed(response.getErrorDetails());
            else
                messageUtil.showMessage(response != null ? response.getHeader().getMessage() : "Aucune connexion");

        return isOk;
	}

	/**
	 * Reagit lorsque l erreur est une erreur de validation serveur
	 */
	protected void onValidationServeurFailed(Map<String, String> errorDetails) {
        // No details means no field messages are shown.
        if (errorDetails == null) return;
		Map<String, View> mapping = getMapping();
		for (Map.Entry<String, String> entry : errorDetails.entrySet()){
			// Server keys without a mapped view, or mapped to a view that is not a TextView, are
			// dropped silently.
			View view = mapping.get(entry.getKey());
			if (view != null && view instanceof TextView)
				messageUtil.showFieldError( (TextView) view, entry.getValue());
		}
	}

	 /**
	  * getMappingViews() is called once per fragment instance and never refreshed. It must not
	  * return null, or the lookup above throws.
	  */
	 private Map<String, View> getMapping() {
		if (mappingViews == null){
			mappingViews = getMappingViews();
		}
		return mappingViews;
	}

    /**
     * Doit retourner le mapping entre les champs serveur et les vues
     */
	protected abstract Map<String, View> getMappingViews();

}
