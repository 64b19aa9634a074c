/*
 * Binds trophy DTOs to card rows for one trophy category, using its own image loader backed by a
 * five-thread pool. Each row's look depends on whether the trophy is won. Won cards get a rotating
 * colour, a points line, a share button and the normal pictogram. Unwon cards get a flat colour,
 * the "Ko" pictogram and a greyed placeholder. When an id map is supplied, cards with child
 * trophies open a dialog that resolves those children through the map, and cancelRequests stops
 * the loader and its threads once the list is done.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.trophee.TropheeEnfant;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheeTypeEnum;
import fr.taltanix.ola.android.utils.CollectionUtils;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TropheeAdapter extends ArrayAdapter<TropheeDto> {

    /**
     * Won cards cycle through these four colour resources by row position, so neighbouring won
     * cards differ; for example position 5 gives 5 % 4 = 1, the pink entry.
     */
    private static final int[] CARD_COLORS = new int[]{R.color.green, R.color.pink, R.color.orange, R.color.azur};
    private TropheeTypeEnum tropheeType;
    /**
     * Resolves child trophy ids for the combined dialog; when it is null, no card is made
     * clickable.
     */
    private Map<Integer, TropheeDto> tropheesById;
    private final Picasso imageLoader;
    private final ExecutorService imageExecutor;

      public TropheeAdapter(Context context, List<TropheeDto> objects, TropheeTypeEnum tropheeType, Map<Integer, TropheeDto> tropheesById) {
        super(context, R.layout.render_card_trophee, objects);
        this.tropheeType =  tropheeType;
        this.tropheesById = tropheesById;
          // The pool and the Picasso instance built on it belong to this adapter alone and keep
          // their threads until cancelRequests shuts them down.
          imageExecutor = Executors.newFixedThreadPool(5);
          imageLoader = new Picasso.Builder(context).executor(imageExecutor).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TropheeDto dto = getItem(position);
        // Rows are recycled, so both branches below set every piece of view state explicitly
        // instead of relying on layout defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.render_card_trophee, parent, false);
        }
        LinearLayout cardLayout = (LinearLayout) convertView.findViewById(R.id.tropheeCard);
        TextView titre = (TextView) convertView.findViewById(R.id.tropheeTitre);
        TextView chapeau = (TextView) convertView.findViewById(R.id.tropheeChapeau);
        ImageView image = (ImageView) convertView.findViewById(R.id.tropheeImage);
        TextView tropheePoints = (TextView) convertView.findViewById(R.id.tropheePoints);
        ImageView tropheesPartager = (ImageView) convertView.findViewById(R.id.tropheesPartager);
        titre.setText(dto.getLibelle());
        chapeau.setText(dto.getDescription());

        if (dto.isGagne()) {
            tropheePoints.setText("Vous avez gagné " + dto.getPoint() + " pts");
            tropheePoints.setVisibility(View.VISIBLE);
            int color = CARD_COLORS[(position % CARD_COLORS.length)];
            cardLayout.setBackgroundResource(color);
            tropheesPartager.setVisibility(View.VISIBLE);
            setupShareButton(dto, tropheesPartager);
            int placeholderId = R.drawable.trophees_trophee;
            // INDIVIDUEL, and any type not listed, keeps the default trophy placeholder; only
            // COMBINE and EQUIPE pick their own.
            switch (tropheeType) {
                case COMBINE:
                    placeholderId = R.drawable.trophees_combine;
                    break;
                case EQUIPE:
                    placeholderId = R.drawable.trophees_equipe;
                    break;
            }
            loadImage(dto.getPictogramme(), placeholderId, image);
        } else {
            tropheePoints.setVisibility(View.GONE);
            tropheesPartager.setVisibility(View.GONE);
            int color = R.color.mediumblue;
            cardLayout.setBackgroundResource(color);
            int placeholderId = R.drawable.trophees_trophee_disabled;
            // Same type-based choice as in the won branch, but using the greyed variants.
            switch (tropheeType) {
                case COMBINE:
                    placeholderId = R.drawable.trophees_combine_disabled;
                    break;
                case EQUIPE:
                    placeholderId = R.drawable.trophees_equipe_disabled;
                    break;
            }

            loadImage(dto.getPictogrammeKo(), placeholderId, image);
        }
        // Ajout d'un éventuel clic sur les trophees combines pour ouvrir la popup
        if (tropheesById != null && CollectionUtils.isNonEmpty(dto.getEnfants())) {
            cardLayout.setClickable(true);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCombineDialog(dto);
                }
            });
        } else {
            // A recycled view may still hold the listener of an earlier combined card, so the
            // listener is cleared and the card made unclickable.
            cardLayout.setOnClickListener(null);
            cardLayout.setClickable(false);
        }
        return convertView;
    }

    /**
     * With a URL, the remote pictogram is loaded and the placeholder shows meanwhile. With null,
     * the placeholder drawable itself goes through Picasso, which also replaces any request still
     * pending for this recycled ImageView.
     */
    private void loadImage(String url, int placeholderId, ImageView image) {
        if (url != null) {
            imageLoader.load(UrlBuilder.trophyUrl(url)).placeholder(placeholderId).fit().centerInside().into(image);
        } else {
            imageLoader.load(placeholderId).fit().centerInside().into(image);
        }
    }

    /**
     * The dto is captured when the row is bound. The shared text is prefix, title and suffix
     * joined by single spaces, e.g. a title "Buteur" sits between the two string resources.
     */
    private void setupShareButton(final TropheeDto dto, ImageView tropheesPartager) {
        tropheesPartager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is recorded before the chooser opens, so it counts even if the user
                // then dismisses the chooser.
                ContextAnalyticsTracker.getInstance(getContext())
                        .trackAction("8", "badges::partager");

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_subject));
                shareIntent.setType("text/plain");
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append(getContext().getString(R.string.trophee_share_texte_prefix)).append(" ")
                        .append(dto.getLibelle()).append(" ")
                        .append(getContext().getString(R.string.trophee_share_texte_suffix));
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString());
                getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share)));
            }
        });
    }

    /**
     * Needs tropheesById to be non-null and to hold every child id. getView wires this only when
     * the map is set and the trophy has children. Child rows are added in the order of getEnfants.
     */
    private void showCombineDialog(TropheeDto tropheeCombine) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.render_dialog_trophee_combine, null);
        TextView tropheeTitre = (TextView) dialogView.findViewById(R.id.tropheeCombineTitre);
        TextView tropheeTexte = (TextView) dialogView.findViewById(R.id.tropheeCombineTexte);
        LinearLayout tropheesEnfantsContainer = (LinearLayout) dialogView.findViewById(R.id.tropheesEnfantsContainer);
        ImageView tropheeCombineImage = (ImageView) dialogView.findViewById(R.id.tropheeCombineImage);
        // Unlike the card images, this load has no placeholder, so the view stays empty until the
        // pictogram arrives.
        imageLoader.load(UrlBuilder.trophyUrl(tropheeCombine.getPictogramme())).into(tropheeCombineImage);
        for (Integer enfantId : tropheeCombine.getEnfants()) {
            TropheeDto tropheeDtoEnfant = tropheesById.get(enfantId);
            TropheeEnfant enfant = new TropheeEnfant(getContext());
            enfant.setContent(tropheeDtoEnfant.getLibelle(), tropheeDtoEnfant.getDescription());
            tropheesEnfantsContainer.addView(enfant);
        }
        tropheeTitre.setText(tropheeCombine.getLibelle());
        StringBuilder texteBuilder = new StringBuilder();
        texteBuilder.append(getContext().getString(R.string.trophee_combine_desc_prefix)).append(" ")
                .append(tropheeCombine.getLibelle())
                .append(" ").append(getContext().getString(R.string.trophee_combine_desc_suffix));
        tropheeTexte.setText(texteBuilder.toString());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // set the custom dialog components - text, image and button
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        // The dialog is created before the close listener is set so that the listener can capture
        // it and cancel it.
        final AlertDialog dialog = dialogBuilder.create();
        TextView closeButton = (TextView) dialogView.findViewById(R.id.close);
        // if button is clicked, close the custom dialog
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Picasso is stopped first and then its pool. The pool rejects new tasks after shutdown, so
     * call this only once the list will not be shown again.
     */
    public void cancelRequests() {
        imageLoader.shutdown();
        imageExecutor.shutdown();
    }
}
