/*
 * Displays one news item's details. initServices registers on the event bus and builds a private
 * image loader backed by a five-thread pool. loadArguments reads the item id from the arguments,
 * and loadDetails asks the news cache for that item. The cache callback hands the DTO to
 * showDetails, which fills the image, date line, title, chapeau and body. onDestroy unregisters
 * from the bus and shuts down both the loader and its pool; after that, showDetails skips the
 * image.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.cache2.ActualitesCache;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.date.DateUtils2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActualiteDetailBaseFragment extends BaseFragment {

    protected ImageView image;
    protected TextView date;
    protected TextView title;
    protected TextView chapeau;
    protected TextView content;
    protected EventBusBase detailService;
    protected ActualitesCache actualiteRepository;
    protected Picasso imageLoader;
    /**
     * Kept so that onDestroy can shut the pool down along with the loader built on it.
     */
    private ExecutorService imageExecutor;

    public void initServices() {
        detailService.register(this);
        imageExecutor = Executors.newFixedThreadPool(5);
        imageLoader = new Picasso.Builder(getActivity())
                .executor(imageExecutor)
                .build();
    }

    public void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // -1 marks a missing id, so an id of -1 in the arguments is also ignored.
            int id = args.getInt("idActualite", -1);
            if (id != -1) {
                loadDetails(id);
            }
        }
    }

    /**
     * The hosting activity also calls this directly when a list item is chosen, so one fragment
     * instance can show different items over time.
     */
    public void loadDetails(int id) {
        actualiteRepository.getActualiteDetails(id, new RequestCallback<DetailsActualiteDto>() {
            @Override
            public void onSuccess(DetailsActualiteDto dto) {
                showDetails(dto);
            }
        });
    }

    protected void showDetails(DetailsActualiteDto dto) {
        if (dto != null) {
            ContextAnalyticsTracker.getInstance(getActivity()).trackTask("4", "actualites::" + dto.getTitre());

            String imageUrl = UrlBuilder.newsUrl(dto.getImage());

            // imageLoader is null once onDestroy has shut it down.
            if (imageLoader != null) {
                imageLoader
                        .load(imageUrl)
                        .fit()
                        .centerInside()
                        .into(image);
            }

            // Example: with an author the line reads "Le <formatted date> - <author>"; with a null
            // author it ends after the date.
            date.setText("Le " + DateUtils2.formatLongDateTimeFr(dto.getDateCreation()));
            if (dto.getAuteur() != null) {
                date.append(" - " + dto.getAuteur());
            }

            title.setText(dto.getTitre());
            chapeau.setText(dto.getChapeau());
            content.setText(dto.getTexte());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initServices.
        detailService.unregister(this);
        if (imageLoader != null) {
            imageLoader.shutdown();
            imageLoader = null;
        }
        if (imageExecutor != null) {
            // shutdown accepts no new image tasks but lets the queued ones finish.
            imageExecutor.shutdown();
        }
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg_profil;
    }
}
