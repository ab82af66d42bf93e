/*
 * Checks homes and waypoints: the Travel XP that unlocks them, their limits, case-insensitive
 * names, listings, tab completion and what is kept on disk. goTo places the player at block
 * centres at y 65, and complete calls a command's tab completer with the one argument typed after
 * the command name.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** Homes and waypoints, limited by the TRAVEL level. */
class TravelTest extends PluginTestBase {

    void goTo(int x, int z) { player.teleport(new Location(player.getWorld(), x + 0.5, 65, z + 0.5)); }

    List<String> complete(String command, String arg) {
        return plugin.getCommand(command).tabComplete(player, command, new String[]{arg});
    }

    @Test
    void homesSetTeleportListCompleteAndDelete() throws Exception {
        run("/sethome");
        assertEquals("Level up your Travel skill by walking to unlock homes.", plain(last()));
        run("/home");
        assertEquals("You can't use homes yet. Level up your Travel skill!", plain(last()));
        restartWithSkills("travel: 1500\n");
        goTo(10, 20);
        // The name is stored in lower case, so Base is announced as base and /home BASE finds it.
        run("/sethome Base");
        assertEquals("Home base set!", plain(last()));
        goTo(-5, 7);
        run("/home BASE");
        assertEquals(10, player.getLocation().getBlockX());
        assertEquals(20, player.getLocation().getBlockZ());
        run("/homes");
        // The home sits at x 10.5, z 20.5 and is listed as 11 and 21, not as the block coordinates
        // 10 and 20.
        assertTrue(player.getMessages().stream().anyMatch(m -> plain(m).equals("1. base - world (11, 65, 21)")));
        assertEquals(List.of("base"), complete("delhome", "B"));
        assertEquals(List.of("base"), complete("home", ""));
        run("/delhome");
        assertEquals("Usage: /delhome <name>", plain(last()));
        run("/delhome base");
        assertEquals("Home base deleted.", plain(last()));
        // The deletion is written to homes.yml at once, without a shutdown.
        assertFalse(Files.readString(dataFile("homes.yml").toPath()).contains("base"));
        run("/delhome base");
        assertEquals("Home base not found.", plain(last()));
    }

    @Test
    void homeLimitAllowsOverwriteButNoExtraName() throws Exception {
        // 500 Travel XP allows one home; setting the same default name again overwrites it, and
        // /home later lands at x 30, the new spot.
        restartWithSkills("travel: 500\n");
        run("/sethome");
        goTo(30, 30);
        run("/sethome");
        assertEquals("Home home set!", plain(last()));
        run("/sethome second");
        // The limit message is second to last because another message follows it.
        assertEquals("You have reached your home limit (1/1).", plain(player.getMessages().get(player.getMessages().size() - 2)));
        run("/home nope");
        assertEquals("Your homes: home", plain(last()));
        run("/home");
        assertEquals(30, player.getLocation().getBlockX());
    }

    @Test
    void waypointsNeedTravelLevelFiveAndListInCreationOrder() throws Exception {
        // 5000 Travel XP is not enough for waypoints, while 7500 unlocks them with a limit of 3.
        restartWithSkills("travel: 5000\n");
        run("/addpoint a");
        assertEquals("You can't set waypoints yet.", plain(player.getMessages().get(player.getMessages().size() - 2)));
        run("/path");
        assertEquals("You can't use waypoints yet. Level up your Travel skill!", plain(last()));
        restartWithSkills("travel: 7500\n");
        for (String name : new String[]{"zeta", "alpha", "mid"}) {
            // Each waypoint sits at x equal to its name length: zeta at 4, alpha at 5 and mid at
            // 3, listed as 5, 6 and 4 from the .5 centres.
            goTo(name.length(), 0);
            run("/addpoint " + name);
        }
        assertEquals("Waypoint mid saved! (3/3)", plain(last()));
        run("/addpoint extra");
        assertEquals("You have reached your waypoint limit (3/3).", plain(player.getMessages().get(player.getMessages().size() - 2)));
        run("/path");
        List<String> m = player.getMessages().stream().map(PluginTestBase::plain).filter(s -> s.matches("\\d\\. .*")).toList();
        assertEquals(List.of("1. zeta - world (5, 65, 1)", "2. alpha - world (6, 65, 1)", "3. mid - world (4, 65, 1)"), m);
        run("/goto ALPHA");
        assertEquals(5, player.getLocation().getBlockX());
        assertEquals(List.of("mid"), complete("goto", "m"));
        run("/delpoint zeta");
        assertEquals("Waypoint zeta removed.", plain(last()));
        run("/goto zeta");
        assertEquals("Your waypoints: alpha, mid", plain(last()));
        // After a restart the remaining waypoints still complete in creation order.
        server.shutdown();
        start();
        assertEquals(List.of("alpha", "mid"), complete("delpoint", ""));
    }
}
