// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

// 36 storage slots (0-8 the hotbar, slot 0 the main hand); armour is kept apart.
public class PlayerInventory extends Inventory {
    private ItemStack helmet;
    private ItemStack boots;

    public PlayerInventory(InventoryHolder holder) { super(holder, 36, "Inventory"); }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }

    public ItemStack getHelmet() { return helmet; }

    public void setHelmet(ItemStack item) { helmet = copy(item); }

    public ItemStack getBoots() { return boots; }

    public void setBoots(ItemStack item) { boots = copy(item); }

    private static ItemStack copy(ItemStack item) { return item == null || item.getType().isAir() ? null : item.clone(); }
}
