/*
 * Builds a 54-slot chest view for one skill, titled with the skill's display name. The top five
 * rows are filled with grey glass, and then a header item in slot 4 and one item per level in the
 * level slots overwrite it; the bottom row comes from SkillGUI.buildNavBar with a back button. XP
 * is read from SkillManager, level math comes from SkillType, and all text comes from
 * MessageConfig. Each level item is colored by comparing its level with the player's current level
 * and lists what that level unlocks.
 */
package me.lukas9627.testPlugin.skills;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.travel.HomeManager;
import me.lukas9627.testPlugin.travel.PathManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fortschrittsansicht eines einzelnen Skills mit allen 10 Levels und
 * deren konkreten Spielmechanik-Freischaltungen.
 */
public class SkillDetailGUI {

    public static final String TITLE_PREFIX = "";

    /** Slots für Level 1–10 in zwei Reihen */
    private static final int[] LEVEL_SLOTS = {19, 20, 21, 22, 23, 24, 25, 30, 31, 32};

    public static String titleFor(SkillType type) {
        return type.displayName;
    }

    public static void open(Player player, SkillType type, SkillManager manager) {
        Inventory inv = Bukkit.createInventory(null, 54, titleFor(type));

        // One filler stack is reused for all 45 slots.
        ItemStack grey = greyGlass();
        for (int i = 0; i < 45; i++) inv.setItem(i, grey);

        // Header-Item (Slot 4)
        inv.setItem(4, buildHeaderItem(type, player.getUniqueId(), manager));

        // 10 Level-Items
        for (int lvl = 1; lvl <= SkillType.MAX_LEVEL; lvl++) {
            // Level lvl goes to LEVEL_SLOTS[lvl - 1], so the array needs at least MAX_LEVEL
            // entries; slots 19–25 are in row 2 and 30–32 in row 3.
            inv.setItem(LEVEL_SLOTS[lvl - 1],
                    buildLevelItem(type, lvl, player.getUniqueId(), manager));
        }

        // Fills slots 45–53 and puts the back arrow in slot 45.
        SkillGUI.buildNavBar(inv, true); // navBar mit Zurück-Button
        player.openInventory(inv);
    }

    // ─── Header ─────────────────────────────────────────────────────────
    private static ItemStack buildHeaderItem(SkillType type, UUID uuid, SkillManager manager) {
        int totalXP = manager.getXP(uuid, type);
        int level   = type.getLevel(totalXP);
        // Any level at or above MAX_LEVEL counts as maxed and switches the icon to a nether star.
        boolean maxed = level >= SkillType.MAX_LEVEL;

        ItemStack item = new ItemStack(maxed ? Material.NETHER_STAR : type.icon);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        String tag = maxed ? " §6§l[MAX]" : " §7(Lv. §e" + level + "§8/§e10§7)";
        meta.setDisplayName(type.displayName + tag);

        List<String> lore = new ArrayList<>();
        MessageConfig mc = MessageConfig.get();
        int xpIn  = type.getXPInCurrentLevel(totalXP);
        int xpFor = type.getXPForNextLevel(level);
        int maxXP = type.getTotalXPForMaxLevel();

        lore.add(mc.msg("skill-gui.detail-total-xp", "total", fmt(totalXP), "max", fmt(maxXP)));
        if (!maxed) {
            // A zero XP span shows 100% instead of dividing by zero; 250 of 1000 XP gives (int)
            // 25.0 = 25.
            int pct = xpFor > 0 ? (int) (100.0 * xpIn / xpFor) : 100;
            lore.add(bar(xpIn, xpFor, 18) + " §e" + pct + "%");
            lore.add(mc.msg("skill-gui.detail-next-level", "current", fmt(xpIn), "needed", fmt(xpFor)));
        } else {
            // A maxed skill gets a full 18-cell bar without any XP math.
            lore.add(bar(1, 1, 18) + " §a100%");
        }
        lore.add(" ");
        lore.add(mc.msg("skill-gui.detail-hint"));

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    // ─── Level-Item ──────────────────────────────────────────────────────
    private static ItemStack buildLevelItem(SkillType type, int lvl, UUID uuid, SkillManager manager) {
        // Each level item reads the XP again, so all ten items compare against the same current
        // level.
        int currentLevel = type.getLevel(manager.getXP(uuid, type));
        boolean reached   = currentLevel >= lvl;
        // With current level 3, levels 1–3 are reached, level 4 is the one in progress, and levels
        // 5–10 are locked.
        boolean isCurrent = currentLevel == lvl - 1;  // nächstes zu erreichende

        Material mat;
        String   prefix;

        // The last level, once reached, gets a star icon instead of the green check pane.
        if (reached && lvl == SkillType.MAX_LEVEL) {
            mat    = Material.NETHER_STAR;
            prefix = "§6§l★ ";
        } else if (reached) {
            mat    = Material.LIME_STAINED_GLASS_PANE;
            prefix = "§a✔ ";
        } else if (isCurrent) {
            mat    = Material.YELLOW_STAINED_GLASS_PANE;
            prefix = "§e▶ ";
        } else {
            mat    = Material.RED_STAINED_GLASS_PANE;
            prefix = "§c🔒 ";
        }

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.setDisplayName(prefix + MessageConfig.get().msg("skill-gui.level-item-name", "level", lvl));

        List<String> lore = new ArrayList<>();
        MessageConfig mc = MessageConfig.get();

        // Gesamt-XP bis zum Beginn dieses Levels
        int xpNeeded = 0;
        // Sums the spans of all earlier levels: level 3 needs xpPerLevel[0] + xpPerLevel[1], and
        // level 1 needs 0.
        for (int i = 0; i < lvl - 1; i++) xpNeeded += type.xpPerLevel[i];
        lore.add(mc.msg("skill-gui.required-xp", "xp", fmt(xpNeeded)));
        // xpPerLevel[lvl - 1] is the XP needed to finish this level.
        lore.add(mc.msg("skill-gui.xp-to-complete", "xp", fmt(type.xpPerLevel[lvl - 1])));

        // Freischaltungen durch dieses Level
        List<String> unlocks = getUnlocksForLevel(type, lvl);
        // The unlock header is shown only when the level has at least one unlock line.
        if (!unlocks.isEmpty()) {
            lore.add(" ");
            lore.add(mc.msg("skill-gui.unlocks-header"));
            lore.addAll(unlocks);
        }

        lore.add(" ");
        if (reached) {
            lore.add(mc.msg("skill-gui.status-done"));
        } else if (isCurrent) {
            int totalXP = manager.getXP(uuid, type);
            int xpIn  = type.getXPInCurrentLevel(totalXP);
            int xpFor = type.xpPerLevel[lvl - 1];
            // For example, 300 of a 1200 XP span gives (int) 25.0 = 25 percent.
            int pct   = (int) (100.0 * xpIn / xpFor);
            lore.add(mc.msg("skill-gui.status-in-progress", "current", fmt(xpIn), "needed", fmt(xpFor), "pct", pct));
            lore.add(bar(xpIn, xpFor, 18));
        } else {
            lore.add(mc.msg("skill-gui.status-locked"));
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    // ─── Freischaltungs-Daten ────────────────────────────────────────────
    private static List<String> getUnlocksForLevel(SkillType type, int lvl) {
        // Most skills list an unlock only at MAX_LEVEL; farming also lists one at level 5, and
        // types with no case return an empty list.
        List<String> lines = new ArrayList<>();
        MessageConfig mc = MessageConfig.get();
        switch (type) {

            case MINING -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.mining-max"));
                }
            }

            case LOGGING -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.logging-max"));
                }
            }

            case SMELTING -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.smelting-max"));
                }
            }

            case SPAWNER -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.spawner-max"));
                }
            }

            case FARMING -> {
                if (lvl == 5)  lines.add(mc.msg("skill-unlocks.farming-lv5"));
                if (lvl == SkillType.MAX_LEVEL) lines.add(mc.msg("skill-unlocks.farming-max"));
            }

            case ENDER -> {
                // Page count is one more than the level, capped at 11: level 1 gives 2 pages and
                // level 10 gives 11.
                lines.add(mc.msg("skill-unlocks.ender-pages", "pages", Math.min(11, 1 + lvl)));
            }

            case BACKPACK -> {
                lines.add(mc.msg("skill-unlocks.backpack-pages", "pages", Math.min(11, 1 + lvl)));
            }

            case TRAVEL -> {
                int[] homes  = HomeManager.HOMES_PER_LEVEL;
                int[] points = PathManager.POINTS_PER_LEVEL;
                // The home and waypoint arrays are indexed by level, and levels past their end use
                // the last entry; counts of zero add no line.
                int h = lvl < homes.length  ? homes[lvl]  : homes[homes.length - 1];
                int p = lvl < points.length ? points[lvl] : points[points.length - 1];
                if (lvl == 1)  lines.add(mc.msg("skill-unlocks.travel-home-unlock"));
                if (h > 0)     lines.add(mc.msg("skill-unlocks.travel-homes", "homes", h));
                if (p > 0)     lines.add(mc.msg("skill-unlocks.travel-waypoints", "points", p));
                if (lvl == 5)  lines.add(mc.msg("skill-unlocks.travel-addpoint-unlock"));
            }

            case SWIMMING ->  {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.swimming-max"));
                }
            }

            case COMBAT -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.combat-max"));
                }
            }

            case DIVING -> {
                if (lvl == SkillType.MAX_LEVEL) {
                    lines.add(mc.msg("skill-unlocks.diving-max"));
                }
            }

            default -> {
            }
        }
        return lines;
    }

    // ─── Helfer ──────────────────────────────────────────────────────────
    private static ItemStack greyGlass() {
        // The "§r" name is only a color reset, so the pane shows no readable name.
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        if (m != null) { m.setDisplayName("§r"); g.setItemMeta(m); }
        return g;
    }

    private static String bar(int current, int max, int len) {
        // A span of zero or less counts as complete and draws a full green bar.
        if (max <= 0) return "§a" + "█".repeat(len);
        // 250 of 1000 over 18 cells gives 4.5, rounded to 5 green and 13 dark cells; the clamp
        // keeps the result within 0..len.
        int filled = (int) Math.round((double) current / max * len);
        filled = Math.max(0, Math.min(filled, len));
        return "§a" + "█".repeat(filled) + "§8" + "█".repeat(len - filled);
    }

    private static String fmt(int n) {
        // 1500 becomes "1.5K" and 2500000 becomes "2.5M"; String.format uses the default locale,
        // so the decimal mark can be a comma.
        if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000.0);
        if (n >= 1_000)     return String.format("%.1fK", n / 1_000.0);
        return String.valueOf(n);
    }
}
