// Stand-in for the Paper API (org.bukkit.event.inventory): only what the plugin calls. Not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

// setResult puts the result into the anvil's result slot.
public class PrepareAnvilEvent extends Event {
    private final AnvilView view;

    public PrepareAnvilEvent(AnvilView view, ItemStack result) {
        this.view = view;
        setResult(result);
    }

    public AnvilView getView() { return view; }

    public AnvilInventory getInventory() { return (AnvilInventory) view.getTopInventory(); }

    public ItemStack getResult() { return getInventory().getResult(); }

    public void setResult(ItemStack result) { getInventory().setResult(result); }
}
