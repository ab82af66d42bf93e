/*
 * Keeps a per-player sidebar scoreboard showing date, name, rank, ping and play statistics,
 * rebuilt on a repeating main-thread timer. Each player's board, objective and last rendered date
 * string live in three UUID-keyed maps that updateScoreboard fills lazily and removeScoreboard
 * clears on quit. A pass redraws every line only when the formatted date string differs from the
 * stored one; otherwise it swaps just the ping line in place. Ping comes from the server API, with
 * a reflection fallback, and rank text comes from MessageConfig based on operator status.
 */
package me.lukas9627.testPlugin.scoreboard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Sidebar-Scoreboard pro Spieler:
 *
 *      Datum + Uhrzeit
 *      Spielername
 *      Rang
 *      Ping
 *      ── Stats ──
 *      Playtime
 *      Kills
 *      Tode
 *
 * Läuft alle 40 Ticks (synchron). Ändert sich die angezeigte Uhrzeit nicht,
 * wird nur der Ping-Eintrag aktualisiert.
 */
public class ScoreboardHandler implements Listener {

    private JavaPlugin plugin;
    private SimpleDateFormat dateFormat;

    /**
     * Board, objective and last date string per player; a missing lastDate entry makes the next
     * update do a full redraw.
     */
    private final Map<UUID, Scoreboard> scoreboards = new HashMap<>();
    private final Map<UUID, Objective>  objectives  = new HashMap<>();
    private final Map<UUID, String>     lastDate    = new HashMap<>();

    public ScoreboardHandler(JavaPlugin plugin) {
        this.plugin = plugin;
        // At minute resolution the date line changes about once a minute, and only that change
        // triggers a full redraw.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // With zero delay the first pass runs on the next tick, then every 40 ticks for each
        // online player.
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateAllScoreboards, 0L, 40L);
    }

    private void updateAllScoreboards() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            updateScoreboard(p);
        }
    }

    public void updateScoreboard(Player player) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        if (manager == null) return;

        UUID uuid = player.getUniqueId();
        MessageConfig mc = MessageConfig.get();

        // The board is created once per player and reused on later passes, so entries persist
        // between updates.
        Scoreboard board = scoreboards.computeIfAbsent(uuid, k -> manager.getNewScoreboard());
        // Caching the objective means the name "survival" is registered on each board only once.
        Objective obj = objectives.computeIfAbsent(uuid, k -> {
            String title = mc.msg("scoreboard.title");
            Objective o = board.registerNewObjective("survival", "dummy", title);
            o.setDisplaySlot(DisplaySlot.SIDEBAR);
            return o;
        });

        String currentDate = dateFormat.format(new Date());
        int currentPing = getPing(player);
        String lastDateStr = lastDate.get(uuid);

        // Nur PING-Eintrag updaten, wenn Datum noch gleich ist
        if (currentDate.equals(lastDateStr)) {
            // Built exactly like the full-redraw ping line so that a plain string comparison shows
            // whether the ping changed.
            String newPingEntry = ChatColor.AQUA + "📶 " + ChatColor.WHITE + currentPing + " ms";
            // Finds the current ping line by its icon and " ms" suffix, since each sidebar line is
            // stored as its own entry string.
            String oldPingEntry = board.getEntries().stream()
                    .filter(e -> e.contains("ms") && e.contains("📶"))
                    .findFirst().orElse(null);
            if (oldPingEntry != null && oldPingEntry.equals(newPingEntry)) return;
            if (oldPingEntry != null) {
                board.resetScores(oldPingEntry);
            }
            // Score 11 puts the line back where the full redraw places ping: 16 blank, 15 date, 14
            // divider, 13 name, 12 rank, 11 ping.
            obj.getScore(newPingEntry).setScore(11);
            return;
        }

        // Datum hat sich geändert: komplettes Update
        lastDate.put(uuid, currentDate);

        // Clears every old entry first; changed texts are new entry strings, so old date or stat
        // lines would otherwise stay on the sidebar.
        for (String entry : board.getEntries()) {
            board.resetScores(entry);
        }

        // Thirteen lines take scores 16 down to 4, highest shown at the top; the blank lines use
        // "", " " and "  " because equal strings would share one entry.
        int score = 16;

        // Zeile 1: leer
        obj.getScore("").setScore(score--);

        // Zeile 2: Datum
        obj.getScore(ChatColor.GRAY + "📅 " + ChatColor.WHITE + currentDate).setScore(score--);

        // Zeile 3: Trenner
        obj.getScore(mc.msg("scoreboard.divider")).setScore(score--);

        // Zeile 4: Spielername
        obj.getScore(ChatColor.GOLD + "👤 " + ChatColor.WHITE + player.getName()).setScore(score--);

        // Zeile 5: Rang
        obj.getScore(ChatColor.LIGHT_PURPLE + "★ " + ChatColor.WHITE + getRank(player)).setScore(score--);

        // Zeile 6: Ping
        obj.getScore(ChatColor.AQUA + "📶 " + ChatColor.WHITE + currentPing + " ms").setScore(score--);

        // Zeile 7: leer
        obj.getScore(" ").setScore(score--);

        // Zeile 8: Stats-Header
        obj.getScore(mc.msg("scoreboard.stats-header")).setScore(score--);

        int ticksPlayed = player.getStatistic(Statistic.PLAY_ONE_MINUTE);
        // PLAY_ONE_MINUTE holds ticks, and at 20 ticks per second 72000 ticks become 3600 seconds,
        // shown as "1h 00m".
        long secondsPlayed = ticksPlayed / 20L;

        // Zeile 9: Playtime
        obj.getScore(ChatColor.YELLOW + "⏱ " + ChatColor.WHITE + formatPlaytime(secondsPlayed)).setScore(score--);

        // Zeile 10: Kills
        int kills = player.getStatistic(Statistic.PLAYER_KILLS);
        obj.getScore(ChatColor.RED + "⚔ " + ChatColor.WHITE + kills).setScore(score--);

        // Zeile 11: Tode
        int deaths = player.getStatistic(Statistic.DEATHS);
        obj.getScore(ChatColor.DARK_RED + "💀 " + ChatColor.WHITE + deaths).setScore(score--);

        // Zeile 12: leer
        obj.getScore("  ").setScore(score--);

        // Zeile 13: Footer
        obj.getScore(mc.msg("scoreboard.footer")).setScore(score--);

        // The board is attached here on the first full redraw; later passes skip the call when it
        // is already shown.
        if (player.getScoreboard() != board) {
            player.setScoreboard(board);
        }
    }

    // ──────────────── HILFSMETHODEN ────────────────

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Without this a rejoining player keeps a cached board that is never set on the new session.
        removeScoreboard(event.getPlayer());
    }

    /**
     * Dropping all three entries makes the next update build a fresh board and objective and do a
     * full redraw.
     */
    public void removeScoreboard(Player player) {
        UUID uuid = player.getUniqueId();
        scoreboards.remove(uuid);
        objectives.remove(uuid);
        lastDate.remove(uuid);
    }

    /**
     * Returns the ping in milliseconds, or -1 when neither the API method nor the reflective
     * lookup works, which shows as "-1 ms".
     */
    private int getPing(Player player) {
        // Direkt über die API
        try { return player.getPing(); }
        catch (NoSuchMethodError e) {
            // Fallback via NMS
            try {
                // Reached only when getPing is absent at runtime; reads the "ping" field of the
                // object returned by getHandle.
                Object handle = player.getClass().getMethod("getHandle").invoke(player);
                return (Integer) handle.getClass().getField("ping").get(handle);
            } catch (Exception ex) {
                return -1;
            }
        }
    }

    private String getRank(Player player) {
        MessageConfig mc = MessageConfig.get();
        // Operators get the admin rank text, everyone else the player rank text.
        if (player.isOp()) return mc.msg("scoreboard.rank-admin");
        return mc.msg("scoreboard.rank-player");
    }

    private String formatPlaytime(long seconds) {
        // Seconds are dropped and hours are unbounded: 5430 seconds gives h = 1 and m = 1830 / 60
        // = 30, shown as "1h 30m".
        long h = seconds / 3600;
        long m  = (seconds % 3600) / 60;
        return String.format("%dh %02dm", h, m);
    }
}
