/*
 * Lists the gains offered for a game's challenge and lets the user pick one before playing.
 * initViews must run after gainsList and toolbarView are set. It wires the adapter, a confirmation
 * dialog on tap, and a header with the challenge picto and number. showChallenge stores the game
 * and challenge, fills the header once it exists, and calls loadGains, which fetches the list from
 * gainService and passes a successful non-null body to showGains. Confirming a pick calls
 * launchGameActivity on the hosting GameDetailActivity with the chosen idTas; cancelling clears
 * the highlight.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.List;

public class GainSelectionFragment extends Fragment {

    protected JeuxService gainService;

    protected ListView gainsList;

    protected View toolbarView;

    protected ImageView pictoView;

    protected TextView numberView;


    private GainSelectionAdapter gainsAdapter;
    private JeuDetailleDto game;
    private DefiDto challenge;

    public void initViews() {
        gainsAdapter = new GainSelectionAdapter(getActivity());
        gainsList.setAdapter(gainsAdapter);
        gainsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Once a header view is added, the list reports a negative id for header rows, so
                // taps on the header stop here; otherwise the id is used as the index into the
                // adapter's items.
                if (arg3 < 0) {
                    return;
                }
                final GainSelfoot selection=(GainSelfoot)gainsAdapter.getItem((int) arg3);
                // The row is highlighted at once and stays so while the dialog is open.
                gainsAdapter.setSelectedId(selection.getIdTas());
                String description=gainsAdapter.describeGain(selection);
                AlertDialog.Builder f=new AlertDialog.Builder(getActivity(),R.style.DialogTheme);
                f.setTitle("Confirmation");
                f.setMessage(Html.fromHtml("Vous avez sélectionné le match :<br>" +
                        "<center><b>"+selection.getMatch()+"</b></center><br/>"+description));
                // The activity cast means confirmation only works when this fragment is hosted by
                // GameDetailActivity; game and challenge are the values last passed to
                // showChallenge.
                f.setPositiveButton(GainSelectionFragment.this.getString(R.string.confirmer), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((GameDetailActivity)getActivity()).launchGameActivity(game, challenge,selection.getIdTas());
                    }
                });
                f.setNegativeButton(GainSelectionFragment.this.getString(R.string.dialog_annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Passing null removes the highlight, since isSelected never matches a
                        // null id.
                        gainsAdapter.setSelectedId((Long) null); // remove selection
                    }
                });
                f.create().show();
            }
        });
        gainsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {

                // Show the toolbar once more than three items are visible
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs 100 ms after each scroll callback, using the count
                        // captured at that callback; the toolbar shows when more than three rows,
                        // header included, were visible, and hides otherwise.
                        toolbarView.setVisibility(visibleItemCount > 3 ? View.VISIBLE : View.INVISIBLE);
                    }
                }, 100);
            }
        });

        // list header with the challenge picto and number
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jeu_selection_header, null);
        // pictoView and numberView stay null until the header is inflated here, which is why
        // showChallenge tests pictoView before filling it.
        gainsList.addHeaderView(headerView);
        pictoView = (ImageView) headerView.findViewById(R.id.defiPicto);
        numberView = (TextView) headerView.findViewById(R.id.numeroDefi);

    }


    public void showChallenge(JeuDetailleDto game,DefiDto challenge){
        this.game=game;
        this.challenge=challenge;
        // With no picto view, or with a null game or challenge, only the fields are stored, but
        // the gains are still loaded.
        if(pictoView!=null && this.game!=null && this.challenge!=null) {
            Picasso.with(getActivity()).load(UrlBuilder.pictogramUrl(game.getPicto()))
                    .fit().centerInside()
                    .into(pictoView);
            numberView.setText(getString(R.string.jeu_defi_numero) + challenge.getNumero());
        }
        loadGains(game);
    }

    public void showGains(List<GainSelfoot> liste){gainsAdapter.setItems(liste);}

    public void loadGains(JeuDetailleDto game){

        RestResponse<List<GainSelfoot>> gains=gainService.getMatchs(game.getIdentifiant());
        // A failed response or one with no body leaves the current list unchanged.
        if(ResponseUtils.isOk(gains) && gains.getBody()!=null)
            showGains(gains.getBody());

    }
}
