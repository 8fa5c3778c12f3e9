// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit;

/** Where a player stands; the stand-in has no world, so it holds nothing. */
public class Location {
}
