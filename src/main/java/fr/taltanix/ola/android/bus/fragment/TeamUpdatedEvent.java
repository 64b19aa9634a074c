package fr.taltanix.ola.android.bus.fragment;

/**
 * Notification de mise à jour d'une équipe
 */
public class TeamUpdatedEvent {

}
