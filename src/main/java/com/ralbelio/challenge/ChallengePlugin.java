/*
 * Plugin entry point that wires the manager, timer, event listener and the /challenge command
 * together. On enable it loads saved state, starts the repeating timer task and binds itself as
 * executor and tab completer; on disable it writes the state back. The command handler picks a
 * subcommand from the first argument and answers in German or English depending on the manager's
 * language. Each reply is prefixed by a tag animated with the same color wave as the action-bar
 * timer.
 */
package com.ralbelio.challenge;

import com.ralbelio.challenge.listeners.ChallengeListener;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class ChallengePlugin extends JavaPlugin implements CommandExecutor, TabCompleter {

    private ChallengeManager manager;
    private ChallengeTimer timer;

    @Override
    public void onEnable() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // The manager goes first, then the timer, because `manager.load` calls
        // `getTimer().setSeconds`. `timer.init` comes after loading, so the first tick already
        // sees the restored state.
        this.manager = new ChallengeManager(this);
        this.timer = new ChallengeTimer(this);
        
        manager.load();
        timer.init();

        getServer().getPluginManager().registerEvents(new ChallengeListener(this), this);
        
        // `getCommand` returns null when the command is not declared in plugin.yml; then the
        // handlers are simply not bound.
        PluginCommand cmd = getCommand("challenge");
        if (cmd != null) {
            cmd.setExecutor(this);
            cmd.setTabCompleter(this);
        }

        getLogger().info("NovasOnlyHalfHeart enabled!");
    }

    @Override
    public void onDisable() {
        // The manager can be null here if enabling failed before it was created.
        if (manager != null) {
            manager.save();
        }
    }

    public ChallengeManager getManager() {
        return manager;
    }

    public ChallengeTimer getTimer() {
        return timer;
    }

    public Component buildMessage(String message) {
        // The prefix is redrawn from the timer's current phase, so its colors shift between
        // messages just like the action bar.
        Component prefix = timer.getAnimatedText("[NovaCore] ", true);
        // Bold is turned off explicitly so the gray message text stays plain next to the bold
        // prefix.
        Component msg = Component.text(message).color(NamedTextColor.GRAY).decoration(TextDecoration.BOLD, false);
        return prefix.append(msg);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The check ignores case; any stored language other than DE gives English replies.
        boolean isDe = manager.getLanguage().equalsIgnoreCase("DE");
        
        if (sender instanceof Player player) {
            if (args.length == 0) {
                player.sendMessage(buildMessage(isDe ? "Nutze: /challenge <start|stop|resume|reset>" : "Use: /challenge <start|stop|resume|reset>"));
                return true;
            }

            switch (args[0].toLowerCase()) {
                case "start" -> {
                    // The state is saved before the timer starts. `timer.start` zeroes the seconds
                    // and sets running again.
                    manager.setActiveChallenge(ChallengeType.ONLY_HALF_HEART);
                    manager.setRunning(true);
                    manager.save();
                    timer.start();
                    // Each online player gets max health 1.0, which is half a heart, and current
                    // health 1.0. The max is set first so the health never exceeds it. Every
                    // `setPlayerMaxHealth` call saves the config again.
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        manager.setPlayerMaxHealth(p, 1.0);
                        p.setHealth(1.0);
                    }
                    player.sendMessage(buildMessage(isDe ? "Challenge OnlyHalfHeart gestartet!" : "Challenge OnlyHalfHeart started!"));
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                }
                // `pause` keeps the counted seconds. The false running flag is not saved here and
                // only reaches the config at the next `save`, such as on disable.
                case "stop" -> {
                    manager.setRunning(false);
                    timer.pause();
                    player.sendMessage(buildMessage(isDe ? "Challenge gestoppt." : "Challenge stopped."));
                }
                // Continues counting from the paused seconds. It is refused once `reset` has set
                // the type back to NONE.
                case "resume" -> {
                    if (manager.getActiveChallenge() != ChallengeType.NONE) {
                        manager.setRunning(true);
                        player.sendMessage(buildMessage(isDe ? "Challenge fortgesetzt." : "Challenge resumed."));
                    } else {
                        player.sendMessage(buildMessage(isDe ? "Keine aktive Challenge." : "No active challenge."));
                    }
                }
                // `reset` clears the type, the running flag and the health values, but not the
                // timer's seconds; only a later `start` zeroes those.
                case "reset" -> {
                    manager.reset();
                    player.sendMessage(buildMessage(isDe ? "Challenge zurückgesetzt." : "Challenge reset."));
                }
                case "timercolor" -> {
                    if (args.length < 2) {
                        player.sendMessage(buildMessage(isDe ? "Nutze: /challenge timercolor <color>" : "Use: /challenge timercolor <color>"));
                        return true;
                    }
                    // Stored uppercase without checking; an unknown name renders as white in the
                    // timer. No confirmation message is sent.
                    manager.setTimerColor(args[1].toUpperCase());
                }
                case "language" -> {
                    if (args.length < 2) {
                        player.sendMessage(buildMessage(isDe ? "Nutze: /challenge language <de|en>" : "Use: /challenge language <de|en>"));
                        return true;
                    }
                    // Only DE and EN are accepted, compared after uppercasing, so "de" and "De"
                    // both work.
                    String lang = args[1].toUpperCase();
                    if (lang.equals("DE") || lang.equals("EN")) {
                        manager.setLanguage(lang);
                        // The confirmation follows the new language, not `isDe`, which still holds
                        // the old one.
                        player.sendMessage(buildMessage(lang.equals("DE") ? "Sprache auf DE gesetzt!" : "Language set to EN!"));
                    } else {
                        player.sendMessage(buildMessage(isDe ? "Ungültige Sprache. Nutze de oder en." : "Invalid language. Use de or en."));
                    }
                }
                default -> player.sendMessage(buildMessage(isDe ? "Unbekannter Unterbefehl." : "Unknown subcommand."));
            }
            return true;
        }
        // Reached for non-player senders such as the console.
        sender.sendMessage(buildMessage(isDe ? "Nur Spieler können diesen Befehl nutzen." : "Only players can use this command."));
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> list = new ArrayList<>();
        // One argument means the subcommand is still being typed. The full list is returned
        // without filtering by what was already entered.
        if (args.length == 1) {
            list.add("start");
            list.add("stop");
            list.add("resume");
            list.add("reset");
            list.add("timercolor");
            list.add("language");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("timercolor")) {
            // These are the lowercase `NamedTextColor` names that `getAnimatedText` can resolve.
            list.add("dark_red");
            list.add("red");
            list.add("gold");
            list.add("yellow");
            list.add("dark_green");
            list.add("green");
            list.add("aqua");
            list.add("dark_aqua");
            list.add("dark_blue");
            list.add("blue");
            list.add("light_purple");
            list.add("dark_purple");
            list.add("white");
            list.add("gray");
            list.add("dark_gray");
            list.add("black");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("language")) {
            list.add("de");
            list.add("en");
        }
        return list;
    }
}
