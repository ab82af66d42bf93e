/*
 * Keeps each player's named homes in a UUID-keyed cache backed by homes.yml. The constructor loads
 * the file into both the YAML data object and the cache, and the API reads the cache. setHome and
 * deleteHome change the cache and then call save, which copies every cached home into data and
 * writes the file. The number of homes allowed comes from the Travel level through
 * HOMES_PER_LEVEL.
 */
package me.lukas9627.testPlugin.travel;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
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
 * Stores and manages named home locations for players.
 * Number of homes scales with the player's Travel skill level.
 */
public class HomeManager {

    /**
     * Indexed by Travel level: level 0 allows 0 homes, level 3 allows 2, and levels at or beyond
     * the last index use the final value, 5.
     */
    public static int[] HOMES_PER_LEVEL = {0, 1, 1, 2, 2, 3, 3, 4, 4, 4, 5};

    private final Main plugin;
    private final SkillManager skillManager;
    private final File dataFile;
    private FileConfiguration data;

    /**
     * Only a non-empty "homes.per-level" list replaces the table, so an empty or missing setting
     * keeps the current values. getAllowedHomes reads the table on each call, so a new table
     * applies at once.
     */
    public static void applySettings() {
        List<Integer> list = SettingsConfig.get().getIntList("homes.per-level");
        if (!list.isEmpty()) HOMES_PER_LEVEL = list.stream().mapToInt(Integer::intValue).toArray();
    }

    // In-memory cache: UUID -> (name -> Location)
    private final Map<UUID, Map<String, Location>> cache = new HashMap<>();

    public HomeManager(Main plugin, SkillManager skillManager) {
        this.plugin = plugin;
        this.skillManager = skillManager;
        this.dataFile = new File(plugin.getDataFolder(), "homes.yml");
        load();
    }

    // ---- Persistence ----

    public void load() {
        // The folder and an empty file are created first; if creation fails, the error is only
        // logged and loading continues.
        plugin.getDataFolder().mkdirs();
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create homes.yml: " + e.getMessage());
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        // Cleared so a repeated load replaces the cache instead of merging old homes into it.
        cache.clear();

        if (!data.isConfigurationSection("homes")) return;
        for (String uuidStr : data.getConfigurationSection("homes").getKeys(false)) {
            try {
                // A key that is not a valid UUID makes fromString throw IllegalArgumentException,
                // which is caught below, so that section is skipped.
                UUID uuid = UUID.fromString(uuidStr);
                Map<String, Location> homes = new HashMap<>();
                String base = "homes." + uuidStr + ".";
                if (!data.isConfigurationSection("homes." + uuidStr)) {
                     cache.put(uuid, homes);
                     continue;
                }
                for (String name : data.getConfigurationSection("homes." + uuidStr).getKeys(false)) {
                    String p = base + name + ".";
                    String worldName = data.getString(p + "world");
                    // Homes in worlds that are not loaded stay out of the cache but remain in
                    // data, so save writes them back unchanged.
                    if (worldName == null || Bukkit.getWorld(worldName) == null) continue;
                    double x = data.getDouble(p + "x");
                    double y = data.getDouble(p + "y");
                    double z = data.getDouble(p + "z");
                    float yaw = (float) data.getDouble(p + "yaw");
                    float pitch = (float) data.getDouble(p + "pitch");
                    homes.put(name, new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch));
                }
                cache.put(uuid, homes);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * save only sets keys for cached homes and never removes any. That is why deleteHome must
     * clear a deleted home from data before calling it.
     */
    public void save() {
        for (Map.Entry<UUID, Map<String, Location>> entry : cache.entrySet()) {
            String base = "homes." + entry.getKey() + ".";
            for (Map.Entry<String, Location> home : entry.getValue().entrySet()) {
                Location loc = home.getValue();
                String p = base + home.getKey() + ".";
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
            plugin.getLogger().severe("Could not save homes.yml: " + e.getMessage());
        }
    }

    // ---- API ----

    public int getAllowedHomes(UUID uuid) {
        int level = skillManager.getLevel(uuid, SkillType.TRAVEL);
        // Caps high levels at the last entry; with the default table, level 12 gives 5.
        if (level >= HOMES_PER_LEVEL.length) return HOMES_PER_LEVEL[HOMES_PER_LEVEL.length - 1];
        return HOMES_PER_LEVEL[level];
    }

    public Map<String, Location> getHomes(UUID uuid) {
        // The empty default is shared and immutable, so callers must treat the result as
        // read-only.
        return cache.getOrDefault(uuid, Collections.emptyMap());
    }

    public Optional<Location> getHome(UUID uuid, String name) {
        // Lowercases the requested name to match the keys setHome writes.
        return Optional.ofNullable(cache.getOrDefault(uuid, Collections.emptyMap()).get(name.toLowerCase()));
    }

    /**
     * Sets a home. Returns true if successful.
     * Allows overwriting existing homes of the same name.
     * Fails silently (returns false) if no new slot is available.
     */
    public boolean setHome(UUID uuid, String name, Location location) {
        int allowed = getAllowedHomes(uuid);
        if (allowed == 0) return false;
        Map<String, Location> homes = cache.computeIfAbsent(uuid, k -> new HashMap<>());
        // Overwriting an existing name never counts against the limit. A new name is refused once
        // size reaches allowed: with 2 allowed and "home" and "base" saved, "mine" fails but
        // "base" succeeds.
        if (!homes.containsKey(name.toLowerCase()) && homes.size() >= allowed) return false;
        // Cloned so the stored home does not move along with the player's live Location.
        homes.put(name.toLowerCase(), location.clone());
        save();
        return true;
    }

    public boolean deleteHome(UUID uuid, String name) {
        Map<String, Location> homes = cache.get(uuid);
        if (homes == null) return false;
        boolean removed = homes.remove(name.toLowerCase()) != null;
        if (removed) {
            // Setting the path to null removes the section from data. Without this, save would
            // keep the old entry in the file.
            data.set("homes." + uuid + "." + name.toLowerCase(), null);
            save();
        }
        return removed;
    }
}
