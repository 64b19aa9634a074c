/*
 * Activity that binds the contact form and moves its work onto the right threads. onCreate
 * registers the activity on its own notifier, injects the message helper and API object, then sets
 * the layout; the setContentView overloads fire the notifier, so onViewChanged fills the form
 * fields, wires the send button to submitForm and calls setupViews. sendMessage runs the base send
 * on a background executor, and onMessageSent hands the base result handling back to the main
 * thread.
 */
package fr.taltanix.ola.android.activity.contact;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.base.BaseApiImpl;
import fr.taltanix.ola.android.components.BetterSpinner;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public final class ContactActivity_ extends ContactFormActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    /**
     * Main-thread handler used to bring the send result back from the background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectDependencies must run while binder is swapped in so the listener registration
        // attaches to it; the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(binder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after injection, so by the time onViewChanged calls setupViews the presenter and
        // progressHelper it uses are already assigned.
        setContentView(R.layout.activity_contact);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Assigned before attachPresenter because that method calls
        // progressHelper.setContext(this) and would fail on a null field.
        progressHelper = SingletonMessageHelper.getInstance(this);
        presenter = new BaseApiImpl(this);
        attachPresenter();
    }

    /**
     * Each overload notifies after the base call so the form fields are rebound however the
     * content is set.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling only differs on SDK levels below 5; the event is always passed on to
        // the base handler.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews views) {
        messageField = ((EditText) views.findViewById(R.id.contactBody));
        firstNameField = ((EditText) views.findViewById(R.id.contactFirstName));
        mrRadio = ((RadioButton) views.findViewById(R.id.contactCivMr));
        subjectSpinner = ((BetterSpinner) views.findViewById(R.id.contactObjet));
        mmeRadio = ((RadioButton) views.findViewById(R.id.contactCivMme));
        lastNameField = ((EditText) views.findViewById(R.id.contactLastName));
        confirmEmailField = ((EditText) views.findViewById(R.id.contactConfirmationEmail));
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        civilityGroup = ((RadioGroup) views.findViewById(R.id.contactCiv));
        titleText = ((TextView) views.findViewById(R.id.backToolbarText));
        charteText = ((TextView) views.findViewById(R.id.charteText));
        emailField = ((EditText) views.findViewById(R.id.contactEmail));
        civilityError = ((TextView) views.findViewById(R.id.contactCivError));
        // The send button may be missing from the layout, in which case the form has no submit
        // action.
        View viewById = views.findViewById(R.id.contactBtn);
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });
        }
        // Called last since it dereferences charteText, backButton, titleText, subjectSpinner,
        // civilityGroup, mmeRadio, mrRadio and presenter, all assigned above or in
        // injectDependencies.
        setupViews();
    }

    @Override
    public void onMessageSent(final SimpleResponse simpleResponse) {
        // The base handler hides progress, shows a toast and closes the screen, which must happen
        // on the main thread, while sendMessage reaches it from a background thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContactActivity_.super.onMessageSent(simpleResponse);
            }
        });
    }

    @Override
    public void sendMessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from the base send is handed to the default uncaught exception
                    // handler, so it is reported as on an ordinary thread instead of staying
                    // inside the executor.
                    ContactActivity_.super.sendMessage();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
