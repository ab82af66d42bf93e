/*
 * Defines each player skill as a constant with its menu text, a key for settings paths, an icon
 * material, a reward label and a ten-entry XP cost table. applySettings may replace each cost
 * table with one from the settings file, and the level helpers read whichever table is current.
 * getLevel and getXPInCurrentLevel walk the same table, subtracting each level's cost from the
 * running total until the remainder no longer covers the next cost, so they agree on where a
 * player stands.
 */
package me.lukas9627.testPlugin.skills;

import java.util.List;

import me.lukas9627.testPlugin.SettingsConfig;

import org.bukkit.Material;

public enum SkillType {

    COMBAT    ("§c⚔ Combat Skill",    "combat",
               Material.STONE_SWORD,
               "§e§l🌙 Night Vision",
               new int[]{30, 60, 100, 150, 200, 250, 300, 350, 400, 500}),

    FARMING   ("§a🌱 Farming Skill",   "farming",
               Material.GOLDEN_HOE,
               "§a§l🌱 Replanting",
               new int[]{40, 80, 120, 160, 200, 250, 300, 350, 400, 600}),

    MINING    ("§6⛏ Mining Skill",    "mining",
               Material.STONE_PICKAXE,
               "§6§l⛏ OreMiner",
               new int[]{50, 100, 150, 200, 300, 400, 500, 600, 700, 1000}),

    LOGGING   ("§2✦ Foraging Skill",  "logging",
               Material.JUNGLE_SAPLING,
               "§6§l✦ TreeCapitator",
               new int[]{30, 60, 100, 150, 200, 250, 300, 350, 400,410}),

    SMELTING  ("§e⚗ Smelting Skill",  "smelting",
               Material.FURNACE,
               "§6§l⚗ AutoSmelt",
               new int[]{20, 40, 60, 80, 100, 150, 200, 250, 300,300}),

    SPAWNER   ("§5☠ Spawner Hunter Skill", "spawner",
               Material.SPAWNER,
               "§5§l🏠 SpawnerBreaker",
               new int[]{100, 200, 300, 400, 500, 600, 700, 800, 900, 1000}),

    ENDER     ("§5✦ Ender Skill",     "ender",
               Material.ENDER_EYE,
               "§5§l✦ Ender Chest Seiten",
               new int[]{10, 20, 30, 50, 70, 100, 150, 200, 200,170}),

    BACKPACK  ("§6🎒 Backpack",         "backpack",
               Material.CHEST,
               "§6§l🎒 Extended Backpack Pages",
               new int[]{20, 40, 60, 80, 100, 150, 200, 250, 300,300}),

    TRAVEL    ("§b🧭 Travel",           "travel",
               Material.COMPASS,
               "§b§l🧭 5 Homes",
               new int[]{500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000}),

    SWIMMING   ("§b🌊 Swimming",        "swimming",
               Material.HEART_OF_THE_SEA,
               "§b§l🌊 Swift Swim",
               new int[]{200, 400, 600, 800, 1000, 1200, 1400, 1600, 1800, 2000}),

    DIVING    ("§3🫧 Diving Skill",    "diving",
               Material.TURTLE_HELMET,
               "§3§l🫧 Aqua Breather",
               new int[]{100, 200, 300, 400, 500, 600, 700, 800, 900, 1000});


    // xpPerLevel[n] is the XP needed for level n+1 alone (not cumulative)

    public static final int MAX_LEVEL = 10;

    public final String  displayName;
    /**
     * Forms the settings path "skills.xp-per-level.<key>" that applySettings reads.
     */
    public final String  key;
    public final Material icon;
    public final String  rewardName;
    /**
     * Not final, so applySettings can replace the table at runtime.
     */
    public int[] xpPerLevel;

    SkillType(String displayName, String key, Material icon,
              String rewardName, int[] xpPerLevel) {
        this.displayName = displayName;
        this.key         = key;
        this.icon        = icon;
        this.rewardName  = rewardName;
        this.xpPerLevel  = xpPerLevel;
    }

    public static void applySettings() {
        SettingsConfig sc = SettingsConfig.get();
        for (SkillType type : values()) {
            List<Integer> list = sc.getIntList("skills.xp-per-level." + type.key);
            // A configured list is used only when it has exactly MAX_LEVEL entries; any other
            // length keeps the built-in table.
            if (!list.isEmpty() && list.size() == MAX_LEVEL)
                type.xpPerLevel = list.stream().mapToInt(Integer::intValue).toArray();
        }
    }

    /** Current level (0–10) given total XP */
    public int getLevel(int totalXP) {
        int xp = totalXP;
        // Example for COMBAT with 100 total XP: 100 covers 30 leaving 70, 70 covers 60 leaving 10,
        // and 10 is below 100, so the level is 2.
        for (int i = 0; i < xpPerLevel.length; i++) {
            if (xp < xpPerLevel[i]) return i;
            xp -= xpPerLevel[i];
        }
        // Reached only when the total covers every entry, that is at least the sum of the table.
        return MAX_LEVEL;
    }

    /** XP accumulated within the CURRENT level */
    public int getXPInCurrentLevel(int totalXP) {
        int xp = totalXP;
        for (int threshold : xpPerLevel) {
            // For COMBAT with 100 total XP this returns 10, the remainder after levels 1 and 2.
            if (xp < threshold) return xp;
            xp -= threshold;
        }
        // At max level there is no progress toward a next level, so this returns 0 rather than the
        // excess XP.
        return 0;
    }

    /** XP needed to go from currentLevel to currentLevel+1 */
    public int getXPForNextLevel(int currentLevel) {
        // Returns 0 at or above max so there is no next cost; currentLevel must not be negative,
        // since it indexes the table directly.
        if (currentLevel >= MAX_LEVEL) return 0;
        return xpPerLevel[currentLevel];
    }

    /** Total XP required to reach max level */
    public int getTotalXPForMaxLevel() {
        int total = 0;
        // For COMBAT the sum is 2340, the total at which getLevel first returns MAX_LEVEL.
        for (int xp : xpPerLevel) total += xp;
        return total;
    }
}
