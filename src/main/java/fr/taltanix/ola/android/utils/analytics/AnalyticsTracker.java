package fr.taltanix.ola.android.utils.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;
import fr.taltanix.ola.android.dto.user.UserDto;

/**
 * Pushes what the dashboard loads about the user into the A4S device information.
 */
public final class AnalyticsTracker {

    /**
     * The team name is pushed only when the user has a team. A null profile, which the profile
     * callback may give, pushes nothing.
     */
    public static void trackProfile(final ProfileSimpleDto profile, final Context context) {
        if (profile == null) {
            return;
        }
        final Bundle deviceInfo = new Bundle();
        deviceInfo.putString("type_user", profile.getTypeUser());
        deviceInfo.putString("points", profile.getPoint());
        deviceInfo.putString("classement", profile.getClassement());
        if (profile.getEquipe() != null) {
            deviceInfo.putString("nom_equipe", profile.getEquipe().getNom());
        }
        A4S.get(context).updateDeviceInfo(deviceInfo);
    }

    /**
     * The email is left out: it is pushed only at registration, and only when the user opted in.
     */
    public static void trackUser(final UserDto user, final Context context) {
        final Bundle deviceInfo = new Bundle();
        deviceInfo.putString("prenom", user.getPrenom());
        deviceInfo.putString("civilite", user.getCivilite());
        A4S.get(context).updateDeviceInfo(deviceInfo);
    }

    /**
     * "badges" counts the individual and team trophies won, as the trophy screen does; a missing
     * list counts 0.
     */
    public static void trackTrophies(final TropheesGagnesDto trophees, final Context context) {
        int badgeCount = 0;
        if (trophees.getTropheesIndividuels() != null) {
            badgeCount += trophees.getTropheesIndividuels().size();
        }
        if (trophees.getTropheesEquipe() != null) {
            badgeCount += trophees.getTropheesEquipe().size();
        }
        final Bundle deviceInfo = new Bundle();
        deviceInfo.putString("badges", String.valueOf(badgeCount));
        A4S.get(context).updateDeviceInfo(deviceInfo);
    }
}
