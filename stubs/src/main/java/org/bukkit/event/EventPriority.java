// Stand-in for the Paper API (org.bukkit.event): only what the plugin calls. Not the real server.
package org.bukkit.event;

// Handlers run in this order; MONITOR last.
public enum EventPriority { NORMAL, HIGH, MONITOR }
