// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** The server's state: online players, the tick counter and the repeating tasks. */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    // Each task's next tick and period.
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private int currentTick = 0;

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public CommandSender getConsoleSender() { return console; }
    public Player getPlayer(UUID id) { return players.get(id); }
    /**
     * A live view of the map; Bukkit's is unmodifiable.
     */
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public int getCurrentTick() { return currentTick; }

    public void print(String line) {
        out.println(line);
    }

    public Player join(String name) {
        Player player = new Player(name);
        players.putIfAbsent(player.getUniqueId(), player);
        return players.get(player.getUniqueId());
    }

    /** A delay of 0 runs the task on the next tick, as on a real server. */
    public void runTaskTimer(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + Math.max(1, delay), period});
    }

    public void tick() {
        currentTick++;
        for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            long[] schedule = task.getValue();
            if (schedule[0] <= currentTick) {
                schedule[0] += schedule[1];
                task.getKey().run();
            }
        }
    }
}
