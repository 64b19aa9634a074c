/*
 * Wiring subclass of the password-reset form. It creates a UserApiImpl in onCreate and inflates
 * the forgotten-password layout when the parent returns no view. After the view exists it binds
 * the email field and the reset button, then installs the error handler. sendPasswordReset is
 * overridden so that the parent's request runs on a background executor. Listener registration
 * happens in onCreate and notification in onViewCreated, and binding depends on that order.
 */
package fr.taltanix.ola.android.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.user.api.UserApiImpl;

public final class ForgottenPasswordInjectedFragment extends ForgottenPasswordFragment implements HasViews, OnViewChangedListener {
    /**
     * This instance's own notifier, which is made current only for the duration of onCreate.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private View rootView;

    /**
     * {@link Fragment#onCreate(Bundle)}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectDependencies must happen while injectionHelper is current.
        // Afterwards the previous notifier is put back so that other components are not affected.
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
        // Lookups go through rootView alone. Before the view exists or after it is destroyed they
        // give null.
        return (rootView == null) ? null : rootView.findViewById(resId);
    }

    /**
     * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fallback inflation of the reset layout, used when the parent supplies no view. The
        // layout is not attached to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_forgotten_password, container, false);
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
        // The service exists before any view is bound, so handleResetError in onViewChanged can
        // use it.
        this.passwordService = new UserApiImpl(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id leaves emailField null, and the email read in onResetRequested depends on
        // it.
        this.emailField = (EditText) finder.findViewById(R.id.email);
        final View view0 = (View) finder.findViewById(R.id.redefinePasswordBtn);

        // No listener is set when the layout lacks the reset button.
        if (view0 != null) {
            view0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForgottenPasswordInjectedFragment.this.onResetRequested();
                }
            });
        }

        // The error handler is installed once the view is bound, ahead of the first reset request.
        this.handleResetError();
    }

    @Override
    public void sendPasswordReset(final String email) {
        // The email is final, so the task can capture the value taken on the validation callback
        // and pass it to the parent on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ForgottenPasswordInjectedFragment.super.sendPasswordReset(email);
                } catch (Throwable t) {
                    // Any throwable from the request goes to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
