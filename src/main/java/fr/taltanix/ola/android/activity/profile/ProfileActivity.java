/*
 * Hosts the profile screen. scheduleCleanup records an analytics event when the cached profile is
 * known, then places a ProfileViewFragment in the main frame. The gains overlay methods reuse the
 * FragmentManager that scheduleCleanup stored, so scheduleCleanup must run before either of them.
 */
package fr.taltanix.ola.android.activity.profile;

import android.support.v4.app.FragmentManager;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.gains.GainsFragment;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

public class ProfileActivity extends BaseAppCompatActivity {

	private FragmentManager fragmentManager;

	ProfileCache userSession;

	/**
	 * Index of the tab the profile fragment shows first; it is read once when the pager is set up,
	 * and 0 selects the profile details tab.
	 */
	protected int selectedTab = 0;

	public void scheduleCleanup() {
		if (userSession.getProfile() != null) {
			ContextAnalyticsTracker.getInstance(this).trackTask("7",
					"fiche_joueur::profil_" + userSession.getProfile().getId());
		}
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.frameActivity, new ProfileViewFragment(), "PROFIL").commit();
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Fills two overlay containers in a single transaction, tagged so that closeGainsOverlay can
	 * find and remove both later.
	 */
	public void openGainsOverlay() {
		fragmentManager.beginTransaction()
				.replace(R.id.overlay, new GainsFragment(), "OVERLAY_GAINS")
				.replace(R.id.overlay_action, new OverlayActionFragment(), "OVERLAY_GAINS_ACTION")
				.commit();
	}

	public void closeGainsOverlay() {
		fragmentManager.beginTransaction()
				.remove(fragmentManager.findFragmentByTag("OVERLAY_GAINS"))
				.remove(fragmentManager.findFragmentByTag("OVERLAY_GAINS_ACTION"))
				.commit();
	}

}
