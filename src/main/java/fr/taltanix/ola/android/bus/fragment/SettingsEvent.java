package fr.taltanix.ola.android.bus.fragment;

/**
 * Notification liée aux réglages
 */
public class SettingsEvent {

}
