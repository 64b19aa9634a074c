/*
 * Base screen for a three-step customisation flow, with a horizontal image picker and a horizontal
 * colour picker. scheduleCleanup must run after the layout is set, because it binds the preview
 * and step views with findViewById and builds both pickers. showStep then drives the step buttons,
 * title and description, and passes each change to onStepChanged. Picker clicks reach subclasses
 * through onImageSelected and onColorSelected, the validate button through onValidate, and
 * applySelection pushes a selection back into both pickers. finish releases the image adapter's
 * Picasso and its threads.
 */
package fr.taltanix.ola.android.activity.custo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.components.commons.SelectorImageView;
import fr.taltanix.ola.android.dto.custo.CustoEnum;
import fr.taltanix.ola.android.memory.MemoryUtils;

import java.util.Arrays;
import java.util.List;

import static fr.taltanix.ola.android.activity.custo.CustoColor.*;

public abstract class CustoActivity<T> extends BaseAppCompatActivity implements View.OnClickListener {

    protected ImageView renderImage;
    protected SelectorImageView stepOneImg;
    protected SelectorImageView stepTwoImg;
    protected SelectorImageView stepThreeImg;
    protected ImageView nextButton;
    protected ImageView previousButton;
    protected ImageView validateButton;
    protected TextView stepTitle;
    protected TextView stepDescription;
    protected ImageAdapter<CustoEnum> imageAdapter;
    protected ImageView maillotImage;
    protected ImageView colorImage;
    protected ImageView flockingImage;
    protected ImageView badgeImage;
    protected ColorAdapter colorAdapter;
    /**
     * -1 means no step has been shown yet, so the first showStep call, for any step, passes the
     * change check.
     */
    protected int currentStep = -1;
    /**
     * These are the first 20 CustoColor constants in declaration order; SECONDARY_COLORS holds the
     * last 20.
     */
    public static final List<CustoColor> PRIMARY_COLORS = Arrays.asList(
            custo_E1E1E1, custo_FDE3A8, custo_F8EB48, custo_FABE3A, custo_F59331, custo_FF7617,
            custo_FF5C2F, custo_FF4107, custo_FF3657, custo_FF58A9, custo_AA49E9, custo_8158FF,
            custo_6261FF, custo_3576FF, custo_0097FF, custo_00B5CA, custo_2DCC70, custo_009300,
            custo_7E974E, custo_5C6977);
    public static final List<CustoColor> SECONDARY_COLORS = Arrays.asList(
            custo_B0B0B0, custo_D69200, custo_B17D00, custo_986200, custo_8E4E00, custo_8E3800,
            custo_832600, custo_7F0000, custo_A20238, custo_B00060, custo_7C009E, custo_6527A8,
            custo_5641D7, custo_3E3EA7, custo_00568C, custo_007BA5, custo_006C28, custo_005800,
            custo_515E00, custo_2D3E50);
    /**
     * Loaded from the array returned by getStepTitlesId and indexed by step number in showStep.
     */
    private String[] stepDescriptions;
    private RecyclerView imagePickerView;
    private RecyclerView colorPickerView;
    private String imagePrefix;

    /**
     * Order matters: stepDescriptions must be loaded before any showStep call, and the pickers are
     * created here, so imageAdapter and colorAdapter stay null until this runs.
     */
    protected void scheduleCleanup() {
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custo);
        stepDescriptions = getResources().getStringArray(getStepTitlesId());
        bindPreviewViews();
        bindStepViews();
        setupColorPicker();
        setupImagePicker();
        MemoryUtils.collectGarbage();
    }

    private void bindPreviewViews() {
        maillotImage = (ImageView) findViewById(R.id.renderMaillot);
        colorImage = (ImageView) findViewById(R.id.renderColor);
        flockingImage = (ImageView) findViewById(R.id.renderFlocage);
        badgeImage = (ImageView) findViewById(R.id.renderEcusson);
    }

    private void setupColorPicker() {
        colorPickerView = (RecyclerView) findViewById(R.id.colorPicker);
        // The anonymous subclass forwards each colour click to onColorSelected.
        colorAdapter = new ColorAdapter(this) {
            @Override
            public void onColorClick(final CustoColor color) {
                onColorSelected(color);
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorPickerView.setLayoutManager(linearLayoutManager);
        colorPickerView.setAdapter(colorAdapter);
    }

    private void setupImagePicker() {
        imagePickerView = (RecyclerView) findViewById(R.id.imagePicker);
        // Each item is loaded from the drawable named by getImageResId, and clicks go to
        // onImageSelected.
        imageAdapter = new ImageAdapter<CustoEnum>(this) {
            @Override
            public RequestCreator buildRequest(final Picasso picasso, final CustoEnum obj) {
                return picasso.load(getImageResId(obj));
            }

            @Override
            public void onItemSelected(final CustoEnum obj) {
                CustoActivity.this.onImageSelected(obj);
            }
        };
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagePickerView.setLayoutManager(linearLayoutManager);
        imagePickerView.setAdapter(imageAdapter);
    }

    protected abstract int getStepTitlesId();

    protected int getImageResId(final CustoEnum obj) {
        // Example: prefix maillot and an item whose string form is A give the name maillot_A;
        // imagePrefix must be set first, or the name starts with null.
        final String resName = imagePrefix + "_" + obj;
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(resName, "drawable", getPackageName());
        return resId;
    }

    public abstract void onColorSelected(CustoColor color);

    public void setImagePrefix(final String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    private void bindStepViews() {
        stepOneImg = (SelectorImageView) findViewById(R.id.stepOneImg);
        stepTwoImg = (SelectorImageView) findViewById(R.id.stepTwoImg);
        stepThreeImg = (SelectorImageView) findViewById(R.id.stepThreeImg);
        nextButton = (ImageView) findViewById(R.id.nextBtn);
        previousButton = (ImageView) findViewById(R.id.previousBtn);
        validateButton = (ImageView) findViewById(R.id.validateBtn);
        stepTitle = (TextView) findViewById(R.id.stepTitle);
        stepDescription = (TextView) findViewById(R.id.stepDescription);
        stepOneImg.setOnClickListener(this);
        stepTwoImg.setOnClickListener(this);
        stepThreeImg.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        validateButton.setOnClickListener(this);
    }

    /**
     * Both memory policies skip reading and writing Picasso's memory cache, so each call loads the
     * image again.
     */
    protected void loadImage(final String imageUrl, final ImageView into) {
        Picasso
                .with(this)
                .load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(into);
    }

    /**
     * Precondition: step must index stepDescriptions. For step 0, next is shown, previous is
     * INVISIBLE so it keeps its space, validate is gone and the first step image is selected; for
     * step 2, next is gone and validate shows.
     */
    protected void showStep(final int step) {
        if (currentStep != step) {
            if (nextButton != null) {
                nextButton.setVisibility(step < 2 ? View.VISIBLE : View.GONE);
            }
            if (previousButton != null) {
                previousButton.setVisibility(step > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            if (validateButton != null) {
                validateButton.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
            }
            if (stepOneImg != null) {
                stepOneImg.setSelected((step == 0));
            }
            if (stepTwoImg != null) {
                stepTwoImg.setSelected((step == 1));
            }
            if (stepThreeImg != null) {
                stepThreeImg.setSelected((step == 2));
            }
            if (stepTitle != null) {
                // The title resource's {0} placeholder gets the one-based number, so step 1 shows
                // 2.
                final String title = getResources().getString(R.string.custo_title).replace("{0}", (step + 1) + "");
                stepTitle.setText(title);
            }
            if (stepDescription != null) {
                stepDescription.setText(stepDescriptions[step]);
            }
            // Subclasses see the new step while currentStep still holds the old one, because
            // currentStep is updated afterwards.
            onStepChanged(step);
            currentStep = step;
        }
    }

    protected abstract void onStepChanged(final int step);

    @Override
    public void onBackPressed() {
        // Back moves down one step; at step 0, or before any step is shown, it closes the
        // activity.
        if (currentStep > 0) {
            showStep(currentStep - 1);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // imageAdapter must exist here, so finish depends on scheduleCleanup having run.
        imageAdapter.release();
        super.finish();
        MemoryUtils.collectGarbage();
    }

    @Override
    public void onClick(final View v) {
        if (v == nextButton) {
            // At step 2 the next button is GONE, so it cannot be clicked there.
            showStep(currentStep + 1);
        } else if (v == previousButton) {
            showStep(currentStep - 1);
        } else if (v == stepOneImg) {
            showStep(0);
        } else if (v == stepTwoImg) {
            showStep(1);
        } else if (v == stepThreeImg) {
            showStep(2);
        } else if (v == validateButton) {
            onValidate();
        }
    }

    protected abstract void onValidate();

    /**
     * index is a position in colorAdapter's list and obj an item of imageAdapter's list. Both
     * setters already notify their rows, and the following calls also notify the new positions
     * through each RecyclerView's own adapter.
     */
    protected void applySelection(final CustoEnum obj, final int index) {
        colorAdapter.setSelectedPosition(index);
        imageAdapter.setSelectedItem(obj);
        imagePickerView.getAdapter().notifyItemChanged(imageAdapter.getSelectedPosition());
        colorPickerView.getAdapter().notifyItemChanged(colorAdapter.getSelectedPosition());
    }

    public abstract void onImageSelected(CustoEnum obj);

    // keeps only the digits of the string, 0 when there are none or they do not fit an int
    protected int parseDigits(final String string) {
        if (string != null && !string.isEmpty()) {
            // Example: "a12b3" becomes "123" and parses to 123.
            final String digitsString = string.replaceAll("\\D+", "");
            try {
                return Integer.parseInt(digitsString);
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

}
