// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

// The host: one flat world, plugins loaded from plugin.yml, ticks run by tick() (tests) or the console loop.
public class Server {
    private final File root;
    private final List<World> worlds = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<UUID, Player> known = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final List<String> consoleLog = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final long[] tickTimes = new long[18000];
    private int currentTick;

    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
        worlds.add(new World("world"));
    }

    public JavaPlugin loadPlugin(ClassLoader loader) {
        try {
            URL url = loader instanceof URLClassLoader u ? u.findResource("plugin.yml") : loader.getResource("plugin.yml");
            if (url == null) throw new IllegalArgumentException("plugin.yml not found");
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            Map<String, Object> desc;
            try (InputStream in = conn.getInputStream()) { desc = new Yaml().load(in); }
            JavaPlugin plugin = Class.forName((String) desc.get("main"), true, loader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            plugins.add(plugin);
            if (desc.get("commands") instanceof Map<?, ?> cmds) cmds.forEach((name, v) -> {
                Map<?, ?> opts = v instanceof Map<?, ?> m ? m : Map.of();
                PluginCommand command = new PluginCommand(name.toString(), plugin);
                if (opts.get("usage") != null) command.setUsage(opts.get("usage").toString());
                List<String> labels = new ArrayList<>(List.of(name.toString()));
                Object aliases = opts.get("aliases");
                if (aliases instanceof List<?> l) l.forEach(a -> labels.add(a.toString()));
                else if (aliases != null) labels.add(aliases.toString());
                for (String label : labels) {
                    commands.putIfAbsent(label.toLowerCase(), command);
                    commands.put(plugin.getName().toLowerCase() + ":" + label.toLowerCase(), command);
                }
            });
            return plugin;
        } catch (Exception e) {
            throw new IllegalStateException("Could not load plugin: " + e, e);
        }
    }

    public void loadPlugins(File pluginsDir) {
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            } catch (Exception e) {
                System.err.println("Could not load '" + jar + "'");
                e.printStackTrace();
            }
        }
    }

    public void enablePlugins() { plugins.forEach(pluginManager::enablePlugin); }

    // Plugins are disabled first (their handlers and tasks go with them); players then leave without events.
    public void shutdown() {
        for (int i = plugins.size() - 1; i >= 0; i--) pluginManager.disablePlugin(plugins.get(i));
        scheduler.cancelTasks(null);
        online.clear();
    }

    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = known.computeIfAbsent(id, k -> new Player(name, id, getWorlds().get(0).getSpawnLocation()));
        if (online.contains(player)) return player;
        // Setting the playtime restarts its clock: it counts the ticks while online.
        player.setStatistic(Statistic.PLAY_ONE_MINUTE, player.getStatistic(Statistic.PLAY_ONE_MINUTE));
        online.add(player);
        // A new session starts on the main scoreboard, as on a real server.
        player.setScoreboard(scoreboardManager.getMainScoreboard());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    // As on a real server, an open view is closed before PlayerQuitEvent.
    public void quit(Player player) {
        if (!online.contains(player)) return;
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        int played = player.getStatistic(Statistic.PLAY_ONE_MINUTE);
        online.remove(player);
        player.setStatistic(Statistic.PLAY_ONE_MINUTE, played);
    }

    public void tick() {
        tickTimes[currentTick % tickTimes.length] = System.nanoTime();
        currentTick++;
        worlds.forEach(World::completeChunkLoads);
        scheduler.heartbeat(currentTick);
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    public List<String> getConsoleLog() { return consoleLog; }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public File getPluginsFolder() { return new File(root, "plugins"); }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }

    /**
     * Fixed at 20 in this stub; a real server reads the limit from its configuration.
     */
    public int getMaxPlayers() { return 20; }

    public int getCurrentTick() { return currentTick; }

    public List<World> getWorlds() { return List.copyOf(worlds); }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        online.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size() + 1;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots.");
        return new Inventory(owner, size, title);
    }

    // Ticks per second over the last 1, 5 and 15 minutes of ticks, measured by the wall clock and capped at 20
    // (ticks run faster than that by hand in tests, so those read 20.0).
    public double[] getTPS() { return new double[] {tps(1200), tps(6000), tps(18000)}; }

    private double tps(int window) {
        int n = Math.min(window, Math.min(currentTick, tickTimes.length));
        if (n < 2) return 20.0;
        long span = tickTimes[(currentTick - 1) % tickTimes.length] - tickTimes[(currentTick - n) % tickTimes.length];
        return span <= 0 ? 20.0 : Math.min(20.0, (n - 1) * 1e9 / span);
    }
}
