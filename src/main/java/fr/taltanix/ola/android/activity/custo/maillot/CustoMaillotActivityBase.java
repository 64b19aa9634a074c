/*
 * Runs the three-step maillot editor: step 0 picks the maillot shape and colour, step 1 the motif
 * and step 2 the ecusson, each stored in the maillot field and previewed with images from
 * CustoUrls. bindPreviewViews only registers with eventBus, and onDestroy unregisters.
 * setupColorPicker runs once the views are bound: it sets up the toolbar and step icons, loads
 * maillot from the cached profile, shows step 0 and routes imageService REST errors to a toast.
 * onValidate calls bindStepViews, which on a successful createMaillot returns the image URL as the
 * activity result, posts a TeamUpdatedEvent, clears the profile in progressController and
 * finishes.
 */
package fr.taltanix.ola.android.activity.custo.maillot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.springframework.core.NestedRuntimeException;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.custo.CustoActivity;
import fr.taltanix.ola.android.activity.custo.CustoColor;
import fr.taltanix.ola.android.activity.custo.CustoUrls;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.CustoEnum;
import fr.taltanix.ola.android.dto.custo.CustoMaillot;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.Arrays;

public class CustoMaillotActivityBase
    extends CustoActivity<String>
{

    /**
     * Size used for every preview URL.
     */
    public static final ImageSize defaultSize = ImageSize.LARGE;

    @Override
    protected int getStepTitlesId() {
        return R.array.custo_maillot_steps;
    }

    /**
     * Read synchronously in loadMaillotFromProfile; no profile request is made from this class.
     */
    ProfileCache profileRepository;

    protected MessageHelper errorDisplayer;

    ProfileApi imageService;

    EventBusBase eventBus;

    /**
     * Holds the choices of all three steps; loadMaillotFromProfile creates it, and every handler
     * reads it after that.
     */
    private CustoMaillot maillot;

    protected ProfileController progressController;

    protected LinearLayout backButton;

    protected TextView backToolbarText;

    public void bindPreviewViews() {
        // This registration is matched by the unregister in onDestroy.
        eventBus.register(this);
    }

    public void setupColorPicker() {
        errorDisplayer.setContext(this);

        final ContextAnalyticsTracker tracker = ContextAnalyticsTracker.getInstance(this);
        tracker.trackTask("7", "creez_votre_maillot");

        backToolbarText.setText(R.string.custo_maillot_bar_titre);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scheduleCleanup();

        stepOneImg.setOnOffRedId(R.drawable.custo_maillot_step1_on, R.drawable.custo_maillot_step1_off);
        stepTwoImg.setOnOffRedId(R.drawable.custo_step2_on, R.drawable.custo_step2_off);
        stepThreeImg.setOnOffRedId(R.drawable.custo_maillot_step3_on, R.drawable.custo_maillot_step3_off);

        // loadMaillotFromProfile runs before showStep(0), so maillot exists by the time the step
        // handlers read it.
        loadMaillotFromProfile();
        showStep(0);

        // Installed after the first previews are loaded, this handler turns each REST error from
        // imageService into a toast showing the exception message.
        imageService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException exception) {
                errorDisplayer.showToast(exception.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getA4S().setView("maillot");
        A4S.get(this).putState("view", "maillot");
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    private void loadMaillotFromProfile() {
        // A null cached profile or a missing assetMaillot leaves the new maillot empty, apart from
        // the defaults set below.
        ProfileSimpleDto profile = profileRepository.getProfile();
        maillot = new CustoMaillot();
        if (profile != null) {
            if (profile.assetMaillot != null) {
                CustoDto dto = profile.assetMaillot;
                maillot.setFormeMaillot((CustoEnum.lookup(dto.getCodeForme())));
                maillot.setCouleurMaillot(parseDigits(dto.getCodeCouleur()));
                maillot.setFormeEcusson((CustoEnum.lookup(dto.getCodeEmbleme())));
                // The ecusson and motif codes hold shape and colour together, as bindStepViews
                // writes them (such as "B2"), so each is passed whole to both CustoEnum.lookup and
                // parseDigits.
                maillot.setCouleurEcusson(parseDigits(dto.getCodeEmbleme()));
                maillot.setFormeMotif((CustoEnum.lookup(dto.getCodeMotif())));
                maillot.setCouleurMotif(parseDigits(dto.getCodeMotif()));
            }
        }
        // Only the maillot shape gets a default here; the motif and ecusson get theirs in
        // onStepChanged when their step is first shown.
        if (maillot.getFormeMaillot() == null) {
            maillot.setFormeMaillot(CustoEnum.A);
            maillot.setCouleurMaillot(0);
        }
        // Draws all four previews from the values just loaded.
        setupImagePicker();
    }

    public void setupImagePicker() {
        // The colour image depends only on the colour index and the shape image only on the shape;
        // motif and ecusson names are shape text followed by colour index.
        loadImage(CustoUrls.maillotSizeUrl(maillot.getCouleurMaillot(), defaultSize), colorImage);
        loadImage(CustoUrls.maillotUrl(maillot.getFormeMaillot(), defaultSize), maillotImage);
        loadImage(CustoUrls.maillotDesignUrl("" + maillot.getFormeMotif() + maillot.getCouleurMotif(), defaultSize), flockingImage);
        loadImage(CustoUrls.badgeUrl("" + maillot.getFormeEcusson() + maillot.getCouleurEcusson(), defaultSize), badgeImage);
    }

    private void updateDesignImage() {
        // The image name is the first character of the selected item's text plus the selected
        // colour position (item C at position 4 gives "C4"), loaded under the current step's
        // pathPrefix.
        String core = "" + imageAdapter.getSelectedItem();
        if (core.length() > 1) {
            core = core.substring(0, 1);
        }
        String imageName = core + colorAdapter.getSelectedPosition();
        loadImage(CustoUrls.maillotPathUrl(pathPrefix, imageName, defaultSize), renderImage);
    }

    /**
     * Holds "/o/", "/d/" or "/p/" for steps 0, 1 and 2, as set by onStepChanged.
     */
    private String pathPrefix = "/o/";

    @Override
    public void onColorSelected(CustoColor color) {
        // Position in the current step's colour list, or -1 when absent; step 1 lists
        // SECONDARY_COLORS while steps 0 and 2 list PRIMARY_COLORS, so the index only has meaning
        // with that step's list.
        int index = colorAdapter.getColors().indexOf(color);
        switch (currentStep) {
            case 0:
                loadImage(CustoUrls.maillotSizeUrl(index, defaultSize), colorImage);
                maillot.setCouleurMaillot(index);
                break;
            case 1:
                maillot.setCouleurMotif(index);
                updateDesignImage();
                break;
            case 2:
                maillot.setCouleurEcusson(index);
                updateDesignImage();
                break;
        }
    }

    @Override
    public void onImageSelected(CustoEnum value) {
        switch(currentStep) {
            case 0:
                maillot.setFormeMaillot(value);
                // Step 0 loads the new shape straight into maillotImage; the colour image does not
                // depend on the shape, so nothing else reloads.
                loadImage(CustoUrls.maillotUrl(value, defaultSize), maillotImage);
                break;
            case 1:
                maillot.setFormeMotif(value);
                updateDesignImage();
                break;
            case 2:
                maillot.setFormeEcusson(value);
                updateDesignImage();
                break;
        }
    }

    @Override
    protected void onStepChanged(int step) {
        switch (step) {
            case 0:
                pathPrefix = "/o/";
                setImagePrefix("maillot_forme");
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(PRIMARY_COLORS);
                renderImage = maillotImage;
                applySelection(maillot.getFormeMaillot(), maillot.getCouleurMaillot());
                break;
            case 1:
                pathPrefix = "/d/";
                setImagePrefix("maillot_motif");
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(SECONDARY_COLORS);
                renderImage = flockingImage;
                // The first visit to the motif step defaults it to shape A and colour 0 and
                // redraws, so applySelection receives a set shape.
                if (maillot.getFormeMotif() == null) {
                    maillot.setFormeMotif(CustoEnum.A);
                    maillot.setCouleurMotif(0);
                    setupImagePicker();
                }
                applySelection(maillot.getFormeMotif(), maillot.getCouleurMotif());
                break;
            case 2:
                pathPrefix = "/p/";
                setImagePrefix("maillot_ecusson");
                imageAdapter.setItems(Arrays.asList(CustoEnum.values()));
                colorAdapter.setColors(PRIMARY_COLORS);
                renderImage = badgeImage;
                if (maillot.getFormeEcusson() == null) {
                    maillot.setFormeEcusson(CustoEnum.A);
                    maillot.setCouleurEcusson(0);
                    setupImagePicker();
                }
                applySelection(maillot.getFormeEcusson(), maillot.getCouleurEcusson());
                break;
        }
    }

    @Override
    protected void onValidate() {
        // In CustoMaillotActivity_ this call is queued on a background thread.
        bindStepViews();
    }

    public void bindStepViews() {
        // Builds the request codes: shape A, colour 3, motif B with colour 2 and ecusson C with
        // colour 0 give "A", "3", "B2" and "C0".
        CustoDto dto = new CustoDto();
        dto.setCodeForme("" + maillot.getFormeMaillot());
        dto.setCodeCouleur("" + maillot.getCouleurMaillot());
        dto.setCodeMotif("" + maillot.getFormeMotif() + maillot.getCouleurMotif());
        dto.setCodeEmbleme("" + maillot.getFormeEcusson() + maillot.getCouleurEcusson());

        // A blocking REST call whose result decides whether the screen closes.
        RestResponse<RetourCustoImageDto> response = imageService.createMaillot(dto);

        // When the response is not OK, no result is set and the activity stays open.
        if (ResponseUtils.isOk(response)) {
            Intent intent = getIntent();
            // The caller reads the created image's URL from the "url" extra of the returned
            // intent.
            intent.putExtra("url", response.getBody().getUrl());
            setResult(Activity.RESULT_OK, intent);

            // The event is posted and the profile cleared after the maillot is created and before
            // finish.
            eventBus.post(new TeamUpdatedEvent());
            progressController.clearProfile();

            finish();
        }
    }
}
