// Stand-in for the Paper API (org.bukkit.event.block): only what the plugin calls. Not the real server.
package org.bukkit.event.block;

public enum Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, PHYSICAL }
