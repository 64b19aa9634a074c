/*
 * Runs the three-step blason editor: step 0 picks the blason shape and colour, step 1 the motif
 * and step 2 the emblem, and previews each choice with images loaded from CustoUrls. Every choice
 * is stored in the shared blason field. bindPreviewViews runs once the views are bound; it sets up
 * the toolbar and step icons, then setupImagePicker creates blason with shape A and colour 0 and
 * asks profileController for the profile, whose team assetBlason, when present, overwrites those
 * values and redraws. onStepChanged swaps the picker lists, the URL prefix and the image that
 * renderImage points at, while onColorSelected and onImageSelected write the current step's choice
 * into blason. onValidate hands blason to CreateEquipeActivity_ and closes this screen.
 */
package fr.taltanix.ola.android.activity.custo.blason;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.custo.CustoActivity;
import fr.taltanix.ola.android.activity.custo.CustoColor;
import fr.taltanix.ola.android.activity.custo.CustoUrls;
import fr.taltanix.ola.android.activity.equipe.CreateEquipeActivity_;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.custo.CustoBlason;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.CustoEnum;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;

import java.util.Arrays;

public class CustoBlasonActivityBase
    extends CustoActivity
{

    /**
     * Size passed to every CustoUrls call in this class.
     */
    public static final ImageSize defaultSize = ImageSize.LARGE;

    protected ProfileController profileController;
    private ProfileSimpleDto profile;

    protected LinearLayout backButton;

    protected TextView backToolbarText;

    /**
     * Holds the choices of all three steps; setupImagePicker replaces it with a new CustoBlason
     * each time it runs, so it is null until then.
     */
    private CustoBlason blason;

    /**
     * Path segment for the current step's render images ("/o/", "/d/" or "/p/", set in
     * onStepChanged); read by updateDesignImage.
     */
    private String pathPrefix = "/o/";

    @Override
    protected int getStepTitlesId() {
        return R.array.custo_blason_steps;
    }

    public void bindPreviewViews() {
        final ContextAnalyticsTracker tracker = ContextAnalyticsTracker.getInstance(this);
        tracker.trackTask("7", "creez_votre_blason");

        backToolbarText.setText(R.string.custo_blason_bar_titre);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This first profile request only stores the response in profile; the request that fills
        // blason is made in setupImagePicker.
        Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {

            @Override
            public void onSuccess(ProfileSimpleDto response) {
                Log.i("AVA", "<< CustoBlasonActivity getProfileSimple: succeed");
                profile = response;
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< CustoBlasonActivity getProfileSimple: failed");
            }
        };
        profileController.getProfile(profileCallback);

        scheduleCleanup();

        stepOneImg.setOnOffRedId(R.drawable.custo_blason_step1_on, R.drawable.custo_blason_step1_off);
        stepTwoImg.setOnOffRedId(R.drawable.custo_step2_on, R.drawable.custo_step2_off);
        stepThreeImg.setOnOffRedId(R.drawable.custo_blason_step3_on, R.drawable.custo_blason_step3_off);

        // setupImagePicker must run before showStep(0) because it creates blason, and the step
        // handlers read blason's fields without checking blason itself for null.
        setupImagePicker();
        showStep(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getA4S().setView("blason");
        A4S.get(this).putState("view", "blason");
    }

    private void setupImagePicker() {
        Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto response) {
                Log.i("AVA", "<< CustoBlasonActivity getProfileSimple: succeed");
                // When the profile or its team is missing, the defaults set below stay in place;
                // an error only logs.
                if (response != null && response.getEquipe() != null) {
                    if (response.getEquipe().assetBlason != null) {
                        // retrieve the team's blason configuration
                        CustoDto dto = response.getEquipe().assetBlason;
                        blason.setFormeBlason((CustoEnum.lookup(dto.getCodeForme())));
                        // The emblem and motif codes are passed whole to both CustoEnum.lookup and
                        // parseDigits, matching the shape-then-colour text that setupColorPicker
                        // builds, such as "B2".
                        blason.setCouleurBlason(parseDigits(dto.getCodeCouleur()));
                        blason.setFormeEmbleme((CustoEnum.lookup(dto.getCodeEmbleme())));
                        blason.setCouleurEmbleme(parseDigits(dto.getCodeEmbleme()));
                        blason.setFormeMotif((CustoEnum.lookup(dto.getCodeMotif())));
                        blason.setCouleurMotif(parseDigits(dto.getCodeMotif()));
                        // Redraws the previews with the profile's values, replacing the ones drawn
                        // from the defaults below.
                        setupColorPicker();
                    }
                }
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< CustoBlasonActivity getProfileSimple: failed");
            }
        };
        // The defaults are set before the request, so the previews show shape A in colour 0 until
        // the profile supplies a team blason.
        blason = new CustoBlason();
        if (blason.getFormeBlason() == null) {
            blason.setFormeBlason(CustoEnum.A);
            blason.setCouleurBlason(0);
        }
        setupColorPicker();
        profileController.getProfile(profileCallback);
    }

    @Override
    public void onColorSelected(CustoColor color) {
        // index is the colour's position in the current step's list, or -1 if the list does not
        // contain it; steps 0 and 2 use SECONDARY_COLORS and step 1 uses PRIMARY_COLORS, so a
        // stored index only has meaning with that step's list.
        int index = colorAdapter.getColors().indexOf(color);
        switch (currentStep) {
            case 0:
                // In step 0 a colour change reloads colorImage for the chosen colour index; the
                // shape here comes from the picker, not from blason.
                loadImage(CustoUrls.blasonSizeUrl(index, (CustoEnum) imageAdapter.getSelectedItem(), defaultSize), colorImage);
                blason.setCouleurBlason(index);
                break;
            case 1:
                blason.setCouleurMotif(index);
                // updateDesignImage builds its image name from the picker's current selections,
                // not from the index stored here.
                updateDesignImage();
                break;
            case 2:
                blason.setCouleurEmbleme(index);
                updateDesignImage();
                break;
        }
    }

    @Override
    public void onImageSelected(CustoEnum value) {
        switch(currentStep) {
            case 0:
                blason.setFormeBlason(value);
                // In step 0 renderImage is maillotImage; bindStepViews then reloads the colour and
                // motif previews, since both depend on the blason shape.
                loadImage(CustoUrls.blasonUrl(value, defaultSize), renderImage);
                bindStepViews();
                break;
            case 1:
                blason.setFormeMotif(value);
                updateDesignImage();
                break;
            case 2:
                blason.setFormeEmbleme(value);
                updateDesignImage();
                break;
        }
    }

    /**
     * Loads all four previews from blason, naming motif and emblem images as shape text followed
     * by colour index (shape B with colour 2 gives "B2"); nothing loads until a blason shape is
     * set.
     */
    public void setupColorPicker() {
        CustoEnum selectedBlason = blason.getFormeBlason();
        if (selectedBlason != null) {
            loadImage(CustoUrls.blasonSizeUrl(blason.getCouleurBlason(), selectedBlason, defaultSize), colorImage);
            loadImage(CustoUrls.blasonUrl(selectedBlason, defaultSize), maillotImage);
            loadImage(CustoUrls.blasonDesignUrl("" + blason.getFormeMotif() + blason.getCouleurMotif(), selectedBlason, defaultSize), flockingImage);
            loadImage(CustoUrls.blasonBadgeUrl("" + blason.getFormeEmbleme() + blason.getCouleurEmbleme(), defaultSize), badgeImage);
        }
    }

    /**
     * A narrower version of setupColorPicker for a blason shape change: only the colour and motif
     * URLs include the shape, so only those two images reload.
     */
    private void bindStepViews() {
        CustoEnum selectedBlason = blason.getFormeBlason();
        if (selectedBlason != null) {
            loadImage(CustoUrls.blasonSizeUrl(blason.getCouleurBlason(), selectedBlason, defaultSize), colorImage);
            loadImage(CustoUrls.blasonDesignUrl("" + blason.getFormeMotif() + blason.getCouleurMotif(), selectedBlason, defaultSize), flockingImage);
        }
    }

    private void updateDesignImage() {
        // The image name is the first character of the selected item's text plus the selected
        // colour position; item B at position 2 gives "B2".
        String core = "" + imageAdapter.getSelectedItem();
        if (core.length() > 1) {
            core = core.substring(0, 1);
        }
        String imageName = core + colorAdapter.getSelectedPosition();
        switch (currentStep) {
            // Motif images sit under a path that also contains the current blason shape, emblem
            // images use pathPrefix alone, and step 0 loads nothing here.
            case 1:
                loadImage(CustoUrls.blasonPathUrl(pathPrefix + "/" + blason.getFormeBlason(), imageName, defaultSize), renderImage);
                break;
            case 2:
                loadImage(CustoUrls.blasonPathUrl(pathPrefix, imageName, defaultSize), renderImage);
                break;
        }
    }

    @Override
    protected void onStepChanged(int step) {
        switch (step) {
            case 0:
                pathPrefix = "/o/";
                setImagePrefix("blason_forme");
                // Each step resets the picker lists and the renderImage target before
                // applySelection restores that step's stored shape and colour.
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(SECONDARY_COLORS);
                renderImage = maillotImage;
                applySelection(blason.getFormeBlason(), blason.getCouleurBlason());
                break;
            case 1:
                pathPrefix = "/d/";
                setImagePrefix("blason_motif");
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(PRIMARY_COLORS);
                renderImage = flockingImage;
                // The first time step 1 is shown, the motif defaults to shape A and colour 0 and
                // the previews are redrawn, so applySelection never receives a null shape here.
                if (blason.getFormeMotif() == null) {
                    blason.setFormeMotif(CustoEnum.A);
                    blason.setCouleurMotif(0);
                    setupColorPicker();
                }
                applySelection(blason.getFormeMotif(), blason.getCouleurMotif());
                break;
            case 2:
                pathPrefix = "/p/";
                setImagePrefix("blason_embleme");
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(SECONDARY_COLORS);
                renderImage = badgeImage;
                if (blason.getFormeEmbleme() == null) {
                    blason.setFormeEmbleme(CustoEnum.A);
                    blason.setCouleurEmbleme(0);
                    setupColorPicker();
                }
                applySelection(blason.getFormeEmbleme(), blason.getCouleurEmbleme());
                break;
        }
    }

    @Override
    protected void onValidate() {
        // The finished blason goes to CreateEquipeActivity_ through its intent builder, and finish
        // then closes this editor.
        CreateEquipeActivity_.intentBuilder(this).blason(blason).start();
        finish();
    }

}
