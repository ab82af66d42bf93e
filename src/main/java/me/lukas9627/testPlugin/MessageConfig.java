package me.lukas9627.testPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Process-wide holder for messages.yml. init replaces the instance, and get fails before the first
 * init. Lookups never return null: a missing key comes back as the key itself.
 */
public class MessageConfig {

    private static MessageConfig instance;
    private final FileConfiguration cfg;

    public static void init(JavaPlugin plugin) {
        instance = new MessageConfig(plugin);
    }

    public static MessageConfig get() {
        if (instance == null) throw new IllegalStateException("MessageConfig not initialized!");
        return instance;
    }

    private MessageConfig(JavaPlugin plugin) {
        File f = new File(plugin.getDataFolder(), "messages.yml");
        // Copies the bundled messages.yml only on first run. Passing false never overwrites a file
        // the admin has edited.
        if (!f.exists()) plugin.saveResource("messages.yml", false);
        cfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));

        // Apply bundled defaults so new keys are picked up without overwriting existing texts
        try (InputStream in = plugin.getResource("messages.yml")) {
            if (in != null) {
                YamlConfiguration defaults =
                        YamlConfiguration.loadConfiguration(
                                new InputStreamReader(in, StandardCharsets.UTF_8));
                // Missing keys resolve against the copy inside the jar. If the resource is absent
                // or unreadable, cfg keeps no defaults and the error is swallowed.
                cfg.setDefaults(defaults);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns the coloured text for key. Pairs are name, value, name, value: "{name}" becomes
     * String.valueOf(value). A missing key (or a whole section) returns the key itself; a list key
     * is joined with line breaks.
     */
    public String msg(String key, Object... pairs) {
        if (cfg.isList(key)) return String.join("\n", msgList(key, pairs));
        if (cfg.isConfigurationSection(key)) return key;
        String raw = cfg.getString(key);
        if (raw == null) return key;
        return format(raw, pairs);
    }

    /**
     * Returns the coloured lines for key. A plain string key gives that one line, and a missing
     * key gives a one-element list holding the key.
     */
    public List<String> msgList(String key, Object... pairs) {
        List<String> lines = new ArrayList<>();
        if (cfg.isList(key)) {
            for (String line : cfg.getStringList(key)) lines.add(format(line, pairs));
            return lines;
        }
        String raw = cfg.isConfigurationSection(key) ? null : cfg.getString(key);
        lines.add(raw == null ? key : format(raw, pairs));
        return lines;
    }

    /**
     * Colour codes are translated before the placeholders are filled in, so an '&' inside a value
     * (a home name, for example) stays literal. A trailing name without a value is ignored.
     */
    private static String format(String text, Object... pairs) {
        String out = ChatColor.translateAlternateColorCodes('&', text);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out = out.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        }
        return out;
    }
}
