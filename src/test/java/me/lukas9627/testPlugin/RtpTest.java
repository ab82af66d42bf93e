/*
 * Tests /rtp: a countdown message each second of the warmup, refusal of a second request, a
 * teleport to a surface spot within the radius, a cooldown afterwards, cancellation when the
 * player moves, and a failure message when no safe ground is found. Distances are measured from
 * the spawn column centre at 0.5, 0.5.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** Random teleport with warmup, cooldown and a background search. */
class RtpTest extends PluginTestBase {

    @Test
    void warmupThenTeleportToASafeSurfaceSpotThenCooldown() {
        run("/rtp");
        assertEquals("Teleporting in 5 seconds. Don't move!", plain(last()));
        server.tick(20);
        assertEquals("Teleporting in 4...", plain(last()));
        run("/rtp");
        assertEquals("Your random teleport is already in progress.", plain(last()));
        server.tick(80);
        Location at = player.getLocation();
        double distance = Math.hypot(at.getX() - 0.5, at.getZ() - 0.5);
        // The spot must fall in the default radius band, with a couple of blocks to spare at each
        // end.
        assertTrue(distance >= 498 && distance <= 5002, "distance " + distance);
        // The player lands at y 65, the first block above the flat ground.
        assertEquals(65, at.getBlockY());
        assertEquals("Teleported to " + at.getBlockX() + ", 65, " + at.getBlockZ() + "!", plain(last()));
        run("/rtp");
        // A cooldown that has just started reads 4 minutes and fifty-some seconds.
        assertTrue(plain(last()).matches("Please wait 4m 5\\ds before using /rtp again\\."), last());
    }

    @Test
    void movingCancelsAndRefundsTheCooldown() {
        run("/rtp");
        // Moving a block during the warmup cancels it at the next second; the player stays at x 3,
        // and the refunded cooldown lets a new /rtp start at once.
        player.moveTo(new Location(player.getWorld(), 3.5, 65, 0.5));
        server.tick(20);
        assertEquals("Teleport cancelled because you moved.", plain(last()));
        assertEquals(3, player.getLocation().getBlockX());
        run("/rtp");
        assertEquals("Teleporting in 5 seconds. Don't move!", plain(last()));
    }

    @Test
    void aSpotInTheLoadedChunkStillWaitsForTheFullWarmup() throws Exception {
        // With radius 0 the spot lies in the chunk already loaded, yet the countdown still runs
        // the full five seconds.
        restartWith("settings.yml", "rtp:\n  min-radius: 0\n  max-radius: 0\n");
        run("/rtp");
        assertEquals("Teleporting in 5 seconds. Don't move!", plain(last()));
        server.tick(80);
        assertEquals("Teleporting in 1...", plain(last()));
        server.tick(20);
        assertEquals("Teleported to 0, 65, 0!", plain(last()));
    }

    @Test
    void unsafeGroundGivesNoLocationAfterMaxTriesAndRefunds() throws Exception {
        restartWith("settings.yml", "rtp:\n  min-radius: 0\n  max-radius: 0\n  warmup-seconds: 1\n");
        World w = player.getWorld();
        // Water at the only possible spot is unsafe ground, so the search gives up; a stone block
        // at y 70 then gives a spot on top of it at y 71.
        w.getBlockAt(0, 64, 0).setType(Material.WATER);
        run("/rtp");
        server.tick(40);
        assertEquals("No safe location found. Please try again.", plain(last()));
        w.getBlockAt(0, 70, 0).setType(Material.STONE);
        run("/rtp");
        server.tick(40);
        assertEquals(71, player.getLocation().getBlockY());
    }
}
