/*
 * Keeps open backpack views in step with BackpackManager. A view is recognised by its title
 * prefix, its page is read back from the title, and that page is saved on close or before
 * switching pages. Clicks on the bottom row are cancelled and turned into back, close or next.
 */
package me.lukas9627.testPlugin.commands;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class BackpackListener implements Listener {

    private final BackpackManager backpackManager;

    public BackpackListener(BackpackManager backpackManager) {
        this.backpackManager = backpackManager;
    }

    /**
     * The title is the only marker a view carries, so any view whose title starts with
     * TITLE_PREFIX counts as a backpack.
     */
    private boolean isBackpack(String title) {
        return title.startsWith(BackpackManager.TITLE_PREFIX);
    }

    /**
     * The number runs from the end of the prefix to the next section sign, which getTitle puts
     * after it; for page 3 the end index is 1, so 3 is returned. A missing number or unparsable
     * text gives page 1.
     */
    private int getPageFromTitle(String title) {
        try {
            String rest = title.substring(BackpackManager.TITLE_PREFIX.length());
            int end = rest.indexOf('\u00a7');
            if (end <= 0) return 1;
            return Integer.parseInt(rest.substring(0, end));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }

    // ------------------------------------------------------------------
    // Schließen → immer speichern
    // ------------------------------------------------------------------

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        String title = event.getView().getTitle();
        if (!isBackpack(title)) return;

        UUID uuid = event.getPlayer().getUniqueId();
        int page = getPageFromTitle(title);

        backpackManager.savePageFromInventory(uuid, event.getInventory(), page);
    }

    // ------------------------------------------------------------------
    // Klick → Navigation in unteren 9 Slots (45–53)
    // ------------------------------------------------------------------

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title = event.getView().getTitle();
        if (!isBackpack(title)) return;

        UUID uuid = player.getUniqueId();
        int currentPage = getPageFromTitle(title);
        int slot = event.getRawSlot();

        // Items im Content-Bereich (0–44) nicht cancellen → normales Verschieben möglich
        if (slot < BackpackManager.CONTENT_SIZE || slot > BackpackManager.INVENTORY_SIZE - 1) {
            // Raw slots 0–44 are the backpack contents and raw slots 54 upward belong to the
            // player's own inventory; both pass through uncancelled.
            return;
        }

        event.setCancelled(true);

        // The current page goes into the cache first, because buildInventory fills the new view
        // from that cache.
        if (slot == 45 && currentPage > 1) {
            // Vorherige Seite: aktuelle Seite speichern, dann umschalten
            backpackManager.savePageFromInventory(uuid, event.getView().getTopInventory(), currentPage);
            Inventory newInv = backpackManager.buildInventory(uuid, currentPage - 1);
            player.openInventory(newInv);
        } else if (slot == 49) {
            // Schließen: InventoryCloseEvent übernimmt das Speichern
            player.closeInventory();
        } else if (slot == 53 && currentPage < backpackManager.getUnlockedPages(uuid)) {
            // Nächste Seite: Gleich wie oben
            backpackManager.savePageFromInventory(uuid, event.getView().getTopInventory(), currentPage);
            // Reached only while currentPage is below the live unlocked count, so a click on the
            // locked pane at the last unlocked page is just cancelled.
            Inventory newInv = backpackManager.buildInventory(uuid, currentPage + 1);
            player.openInventory(newInv);
        }
    }
}
