// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

/** A plug-in as the server loads it: its name, data folder, declared commands and config.yml. */
public abstract class JavaPlugin {
    private final Logger logger = Logger.getAnonymousLogger();
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server before onEnable; log lines are printed as "[NAME] TEXT". */
    public void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                Bukkit.getServer().print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return logger; }
    public File getDataFolder() { return dataFolder; }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Read from config.yml in the data folder on first use; empty when there is none. */
    public FileConfiguration getConfig() {
        // The jar's config.yml is not loaded as defaults, unlike Bukkit.
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try (Reader yaml = file.exists() ? Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8) : new StringReader("")) {
                config = new FileConfiguration(yaml);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        // Fails if the data folder is missing; Bukkit creates it first.
        try (Writer yaml = Files.newBufferedWriter(new File(dataFolder, "config.yml").toPath(), StandardCharsets.UTF_8)) {
            getConfig().save(yaml);
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }
}
