/*
 * Exposes a map from string keys to lists of messages through a getter only; it has no setter.
 */
package fr.taltanix.ola.android.dto.generic;

import java.util.List;
import java.util.Map;

public class FormValidation {

    Map<String, List<String>> formValidations;

    public Map<String, List<String>> getFormValidations() { return formValidations; }
}
