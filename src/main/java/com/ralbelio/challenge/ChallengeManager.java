/*
 * Holds the challenge state: the active challenge type, the running flag, the timer color name,
 * the language and each player's max-health value. `load` reads these from the plugin config, puts
 * the saved seconds into the timer and reapplies stored health to online players, so the timer
 * must exist before `load` runs. `setPlayerMaxHealth`, `setTimerColor`, `setLanguage` and `reset`
 * write the config at once. `setActiveChallenge` and `setRunning` change memory only until the
 * next `save`.
 */
package com.ralbelio.challenge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ChallengeManager {
    private final ChallengePlugin plugin;
    private ChallengeType activeChallenge = ChallengeType.NONE;
    private boolean isRunning = false;
    /**
     * Keyed by player UUID, each value is the base max-health attribute to enforce; it is
     * persisted under `playerHealth.<uuid>` and lets health be reapplied after a reload.
     */
    private final Map<UUID, Double> playerMaxHealth = new HashMap<>();
    /**
     * Kept as given; the command stores it uppercase and the timer lowercases it for lookup.
     */
    private String timerColor = "WHITE";
    private String language = "DE"; // Standard: Deutsch

    public ChallengeManager(ChallengePlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        FileConfiguration config = plugin.getConfig();
        String typeStr = config.getString("activeChallenge", "NONE");
        try {
            // `valueOf` is case-sensitive, so a stored name like "none" or any unknown text falls
            // back to NONE.
            activeChallenge = ChallengeType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            activeChallenge = ChallengeType.NONE;
        }
        
        isRunning = config.getBoolean("isRunning", false);
        timerColor = config.getString("timerColor", "WHITE");
        language = config.getString("language", "DE");
        // Calls into the timer, so the plugin has to construct the timer before calling `load`.
        plugin.getTimer().setSeconds(config.getInt("timerSeconds", 0));
        
        if (config.contains("playerHealth")) {
            // `getKeys(false)` returns only the direct children; each key must be a UUID string as
            // written by `save`. Entries are added to the existing map, not replacing it.
            for (String key : config.getConfigurationSection("playerHealth").getKeys(false)) {
                playerMaxHealth.put(UUID.fromString(key), config.getDouble("playerHealth." + key));
            }
        }
        
        // Only players online at load time get their attribute set here; offline ones keep their
        // map entry for later.
        applyAllHealth();
    }

    public void save() {
        FileConfiguration config = plugin.getConfig();
        config.set("activeChallenge", activeChallenge.name());
        config.set("isRunning", isRunning);
        config.set("timerColor", timerColor);
        config.set("language", language);
        config.set("timerSeconds", plugin.getTimer().getSeconds());
        
        // Clears the section first, so a key removed from the map leaves the config too.
        config.set("playerHealth", null);
        for (Map.Entry<UUID, Double> entry : playerMaxHealth.entrySet()) {
            config.set("playerHealth." + entry.getKey().toString(), entry.getValue());
        }
        plugin.saveConfig();
    }

    public void setPlayerMaxHealth(Player player, double health) {
        playerMaxHealth.put(player.getUniqueId(), health);
        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(health);
        // Each call rewrites the whole config, so starting with three players online triggers
        // three saves.
        save();
    }

    public void applyAllHealth() {
        for (Map.Entry<UUID, Double> entry : playerMaxHealth.entrySet()) {
            // `Bukkit.getPlayer` returns null for offline players, who are skipped but stay in the
            // map.
            Player p = Bukkit.getPlayer(entry.getKey());
            if (p != null) {
                p.getAttribute(Attribute.MAX_HEALTH).setBaseValue(entry.getValue());
            }
        }
    }

    public void reset() {
        activeChallenge = ChallengeType.NONE;
        isRunning = false;
        // Sets 20.0, the vanilla default of ten hearts. Only online players are touched, and the
        // map is cleared afterwards.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.getAttribute(Attribute.MAX_HEALTH).setBaseValue(20.0);
        }
        playerMaxHealth.clear();
        save();
    }

    public ChallengeType getActiveChallenge() { return activeChallenge; }
    /**
     * Does not save; callers that need persistence call `save` themselves.
     */
    public void setActiveChallenge(ChallengeType type) { this.activeChallenge = type; }
    public boolean isRunning() { return isRunning; }
    public void setRunning(boolean running) { this.isRunning = running; }
    public String getTimerColor() { return timerColor; }
    public void setTimerColor(String color) { 
        this.timerColor = color; 
        save(); 
    }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { 
        this.language = language; 
        save();
    }
}
