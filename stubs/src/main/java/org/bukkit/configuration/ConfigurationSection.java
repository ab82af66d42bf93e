// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

// A tree of values addressed by dotted paths ("a.b.c"). A path missing here is looked up in the
// root's defaults, except by the getters given an explicit default.
public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String fullPath;
    protected ConfigurationSection defaults;

    protected ConfigurationSection() {
        root = this;
        fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String name) {
        root = parent.root;
        fullPath = parent.fullPath.isEmpty() ? name : parent.fullPath + "." + name;
    }

    // The section holding the last path element (created on the way if asked), or null.
    private ConfigurationSection holder(String path, boolean create) {
        ConfigurationSection s = this;
        // Always splits on '.', while Bukkit takes the path separator from the root
        // configuration's options.
        for (int i; (i = path.indexOf('.')) >= 0; path = path.substring(i + 1)) {
            String name = path.substring(0, i);
            if (s.map.get(name) instanceof ConfigurationSection c) s = c;
            else if (!create) return null;
            else s.map.put(name, s = new ConfigurationSection(s, name));
        }
        return s;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    private Object getDefault(String path) {
        ConfigurationSection d = root.defaults;
        return d == null ? null : d.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    public Object get(String path) { return get(path, getDefault(path)); }

    public Object get(String path, Object def) {
        ConfigurationSection s = holder(path, false);
        Object v = s == null ? null : s.map.get(last(path));
        return v != null ? v : def;
    }

    // null removes the path; arrays are kept as lists.
    public void set(String path, Object value) {
        ConfigurationSection s = holder(path, value != null);
        if (s == null) return;
        if (value == null) s.map.remove(last(path));
        else s.map.put(last(path), value instanceof Object[] a ? new ArrayList<>(Arrays.asList(a)) : value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection s = holder(path, true);
        ConfigurationSection c = new ConfigurationSection(s, last(path));
        s.map.put(last(path), c);
        return c;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection c) c.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
        });
        return keys;
    }

    public boolean contains(String path) { return get(path) != null; }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v != null) return v instanceof ConfigurationSection c ? c : null;
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public String getString(String path) { return getString(path, Objects.toString(getDefault(path), null)); }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v != null ? v.toString() : def;
    }


    public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }

    public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String path) { return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0); }

    public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path) { return getBoolean(path, getDefault(path) instanceof Boolean b && b); }

    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    public boolean isList(String path) { return get(path) instanceof List; }

    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (getList(path) instanceof List<?> l) for (Object o : l) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        }
        return out;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        if (getList(path) instanceof List<?> l) for (Object o : l) {
            if (o instanceof Number n) out.add(n.intValue());
            else if (o instanceof Character c) out.add((int) c);
            else if (o instanceof String s) try { out.add(Integer.valueOf(s.trim())); } catch (NumberFormatException ignored) {}
        }
        return out;
    }

    public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack i ? i : null; }
}
