/*
 * Decodes bytes to a String using the platform default charset.
 */
package fr.taltanix.ola.android.text;

import java.io.IOException;

public final class ByteUtils {

	public static String bytesToString(final byte[] bytes) throws IOException {
		return new String(bytes);
	}
	
}
