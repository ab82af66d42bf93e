package me.lukas9627.testPlugin.enchanting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.lukas9627.testPlugin.Main;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Helmets carrying NIGHT_VISION_KEY give permanent Night Vision while worn. A repeating task
 * refreshes the effect; there is no event for it.
 */
public class NightVision implements Listener {
    private final Main plugin;
    private final NamespacedKey NIGHT_VISION_KEY;
    private final NamespacedKey NIGHT_VISION_BOOK_KEY;

    /**
     * The task runs every 100 ticks and gives 400 ticks, so the effect never drops below 300
     * ticks. Below 200 ticks (10 s) the client starts to flicker the screen.
     */
    private static final long TASK_PERIOD_TICKS = 100L;
    private static final int  EFFECT_TICKS      = 400;

    private static final Set<Material> HELMET_MATERIALS = Set.of(
            Material.LEATHER_HELMET,
            Material.CHAINMAIL_HELMET,
            Material.IRON_HELMET,
            Material.GOLDEN_HELMET,
            Material.DIAMOND_HELMET,
            Material.NETHERITE_HELMET,
            Material.TURTLE_HELMET
    );

    public NightVision(Main plugin) {
        this.plugin                = plugin;
        this.NIGHT_VISION_KEY      = new NamespacedKey(plugin, "night_vision");
        this.NIGHT_VISION_BOOK_KEY = new NamespacedKey(plugin, "night_vision_book");
    }

    // ===== Buch =====

    public ItemStack createNightVisionBook() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // If meta is null, the book is returned untagged and isNightVisionBook never matches it.
        if (meta == null) return book;
        meta.setDisplayName("§e§l🌙 Night Vision");
        List<String> lore = new ArrayList<>();
        lore.add("§7Grants permanent Night Vision");
        lore.add("§7while the helmet is worn.");
        lore.add(" ");
        lore.add("§8Only applicable to helmets");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(NIGHT_VISION_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isNightVisionBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(NIGHT_VISION_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasNightVision(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(NIGHT_VISION_KEY, PersistentDataType.BYTE);
    }

    public void addNightVision(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(NIGHT_VISION_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isHelmet(ItemStack item) {
        return item != null && HELMET_MATERIALS.contains(item.getType());
    }

    // ===== Lore =====

    private void addNightVisionLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Untagged helmets are left unchanged.
        if (!meta.getPersistentDataContainer().has(NIGHT_VISION_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // A single spacer separates this section from existing lore. No spacer is added if the
        // lore is empty or already ends in a blank line.
        if (!lore.isEmpty() && !" ".equals(lore.get(lore.size() - 1))) lore.add(" ");

        lore.add("§e§l🌙 Night Vision");
        lore.add("§7Night Vision while worn.");
        // There is no cooldown, so the status is always "Active".
        lore.add("§e● Active");

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    // ===== Effekt =====

    /**
     * Starts the repeating effect task. Each call schedules another task, so Main calls it once.
     * Taking the helmet off simply stops the refresh, and the effect runs out on its own.
     */
    public void startEffectTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    // hasNightVision returns false for an empty helmet slot.
                    if (!hasNightVision(player.getInventory().getHelmet())) continue;
                    player.addPotionEffect(new PotionEffect(
                            PotionEffectType.NIGHT_VISION,
                            EFFECT_TICKS, // 20 Sekunden
                            0,            // Level I
                            true,         // ambient
                            false,        // particles
                            false         // icon
                    ));
                }
            }
        }.runTaskTimer(plugin, 0L, TASK_PERIOD_TICKS);
    }

    // ===== Listener =====

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        if (!isHelmet(first) || !isNightVisionBook(second)) return;

        // A null result empties the output so the enchant cannot be applied twice.
        if (hasNightVision(first)) {
            event.setResult(null);
            return;
        }

        // The clone keeps the input helmet unchanged until the result is taken.
        ItemStack result = first.clone();
        addNightVision(result);
        addNightVisionLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }
}
