package fr.taltanix.ola.android.bus.event.marker;

/**
 * Evenement de notification sans paramètre
 */
public class MarkerEvent {

}
