/*
 * Base fragment that, in onCreate, takes the activity's MainThreadBus, the shared message helper
 * and the host's toolbarBackground view, then uses them through its lifecycle. onStart posts a
 * BackgroundEvent when a subclass supplies a non-zero resource id and points the message helper at
 * the current activity. replaceFragment swaps the frameActivity container and adds a back-stack
 * entry, and onDestroy unregisters from the bus only if registerBus was called. The toolbar
 * setters do nothing when the host layout has no toolbarBackground view.
 */
package fr.taltanix.ola.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.memory.MemoryUtils;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public abstract class BaseFragment extends Fragment {

    protected EventBusBase bus;
    protected MessageHelper messageUtil;
    private View toolbarBackground;
    /**
     * Set by registerBus so onDestroy unregisters only a fragment that was actually registered.
     */
    private boolean registered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = MainThreadBus.getInstance(getActivity());
        messageUtil = SingletonMessageHelper.getInstance(getActivity());
        // Looked up once from the host activity; null when its layout has no toolbarBackground id.
        toolbarBackground = getActivity().findViewById(R.id.toolbarBackground);
    }

    @Override
    public void onStart() {
        super.onStart();
        final int resId = getBackgroundResId();
        // Zero, the default from getBackgroundResId, means no window background change is
        // requested.
        if (resId != 0) {
            bus.post(new BackgroundEvent(resId, getActivity().getWindow()));
        }
        // Repointed on every start so dialogs and toasts from the shared helper use the activity
        // this fragment is now attached to.
        messageUtil.setContext(getActivity());
    }

    protected int getBackgroundResId() {
        return 0;
    }

    protected void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null);
    }

    /**
     * A null args keeps whatever arguments the fragment already has; any progress dialog is
     * dismissed before the swap.
     */
    protected void replaceFragment(Fragment fragment, Bundle args) {

        if (args != null) {
            fragment.setArguments(args);
        }

        messageUtil.hideProgress();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The host layout must contain a frameActivity container, or the transaction fails when it
        // executes.
        transaction.replace(R.id.frameActivity, fragment, "");
        transaction.addToBackStack((String) null);
        // Allowing state loss lets a replace run after onSaveInstanceState without an
        // IllegalStateException, but the change can be lost if the activity state is restored.
        transaction.commitAllowingStateLoss();
    }

    protected void registerBus() {
        registered = true;
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        if (registered) {
            bus.unregister(this);
        }
        super.onDestroy();
        MemoryUtils.collectGarbage();
    }

    public void setToolbarBackgroundAlpha(final float alpha) {
        if (toolbarBackground != null) {
            toolbarBackground.setAlpha(alpha);
        }
    }

    /**
     * @param color l'id d'un dessin
     */
    public void setToolbarBackgroundColor(int color) {
        if (toolbarBackground != null) {
            toolbarBackground.setBackgroundResource(color);
        }
    }

    /**
     * Assumes the host is a BaseAppCompatActivity; any other host makes this cast throw
     * ClassCastException.
     */
    public void trackEvent(int actionId, String label) {
        ((BaseAppCompatActivity) getActivity()).getA4S().trackEvent(actionId, label);
    }
}
