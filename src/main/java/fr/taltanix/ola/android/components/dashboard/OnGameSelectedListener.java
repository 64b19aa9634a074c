/*
 * Callback receiving the description of a tapped game badge.
 */
package fr.taltanix.ola.android.components.dashboard;

import fr.taltanix.ola.android.dto.dashboard.GameDescriptionDto;

public interface OnGameSelectedListener {
	
	void onGameSelected(GameDescriptionDto descriptionDto);
}
