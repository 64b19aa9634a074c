/*
 * Accepts a non-null Date only if it falls before a cutoff set eighteen years and one day before
 * construction.
 */
package fr.taltanix.ola.android.validators.impl.rules;

import com.mobsandgeeks.saripaar.AnnotationRule;

import fr.taltanix.ola.android.validators.impl.annotations.Majeur;

import java.util.Calendar;
import java.util.Date;

public class MajeurRule extends AnnotationRule<Majeur, Date> {

	private final Calendar	calendar	= Calendar.getInstance();


	protected MajeurRule(final Majeur annotation) {
		super(annotation);

		// The cutoff is computed once, and a birth date exactly eighteen years before today falls
		// after it and fails.
		this.calendar.add(Calendar.YEAR, -18);
		this.calendar.add(Calendar.DAY_OF_MONTH, -1);
	}

	@Override
	public boolean isValid(final Date date)
	{
		return (date!=null && calendar.getTime().after(date));
	}

}
