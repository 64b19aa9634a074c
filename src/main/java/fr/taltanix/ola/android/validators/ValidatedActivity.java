package fr.taltanix.ola.android.validators;

import com.mobsandgeeks.saripaar.Validator;

import fr.taltanix.ola.android.activity.base.BaseFragmentActivity;

/**
 * Activité avec le mecanisme de validation
 */
public class ValidatedActivity extends BaseFragmentActivity {

    /**
     * Mapping des validators avec leur vue
     */
    protected Validator validator = new Validator(this);

    /**
     * @param callback declenché a la fin de la validation
     */
    public void validate(final ValidationCallback callback) {
        // Runs before field validation, even when the fields then fail. The caller's onSuccess
        // fires only when both pass. The caller's onFailure and showError are never consulted, so
        // errors always display.
        final boolean specificValidation = specificValidation();
        ViewValidator.validate(validator, this, new ValidationCallback() {
            @Override
            protected void onSuccess() {
                if (specificValidation)
                    callback.onSuccess();
            }
        });
    }

    /**
     * Permet de faire des validations supplementaire
     */
    protected boolean specificValidation() {
        return true;
    }
}
