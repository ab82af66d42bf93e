/*
 * Drives /backpack through the joined player and checks the 54-slot page layout. Slot 49 is the
 * barrier close button, slot 53 is next page or the locked page after it, and slot 45 is previous
 * page. Items placed in a page must come back after closing or after paging away and back. The
 * page count is read from the title and follows the Backpack XP written into skills.yml before a
 * restart.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The paged backpack. */
class BackpackTest extends PluginTestBase {

    Inventory top() { return player.getOpenInventory().getTopInventory(); }

    @Test
    void pageOneKeepsItemsOverCloseAndShowsTheLockedNextPage() {
        run("/backpack");
        assertEquals("Backpack [Page 1/1]", title());
        assertEquals(54, top().getSize());
        // Clicking this barrier closes the view, so the title no longer starts with Backpack and
        // the gold put in slot 10 must be there when the command opens it again.
        assertEquals(Material.BARRIER, top().getItem(49).getType());
        ItemStack locked = top().getItem(53);
        assertEquals("Page 2 locked", plain(locked.getItemMeta().getDisplayName()));
        assertEquals("Requires Backpack level 1", plain(locked.getItemMeta().getLore().get(0)));
        top().setItem(10, new ItemStack(Material.GOLD_INGOT, 3));
        player.click(49, ClickType.LEFT);
        assertFalse(title().startsWith("Backpack"));
        run("/backpack");
        assertEquals(new ItemStack(Material.GOLD_INGOT, 3), top().getItem(10));
    }

    @Test
    void pagesFollowTheLevelAndNavigationSavesEachPage() throws Exception {
        // Page N+1 needs Backpack level N, as the lore shows at pages 1 and 3, so three pages mean
        // 60 XP reaches level 2.
        restartWithSkills("backpack: 60\n");
        run("/backpack");
        assertEquals("Backpack [Page 1/3]", title());
        player.click(53, ClickType.LEFT);
        assertEquals("Backpack [Page 2/3]", title());
        top().setItem(0, new ItemStack(Material.IRON_INGOT, 2));
        player.click(53, ClickType.LEFT);
        assertEquals("Backpack [Page 3/3]", title());
        assertEquals("Page 4 locked", plain(top().getItem(53).getItemMeta().getDisplayName()));
        assertEquals("Requires Backpack level 3", plain(top().getItem(53).getItemMeta().getLore().get(0)));
        // Going back from page 3 shows the ingots left on page 2, so paging forward saved that
        // page before the next was drawn.
        player.click(45, ClickType.LEFT);
        assertEquals(new ItemStack(Material.IRON_INGOT, 2), top().getItem(0));
        player.click(45, ClickType.LEFT);
        player.click(45, ClickType.LEFT);
        assertEquals("Backpack [Page 1/3]", title());
        // On page 1 slot 47 is a filler pane and clicking it changes nothing, unlike the ender
        // chest view, where that slot opens the backpack.
        player.click(47, ClickType.LEFT);
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top().getItem(47).getType());
    }
}
