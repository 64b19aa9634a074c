package fr.taltanix.ola.android.validators.impl.rules;

import com.mobsandgeeks.saripaar.AnnotationRule;

import commons.validator.routines.DomainValidator;
import fr.taltanix.ola.android.validators.impl.annotations.Domain;

public class DomainRule extends AnnotationRule<Domain, String> {

	protected DomainRule(final Domain annotation) {
		super(annotation);
	}

	@Override
	public boolean isValid(final String email)
	{
		// Null counts as valid, so an absent address is not reported here.
		if (email==null){
			return true;
		}
		else{
			// The text after the last '@' must be a domain name with a known top-level domain, so
			// "[1.2.3.4]" and local names such as "localhost" fail.
			final String domain = email.substring(email.lastIndexOf('@') + 1);
			return DomainValidator.getInstance(false).isValid(domain);
		}
	}

}
