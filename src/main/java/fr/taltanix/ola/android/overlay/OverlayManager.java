/*
 * Listens on the main-thread event bus for OverlayActionFactory events and shows or removes the
 * overlay fragments through the fragment manager it was built with. registerOnce should be used
 * instead of the constructor, because each constructed manager registers itself and stays
 * subscribed.
 */
package fr.taltanix.ola.android.overlay;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.overlay.OverlayActionFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.fragment.OverlayActionFactory;

public class OverlayManager {

	private final EventBusBase eventBus;

	private final FragmentManager fragmentManager;

	private static OverlayManager current;

	public OverlayManager(final Context context, final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		this.eventBus = MainThreadBus.getInstance(context);
		this.eventBus.register(this);
	}
	
	/**
	 * Keeps one manager on the bus, on the newest activity's fragment manager: the manager of an
	 * earlier activity leaves the bus.
	 */
	public static void registerOnce(final Context context, final FragmentManager fragmentManager) {
		if (current != null) {
			current.eventBus.unregister(current);
		}
		current = new OverlayManager(context, fragmentManager);
	}

	@Subscribe
	public void onOverlayClosed(final OverlayActionFactory overlayActionFactory) {
		// Handles both opening and closing, despite the method's name. Any other action is
		// ignored.
		switch (overlayActionFactory.getAction()) {
		case OPEN:
			// A single transaction puts the requested fragment in the overlay container and a new
			// action fragment beside it. The tags let CLOSE find both fragments later.
			// commitAllowingStateLoss does not throw after the state is saved, but the change can
			// then be lost.
			fragmentManager
					.beginTransaction()
					.replace(R.id.overlay, overlayActionFactory.getFragment(), "OVERLAY")
					.replace(R.id.overlay_action, new OverlayActionFragment(), "OVERLAY_ACTION")
					.commitAllowingStateLoss();
			break;
		case CLOSE:
			// Removes both fragments by the tags OPEN gave them.
			fragmentManager
					.beginTransaction()
					.remove(fragmentManager.findFragmentByTag("OVERLAY"))
					.remove(fragmentManager.findFragmentByTag("OVERLAY_ACTION"))
					.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}
}
