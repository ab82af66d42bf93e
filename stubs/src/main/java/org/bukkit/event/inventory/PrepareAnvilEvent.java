// Stand-in for the Paper API (org.bukkit.event.inventory): only what the plugin calls. Not the real server.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

// setResult puts the result into the anvil's result slot.
public class PrepareAnvilEvent extends Event {
    private final InventoryView view;

    public PrepareAnvilEvent(InventoryView view, ItemStack result) {
        this.view = view;
        setResult(result);
    }

    public InventoryView getView() { return view; }

    public AnvilInventory getInventory() { return (AnvilInventory) view.getTopInventory(); }

    public ItemStack getResult() { return getInventory().getResult(); }

    public void setResult(ItemStack result) { getInventory().setResult(result); }
}
