// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit;

// PLAY_ONE_MINUTE counts ticks online, as in the game.
public enum Statistic { DEATHS, PLAYER_KILLS, PLAY_ONE_MINUTE }
