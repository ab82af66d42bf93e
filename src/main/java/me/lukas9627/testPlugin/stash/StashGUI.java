/*
 * Renders one page of a player's stash as a chest inventory, with stored items in the top 45 slots
 * and page arrows and a close button in the bottom row. The page number is kept only in the title,
 * so buildTitle and parsePage must stay in step for the click listener to recognise the view and
 * map its slots back to stash indices. open builds a new inventory, while refreshPage rewrites an
 * open one in place; both fill the content and then the nav bar. Stored items are shown as copies,
 * so the stash array remains the only store.
 */
package me.lukas9627.testPlugin.stash;

import java.util.List;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StashGUI {

    // 54-slot GUI: 45 for items + bottom navigation bar
    public static final int INVENTORY_SIZE = 54;

    // Inventory title format — parsed to detect which page is open
    public static final String TITLE_PREFIX = "§6§lStash §8[§ePage §f";

    // ── Public API ────────────────────────────────────────────────────────────

    public static void open(Player player, StashManager stashManager, int page) {
        ItemStack[] stash = stashManager.getStash(player.getUniqueId());
        int totalPages = getTotalPages(stash);
        // Clamps the request into 1..totalPages, so page 0 opens page 1 and page 9 of a 2-page
        // stash opens page 2.
        page = Math.max(1, Math.min(page, totalPages));

        // No holder is attached, so the title is the only thing that marks a stash view.
        Inventory inv = Bukkit.createInventory(null, INVENTORY_SIZE, buildTitle(page, totalPages));
        populateContent(inv, stash, page);
        populateNavBar(inv, page, totalPages);

        player.openInventory(inv);
    }

    /** Re-renders slots in an already-open inventory. */
    public static void refreshPage(Inventory inv, ItemStack[] stash, int page, int totalPages) {
        populateContent(inv, stash, page);
        populateNavBar(inv, page, totalPages);
    }

    /** How many pages does the current stash need? Based on the last occupied slot. */
    public static int getTotalPages(ItemStack[] stash) {
        int lastNonEmpty = -1;
        // Scans from the end so the first hit is the last occupied slot; gaps earlier in the stash
        // add no pages.
        for (int i = stash.length - 1; i >= 0; i--) {
            if (stash[i] != null) { lastNonEmpty = i; break; }
        }
        if (lastNonEmpty < 0) return 1;
        // Example: a last occupied slot of 50 gives 50 / 45 + 1 = 2 pages.
        return Math.min(StashManager.MAX_PAGES, (lastNonEmpty / StashManager.ITEMS_PER_PAGE) + 1);
    }

    public static String buildTitle(int page, int totalPages) {
        // Example: page 2 of 3 gives the prefix followed by "2§8/§73§8]", which parsePage reads
        // back as 2.
        return TITLE_PREFIX + page + "§8/§7" + totalPages + "§8]";
    }

    /** Returns 1-indexed page number from an inventory title, or -1 if not a stash GUI. */
    public static int parsePage(String title) {
        // Any title without this exact prefix, colour codes included, is treated as not a stash
        // view.
        if (!title.startsWith(TITLE_PREFIX)) return -1;
        try {
            String rest = title.substring(TITLE_PREFIX.length());
            int sep = rest.indexOf("§8/§7");
            if (sep < 0) return -1;
            // Only the digits before the separator are read; the total after it is ignored.
            return Integer.parseInt(rest.substring(0, sep));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static void populateContent(Inventory inv, ItemStack[] stash, int page) {
        // Page 3 starts at stash index 90 and shows indices 90 to 134; page must stay within the
        // pages the stash array holds.
        int offset = (page - 1) * StashManager.ITEMS_PER_PAGE;
        ItemStack empty = emptySlot();
        for (int i = 0; i < StashManager.ITEMS_PER_PAGE; i++) {
            int stashSlot = offset + i;
            // Clones, so GUI items never alias the stash entries. Empty slots get the gray pane,
            // which the click handler ignores because the stash slot is empty.
            inv.setItem(i, stash[stashSlot] != null ? stash[stashSlot].clone() : empty);
        }
    }

    private static void populateNavBar(Inventory inv, int page, int totalPages) {
        // Bottom row layout: 45 previous, 49 close, 53 next, and black filler everywhere else.
        var mc = MessageConfig.get();
        // prev arrow
        if (page > 1) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta m = prev.getItemMeta();
            m.setDisplayName(mc.msg("stash-gui.prev-page"));
            m.setLore(List.of(mc.msg("stash-gui.prev-page-lore", "page", page - 1)));
            prev.setItemMeta(m);
            // The arrow appears only when a previous page exists, and the click handler checks the
            // same bound again.
            inv.setItem(45, prev);
        } else {
            inv.setItem(45, filler());
        }

        // Slot 49 is left out because the close button fills it below.
        for (int s : new int[]{46, 47, 48, 50, 51, 52}) inv.setItem(s, filler());

        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta cm = close.getItemMeta();
        cm.setDisplayName(mc.msg("stash-gui.close"));
        cm.setLore(List.of(mc.msg("stash-gui.close-lore")));
        close.setItemMeta(cm);
        inv.setItem(49, close);

        // next arrow
        if (page < totalPages) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta m = next.getItemMeta();
            m.setDisplayName(mc.msg("stash-gui.next-page"));
            m.setLore(List.of(mc.msg("stash-gui.next-page-lore", "page", page + 1)));
            next.setItemMeta(m);
            inv.setItem(53, next);
        } else {
            inv.setItem(53, filler());
        }
    }

    private static ItemStack emptySlot() {
        var mc = MessageConfig.get();
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        if (m != null) {
            m.setDisplayName(mc.msg("stash-gui.empty-name"));
            m.setLore(List.of(
                mc.msg("stash-gui.empty-lore-1"),
                mc.msg("stash-gui.empty-lore-2")));
            g.setItemMeta(m);
        }
        return g;
    }

    private static ItemStack filler() {
        ItemStack g = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        if (m != null) {
            // The reset code gives the pane a blank visible name.
            m.setDisplayName("§r");
            // Hides attribute lines so the filler tooltip stays empty.
            m.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            g.setItemMeta(m);
        }
        return g;
    }
}
