/*
 * Declares a field annotation that Saripaar links to DomainRule through @ValidateUsing; DomainRule
 * does the actual check.
 */
package fr.taltanix.ola.android.validators.impl.annotations;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import fr.taltanix.ola.android.validators.impl.rules.DomainRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Saripaar finds this annotation by reflection, so it needs RUNTIME retention.
 */
@ValidateUsing(DomainRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Domain {

	int sequence() default -1;

	String message() default "Adresse email invalide";

	int messageResId() default -1;
}
