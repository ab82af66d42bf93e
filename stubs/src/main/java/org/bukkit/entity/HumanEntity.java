// Stand-in for the Paper API (org.bukkit.entity): only what the plugin calls. Not the real server.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.view.AnvilView;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private static final Map<String, Integer> TOOL_DURABILITY = Map.of("WOODEN", 59, "STONE", 131, "COPPER", 190,
            "IRON", 250, "GOLDEN", 32, "DIAMOND", 1561, "NETHERITE", 2031);

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    // With no inventory open, the view is the player's own: a 9-slot "Crafting" top (result, grid, armour),
    // so raw slots 9..44 are the inventory as the client numbers them.
    final InventoryView craftingView = new InventoryView(new Inventory(this, 9, "Crafting"), inventory, this);
    InventoryView view;
    ItemStack cursor;

    HumanEntity(String name, UUID id, Location location) {
        super(EntityType.PLAYER, id, location);
        this.name = name;
    }

    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView getOpenInventory() { return view != null ? view : craftingView; }

    public ItemStack getItemOnCursor() { return cursor; }

    // Closes the open view first (firing InventoryCloseEvent).
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = inv instanceof AnvilInventory anvil ? new AnvilView(anvil, inventory, this) : new InventoryView(inv, inventory, this);
        return view;
    }

    // Fires InventoryCloseEvent; an item on the cursor goes back to the inventory, the rest to the ground.
    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        view = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (cursor != null) {
            inventory.addItem(cursor).values().forEach(rest -> getWorld().dropItemNaturally(getLocation(), rest));
            cursor = null;
        }
    }

    // Paper: wears the item in the slot by the amount; it breaks (the slot empties) once its damage reaches the
    // maximum. Here only the tools that break blocks wear, by their tier's durability, and Unbreaking is not modelled.
    public void damageItemStack(EquipmentSlot slot, int amount) {
        ItemStack tool = inventory.getItemInMainHand();
        Integer max = TOOL_DURABILITY.get(tool.getType().name().replaceAll("_(PICKAXE|AXE|HOE|SHOVEL)$", ""));
        if (max == null || !(tool.getItemMeta() instanceof Damageable meta)) return;
        meta.setDamage(meta.getDamage() + amount);
        tool.setItemMeta(meta);
        inventory.setItemInMainHand(meta.getDamage() >= max ? null : tool);
    }

    // Only a client shows item cooldowns; nothing here reads them.
    public void setCooldown(Material material, int ticks) {}
}
