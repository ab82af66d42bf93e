// Stand-in for the Paper API (org.bukkit.scoreboard): only what the plugin calls. Not the real server.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
