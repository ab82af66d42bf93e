// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack {
    private Material type;
    private int amount;
    private ItemMeta meta; // null while the item has the default meta

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() { return type.isAir() ? null : meta != null ? meta.clone() : freshMeta(); }

    public boolean setItemMeta(ItemMeta m) {
        // This always returns true here; Bukkit returns false when the meta does not suit the
        // material.
        meta = m == null || m.equals(freshMeta()) ? null : m.clone();
        return true;
    }

    private ItemMeta freshMeta() {
        // Only stack-size-1 items other than enchanted books get a Damageable meta here; on a
        // Paper server every item meta is Damageable.
        return getMaxStackSize() == 1 && type != Material.ENCHANTED_BOOK ? new Damageable() : new ItemMeta();
    }

    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? Map.of() : meta.getEnchants(); }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    public boolean isSimilar(ItemStack other) { return other != null && other.type == type && Objects.equals(other.meta, meta); }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack i && isSimilar(i) && i.amount == amount; }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + metaMap()) + "}"; }

    // The YAML form (next to the "==: org.bukkit.inventory.ItemStack" marker the configuration adds).
    public Map<String, Object> serialize() {
        // Unlike Bukkit, the amount is written even when it is 1, and the meta is a plain map of
        // this stub's own keys rather than a serialized ItemMeta.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        m.put("amount", amount);
        if (meta != null) m.put("meta", metaMap());
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> mm) item.setItemMeta(readMeta(item.getItemMeta(), mm));
        return item;
    }

    private Map<String, Object> metaMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        if (meta.hasDisplayName()) m.put("display-name", meta.getDisplayName());
        if (meta.hasLore()) m.put("lore", meta.getLore());
        List<String> flags = new ArrayList<>();
        for (ItemFlag f : ItemFlag.values()) if (meta.hasItemFlag(f)) flags.add(f.name());
        if (!flags.isEmpty()) m.put("flags", flags);
        Map<String, Object> pdc = new LinkedHashMap<>();
        PersistentDataContainer c = meta.getPersistentDataContainer();
        for (NamespacedKey k : c.getKeys()) pdc.put(k.toString(), c.get(k, PersistentDataType.BYTE).intValue());
        if (!pdc.isEmpty()) m.put("pdc", pdc);
        Map<String, Object> ench = new LinkedHashMap<>();
        meta.getEnchants().forEach((e, lvl) -> ench.put(e.getKey().toString(), lvl));
        if (!ench.isEmpty()) m.put("enchants", ench);
        if (meta.hasEnchantmentGlintOverride()) m.put("glint", meta.getEnchantmentGlintOverride());
        if (meta instanceof Damageable d && d.hasDamage()) m.put("damage", d.getDamage());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static ItemMeta readMeta(ItemMeta meta, Map<?, ?> m) {
        meta.setDisplayName((String) m.get("display-name"));
        meta.setLore((List<String>) m.get("lore"));
        if (m.get("flags") instanceof List<?> l) l.forEach(f -> meta.addItemFlags(ItemFlag.valueOf((String) f)));
        if (m.get("pdc") instanceof Map<?, ?> p) p.forEach((k, v) -> meta.getPersistentDataContainer()
                .set(NamespacedKey.fromString((String) k), PersistentDataType.BYTE, ((Number) v).byteValue()));
        if (m.get("enchants") instanceof Map<?, ?> e) e.forEach((k, v) -> {
            Enchantment ench = Enchantment.getByKey(NamespacedKey.fromString((String) k));
            if (ench != null) meta.addEnchant(ench, ((Number) v).intValue(), true);
        });
        meta.setEnchantmentGlintOverride((Boolean) m.get("glint"));
        if (meta instanceof Damageable d && m.get("damage") instanceof Number n) d.setDamage(n.intValue());
        return meta;
    }
}
