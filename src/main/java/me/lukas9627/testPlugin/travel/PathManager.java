/*
 * Keeps each player's named waypoints in insertion-ordered maps keyed by UUID, backed by
 * paths.yml. load fills both the YAML data object and the cache, and the API works on the cache;
 * removePoint also clears the matching key in data. addPoint and removePoint never write the file
 * themselves, so changes reach disk only when save runs. save copies every cached waypoint into
 * data and writes the file.
 */
package me.lukas9627.testPlugin.travel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.SettingsConfig;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores and manages named waypoints (path points) set via
 * /addpoint <Name> and removed via /delpoint <Name>.
 * Uses a LinkedHashMap so /path lists them in the order they were saved.
 * Travel level determines how many waypoints a player can have.
 */
public class PathManager {

    /**
     * Levels 0 to 4 allow no waypoints and level 5 allows 3. Levels at or beyond the last index
     * use the final value, 10.
     */
    public static int[] POINTS_PER_LEVEL = {0, 0, 0, 0, 0, 3, 4, 5, 7, 8, 10};

    private final Main plugin;
    private final SkillManager skillManager;
    private final File dataFile;
    private FileConfiguration data;

    /**
     * Replaces the table only when "waypoints.per-level" is a non-empty list. The new values apply
     * on the next getAllowedPoints call.
     */
    public static void applySettings() {
        List<Integer> list = SettingsConfig.get().getIntList("waypoints.per-level");
        if (!list.isEmpty()) POINTS_PER_LEVEL = list.stream().mapToInt(Integer::intValue).toArray();
    }

    // In-memory cache: UUID -> (name -> Location)
    // LinkedHashMap preserves insertion order for /path listing
    private final Map<UUID, LinkedHashMap<String, Location>> cache = new HashMap<>();

    public PathManager(Main plugin, SkillManager skillManager) {
        this.plugin = plugin;
        this.skillManager = skillManager;
        this.dataFile = new File(plugin.getDataFolder(), "paths.yml");
        load();
    }

    // ---- Persistence ----

    public void load() {
        // The missing folder and file are created first; a failed creation is logged and loading
        // still proceeds.
        plugin.getDataFolder().mkdirs();
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create paths.yml: " + e.getMessage());
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        // Cleared so reloading replaces the cached waypoints rather than merging into them.
        cache.clear();

        if (!data.isConfigurationSection("paths")) return;
        for (String uuidStr : data.getConfigurationSection("paths").getKeys(false)) {
            try {
                // An invalid UUID key throws IllegalArgumentException, caught below, which skips
                // that section.
                UUID uuid = UUID.fromString(uuidStr);
                LinkedHashMap<String, Location> points = new LinkedHashMap<>();
                if (data.isConfigurationSection("paths." + uuidStr)) {
                    for (String name : data.getConfigurationSection("paths." + uuidStr).getKeys(false)) {
                        String p = "paths." + uuidStr + "." + name + ".";
                        String worldName = data.getString(p + "world");
                        // Waypoints in unloaded worlds are left out of the cache but stay in data,
                        // so save writes them back.
                        if (worldName == null || Bukkit.getWorld(worldName) == null) continue;
                        points.put(name, new Location(Bukkit.getWorld(worldName),
                                data.getDouble(p + "x"), data.getDouble(p + "y"), data.getDouble(p + "z"),
                                (float) data.getDouble(p + "yaw"), (float) data.getDouble(p + "pitch")));
                    }
                }
                cache.put(uuid, points);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * save only adds or overwrites keys. A removed waypoint leaves the file only because
     * removePoint cleared its key in data.
     */
    public void save() {
        for (Map.Entry<UUID, LinkedHashMap<String, Location>> entry : cache.entrySet()) {
            for (Map.Entry<String, Location> point : entry.getValue().entrySet()) {
                Location loc = point.getValue();
                String p = "paths." + entry.getKey() + "." + point.getKey() + ".";
                data.set(p + "world", loc.getWorld().getName());
                data.set(p + "x", loc.getX());
                data.set(p + "y", loc.getY());
                data.set(p + "z", loc.getZ());
                data.set(p + "yaw", loc.getYaw());
                data.set(p + "pitch", loc.getPitch());
            }
        }
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save paths.yml: " + e.getMessage());
        }
    }

    // ---- API ----

    public int getAllowedPoints(UUID uuid) {
        int level = skillManager.getLevel(uuid, SkillType.TRAVEL);
        // Caps levels beyond the table; with the defaults, level 15 gives 10.
        if (level >= POINTS_PER_LEVEL.length) return POINTS_PER_LEVEL[POINTS_PER_LEVEL.length - 1];
        return POINTS_PER_LEVEL[level];
    }

    public LinkedHashMap<String, Location> getPoints(UUID uuid) {
        // The fresh default map is not stored in the cache, so changes made to it are lost.
        return cache.getOrDefault(uuid, new LinkedHashMap<>());
    }

    public Optional<Location> getPoint(UUID uuid, String name) {
        return Optional.ofNullable(cache.getOrDefault(uuid, new LinkedHashMap<>()).get(name.toLowerCase()));
    }

    /** Returns true on success. Overwrites if name already exists. */
    public boolean addPoint(UUID uuid, String name, Location location) {
        int allowed = getAllowedPoints(uuid);
        if (allowed == 0) return false;
        LinkedHashMap<String, Location> points = cache.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
        // An existing name is overwritten without counting against the limit. A new name needs
        // size below allowed: with 3 allowed and 3 saved, a fourth name is refused.
        if (!points.containsKey(name.toLowerCase()) && points.size() >= allowed) return false;
        // Stored lowercase and cloned, so lookups ignore case and the point stays fixed when the
        // player moves.
        points.put(name.toLowerCase(), location.clone());
        return true;
    }

    public boolean removePoint(UUID uuid, String name) {
        LinkedHashMap<String, Location> points = cache.get(uuid);
        if (points == null) return false;
        boolean removed = points.remove(name.toLowerCase()) != null;
        // Clearing the path in data keeps the next save from writing the removed point back to the
        // file.
        if (removed && data != null) data.set("paths." + uuid + "." + name.toLowerCase(), null);
        return removed;
    }
}
