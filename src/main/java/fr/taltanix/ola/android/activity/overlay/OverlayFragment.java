/*
 * Fragment holding an event bus: attachPresenter registers it and openAction posts the close
 * event; presenter must be assigned first, or both throw NullPointerException.
 */
package fr.taltanix.ola.android.activity.overlay;

import android.support.v4.app.Fragment;

import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.OverlayActionFactory;

public class OverlayFragment extends Fragment {

    protected EventBusBase presenter;

    public void attachPresenter() {
        this.presenter.register(this);
    }

    public void openAction() {
        this.presenter.post(OverlayActionFactory.close());
    }

}
