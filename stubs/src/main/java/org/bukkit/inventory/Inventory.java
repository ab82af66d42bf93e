// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

// Slots hold copies of what is put in; getItem returns the stored stack (null when empty).
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }

    public String getTitle() { return title; }

    public int getSize() { return slots.length; }

    public ItemStack getItem(int index) { return slots[index]; }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    // Tops up similar stacks first, then fills empty slots; what does not fit comes back by argument index.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = fill(items[i], items[i].getAmount(), false);
            left = fill(items[i], left, true);
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    private int fill(ItemStack item, int left, boolean empty) {
        int max = item.getMaxStackSize();
        for (int s = 0; s < slots.length && left > 0; s++) {
            if (empty ? slots[s] != null : !item.isSimilar(slots[s])) continue;
            int have = empty ? 0 : slots[s].getAmount();
            int put = Math.min(left, max - have);
            if (put <= 0) continue;
            if (empty) slots[s] = item.clone();
            slots[s].setAmount(have + put);
            left -= put;
        }
        return left;
    }
}
