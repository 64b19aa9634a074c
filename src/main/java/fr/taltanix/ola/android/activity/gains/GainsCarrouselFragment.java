/*
 * Shows the user's gains as cards in a carousel and keeps that list current. setupCarrousel
 * registers the fragment on the event bus, builds an adapter that binds each GainDto to a card,
 * and loads gains from the gains cache. Loaded lists reach the adapter through showGains. A
 * MarkerEvent on the bus clears the cached gains and loads them again, and onDestroy unregisters
 * from the bus. The carrousel and gainsRepository fields must be set before setupCarrousel runs.
 */
package fr.taltanix.ola.android.activity.gains;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.google.common.base.Strings;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.gains.GainsService;
import fr.taltanix.ola.android.bus.event.marker.MarkerEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.GainsCache;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselAdapter;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.gains.TypeGainEnum;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.date.DateUtils2;

import java.util.List;

public class GainsCarrouselFragment extends BaseFragment {

    protected CarrouselCard carrousel;

    protected GainsCache gainsRepository;

    protected GainsService bannerLoader;

    private CarrouselAdapter<GainDto> carrouselAdapter;

    public void setupCarrousel() {
        // Paired with bus.unregister(this) in onDestroy.
        bus.register(this);
        this.setToolbarBackgroundAlpha(1);

        // The adapter is given the three card colour resources listed here along with the
        // fragment's context.
        carrouselAdapter = new CarrouselAdapter<GainDto>(this.getView().getContext(), new int[] {
                R.color.cardBGOrange,
                R.color.cardBGGreen,
                R.color.cardBGBlue
        }) {
            @Override
            public void bindView(View view, GainDto gain) {
                bindCard(view, gain);
            }

            // A null gain leaves the card view exactly as it was.
            public void bindCard(final View view, final GainDto gain) {
                if (gain != null) {
                    ImageView imageView = (ImageView)view.findViewById(R.id.gainPicto);
                    TextView titreView = (TextView)view.findViewById(R.id.gainTitre);
                    TextView sousTitreView = (TextView)view.findViewById(R.id.gainSousTitre);
                    TextView dateView = (TextView)view.findViewById(R.id.gainDate);
                    TextView stadeView = (TextView)view.findViewById(R.id.gainStade);
                    Button validerButton = (Button)view.findViewById(R.id.beneficierGainButton);
                    ImageView shareButton = (ImageView)view.findViewById(R.id.shareButton);

                    titreView.setText(gain.getTitre());
                    sousTitreView.setText(gain.getSousTitre());
                    // Date and stadium lines are hidden together when the date is null or Strings.isNullOrEmpty is
                    // true for the description.
                    if (gain.getDate() == null || Strings.isNullOrEmpty(gain.getDescription())) {
                        dateView.setVisibility(View.GONE);
                        stadeView.setVisibility(View.GONE);
                    } else {
                        dateView.setText(DateUtils2.formatDate(gain.getDate()));
                        stadeView.setText(gain.getDescription());
                    }

                    // PLACE gains get the places picture and every other type gets the gift
                    // picture, fitted and centred inside the picto view.
                    if (TypeGainEnum.PLACE.getLibelle().equals(gain.getType())) {
                        Picasso.with(GainsCarrouselFragment.this.getActivity())
                                .load(R.drawable.gain_places)
                                .fit().centerInside().into(imageView);
                    } else {
                        Picasso.with(GainsCarrouselFragment.this.getActivity())
                                .load(R.drawable.gain_cadeau)
                                .fit().centerInside().into(imageView);
                    }
                    // An already claimed gain hides the claim button. Otherwise the button opens
                    // FormulaireBeneficiairesActivity_ with the gain passed as the "gain" extra.
                    if (gain.isBeneficie()) {
                        validerButton.setVisibility(View.GONE);
                    } else {
                        validerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GainsCarrouselFragment.this.getActivity(), FormulaireBeneficiairesActivity_.class);
                                intent.putExtra("gain", gain);
                                GainsCarrouselFragment.this.startActivity(intent);
                            }
                        });
                    }

                    shareButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Records the share action with the analytics tracker, then offers a
                            // plain-text share with the share subject and gain_share text through
                            // a chooser.
                            ContextAnalyticsTracker.getInstance(GainsCarrouselFragment.this.getActivity()).trackAction("8", "gains::partager");
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, GainsCarrouselFragment.this.getActivity().getString(R.string.share_subject));
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + GainsCarrouselFragment.this.getActivity().getString(R.string.gain_share));
                            GainsCarrouselFragment.this.getActivity().startActivity(Intent.createChooser(sharingIntent, GainsCarrouselFragment.this.getActivity().getString(R.string.share)));
                        }
                    });
                }
            }

            @Override
            public int layoutResId() {
                return R.layout.render_gain_carrousel;
            }

            // Every card wraps its content, whatever the gain.
            public int getItemHeight(GainDto data) {
                return LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        };

        carrousel.setAdapter(carrouselAdapter);
        this.loadGains();
    }

    /**
     * Results come back through the callback into showGains; GainsFragment overrides both methods
     * to load in the background and display on the main thread.
     */
    public void loadGains() {
        gainsRepository.getGains(new RequestCallback<List<GainDto>>() {
            @Override
            public void onSuccess(List<GainDto> result) {
                showGains(result);
            }
        });
    }

    public void showGains(List<GainDto> gains) {
        // The items are replaced first, and notifyDataSetChanged then redraws the cards.
        carrouselAdapter.setItems(gains);
        carrouselAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void refreshGains(MarkerEvent event) {
        // The cache is cleared before loadGains asks it for gains again.
        gainsRepository.clearGains();
        loadGains();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further MarkerEvents from reaching this fragment once it is
        // destroyed.
        bus.unregister(this);
    }
}
