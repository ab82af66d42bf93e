package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.skills.SkillManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Pickaxes carrying AUTO_SMELT_KEY drop the smelted item instead of the ore. Silk Touch turns the
 * effect off. Vein mining with OreMiner does its own smelting through SMELT_MAP.
 */
public class AutoSmelt implements Listener {
    private final NamespacedKey AUTO_SMELT_KEY;
    private final NamespacedKey AUTO_SMELT_BOOK_KEY;

    /**
     * Kept only so Main can link it like the other enchantments. Smelting XP is given by
     * SkillListener (single blocks) and OreMiner (veins), never here.
     */
    private SkillManager skillManager;

    private final Set<Material> pickaxeMaterials = Set.of(
            Material.WOODEN_PICKAXE,
            Material.STONE_PICKAXE,
            Material.COPPER_PICKAXE,
            Material.IRON_PICKAXE,
            Material.GOLDEN_PICKAXE,
            Material.DIAMOND_PICKAXE,
            Material.NETHERITE_PICKAXE
    );

    /**
     * Ore to smelted result. The keys must stay the same set as SkillListener.SMELTABLE_ORES, or
     * smelting XP and actual smelting drift apart.
     */
    public static final Map<Material, Material> SMELT_MAP = Map.of(
            Material.IRON_ORE,             Material.IRON_INGOT,
            Material.DEEPSLATE_IRON_ORE,   Material.IRON_INGOT,
            Material.GOLD_ORE,             Material.GOLD_INGOT,
            Material.DEEPSLATE_GOLD_ORE,   Material.GOLD_INGOT,
            Material.COPPER_ORE,           Material.COPPER_INGOT,
            Material.DEEPSLATE_COPPER_ORE, Material.COPPER_INGOT,
            Material.NETHER_GOLD_ORE,      Material.GOLD_INGOT,
            Material.ANCIENT_DEBRIS,       Material.NETHERITE_SCRAP
    );

    public AutoSmelt(Main plugin) {
        this.AUTO_SMELT_KEY      = new NamespacedKey(plugin, "auto_smelt");
        this.AUTO_SMELT_BOOK_KEY = new NamespacedKey(plugin, "auto_smelt_book");
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    // ===== Buch =====

    public ItemStack createAutoSmeltBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isAutoSmeltBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§6§l⚗ AutoSmelt");
        List<String> lore = new ArrayList<>();
        lore.add("§7Mined ores drop already smelted.");
        lore.add("§7Iron, gold, copper and ancient debris");
        lore.add("§7Disabled by §fSilk Touch");
        lore.add(" ");
        lore.add("§8Only applicable to pickaxes");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(AUTO_SMELT_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isAutoSmeltBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(AUTO_SMELT_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasAutoSmelt(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(AUTO_SMELT_KEY, PersistentDataType.BYTE);
    }

    public void addAutoSmelt(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(AUTO_SMELT_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isPickaxe(ItemStack item) {
        return item != null && pickaxeMaterials.contains(item.getType());
    }

    // ===== Lore =====

    /**
     * Appends the section at the end of the lore. OreMiner inserts its own section directly
     * before the "⚗ ... Smelting" header and stops removing there, so this header text must keep
     * both markers and the section must stay last.
     */
    private void addAutoSmeltLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged items are left unchanged.
        if (!meta.getPersistentDataContainer().has(AUTO_SMELT_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // A single spacer separates this section from existing lore. No spacer is added if the
        // lore is empty or already ends in a blank line.
        if (!lore.isEmpty() && !" ".equals(lore.get(lore.size() - 1))) lore.add(" ");

        lore.add("§6§l⚗ Auto Smelting");
        lore.add("§7Ores drop as smelted items.");
        // There is no cooldown, so the status is always "Active".
        lore.add("§a● Active");

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    // ===== Listener =====

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        if (!isPickaxe(first) || !isAutoSmeltBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasAutoSmelt(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input pickaxe unchanged until the result is taken.
        ItemStack result = first.clone();
        addAutoSmelt(result);
        addAutoSmeltLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    /**
     * HIGH runs after OreMiner's NORMAL handler. A vein OreMiner already mined has turned the block
     * to air, which is not in SMELT_MAP, so nothing is dropped twice. A cancelled break (for
     * example an OreMiner cooldown) is skipped entirely.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player    player = event.getPlayer();
        Block     block  = event.getBlock();
        ItemStack item   = player.getInventory().getItemInMainHand();

        Material smelted = SMELT_MAP.get(block.getType());
        if (smelted == null) return;
        if (!pickaxeMaterials.contains(item.getType())) return;
        if (!hasAutoSmelt(item)) return;

        // Silk Touch wins over AutoSmelt, so the ore block drops as usual.
        boolean hasSilkTouch = item.getEnchantments().keySet().stream()
                .anyMatch(e -> e.getKey().equals(NamespacedKey.minecraft("silk_touch")));
        if (hasSilkTouch) return;

        // Exactly one smelted item per ore; Fortune does not change the count. The block itself
        // still breaks normally, and vanilla charges the usual durability.
        event.setDropItems(false);
        block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(smelted));
    }
}
