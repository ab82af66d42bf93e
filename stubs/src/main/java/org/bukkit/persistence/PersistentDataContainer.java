// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;

// Part of an ItemMeta: copied with it, compared with it.
public final class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    /**
     * This stub stores a null value, which afterwards reads as absent through has and get; Paper
     * rejects a null value with an IllegalArgumentException.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.getComplexType().cast(value));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }

    public void copyTo(PersistentDataContainer other, boolean replace) {
        values.forEach((k, v) -> { if (replace || !other.values.containsKey(k)) other.values.put(k, v); });
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer p && p.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
