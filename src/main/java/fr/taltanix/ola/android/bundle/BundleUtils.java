/*
 * Wraps one Serializable value in a new Bundle under the given key, for passing as arguments.
 */
package fr.taltanix.ola.android.bundle;

import android.os.Bundle;

import java.io.Serializable;

public final class BundleUtils {

    public static Bundle createBundle(String tag, Serializable object) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(tag, object);
        return arguments;
    }
}
