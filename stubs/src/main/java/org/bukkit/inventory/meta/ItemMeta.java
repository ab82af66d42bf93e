// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

// A plain value: ItemStack hands out copies and stores copies.
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer pdc = new PersistentDataContainer();
    private Boolean glint;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public boolean hasDisplayName() { return displayName != null; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }

    public boolean hasLore() { return lore != null; }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

    public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }

    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    public boolean hasEnchantmentGlintOverride() { return glint != null; }

    public Boolean getEnchantmentGlintOverride() { return glint; }

    public void setEnchantmentGlintOverride(Boolean override) { glint = override; }

    /**
     * The ignoreLevelRestriction flag is ignored here, so any level is stored. Paper stores a
     * level outside the enchantment's start-to-max range only when that flag is true.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(ench, level), level);
    }


    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = getLore();
            m.flags = EnumSet.copyOf(flags);
            m.pdc = new PersistentDataContainer();
            pdc.copyTo(m.pdc, true);
            m.enchants = getEnchants();
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && m.flags.equals(flags) && m.pdc.equals(pdc)
                && Objects.equals(m.glint, glint) && m.enchants.equals(enchants);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, flags, pdc, glint, enchants); }
}
