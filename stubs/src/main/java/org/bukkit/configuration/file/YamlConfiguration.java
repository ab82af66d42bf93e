// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

// SnakeYAML does the YAML. Item stacks are written as maps carrying the "==" marker.
public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM = "org.bukkit.inventory.ItemStack";

    // A missing file gives an empty configuration; an unreadable one is reported and gives one too.
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(r);
        } catch (FileNotFoundException e) {
            return new YamlConfiguration();
        } catch (IOException e) {
            System.err.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            if (yaml().load(reader) instanceof Map<?, ?> m) fill(c, m);
        } catch (RuntimeException e) {
            System.err.println("Cannot load configuration: " + e);
        }
        return c;
    }

    @Override
    public String saveToString() {
        Object tree = plain(this);
        // Comments and the header are not kept on save, whereas Bukkit's YamlConfiguration writes
        // them back out.
        return ((Map<?, ?>) tree).isEmpty() ? "" : yaml().dump(tree);
    }

    private static Yaml yaml() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setAllowUnicode(true);
        o.setWidth(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(o), o);
    }

    private static void fill(ConfigurationSection s, Map<?, ?> m) {
        m.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (v instanceof Map<?, ?> sub && !ITEM.equals(sub.get("=="))) fill(s.createSection(key), sub);
            else s.set(key, read(v));
        });
    }

    @SuppressWarnings("unchecked")
    private static Object read(Object v) {
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(e -> out.add(read(e)));
            return out;
        }
        if (!(v instanceof Map<?, ?> m)) return v;
        // Only item stacks are turned back into objects here; Bukkit revives every registered
        // ConfigurationSerializable type by its "==" alias.
        if (ITEM.equals(m.get("=="))) return ItemStack.deserialize((Map<String, Object>) m);
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, e) -> out.put(String.valueOf(k), read(e)));
        return out;
    }

    private static Object plain(Object v) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (v instanceof ConfigurationSection s) {
            for (String k : s.getKeys(false)) out.put(k, plain(s.get(k, null)));
        } else if (v instanceof ItemStack i) {
            out.put("==", ITEM);
            i.serialize().forEach((k, e) -> out.put(k, plain(e)));
        } else if (v instanceof Map<?, ?> m) {
            m.forEach((k, e) -> out.put(String.valueOf(k), plain(e)));
        } else if (v instanceof Collection<?> || v instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object e : v instanceof Object[] a ? Arrays.asList(a) : (Collection<?>) v) list.add(plain(e));
            return list;
        } else {
            return v;
        }
        return out;
    }
}
