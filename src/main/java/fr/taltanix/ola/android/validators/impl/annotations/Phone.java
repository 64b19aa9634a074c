/*
 * Declares a field annotation handled by PhoneRule, which checks the length and prefix of a
 * normalized number.
 */
package fr.taltanix.ola.android.validators.impl.annotations;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import fr.taltanix.ola.android.validators.impl.rules.PhoneRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(PhoneRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Phone {

	int sequence() default -1;

	// The default message states the 10-character rule that PhoneRule enforces on the normalized
	// value.
	String message() default "Le numéro de téléphone doit être composé de 10 chiffres";

	int messageResId() default -1;
}
