/*
 * Checks the plugin's server-wide stopwatch through its commands and the text of the player's
 * latest action bar, advancing time with server ticks.
 */
package me.lukas9627.testPlugin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** One server-wide stopwatch in every action bar. */
class TimerTest extends PluginTestBase {

    String bar() { return plain(player.getActionBars().get(player.getActionBars().size() - 1)); }

    @Test
    void stopwatchCountsPausesResumesAndStops() {
        run("/start");
        assertEquals("The timer has started!", plain(last()));
        // At 20 ticks a second, 1300 ticks read 1m 5s, and the 60 ticks while paused add nothing.
        server.tick(20 * 65);
        assertEquals("1m 5s", bar());
        run("/pause");
        server.tick(60);
        assertEquals("1m 5s", bar());
        run("/resume");
        assertEquals("The timer has been resumed!", plain(last()));
        server.tick(20);
        assertEquals("1m 6s", bar());
        run("/stop");
        assertEquals("", bar());
        assertEquals("The timer has been stopped.", plain(last()));
    }

    @Test
    void pauseOrResumeWithNothingRunningAndASecondStartAreRefused() {
        run("/pause");
        assertEquals("The timer is not running or not paused.", plain(last()));
        run("/start");
        run("/resume");
        assertEquals("The timer is not running or not paused.", plain(last()));
        run("/start");
        // The refusal of a second start is looked for in the console log; since no tick has run,
        // no action bar was sent.
        assertTrue(server.getConsoleLog().stream().anyMatch(l -> plain(l).equals("The timer is already running.")));
        assertTrue(player.getActionBars().isEmpty());
    }
}
