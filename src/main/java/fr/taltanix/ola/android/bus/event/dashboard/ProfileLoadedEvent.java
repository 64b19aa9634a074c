/*
 * Bus event carrying a loaded profile, fixed at construction and exposed read-only through
 * getProfile.
 */
package fr.taltanix.ola.android.bus.event.dashboard;

import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

/**
 * Evenement comportant le profil chargé
 */
public class ProfileLoadedEvent {

    private ProfileSimpleDto profile;

    public ProfileLoadedEvent(ProfileSimpleDto profile) {
        this.profile = profile;
    }

    public ProfileSimpleDto getProfile() {
        return profile;
    }

}
