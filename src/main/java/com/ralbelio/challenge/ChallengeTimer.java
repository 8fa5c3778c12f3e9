/*
 * Counts the challenge's elapsed seconds and draws them on every online player's action bar with a
 * moving brightness wave. A single repeating task runs every 2 ticks. While the manager reports
 * running, it counts one second per 20 server ticks, saves every tenth second, advances the wave
 * phase and redraws the text. The running flag lives in the manager: `start`, `pause`, `stop` and
 * `resume` only flip it and sometimes zero the count. `getAnimatedText` also builds the chat
 * prefix, so both share the same phase.
 */
package com.ralbelio.challenge;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ChallengeTimer {
    private final ChallengePlugin plugin;
    /**
     * Saved and restored through the manager as `timerSeconds`.
     */
    private int seconds = 0;
    private BukkitRunnable task;
    /**
     * Grows by 0.3 per run, which is about 3.0 per second at 10 runs per second, and is never
     * wrapped.
     */
    private float phase = 0f;

    public ChallengeTimer(ChallengePlugin plugin) {
        this.plugin = plugin;
    }

    public void init() {
        // The null check keeps repeated `init` calls from scheduling a second task.
        if (task == null) runTask();
    }

    public void start() { 
        seconds = 0; 
        plugin.getManager().setRunning(true);
    }

    public void pause() { 
        plugin.getManager().setRunning(false);
    }

    public void stop() { 
        plugin.getManager().setRunning(false);
        seconds = 0; 
    }

    public void resume() {
        plugin.getManager().setRunning(true);
    }

    public int getSeconds() { return seconds; }
    public void setSeconds(int seconds) { this.seconds = seconds; }

    private void runTask() {
        task = new BukkitRunnable() {
            @Override
            public void run() {
                // The task runs every 2 ticks, so exactly one run per 20 ticks lands on remainder 0 or 1
                if (plugin.getManager().isRunning() && Bukkit.getCurrentTick() % 20 < 2) {
                    seconds++;
                    // A save happens at seconds 10, 20, 30 and so on, limiting how many counted
                    // seconds can be lost before the next save.
                    if (seconds % 10 == 0) plugin.getManager().save();
                }
                
                // Advance the color wave on every run so the text keeps animating
                phase += 0.3f; 

                Component timerComponent = getAnimatedText(getTimerText(), true);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendActionBar(timerComponent);
                }
            }
        };
        // Starts with no delay and repeats every 2 ticks, which is 10 runs per second at 20 ticks
        // per second.
        task.runTaskTimer(plugin, 0L, 2L); 
    }

    private String getTimerText() {
        boolean isDe = plugin.getManager().getLanguage().equalsIgnoreCase("DE");
        // With no active challenge the stopped text is shown even if the seconds are nonzero.
        if (plugin.getManager().getActiveChallenge() == ChallengeType.NONE) return isDe ? "Timer Gestoppt" : "Timer Stopped";
        if (!plugin.getManager().isRunning()) return isDe ? "Timer Pausiert" : "Timer Paused";
        return formatTime(seconds);
    }

    public Component getAnimatedText(String text, boolean bold) {
        String colorName = plugin.getManager().getTimerColor();
        // The lookup uses lowercase names, so a stored "DARK_RED" resolves via "dark_red"; unknown
        // names give null.
        TextColor baseColor = NamedTextColor.NAMES.value(colorName.toLowerCase());
        if (baseColor == null) baseColor = NamedTextColor.WHITE;
        
        Component result = Component.empty();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each letter lags 0.5 behind the previous one in the sine, so the bright band travels
            // along the text.
            float offset = (float) Math.sin(phase - (i * 0.5f));
            // The factor ranges from 0.45 at offset -1 to 1.0 at offset 1. For white (255,255,255)
            // at offset -1 it gives (114,114,114), because the int cast truncates 114.75.
            float factor = 0.45f + ((offset + 1) / 2) * 0.55f; 
            int r = (int) (baseColor.red() * factor);
            int g = (int) (baseColor.green() * factor);
            int b = (int) (baseColor.blue() * factor);
            Component letter = Component.text(c).color(TextColor.color(r, g, b));
            if (bold) letter = letter.decorate(TextDecoration.BOLD);
            result = result.append(letter);
        }
        return result;
    }

    private String formatTime(int totalSeconds) {
        // Example: 90061 gives d=1, h=1, m=1, s=1, which becomes "1d 1h 1m 1s".
        int d = totalSeconds / 86400;
        int h = (totalSeconds % 86400) / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        // Only leading zero units are dropped: 3600 gives "1h 0m 0s" and 59 gives "0m 59s".
        if (d > 0) return String.format("%dd %dh %dm %ds", d, h, m, s);
        if (h > 0) return String.format("%dh %dm %ds", h, m, s);
        return String.format("%dm %ds", m, s);
    }
}
