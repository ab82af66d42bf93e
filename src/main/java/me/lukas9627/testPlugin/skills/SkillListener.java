/*
 * Awards skill XP for mining ores, chopping logs, harvesting fully grown crops and killing certain
 * mobs, and handles clicks in the skill menus. Each award first checks a per-skill enabled flag,
 * reads the per-skill gain from SettingsConfig and passes it to SkillManager.addXP, which handles
 * level-ups and rewards. Ore and log breaks made while sneaking with an OreMiner or TreeCapitator
 * item earn no XP in this class. Menus are recognised only by their view title: the main skill
 * menu opens a detail menu for the clicked skill, and a detail menu can go back or close.
 */
package me.lukas9627.testPlugin.skills;

import java.util.Set;

import me.lukas9627.testPlugin.SettingsConfig;
import me.lukas9627.testPlugin.enchanting.AutoSmelt;
import me.lukas9627.testPlugin.enchanting.OreMiner;
import me.lukas9627.testPlugin.enchanting.TreeCapitator;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Both block-break handlers receive the same event independently, so one break can be checked by
 * onBlockBreak and onCropBreak.
 */
public class SkillListener implements Listener {

    private final SkillManager skillManager;
    private final OreMiner      oreMiner;
    /**
     * Only autoSmelt is null-checked before use, so it is the one collaborator that may be passed
     * as null; the other three are called directly.
     */
    private final AutoSmelt     autoSmelt;
    private final TreeCapitator treeCapitator;

    /**
     * Overworld ores in both stone and deepslate form, plus the nether ores and ancient debris,
     * earn mining XP.
     */
    private static final Set<Material> ORE_MATERIALS = Set.of(
            Material.IRON_ORE,          Material.DEEPSLATE_IRON_ORE,
            Material.GOLD_ORE,          Material.DEEPSLATE_GOLD_ORE,
            Material.COPPER_ORE,        Material.DEEPSLATE_COPPER_ORE,
            Material.DIAMOND_ORE,       Material.DEEPSLATE_DIAMOND_ORE,
            Material.EMERALD_ORE,       Material.DEEPSLATE_EMERALD_ORE,
            Material.LAPIS_ORE,         Material.DEEPSLATE_LAPIS_ORE,
            Material.REDSTONE_ORE,      Material.DEEPSLATE_REDSTONE_ORE,
            Material.COAL_ORE,          Material.DEEPSLATE_COAL_ORE,
            Material.NETHER_GOLD_ORE,   Material.NETHER_QUARTZ_ORE,
            Material.ANCIENT_DEBRIS
    );

    /**
     * Only these eight log types earn logging XP; any block type not listed, such as a stripped
     * log, earns nothing.
     */
    private static final Set<Material> LOG_MATERIALS = Set.of(
            Material.OAK_LOG,      Material.BIRCH_LOG,    Material.SPRUCE_LOG,
            Material.JUNGLE_LOG,   Material.ACACIA_LOG,   Material.DARK_OAK_LOG,
            Material.MANGROVE_LOG, Material.CHERRY_LOG
    );

    /**
     * Subset of ORE_MATERIALS that can also earn smelting XP; coal, diamond, emerald, lapis,
     * redstone and quartz ores earn mining XP only.
     */
    private static final Set<Material> SMELTABLE_ORES = Set.of(
            Material.IRON_ORE,        Material.DEEPSLATE_IRON_ORE,
            Material.GOLD_ORE,        Material.DEEPSLATE_GOLD_ORE,
            Material.COPPER_ORE,      Material.DEEPSLATE_COPPER_ORE,
            Material.NETHER_GOLD_ORE, Material.ANCIENT_DEBRIS
    );

    /**
     * Membership depends only on the entity type, so a zombie killed anywhere counts, whether or
     * not it came from a spawner.
     */
    private static final Set<EntityType> SPAWNER_MOBS = Set.of(
            EntityType.ZOMBIE,         EntityType.SKELETON,     EntityType.SPIDER,
            EntityType.CAVE_SPIDER,    EntityType.BLAZE,        EntityType.MAGMA_CUBE,
            EntityType.SILVERFISH,     EntityType.ENDERMITE,    EntityType.ZOMBIE_VILLAGER,
            EntityType.WITHER_SKELETON, EntityType.HUSK,        EntityType.STRAY,
            EntityType.DROWNED,        EntityType.PHANTOM,      EntityType.CREEPER,
            EntityType.GUARDIAN,       EntityType.PIGLIN,       EntityType.HOGLIN,
            EntityType.ZOMBIFIED_PIGLIN
    );

    /**
     * Membership only selects the crop type; whether the crop is fully grown is checked from its
     * age in onCropBreak.
     */
    private static final Set<Material> MATURE_CROPS = Set.of(
            Material.WHEAT, Material.CARROTS, Material.POTATOES,
            Material.BEETROOTS, Material.NETHER_WART
    );

    public SkillListener(SkillManager skillManager, OreMiner oreMiner, AutoSmelt autoSmelt, TreeCapitator treeCapitator) {
        this.skillManager  = skillManager;
        this.oreMiner      = oreMiner;
        this.autoSmelt     = autoSmelt;
        this.treeCapitator = treeCapitator;
    }

    /**
     * MONITOR priority with ignoreCancelled runs after the other handlers and skips breaks they
     * cancelled, so XP is counted only for breaks that go through.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player   player = event.getPlayer();
        Material type   = event.getBlock().getType();
        ItemStack item  = player.getInventory().getItemInMainHand();

        if (ORE_MATERIALS.contains(type)) {
            // A sneaking break with an OreMiner item earns neither mining nor smelting XP here.
            boolean isVeinMining = oreMiner.hasOreMiner(item) && player.isSneaking();
            if (!isVeinMining) {
                // Mining Skill: XP (wenn aktiviert)
                if (isSkillEnabled("mining")) {
                    skillManager.addXP(player, SkillType.MINING, getXpGain("mining"));
                }

                // Smelting Skill: XP wenn Auto-Smelt angewendet wurde (nur für schmelzbare Erze, nicht bei Silk Touch)
                boolean hasSilkTouch = item.getEnchantments().keySet().stream()
                        .anyMatch(e -> e.getKey().equals(NamespacedKey.minecraft("silk_touch")));
                // Silk touch is found by comparing each enchantment key with minecraft:silk_touch.
                // Example: breaking iron ore with an auto-smelt item and no silk touch, with both
                // skills enabled, gives mining and smelting XP in the same break.
                if (autoSmelt != null && autoSmelt.hasAutoSmelt(item) && !hasSilkTouch
                        && SMELTABLE_ORES.contains(type) && isSkillEnabled("smelting")) {
                    skillManager.addXP(player, SkillType.SMELTING, getXpGain("smelting"));
                }
            }
        }

        // A separate if rather than else, since no material is in both sets, so at most one of the
        // two branches applies.
        if (LOG_MATERIALS.contains(type)) {
            boolean isTreeFelling = treeCapitator.hasTreeCapitator(item) && player.isSneaking();
            if (!isTreeFelling && isSkillEnabled("logging")) {
                skillManager.addXP(player, SkillType.LOGGING, getXpGain("logging"));
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Writes the cached data of every player, not only the one who is leaving.
        skillManager.save();
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // getKiller is null unless a player made the kill, so environmental and mob kills give no
        // XP.
        if (!(event.getEntity().getKiller() instanceof Player player)) return;
        // The three checks are independent; an enderman is not in SPAWNER_MOBS, so it earns ender
        // XP only.
        if (SPAWNER_MOBS.contains(event.getEntity().getType()) && isSkillEnabled("spawner")) {
            skillManager.addXP(player, SkillType.SPAWNER, getXpGain("spawner"));
        }
        // Ender Skill: XP wenn ein Enderman getötet wird
        if (event.getEntity().getType() == EntityType.ENDERMAN && isSkillEnabled("ender")) {
            skillManager.addXP(player, SkillType.ENDER, getXpGain("ender"));
        }
        // Backpack Skill: XP wenn eine Kuh oder ein Mooshroom getötet wird
        if ((event.getEntity().getType() == EntityType.COW
                || event.getEntity().getType() == EntityType.MOOSHROOM)
                && isSkillEnabled("backpack")) {
            skillManager.addXP(player, SkillType.BACKPACK, getXpGain("backpack"));
        }
    }

    // Farming Skill: XP wenn ein vollständig gewachsener Feldfrucht-Block zerstört wird
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCropBreak(BlockBreakEvent event) {
        // The enabled flag is checked first, so nothing else is read while farming is switched
        // off.
        if (!isSkillEnabled("farming")) return;
        Material type = event.getBlock().getType();
        if (!MATURE_CROPS.contains(type)) return;
        // A block whose data is not Ageable earns nothing, even if its type is in MATURE_CROPS.
        if (!(event.getBlock().getBlockData() instanceof Ageable ageable)) return;
        // Fully grown ages: wheat, carrots and potatoes 7, beetroots and nether wart 3. Example:
        // wheat at age 6 returns below, while age 7 earns XP. The default branch is not reached by
        // any type in MATURE_CROPS.
        int maxAge = switch (type) {
            case WHEAT, CARROTS, POTATOES -> 7;
            case BEETROOTS, NETHER_WART   -> 3;
            default                       -> -1;
        };
        if (ageable.getAge() < maxAge) return;
        skillManager.addXP(event.getPlayer(), SkillType.FARMING, getXpGain("farming"));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only clicks made by players are handled.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();

        // ── SkillGUI ──────────────────────────────────────────────────────────
        if (SkillGUI.getTitle().equals(title)) {
            // Cancelled before any slot check, so every click in this menu, including one outside
            // the inventory, cannot move items.
            event.setCancelled(true);
            int slot = event.getRawSlot();
            // Raw slots outside 0 to 53, such as the player's own inventory below the menu or a
            // click outside the window, do nothing further.
            if (slot < 0 || slot >= 54) return;
            if (slot == 49) { player.closeInventory(); return; }
            // Skill-Slot → Detail-GUI öffnen
            int[] slots = SkillGUI.SKILL_SLOTS;
            SkillType[] types = SkillType.values();
            // SKILL_SLOTS[i] is paired with SkillType.values()[i] by declaration order, and the
            // loop stops at the shorter of the two arrays. Example: clicking slots[2] opens the
            // detail menu of the third SkillType.
            for (int i = 0; i < slots.length && i < types.length; i++) {
                if (slot == slots[i]) {
                    SkillDetailGUI.open(player, types[i], skillManager);
                    return;
                }
            }
            return;
        }

        // ── SkillDetailGUI ────────────────────────────────────────────────────
        SkillType matchedType = null;
        // Every SkillType's detail title is compared in turn; a title matching none leaves the
        // click untouched and not cancelled.
        for (SkillType t : SkillType.values()) {
            if (SkillDetailGUI.titleFor(t).equals(title)) { matchedType = t; break; }
        }
        if (matchedType != null) {
            event.setCancelled(true);
            int slot = event.getRawSlot();
            if (slot < 0 || slot >= 54) return;
            // Slot 45 returns to the main skill menu and slot 49 closes it, while every other
            // click is only cancelled.
            if (slot == 45) { SkillGUI.open(player, skillManager); return; }
            if (slot == 49) { player.closeInventory(); return; }
        }
    }

    /**
     * A missing key counts as enabled, so every skill is on unless the config turns it off.
     */
    public static boolean isSkillEnabled(String skillKey) {
        return SettingsConfig.get().getBool("skills.enabled." + skillKey, true);
    }

    public static int getXpGain(String skillKey) {
        // The gain is clamped to at least 1: a missing value, 0 or -5 all give 1 XP, so a skill
        // can be switched off only by its enabled flag.
        return Math.max(1, SettingsConfig.get().getInt("skills.xp-gain." + skillKey, 1));
    }
}
