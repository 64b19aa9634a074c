/*
 * Runs the beneficiary form screen on top of GainFormActivity. onCreate swaps in this activity's
 * binder and calls setUpForm, which registers the listener, assigns the cache, message, user, bus
 * and service dependencies, reads the gain from the intent and shows progress. super.onCreate
 * follows, then setContentView, whose override has the binder call onViewChanged. That callback
 * fills the widget fields, hooks the save button and both birth date fields, then calls setupView.
 * fillFromUser and onSubmitResult are posted to the main thread, and submitBeneficiaires passes
 * through a background task before returning to it.
 */
package fr.taltanix.ola.android.activity.gains;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.cache2.GainsCacheSingleton;
import fr.taltanix.ola.android.cache2.UserCacheSingleton;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.gains.GainsServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormulaireBeneficiairesActivity_
        extends GainFormActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in setUpForm; all three setContentView overloads notify it
     * after the content is set.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so posted superclass calls run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle state) {
        // Make this activity's notifier current while the superclass is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.binder);
        // Runs before super.onCreate, so the dependencies and gain are in place when the
        // superclass onCreate runs.
        this.setUpForm(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Called after the previous notifier is restored; this is harmless because the override
        // notifies this.binder directly.
        setContentView(R.layout.activity_beneficiaires_form);
    }

    private void setUpForm(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Each dependency is obtained with this activity as context; the service is a fresh
        // instance per onCreate, the others come from getInstance calls.
        this.gainsRepository = GainsCacheSingleton.getInstance(this);
        this.dialogHelper = SingletonMessageHelper.getInstance(this);
        this.userProvider = UserCacheSingleton.getInstance(this);
        this.eventDispatcher = MainThreadBus.getInstance(this);
        this.gainService = new GainsServiceImpl(this);
        // Reads the gain extra from the launching intent.
        this.clearFields();
        // Called before any content view exists.
        this.showProgress();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the superclass call means widget fields are rebound every time the
        // content is replaced, by any of the three overloads.
        super.setContentView(layoutResID);
        this.binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On old platform versions the back key is forwarded to onBackPressed here
        if(SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        // The superclass still receives the key, including when onBackPressed was just called
        // above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup is null when the id is absent from the layout, and a cast fails with
        // ClassCastException if the view has another type.
        this.postalCode = (EditText)finder.findViewById(R.id.beneficiaire1_cp);
        this.email = (EditText)finder.findViewById(R.id.beneficiaire1_email);
        this.civiliteGroup2 = (RadioGroup)finder.findViewById(R.id.beneficiaire2_civ);
        this.beneficiaryInfoLabel = (TextView)finder.findViewById(R.id.backToolbarText);
        this.phone2 = (EditText)finder.findViewById(R.id.beneficiaire2_tel);
        this.reglementText = (TextView)finder.findViewById(R.id.charteText);
        this.prenom2 = (EditText)finder.findViewById(R.id.beneficiaire2_prenom);
        this.numeroRue2 = (EditText)finder.findViewById(R.id.beneficiaire2_numero);
        this.nom2 = (EditText)finder.findViewById(R.id.beneficiaire2_nom);
        this.rue2 = (EditText)finder.findViewById(R.id.beneficiaire2_rue);
        this.hintLabel = (TextView)finder.findViewById(R.id.gainTexteFdR);
        this.nomLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_nom_container);
        this.rue = (EditText)finder.findViewById(R.id.beneficiaire1_rue);
        this.phone = (EditText)finder.findViewById(R.id.beneficiaire1_tel);
        this.birthDateLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_dateNaissande_container);
        this.phoneLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_numtel_container);
        this.city = (EditText)finder.findViewById(R.id.beneficiaire1_ville);
        this.city2 = (EditText)finder.findViewById(R.id.beneficiaire2_ville);
        this.numeroRue = (EditText)finder.findViewById(R.id.beneficiaire1_numero);
        this.email2 = (EditText)finder.findViewById(R.id.beneficiaire2_email);
        this.postalCode2 = (EditText)finder.findViewById(R.id.beneficiaire2_cp);
        this.gainTitleText = (TextView)finder.findViewById(R.id.gainTitre);
        this.numeroRueLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_numero_container);
        this.birthDate2 = (EditText)finder.findViewById(R.id.beneficiaire2_dateNaissance);
        this.backButtonLayout = (LinearLayout)finder.findViewById(R.id.backButton);
        this.headerImage = (ImageView)finder.findViewById(R.id.backToolbarLogo);
        this.sameAsSelfCheckBox = (CheckBox)finder.findViewById(R.id.beneficiaireBoxMe);
        this.postalCodeLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_cp_container);
        this.prenom = (EditText)finder.findViewById(R.id.beneficiaire1_prenom);
        this.cityLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_ville_container);
        this.nom = (EditText)finder.findViewById(R.id.beneficiaire1_nom);
        this.prenomLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_prenom_container);
        this.rueLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_rue_container);
        this.civiliteGroup1 = (RadioGroup)finder.findViewById(R.id.beneficiaire1_civ);
        this.birthDate = (EditText)finder.findViewById(R.id.beneficiaire1_dateNaissance);
        this.emailLayout = (LinearLayout)finder.findViewById(R.id.beneficiaire1_email_container);
        this.descriptionText = (TextView)finder.findViewById(R.id.gainTexte);
        this.beneficiaryTitle = (TextView)finder.findViewById(R.id.beneficiaire1_titre);
        this.beneficiary2Layout = (LinearLayout)finder.findViewById(R.id.beneficiaire2Form);
        // The save listener is attached only when the layout has that button.
        View save = finder.findViewById(R.id.beneficiaire1_save);
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FormulaireBeneficiairesActivity_.this.submit();
                }
            });
        }

        // Both a click and a focus change route to birthDate2 overloads; the focus handler runs on
        // gaining and on losing focus, passing hasFocus to tell them apart.
        if (this.birthDate2 != null) {
            this.birthDate2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FormulaireBeneficiairesActivity_.this.birthDate2();
                }
            });
            this.birthDate2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    FormulaireBeneficiairesActivity_.this.birthDate2(view, hasFocus);
                }
            });
        }

        if (this.birthDate != null) {
            this.birthDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FormulaireBeneficiairesActivity_.this.birthDate1();
                }
            });
            this.birthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    FormulaireBeneficiairesActivity_.this.birthDate1(view, hasFocus);
                }
            });
        }

        // Runs last, after every field and listener has been set.
        this.setupView();
    }

    private void clearFields() {
        // getExtras is null when the intent carries no extras; without the gain key, the field
        // keeps its previous value.
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("gain")) {
            this.gain = (GainDto)data.getSerializable("gain");
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the gain from the new intent; an intent without the key leaves the earlier gain
        // in place.
        this.clearFields();
    }

    @Override
    public void fillFromUser(final UserDto user) {
        // Lets user data be delivered from any thread while the superclass fills the widgets on
        // the UI thread.
        this.mainHandler.post(new Runnable() {
            public void run() {
                FormulaireBeneficiairesActivity_.super.fillFromUser(user);
            }
        });
    }

    @Override
    public void submitBeneficiaires() {
        // Scheduled on a background task, then handed back to the main thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The background task only posts to the main handler, so the superclass
                    // submission itself runs on the UI thread.
                    FormulaireBeneficiairesActivity_.this.mainHandler.post(new Runnable() {
                        public void run() {
                            FormulaireBeneficiairesActivity_.super.submitBeneficiaires();
                        }
                    });
                } catch (Throwable e) {
                    // Any Throwable raised while posting is passed to the default uncaught
                    // exception handler on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void onSubmitResult(final SimpleResponse response) {
        // The response is handled on the UI thread, in order with other posted calls.
        this.mainHandler.post(new Runnable() {
            public void run() {
                FormulaireBeneficiairesActivity_.super.onSubmitResult(response);
            }
        });
    }
}
