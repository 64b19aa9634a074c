package fr.taltanix.ola.android.dto.dashboard;

import java.io.Serializable;

/**
 * Dashboard block of the "ballon solidaire" event. The app reads nothing from it.
 */
public class BallonSolidaireDto implements Serializable {
}
