// Stand-in for the Paper API (org.bukkit.event.player): only what the plugin calls. Not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

// The slots are not kept: nothing reads them.
public class PlayerItemHeldEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public PlayerItemHeldEvent(Player player, int previousSlot, int newSlot) { this.player = player; }

    public Player getPlayer() { return player; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
