/*
 * Supplies Saripaar rules with a Date read from a TextView, and rejects text that DateUtils2 does
 * not accept.
 */
package fr.taltanix.ola.android.validators.impl.adapter;

import android.widget.TextView;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;

import fr.taltanix.ola.android.date.DateUtils2;

import java.util.Date;

public class TextViewDateAdapter implements ViewDataAdapter<TextView, Date> {

	@Override
	public Date getData(final TextView view)
	    throws ConversionException
	{
		final String dateText = view.getText().toString().trim();

		// Text that fails this check raises ConversionException, so parseDate only sees trimmed
		// text that isValidDate accepted.
		if (DateUtils2.isValidDate(dateText)==false){
			final String pattern = "Expected a date, but was %s";
			final String errorMessage = String.format(pattern, dateText);
			throw new ConversionException(errorMessage);

		}
		else{
			return DateUtils2.parseDate(dateText);
		}
	}
}
