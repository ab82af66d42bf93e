// Stand-in for the Paper API (org.bukkit.entity): only what the plugin calls. Not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

// A dropped item. getItemStack hands out the stack it holds; setItemStack stores a copy.
public class Item extends Entity {
    private ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(EntityType.ITEM, UUID.randomUUID(), location);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() { return stack; }

    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
}
