// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** The death message is "NAME died" unless a listener changes or removes it. */
public class PlayerDeathEvent {
    private final Player entity;
    private Component deathMessage;

    public PlayerDeathEvent(Player entity) {
        this.entity = entity;
        this.deathMessage = Component.text(entity.getName() + " died");
    }

    public Player getEntity() { return entity; }
    public Component deathMessage() { return deathMessage; }
    public void deathMessage(Component deathMessage) { this.deathMessage = deathMessage; }
}
