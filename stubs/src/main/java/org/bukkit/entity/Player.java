// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final UUID uniqueId;
    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private final Location location = new Location();
    private double health = 20.0;
    private Component actionBar = Component.empty();

    /** The same name always gives the same UUID, as on an offline-mode server. */
    public Player(String name) {
        super(name);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public double getHealth() { return health; }
    public Component getActionBar() { return actionBar; }

    /** Max health is the only attribute there is. */
    public AttributeInstance getAttribute(Attribute attribute) {
        return maxHealth;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getBaseValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getBaseValue() + ", but was " + health);
        }
        this.health = health;
    }

    /**
     * Only the sound's name is printed; location, volume and pitch are ignored, whereas Paper
     * plays the sound to this player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(getName() + " hears " + sound);
    }

    public void sendActionBar(Component message) {
        actionBar = message;
    }
}
