/*
 * Declares a field annotation that ties a field to MajeurRule, whose isValid decides whether a
 * date passes.
 */
package fr.taltanix.ola.android.validators.impl.annotations;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import fr.taltanix.ola.android.validators.impl.rules.MajeurRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(MajeurRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Majeur {

	int sequence() default -1;

	String message() default "Non majeur";

	int messageResId() default -1;
}
