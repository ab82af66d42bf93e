// Stand-in for the Paper API (org.bukkit.event.inventory): only what the plugin calls. Not the real server.
package org.bukkit.event.inventory;

public enum ClickType { LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT, DROP, CONTROL_DROP }
