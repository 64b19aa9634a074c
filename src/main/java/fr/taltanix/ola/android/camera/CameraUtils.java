/*
 * Static helpers for the legacy android.hardware.Camera API: detecting which sides have cameras,
 * checking and toggling the flash, and aligning the preview with the display rotation. Each method
 * works on an opened Camera or on the static camera info, and the class keeps no state between
 * calls.
 */
package fr.taltanix.ola.android.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.view.Display;

import fr.taltanix.ola.android.activity.captation.CameraMode;

import java.util.List;

import static android.hardware.Camera.getNumberOfCameras;

public final class CameraUtils {

    public static CameraMode detectCameraMode() {
        boolean backCamera = false, frontCamera = false;
        CameraInfo cameraInfo = new CameraInfo();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            switch (cameraInfo.facing) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    backCamera = true;
                    break;
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    frontCamera = true;
                    break;
            }
        }
        // Both flags set give both sides; a device reporting no cameras yields CAMERA_NONE.
        return backCamera && frontCamera ? CameraMode.CAMERA_BOTH_SIDE
                : backCamera ? CameraMode.CAMERA_ONLY_BACK
                : frontCamera ? CameraMode.CAMERA_ONLY_FRONT
                : CameraMode.CAMERA_NONE;
    }

    public static boolean hasFlashMode(Camera camera) {
        boolean hasFlashMode = false;
        if (camera != null) {
            Parameters params = camera.getParameters();
            String flashMode = params.getFlashMode();
            if (flashMode != null) {
                List<String> supportedFlashModes = params.getSupportedFlashModes();
                // True only when the list holds a mode other than off; a null list, an empty list
                // or a list of just off means no usable flash.
                hasFlashMode = (supportedFlashModes != null) && !supportedFlashModes.isEmpty()
                        && !(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Parameters.FLASH_MODE_OFF));
            }
        }
        return hasFlashMode;
    }

    public static boolean toggleFlash(Context context, Camera camera) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Parameters flashParams = camera.getParameters();
            // Only off and torch are swapped; any other current mode is left as it is, yet true is
            // still returned because the device has the feature.
            if (Parameters.FLASH_MODE_OFF.equals(flashParams.getFlashMode())) {
                flashParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(flashParams);
            } else if (Parameters.FLASH_MODE_TORCH.equals(flashParams.getFlashMode())) {
                flashParams.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(flashParams);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void setDisplayOrientation(Display display, Camera camera, int cameraId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = display.getRotation();
        int degrees = Math.abs(90 * rotation);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Rotation 1 gives 90 degrees; a back camera mounted at 90 then gets (90 - 90 + 360) %
            // 360 = 0.
            result = (info.orientation - degrees + 360) % 360;
        } else {
            // Front cameras are mirrored, so the sum is reversed: a camera mounted at 270 with
            // rotation 0 gives (360 - 270) % 360 = 90.
            result = (360 - ((info.orientation + degrees) % 360)) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static int toIndex(CameraMode mode) {
        // A null mode throws NullPointerException at this switch; both sides default to the back
        // camera, and none or any other mode gives -1.
        switch (mode) {
            case CAMERA_BOTH_SIDE:
                return CameraInfo.CAMERA_FACING_BACK;
            case CAMERA_ONLY_BACK:
                return CameraInfo.CAMERA_FACING_BACK;
            case CAMERA_ONLY_FRONT:
                return CameraInfo.CAMERA_FACING_FRONT;
            default:
                return -1;
        }
    }
}
