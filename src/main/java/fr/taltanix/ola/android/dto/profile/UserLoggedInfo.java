package fr.taltanix.ola.android.dto.profile;

/**
 * Body of the logged-in user answer. The app reads nothing from it.
 */
public class UserLoggedInfo {
}
