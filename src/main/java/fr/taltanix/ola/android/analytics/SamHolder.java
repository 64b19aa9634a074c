/*
 * Holds one shared SessionTracker in a public static field.
 */
package fr.taltanix.ola.android.analytics;

import com.dorvarix.SessionTracker;

public class SamHolder {

	public static SessionTracker dorvaRix;

}
