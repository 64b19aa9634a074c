/*
 * Wiring subclass of the retailer registration form, in the androidannotations style. It creates
 * the user service, inflates the registration layout when the parent supplies no view, binds views
 * by id and moves submission onto a background thread. Order matters. onCreate registers this
 * fragment as a listener while its own notifier is current. onViewCreated then fires that
 * notifier, and onViewChanged fills the parent's fields and calls showCharte. rootView is the only
 * source for findViewById, and onDestroyView clears it.
 */
package fr.taltanix.ola.android.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.user.api.UserApiImpl;

public final class DetaillantRegistrationInjectedFragment extends DetaillantRegistrationFragment implements HasViews, OnViewChangedListener {
    /**
     * Each instance has a private notifier, so only this fragment's listener is told when this
     * fragment's views exist.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private View rootView;

    /**
     * {@link Fragment#onCreate(Bundle)}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration done in injectDependencies
        // lands on it. The previous notifier is put back after super.onCreate.
        final OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    /**
     * {@link HasViews#findViewById(int)}
     */
    @Override
    public View findViewById(final int resId) {
        // Gives null before onCreateView and after onDestroyView, so no lookup reaches a view that
        // has gone.
        return (rootView == null) ? null : rootView.findViewById(resId);
    }

    /**
     * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view takes precedence. The registration layout is inflated only when the
        // parent returns null, and it is not attached to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_login_detaillant, container, false);
        }
        return rootView;
    }

    /**
     * {@link Fragment#onDestroyView()}
     */
    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectDependencies(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is read during onCreate, so one UserApiImpl is built per fragment
        // instance.
        this.registrationService = new UserApiImpl(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Binding happens on each view creation, replacing any views bound earlier. An id absent
        // from the layout leaves its field null.
        this.acceptEmailCheckBox = (CheckBox) finder.findViewById(R.id.detaillantInfoFdj);
        this.confirmPasswordField = (EditText) finder.findViewById(R.id.detaillantConfirmPass);
        this.passwordField = (EditText) finder.findViewById(R.id.detaillantNouveauPass);
        this.emailField = (EditText) finder.findViewById(R.id.detaillantEmail);
        this.charteText = (TextView) finder.findViewById(R.id.charteText);
        final View view0 = (View) finder.findViewById(R.id.inscriptionDetaillantBtn);

        // The click handler is attached only if the button exists in the inflated layout.
        if (view0 != null) {
            view0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetaillantRegistrationInjectedFragment.this.onSubmitClicked();
                }
            });
        }

        // Runs last, after charteText is bound, so the links are applied each time the view is
        // created.
        this.showCharte();
    }

    @Override
    public void submitRegistration() {
        // Runs the parent's blocking submission on the androidannotations executor, with an empty
        // id and serial and no delay, so the click thread returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DetaillantRegistrationInjectedFragment.super.submitRegistration();
                } catch (Throwable t) {
                    // Any throwable is passed to the default uncaught-exception handler, so it
                    // does not vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
