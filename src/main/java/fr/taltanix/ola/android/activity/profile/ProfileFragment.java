package fr.taltanix.ola.android.activity.profile;

import android.support.v4.app.Fragment;

/**
 * Base class for fragments hosted by {@link ProfileActivity}
 *
 */
public class ProfileFragment
    extends Fragment
{

    /**
     * Notifies the parent {@link ProfileActivity} to close the overlay
     */
    public void notifyHostActivity() {
        // The host must be a ProfileActivity or the cast throws. When detached, getActivity() is
        // null and the call throws.
        ProfileActivity profileActivity = (ProfileActivity) getActivity();
        profileActivity.closeGainsOverlay();
    }

}
