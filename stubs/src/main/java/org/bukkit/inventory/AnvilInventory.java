// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

// Slot 0 the first item, 1 the second, 2 the result.
public class AnvilInventory extends Inventory {
    public AnvilInventory(InventoryHolder holder) { super(holder, 3, "Repair & Name"); }

    public ItemStack getFirstItem() { return getItem(0); }

    public void setFirstItem(ItemStack item) { setItem(0, item); }

    public ItemStack getSecondItem() { return getItem(1); }

    public void setSecondItem(ItemStack item) { setItem(1, item); }

    public ItemStack getResult() { return getItem(2); }

    public void setResult(ItemStack item) { setItem(2, item); }
}
