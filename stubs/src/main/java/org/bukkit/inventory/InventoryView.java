// Stand-in for the Paper API (org.bukkit.inventory): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

// Raw slots as the client numbers them: the top inventory first (0..N-1), then the player's storage
// slots 9..35 (raw N..N+26) and the hotbar 0..8 (raw N+27..N+35).
public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public Inventory getBottomInventory() { return bottom; }

    public HumanEntity getPlayer() { return player; }

    public String getTitle() { return top.getTitle(); }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        return rawSlot < top.getSize() ? top : rawSlot < top.getSize() + 36 ? bottom : null;
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int i = rawSlot - top.getSize();
        return i < 27 ? i + 9 : i - 27;
    }
}
