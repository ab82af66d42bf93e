package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.listeners.AutoPlanterListener;
import me.lukas9627.testPlugin.skills.SkillManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Hoes carrying REPLANTING_KEY replant a fully grown crop after breaking it. The replanting itself
 * is AutoPlanterListener's; this class only limits it to tagged hoes.
 */
public class Replanting extends AutoPlanterListener {
    private final NamespacedKey REPLANTING_KEY;
    private final NamespacedKey REPLANTING_BOOK_KEY;

    /**
     * Kept only so Main can link it like the other enchantments. Farming XP for the harvest is
     * given by SkillListener.
     */
    private SkillManager skillManager;

    private static final Set<Material> HOE_MATERIALS = Set.of(
            Material.WOODEN_HOE,
            Material.STONE_HOE,
            Material.COPPER_HOE,
            Material.IRON_HOE,
            Material.GOLDEN_HOE,
            Material.DIAMOND_HOE,
            Material.NETHERITE_HOE
    );

    public Replanting(Main plugin) {
        super(plugin);
        this.REPLANTING_KEY      = new NamespacedKey(plugin, "replanting");
        this.REPLANTING_BOOK_KEY = new NamespacedKey(plugin, "replanting_book");
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    // ===== Buch =====

    public ItemStack createReplantingBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isReplantingBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§a§l🌱 Replanting");
        List<String> lore = new ArrayList<>();
        lore.add("§7Replants fully grown crops after harvest.");
        lore.add("§7Wheat, carrots, potatoes, beetroots, nether wart");
        lore.add(" ");
        lore.add("§8Only applicable to hoes");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(REPLANTING_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isReplantingBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(REPLANTING_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasReplanting(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(REPLANTING_KEY, PersistentDataType.BYTE);
    }

    public void addReplanting(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(REPLANTING_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isHoe(ItemStack item) {
        return item != null && HOE_MATERIALS.contains(item.getType());
    }

    // ===== Lore =====

    private void addReplantingLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged items are left unchanged.
        if (!meta.getPersistentDataContainer().has(REPLANTING_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // A single spacer separates this section from existing lore. No spacer is added if the
        // lore is empty or already ends in a blank line.
        if (!lore.isEmpty() && !" ".equals(lore.get(lore.size() - 1))) lore.add(" ");

        lore.add("§a§l🌱 Replanting");
        lore.add("§7Grown crops are replanted.");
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
        if (!isHoe(first) || !isReplantingBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasReplanting(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input hoe unchanged until the result is taken.
        ItemStack result = first.clone();
        addReplanting(result);
        addReplantingLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    /**
     * Overrides the parent handler, so Bukkit registers only this one. Crops broken by hand or
     * with an untagged tool are not replanted.
     */
    @Override
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        ItemStack item = event.getPlayer().getInventory().getItemInMainHand();
        // The tag alone decides; only hoes can receive it through the anvil.
        if (!hasReplanting(item)) return;
        super.onBlockBreak(event);
    }
}
