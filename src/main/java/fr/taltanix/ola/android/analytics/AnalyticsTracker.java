/*
 * Builds analytics tracking tags and sends them for tasks, clicks and the dashboard view.
 * createEvent fills a TrackingTag with a normalized page name and a level-2 value, then asks the
 * profile controller for the user's profile and sets visitor fields on the tag inside the
 * callback. trackDashboard fetches the profile first and builds and sends a tag of custom page
 * variables only when a profile arrives. The controller field must be set, for example by a
 * subclass, before any profile-based call.
 */
package fr.taltanix.ola.android.analytics;

import android.util.Log;

import com.a.a.TrackingTag;

import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.TypeUser;

public class AnalyticsTracker {

	protected ProfileController controller;

	/**
	 * Turns each space into an underscore and lowercases the result, so "Mon Profil" becomes
	 * "mon_profil"; a null page throws.
	 */
	private static String normalizeName(final String page) {
		return page.replaceAll(" ", "_").toLowerCase();
	}

	public static String bracket(final String value) {
		// A null or empty value gives "", while "Team Page" gives "[team_page]".
		if (value == null || value.isEmpty()) {
			return "";
		}
		return "[" + normalizeName(value) + "]";
	}

	public void trackTask(final String podcast, final String rang) {
		// The tag is sent as soon as createEvent returns, so the profile fields are on it only if
		// getProfile has already run the callback.
		createEvent(podcast, rang).send(TrackingTag.TagScope.TASK);
	}

	public TrackingTag createEvent(final String podcast, final String rang) {
		final TrackingTag trackingTag = new TrackingTag();
		trackingTag.setPage(normalizeName(rang));
		trackingTag.setLevel2(podcast);
		loadProfileInto(trackingTag);
		return trackingTag;
	}

	private void loadProfileInto(final TrackingTag tag) {
		final Callback<ProfileSimpleDto> callback = new Callback<ProfileSimpleDto>() {

			@Override
			public void onSuccess(final ProfileSimpleDto response) {
				Log.i("AVA", "<< Xiti getProfileSimple: succeed");

				if (response != null) {
					final String codeType = userTypeCode(response);

					// Custom site variable "9" is "1" when a profile arrives and "0" when it is
					// null or the request fails.
					tag.setIdentifiedVisitor(Boolean.valueOf(true), "" + response.getId(), codeType);
					tag.setCustomSiteVar("9", "1");
				} else {
					tag.setCustomSiteVar("9", "0");
				}
			}

			@Override
			public void onError() {
				Log.i("AVA", "<< Xiti getProfileSimple: failed");

				tag.setCustomSiteVar("9", "0");
			}
		};

		controller.getProfile(callback);

	}

	private String userTypeCode(final ProfileSimpleDto response) {
		// valueOf throws unless the stored type is the exact name of a constant. DETAILLANT maps
		// to "2", COLLABORATEUR to "3" and any other constant to "1".
		final TypeUser type = TypeUser.valueOf(response.getTypeUser());

		switch (type) {
		case DETAILLANT:
			return "2";
		case COLLABORATEUR:
			return "3";
		default:
			return "1";
		}
	}

	public void trackAction(final String podcast, final String rang) {
		new TrackingTag().sendClick(podcast, rang, TrackingTag.ClickType.action);
	}

	public void trackNavigation(final String podcast, final String rang) {
		new TrackingTag().sendClick(podcast, rang, TrackingTag.ClickType.navigation);
	}

	public void trackDashboard() {
		final Callback<ProfileSimpleDto> callback = new Callback<ProfileSimpleDto>() {

			@Override
			public void onSuccess(final ProfileSimpleDto response) {
				Log.i("AVA", "<< Xiti getProfileSimple: succeed");

				if (response == null) {
					return;
				}
				// createEvent starts a second getProfile request, which fills the visitor fields
				// on this tag.
				final TrackingTag tag = createEvent("1", "dashboard");

				tag.setCustomPageVar("1", "" + response.getId());
				tag.setCustomPageVar("2", "" + userTypeCode(response));

				final TeamSimpleDto team = response.getEquipe();

				if (team == null) {
					tag.setCustomPageVar("3", "1");
				} else {
					tag.setCustomPageVar("3", "2");
					// The match ignores case, so "capitaine" also gives "1".
					tag.setCustomPageVar("4", "CAPITAINE".equalsIgnoreCase(response.getPoste()) ? "1" : "2");
					// Spaces are stripped so that "1 024" is sent as "1024".
					tag.setCustomPageVar("7", team.getClassement().replace(" ", ""));
				}
				tag.setCustomPageVar("5", response.getPoint().replace(" ", ""));
				tag.setCustomPageVar("6", response.getClassement().replace(" ", ""));
				tag.setCustomPageVar("8", "" + response.getNbTrophees());
				tag.send();
			}

			@Override
			public void onError() {
				Log.i("AVA", "<< Xiti getProfileSimple: failed");
			}
		};

		controller.getProfile(callback);
	}
}
