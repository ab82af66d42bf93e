/*
 * Checks plugin startup and shutdown: the default config files are copied and the commands
 * registered, data written in one run is read back after a full shutdown and start, and
 * settings.yml switches features off or changes numbers. Data and settings are written as YAML
 * into the plugin folder before a restart.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Enable, disable, data kept over a restart, and settings.yml. */
class LifecycleTest extends PluginTestBase {

    @Test
    void enableCopiesConfigsRegistersFeaturesAndAnnounces() {
        assertTrue(dataFile("settings.yml").isFile());
        assertTrue(dataFile("messages.yml").isFile());
        assertTrue(server.getConsoleLog().contains(" AdvancedSurvival enabled successfully."));
        // getCommand gives null for a command that plugin.yml does not declare, so each listed
        // name must be declared there.
        for (String c : new String[]{"backpack", "skills", "stash", "home", "sethome", "delhome", "homes", "path",
                "addpoint", "delpoint", "goto", "rtp", "start", "pause", "resume", "stop", "oreminer"})
            assertNotNull(plugin.getCommand(c), c);
    }

    @Test
    void stopSavesAllDataAndNextStartLoadsIt() throws Exception {
        // Travel level 5 (homes and waypoints), Backpack and Ender level 1.
        restartWithSkills("travel: 7500\nbackpack: 20\nender: 10\n");
        run("/backpack");
        player.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.DIAMOND, 5));
        player.closeInventory();
        Block chest = player.getWorld().getBlockAt(2, 65, 2);
        chest.setType(Material.ENDER_CHEST);
        player.interact(Action.RIGHT_CLICK_BLOCK, chest);
        player.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 7));
        player.closeInventory();
        run("/sethome base");
        run("/addpoint mine");
        // With all 36 slots full of full stacks, the dirt cannot be picked up, and after the
        // restart /stash shows those nine dirt in its first slot.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        assertTrue(!player.pickup(player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.DIRT, 9))));
        // Shutdown must save every store; start then builds a new server and plugin over the same
        // folder.
        server.shutdown();
        start();

        player.teleport(new Location(player.getWorld(), 100, 65, 100));
        run("/home base");
        // Home base was set where the player stood, at x 0, so /home moves them back from x 100.
        assertEquals(0, player.getLocation().getBlockX());
        run("/backpack");
        assertEquals(new ItemStack(Material.DIAMOND, 5), player.getOpenInventory().getTopInventory().getItem(3));
        // Backpack level 1 from 20 XP gives two pages, as the title shows.
        assertTrue(title().contains("1/2"), title());
        // The stand-in keeps no world over a restart, so the ender chest is placed again.
        chest = player.getWorld().getBlockAt(2, 65, 2);
        chest.setType(Material.ENDER_CHEST);
        player.interact(Action.RIGHT_CLICK_BLOCK, chest);
        assertEquals(new ItemStack(Material.COBBLESTONE, 7), player.getOpenInventory().getTopInventory().getItem(0));
        run("/stash");
        assertEquals(new ItemStack(Material.DIRT, 9), player.getOpenInventory().getTopInventory().getItem(0));
        run("/path");
        assertTrue(player.getMessages().stream().anyMatch(m -> plain(m).contains("mine")));
    }

    @Test
    void disabledFeatureLeavesCommandAndListenerUnregistered() throws Exception {
        // With these features off, /backpack opens nothing and the Soil Protector boots no longer
        // keep farmland from turning to dirt.
        restartWith("settings.yml", "features:\n  backpack: false\n  enchants:\n    soilprotector: false\n");
        run("/backpack");
        assertFalse(title().contains("Backpack"));
        player.getInventory().setBoots(enchanted(Material.IRON_BOOTS, "/soilprotector"));
        Block farmland = player.getWorld().getBlockAt(0, 64, 0);
        farmland.setType(Material.FARMLAND);
        player.interact(Action.PHYSICAL, farmland);
        assertEquals(Material.DIRT, farmland.getType());
    }

    @Test
    void settingsValuesTakeEffect() throws Exception {
        // Each block of these settings is checked by one step below: backpack pages, the home
        // limit, Combat XP and levels, and the rtp warmup and radius.
        restartWith("settings.yml", """
                backpack:
                  max-pages: 2
                homes:
                  per-level: [3]
                skills:
                  backpack-pages-per-level: [5]
                  xp-per-level:
                    combat: [2, 2, 2, 2, 2, 2, 2, 2, 2, 2]
                  xp-gain:
                    combat: 3
                rtp:
                  warmup-seconds: 1
                  min-radius: 10
                  max-radius: 10
                """);
        run("/backpack");
        // With no Backpack XP the title shows two pages, the same as max-pages.
        assertTrue(title().endsWith("1/2]"), title());
        // With three homes allowed, the message before the last, the reply to the third home, must
        // show 3/3.
        for (String h : new String[]{"a", "b", "c", "d"}) run("/sethome " + h);
        List<String> m = player.getMessages();
        assertTrue(plain(m.get(m.size() - 2)).contains("3/3"), m.toString());
        // One zombie kill gives 3 Combat XP, more than the 2 needed, so a level 1 message is sent.
        player.kill(player.getWorld().spawnEntity(player.getLocation(), org.bukkit.entity.EntityType.ZOMBIE));
        assertTrue(player.getMessages().stream().anyMatch(s -> plain(s).contains("level 1")), player.getMessages().toString());
        run("/rtp");
        server.tick(25);
        // Equal minimum and maximum radius put the player 10 blocks from the spawn column centre,
        // within 2, once the one-second warmup has passed inside 25 ticks.
        assertEquals(10, Math.hypot(player.getLocation().getX() - 0.5, player.getLocation().getZ() - 0.5), 2);
    }
}
