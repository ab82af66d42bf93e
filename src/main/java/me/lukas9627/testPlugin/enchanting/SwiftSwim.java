/*
 * Adds a custom Swift Swim enchantment to boots. The enchantment is stored as a persistent-data
 * flag and applied in an anvil from a flagged enchanted book. While the wearer swims, move events
 * keep a short Dolphin's Grace effect on them. A lore section is appended to the end of the worn
 * boots' lore on join and held-item change, and stripped on quit and when boots are dropped.
 */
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
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SwiftSwim implements Listener {
    /**
     * SWIFT_SWIM_KEY marks enchanted boots and SWIFT_SWIM_BOOK_KEY marks the book; the flags, not
     * names or lore, decide behaviour.
     */
    private final NamespacedKey SWIFT_SWIM_KEY;
    private final NamespacedKey SWIFT_SWIM_BOOK_KEY;

    /**
     * Boot types accepted by the anvil check and the lore passes.
     */
    private static final Set<Material> BOOT_MATERIALS = Set.of(
            Material.LEATHER_BOOTS,
            Material.CHAINMAIL_BOOTS,
            Material.IRON_BOOTS,
            Material.GOLDEN_BOOTS,
            Material.DIAMOND_BOOTS,
            Material.NETHERITE_BOOTS
    );

    /**
     * The plugin is used only to namespace the keys and is not kept.
     */
    public SwiftSwim(Main plugin) {
        this.SWIFT_SWIM_KEY      = new NamespacedKey(plugin, "swift_swim");
        this.SWIFT_SWIM_BOOK_KEY = new NamespacedKey(plugin, "swift_swim_book");
    }

    // ===== Buch =====

    public ItemStack createSwiftSwimBook() {
        // If the item has no meta, a plain book without the flag is returned, which the anvil then
        // ignores.
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta == null) return book;
        meta.setDisplayName("§b§l🌊 Swift Swim");
        List<String> lore = new ArrayList<>();
        lore.add("§7Grants Dolphin's Grace while swimming.");
        lore.add("§7Move through water at increased speed.");
        lore.add(" ");
        lore.add("§8Only applicable to boots");
        meta.setLore(lore);
        meta.getPersistentDataContainer().set(SWIFT_SWIM_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    public boolean isSwiftSwimBook(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SWIFT_SWIM_BOOK_KEY, PersistentDataType.BYTE);
    }

    // ===== PDC =====

    public boolean hasSwiftSwim(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(SWIFT_SWIM_KEY, PersistentDataType.BYTE);
    }

    /**
     * Item meta is a copy, so the flag is stored only after setItemMeta writes it back.
     */
    public void addSwiftSwim(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(SWIFT_SWIM_KEY, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
    }

    public boolean isBoots(ItemStack item) {
        return item != null && BOOT_MATERIALS.contains(item.getType());
    }

    // ===== Lore =====

    private void addBootsLore(ItemStack item) {
        // Does nothing unless the boots carry the flag. The old section is removed first so
        // refreshes do not stack copies.
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        if (!meta.getPersistentDataContainer().has(SWIFT_SWIM_KEY, PersistentDataType.BYTE)) return;

        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        removeBootsSection(lore);

        // A blank separator is added only when there is earlier lore that does not already end in
        // a blank. For example, ["Custom"] becomes ["Custom", " ", header, ...], while empty lore
        // starts directly with the header.
        if (!lore.isEmpty() && !" ".equals(lore.get(lore.size() - 1))) lore.add(" ");

        lore.add("§b§l🌊 Swift Swim");
        lore.add("§7Dolphin's Grace while swimming.");
        lore.add("§b● Active");

        meta.setLore(lore);
        meta.setEnchantmentGlintOverride(true);
        item.setItemMeta(meta);
    }

    private void removeBootsLore(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasLore()) return;

        List<String> lore = new ArrayList<>(meta.getLore());
        removeBootsSection(lore);

        // An empty list is stored as null so the boots end up with no lore. Clearing the glint
        // override restores the default glint.
        meta.setLore(lore.isEmpty() ? null : lore);
        meta.setEnchantmentGlintOverride(null);
        item.setItemMeta(meta);
    }

    private void removeBootsSection(List<String> lore) {
        // Deletes from the first line containing "Swift Swim", together with a blank line directly
        // above it, to the very end of the lore. Anything placed after the section is lost, which
        // is why addBootsLore always appends the section last.
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains("Swift Swim")) {
                // Optionale Leerzeile direkt davor ebenfalls mitentfernen
                int start = (i > 0 && " ".equals(lore.get(i - 1))) ? i - 1 : i;
                while (lore.size() > start) lore.remove(start);
                break;
            }
        }
    }

    public void updateAllBootsInInventory(Player player) {
        // Only the equipped boot slot is refreshed; boots carried elsewhere in the inventory keep
        // whatever lore they have.
        ItemStack boots = player.getInventory().getBoots();
        if (boots == null || !BOOT_MATERIALS.contains(boots.getType())) return;
        removeBootsLore(boots);
        addBootsLore(boots);
        player.getInventory().setBoots(boots);
    }

    private void removeAllBootsLores(Player player) {
        ItemStack boots = player.getInventory().getBoots();
        if (boots == null || !BOOT_MATERIALS.contains(boots.getType())) return;
        removeBootsLore(boots);
        player.getInventory().setBoots(boots);
    }

    // ===== Listener =====

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        updateAllBootsInInventory(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Strips the section from the worn boots when the player leaves; onPlayerJoin adds it
        // back.
        removeAllBootsLores(event.getPlayer());
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        updateAllBootsInInventory(event.getPlayer());
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        ItemStack dropped = event.getItemDrop().getItemStack();
        // Only the lore is removed and the flag stays, so the boots regain their section the next
        // time they are worn and refreshed.
        if (!BOOT_MATERIALS.contains(dropped.getType())) return;
        removeBootsLore(dropped);
        event.getItemDrop().setItemStack(dropped);
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack first  = anvil.getFirstItem();
        ItemStack second = anvil.getSecondItem();
        if (first == null || second == null) return;
        // Only boots in the first slot with the flagged book in the second are handled; other
        // combinations are left to the game.
        if (!isBoots(first) || !isSwiftSwimBook(second)) return;

        // Already flagged boots get an empty result, so the book cannot be applied twice.
        if (hasSwiftSwim(first)) { // Enchant wirklich vorhanden?
            event.setResult(null);
            return;
        }

        // The clone keeps the input boots unchanged until the result is taken.
        ItemStack result = first.clone();
        addSwiftSwim(result);
        addBootsLore(result);
        // The game sets no cost for this book, and without one a survival player cannot take the result.
        event.getView().setRepairCost(1);
        event.setResult(result);
    }

    /**
     * Gibt dem Spieler Dolphin's Grace, solange er schwimmt und Swift Swim an den Stiefeln hat.
     * Der Effekt wird nur gesetzt, wenn gerade keiner aktiv ist.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Nur reagieren wenn der Spieler schwimmt
        if (!player.isSwimming()) return;

        // Swift Swim an Stiefeln prüfen
        ItemStack boots = player.getInventory().getBoots();
        // hasSwiftSwim returns false for null or air, so an empty boot slot needs no separate
        // check.
        if (!hasSwiftSwim(boots)) return;

        // Effekt nur setzen wenn noch keiner aktiv ist
        if (!player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE)) {
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.DOLPHINS_GRACE,
                    40,     // 2 Sekunden
                    0,      // Level I
                    true,   // ambient
                    false,  // particles
                    false   // icon
            ));
        }
    }
}
