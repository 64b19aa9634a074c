/*
 * Camera availability cases: both sides, back only, front only, or none.
 */
package fr.taltanix.ola.android.activity.captation;

public enum CameraMode {
    CAMERA_BOTH_SIDE,
    CAMERA_ONLY_BACK,
    CAMERA_ONLY_FRONT,
    CAMERA_NONE
}
