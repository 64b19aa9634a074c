/*
 * Runs pending finalizers, then requests garbage collection twice.
 */
package fr.taltanix.ola.android.memory;

public final class MemoryUtils {

	public static void collectGarbage() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}
}
