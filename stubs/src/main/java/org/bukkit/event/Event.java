// Stand-in for the Paper API (org.bukkit.event): only what the plugin calls. Not the real server.
package org.bukkit.event;

public abstract class Event {}
