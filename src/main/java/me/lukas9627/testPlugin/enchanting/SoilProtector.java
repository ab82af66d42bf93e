package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.lukas9627.testPlugin.Main;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Boots carrying SOIL_PROTECTOR_KEY keep the wearer from trampling farmland. Only the worn boots
 * count.
 */
public class SoilProtector implements Listener {
    private final NamespacedKey SOIL_PROTECTOR_KEY;
    private final NamespacedKey SOIL_PROTECTOR_BOOK_KEY;

    // Same set as SwiftSwim.BOOT_MATERIALS
    private static final Set<Material> BOOT_MATERIALS = Set.of(
            Material.LEATHER_BOOTS,
            Material.CHAINMAIL_BOOTS,
            Material.IRON_BOOTS,
            Material.GOLDEN_BOOTS,
            Material.DIAMOND_BOOTS,
            Material.NETHERITE_BOOTS
    );

    public SoilProtector(Main plugin) {
        this.SOIL_PROTECTOR_KEY      = new NamespacedKey(plugin, "soil_protector");
        this.SOIL_PROTECTOR_BOOK_KEY = new NamespacedKey(plugin, "soil_protector_book");
    }

    // ===== Buch =====

    public ItemStack createSoilProtectorBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isSoilProtectorBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§2§l🌾 Soil Protector");
        List<String> lore = new ArrayList<>();
        lore.add("§7Farmland is no longer trampled");
        lore.add("§7when you jump or walk on it.");
        lore.add(" ");
        lore.add("§8Only applicable to boots");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(SOIL_PROTECTOR_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isSoilProtectorBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SOIL_PROTECTOR_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasSoilProtector(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SOIL_PROTECTOR_KEY, PersistentDataType.BYTE);
    }

    public void addSoilProtector(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(SOIL_PROTECTOR_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isBoots(ItemStack item) {
        return item != null && BOOT_MATERIALS.contains(item.getType());
    }

    // ===== Lore =====

    /**
     * SwiftSwim's refresh removes everything from its "Swift Swim" line, plus a spacer directly
     * before it, to the end of the lore. This section is therefore inserted in front of that
     * spacer or line, and only appended when the boots carry no Swift Swim section.
     */
    private void addSoilProtectorLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged boots are left unchanged.
        if (!meta.getPersistentDataContainer().has(SOIL_PROTECTOR_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        int insertAt = findSwiftSwimIndex(lore);

        List<String> block = new ArrayList<>();
        // "Swift Swim" must never appear here, or SwiftSwim would cut from this line on.
        block.add("§2§l🌾 Soil Protector");
        block.add("§7Farmland is not trampled.");
        // There is no cooldown, so the status is always "Active".
        block.add("§2● Active");

        // Spacer after the section when the Swift Swim line follows directly. If its own spacer
        // is there, that one already separates the two.
        if (insertAt < lore.size() && !" ".equals(lore.get(insertAt))) block.add(" ");
        // Spacer before the section when other lore precedes it.
        if (insertAt > 0 && !" ".equals(lore.get(insertAt - 1))) block.add(0, " ");

        lore.addAll(insertAt, block);

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    /**
     * Returns where SwiftSwim's removal would start: the spacer directly before the first
     * "Swift Swim" line, or that line itself. Without one, lore.size() is returned.
     */
    private int findSwiftSwimIndex(List<String> lore) {
        // Same test and spacer rule as SwiftSwim.removeBootsSection.
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains("Swift Swim")) {
                return (i > 0 && " ".equals(lore.get(i - 1))) ? i - 1 : i;
            }
        }
        return lore.size();
    }

    // ===== Listener =====

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        if (!isBoots(first) || !isSoilProtectorBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasSoilProtector(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input boots unchanged until the result is taken.
        ItemStack result = first.clone();
        addSoilProtector(result);
        addSoilProtectorLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    /**
     * Trampling reaches plugins as a PHYSICAL interaction with the farmland block. Cancelling it
     * keeps the farmland and the crop on top. Mobs trampling farmland are not affected.
     */
    @EventHandler
    public void onFarmlandTrample(PlayerInteractEvent event) {
        if (event.getAction() != Action.PHYSICAL) return;
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.FARMLAND) return;
        // hasSoilProtector returns false for null or air boots, so bare feet are covered.
        if (!hasSoilProtector(event.getPlayer().getInventory().getBoots())) return;
        event.setCancelled(true);
    }
}
