/*
 * Opens an ender chest placed at 1, 65, 1 by right-clicking it and checks the plugin's paged view:
 * the unlock hint, the locked next page, the backpack shortcut in slot 47, and that pages keep
 * their items. Page counts come from Ender XP written into skills.yml before a restart.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The paged ender chest. */
class EnderChestTest extends PluginTestBase {

    Block chest() {
        Block b = player.getWorld().getBlockAt(1, 65, 1);
        b.setType(Material.ENDER_CHEST);
        return b;
    }

    @Test
    void rightClickOpensPagedChestWithBackpackButtonAndLockedNextPage() {
        assertTrue(player.interact(Action.RIGHT_CLICK_BLOCK, chest()));
        assertEquals("Ender Chest [Page 1/1]", title());
        // With no Ender level, the first action bar tells the player how to unlock more pages.
        assertEquals("Kill endermen to unlock more ender chest pages!", plain(player.getActionBars().get(0)));
        ItemStack locked = player.getOpenInventory().getTopInventory().getItem(53);
        assertEquals("Requires Ender level 1", plain(locked.getItemMeta().getLore().get(0)));
        player.click(53, ClickType.LEFT);
        // Clicking the locked next page keeps the view open and sends a second action bar.
        assertEquals("Page 2 is still locked!", plain(player.getActionBars().get(1)));
        player.getOpenInventory().getTopInventory().setItem(4, new ItemStack(Material.DIAMOND));
        // Slot 47 switches to the backpack; enderchests.yml exists afterwards, and the diamond is
        // back when the chest opens again.
        player.click(47, ClickType.LEFT);
        assertEquals("Backpack [Page 1/1]", title());
        assertTrue(dataFile("enderchests.yml").isFile());
        player.interact(Action.RIGHT_CLICK_BLOCK, chest());
        assertEquals(new ItemStack(Material.DIAMOND), player.getOpenInventory().getTopInventory().getItem(4));
    }

    @Test
    void pagesFollowTheEnderLevelAndOtherBlocksOpenNothing() throws Exception {
        // 30 Ender XP gives three pages, and the lore on page 3 asks for level 3 for page 4.
        restartWithSkills("ender: 30\n");
        // The block below the chest is not an ender chest, so the right-click is not handled; a
        // left-click on the chest opens nothing either.
        assertFalse(player.interact(Action.RIGHT_CLICK_BLOCK, player.getWorld().getBlockAt(1, 64, 1)));
        player.interact(Action.LEFT_CLICK_BLOCK, chest());
        assertFalse(title().startsWith("Ender"));
        player.interact(Action.RIGHT_CLICK_BLOCK, chest());
        assertEquals("Ender Chest [Page 1/3]", title());
        player.click(53, ClickType.LEFT);
        player.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 5));
        player.click(53, ClickType.LEFT);
        assertEquals("Ender Chest [Page 3/3]", title());
        assertEquals("Requires Ender level 3", plain(player.getOpenInventory().getTopInventory().getItem(53).getItemMeta().getLore().get(0)));
        player.click(45, ClickType.LEFT);
        assertEquals(new ItemStack(Material.COBBLESTONE, 5), player.getOpenInventory().getTopInventory().getItem(0));
    }

    @Test
    void backpackButtonOpensNothingWhenTheBackpackIsOff() throws Exception {
        // With the backpack turned off in settings.yml, the shortcut click leaves the ender chest
        // page open.
        restartWith("settings.yml", "features:\n  backpack: false\n");
        player.interact(Action.RIGHT_CLICK_BLOCK, chest());
        player.click(47, ClickType.LEFT);
        assertEquals("Ender Chest [Page 1/1]", title());
    }
}
