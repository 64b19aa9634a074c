package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.jeux.JeuInstructionsBaseFragment;
import fr.taltanix.ola.android.activity.jeux.JeuNoticeFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.bundle.BundleUtils;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

import java.io.File;

/**
 * Activit&eacute; de capture du param&egrave;tre image
 */
public class PhotoCaptureActivity extends BaseAppCompatActivity {

    // toolbar
    protected Toolbar toolbar;

    // bouton back
    protected LinearLayout backButton;

    // le view pager
    protected NonSwipeableViewPager viewPager;

    // conteneur des boutons
    protected LinearLayout controlsLayout;

    // le container dans l'affichage de la notice
    protected RelativeLayout fragmentContainer;

    // le texte titre
    protected TextView titleView;

    // la session
    protected EventBusBase userSession;

    // le jeu
    protected JeuDetailleDto game;

    // le défi
    protected DefiDto challenge;

    // le fragment de capture
    private CaptationRecordFragment cameraFragment;

    // le fragment de pr&eacute;visualisation
    private CaptationPlaybackFragment reviewFragment;

    // le fragment d'informations d'un jeu
    private JeuInstructionsBaseFragment gameFragment;

    // la transaction en cours
    private FragmentTransaction fragmentTransaction;

    // chemin absolu
    protected String photoPath;

    // nom fichier
    protected String photoName;

    // indique si on est en review ou pas
    private boolean isReviewing = false;

    // swipe back autorisé
    private boolean canSwipeBack = true;


    /**
     * Initialisation de la vue
     */
    public void scheduleCleanup() {
        // modifie le fond
        userSession.post(new BackgroundEvent(R.drawable.bg_profil, getWindow()));

        // on masque le titre
        titleView.setVisibility(View.INVISIBLE);

        // click sur le bouton retour
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // view pager caméra
        cameraFragment = new CaptationPreviewFragment();
        // The duration in seconds comes from the tutorial, so challenge.getTutoriel() must be
        // non-null.
        Bundle cameraArguments = new Bundle();
        cameraArguments.putInt("captationDuree", challenge.getTutoriel().getTempsMax());
        cameraFragment.setArguments(cameraArguments);

        // view pager review
        reviewFragment = new CaptationVisualisationFragment();
        // The review page receives the challenge under "defi" and the game under "jeu".
        Bundle reviewArguments = BundleUtils.createBundle("defi", challenge);
        reviewArguments.putSerializable("jeu", game);
        reviewFragment.setArguments(reviewArguments);

        // init de l'adaptateur du view pager
        final Fragment[] pages = new Fragment[]{cameraFragment, reviewFragment};
        // Page order: 0 is the camera and 1 is the review, matching showCamera and showReview.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the adapter hands back the restored pages, which the fields follow.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    cameraFragment = (CaptationRecordFragment) item;
                } else {
                    reviewFragment = (CaptationPlaybackFragment) item;
                }
                return item;
            }
        });

        // fragment notice
        gameFragment = new JeuNoticeFragment();
        // onAttach is called directly with this activity. The notice fragment is placed in a
        // transaction only in showGameDetails.
        gameFragment.onAttach(this);
    }


    /**
     *  Gestion du backpressed
     */
    @Override
    public void onBackPressed() {
        // isReviewing is true while the game notice is shown, not the review page. Back closes the
        // notice first.
        if (isReviewing) {
            fragmentContainer.setVisibility(View.GONE);
            isReviewing = false;
            // Starts a new transaction to close the notice shown by showGameDetails.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(gameFragment);
            fragmentTransaction.hide(gameFragment);
            fragmentTransaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        else {
            // si action 'swipable' -> on laisse le soin au ui lifecycle de faire le back
            if (canSwipeBack) {
                // On the camera page, back leaves the activity.
                super.onBackPressed();
            }
            else {
                // retour vers l'objectif
                showCamera();
            }
        }
    }


    /**
     * Affiche la notice du jeu
     */
    public void showGameDetails() {
        // The guard keeps a second call from replacing the notice again.
        if (!isReviewing) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, gameFragment);
            fragmentTransaction.commit();
            fragmentContainer.setVisibility(View.VISIBLE);
            // Called after the transaction is issued and the container is made visible.
            gameFragment.afficherJeu(game);
            isReviewing = true;
        }
    }


    /**
     * Affiche l'objectif
     */
    public void showCamera() {
        viewPager.setCurrentItem(0, true);
        canSwipeBack = true;
        // Going back to the camera discards the last photo, so a new one must be taken.
        deletePhotoFile();
    }


    /**
     * Affiche la pr&eacute;visulalisation
     */
    public void showReview() {
        // Review content is loaded before the page switch.
        reviewFragment.loadVideo();
        viewPager.setCurrentItem(1, true);
        canSwipeBack = false;
    }


    /**
     * Effacer le fichier photo s'il existe
     */
    public void deletePhotoFile() {
        if (photoPath != null) {
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                photoFile.delete();
                // releaseVideo runs only when a file existed and delete was attempted.
                reviewFragment.releaseVideo();
            }
        }
    }


    /**
     * Termine l'activit&eacute;
     */
    public void finishCaptation() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Getters & setters
     */

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

}
