// Stand-in for the Paper API (org.bukkit.scoreboard): only what the plugin calls. Not the real server.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String displayName;
    private DisplaySlot slot;
    final Map<String, Integer> scores = new HashMap<>();

    Objective(Scoreboard board, String displayName) {
        this.board = board;
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    // One objective per slot: taking a slot clears it on the board's other objectives.
    public void setDisplaySlot(DisplaySlot slot) {
        if (slot != null) board.objectives.values().forEach(o -> { if (o.slot == slot) o.slot = null; });
        this.slot = slot;
    }

    public DisplaySlot getDisplaySlot() { return slot; }

    public Score getScore(String entry) { return new Score(this, entry); }
}
