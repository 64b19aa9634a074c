/*
 * Runs the legacy android.hardware.Camera inside a Fragment. It shows a live preview on a
 * SurfaceView, switches between two cameras, toggles the flash and takes a JPEG picture.
 * setupCamera must run first: it caches the host CaptationBaseActivity and, when a usable camera
 * is found, registers the fragment as the surface callback. From then on the surface lifecycle
 * opens the camera (surfaceCreated), restarts the preview and wires the buttons (surfaceChanged),
 * and releases the camera (surfaceDestroyed). A capture ends in onPictureTaken, which decodes a
 * downsampled bitmap, writes the JPEG to external storage to read its EXIF orientation, rotates
 * the bitmap and hands it to the host activity.
 */
package fr.taltanix.ola.android.activity.captation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.camera.CameraUtils;
import fr.taltanix.ola.android.utils.image.ImageRotator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class CameraFragment extends Fragment implements Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * Set by setupCamera and used by onPictureTaken, so setupCamera must run before any picture is
     * taken.
     */
    CaptationBaseActivity activity;
    
	protected SurfaceView surfaceView;

	protected ImageView switchButton;
	
	protected ImageView flashButton;
	
	protected ImageView captureButton;
	
	protected SurfaceHolder surfaceHolder;
	
	/**
	 * Null whenever no camera is open: surfaceCreated and the switch button set it, and
	 * surfaceDestroyed clears it, so each button handler checks it first.
	 */
	private Camera  camera;
	/**
	 * Starts at 0 and flips between 0 and 1 on each press of the switch button.
	 */
	private int     cameraId;
	private CameraMode cameraMode;
	
	/**
	 * surfaceView and captureButton must already be bound when this is called, since both are used
	 * here.
	 */
	public void setupCamera() {
	    activity = (CaptationBaseActivity)getActivity();
	    
	    Picasso.with(getActivity()).load(R.drawable.camera_capture).fit().centerInside().into(captureButton);
	    
	    cameraMode = CameraUtils.detectCameraMode();
	
		// Aucune camera utilisable pour ce mode
		if (CameraUtils.toIndex(cameraMode) == -1)
		{
			// No surface callback is registered on this path, so the camera is never opened while
			// the activity finishes.
			Toast.makeText(getActivity(), "Aucune caméra n'a été détectée", Toast.LENGTH_SHORT) .show();
			getActivity().finish();
		}
		else
		{
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs on every size or format change of the surface, and each run replaces the button
		// listeners with fresh ones.
		restartPreview();
		setupButtons();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If opening fails, camera keeps its previous value (null on the first open) and no
			// preview is started.
			camera = Camera.open(cameraId);
		} catch (RuntimeException exception) {
			System.err.println(exception);
			return;
		}
		
		Camera.Parameters cp = camera.getParameters();
		cp.set("orientation", "portrait");
		// Asks for captured pictures to be rotated by 270 degrees; this applies to the JPEG that
		// later reaches onPictureTaken.
		cp.set("rotation", 270);
		camera.setParameters(cp);

		CameraUtils.setDisplayOrientation(getActivity().getWindowManager().getDefaultDisplay(), camera, cameraId);
		
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// La camera n'a pas pu etre ouverte
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		// Releasing frees the device for the next surfaceCreated, and nulling the field turns the
		// button handlers into no-ops until then.
		camera.release();
		camera = null;
	}
	
	private void setupButtons() {
		switchButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Switching needs at least two cameras; only ids 0 and 1 are toggled.
				if (camera == null || Camera.getNumberOfCameras() < 2) return;
				camera.stopPreview();
				// The current camera is released before the other one is opened, then the preview
				// is rebound to the same holder.
				camera.release();
				if (cameraId == 0)
					cameraId = 1;
				else 
					cameraId = 0;
				camera = Camera.open(cameraId);
				CameraUtils.setDisplayOrientation(getActivity().getWindowManager().getDefaultDisplay(), camera, cameraId);
				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.startPreview();
			}
		});
		
		flashButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (camera == null) return;
				boolean valueChanged = CameraUtils.toggleFlash(getActivity(), camera);
				if (valueChanged) {
					// The preview is restarted only when the flash value really changed.
					restartPreview();
				}
			}
		});
		
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera == null) return;
				// Only the JPEG callback is passed. The preview stops after the shot, and
				// onPictureTaken restarts it once it has finished.
				camera.takePicture(null, null, CameraFragment.this);
			}
		});
		
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		BitmapFactory.Options options=new BitmapFactory.Options();
		// Decodes at 1/8 of each side to keep memory low, so a 4000x3000 JPEG gives a 500x375
		// bitmap.
		options.inSampleSize = 8;
		Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length, options);	
		// saveImage keeps the camera's JPEG as it is, with its EXIF orientation, and returns null on
		// failure. In that case no rotation is applied and the unrotated bitmap is passed on.
		String path = saveImage(data);

		int angleInDegree = 0;
		if(path != null){
            try {
                    // The EXIF data is read back from the file just written, because this
                    // ExifInterface constructor takes a path.
                    ExifInterface exif = new ExifInterface(path);
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    angleInDegree = orientationToDegrees(rotation);
    				Log.i("CaptationLog","rotation = " + rotation);
    				Log.i("CaptationLog","rotationInDegrees = " + angleInDegree);
                    bitmap = ImageRotator.rotate(bitmap,rotation);
            } catch (IOException e) {
                    e.printStackTrace();
            }
		}	
		
		activity.onPhotoCaptured(bitmap);
		// Restarted here because the preview stopped when takePicture ran.
		restartPreview();
	}
	
	private String saveImage(byte[] data) {
		String root = Environment.getExternalStorageDirectory().toString();
	    File myDir = new File(root + "/ExampleApp");
	    myDir.mkdirs();
	    Random generator = new Random();
	    int n = 10000;
	    // nextInt(10000) yields 0 to 9999, so 42 gives Image-42.jpg; a file already holding that
	    // name is deleted and overwritten.
	    n = generator.nextInt(n);
	    String fname = "Image-"+ n +".jpg";
	    
	    File file = new File (myDir, fname);
	    if (file.exists ()) file.delete (); 
	    String resultPath = null;
	    FileOutputStream out = null;
	    try {
	        out = new FileOutputStream(file);
	        out.write(data);
	        out.flush();
	        // The finally block closes the stream if write or flush throws; after this close
	        // succeeds, the second close has no effect.
	        out.close();
	        // Set only after the whole write succeeded, so any failure returns null.
	        resultPath = root + "/ExampleApp/" + fname;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (out != null) try { out.close(); } catch (IOException ignored) {}
	    }
	    
	    return resultPath;
	}
	
	/**
	 * Maps the three EXIF rotate codes to 90, 180 and 270 degrees; any other code, normal or
	 * flipped, gives 0.
	 */
	private static int orientationToDegrees(int orientation){
		int result = 0;
		if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
			result = 90;
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
			result = 180;
		else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
			result = 270;
		return result;
	}
	
	private void restartPreview() {
        // Without a surface there is nothing to preview on, so the restart is skipped.
        if (surfaceHolder.getSurface() == null){
          return;
        }
        
        try {
            // Stopping a preview that is not running may throw; that is ignored so the restart
            // still goes ahead.
            camera.stopPreview();
        } catch (Exception e){
          // don't do anything
        }
        // With no open camera, both blocks throw and are caught, so the call only prints a trace.
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();            
        } catch (Exception e){
        	e.printStackTrace();
        }    
	}
	
}
