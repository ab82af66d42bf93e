/*
 * Shows a tab-list header and footer built from message keys. The constructor starts a repeating
 * task that refreshes every online player, and the join handler fills it in at once for a new
 * player. The header has three lines: the server name, the online and max player counts, and the
 * server TPS colored by range.
 */
package me.lukas9627.testPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TabListHandler implements Listener {
    /**
     * Stored but not used by the timer task, which captures the constructor parameter instead.
     */
    private JavaPlugin plugin;

    public TabListHandler(JavaPlugin plugin) {
        this.plugin = plugin;

        // 2 Sekunden = 40 Ticks
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                updateTabList(player);
            }
        }, 0L, 40L); // 0 Ticks Verzögerung, alle 40 Ticks (2 Sekunden)
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Fills in the list for a joining player without waiting up to two seconds for the next
        // refresh.
        updateTabList(event.getPlayer());
    }

    public void updateTabList(Player player) {
        MessageConfig mc = MessageConfig.get();
        double tps = getTPS();
        // 19.3 shows green, 16.0 yellow and 14.9 red.
        ChatColor tpsColor = tps >= 18 ? ChatColor.GREEN : (tps >= 15 ? ChatColor.YELLOW : ChatColor.RED);
        String serverName = mc.msg("tablist.server-name");
        String playersLine = mc.msg("tablist.players-line", "online", player.getServer().getOnlinePlayers().size(), "max", player.getServer().getMaxPlayers());
        // RESET stops the TPS color from running into any text after it in the message.
        String tpsLine = mc.msg("tablist.tps-line", "tps", tpsColor + String.format("%.1f", tps) + ChatColor.RESET);
        String header = serverName + "\n" + playersLine + "\n" + tpsLine;
        String footer = mc.msg("tablist.footer");
        player.setPlayerListHeaderFooter(header, footer);
    }

    private double getTPS() {
        // Paper's getTPS returns recent averages with index 0 as the one-minute value; capping it
        // at 20.0 keeps the display from showing more than 20.0.
        double[] tps = Bukkit.getServer().getTPS();
        return Math.min(20.0, tps[0]);
    }
}
