/*
 * Tests the nine book commands and how their books combine with tools in an anvil. Each BOOKS row
 * holds the command, the text the book's name ends with, and the material suffix of the tools it
 * may go on. The last two tests build one tool from several books, then check that rejoining,
 * switching the held slot and an OreMiner cooldown leave every book's lore section in place,
 * neither lost nor doubled.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The book commands and the anvil. */
class EnchantBookTest extends PluginTestBase {

    /**
     * The second column is also the lore header searched for on the result, except for AutoSmelt,
     * whose section is titled Auto Smelting.
     */
    static final String[][] BOOKS = {{"/oreminer", "OreMiner", "_PICKAXE"}, {"/autosmelt", "AutoSmelt", "_PICKAXE"},
            {"/spawnerbreaker", "SpawnerBreaker", "_PICKAXE"}, {"/treecapitator", "TreeCapitator", "_AXE"},
            {"/replanting", "Replanting", "_HOE"}, {"/soilprotector", "Soil Protector", "_BOOTS"},
            {"/swiftswim", "Swift Swim", "_BOOTS"}, {"/nightvision", "Night Vision", "_HELMET"},
            {"/aquabreather", "Aqua Breather", "_HELMET"}};

    /**
     * Gives an empty list for an item without lore, so callers can search it without a null check.
     */
    static List<String> lore(ItemStack item) {
        List<String> l = item.getItemMeta().getLore();
        return l == null ? List.of() : l.stream().map(PluginTestBase::plain).toList();
    }

    @Test
    void everyBookCommandGivesItsBookAndMessageAndIsPlayersOnly() {
        for (String[] b : BOOKS) {
            // The reply is read at the index counted before the command, so only this command's
            // message is checked.
            int before = player.getMessages().size();
            assertTrue(plain(book(b[0]).getItemMeta().getDisplayName()).endsWith(b[1]), b[0]);
            assertTrue(plain(player.getMessages().get(before)).startsWith("You received"), b[0]);
            // From the console each command must refuse with one of two wordings; the final count
            // of zero books shows that book() took every book given to the player.
            server.dispatchCommand(server.getConsoleSender(), b[0]);
            List<String> log = server.getConsoleLog();
            assertTrue(plain(log.get(log.size() - 1)).matches("Only players can use this command!|Players only!"), b[0]);
        }
        assertEquals(0, count(Material.ENCHANTED_BOOK));
    }

    @Test
    void anvilAppliesEachBookToItsToolsOnlyAndOnce() {
        for (String[] b : BOOKS) {
            ItemStack book = book(b[0]);
            for (Material tool : Material.values()) {
                String n = tool.name();
                // Only materials whose name ends in one of the five tool suffixes are tried
                // against each book.
                if (!n.matches(".*_(PICKAXE|AXE|HOE|BOOTS|HELMET)")) continue;
                // One level lets the anvil charge exactly one, which the zero-level check after a
                // success confirms.
                player.setLevel(1);
                ItemStack result = player.prepareAnvil(new ItemStack(tool), book);
                // The suffix keeps its underscore, so IRON_PICKAXE ends with _PICKAXE but not with
                // _AXE, and the axe book must give no result on it.
                if (!n.endsWith(b[2])) { assertNull(result, b[0] + " on " + n); continue; }
                assertNotNull(result, b[0] + " on " + n);
                assertEquals(0, player.getLevel(), "a survival player pays a level for " + b[0]);
                String header = b[1].equals("AutoSmelt") ? "Auto Smelting" : b[1];
                assertTrue(lore(result).stream().anyMatch(l -> l.endsWith(header)), lore(result).toString());
                player.setLevel(1);
                // The same book on an item that already carries it must be refused, even with a
                // level to pay.
                assertNull(player.prepareAnvil(result, book), "second " + b[0] + " on " + n);
            }
        }
    }

    @Test
    void pickaxeSectionsSurviveOreMinerRefreshInBothOrders() {
        // The three pickaxe books are applied in both orders, so the OreMiner section is checked
        // both before and after the other two.
        for (String[] order : List.of(new String[]{"/oreminer", "/autosmelt", "/spawnerbreaker"},
                new String[]{"/spawnerbreaker", "/autosmelt", "/oreminer"})) {
            player.getInventory().setItem(0, enchanted(Material.IRON_PICKAXE, order));
            List<String> expected = lore(player.getInventory().getItem(0));
            // Each of the three headers is present exactly once before any refresh, so a later
            // lost or doubled section shows up as a difference.
            for (String h : new String[]{"OreMiner", "Auto Smelting", "SpawnerBreaker"})
                assertEquals(1, expected.stream().filter(l -> l.endsWith(h)).count(), h + " in " + expected);
            server.quit(player);
            server.join("Steve");
            assertEquals(expected, lore(player.getInventory().getItem(0)), "join " + order[0]);
            // Changing the held slot is one more trigger after which the lore must come out
            // unchanged.
            server.getPluginManager().callEvent(new PlayerItemHeldEvent(player, 0, 1));
            assertEquals(expected, lore(player.getInventory().getItem(0)), "held " + order[0]);
            // Sneaking while breaking ore with OreMiner starts its cooldown, which shows in the
            // lore one tick later.
            player.setSneaking(true);
            player.getWorld().getBlockAt(0, 50, 0).setType(Material.IRON_ORE);
            player.breakBlock(player.getWorld().getBlockAt(0, 50, 0));
            server.tick(1);
            List<String> timed = lore(player.getInventory().getItem(0));
            assertTrue(timed.contains("● Cooldown: 5s remaining"), timed.toString());
            // Mapping the cooldown line back to the ready line must give the original lore, so
            // only that one line changed.
            assertEquals(expected, timed.stream().map(l -> l.startsWith("● Cooldown") ? "● Ready!" : l).toList());
            server.quit(player);
            server.join("Steve");
        }
    }

    @Test
    void bootSectionsSurviveSwiftSwimRefreshInBothOrders() {
        // Same check for the two boot books in both orders, through a rejoin and a held-slot
        // change.
        for (String[] order : List.of(new String[]{"/soilprotector", "/swiftswim"}, new String[]{"/swiftswim", "/soilprotector"})) {
            player.getInventory().setBoots(enchanted(Material.IRON_BOOTS, order));
            List<String> expected = lore(player.getInventory().getBoots());
            // Exactly two lore lines end with the two boot headers before any refresh.
            assertEquals(2, expected.stream().filter(l -> l.endsWith("Soil Protector") || l.endsWith("Swift Swim")).count());
            server.quit(player);
            server.join("Steve");
            assertEquals(expected, lore(player.getInventory().getBoots()), "join " + order[0]);
            server.getPluginManager().callEvent(new PlayerItemHeldEvent(player, 0, 1));
            assertEquals(expected, lore(player.getInventory().getBoots()), "held " + order[0]);
        }
    }
}
