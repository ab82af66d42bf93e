/*
 * Stores each player's paged ender chest contents, builds the 54-slot GUI for one page, and writes
 * the pages to enderchests.yml in the plugin folder. Contents live in a per-UUID cache of
 * [page][slot] arrays, which is filled lazily from the YAML the first time a player is touched.
 * Each call to save writes every cached page back to the configuration and then to the file. The
 * number of reachable pages comes from the player's ENDER skill level, through a configured
 * per-level list or one page per level, capped by MAX_PAGES. Pages are 1-based in the GUI and
 * title but 0-based in array indices and YAML keys.
 */
package me.lukas9627.testPlugin.ender;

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

public class EnderChestManager {

    /**
     * Slots 0–44 hold stored items; the remaining nine of the 54 slots form the button row.
     */
    public static final int CONTENT_SIZE = 45;
    public static final int INVENTORY_SIZE = 54;
    public static final String TITLE_PREFIX = "§5§lEnder Chest §8[§ePage §f";
    /**
     * Mutable so applySettings can change it; it sizes the arrays that getOrLoad creates and
     * bounds the page loops in loading and saving.
     */
    public static int MAX_PAGES = 11;

    /** Reads the configured page limit from the settings. */
    public static void applySettings() {
        MAX_PAGES = SettingsConfig.get().getInt("enderchest.max-pages", 11);
    }

    /**
     * Loads the optional pages-per-level mapping from the settings.
     * Entry at index N gives pages unlocked at Ender level N.
     * Returns null if not configured (falls back to one extra page per level).
     */
    private static int[] getPagesPerLevel() {
        List<Integer> list = SettingsConfig.get().getIntList("skills.ender-pages-per-level");
        if (!list.isEmpty()) return list.stream().mapToInt(Integer::intValue).toArray();
        return null;
    }

    private final SkillManager skillManager;
    private final File dataFile;
    private final FileConfiguration config;
    // key: player UUID → [page][slot]
    private final Map<UUID, ItemStack[][]> chests = new HashMap<>();

    public EnderChestManager(File pluginFolder, SkillManager skillManager) {
        this.skillManager = skillManager;
        this.dataFile = new File(pluginFolder, "enderchests.yml");
        this.config = YamlConfiguration.loadConfiguration(dataFile);
    }

    // Returns the number of pages this player currently has access to.
    public int getUnlockedPages(UUID uuid) {
        int level = skillManager.getLevel(uuid, SkillType.ENDER);
        int[] pagesPerLevel = getPagesPerLevel();
        // With a list of [1, 2, 4] and level 2 the result is min(MAX_PAGES, 4) = 4. At level 5,
        // past the end of the list, it drops to the fallback: min(11, 6) = 6 with the default cap.
        if (pagesPerLevel != null && level < pagesPerLevel.length) return Math.min(MAX_PAGES, pagesPerLevel[level]);
        return Math.min(MAX_PAGES, 1 + level);  // fallback: 1 per level (level 0 → 1 page, …, cap)
    }

    public String getTitle(UUID uuid, int page) {
        // EnderChestListener parses the number placed directly after the prefix, so inserting
        // anything between the two would break page detection.
        int pages = getUnlockedPages(uuid);
        return TITLE_PREFIX + page + "§8/§7" + pages + "§8]";
    }

    private ItemStack[][] getOrLoad(UUID uuid) {
        // A cached array is reused for the rest of the session, so the file is read only once per
        // player.
        if (chests.containsKey(uuid)) return chests.get(uuid);

        // Pages that are absent from the file stay as all-null slots, that is, empty.
        ItemStack[][] data = new ItemStack[MAX_PAGES][CONTENT_SIZE];

        String base = uuid.toString();
        for (int p = 0; p < MAX_PAGES; p++) {
            ConfigurationSection sec = config.getConfigurationSection(base + ".page" + p);
            if (sec == null) continue;
            List<?> raw = sec.getList("items");
            if (raw == null) continue;
            // Entries past slot 44, or entries that are not ItemStacks, are ignored.
            for (int i = 0; i < raw.size() && i < CONTENT_SIZE; i++) {
                if (raw.get(i) instanceof ItemStack stack) data[p][i] = stack;
            }
        }

        chests.put(uuid, data);
        return data;
    }

    public Inventory buildInventory(UUID uuid, int page) {
        ItemStack[][] data = getOrLoad(uuid);
        int unlockedPages = getUnlockedPages(uuid);
        // Clamps the requested page into 1..unlocked. For example, a request for page 6 with 4
        // pages unlocked opens page 4, and a request for page 0 opens page 1.
        page = Math.max(1, Math.min(page, unlockedPages));

        Inventory inv = Bukkit.createInventory(null, INVENTORY_SIZE, getTitle(uuid, page));

        // Load content into slots 0–44
        for (int i = 0; i < CONTENT_SIZE; i++) {
            inv.setItem(i, data[page - 1][i]);
        }

        // Bottom row (slots 45–53)
        ItemStack filler = filler();
        MessageConfig mc = MessageConfig.get();

        // Prev button (45)
        if (page > 1) {
            inv.setItem(45, navButton(Material.ARROW, mc.msg("enderchest-gui.prev-page"),
                    mc.msg("enderchest-gui.prev-page-lore", "page", page - 1)));
        } else {
            inv.setItem(45, filler);
        }

        for (int s : new int[]{46,48,50,51,52}) inv.setItem(s, filler);
        // Close button (49)
        inv.setItem(49, navButton(Material.BARRIER, mc.msg("enderchest-gui.close"), mc.msg("enderchest-gui.close-lore")));

        // Next / locked (53)
        if (page < unlockedPages) {
            // Slot 53 shows a next button when a further unlocked page exists, a locked pane while
            // the player is still below MAX_PAGES, and filler once every page up to the cap is
            // unlocked.
            inv.setItem(53, navButton(Material.ARROW, mc.msg("enderchest-gui.next-page"),
                    mc.msg("enderchest-gui.next-page-lore", "page", page + 1)));
        } else if (unlockedPages < MAX_PAGES) {
            // Pages are 1 + level, so the next page needs the level equal to the unlocked count.
            int levelNeeded = unlockedPages;
            ItemStack locked = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
            ItemMeta lm = locked.getItemMeta();
            if (lm != null) {
                lm.setDisplayName(mc.msg("enderchest.locked-page-name", "page", unlockedPages + 1));
                lm.setLore(List.of(
                        mc.msg("enderchest.locked-page-lore-1", "level", levelNeeded),
                        mc.msg("enderchest.locked-page-lore-2")
                ));
                locked.setItemMeta(lm);
            }
            inv.setItem(53, locked);
        } else {
            inv.setItem(53, filler);
        }

        // Backpack button (47)
        inv.setItem(47, navButton(Material.CHEST, mc.msg("enderchest-gui.open-backpack"),
                mc.msg("enderchest-gui.open-backpack-lore")));

        return inv;
    }

    /**
     * Builds a button with a single lore line and hidden attribute tooltips; if the item has no
     * meta, it is returned plain.
     */
    private ItemStack navButton(Material mat, String name, String lore) {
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

    private ItemStack filler() {
        ItemStack g = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta m = g.getItemMeta();
        // The single-space name keeps the pane's hover text blank.
        if (m != null) { m.setDisplayName(" "); m.addItemFlags(ItemFlag.HIDE_ATTRIBUTES); g.setItemMeta(m); }
        return g;
    }

    /**
     * Copies slots 0–44 of the given inventory into the cache for the 1-based page, stores a copy
     * in the configuration, then writes the whole file through save.
     */
    public void savePageFromInventory(UUID uuid, Inventory inv, int page) {
        ItemStack[][] data = getOrLoad(uuid);
        for (int i = 0; i < CONTENT_SIZE; i++) {
            data[page - 1][i] = inv.getItem(i);
        }
        // page - 1 gives the 0-based key that getOrLoad reads, so page 2 is stored under page1.
        config.set(uuid + ".page" + (page - 1) + ".items", Arrays.copyOf(data[page - 1], CONTENT_SIZE));
        save();
    }

    /**
     * Rewrites every page of every cached player, not only the page that changed, so the cost
     * grows with the number of players loaded this session.
     */
    public void save() {
        for (Map.Entry<UUID, ItemStack[][]> entry : chests.entrySet()) {
            String base = entry.getKey().toString();
            for (int p = 0; p < MAX_PAGES; p++) {
                config.set(base + ".page" + p + ".items", Arrays.copyOf(entry.getValue()[p], CONTENT_SIZE));
            }
        }
        try {
            config.save(dataFile);
        } catch (IOException e) {
            // A failed write is only printed; the cache still holds the data, and the next save
            // writes it again.
            e.printStackTrace();
        }
    }
}
