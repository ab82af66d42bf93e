package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Axes carrying TREE_CAPITATOR_KEY fell every connected log when the player sneaks while breaking
 * one. Unlike OreMiner there is no cooldown.
 */
public class TreeCapitator implements Listener {
    private final NamespacedKey TREE_CAPITATOR_KEY;
    private final NamespacedKey TREE_CAPITATOR_BOOK_KEY;

    private SkillManager skillManager;

    private final Set<Material> axeMaterials = Set.of(
            Material.WOODEN_AXE,
            Material.STONE_AXE,
            Material.COPPER_AXE,
            Material.IRON_AXE,
            Material.GOLDEN_AXE,
            Material.DIAMOND_AXE,
            Material.NETHERITE_AXE
    );

    /**
     * Same set as SkillListener.LOG_MATERIALS, which skips logging XP for these breaks. Any of
     * these logs counts as part of the tree, whatever the species of the broken one.
     */
    private static final Set<Material> LOG_MATERIALS = Set.of(
            Material.OAK_LOG,      Material.BIRCH_LOG,    Material.SPRUCE_LOG,
            Material.JUNGLE_LOG,   Material.ACACIA_LOG,   Material.DARK_OAK_LOG,
            Material.MANGROVE_LOG, Material.CHERRY_LOG
    );

    // Alle 6 Richtungen, wie bei OreMiner
    private final BlockFace[] directions = {
            BlockFace.UP,
            BlockFace.DOWN,
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST
    };

    public TreeCapitator(Main plugin) {
        this.TREE_CAPITATOR_KEY      = new NamespacedKey(plugin, "tree_capitator");
        this.TREE_CAPITATOR_BOOK_KEY = new NamespacedKey(plugin, "tree_capitator_book");
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    // ===== Buch =====

    public ItemStack createTreeCapitatorBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isTreeCapitatorBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§6§l✦ TreeCapitator");
        List<String> lore = new ArrayList<>();
        lore.add("§7Fells the entire tree in one hit.");
        lore.add("§7Activation: hold §fShift");
        lore.add("§7Durability: §e-1 per log");
        lore.add(" ");
        lore.add("§8Only applicable to axes");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(TREE_CAPITATOR_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isTreeCapitatorBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(TREE_CAPITATOR_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasTreeCapitator(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(TREE_CAPITATOR_KEY, PersistentDataType.BYTE);
    }

    public void addTreeCapitator(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(TREE_CAPITATOR_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isAxe(ItemStack item) {
        return item != null && axeMaterials.contains(item.getType());
    }

    // ===== Lore =====

    private void addTreeCapitatorLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged items are left unchanged.
        if (!meta.getPersistentDataContainer().has(TREE_CAPITATOR_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // A single spacer separates this section from existing lore. No spacer is added if the
        // lore is empty or already ends in a blank line.
        if (!lore.isEmpty() && !" ".equals(lore.get(lore.size() - 1))) lore.add(" ");

        lore.add("§6§l✦ TreeCapitator");
        lore.add("§7Activation: hold §fShift");
        // There is no cooldown, so the status is always "Ready!".
        lore.add("§a● Ready!");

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
        if (!isAxe(first) || !isTreeCapitatorBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasTreeCapitator(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input axe unchanged until the result is taken.
        ItemStack result = first.clone();
        addTreeCapitator(result);
        addTreeCapitatorLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player    player = event.getPlayer();
        Block     block  = event.getBlock();
        ItemStack item   = player.getInventory().getItemInMainHand();

        // Any failed check leaves the break entirely vanilla. These checks must match
        // SkillListener's isTreeFelling test, which then skips its own logging XP.
        if (!LOG_MATERIALS.contains(block.getType())) return;
        if (!axeMaterials.contains(item.getType())) return;
        if (!player.isSneaking()) return;
        if (!hasTreeCapitator(item)) return;

        // ===== Alle verbundenen Stämme sammeln =====
        // Breadth-first search over the six face neighbours, as in OreMiner. Diagonal logs are not
        // part of the tree and the size has no limit.
        Set<Block> connectedLogs = new HashSet<>();
        Queue<Block> toCheck = new LinkedList<>();
        toCheck.add(block);

        while (!toCheck.isEmpty()) {
            Block current = toCheck.poll();
            // A block can be queued from several neighbours, so visited blocks are skipped here.
            if (connectedLogs.contains(current) || !LOG_MATERIALS.contains(current.getType())) continue;
            connectedLogs.add(current);

            for (BlockFace face : directions) {
                Block relative = current.getRelative(face);
                if (!connectedLogs.contains(relative) && LOG_MATERIALS.contains(relative.getType())) {
                    toCheck.add(relative);
                }
            }
        }

        // ===== Abbauen =====
        // The broken block itself is left to the event, so it drops and breaks as usual.
        for (Block log : connectedLogs) {
            if (log.equals(block)) continue;
            // Drops are computed with the held axe, so its enchantments apply.
            log.breakNaturally(item);
        }

        // Haltbarkeit abziehen: 1 pro zusätzlichem Stamm
        if (item.getItemMeta() instanceof Damageable) {
            // The game wears the axe by 1 for the broken log after this event, so every log costs exactly 1.
            // The game also applies Unbreaking and breaks an axe that this wears out.
            player.damageItemStack(EquipmentSlot.HAND, connectedLogs.size() - 1);
        }

        // Skill-XP für LOGGING vergeben: one per log, including the broken one
        if (skillManager != null) {
            skillManager.addXP(player, SkillType.LOGGING, connectedLogs.size());
        }
    }
}
