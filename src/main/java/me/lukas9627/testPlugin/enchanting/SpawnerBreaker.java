package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.skills.SkillManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Pickaxes carrying SPAWNER_BREAKER_KEY drop a spawner item when they break a spawner. The mob
 * type of the broken spawner is not kept.
 */
public class SpawnerBreaker implements Listener {
    private final NamespacedKey SPAWNER_BREAKER_KEY;
    private final NamespacedKey SPAWNER_BREAKER_BOOK_KEY;

    /**
     * Kept only so Main can link it like the other enchantments. Breaking a spawner gives no skill
     * XP; the Spawner skill is fed by mob kills in SkillListener.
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

    public SpawnerBreaker(Main plugin) {
        this.SPAWNER_BREAKER_KEY      = new NamespacedKey(plugin, "spawner_breaker");
        this.SPAWNER_BREAKER_BOOK_KEY = new NamespacedKey(plugin, "spawner_breaker_book");
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    // ===== Buch =====

    public ItemStack createSpawnerBreakerBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isSpawnerBreakerBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§5§l🏠 SpawnerBreaker");
        List<String> lore = new ArrayList<>();
        lore.add("§7Broken spawners drop as an item.");
        lore.add("§7The mob type is not kept.");
        lore.add(" ");
        lore.add("§8Only applicable to pickaxes");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(SPAWNER_BREAKER_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isSpawnerBreakerBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SPAWNER_BREAKER_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasSpawnerBreaker(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SPAWNER_BREAKER_KEY, PersistentDataType.BYTE);
    }

    public void addSpawnerBreaker(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(SPAWNER_BREAKER_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isPickaxe(ItemStack item) {
        return item != null && pickaxeMaterials.contains(item.getType());
    }

    // ===== Lore =====

    /**
     * OreMiner's refresh deletes everything from its "⛏ OreMiner" header up to the
     * "⚗ ... Smelting" header, or to the end, and a later OreMiner anvil inserts its section before
     * that AutoSmelt header or at the end. This section therefore always goes in front of the
     * OreMiner header, or at the very start when there is none, so it can never fall inside
     * OreMiner's run and OreMiner's section never lands inside this one.
     */
    private void addSpawnerBreakerLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged items are left unchanged.
        if (!meta.getPersistentDataContainer().has(SPAWNER_BREAKER_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        int insertAt = findOreMinerIndex(lore);

        List<String> block = new ArrayList<>();
        // Neither "⛏" nor "⚗" may appear here, or OreMiner would mistake this for its own or the
        // AutoSmelt header.
        block.add("§5§l🏠 SpawnerBreaker");
        block.add("§7Spawners drop as an item.");
        // There is no cooldown, so the status is always "Active".
        block.add("§5● Active");

        // Spacer after the section, also when nothing follows yet: a later OreMiner section is
        // appended at the end without a spacer of its own. The spacer sits before the OreMiner
        // header, so its refresh never removes it.
        if (insertAt >= lore.size() || !" ".equals(lore.get(insertAt))) block.add(" ");
        // Spacer before the section when other lore precedes it.
        if (insertAt > 0 && !" ".equals(lore.get(insertAt - 1))) block.add(0, " ");

        lore.addAll(insertAt, block);

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    /** Gibt den Lore-Index des OreMiner-Headers zurück, oder 0 wenn keiner */
    private int findOreMinerIndex(List<String> lore) {
        // Matched on both "⛏" and "OreMiner", the same test OreMiner's removal starts from.
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains("⛏") && lore.get(i).contains("OreMiner")) {
                return i;
            }
        }
        return 0;
    }

    // ===== Listener =====

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        if (!isPickaxe(first) || !isSpawnerBreakerBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasSpawnerBreaker(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input pickaxe unchanged until the result is taken.
        ItemStack result = first.clone();
        addSpawnerBreaker(result);
        addSpawnerBreakerLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player    player = event.getPlayer();
        Block     block  = event.getBlock();
        ItemStack item   = player.getInventory().getItemInMainHand();

        if (block.getType() != Material.SPAWNER) return;
        if (!pickaxeMaterials.contains(item.getType())) return;
        if (!hasSpawnerBreaker(item)) return;

        // Vanilla drops nothing for a spawner, so this one item is the whole drop. The experience
        // orbs of the break are left as they are.
        event.setDropItems(false);
        block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.SPAWNER));
    }
}
