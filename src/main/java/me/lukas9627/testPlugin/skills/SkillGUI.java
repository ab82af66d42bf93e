/*
 * Opens the main skill menu: every SkillType in declaration order is drawn as an item in a fixed
 * set of slots inside a grey frame, with a navigation row below. buildNavBar, navBtn and navFiller
 * are package-visible, and SkillDetailGUI reuses buildNavBar with a back button for its own view.
 * Each skill item shows level, progress bar, XP totals and reward state, read from SkillManager
 * and SkillType, with text from MessageConfig. The title falls back to a fixed string if message
 * lookup throws.
 */
package me.lukas9627.testPlugin.skills;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Skill-Menü mit navigierbarem GUI.
 *
 * Layout (6 Reihen × 9 = 54 Slots):
 *   Reihen 0–4 (0–44):  Rahmen aus Glas, Skills in den Reihen 2–3
 *   Reihe 5 (45–53):    Navigationsleiste
 */
public class SkillGUI {

    public static final String TITLE = "Skill Menü";

    public static String getTitle() {
        // Any exception from the message lookup falls back to TITLE.
        try { return MessageConfig.get().msg("skill-gui.title"); }
        catch (Exception e) { return TITLE; }
    }

    /** Skill-Slots in den Reihen 2–3 */
    static final int[] SKILL_SLOTS = {19,20,21,22,23,24,25,29,30,32,33};

    public static void open(Player player, SkillManager manager) {
        Inventory inv = Bukkit.createInventory(null, 54, getTitle());

        // Rahmen
        ItemStack grey = greyGlass();
        // Rows 0–4 are framed first; skill items then overwrite their slots.
        for (int i = 0; i < 45; i++) inv.setItem(i, grey);

        // Skill-Slots befüllen
        SkillType[] types = SkillType.values();
        UUID uuid = player.getUniqueId();
        // SKILL_SLOTS holds 11 slots, 19–25 and 29, 30, 32, 33, leaving slot 31 empty; skill types
        // beyond the slot count are not shown.
        for (int i = 0; i < types.length && i < SKILL_SLOTS.length; i++) {
            inv.setItem(SKILL_SLOTS[i], buildSkillItem(types[i], uuid, manager));
        }

        buildNavBar(inv, false);

        player.openInventory(inv);
    }

    // ─── Navigation ──────────────────────────────────────────────────
    static void buildNavBar(Inventory inv, boolean withBack) {
        MessageConfig mc = MessageConfig.get();

        // Untere Reihe (Index 45–53) mit Glas füllen, dann Buttons setzen
        ItemStack filler = navFiller();
        // Slot 49 is skipped because the close button goes there; slot 45 gets filler and is
        // overwritten by the back arrow when withBack is true.
        for (int s : new int[]{45,46,47,48,50,51,52,53}) inv.setItem(s, filler);

        if (withBack) inv.setItem(45, navBtn(Material.ARROW,
                mc.msg("skill-gui.back-name"),
                mc.msg("skill-gui.back-lore")));

        inv.setItem(49, navBtn(Material.BARRIER,
                mc.msg("skill-gui.close-name"),
                mc.msg("skill-gui.close-lore")));
    }

    // ─── Skill-Item ──────────────────────────────────────────────────
    public static ItemStack buildSkillItem(SkillType type, UUID uuid, SkillManager manager) {
        int totalXP = manager.getXP(uuid, type);
        int level   = type.getLevel(totalXP);
        // Maxed means level at or above MAX_LEVEL, which switches the icon, the tag and the whole
        // lore layout below.
        boolean maxed = level >= SkillType.MAX_LEVEL;
        int maxXP   = type.getTotalXPForMaxLevel();

        Material mat = maxed ? Material.NETHER_STAR : type.icon;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        String levelTag = maxed ? " §6§l[MAX]" : " §7(Lv. §e" + level + "§8/§e10§7)";
        meta.setDisplayName(type.displayName + levelTag);

        List<String> lore = new ArrayList<>();
        MessageConfig mc = MessageConfig.get();

        if (maxed) {
            lore.add(mc.msg("skill-gui.level-label", "level", SkillType.MAX_LEVEL, "max", SkillType.MAX_LEVEL));
            lore.add(bar(1, 1, 20) + " §a100%");
            lore.add(mc.msg("skill-gui.total-label", "total", fmt(totalXP), "maxXP", fmt(maxXP)));
            lore.add(" ");
            // A maxed skill shows whether SkillManager has recorded the reward as given or still
            // pending.
            if (manager.isRewarded(uuid, type)) {
                lore.add(mc.msg("skill-gui.reward-received", "reward", type.rewardName));
            } else {
                lore.add(mc.msg("skill-gui.reward-pending"));
            }
        } else {
            int xpIn  = type.getXPInCurrentLevel(totalXP);
            int xpFor = type.getXPForNextLevel(level);
            // A zero span for the next level shows 100% instead of dividing by zero.
            int pct   = xpFor > 0 ? (int)(100.0 * xpIn / xpFor) : 100;
            lore.add(mc.msg("skill-gui.level-label", "level", level, "max", SkillType.MAX_LEVEL));
            lore.add(bar(xpIn, xpFor, 20) + " §e" + pct + "%");
            lore.add(mc.msg("skill-gui.progress-label", "current", fmt(xpIn), "needed", fmt(xpFor)));
            lore.add(mc.msg("skill-gui.total-label", "total", fmt(totalXP), "maxXP", fmt(maxXP)));
            // Remaining XP is the max-level total minus what the player already has.
            lore.add(mc.msg("skill-gui.remaining-label", "amount", fmt(maxXP - totalXP)));
            lore.add(" ");
            lore.add(mc.msg("skill-gui.reward-at-max", "max", SkillType.MAX_LEVEL));
            lore.add(mc.msg("skill-gui.reward-arrow", "reward", type.rewardName));
        }

        lore.add(" ");
        lore.add("§8§m──────────────────");
        // The per-skill count lines come from a message list keyed by the skill's key, with the
        // max level passed in as a placeholder.
        lore.addAll(mc.msgList("skill-counts." + type.key, "max_level", SkillType.MAX_LEVEL));
        lore.add("§8§m──────────────────");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    // ─── Fortschrittsbalken ──────────────────────────────────────────
    private static String bar(int current, int max, int len) {
        // A span of zero or less draws a full bar; otherwise the filled cells are rounded and
        // clamped to 0..len.
        if (max <= 0) return "§a" + "█".repeat(len);
        int filled = (int) Math.round((double) current / max * len);
        filled = Math.max(0, Math.min(filled, len));
        return "§a" + "█".repeat(filled) + "§8" + "█".repeat(len - filled);
    }

    private static String fmt(int n) {
        // 1500 becomes "1.5K" and 2500000 becomes "2.5M"; smaller values are printed as they are.
        if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000.0);
        if (n >= 1_000)     return String.format("%.1fK", n / 1_000.0);
        return String.valueOf(n);
    }

    // ─── GUI-Elemente ────────────────────────────────────────────────
    static ItemStack navBtn(Material mat, String name, String lore) {
        // Builds a button with one lore line and hidden attribute tooltips; without item meta the
        // plain item is returned.
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(List.of(lore));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    static ItemStack navFiller() {
        // Black pane named " " so the nav row shows no readable tooltip name.
        ItemStack g = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        if (m != null) { m.setDisplayName(" "); m.addItemFlags(ItemFlag.HIDE_ATTRIBUTES); g.setItemMeta(m); }
        return g;
    }

    private static ItemStack greyGlass() {
        // Grey frame pane whose "§r" name is only a color reset, so no readable name is shown.
        ItemStack g = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        if (m != null) { m.setDisplayName("§r"); g.setItemMeta(m); }
        return g;
    }
}
