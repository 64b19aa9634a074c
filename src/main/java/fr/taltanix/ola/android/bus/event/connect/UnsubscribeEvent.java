package fr.taltanix.ola.android.bus.event.connect;

/**
 * Evenement de désinscription de l'utilisateur
 */
public class UnsubscribeEvent {

}
