/*
 * Adds a custom OreMiner enchantment to pickaxes. The enchantment is stored as a persistent-data
 * flag and applied by combining a pickaxe with a flagged enchanted book in an anvil. When a
 * sneaking player breaks an ore with a flagged pickaxe and is off cooldown, a breadth-first search
 * collects every face-connected block of the same ore group and breaks them all. It smelts through
 * AutoSmelt when that is set and the tool has no Silk Touch, then charges durability and grants
 * skill XP. The per-player cooldown map is shared between block breaking and lore rendering, and a
 * once-per-second timer rebuilds pickaxe lore to show the time left. Lore is added on join,
 * held-item change and anvil, and stripped on quit and drop.
 */
package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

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
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class OreMiner implements Listener {
    private final Main plugin;
    /**
     * Maps each player's UUID to the epoch-millisecond time at which their cooldown ends. Expired
     * entries stay in the map until the player quits. onBlockBreak reads it to block use, and
     * addOreMinerLore reads it to render the status line.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    /**
     * Optional collaborators injected after construction; while either is null, onBlockBreak skips
     * XP or smelting respectively.
     */
    private SkillManager skillManager;
    private AutoSmelt autoSmelt;

    /**
     * ORE_MINER_KEY marks an enchanted pickaxe and ORE_MINER_BOOK_KEY marks the book; both are
     * namespaced by this plugin, so the flag is independent of display names and lore.
     */
    private final NamespacedKey ORE_MINER_KEY;
    private final NamespacedKey ORE_MINER_BOOK_KEY;

    /**
     * Drives the cooldown timestamp and the timer's countdown, while the lore text and the
     * 100-tick material cooldown spell out 5 seconds on their own, so all three must be changed
     * together.
     */
    private final int COOLDOWN_SECONDS = 5;

    /**
     * Tool types treated as pickaxes by the anvil check, the break handler and the inventory lore
     * passes.
     */
    private final Set<Material> pickaxeMaterials = Set.of(
            Material.WOODEN_PICKAXE,
            Material.STONE_PICKAXE,
            Material.COPPER_PICKAXE,
            Material.IRON_PICKAXE,
            Material.GOLDEN_PICKAXE,
            Material.DIAMOND_PICKAXE,
            Material.NETHERITE_PICKAXE
    );

    // Alle 6 Richtungen inkl. rein/raus (Z-Achse)
    private final BlockFace[] directions = {
            BlockFace.UP,
            BlockFace.DOWN,
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST
    };

    /**
     * Maps each ore to the materials counted as the same vein, so stone and deepslate variants are
     * mined together. The keys also decide which broken blocks can trigger the effect at all, and
     * the nether ores and ancient debris group only with themselves.
     */
    private static final Map<Material, Set<Material>> ORE_GROUPS = new HashMap<>();
    static {
        ORE_GROUPS.put(Material.IRON_ORE,          Set.of(Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_IRON_ORE, Set.of(Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE));
        ORE_GROUPS.put(Material.GOLD_ORE,          Set.of(Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_GOLD_ORE, Set.of(Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE));
        ORE_GROUPS.put(Material.COPPER_ORE,        Set.of(Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_COPPER_ORE, Set.of(Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE));
        ORE_GROUPS.put(Material.DIAMOND_ORE,       Set.of(Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_DIAMOND_ORE, Set.of(Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE));
        ORE_GROUPS.put(Material.EMERALD_ORE,       Set.of(Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_EMERALD_ORE, Set.of(Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE));
        ORE_GROUPS.put(Material.LAPIS_ORE,         Set.of(Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_LAPIS_ORE, Set.of(Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE));
        ORE_GROUPS.put(Material.REDSTONE_ORE,      Set.of(Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_REDSTONE_ORE, Set.of(Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE));
        ORE_GROUPS.put(Material.COAL_ORE,          Set.of(Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE));
        ORE_GROUPS.put(Material.DEEPSLATE_COAL_ORE, Set.of(Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE));
        ORE_GROUPS.put(Material.NETHER_GOLD_ORE,   Set.of(Material.NETHER_GOLD_ORE));
        ORE_GROUPS.put(Material.NETHER_QUARTZ_ORE, Set.of(Material.NETHER_QUARTZ_ORE));
        ORE_GROUPS.put(Material.ANCIENT_DEBRIS,    Set.of(Material.ANCIENT_DEBRIS));
    }

    /**
     * The keys are built here because NamespacedKey needs the plugin instance.
     */
    public OreMiner(Main plugin) {
        this.plugin         = plugin;
        this.ORE_MINER_KEY      = new NamespacedKey(plugin, "ore_miner");
        this.ORE_MINER_BOOK_KEY = new NamespacedKey(plugin, "ore_miner_book");
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    public void setAutoSmelt(AutoSmelt autoSmelt) {
        this.autoSmelt = autoSmelt;
    }

    // ===== Buch =====

    public ItemStack createOreMinerBook() {
        // Only the persistent-data flag makes this book usable in the anvil; the name and lore are
        // cosmetic. If the item has no meta, the book is returned without the flag.
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta == null) return book;
        meta.setDisplayName("§6§l⛏ OreMiner");
        List<String> lore = new ArrayList<>();
        lore.add("§7Mines the entire ore vein in one hit.");
        lore.add("§7Activation: hold §fShift");
        lore.add("§7Durability: §e-1 per mined ore");
        lore.add(" ");
        lore.add("§8Only applicable to pickaxes");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(ORE_MINER_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Matches on type plus flag rather than display name, so a renamed book still works and a
     * hand-named copy without the flag does not.
     */
    public boolean isOreMinerBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(ORE_MINER_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasOreMiner(ItemStack item) {
        // Null or air yields false, so callers can pass an empty hand or boot slot directly.
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(ORE_MINER_KEY, PersistentDataType.BYTE);
    }

    /**
     * Item meta is a copy, so the flag only reaches the item once setItemMeta writes it back.
     */
    public void addOreMiner(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(ORE_MINER_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isPickaxe(ItemStack item) {
        return item != null && pickaxeMaterials.contains(item.getType());
    }

    // ===== Lore =====

    private void addOreMinerLore(UUID uuid, ItemStack item) {
        // Returns without change unless the item carries the flag, which lets the inventory pass
        // call this on every pickaxe. The old section is stripped first so repeated calls do not
        // stack blocks.
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        if (!meta.getPersistentDataContainer().has(ORE_MINER_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        removeOreMinerSection(lore);

        // Position bestimmen: direkt vor AutoSmelt ⚗, sonst ans Ende
        int insertAt = findAutoSmeltIndex(lore);

        // The section header must keep both the pick symbol and the word OreMiner, because
        // removeOreMinerSection finds the block by those two substrings.
        List<String> block = new ArrayList<>();
        block.add("§6§l⛏ OreMiner");
        block.add("§7Delay: §e5 seconds");
        block.add("§7Activation: hold §fShift");

        // Cooldown-Status SOFORT berechnen (nicht erst durch Timer)
        long remaining = cooldowns.containsKey(uuid)
                ? Math.max(0, cooldowns.get(uuid) - System.currentTimeMillis())
                : 0;

        // The remaining time rounds up to whole seconds: 4001 ms gives (4001+999)/1000 = 5, and 1
        // ms gives 1, so "Ready!" appears only once the end time has passed.
        if (remaining > 0) {
            block.add("§c● Cooldown: §f" + ((remaining + 999) / 1000) + "s remaining");
        } else {
            block.add("§a● Ready!");
        }

        // If an AutoSmelt header is present, the block is inserted directly above it; otherwise it
        // is appended at the end.
        lore.addAll(insertAt, block);

        // Leerzeile nach dem OreMiner-Block (vor AutoSmelt) nur wenn noch Inhalt folgt
        if (insertAt < lore.size() - block.size()) {
            // A blank separator is added only when lines follow the new block. For example, with
            // the AutoSmelt header at index 0 of 3 lines, insertAt is 0, the size becomes 7, and
            // the blank goes to index 4. With no header, insertAt equals the old size and no blank
            // is added.
            lore.add(insertAt + block.size(), " ");
        }

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    private void removeOreMinerLore(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasLore()) return;

        List<String> lore = new ArrayList<>(meta.getLore());
        removeOreMinerSection(lore);

        // An empty list is stored as null so the item ends up with no lore rather than an empty
        // lore entry. Clearing the glint override restores the default glint.
        meta.setLore(lore.isEmpty() ? null : lore);
        meta.setEnchantmentGlintOverride(null);
        item.setItemMeta(meta);
    }

    /**
     * Deletes from the first line containing both the pick symbol and OreMiner up to, but not
     * including, the AutoSmelt header, or to the end of the lore if there is no header. The blank
     * separator therefore goes with the block. Any other lines after the block with no header
     * following are removed too, and only the first match is handled.
     */
    private void removeOreMinerSection(List<String> lore) {
        // Finde OreMiner-Start und entferne bis AutoSmelt-Start (⚗), nicht weiter
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains("⛏") && lore.get(i).contains("OreMiner")) {
                // Von hier bis AutoSmelt-Header entfernen
                while (i < lore.size()) {
                    if (lore.get(i).contains("⚗") && lore.get(i).contains("Smelting")) {
                        break; // AutoSmelt-Block beginnt – nicht löschen
                    }
                    // The index is not advanced, because remove shifts the next line into position
                    // i.
                    lore.remove(i);
                    // Nach dem Löschen: nächstes Element rückt auf Index i
                }
                break;
            }
        }
    }

    /** Gibt den Lore-Index des AutoSmelt-Headers zurück, oder lore.size() wenn keiner */
    private int findAutoSmeltIndex(List<String> lore) {
        // The header is matched by the same two substrings as in removeOreMinerSection, and both
        // places must stay in step with AutoSmelt's header text.
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains("⚗") && lore.get(i).contains("Smelting")) {
                return i;
            }
        }
        return lore.size();
    }

    public void updateAllPickaxesInInventory(Player player) {
        UUID uuid = player.getUniqueId();
        // Rebuilds each pickaxe by stripping and re-adding the section so the cooldown line
        // reflects the current map. Pickaxes without the flag only lose any stale section, and
        // setItem writes the changed stack back into its slot.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item == null || !pickaxeMaterials.contains(item.getType())) continue;
            removeOreMinerLore(item);
            addOreMinerLore(uuid, item);
            player.getInventory().setItem(i, item);
        }
    }

    /**
     * Run on quit so saved items carry no cooldown text; onPlayerJoin rebuilds it.
     */
    private void removeAllPickaxeLores(Player player) {
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item == null || !pickaxeMaterials.contains(item.getType())) continue;
            removeOreMinerLore(item);
            player.getInventory().setItem(i, item);
        }
    }

    // ===== Listener =====

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        updateAllPickaxesInInventory(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        removeAllPickaxeLores(player);
        // Dropping the entry means a player who rejoins starts with no cooldown in this map.
        cooldowns.remove(player.getUniqueId());
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        // Switching the held slot is used as a trigger to refresh every pickaxe's lore.
        updateAllPickaxesInInventory(event.getPlayer());
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        ItemStack dropped = event.getItemDrop().getItemStack();
        // Only the lore is removed and the flag remains, so the pickaxe gets its lore back on the
        // next refresh after being picked up.
        if (!pickaxeMaterials.contains(dropped.getType())) return;
        removeOreMinerLore(dropped);
        event.getItemDrop().setItemStack(dropped);
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        // Only a pickaxe in the first slot with the flagged book in the second is handled; every
        // other anvil combination is left to the game.
        if (!isPickaxe(first) || !isOreMinerBook(second)) return;

        // An already flagged pickaxe gets an empty result, so the book cannot be applied twice.
        if (hasOreMiner(first)) { // Enchant wirklich vorhanden?
            event.setResult(null);
            return;
        }

        // The player's UUID is needed to render the cooldown line in the result's lore.
        if (!(event.getView().getPlayer() instanceof Player player)) return;

        // The clone keeps the pickaxe in the input slot unchanged until the player takes the
        // result.
        ItemStack result = first.clone();
        addOreMiner(result);
        addOreMinerLore(player.getUniqueId(), result); // Lore inkl. Cooldown-Status sofort setzen
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player  = event.getPlayer();
        Block  block   = event.getBlock();
        ItemStack item = player.getInventory().getItemInMainHand();

        // The cheap material and state checks run before any cooldown lookup. An unflagged
        // pickaxe, an ore outside ORE_GROUPS, or a player who is not sneaking gets a normal
        // vanilla break.
        if (!ORE_GROUPS.containsKey(block.getType())) return;
        if (!pickaxeMaterials.contains(item.getType())) return;
        if (!player.isSneaking()) return;
        if (!hasOreMiner(item)) return;

        UUID uuid = player.getUniqueId();
        long now  = System.currentTimeMillis();

        if (cooldowns.containsKey(uuid)) {
            long timeLeft = cooldowns.get(uuid) - now;
            // While the cooldown is active, the whole break is cancelled, so a sneaking player
            // with a flagged pickaxe cannot mine ore at all until it ends. The remaining time is
            // shown rounded up, as in the lore.
            if (timeLeft > 0) {
                player.sendActionBar("§cCooldown: " + ((timeLeft + 999) / 1000) + " second(s)");
                event.setCancelled(true);
                return;
            }
        }

        // The cooldown is set before any mining happens, so a second break in the same tick is
        // already refused.
        long cooldownEnd = now + COOLDOWN_SECONDS * 1000L;
        cooldowns.put(uuid, cooldownEnd);

        // Material-basierter Cooldown (100 Ticks = 5 Sekunden)
        player.setCooldown(item.getType(), 100);

        // Timer für Lore + ActionBar: 1x pro Sekunde
        // startet SOFORT (delay=0) damit die erste Sekunde korrekt angezeigt wird
        new BukkitRunnable() {
            // Runs at ticks 0, 20, 40, 60 and 80 showing 5 down to 1, then at tick 100 shows 0,
            // refreshes the lore to "Ready!" and stops. Each run rebuilds lore from the cooldowns
            // map rather than from this counter.
            int secondsLeft = COOLDOWN_SECONDS;

            @Override
            public void run() {
                // The task stops once the player logs off, since the quit handler has already
                // removed their entry.
                if (!player.isOnline()) { cancel(); return; }

                if (secondsLeft <= 0) {
                    player.sendActionBar("§eCooldown: §f0 second(s)");
                    updateAllPickaxesInInventory(player);
                    cancel();
                    return;
                }

                player.sendActionBar("§eCooldown: §f" + secondsLeft + " second(s)");
                updateAllPickaxesInInventory(player);
                secondsLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L); // 0 Delay = sofort, dann alle 20 Ticks

        // ===== Alle verbundenen Erze sammeln =====
        Set<Material> oreGroup = ORE_GROUPS.get(block.getType());
        // connectedOres doubles as the visited set for the breadth-first search and starts from
        // the broken block itself.
        Set<Block> connectedOres = new HashSet<>();
        Queue<Block> toCheck = new LinkedList<>();
        toCheck.add(block);

        while (!toCheck.isEmpty()) {
            Block current = toCheck.poll();
            // A block can be queued more than once before it is visited, so duplicates are skipped
            // here.
            if (connectedOres.contains(current) || !oreGroup.contains(current.getType())) continue;
            connectedOres.add(current);

            for (BlockFace face : directions) {
                Block relative = current.getRelative(face);
                // Neighbours are filtered before queuing, so only ores of the same group ever
                // enter the queue.
                if (!connectedOres.contains(relative) && oreGroup.contains(relative.getType())) {
                    toCheck.add(relative);
                }
            }
        }

        // ===== Abbauen + AutoSmelt =====
        boolean hasSilkTouch = item.getEnchantments().keySet().stream()
                .anyMatch(e -> e.getKey().equals(NamespacedKey.minecraft("silk_touch")));
        // Silk Touch turns smelting off, so the ores drop as blocks through breakNaturally
        // instead.
        boolean hasAS = autoSmelt != null && autoSmelt.hasAutoSmelt(item) && !hasSilkTouch;

        int smeltedCount = 0;
        for (Block ore : connectedOres) {
            // A smelted ore drops one item of its mapped material and is set to air, which adds no
            // vanilla drop. Other ores break with the held tool, so its enchantments shape their
            // drops.
            if (hasAS && AutoSmelt.SMELT_MAP.containsKey(ore.getType())) {
                ore.getWorld().dropItemNaturally(ore.getLocation(),
                        new ItemStack(AutoSmelt.SMELT_MAP.get(ore.getType())));
                ore.setType(Material.AIR);
                smeltedCount++;
            } else {
                ore.breakNaturally(item);
            }
        }

        // Haltbarkeit abziehen: pro Erz, geschmolzene Erze zusätzlich
        if (item.getItemMeta() instanceof Damageable) {
            // Each ore costs 1 durability and each smelted ore costs 1 more. For example, a vein
            // of 6 with 4 smelted adds 10 damage. The game applies Unbreaking to it and breaks a
            // pickaxe that it wears out.
            player.damageItemStack(EquipmentSlot.HAND, connectedOres.size() + smeltedCount);
        }

        // Skill-XP für MINING und SMELTING vergeben
        if (skillManager != null) {
            // Mining XP is one per ore in the vein, and smelting XP is one per smelted ore.
            skillManager.addXP(player, SkillType.MINING, connectedOres.size());
            if (smeltedCount > 0) skillManager.addXP(player, SkillType.SMELTING, smeltedCount);
        }
    }
}
