package fr.taltanix.ola.android.bus.connect;

/**
 * Evenement de logout
 */
public class LogoutEvent {

}
