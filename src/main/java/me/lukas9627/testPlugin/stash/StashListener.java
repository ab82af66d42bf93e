/*
 * Connects the stash to player actions. When a pickup would not fit entirely in the inventory, it
 * cancels the normal pickup, adds what fits to the inventory, puts the rest into the stash, and
 * leaves any remainder on the ground as a smaller item. Clicks and drags in a view whose title
 * parsePage recognises are cancelled and handled here: bottom-row clicks change page or close, and
 * content clicks move items from the stash into the player inventory and then redraw the view. The
 * stash file is written whenever any player quits.
 */
package me.lukas9627.testPlugin.stash;

import java.util.Map;
import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StashListener implements Listener {

    private final StashManager stashManager;

    public StashListener(StashManager stashManager) {
        this.stashManager = stashManager;
    }

    // ── Auto-stash overflow ───────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickupAttempt(PlayerAttemptPickupItemEvent event) {
        Player player = event.getPlayer();
        ItemStack stack = event.getItem().getItemStack();
        int total = stack.getAmount();

        // Counts free room only in the 36 storage slots, so armour and offhand slots are not
        // counted.
        int available = calculateAvailableSpace(player.getInventory(), stack);
        if (available >= total) return; // Everything fits — let Minecraft handle it normally

        // Cancelled so the game does not also take part of the stack once it is split below.
        event.setCancelled(true);

        int toInventory = available;
        // Example: 20 items with room for 12 sends 12 to the inventory and 8 toward the stash.
        int overflow = total - toInventory;

        if (toInventory > 0) {
            ItemStack inv = stack.clone();
            inv.setAmount(toInventory);
            player.getInventory().addItem(inv);
        }

        // Try to put overflow into stash; any leftover goes back on the ground
        ItemStack stashStack = stack.clone();
        stashStack.setAmount(overflow);

        UUID uuid = player.getUniqueId();
        int notAdded = stashManager.addToStash(uuid, stashStack);

        // Continuing the example, if the stash refuses 3, then 5 were stored and are reported on
        // the action bar.
        int addedToStash = overflow - notAdded;
        if (addedToStash > 0) {
            player.sendActionBar(MessageConfig.get().msg("stash.auto-stored",
                "amount", addedToStash, "item", formatName(stack)));
        }

        if (notAdded > 0) {
            ItemStack ground = stack.clone();
            ground.setAmount(notAdded);
            // The ground item shrinks to the refused amount, 3 in the example, instead of being
            // removed.
            event.getItem().setItemStack(ground);
            // A pickup that took nothing repeats every tick, so only one that took some warns.
            if (notAdded < total) player.sendMessage(MessageConfig.get().msg("stash.full-warning",
                "amount", notAdded, "item", formatName(stack)));
        } else {
            // Everything was placed, so the ground item is removed and cannot be picked up a
            // second time.
            event.getItem().remove();
        }
    }

    // ── Stash GUI interactions ────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        int page = StashGUI.parsePage(title);
        if (page < 0) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Every click in the view is cancelled, clicks in the bottom inventory included, so items
        // move only through the code below.
        event.setCancelled(true);

        // Only respond to clicks in the top (GUI) inventory
        if (event.getClickedInventory() == null
                || !event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        int slot = event.getSlot();
        if (slot < 0 || slot >= StashGUI.INVENTORY_SIZE) return;

        // ── Navigation bar clicks ──
        if (slot >= StashManager.ITEMS_PER_PAGE) {
            // Slots 45 to 53 form the nav bar; the page count is recomputed from the stash because
            // the total in the title is never read.
            ItemStack[] stash = stashManager.getStash(player.getUniqueId());
            int totalPages = StashGUI.getTotalPages(stash);

            // The page bounds are checked again, so the filler at 45 or 53 on the first or last
            // page does nothing.
            if (slot == 45 && page > 1) {
                StashGUI.open(player, stashManager, page - 1);
            } else if (slot == 53 && page < totalPages) {
                StashGUI.open(player, stashManager, page + 1);
            } else if (slot == 49) {
                player.closeInventory();
            }
            return;
        }

        // ── Content slot clicks ──
        UUID uuid = player.getUniqueId();
        // Example: slot 3 on page 2 maps to stash index 48.
        int stashSlot = (page - 1) * StashManager.ITEMS_PER_PAGE + slot;

        // The stash itself tells an empty slot's pane from a stored one.
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR
                || stashManager.getStash(uuid)[stashSlot] == null) return;

        // A right click takes one item; every other click type takes the whole stack shown.
        int amount = switch (event.getClick()) {
            case RIGHT       -> 1;
            case SHIFT_LEFT, SHIFT_RIGHT, DROP, CONTROL_DROP -> clicked.getAmount();
            default          -> clicked.getAmount();
        };

        // Try adding to inventory first
        ItemStack toGive = clicked.clone();
        toGive.setAmount(amount);
        // addItem returns the items that did not fit, keyed by their position in the request.
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(toGive);
        int notAdded = leftover.values().stream().mapToInt(ItemStack::getAmount).sum();
        // Example: 64 requested with 10 left over means 54 are taken from the stash and 10 stay in
        // it.
        int actualTaken = amount - notAdded;

        if (actualTaken > 0) {
            stashManager.takeFromSlot(uuid, stashSlot, actualTaken);

            ItemStack[] stash = stashManager.getStash(uuid);
            int totalPages = StashGUI.getTotalPages(stash);

            // Taking the last items on the final page can remove that page, so the view reopens on
            // the new last page.
            if (page > totalPages) {
                // Page no longer exists (last items on the page were fully taken)
                StashGUI.open(player, stashManager, totalPages);
            } else {
                StashGUI.refreshPage(event.getView().getTopInventory(), stash, page, totalPages);
            }

            // Resends the player's inventory to the client so it shows the added items.
            player.updateInventory();
        }

        if (notAdded > 0) {
            player.sendMessage(MessageConfig.get().msg("general.inventory-full"));
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (StashGUI.parsePage(event.getView().getTitle()) >= 0) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Writes every cached stash, not only the stash of the player who left.
        stashManager.save();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int calculateAvailableSpace(PlayerInventory inv, ItemStack stack) {
        int space = 0;
        // Slots 0 to 35 are the hotbar and main storage of a player inventory.
        for (int i = 0; i < 36; i++) {
            ItemStack slot = inv.getItem(i);
            if (slot == null || slot.getType() == Material.AIR) {
                // An empty slot can take a full stack of the incoming item.
                space += stack.getMaxStackSize();
            } else if (slot.isSimilar(stack)) {
                // A similar partial stack adds only its remaining room, e.g. 40 of a 64-stack item
                // leaves 24.
                space += Math.max(0, slot.getMaxStackSize() - slot.getAmount());
            }
        }
        return space;
    }

    private String formatName(ItemStack item) {
        // A custom display name is shown unchanged.
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        // Otherwise the material name is title-cased, e.g. DIAMOND_SWORD becomes "Diamond Sword".
        String raw = item.getType().name().toLowerCase().replace("_", " ");
        String[] words = raw.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }
}
