/*
 * Checks the sidebar scoreboard lines and the tab list header and footer that the plugin draws for
 * the joined player, after one tick. All text is compared with colour codes stripped.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

/** The sidebar scoreboard and the tab list. */
class DisplayTest extends PluginTestBase {

    /**
     * Fails if no objective sits in the sidebar slot; the scoreboard entries are the shown lines,
     * stripped of colour codes.
     */
    Set<String> sidebar() {
        assertNotNull(player.getScoreboard().getObjective(DisplaySlot.SIDEBAR), "no sidebar");
        return player.getScoreboard().getEntries().stream().map(PluginTestBase::plain).collect(Collectors.toSet());
    }

    @Test
    void sidebarShowsPlayerLinesAndReturnsAfterRejoin() {
        server.tick(1);
        Set<String> lines = sidebar();
        assertTrue(lines.contains("👤 Steve"), lines.toString());
        assertTrue(lines.contains("★ Player"));
        assertTrue(lines.contains("📶 0 ms"));
        assertTrue(lines.contains("⏱ 0h 00m"));
        assertTrue(lines.contains("⚔ 0") && lines.contains("💀 0"));
        // The date line depends on the clock, so only its day.month.year hour:minute shape is
        // matched.
        assertTrue(lines.stream().anyMatch(l -> l.matches("📅 \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d")));
        // After quitting and joining again, the new player object must get the sidebar back within
        // 40 ticks.
        server.quit(player);
        player = server.join("Steve");
        server.tick(40);
        assertTrue(sidebar().contains("👤 Steve"));
    }

    @Test
    void tabListShowsServerPlayersAndTps() {
        server.tick(1);
        // One player of 20 slots, and a TPS line of 20.0 when the server ticks at full speed.
        assertEquals("AdvancedSurvival\nPlayers: 1/20\nTPS: 20.0", plain(player.getPlayerListHeader()));
        assertEquals("Have fun playing!", plain(player.getPlayerListFooter()));
    }
}
