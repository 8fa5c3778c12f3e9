/*
 * Reacts to player events while a challenge is running. A death during any active challenge hides
 * the normal death message, resets the manager and broadcasts a cancellation notice in German or
 * English, based on the manager's language setting. A player joining during the half-heart
 * challenge gets both max health and current health set to 1.0.
 */
package com.ralbelio.challenge.listeners;

import com.ralbelio.challenge.ChallengeManager;
import com.ralbelio.challenge.ChallengePlugin;
import com.ralbelio.challenge.ChallengeType;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class ChallengeListener implements Listener {
    
    private final ChallengePlugin plugin;
    
    public ChallengeListener(ChallengePlugin plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        ChallengeManager manager = plugin.getManager();
        
        // Both a selected challenge and a running state are required, so a chosen but unstarted
        // challenge lets deaths pass normally.
        if (manager.getActiveChallenge() == ChallengeType.NONE || !manager.isRunning()) {
            return;
        }
        
        event.deathMessage(null);
        
        // Any language value other than "DE", in any letter case, falls back to English.
        boolean isGerman = manager.getLanguage().equalsIgnoreCase("DE");
        String playerName = event.getEntity().getName();
        
        String msg;
        if (isGerman) {
            msg = playerName + " ist gestorben. Challenge abgebrochen!";
        } else {
            msg = playerName + " died. Challenge cancelled!";
        }
        
        // The player name was read before the reset, so the broadcast still names who died.
        manager.reset();
        
        Bukkit.broadcast(plugin.buildMessage(msg));
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        ChallengeManager manager = plugin.getManager();
        
        if (manager.getActiveChallenge() == ChallengeType.ONLY_HALF_HEART && manager.isRunning()) {
            // Max health is lowered first, because Bukkit rejects a health value above the current
            // maximum.
            manager.setPlayerMaxHealth(event.getPlayer(), 1.0);
            event.getPlayer().setHealth(1.0);
        }
    }
}
