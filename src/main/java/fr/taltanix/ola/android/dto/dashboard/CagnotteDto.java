package fr.taltanix.ola.android.dto.dashboard;

import java.io.Serializable;

/**
 * Dashboard block of the pot. The app reads nothing from it.
 */
public class CagnotteDto implements Serializable {
}
