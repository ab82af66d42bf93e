/*
 * Checks the stash menu and the overflow of picked-up items into the stash, starting each test
 * from a stash.yml that the helpers write. items renders slot entries as serialized ItemStack
 * maps, and restartWithStash puts them under the player's UUID. The tests then click menu slots,
 * fill the inventory with stone and drop items for the player to pick up, reading the results from
 * chat, the action bar, inventory counts and the open view.
 */
package me.lukas9627.testPlugin;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The stash view and pickup overflow stored in the stash. */
class StashTest extends PluginTestBase {

    /**
     * Covers slots from..to inclusive, indented to sit under the UUID key; items(0, 0, DIRT, 10)
     * gives one line with key 0, type DIRT and amount 10, and the == key names the class for
     * Bukkit deserialization.
     */
    static String items(int from, int to, Material type, int amount) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i <= to; i++)
            s.append("    ").append(i).append(": {==: org.bukkit.inventory.ItemStack, type: ").append(type)
                    .append(", amount: ").append(amount).append("}\n");
        return s.toString();
    }

    /** Restarts with Steve's stash holding the given items (and settings.yml, if not null). */
    void restartWithStash(String settings, String... items) throws IOException {
        String stash = "stash:\n  " + player.getUniqueId() + ":\n" + String.join("", items);
        if (settings == null) restartWith("stash.yml", stash);
        else restartWith("stash.yml", stash, "settings.yml", settings);
    }

    ItemStack top(int slot) { return player.getOpenInventory().getTopInventory().getItem(slot); }

    /**
     * 36 stacks of 64 stone leave no free space in the main inventory.
     */
    void fillInventory() { for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(STONE, 64)); }

    boolean pickup(Material type, int amount) {
        return player.pickup(player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(type, amount)));
    }

    /**
     * Gives an empty string when no action bar was sent, so an assertion fails instead of
     * throwing.
     */
    String lastBar() { List<String> b = player.getActionBars(); return b.isEmpty() ? "" : plain(b.get(b.size() - 1)); }

    @Test
    void stashShowsCountThenHandsOutStackOrOneItem() throws Exception {
        restartWithStash(null, items(0, 0, DIRT, 10), items(1, 1, DIAMOND, 5), items(2, 2, GRAY_STAINED_GLASS_PANE, 3));
        server.dispatchCommand(server.getConsoleSender(), "/stash");
        assertEquals("Only players can use this command!", plain(server.getConsoleLog().get(server.getConsoleLog().size() - 1)));
        run("/stash");
        // 225 slots match five pages of 45, the page size that max-pages: 1 shows later as 45/45.
        assertEquals("Stash: 3/225 slots used", plain(last()));
        assertEquals("Stash [Page 1/1]", title());
        player.click(0, ClickType.LEFT);
        player.click(1, ClickType.RIGHT);
        player.click(2, ClickType.LEFT);
        // Left click takes the whole stack and right click takes one item; slot 3 holds no stored
        // item, so its placeholder pane gives nothing.
        player.click(3, ClickType.LEFT);
        assertEquals(10, count(DIRT));
        assertEquals(1, count(DIAMOND));
        assertEquals(3, count(GRAY_STAINED_GLASS_PANE), "stored panes come out, the empty-slot pane does not");
        assertNull(player.getItemOnCursor());
        assertEquals(GRAY_STAINED_GLASS_PANE, top(0).getType());
        assertEquals(new ItemStack(DIAMOND, 4), top(1));
        player.click(49, ClickType.LEFT);
        assertEquals("Crafting", title());
        run("/stash");
        assertEquals("Stash: 1/225 slots used", plain(last()));
    }

    @Test
    void pagesFollowTheLastUsedSlotAndFallBackWhenEmptied() throws Exception {
        restartWithStash(null, items(0, 44, COBBLESTONE, 1), items(45, 45, DIAMOND, 2));
        run("/stash");
        assertEquals("Stash [Page 1/2]", title());
        assertEquals(BLACK_STAINED_GLASS_PANE, top(45).getType());
        player.click(53, ClickType.LEFT);
        assertEquals("Stash [Page 2/2]", title());
        assertEquals(new ItemStack(DIAMOND, 2), top(0));
        assertEquals(BLACK_STAINED_GLASS_PANE, top(53).getType());
        player.click(45, ClickType.LEFT);
        assertEquals("Stash [Page 1/2]", title());
        player.click(53, ClickType.LEFT);
        // Emptying stash slot 45, the only item past page 1, drops the page count back to one and
        // shows page 1 again.
        player.click(0, ClickType.LEFT);
        assertEquals(2, count(DIAMOND));
        assertEquals("Stash [Page 1/1]", title());
        assertEquals(new ItemStack(COBBLESTONE, 1), top(44));
    }

    @Test
    void fullInventoryLeavesTheItemInTheStash() throws Exception {
        restartWithStash(null, items(0, 0, DIRT, 5));
        fillInventory();
        run("/stash");
        player.click(0, ClickType.LEFT);
        assertEquals("Your inventory is full!", plain(last()));
        assertEquals(new ItemStack(DIRT, 5), top(0));
        // Room for two: only those two leave the stash.
        player.getInventory().setItem(0, new ItemStack(DIRT, 62));
        player.click(0, ClickType.LEFT);
        assertEquals(64, count(DIRT));
        assertEquals(new ItemStack(DIRT, 3), top(0));
    }

    @Test
    void overflowGoesToTheStashMergingFirstAndTheRestStaysOnTheGround() throws Exception {
        // One stash page: slot 0 empty, slot 1 holds 60 dirt, the others are full.
        restartWithStash("stash:\n  max-pages: 1\n", items(1, 1, DIRT, 60), items(2, 44, STONE, 64));
        fillInventory();
        player.getInventory().setItem(35, new ItemStack(DIRT, 60));
        // Of 7 dirt, 4 top up inventory slot 35 from 60 to 64 and 3 merge into stash slot 1,
        // taking it from 60 to 63, while the empty slot 0 stays unused.
        assertFalse(pickup(DIRT, 7));
        assertEquals(64, count(DIRT));
        assertEquals(0, dropped(DIRT));
        assertEquals("+3x Dirt moved to your stash", lastBar());
        run("/stash");
        assertEquals(new ItemStack(DIRT, 63), top(1));
        assertEquals(GRAY_STAINED_GLASS_PANE, top(0).getType());
        player.closeInventory();
        // Of 80 dirt, 1 tops up stash slot 1 to 64 and 64 fill slot 0, so 65 go to the stash and
        // 15 remain dropped.
        assertFalse(pickup(DIRT, 80));
        assertEquals("+65x Dirt moved to your stash", lastBar());
        assertEquals("Your stash is full! 15x Dirt stayed on the ground.", plain(last()));
        assertEquals(15, dropped(DIRT));
        run("/stash");
        assertEquals("Stash: 45/45 slots used", plain(last()));
        assertEquals(new ItemStack(DIRT, 64), top(0));
    }
}
