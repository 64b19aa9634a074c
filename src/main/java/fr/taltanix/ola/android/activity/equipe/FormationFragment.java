/*
 * Draws the team formation as eleven player views on a FrameLayout stage, using reference
 * coordinates on a 1600-unit height scaled to the space available. restoreScrollPosition derives
 * the scale and player size from the screen height, the scroll holder's height and the toolbar
 * height. updateSpacerHeight places the views with those values, so it must run afterwards to get
 * non-zero sizes. onCompositionLoaded stores the player list and rebuilds the stage. A tap on a
 * player view posts a PlayerSelectedEvent with that slot's player.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.team.PlayerSelectedEvent;
import fr.taltanix.ola.android.components.equipe.JoueurEquipeView;
import fr.taltanix.ola.android.components.equipe.PosteJoueur;
import fr.taltanix.ola.android.components.scroll.PageScrollController;
import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.JoueurEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.List;

public class FormationFragment extends ScrollSyncFragment implements View.OnClickListener {

    /**
     * Assigned outside this class, for example by CompositionFragment's onViewChanged; it is used
     * without a null check.
     */
    FrameLayout layout_stade;

    EventBusBase eventBus;

    private List<JoueurEquipeDto> joueurs;

    private int dimension;

    private int heightScreen;

    /**
     * Static, so every instance shares the last computed value; 0.15 applies until
     * restoreScrollPosition first runs.
     */
    public static float scale = 0.15f;

    public void restoreScrollPosition() {

        // Without a scroll holder nothing is sized, and dimension stays 0, giving zero-sized
        // player views.
        if(scrollHolder != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            int heightOffScreen = (scrollHolder.getViewHeight());

            // Requires the hosting activity to contain a view with id backToolbar.
            View toolbar = getActivity().findViewById(R.id.backToolbar);

            int heightToolbar = toolbar.getMeasuredHeight();
            heightScreen = displayMetrics.heightPixels;

            // Stage height is the screen height minus the holder's height, the toolbar height and
            // a fixed 130 px. For example, 1920 − 300 − 168 − 130 = 1322 px gives a scale of
            // 1322/1600 ≈ 0.826 and a player size of round(280 × 0.826) = 231 px.
            int panelAdjustHeight = heightScreen - heightOffScreen;

            heightScreen = panelAdjustHeight - heightToolbar - 130;

            scale = heightScreen / 1600.f;

            dimension = Math.round(280 * scale);


            //setup des layoutparams sur la hauteur du panneu de formation
            ViewGroup.LayoutParams params = layout_stade.getLayoutParams();
            // Matching the stage to the computed height lets reference coordinates up to 1600 fit
            // on it.
            params.height = heightScreen;
            layout_stade.requestLayout();
        }
    }

    public void onCompositionLoaded(RestResponse<CompositionEquipeDto> composition) {
        // On failure the existing player views stay as they were and only a toast is shown.
        if (ResponseUtils.isOk(composition)) {
            joueurs = composition.getBody().getJoueurs();
            updateSpacerHeight();
        } else {
            Toast.makeText(getActivity(), "Erreur de chargement de la composition d'équipe", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindScrollHolder(PageScrollController scrollController) {
        super.bindScrollHolder(scrollController);
    }

    public void updateSpacerHeight() {
        // Clears previous views so repeated loads do not stack duplicate players.
        layout_stade.removeAllViews();

        // attaquants............................................
        JoueurEquipeView gardien3 = createPlayerView(PosteJoueur.ATTAQUANT, 10);
        layout_stade.addView(gardien3, positionParams(50, 90));
        gardien3.setJoueur(getPlayerAt(10));

        JoueurEquipeView gardien4 = createPlayerView(PosteJoueur.ATTAQUANT, 9);
        layout_stade.addView(gardien4, positionParams(875, 90));
        gardien4.setJoueur(getPlayerAt(9));

        // milieux...............................................
        JoueurEquipeView gardien6 = createPlayerView(PosteJoueur.MILIEU, 8);
        layout_stade.addView(gardien6, positionParams(50, 480));
        gardien6.setJoueur(getPlayerAt(8));

        JoueurEquipeView gardien7 = createPlayerView(PosteJoueur.MILIEU, 7);
        layout_stade.addView(gardien7, positionParams(875, 480));
        gardien7.setJoueur(getPlayerAt(7));

        JoueurEquipeView gardien8 = createPlayerView(PosteJoueur.MILIEU, 6);
        // Centred horizontally, so only the top margin is scaled.
        layout_stade.addView(gardien8, centeredParams(630));
        gardien8.setJoueur(getPlayerAt(6));

        // defenseur.............................................
        JoueurEquipeView gardien9 = createPlayerView(PosteJoueur.DEFENSEUR, 5);
        layout_stade.addView(gardien9, positionParams(10, 825));
        gardien9.setJoueur(getPlayerAt(5));

        JoueurEquipeView gardien10 = createPlayerView(PosteJoueur.DEFENSEUR, 4);
        layout_stade.addView(gardien10, positionParams(920, 825));
        gardien10.setJoueur(getPlayerAt(4));

        JoueurEquipeView gardien11 = createPlayerView(PosteJoueur.DEFENSEUR, 3);
        layout_stade.addView(gardien11, positionParams(190, 1080));
        gardien11.setJoueur(getPlayerAt(3));

        JoueurEquipeView gardien12 = createPlayerView(PosteJoueur.DEFENSEUR, 2);
        layout_stade.addView(gardien12, positionParams(750, 1080));
        gardien12.setJoueur(getPlayerAt(2));

        // gardien
        JoueurEquipeView gardien1 = createPlayerView(PosteJoueur.GARDIEN, 1);
        layout_stade.addView(gardien1, centeredParams(1300));
        gardien1.setJoueur(getPlayerAt(1));

        // capitaine
        JoueurEquipeView gardien = createPlayerView(PosteJoueur.CAPITAINE,0);

        layout_stade.addView(gardien, centeredParams(213));
        // The captain's view is 20 px wider and taller than the others; the change is made after
        // addView and takes effect on the next layout pass.
        gardien.getLayoutParams().height = dimension+20;
        gardien.getLayoutParams().width = dimension+20;
        gardien.setJoueur(getPlayerAt(0));
    }

    public JoueurEquipeView createPlayerView(PosteJoueur poste,int index) {
        JoueurEquipeView view = new JoueurEquipeView(this,poste,index);
        view.setOnClickListener(this);
        return view;
    }

    public JoueurEquipeDto getPlayerAt(int poste) {
        // A missing list or an index past its end yields null, leaving the slot empty instead of
        // throwing.
        return (joueurs == null || joueurs.size() <= poste) ? null : joueurs.get(poste);
    }

    private FrameLayout.LayoutParams positionParams(int left, int top) {
        // Square player view of side dimension; both margins are reference values multiplied by
        // scale and rounded.
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(dimension, dimension);
        result.leftMargin = Math.round(left * scale);
        result.topMargin = Math.round(top * scale);
        return result;
    }

    private FrameLayout.LayoutParams centeredParams(int top) {
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(dimension, dimension);
        result.gravity = Gravity.CENTER_HORIZONTAL;
        result.topMargin = Math.round(top * scale);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only player views are handled; their player, possibly null, is posted, and the
        // subscriber decides what opens.
        if (v instanceof JoueurEquipeView) {
            JoueurEquipeView joueurView = (JoueurEquipeView)v;
            JoueurEquipeDto joueurDto = joueurView.getJoueur();
            eventBus.post(new PlayerSelectedEvent(joueurDto));
        }
    }

}
