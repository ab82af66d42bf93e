/*
 * Stores players' multi-page backpacks as cached arrays of 45-slot pages, loaded lazily from
 * backpacks.yml and written back either one page at a time or all together. The BACKPACK skill
 * level sets how many pages are unlocked, capped by MAX_PAGES. buildInventory turns one page into
 * a 54-slot chest whose bottom row is navigation, and BackpackListener parses the page back from
 * the title built here.
 */
package me.lukas9627.testPlugin.commands;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.SettingsConfig;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BackpackManager {

    // Wird durch settings.yml überschrieben (backpack.max-pages)
    public static int MAX_PAGES = 11;
    /**
     * Slots 0–44 hold items, and slots 45–53 of the 54-slot chest form the navigation row.
     */
    public static final int CONTENT_SIZE  = 45;
    public static final int INVENTORY_SIZE = 54;
    /**
     * The page number is appended right after this prefix, and the listener takes the next section
     * sign as the end of that number.
     */
    public static final String TITLE_PREFIX = "\u00A7b\u00A7lBackpack \u00A78[\u00A7ePage \u00A7f";

    /** Liest max-pages aus settings.yml. */
    public static void applySettings() {
        // Changes only the static cap; arrays already cached keep the size they were created with.
        MAX_PAGES = SettingsConfig.get().getInt("backpack.max-pages", 11);
    }

    /** Liest Seiten-pro-Level direkt aus settings.yml (Hot-Reload-fähig). */
    private static int[] getPagesPerLevel() {
        // Read again on every call, so an edited list takes effect at once; an empty list returns
        // null and the level-based fallback applies.
        List<Integer> list = SettingsConfig.get().getIntList("skills.backpack-pages-per-level");
        if (!list.isEmpty()) return list.stream().mapToInt(Integer::intValue).toArray();
        return null;
    }

    // ------------------------------------------------------------------
    // Datenhaltung
    // ------------------------------------------------------------------
    private final Map<UUID, ItemStack[][]> backpacks = new HashMap<>();
    private final File file;
    private final FileConfiguration config;
    /**
     * Stays null until setSkillManager is called, and until then every player has exactly one
     * page.
     */
    private SkillManager skillManager;

    public BackpackManager(File pluginFolder) {
        this.file   = new File(pluginFolder, "backpacks.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    // ------------------------------------------------------------------
    // Hilfsmethoden
    // ------------------------------------------------------------------

    /** Liefert die Anzahl der für den Spieler freigeschalteten Seiten (höchstens MAX_PAGES). */
    public int getUnlockedPages(UUID uuid) {
        if (skillManager == null) return 1;
        int level = skillManager.getLevel(uuid, SkillType.BACKPACK);
        // Seiten direkt aus settings.yml
        int[] pagesPerLevel = getPagesPerLevel();
        // Example: with the list [1, 2, 4], level 2 gives min(MAX_PAGES, 4) = 4 pages, while level
        // 5 lies past the list and falls back to 1 + 5 = 6, still capped by MAX_PAGES.
        if (pagesPerLevel != null && level < pagesPerLevel.length) {
            return Math.min(MAX_PAGES, pagesPerLevel[level]);
        }
        // Fallback: 1 Seite bei Level 0, +1 pro Level
        return Math.min(MAX_PAGES, 1 + level);
    }

    private String getTitle(UUID uuid, int page) {
        int total = getUnlockedPages(uuid);
        // For page 2 of 4 this is the prefix, then 2, a separator, 4 and a closing bracket; the
        // total is recomputed on each call.
        return TITLE_PREFIX + page + "\u00A78/\u00A77" + total + "\u00A78]";
    }

    private ItemStack[][] getOrLoadData(UUID uuid) {
        // Once cached, a player's pages are not read from the file again; the cache is the working
        // copy.
        if (backpacks.containsKey(uuid)) return backpacks.get(uuid);

        // Sized by MAX_PAGES at load time, so every page up to the cap exists even before it is
        // unlocked; slots never saved stay null, meaning empty.
        ItemStack[][] pages = new ItemStack[MAX_PAGES][CONTENT_SIZE];
        String key = uuid.toString();

        for (int p = 0; p < MAX_PAGES; p++) {
            // Stored keys are zero-based, so page 1 is read from page0; entries past slot 44 or
            // that are not ItemStacks, such as nulls for empty slots, are skipped.
            ConfigurationSection section = config.getConfigurationSection(key + ".page" + p);
            if (section == null) continue;
            List<?> raw = section.getList("items");
            if (raw == null) continue;
            for (int i = 0; i < raw.size() && i < CONTENT_SIZE; i++) {
                if (raw.get(i) instanceof ItemStack item) {
                    pages[p][i] = item;
                }
            }
        }

        backpacks.put(uuid, pages);
        return pages;
    }

    // ------------------------------------------------------------------
    // Inventar bauen
    // ------------------------------------------------------------------

    /** Baut ein neues Rucksack-Inventar für den Spieler mit gefüllter Seite. */
    public Inventory buildInventory(UUID uuid, int page) {
        int unlocked = getUnlockedPages(uuid);
        // Clamps the request into 1..unlocked: page 7 with 4 unlocked opens page 4, and page 0
        // opens page 1.
        page = Math.max(1, Math.min(page, unlocked));
        ItemStack[][] pages = getOrLoadData(uuid);

        Inventory inv = Bukkit.createInventory(null, INVENTORY_SIZE, getTitle(uuid, page));

        // Items der aktuellen Seite laden (Slots 0–44)
        for (int i = 0; i < CONTENT_SIZE; i++) {
            inv.setItem(i, pages[page - 1][i]);
        }

        // --- Navigationsleiste: schwarze Glasscheiben als Füller ---
        ItemStack fillerDark = createFillerDark();
        MessageConfig messages = MessageConfig.get();

        // Slot 45: Vorherige Seite
        if (page > 1) {
            // The back arrow appears only after page 1; elsewhere a filler sits here, and the
            // listener also requires currentPage > 1.
            inv.setItem(45, navBtn(Material.ARROW,
                    messages.msg("backpack-gui.prev-page"),
                    messages.msg("backpack-gui.prev-page-lore", "page", page - 1)));
        } else {
            inv.setItem(45, fillerDark);
        }

        // Slots 46–48 + 50–52: Schwarze Scheiben (wiederverwendbares Objekt)
        for (int s : new int[]{46, 47, 48, 50, 51, 52}) {
            inv.setItem(s, fillerDark);
        }

        // Slot 49: Schließen-Button
        inv.setItem(49, navBtn(Material.BARRIER,
                messages.msg("backpack-gui.close"),
                messages.msg("backpack-gui.close-lore")));

        // Slot 53: Nächste Seite
        if (page < unlocked) {
            // Three cases: an arrow when another unlocked page follows, an orange locked pane
            // while the cap is not reached, and a filler at the cap.
            inv.setItem(53, navBtn(Material.ARROW,
                    messages.msg("backpack-gui.next-page"),
                    messages.msg("backpack-gui.next-page-lore", "page", page + 1)));
        } else if (unlocked < MAX_PAGES) {
            // Noch kommende Seiten → gesperrter Button
            int levelNeeded = unlocked; // Level-Index: unlocked = benötigtes Level für nächste Seite
            // Follows the fallback of one page plus one per level: with 3 pages unlocked, page 4
            // needs level 3. With a pages-per-level list the level shown can differ.
            ItemStack locked = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
            ItemMeta lm = locked.getItemMeta();
            if (lm != null) {
                lm.setDisplayName(messages.msg("backpack-gui.locked-page-name",
                        "page", unlocked + 1));
                lm.setLore(List.of(
                        messages.msg("backpack-gui.locked-page-lore-1", "level", levelNeeded),
                        messages.msg("backpack-gui.locked-page-lore-2")));
                locked.setItemMeta(lm);
            }
            inv.setItem(53, locked);
        } else {
            inv.setItem(53, fillerDark);
        }

        return inv;
    }

    /**
     * Gives the item one display name and a single lore line and hides its attribute tooltip; an
     * item without meta is returned plain.
     */
    private ItemStack navBtn(Material mat, String name, String lore) {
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

    private ItemStack createFillerDark() {
        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            glass.setItemMeta(meta);
        }
        return glass;
    }

    // ------------------------------------------------------------------
    // Speichern
    // ------------------------------------------------------------------

    /** Speichert eine einzelne Seite aus dem aktuell geöffneten Inventar in den Cache und auf Disk. */
    public void savePageFromInventory(UUID uuid, Inventory inventory, int page) {
        // Loading first creates the cache entry, so saving for a player whose backpack was never
        // opened still merges into their stored pages.
        ItemStack[][] pages = getOrLoadData(uuid);
        for (int i = 0; i < CONTENT_SIZE; i++) {
            // The page is 1-based and not clamped here; it comes from the title, which
            // buildInventory already clamped.
            pages[page - 1][i] = inventory.getItem(i);
        }
        // Nur diese eine Seite in die Config schreiben (performant)
        config.set(uuid + ".page" + (page - 1) + ".items",
                Arrays.copyOfRange(pages[page - 1], 0, CONTENT_SIZE));
        // Only this page's key changes in the YAML tree, but the whole file is written to disk on
        // every call.
        saveConfig();
    }

    private void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only printed; the cache keeps the new items and the method returns
            // normally.
            e.printStackTrace();
        }
    }

    /** Komplett-Speicherung aller gecachten Seiten. */
    public void saveAll() {
        // Writes every page of every player cached in this run, then flushes once; players never
        // loaded keep what the file already holds.
        for (Map.Entry<UUID, ItemStack[][]> entry : backpacks.entrySet()) {
            String base = entry.getKey().toString();
            ItemStack[][] pages = entry.getValue();
            for (int p = 0; p < MAX_PAGES; p++) {
                config.set(base + ".page" + p + ".items",
                        Arrays.copyOf(pages[p], CONTENT_SIZE));
            }
        }
        saveConfig();
    }
}
