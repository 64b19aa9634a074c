/*
 * Subclass of InviterEquipeActivity that sets up the message helper and the team API, reads
 * invitation options from its intent, binds the blason views and the email field, and wires four
 * buttons to base actions. onCreate sets the fields and extras before the base onCreate, then
 * inflates the overlay layout. setContentView triggers onViewChanged, which ends with
 * displayBlason. Sending by email or through Facebook runs on a background executor, while
 * onInvitationResponse and shareGameRequest are posted to the main looper. The nested builder
 * writes the three extras under the keys that readIntentExtras reads.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverlayInvitationEquipe_
    extends InviterEquipeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the views are bound through it each time content is set.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Main-looper handler for the two methods that must run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers only around the base creation makes this instance's registration land
        // on injectionHelper.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);

        setContentView(R.layout.fragment_overlay_invitation_equipe);
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.messageDisplayer = SingletonMessageHelper.getInstance(this);
        this.equipeApi = new EquipeApiImpl(this);

        // Extras are read before scheduleCleanup and the base onCreate, so both see the intent's
        // values; no views are bound yet at this point.
        readIntentExtras();
        scheduleCleanup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds the views; every overload does the same.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public static OverlayInvitationEquipeIntentBuilder intentBuilder(Context context) {
        // The builder takes any Context, and how it starts the screen depends on that context; see
        // startForResult.
        return (new OverlayInvitationEquipeIntentBuilder(context));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the framework does not call onBackPressed by itself
        if ((((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The blason image, title, subtitle and email field are bound by id and stay null when
        // absent.
        this.blasonImage  = ((ImageView) finder.findViewById(R.id.blasonView));
        this.blasonLayout  = ((LinearLayout) finder.findViewById(R.id.overlayInvitTitleView));
        this.blasonMessage  = ((TextView) finder.findViewById(R.id.overlayInvitSubtitleView));
        this.emailInput  = ((EditText) finder.findViewById(R.id.emailInput));
        {
            // Each button is looked up in its own block and gets a listener only if found; the
            // view itself is not kept in a field.
            View view = ((View) finder.findViewById(R.id.overlay_action_quit));

            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The quit view calls closeScreen.
                        OverlayInvitationEquipe_.this.closeScreen();
                    }

                });
            }
        }
        {
            View view = ((View) finder.findViewById(R.id.sendBtn));

            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The send button calls inviteByEmail.
                        OverlayInvitationEquipe_.this.inviteByEmail();
                    }

                });
            }
        }
        {
            View view = ((View) finder.findViewById(R.id.pictoContact));

            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The contact icon calls inviteFromContacts.
                        OverlayInvitationEquipe_.this.inviteFromContacts();
                    }

                });
            }
        }
        {
            View view = ((View) finder.findViewById(R.id.facebookBtn));

            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The Facebook view calls inviteFromFacebook.
                        OverlayInvitationEquipe_.this.inviteFromFacebook();
                    }

                });
            }
        }
        // Runs last, after every view and listener is set, and again on any later content change.
        displayBlason();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if ((extras!= null)) {
            // Boolean extras are read only when present, so an absent key keeps the field's
            // current value. For example, an intent with isEditionEquipe true and no
            // isInvitationSeule sets blasonModified to true and leaves blasonDisabled unchanged.
            if (extras.containsKey("isInvitationSeule")) {
                this.blasonDisabled = extras.getBoolean("isInvitationSeule");
            }
            if (extras.containsKey("isEditionEquipe")) {
                this.blasonModified = extras.getBoolean("isEditionEquipe");
            }
            if (extras.containsKey("urlBlason")) {
                // blasonUrl gets whatever string the builder stored, null included.
                this.blasonUrl = extras.getString("urlBlason");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Replacement intents update the three options.
        readIntentExtras();
    }

    @Override
    public void onInvitationResponse(final SimpleResponse response) {
        // Posted to the UI thread, so a response can be delivered from any thread, including the
        // executor.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                OverlayInvitationEquipe_.super.onInvitationResponse(response);
            }

        });
    }

    @Override
    public void shareGameRequest() {
        // shareGameRequest also runs later on the UI thread, never inline.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                OverlayInvitationEquipe_.super.shareGameRequest();
            }

        });
    }

    @Override
    public void sendInvitation(final String email) {
        // The base sendInvitation runs on an executor thread and this method returns at once; any
        // Throwable is handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayInvitationEquipe_.super.sendInvitation(email);
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),_t);
                }
            }

        });
    }

    @Override
    public void sendFacebookInvitation(final String email) {
        // The Facebook variant takes the same path; its parameter, named email, is passed on
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OverlayInvitationEquipe_.super.sendFacebookInvitation(email);
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),_t);
                }
            }

        });
    }

    public static class OverlayInvitationEquipeIntentBuilder
        extends ActivityIntentBuilder<OverlayInvitationEquipeIntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OverlayInvitationEquipeIntentBuilder(Context context) {
            super(context, (OverlayInvitationEquipe_ .class));
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment with options, then
            // activity through ActivityCompat, and otherwise startActivity on a non-activity
            // context, where no result comes back. For example,
            // intentBuilder(activity).startForResult(2) takes the ActivityCompat branch.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public OverlayInvitationEquipe_.OverlayInvitationEquipeIntentBuilder invitationSeule(boolean invitationSeule) {
            // isInvitationSeule is read back into blasonDisabled, not into a field of the same
            // name.
            return super.extra("isInvitationSeule", invitationSeule);
        }

        public OverlayInvitationEquipe_.OverlayInvitationEquipeIntentBuilder editionEquipe(boolean editionEquipe) {
            // isEditionEquipe is read back into blasonModified.
            return super.extra("isEditionEquipe", editionEquipe);
        }

        public OverlayInvitationEquipe_.OverlayInvitationEquipeIntentBuilder urlBlason(String urlBlason) {
            // urlBlason fills blasonUrl.
            return super.extra("urlBlason", urlBlason);
        }

    }

}
