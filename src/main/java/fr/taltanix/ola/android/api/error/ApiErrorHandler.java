package fr.taltanix.ola.android.api.error;

import a.a.a.b.c;
import a.b.c.i;

import android.util.Log;

public abstract class ApiErrorHandler implements c {

	/**
	 * Every error is logged first. Only a b_2 whose a() equals i.UNAUTHORIZED goes to
	 * handleHttpError, and that path returns early so handleError is not also called.
	 */
	@Override
	public void b(a.b.b.b_2 e) {
		Log.e("REST", "Error => " + e.getMessage(), e);
		if (e instanceof a.b.e.a.b_2) {
			a.b.e.a.b_2 exception = (a.b.e.a.b_2) e;
			if (i.UNAUTHORIZED.equals(exception.a())) {
				handleHttpError(exception);
				return;
			}
		}
		handleError(e);
	}

	/**
	 * Does nothing by default. Subclasses override it to react to errors that are not
	 * UNAUTHORIZED.
	 */
	protected void handleError(a.b.b.b_2 e) {

	}

	protected void handleHttpError(a.b.e.a.b_2 exception) {
		String body = exception.b();
		if (body != null && body.contains("grant_invalid")) {
		}
	}

}
