// Stand-in for the Paper API (org.bukkit.inventory.view): only what the plugin calls. Not the real server.
package org.bukkit.inventory.view;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

// The repair cost in levels; the game lets a survival player take the result only when it is above 0.
public class AnvilView extends InventoryView {
    private int repairCost;

    public AnvilView(AnvilInventory top, PlayerInventory bottom, HumanEntity player) { super(top, bottom, player); }

    public int getRepairCost() { return repairCost; }

    public void setRepairCost(int levels) { repairCost = levels; }
}
