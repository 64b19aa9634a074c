/*
 * Runs the profile edit screen on top of ProfileEditBaseActivity: it supplies the base class's
 * collaborators, binds its view fields and click handlers, and moves work between threads.
 * onCreate runs init_ under a private view notifier and then sets the layout, which fires
 * onViewChanged to bind the views and finally call setupScreen. saveProfile, unsubscribe and
 * changePassword run the inherited blocking API calls on BackgroundExecutor. fillForm,
 * onProfileSaved and onPasswordUpdated, which are called afterwards, are reposted to the main
 * thread. The nested IntentBuilder starts this activity from a support fragment.
 */
package fr.taltanix.ola.android.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.user.UserApiClient;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.cache2.UserCacheSingleton;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

// @formatter:off
public final class ProfilEditActivity_
    extends ProfileEditBaseActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Holds the listener registered in init_. It is notified each time one of the setContentView
     * overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so Runnables posted from background tasks touch views on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first is what lets the static registration in init_ land on
        // it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // the listener is already held by onViewChangedNotifier_.
        setContentView(R.layout.activity_profil_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned before super.onCreate and before any view is bound, so
        // setupScreen can already use navigator, messenger, userRepository and the caches.
        sessionStore = ContextSessionPreferences.create(this);
        navigator = MainThreadBus.getInstance(this);
        userProvider = UserCacheSingleton.getInstance(this);
        messenger = SingletonMessageHelper.getInstance(this);
        profileStore = ProfileCacheSingleton.getInstance(this);
        userRepository = new UserApiClient(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfilEditActivity_.IntentBuilder intent(Fragment fragment) {
        return new ProfilEditActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The platform only dispatches onBackPressed from API level 5. On older devices the first
        // back key press is routed there by hand, and repeats with a count above zero fall through
        // to the default handling.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content; an id absent from the layout
        // leaves that field null.
        postalCodeField = ((EditText) hasViews.findViewById(R.id.profil_cp));
        toolbarTitle = ((TextView) hasViews.findViewById(R.id.backToolbarText));
        streetNumberField = ((EditText) hasViews.findViewById(R.id.profil_numero));
        birthDateField = ((EditText) hasViews.findViewById(R.id.profil_date_naissance));
        firstNameField = ((EditText) hasViews.findViewById(R.id.profil_prenom));
        toolbarLogo = ((ImageView) hasViews.findViewById(R.id.backToolbarLogo));
        phoneField = ((EditText) hasViews.findViewById(R.id.profil_tel));
        backButton = ((LinearLayout) hasViews.findViewById(R.id.backButton));
        unsubscribeView = ((TextView) hasViews.findViewById(R.id.profil_unsubscribe));
        cityField = ((EditText) hasViews.findViewById(R.id.profil_ville));
        emailField = ((EditText) hasViews.findViewById(R.id.profil_email));
        streetField = ((EditText) hasViews.findViewById(R.id.profil_rue));
        lastNameField = ((EditText) hasViews.findViewById(R.id.profil_nom));
        cnilView = ((TextView) hasViews.findViewById(R.id.editProfil_cnil));
        // A tap can both focus the field and click it, so both listeners may ask for the picker.
        // showDatePicker in the base class keeps a single dialog open.
        if (birthDateField!= null) {
            birthDateField.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilEditActivity_.this.onBirthDateClicked();
                }
            }
            );
            birthDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean focus) {
                    ProfilEditActivity_.this.onBirthDateFocusChanged(view, focus);
                }
            }
            );
        }
        View view_profil_save = hasViews.findViewById(R.id.profil_save);
        if (view_profil_save!= null) {
            view_profil_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilEditActivity_.this.onSaveClicked();
                }
            }
            );
        }
        if (unsubscribeView!= null) {
            unsubscribeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilEditActivity_.this.onUnsubscribeClicked();
                }
            }
            );
        }
        View view_profil_password = hasViews.findViewById(R.id.profil_password);
        if (view_profil_password!= null) {
            view_profil_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilEditActivity_.this.onChangePasswordClicked();
                }
            }
            );
        }
        // Runs last because it dereferences the view fields bound above.
        setupScreen();
    }

    @Override
    public void onPasswordUpdated(final AlertDialog dialog) {
        // Posted rather than called directly because changePassword calls it from a background
        // task, and dismissing the dialog and showing the toast belong on the UI thread.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ProfilEditActivity_.super.onPasswordUpdated(dialog);
            }
        }
        );
    }

    @Override
    public void fillForm(final UserDto user) {
        // Posting makes the setText calls in the base fillForm run on the UI thread, whatever
        // thread the user cache callback arrives on.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ProfilEditActivity_.super.fillForm(user);
            }
        }
        );
    }

    @Override
    public void onProfileSaved() {
        // The base saveProfile calls this from its background task, so the confirmation dialog is
        // built on the UI thread instead.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ProfilEditActivity_.super.onProfileSaved();
            }
        }
        );
    }

    @Override
    public void saveProfile(final UserDto user) {
        // The inherited method performs a blocking API call. It runs on BackgroundExecutor with no
        // delay, and the click handler returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilEditActivity_.super.saveProfile(user);
                } catch (Throwable e) {
                    // Any throwable from the task is handed to the default uncaught exception
                    // handler along with the worker thread, so it is not swallowed by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void unsubscribe() {
        // Uses the same pattern as saveProfile: the account deletion call runs off the UI thread,
        // and the base method reports its outcome.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilEditActivity_.super.unsubscribe();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void changePassword(final AlertDialog dialog, final ChangementMdpDto changementMdpDto) {
        // The dialog reference travels into the task so that, on success, onPasswordUpdated can
        // dismiss it back on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfilEditActivity_.super.changePassword(dialog, changementMdpDto);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds an Intent for this activity from a support fragment, so that the fragment rather than
     * its activity receives the result.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ProfilEditActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        /**
         * The fragment's activity becomes the intent's context, so the fragment should be attached
         * when the builder is created.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ProfilEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes precedence, and its startActivityForResult call here passes
            // no options bundle. Without a fragment, an Activity context gets a start that returns
            // a result, and any other context gets a plain start that ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
