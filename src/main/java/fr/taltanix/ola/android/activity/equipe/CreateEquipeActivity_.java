/*
 * Subclass of EquipeCreationActivity that sets up its services, binds its views and is started by
 * intent, using the AndroidAnnotations runtime. onCreate fills the services and the blason extra
 * before the base onCreate runs, then inflates the layout. Each setContentView call then fires
 * onViewChanged, which looks up the root view, the charter text and the name field. submitTeam is
 * moved onto a background thread, and the nested builder puts the blason into the intent that
 * starts this screen.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.dto.custo.CustoBlason;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateEquipeActivity_
    extends EquipeCreationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it, so each content change
     * rebinds the view fields here.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this instance's notifier only while the base is created, so listeners registered
        // in that span, this one included, attach to it; the previous notifier is put back right
        // after.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);

        // Runs after the notifier is restored; the overridden setContentView then fires
        // onViewChanged through this instance's notifier.
        setContentView(R.layout.activity_create_equipe);
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // These fields are set before super.onCreate, so the base onCreate can already use the
        // helpers, the store, the bus, the client and the blason.
        this.progressHelper = SingletonMessageHelper.getInstance(this);
        this.profileStore = ProfileCacheSingleton.getInstance(this);
        this.eventBus = MainThreadBus.getInstance(this);
        this.equipeService = new ProfileApiClient(this);

        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads rebind the view fields after the layout changes, so no way of
        // setting content skips the binding.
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

    public static CreateEquipeIntentBuilder intentBuilder(Context context) {
        return (new CreateEquipeIntentBuilder(context));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the framework does not call onBackPressed by itself
        if ((((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0))) {
            // A repeat count of zero keeps a held key from calling onBackPressed more than once;
            // the event still goes on to the base handler.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.contentView  = finder.findViewById(R.id.equipeLayout);
        this.charteText  = ((TextView) finder.findViewById(R.id.charteText));
        this.nameInput  = ((EditText) finder.findViewById(R.id.equipeNameView));
        // Runs after the three lookups, and again on every later content change.
        scheduleCleanup();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if ((extras!= null)) {
            // The key check leaves blason unchanged when the extra is absent; the key matches the
            // one written by the builder's blason method.
            if (extras.containsKey("default_img_blason")) {
                this.blason = (CustoBlason) extras.getSerializable("default_img_blason");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Read again so that the extras of a replacement intent override the fields.
        readIntentExtras();
    }

    @Override
    public void submitTeam(final EditionEquipeDto team) {
        // The base submitTeam runs off the caller's thread and this method returns at once; any
        // Throwable goes to the default uncaught-exception handler instead of being lost in the
        // pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CreateEquipeActivity_.super.submitTeam(team);
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),_t);
                }
            }

        });
    }

    public static class CreateEquipeIntentBuilder
        extends ActivityIntentBuilder<CreateEquipeIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CreateEquipeIntentBuilder(Context context) {
            super(context, (CreateEquipeActivity_ .class));
        }

        /**
         * The launch path is picked in this order: support fragment, then framework fragment with
         * options, then activity through ActivityCompat. A context that is not an activity only
         * gets startActivity, so no result comes back. For example,
         * intentBuilder(activity).startForResult(3) takes the ActivityCompat branch.
         */
        @Override
        public void startForResult(int requestCode) {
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

        /**
         * Stores the blason as a Serializable extra under the key that readIntentExtras looks for,
         * and returns the builder for chaining.
         */
        public CreateEquipeActivity_.CreateEquipeIntentBuilder blason(CustoBlason blason) {
            return super.extra("default_img_blason", blason);
        }

    }

}
