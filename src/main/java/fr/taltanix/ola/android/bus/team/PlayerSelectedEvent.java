/*
 * Bus event carrying the selected team player, set in the constructor and read through getPlayer.
 */
package fr.taltanix.ola.android.bus.team;

import fr.taltanix.ola.android.dto.equipe.JoueurEquipeDto;

/**
 * Evenement portant un joueur de l'équipe
 */
public class PlayerSelectedEvent {

    JoueurEquipeDto player;

    public PlayerSelectedEvent(JoueurEquipeDto player) {
        this.player = player;
    }

    public JoueurEquipeDto getPlayer() {
        return player;
    }

}
