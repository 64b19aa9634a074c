/*
 * Subclass of JoueursEquipeCarrouselFragment, used as a started screen, that sets up the bus,
 * reads the touched player and the team info from its intent, and binds the card carrousel.
 * onCreate sets these fields before the base onCreate, then inflates the overlay layout, and
 * setContentView triggers onViewChanged. The nested builder writes the two extras under the keys
 * that readIntentExtras reads back.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.equipe.InformationsEquipeDto;
import fr.taltanix.ola.android.dto.equipe.JoueurEquipeDto;
import fr.taltanix.ola.android.bus.MainThreadBus;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverlayFichesJoueur_
    extends fr.taltanix.ola.android.activity . equipe . JoueursEquipeCarrouselFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that receives this instance's registration during creation.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the base creation runs under the swapped notifier; the previous one comes back
        // before inflation.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);

        setContentView(R.layout.fragment_overlay_fiches_joueur);
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The bus is assigned before super.onCreate, so the base creation can already use it.
        this.subscriptionManager = MainThreadBus.getInstance(this);

        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads rebind the carrousel after a content change.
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

    public static OverlayFichesJoueurIntentBuilder intentBuilder(Context context) {
        return (new OverlayFichesJoueurIntentBuilder(context));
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
        // This is null if the layout lacks fichesJoueur; scheduleCleanup is called after the
        // binding, on each content change.
        this.carrousel  = ((CarrouselCard) finder.findViewById(R.id.fichesJoueur));
        scheduleCleanup();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if ((extras!= null)) {
            // Each extra is read only if its key is present, so a missing one leaves its field as
            // it was. For example, an intent carrying just joueurTouched sets joueurSelectionne
            // and keeps equipe unchanged.
            if (extras.containsKey("joueurTouched")) {
                this.joueurSelectionne = ((JoueurEquipeDto) extras.getSerializable("joueurTouched"));
            }
            if (extras.containsKey("infosEquipe")) {
                this.equipe = ((InformationsEquipeDto) extras.getSerializable("infosEquipe"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // New intents refresh both fields through the same extra reading.
        readIntentExtras();
    }

    public static class OverlayFichesJoueurIntentBuilder
        extends ActivityIntentBuilder<OverlayFichesJoueurIntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public OverlayFichesJoueurIntentBuilder(Context context) {
            super(context, (OverlayFichesJoueur_ .class));
        }

        /**
         * Same order as the other builders: support fragment, framework fragment, activity through
         * ActivityCompat, and otherwise a plain start with no result.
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
         * The key joueurTouched pairs with the lookup in readIntentExtras; the DTO travels as a
         * Serializable.
         */
        public OverlayFichesJoueur_.OverlayFichesJoueurIntentBuilder joueurTouched(JoueurEquipeDto joueurTouched) {
            return super.extra("joueurTouched", joueurTouched);
        }

        /**
         * The parameter named equipe is stored under infosEquipe, the key that readIntentExtras
         * reads into the equipe field.
         */
        public OverlayFichesJoueur_.OverlayFichesJoueurIntentBuilder infosEquipe(InformationsEquipeDto equipe) {
            return super.extra("infosEquipe", equipe);
        }

    }

}
