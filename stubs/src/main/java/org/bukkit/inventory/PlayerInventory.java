// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

// 36 storage slots (0-8 the hotbar); armour is kept apart.
public class PlayerInventory extends Inventory {
    private int heldSlot;
    private ItemStack helmet;
    private ItemStack boots;

    public PlayerInventory(InventoryHolder holder) { super(holder, 36, "Inventory"); }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) { heldSlot = slot; }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }

    public ItemStack getHelmet() { return helmet; }

    public void setHelmet(ItemStack item) { helmet = copy(item); }

    public ItemStack getBoots() { return boots; }

    public void setBoots(ItemStack item) { boots = copy(item); }

    private static ItemStack copy(ItemStack item) { return item == null || item.getType().isAir() ? null : item.clone(); }
}
