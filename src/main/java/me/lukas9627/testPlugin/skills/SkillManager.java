/*
 * Stores each player's skill XP and reward flags in two in-memory maps, filled from skills.yml by
 * load() and written back by save(). addXP raises a player's XP, compares the level before and
 * after through SkillType.getLevel and, when it rose, hands the final level to handleLevelUp. That
 * method sends the level-up messages and sounds, the backpack and travel unlock notices, the
 * farming mid-level book and the max-level book. The enchantment objects that build the books are
 * set by setters after construction, and the reward methods give nothing while the ones they need
 * are null. Each reward is recorded in the cache before the item is handed over and is saved to
 * disk right away.
 */
package me.lukas9627.testPlugin.skills;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.SettingsConfig;
import me.lukas9627.testPlugin.commands.BackpackManager;
import me.lukas9627.testPlugin.enchanting.AquaBreather;
import me.lukas9627.testPlugin.enchanting.AutoSmelt;
import me.lukas9627.testPlugin.enchanting.NightVision;
import me.lukas9627.testPlugin.enchanting.OreMiner;
import me.lukas9627.testPlugin.enchanting.Replanting;
import me.lukas9627.testPlugin.enchanting.SoilProtector;
import me.lukas9627.testPlugin.enchanting.SpawnerBreaker;
import me.lukas9627.testPlugin.enchanting.SwiftSwim;
import me.lukas9627.testPlugin.enchanting.TreeCapitator;
import me.lukas9627.testPlugin.travel.HomeManager;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Manages persistent XP storage for all skills (skills.yml in the plugin data folder).
 * Structure:
 *   skills:
 *     <uuid>:
 *       mining: 1234
 *       logging: 5000
 *       ...
 *       rewarded:
 *         mining: true   # max level reward already given
 *
 * Level rewards (books) are given automatically in two situations:
 *   1. Max level reached (Lv. 10) – skill-specific book
 *   2. Mid-skill bonus (Farming, Lv. 5 by default) – soil-protector book
 */
public class SkillManager {

    // Mid-skill bonus: Farming Lv. 5 → Soil Protector
    private static final String FARMING_LV5_KEY = "farming_lv5";

    private final Main  plugin;
    private final File  dataFile;
    /**
     * Holds the whole loaded file; save() writes the cache into it, so stored entries not in the
     * cache are kept.
     */
    private FileConfiguration data;

    // Enchantment references (set post-construction)
    private OreMiner      oreMiner;
    private AutoSmelt     autoSmelt;
    private TreeCapitator treeCapitator;
    private SpawnerBreaker spawnerBreaker;
    private Replanting    replanting;
    private SoilProtector soilProtector;
    private SwiftSwim     swiftSwim;
    private NightVision   nightVision;
    private AquaBreather  aquaBreather;

    // In-memory cache: UUID -> {skillKey -> xp}
    private final Map<UUID, Map<String, Integer>> xpCache      = new HashMap<>();
    // UUID -> rewardedKeys (e.g. "mining", "farming_lv5")
    private final Map<UUID, Set<String>>          rewardedCache = new HashMap<>();

    /**
     * The data file is read during construction, so the plugin's data folder must be usable at
     * that point.
     */
    public SkillManager(Main plugin) {
        this.plugin   = plugin;
        dataFile      = new File(plugin.getDataFolder(), "skills.yml");
        load();
    }

    /**
     * Every max-level book needs oreMiner and treeCapitator set, and the mid-level farming book
     * needs soilProtector; until then those rewards are skipped.
     */
    public void setOreMiner(OreMiner oreMiner)           { this.oreMiner = oreMiner; }
    public void setAutoSmelt(AutoSmelt autoSmelt)         { this.autoSmelt = autoSmelt; }
    public void setTreeCapitator(TreeCapitator tc)        { this.treeCapitator = tc; }
    public void setSpawnerBreaker(SpawnerBreaker sb)      { this.spawnerBreaker = sb; }
    public void setReplanting(Replanting r)               { this.replanting = r; }
    public void setSoilProtector(SoilProtector sp)        { this.soilProtector = sp; }
    public void setSwiftSwim(SwiftSwim ss)                { this.swiftSwim = ss; }
    public void setNightVision(NightVision nv)            { this.nightVision = nv; }
    public void setAquaBreather(AquaBreather ab)          { this.aquaBreather = ab; }

    // ── Persistence ──────────────────────────────────────────────────────────

    public void load() {
        // A failure to create the file is only logged, and loading continues with whatever the
        // file read returns.
        plugin.getDataFolder().mkdirs();
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); }
            catch (IOException e) { plugin.getLogger().severe("Could not create skills.yml: " + e.getMessage()); }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        // Clearing both caches makes a reload replace them, so XP still held only in memory is
        // lost unless save() ran first.
        xpCache.clear();
        rewardedCache.clear();

        // Without a skills section both caches stay empty.
        if (!data.isConfigurationSection("skills")) return;
        for (String uuidStr : data.getConfigurationSection("skills").getKeys(false)) {
            try {
                // A key that is not a valid UUID throws IllegalArgumentException and is skipped by
                // the catch below.
                UUID uuid = UUID.fromString(uuidStr);
                Map<String, Integer> xpMap  = new HashMap<>();
                Set<String>          reward = new HashSet<>();
                for (SkillType type : SkillType.values()) {
                    // Every SkillType key gets an entry, 0 when missing; stored keys that match no
                    // SkillType are not loaded.
                    xpMap.put(type.key, data.getInt("skills." + uuidStr + "." + type.key, 0));
                    if (data.getBoolean("skills." + uuidStr + ".rewarded." + type.key, false))
                        reward.add(type.key);
                }
                // note mid-skill reward (persisted separately)
                if (data.getBoolean("skills." + uuidStr + ".rewarded." + FARMING_LV5_KEY, false))
                    reward.add(FARMING_LV5_KEY);
                // Only the farming mid-level key is read in addition to the SkillType keys, so
                // other reward keys in the file are not cached.
                xpCache.put(uuid, xpMap);
                rewardedCache.put(uuid, reward);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Each cached XP value is written to skills.<uuid>.<skill>, and each rewarded key is written
     * as true under skills.<uuid>.rewarded; nothing is ever set to false or removed by this
     * method.
     */
    public void save() {
        for (var entry : xpCache.entrySet()) {
            String base = "skills." + entry.getKey();
            for (var xp : entry.getValue().entrySet())
                data.set(base + "." + xp.getKey(), xp.getValue());
        }
        for (var entry : rewardedCache.entrySet()) {
            String base = "skills." + entry.getKey() + ".rewarded.";
            for (String key : entry.getValue())
                data.set(base + key, true);
        }
        // On an IOException the error is only logged and the caches keep their values.
        try { data.save(dataFile); }
        catch (IOException e) { plugin.getLogger().severe("Could not save skills.yml: " + e.getMessage()); }
    }

    // ── XP API ───────────────────────────────────────────────────────────────

    public int getXP(UUID uuid, SkillType type) {
        // An unknown player or a skill without an entry gives 0.
        return xpCache.getOrDefault(uuid, Collections.emptyMap()).getOrDefault(type.key, 0);
    }

    public int getLevel(UUID uuid, SkillType type) {
        return type.getLevel(getXP(uuid, type));
    }

    public boolean isRewarded(UUID uuid, SkillType type) {
        // The farming mid-level key shares this set but matches no SkillType key, so it never
        // marks a skill as rewarded here.
        return rewardedCache.getOrDefault(uuid, Collections.emptySet()).contains(type.key);
    }

    /** Adds XP to {@code player} for the given skill and triggers level-up logic. */
    public void addXP(Player player, SkillType type, int amount) {
        // Zero or negative amounts are ignored, so XP never drops through this method.
        if (amount <= 0) return;
        UUID uuid = player.getUniqueId();
        // Creating both entries first keeps the later xpCache.get(uuid) non-null and gives the
        // reward methods a set to write to.
        xpCache.computeIfAbsent(uuid, k -> new HashMap<>());
        rewardedCache.computeIfAbsent(uuid, k -> new HashSet<>());

        int oldXP    = getXP(uuid, type);
        int oldLevel = type.getLevel(oldXP);
        int newXP    = oldXP + amount;
        int newLevel = type.getLevel(newXP);

        xpCache.get(uuid).put(type.key, newXP);

        // handleLevelUp runs once per call with only the final level, even when one amount crosses
        // several levels.
        if (newLevel > oldLevel) {
            handleLevelUp(player, type, newLevel);
        }
    }

    // ── Level-up handling ────────────────────────────────────────────────────

    private void handleLevelUp(Player player, SkillType type, int newLevel) {
        MessageConfig mc = MessageConfig.get();

        // At or above MAX_LEVEL the max-level message replaces the normal level-up message.
        if (newLevel >= SkillType.MAX_LEVEL) {
            player.sendMessage(mc.msg("skills.max-level", "skill", type.displayName));
        } else {
            player.sendMessage(mc.msg("skills.levelup", "skill", type.displayName, "level", newLevel));
        }
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);

        // Backpack: notify page unlock
        if (type == SkillType.BACKPACK && newLevel > 0) {
            // Pages are one more than the level, capped at MAX_PAGES; example: reaching level 3
            // gives 4 pages unless MAX_PAGES is smaller.
            int newPages = Math.min(BackpackManager.MAX_PAGES, 1 + newLevel);
            player.sendMessage(mc.msg("skills.backpack-page-unlocked", "pages", newPages));
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1.2f);
        }

        // Travel: notify home slot unlock
        if (type == SkillType.TRAVEL && newLevel > 0) {
            int[] homesPerLevel = HomeManager.HOMES_PER_LEVEL;
            // A level past the end of the table uses its last entry.
            int allowedHomes = newLevel < homesPerLevel.length ? homesPerLevel[newLevel] : homesPerLevel[homesPerLevel.length - 1];
            // Only notify when a new home slot is actually unlocked (level 2, 3, 4, ...)
            // At level 1 the first home slot is already unlocked — notify with that message
            if (newLevel == 1) {
                player.sendMessage(mc.msg("skills.travel-home-unlocked", "homes", allowedHomes));
            } else {
                // The count for the previous level is compared and a message is sent only if it
                // grew; past the end of the table the previous count is taken as 0.
                int prevAllowed = (newLevel - 1) < homesPerLevel.length ? homesPerLevel[newLevel - 1] : 0;
                if (allowedHomes > prevAllowed) {
                    player.sendMessage(mc.msg("skills.travel-homes-more", "homes", allowedHomes));
                }
            }
            player.playSound(player.getLocation(), Sound.BLOCK_PORTAL_TRAVEL, 0.3f, 1.5f);
        }

        // Mid-skill bonus: Farming Lv. 5 → Soil Protector
        int farmingMidLevel = SettingsConfig.get().getInt("skills.farming-mid-reward-level", 5);
        // The setting must match the new level exactly, and a value of 0 or less turns this bonus
        // off.
        if (type == SkillType.FARMING && farmingMidLevel > 0 && newLevel == farmingMidLevel) {
            giveFarmingMidReward(player);
        }

        // Max-level reward
        if (newLevel >= SkillType.MAX_LEVEL && !isRewarded(player.getUniqueId(), type)) {
            giveReward(player, type);
        }
    }

    private void giveFarmingMidReward(Player player) {
        UUID uuid = player.getUniqueId();
        Set<String> rewarded = rewardedCache.computeIfAbsent(uuid, k -> new HashSet<>());
        // When soilProtector is null the flag is not set either, so the bonus is not recorded as
        // given.
        if (rewarded.contains(FARMING_LV5_KEY)) return;
        if (soilProtector == null) return;

        // The flag is set before the book is handed over, together with the save below.
        rewarded.add(FARMING_LV5_KEY);
        ItemStack book = soilProtector.createSoilProtectorBook();
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(book);
        // addItem returns whatever did not fit, and those items are dropped at the player's feet
        // so the book is not lost.
        leftover.values().forEach(i -> player.getWorld().dropItemNaturally(player.getLocation(), i));

        for (String line : MessageConfig.get().msgList("skills.farming-mid-reward")) {
            player.sendMessage(line);
        }
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.8f, 1.2f);
        // Saving at once keeps the reward flag over a restart, even if the player never quits
        // normally.
        save();
    }

    private void giveReward(Player player, SkillType type) {
        UUID uuid = player.getUniqueId();
        if (isRewarded(uuid, type)) return;
        // Both are required for any skill, not only mining and logging, and the return comes
        // before the skill is marked.
        if (oreMiner == null || treeCapitator == null) return;

        // The skill is marked before the book is built, so a skill with no book, such as ender,
        // backpack or travel, or one whose enchantment object is null, stays marked with no item
        // and no message.
        rewardedCache.computeIfAbsent(uuid, k -> new HashSet<>()).add(type.key);

        // There is no default branch, so this switch must list every SkillType constant and any
        // new constant needs a case here.
        ItemStack book = switch (type) {
            case MINING   -> oreMiner.createOreMinerBook();
            case LOGGING  -> treeCapitator.createTreeCapitatorBook();
            case SMELTING -> autoSmelt     != null ? autoSmelt.createAutoSmeltBook()         : null;
            case SPAWNER  -> spawnerBreaker != null ? spawnerBreaker.createSpawnerBreakerBook() : null;
            case FARMING  -> replanting    != null ? replanting.createReplantingBook()       : null;
            case ENDER    -> null; // No enchantment book for Ender skill
            case BACKPACK -> null; // No enchantment book for Backpack skill
            case TRAVEL   -> null; // No enchantment book for Travel skill
            case SWIMMING -> swiftSwim   != null ? swiftSwim.createSwiftSwimBook()     : null;
            case COMBAT   -> nightVision != null ? nightVision.createNightVisionBook() : null;
            case DIVING   -> aquaBreather != null ? aquaBreather.createAquaBreatherBook() : null;
        };
        // Without a book no message is sent and the flag set above is not saved here.
        if (book == null) return;

        Map<Integer, ItemStack> leftover = player.getInventory().addItem(book);
        leftover.values().forEach(i -> player.getWorld().dropItemNaturally(player.getLocation(), i));

        for (String line : MessageConfig.get().msgList("skills.max-reward",
                "skill", type.displayName, "max", SkillType.MAX_LEVEL, "reward", type.rewardName)) {
            player.sendMessage(line);
        }
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        // Persists the reward flag immediately, as giveFarmingMidReward does.
        save();
    }
}
