// Stand-in for the Paper API (org.bukkit.event.player): only what the plugin calls. Not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerAttemptPickupItemEvent extends Event implements Cancellable {
    private final Player player;
    private final Item item;
    private boolean cancelled;

    public PlayerAttemptPickupItemEvent(Player player, Item item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() { return player; }

    public Item getItem() { return item; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
