/*
 * Hosts a two-page photo capture flow in a non-swipeable pager: page 0 is the camera and page 1
 * previews the captured photo, with an optional overlay for game information. The infoShown and
 * atCameraStep flags decide what back does: it closes the overlay first, then returns from the
 * preview to the camera, and otherwise leaves the activity. The camera fragment calls
 * onPhotoCaptured, which stores the bitmap and moves to page 1. uploadCapture re-encodes that
 * bitmap to a JPEG file and posts it as a multipart request with the challenge id and, if set, the
 * tas id. On an OK response it deletes the file and finishes with RESULT_OK.
 */
package fr.taltanix.ola.android.activity.captation;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.jeux.JeuInstructionsBaseFragment;
import fr.taltanix.ola.android.activity.jeux.JeuNoticeFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.jeux.CaptationService;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class CaptationBaseActivity extends BaseAppCompatActivity {
	
    protected Toolbar               toolbar;
	protected TextView              toolbarTitle;
	protected LinearLayout backButton;
    protected NonSwipeableViewPager pager;
	
	/**
	 * True while page 0, the camera, is current; back leaves the activity only in this state.
	 */
	private boolean atCameraStep  = true;
	
	/**
	 * True while the game-info overlay is shown; back closes it before doing anything else.
	 */
	private boolean infoShown     = false;

    protected JeuDetailleDto    game;

    protected DefiDto      challenge;

    /**
     * Optional; sent as idTas only when not null.
     */
    protected Long               tasId;
    
    protected CaptationService       uploader;
	
    protected LinearLayout           infoButton;
	protected RelativeLayout         fragmentContainer;
	
    /**
     * The last capture from onPhotoCaptured; saveCapturedBitmap needs it to be non-null.
     */
    private Bitmap                  capturedBitmap;
	private CameraFragment          cameraFragment;
	private CaptationBaseFragment    previewFragment;
	private FragmentTransaction              fragmentTransaction;
	private JeuInstructionsBaseFragment gameInfoFragment;

	protected EventBusBase backgroundHelper;

	
    /**
     * Views and backgroundHelper must be bound first. This creates both pages and the info
     * fragment and installs the pager adapter.
     */
    public void scheduleCleanup() {
		backgroundHelper.post( new BackgroundEvent(R.drawable.bg_profil, getWindow()) );
		toolbarTitle.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		cameraFragment = new PhotoCameraFragment();
		previewFragment = new PhotoPreviewFragment();
		
		// Ajoute les 2 fragments à l'adapter
		final Fragment[] childFragments = new Fragment[]{ cameraFragment,
				                                          previewFragment };
		// The array order fixes the pages at 0 for the camera and 1 for the preview; showCamera
		// and onPhotoCaptured rely on these indexes.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return childFragments[position];
			}
			@Override
			public int getCount() {
				return childFragments.length;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a recreation the adapter hands back the restored pages, which the fields follow.
				Object item = super.instantiateItem(container, position);
				if (position == 0) {
					cameraFragment = (CameraFragment) item;
				} else {
					previewFragment = (CaptationBaseFragment) item;
				}
				return item;
			}
		});
		
	    gameInfoFragment = new JeuNoticeFragment();
	    gameInfoFragment.onAttach(this);
	}
	
	@Override
	public void onBackPressed() {
		if (infoShown) {
			fragmentContainer.setVisibility(View.GONE);
			infoShown = false;
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(gameInfoFragment);
			fragmentTransaction.hide(gameInfoFragment);
			fragmentTransaction.commit();
			// Runs the removal at once, so the overlay is gone before the next back press is
			// handled.
			getSupportFragmentManager().executePendingTransactions();
		} else if (atCameraStep){
			super.onBackPressed();
		} else {
			showCamera();
		}
	}
	
	public void showGameInfo() {
		if (!infoShown) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragmentContainer, gameInfoFragment);
			fragmentTransaction.commit();
			fragmentContainer.setVisibility(View.VISIBLE);
			gameInfoFragment.afficherJeu(game);
			infoShown = true;  
	 	}
	}
	
	public void showCamera() {
		if (pager != null)
			pager.setCurrentItem(0, true);
		atCameraStep = true;
	}
	
	public void resetCamera() {
		showCamera();
	}
	
	public void uploadCapture() {
		
		File captureFile = null;
		
		try {
			// prepare complexe map
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			
			// image part
			captureFile             = saveCapturedBitmap();
			FileSystemResource imagePart        = new FileSystemResource(captureFile);
			
			if (challenge != null) {
			    Log.d("CaptationLog", "ValideCaptation for defi " + challenge.getId() + "(stringValue " + String.valueOf(challenge.getId()) + ") with image " + imagePart.toString());
			    
			    // prepare the request
			    params.add("fichier",imagePart);
				params.add("idDefi",String.valueOf(challenge.getId()));
				
				if (tasId != null)
					params.add("idTas", String.valueOf(tasId));	
			} else {
				// A null challenge takes the same logged IOException path as a failed save, so
				// nothing is sent.
				throw new IOException("defi is null");
			}
			
			// Upload
			uploader.setHeader("Content-Type","multipart/form-data");
			
			// Only an OK response deletes the file and finishes. Otherwise the activity stays on
			// the preview and the file remains.
			if (ResponseUtils.isOk( uploader.submitCaptation(params) )) {
				captureFile.delete();
				finishWithResult();
			}
			
		} catch (IOException e) {
			Log.e("Captation Photo", "Impossible de sauvegarder l'image", e);
		}
		
	}
	
	public File saveCapturedBitmap() throws IOException{
		// Named after the current milliseconds in the storage root, so a value of 123456 gives
		// 123456.jpg; append=false overwrites any existing content.
		File toSave = new File(String.format(Environment.getExternalStorageDirectory() + "/%d.jpg", System.currentTimeMillis()));
		
		toSave.createNewFile();
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(toSave, false));
		try {
			// JPEG quality 70 out of 100; the finally block closes the stream even if compress
			// throws.
			capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		} finally {
			bos.close();
		}

		return toSave;
	}
	
	public void onPhotoCaptured(Bitmap bitmap) {
		capturedBitmap = bitmap;
		previewFragment.setPreviewBitmap(bitmap);
		// Page 1 is the preview, and clearing atCameraStep makes the next back press return to the
		// camera.
		pager.setCurrentItem(1,true);
		atCameraStep = false;
	}

	public void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

}
