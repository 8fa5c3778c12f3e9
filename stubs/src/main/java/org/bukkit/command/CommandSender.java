// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

/** The console or a player; what it receives is printed as "NAME: TEXT". */
public class CommandSender {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void sendMessage(Component message) {
        Bukkit.getServer().print(name + ": " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
