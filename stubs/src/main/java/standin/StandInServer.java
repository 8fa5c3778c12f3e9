// Stand-in for the Paper server's host part: loads one plug-in jar and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Console lines: "join NAME", "NAME /CMD ARGS" (a player runs it), "/CMD ARGS" (the console runs
 * it), "tab NAME /CMD ARGS" (completes the next argument), "die NAME", "wait SECONDS", "list",
 * "stop".
 */
public class StandInServer {
    private final Path folder;
    private final Server server;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public StandInServer(Path folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, StandInServer.class.getClassLoader());
        new StandInServer(Path.of(""), System.out).run(loader, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the plug-in that plugin.yml names, enables it, runs the console until "stop", then disables it. */
    @SuppressWarnings("unchecked")
    public void run(ClassLoader loader, BufferedReader console) throws Exception {
        Map<String, Object> description;
        try (InputStream yaml = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(yaml);
        }
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, folder.resolve("plugins").resolve(name).toFile(), commands);
        plugin.onEnable();
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            try {
                execute(line.trim().split("\\s+"));
            } catch (Exception e) {
                server.print("Error: " + e);
            }
        }
        plugin.onDisable();
    }

    private void execute(String[] words) throws Exception {
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.getPluginManager().callEvent(new PlayerJoinEvent(server.join(words[1])));
            case "die" -> {
                PlayerDeathEvent event = new PlayerDeathEvent(player(words[1]));
                server.getPluginManager().callEvent(event);
                if (event.deathMessage() != null) Bukkit.broadcast(event.deathMessage());
            }
            case "wait" -> {
                for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++) server.tick();
                for (Player player : server.getOnlinePlayers()) {
                    server.print(player.getName() + " action bar: " + PlainTextComponentSerializer.plainText().serialize(player.getActionBar()));
                }
            }
            case "list" -> {
                for (Player player : server.getOnlinePlayers()) {
                    server.print(player.getName() + " " + player.getHealth() + "/" + player.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
                }
            }
            case "tab" -> {
                // The words after the command, then the empty argument being completed.
                String[] args = Arrays.copyOfRange(words, 3, words.length + 1);
                args[args.length - 1] = "";
                String label = words[2].substring(1);
                PluginCommand command = command(label);
                // A command with no tab completer throws here; Bukkit falls back to the executor
                // if it completes, else to online player names.
                List<String> completions = command.getTabCompleter().onTabComplete(player(words[1]), command, label, args);
                server.print(words[1] + " tab: " + String.join(", ", completions));
            }
            default -> {
                int at = words[0].startsWith("/") ? 0 : 1;
                CommandSender sender = at == 0 ? server.getConsoleSender() : player(words[0]);
                String label = words[at].substring(1);
                PluginCommand command = command(label);
                // The returned flag is ignored, so a false result prints nothing; Bukkit sends the
                // command's usage message from plugin.yml then.
                command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length));
            }
        }
    }

    private PluginCommand command(String label) {
        PluginCommand command = commands.get(label);
        if (command == null) throw new IllegalArgumentException("Unknown command /" + label);
        return command;
    }

    private Player player(String name) {
        return server.getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }
}
