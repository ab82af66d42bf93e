/*
 * Holds settings.yml as a single shared instance. init builds it and get returns it, throwing
 * until init has run. The constructor copies the bundled settings.yml into the data folder if no
 * copy exists there, loads that file, and attaches the bundled copy as its defaults. The typed
 * getters pass each key straight through to the loaded configuration.
 */
package me.lukas9627.testPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class SettingsConfig {

    /**
     * Shared by every caller of get; calling init again replaces it.
     */
    private static SettingsConfig instance;
    private final FileConfiguration cfg;

    public static void init(JavaPlugin plugin) {
        instance = new SettingsConfig(plugin);
    }

    public static SettingsConfig get() {
        if (instance == null) throw new IllegalStateException("SettingsConfig not initialized!");
        return instance;
    }

    private SettingsConfig(JavaPlugin plugin) {
        File f = new File(plugin.getDataFolder(), "settings.yml");
        // With replace set to false, an existing file on disk is never overwritten.
        if (!f.exists()) plugin.saveResource("settings.yml", false);
        // The file is loaded from disk again by path instead of reusing f.
        cfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "settings.yml"));

        // Apply bundled defaults so new keys are picked up without overwriting existing values
        try (InputStream in = plugin.getResource("settings.yml")) {
            // in is null when the jar has no such resource; the config is then used without
            // defaults.
            if (in != null) {
                YamlConfiguration defaults =
                        YamlConfiguration.loadConfiguration(
                                new InputStreamReader(in, StandardCharsets.UTF_8));
                cfg.setDefaults(defaults);
            }
        } catch (Exception ignored) {}
    }

    /** Returns feature/enchantment enabled flag. Defaults to true if key is missing. */
    public boolean isEnabled(String key) { return cfg.getBoolean(key, true); }

    /**
     * The caller's default is returned when the key is absent.
     */
    public int    getInt(String key, int def)           { return cfg.getInt(key, def); }
    public double getDouble(String key, double def)     { return cfg.getDouble(key, def); }
    public boolean getBool(String key, boolean def)     { return cfg.getBoolean(key, def); }
    /**
     * Bukkit returns an empty list when the key is absent rather than null.
     */
    public List<Integer> getIntList(String key)         { return cfg.getIntegerList(key); }
}
