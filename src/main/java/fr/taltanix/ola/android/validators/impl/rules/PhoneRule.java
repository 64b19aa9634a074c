/*
 * Validates a phone string by normalizing it with PhoneUtils and then checking its length and
 * leading digits.
 */
package fr.taltanix.ola.android.validators.impl.rules;

import lib.text.utils.PhoneUtils;

import com.mobsandgeeks.saripaar.AnnotationRule;

import fr.taltanix.ola.android.validators.impl.annotations.Phone;

public class PhoneRule extends AnnotationRule<Phone, String> {

	protected PhoneRule(final Phone annotation) {
		super(annotation);
	}

	@Override
	public boolean isValid(final String phonenumber)
	{
		// A null value counts as valid here.
		if (phonenumber==null){
			return true;
		}
		else{
			final String normalized = PhoneUtils.normalize(phonenumber);
			// A normalized 0612345678 passes, 0812345678 fails on its prefix, and a 9-character
			// value fails on length.
			if (PhoneUtils.startsWith(normalized, "08") ||
			    PhoneUtils.startsWith(normalized, "00") ||
			    normalized.length() != 10){
				return false;
			}
			else{
				return true;
			}
		}
	}

}
