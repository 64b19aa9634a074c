/*
 * Callback receiving the 1-based number of the chosen wave.
 */
package fr.taltanix.ola.android.components.dashboard;

public interface OnWaveSelectedListener {
    void onWaveSelected(int wave);
}
