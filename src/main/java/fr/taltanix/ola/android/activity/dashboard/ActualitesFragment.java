/*
 * Shows news items in a card carousel on the dashboard and refreshes them from bus events. The
 * subclass assigns the bus and helper in onCreate and then calls restoreScrollPosition, which
 * registers this fragment on the bus. Once views are bound, it sets the carrousel field and calls
 * updateSpacerHeight, which installs a footer fragment and builds the adapter. Each DashboardEvent
 * then replaces the adapter's items, and onDestroy unregisters from the bus.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.activity.footer.FooterFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.dashboard.DashboardEvent;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselAdapter;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.date.DateUtils2;

public class ActualitesFragment extends ScrollSyncFragment {
    protected MessageHelper preferences;
    protected EventBusBase eventBus;

    protected CarrouselCard carrousel;
    private CarrouselAdapter<ActuDescDto> carrouselAdapter;

    /**
     * Registers this fragment on the event bus so that onDashboardContentChanged receives
     * DashboardEvent posts. eventBus must already be assigned, which the subclass does just before
     * calling this.
     */
    protected void restoreScrollPosition() {
        eventBus.register(this);
    }

    /**
     * Replaces whatever sits in footerActuHolder with a new footer fragment, then builds the
     * carousel adapter. commitAllowingStateLoss lets the transaction run even after the activity
     * state was saved, at the cost of that change not being restored.
     */
    public void updateSpacerHeight() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(
                R.id.footerActuHolder,
                FooterFragment.builder().build()
        ).commitAllowingStateLoss();

        // Card background colors handed to the adapter, four entries.
        int[] colorsRes = new int[]{R.color.actualites_item1,R.color.actualites_item2,R.color.actualites_item3,R.color.actualites_item4};
        // The adapter needs a context taken from the fragment's view, so it is only built and
        // attached once the view exists.
        if(getView()!=null) {
            carrouselAdapter = new CarrouselAdapter(getView().getContext(),colorsRes){
                @Override
                public void bindView(final View v, final Object item) {
                    fillCard(v, (ActuDescDto) item);
                }

                @Override
                public void onItemClick(final Object item) {
                    openDetail((ActuDescDto) item);
                }

                @Override
                public int layoutResId() {
                    return R.layout.render_card_carrousel;
                }

                // Fills one recycled card view with the item's title, lead text, image and date.
                // The scoring panel is set INVISIBLE rather than GONE, so it still takes its space
                // in the card layout.
                public void fillCard(View convertView, ActuDescDto content){
                    TextView title = (TextView)convertView.findViewById(R.id.render_card_carrousel_title);
                    title.setText(content.getTitre());
                    TextView chapeau = (TextView)convertView.findViewById(R.id.render_card_carrousel_content);
                    chapeau.setText(content.getChapeau());
                    View panelScroring = (View)convertView.findViewById(R.id.render_card_carrousel_point_panel);
                    panelScroring.setVisibility(View.INVISIBLE);
                    ImageView picture = (ImageView) convertView.findViewById(R.id.render_card_carrousel_image);
                    // NO_STORE and NO_CACHE make Picasso skip its disk cache on both read and
                    // write, so each bind fetches from the network. fit() scales to the
                    // ImageView's measured bounds, and centerInside keeps the whole image visible.
                    Picasso.with(convertView.getContext())
                            .load(UrlBuilder.newsUrl(content.getImage()))
                            .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE)
                            .fit().centerInside()
                            .into(picture);
                    TextView date = (TextView)convertView.findViewById(R.id.render_card_carrousel_date);
                    // For example, the text reads "Le " followed by the long date that DateUtils2
                    // gives for the creation date.
                    date.setText("Le " + DateUtils2.formatDateLong(content.getDateCreation()));
                }

                public void openDetail(ActuDescDto item){
                    // Opens the news detail activity from the host activity, passing the item's id
                    // as an Integer.
                    ActualitesActivity_.builder(ActualitesFragment.this.getActivity()).setActualiteId(Integer.valueOf(item.getId())).start();
                }

            };
            carrousel.setAdapter(carrouselAdapter);
        }
    }

    @Subscribe
    public void onDashboardContentChanged(final DashboardEvent event) {
        // A null dashboard is ignored. Otherwise its news list replaces the carousel items, which
        // relies on updateSpacerHeight having already built carrouselAdapter.
        DashboardDto dashboard = event.getDashboard();
        if (dashboard != null) {
            carrouselAdapter.setItems(dashboard.getActualites());
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering to a destroyed
        // fragment, and pairs with the register call in restoreScrollPosition.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
