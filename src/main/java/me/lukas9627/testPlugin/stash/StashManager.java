package me.lukas9627.testPlugin.stash;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.SettingsConfig;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Stash storage system.
 *
 * Stash is a personal item overflow buffer per player.
 * When a player picks up an item and their inventory is full, the overflow
 * is automatically placed in their stash instead of dropping on the ground.
 * Stash data persists across restarts via stash.yml.
 */
public class StashManager {

    public static final int ITEMS_PER_PAGE = 45;
    /**
     * Set by applySettings, and STASH_SIZE must be recomputed with it. Arrays already in the cache
     * keep the length they were created with.
     */
    public static int MAX_PAGES = 5;
    public static int STASH_SIZE = ITEMS_PER_PAGE * MAX_PAGES;

    public static void applySettings() {
        MAX_PAGES = SettingsConfig.get().getInt("stash.max-pages", 5);
        // 5 pages give 225 slots.
        STASH_SIZE = ITEMS_PER_PAGE * MAX_PAGES;
    }

    private final Main plugin;
    private final File dataFile;
    private FileConfiguration data;

    /**
     * Cache: player UUID → stash item array of STASH_SIZE slots.
     */
    private final Map<UUID, ItemStack[]> cache = new HashMap<>();

    public StashManager(Main plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "stash.yml");
        // Loads at construction, so the STASH_SIZE in effect at that moment sizes every loaded
        // array.
        load();
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    public void load() {
        // Creates the parent folder so createNewFile can succeed. A creation failure is only
        // logged, and loading continues.
        plugin.getDataFolder().mkdirs();
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create stash.yml: " + e.getMessage());
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        cache.clear();

        if (!data.isConfigurationSection("stash")) return;

        // Keys must be UUID strings. Others throw IllegalArgumentException in fromString and are
        // skipped.
        for (String uuidStr : data.getConfigurationSection("stash").getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                ItemStack[] stash = new ItemStack[STASH_SIZE];
                // Reads "stash.<uuid>.<i>" for each slot. A missing slot becomes null, and entries
                // at or beyond STASH_SIZE are ignored.
                for (int i = 0; i < STASH_SIZE; i++) {
                    stash[i] = data.getItemStack("stash." + uuidStr + "." + i);
                }
                cache.put(uuid, stash);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    public void save() {
        for (var entry : cache.entrySet()) {
            String base = "stash." + entry.getKey();
            // Clear previous entries
            data.set(base, null);
            ItemStack[] stash = entry.getValue();
            for (int i = 0; i < stash.length; i++) {
                if (stash[i] != null) {
                    data.set(base + "." + i, stash[i]);
                }
            }
        }
        try {
            // One file holds every player's stash.
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save stash.yml: " + e.getMessage());
        }
    }

    // ── Stash operations ──────────────────────────────────────────────────────

    public ItemStack[] getStash(UUID uuid) {
        // Creates and caches an empty array on first access. The returned array is the live cache
        // entry, and callers change it in place.
        return cache.computeIfAbsent(uuid, k -> new ItemStack[STASH_SIZE]);
    }

    /**
     * Adds {@code item} to the stash. Merges with identical stacks first,
     * then fills empty slots.
     *
     * @return amount that could NOT fit (0 = all items stored successfully)
     */
    public int addToStash(UUID uuid, ItemStack item) {
        ItemStack[] stash = getStash(uuid);
        int remaining = item.getAmount();

        // Step 1 — merge with matching stacks
        for (int i = 0; i < stash.length && remaining > 0; i++) {
            // Tops up similar stacks before using empty slots. 40 dirt with a 50-dirt slot merges
            // 14 and puts 26 into a new slot.
            if (stash[i] != null && stash[i].isSimilar(item)) {
                int canAdd = stash[i].getMaxStackSize() - stash[i].getAmount();
                if (canAdd > 0) {
                    int toAdd = Math.min(canAdd, remaining);
                    stash[i].setAmount(stash[i].getAmount() + toAdd);
                    remaining -= toAdd;
                }
            }
        }

        // Step 2 — empty slots
        for (int i = 0; i < stash.length && remaining > 0; i++) {
            if (stash[i] == null) {
                // A new slot gets at most one max-size stack, and the stored stack is always a
                // clone, never the passed item.
                int toPlace = Math.min(remaining, item.getMaxStackSize());
                ItemStack newStack = item.clone();
                newStack.setAmount(toPlace);
                stash[i] = newStack;
                remaining -= toPlace;
            }
        }

        // Greater than 0 only when no similar stack has room and no slot is empty.
        return remaining;
    }

    /**
     * Removes up to {@code amount} items from a given stash {@code slot}.
     *
     * @return the taken ItemStack (null if slot was empty)
     */
    public ItemStack takeFromSlot(UUID uuid, int slot, int amount) {
        ItemStack[] stash = getStash(uuid);
        if (slot < 0 || slot >= stash.length || stash[slot] == null) return null;

        ItemStack slotItem = stash[slot];
        // A request larger than the slot is capped. A fully emptied slot becomes null, so null
        // always marks empty.
        int take = Math.min(amount, slotItem.getAmount());

        ItemStack taken = slotItem.clone();
        taken.setAmount(take);

        if (take >= slotItem.getAmount()) {
            stash[slot] = null;
        } else {
            slotItem.setAmount(slotItem.getAmount() - take);
        }

        return taken;
    }

    /** Number of occupied slots. */
    public int getUsedSlots(UUID uuid) {
        int count = 0;
        for (ItemStack s : getStash(uuid)) if (s != null) count++;
        return count;
    }
}
