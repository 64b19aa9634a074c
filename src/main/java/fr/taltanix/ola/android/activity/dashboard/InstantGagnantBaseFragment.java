/*
 * Fills a carousel with the TirageAuSortDto entries of the InstantGagnantDto passed in the values
 * argument and handles taking part in the current one. setupCarrousel needs tirageService,
 * messageUtil, bus and carrousel set beforehand: it registers on the bus, builds the adapter,
 * fills it with the current and past entries in their natural order, and installs an API error
 * handler that shows a toast. A click on a current entry's button shows progress and calls
 * participate, whose response goes to onParticipationResponse, which hides progress, shows any
 * error, or confirms and posts an overlay-close action.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.springframework.core.NestedRuntimeException;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.OverlayActionFactory;
import fr.taltanix.ola.android.analytics.AnalyticsTracker;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.api.dashboard.DashboardApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselAdapter;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.dashboard.TirageAuSortDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.MessageHelper;
import com.a.a.TrackingTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstantGagnantBaseFragment extends Fragment {

    protected DashboardApi tirageService;
    protected MessageHelper messageUtil;
    protected EventBusBase bus;
    protected CarrouselCard carrousel;

    public void setupCarrousel() {

        bus.register(this);

        // The adapter is raw and bindView receives plain Objects that it casts, so only
        // TirageAuSortDto items may be set on it.
        CarrouselAdapter<TirageAuSortDto> adapter = new CarrouselAdapter(getView().getContext(), new int[]{R.color.white}) {

            @Override
            public void bindView(View holder, Object item) {
                bindTirage(holder, (TirageAuSortDto) item);
            }


            public void bindTirage(View holder, TirageAuSortDto item) {

                // A null item leaves the card exactly as inflated or as last bound.
                if (item == null) {
                    return;
                }

                Button participateButton = (Button) holder.findViewById(R.id.render_instant_gagnant_participate_button);
                TextView titre = (TextView) holder.findViewById(R.id.render_instant_gagnant_titre);

                // A non-null getGagnant marks a finished entry, which gets no participate button.
                if (item.getGagnant() != null) {
                    // Tirage passe
                    titre.setText(R.string.title_instantGagnant_passe);

                    participateButton.setVisibility(View.GONE);

                    // Boolean.TRUE.equals treats a null getMe the same as false.
                    if (Boolean.TRUE.equals(item.getMe())) {
                        titre.setText(R.string.title_instantGagnant_gagnant);

                        // The winning user gets the email row and a red header on top of the
                        // finished-entry title.
                        holder.findViewById(R.id.render_instant_gagnant_email).setVisibility(View.VISIBLE);
                        holder.findViewById(R.id.render_instant_gagnant_header).setBackgroundColor(getResources().getColor(R.color.red));
                    }

                    // The event is built and sent on every bind of a finished card, so rebinding
                    // the same card sends it again.
                    TrackingTag event = ContextAnalyticsTracker.getInstance(getActivity()).createEvent("1", "popin::resultat_tirage_au_sort");
                    // Sends "0" when getMe is true and "1" otherwise, including when it is null.
                    event.setCustomPageVar("f2", Boolean.TRUE.equals(item.getMe()) ? "0" : "1");
                    event.setCustomPageVar("f3", AnalyticsTracker.bracket("Places"));
                    event.send();

                } else {
                    // Tirage en cours
                    titre.setText("Tentez votre chance");

                    // The listener is replaced on each bind; progress is shown before participate,
                    // which in this class runs on the clicking thread.
                    participateButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageUtil.showProgress("Participation en cours", "Merci de patienter...");
                            participate();
                        }
                    });
                }

                TextView stadeView = (TextView) holder.findViewById(R.id.render_instant_gagnant_stade);
                TextView libelleMatchView = (TextView) holder.findViewById(R.id.render_instant_gagnant_libelle_match);
                TextView contenu = (TextView) holder.findViewById(R.id.render_instant_gagnant_contenu);

                contenu.setText(Html.fromHtml(item.getDescription()));

                // With an empty or null stade the encart text goes into the stade view, and the
                // match view keeps whatever text it had.
                if (item.getStade() != null && item.getStade().length() > 0) {
                    stadeView.setText(item.getStade());
                    libelleMatchView.setText(item.getMatch());
                } else {
                    stadeView.setText(item.getEncart());
                }
            }

            @Override
            public int layoutResId() {
                return R.layout.render_instant_gagnant_carrousel;
            }
        };

        // getArguments() must be non-null here, since it is dereferenced without a check.
        Serializable values = getArguments().getSerializable("values");
        List<TirageAuSortDto> tirages = new ArrayList<TirageAuSortDto>();

        if (values != null) {

            // The stored value must be an InstantGagnantDto or this cast throws
            // ClassCastException.
            InstantGagnantDto instantDto = (InstantGagnantDto) values;

            tirages = new ArrayList<TirageAuSortDto>();

            if (instantDto.getTirageEnCours() != null) {
                tirages.add(instantDto.getTirageEnCours());
            }

            if (instantDto.getTiragePasse() != null) {
                tirages.add(instantDto.getTiragePasse());
            }

            // Collections.sort relies on TirageAuSortDto's compareTo, so the display order of the
            // current and past entries comes from it.
            Collections.sort(tirages);
        }

        carrousel.setAdapter(adapter);
        adapter.setItems(tirages);

        // Replaces any handler set earlier on this service, so every later REST error from it
        // shows its exception message as a toast.
        tirageService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException exception) {
                messageUtil.showToast(exception.getMessage());
            }
        });
    }


    protected void participate() {
        // Calls the API synchronously on the current thread and hands the result straight to
        // onParticipationResponse.
        onParticipationResponse(tirageService.fetchParticipations());
    }

    public void onParticipationResponse(SimpleResponse response) {

        messageUtil.hideProgress();

        // When showErrorIfAny reports an error, no confirmation is shown and the overlay stays
        // open.
        if (messageUtil.showErrorIfAny(response)) {
            return;
        }

        messageUtil.showToastOnMain("Participation enregistrée");
        // Posted only after a successful participation, so the overlay closes on success alone.
        bus.post(OverlayActionFactory.close());
    }
}
