/*
 * Handles player interaction with the paged ender chest GUI that EnderChestManager builds.
 * Right-clicking an ender chest block replaces the vanilla chest with page 1 of the custom
 * inventory. Clicks on the GUI's bottom row drive the previous, next, backpack and close buttons,
 * and closing the view saves its contents. The GUI is recognised only by its title, and the page
 * number is parsed back out of that title to know which stored page the top inventory holds. Each
 * page switch saves the current page before another view is opened.
 */
package me.lukas9627.testPlugin.ender;

import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.commands.BackpackManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class EnderChestListener implements Listener {

    private final EnderChestManager manager;
    /**
     * Set after construction through setBackpackManager; while it is null, the backpack button in
     * slot 47 does nothing.
     */
    private BackpackManager backpackManager;

    public EnderChestListener(EnderChestManager manager) {
        this.manager = manager;
    }

    public void setBackpackManager(BackpackManager bpm) { this.backpackManager = bpm; }

    /**
     * Treats any view whose title starts with the prefix as an ender chest page, since the title
     * is the only marker checked.
     */
    public boolean isEnderChest(String title) {
        return title.startsWith(EnderChestManager.TITLE_PREFIX);
    }

    /**
     * Recovers the 1-based page number that getTitle puts right after the prefix and ends with the
     * next '§'. For page 3 the rest begins "3§", so end is 1 and "3" is parsed. An empty or
     * unparsable number yields 1.
     */
    private int getPageFromTitle(String title) {
        try {
            String rest = title.substring(EnderChestManager.TITLE_PREFIX.length());
            int end = rest.indexOf('§');
            if (end <= 0) return 1;
            return Integer.parseInt(rest.substring(0, end));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getClickedBlock() == null) return;
        if (event.getClickedBlock().getType() != Material.ENDER_CHEST) return;

        // Cancelling stops the vanilla ender chest from opening, so only the custom page 1 is
        // shown.
        event.setCancelled(true);

        var player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        player.openInventory(manager.buildInventory(uuid, 1));
        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1f, 1f);

        // The unlock hint goes only to players who have exactly one page unlocked.
        int pages = manager.getUnlockedPages(uuid);
        if (pages == 1)
            player.sendActionBar(MessageConfig.get().msg("enderchest.hint-unlock"));
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!isEnderChest(event.getView().getTitle())) return;
        UUID uuid = event.getPlayer().getUniqueId();
        int page = getPageFromTitle(event.getView().getTitle());
        // The top inventory holds the page named in the title, so its slots 0–44 are written back
        // to that page. Closing through the slot 49 button also ends up here.
        manager.savePageFromInventory(uuid, event.getView().getTopInventory(), page);
        if (event.getPlayer() instanceof Player p)
            p.playSound(p.getLocation(), Sound.BLOCK_ENDER_CHEST_CLOSE, 1f, 1f);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        if (!isEnderChest(title)) return;

        UUID uuid = player.getUniqueId();
        int currentPage = getPageFromTitle(title);
        // Raw slots 0–53 belong to the 54-slot top inventory, so 45–53 is its button row. Clicks
        // on content slots or in the player's own inventory are left alone.
        int slot = event.getRawSlot();

        // Bottom row interactions
        if (slot >= 45 && slot <= 53) {
            // Cancelled for every button-row slot, fillers included, so button items cannot be
            // taken out of the GUI.
            event.setCancelled(true);

            // The current page is saved before the new view replaces it, because the next
            // inventory is built from the manager's cached pages.
            if (slot == 45 && currentPage > 1) {
                // Prev page
                manager.savePageFromInventory(uuid, event.getView().getTopInventory(), currentPage);
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
                player.openInventory(manager.buildInventory(uuid, currentPage - 1));

            } else if (slot == 47 && backpackManager != null) {
                // Open backpack
                manager.savePageFromInventory(uuid, event.getView().getTopInventory(), currentPage);
                player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
                player.openInventory(backpackManager.buildInventory(uuid, 1));

            } else if (slot == 49) {
                // Close
                player.closeInventory();

            } else if (slot == 53) {
                int unlocked = manager.getUnlockedPages(uuid);
                // Unlocked pages are recomputed at click time, so a level gained while the GUI is
                // open counts here.
                if (currentPage < unlocked) {
                    // Next page
                    manager.savePageFromInventory(uuid, event.getView().getTopInventory(), currentPage);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
                    player.openInventory(manager.buildInventory(uuid, currentPage + 1));
                } else {
                    // unlocked + 1 names the first page the player cannot reach yet.
                    player.sendActionBar(MessageConfig.get().msg(
                                    "enderchest.locked-next-actionbar", "page", unlocked + 1));
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
                }
            }
        }
    }
}
