package fr.taltanix.ola.android;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (TextSwitcher, ViewFlipper...) run its real code. Robolectric's own
 * ShadowViewAnimator keeps the displayed child in a field of its own, so the framework's
 * mWhichChild stays 0: TextSwitcher.setText (getNextView) then always writes child 1 while
 * showNext toggles the shown child, which is the never-written, empty child 0 after every
 * second setText.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {}
