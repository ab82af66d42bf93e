// Stand-in for the Paper API (org.bukkit.entity): only what the plugin calls. Not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.scoreboard.Scoreboard;

// A local player: ping 0, sounds do nothing. Host members (getMessages ... prepareAnvil) drive it in tests and the console.
public class Player extends HumanEntity implements CommandSender {
    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            if (type == ChatMessageType.ACTION_BAR) actionBars.add(text); else messages.add(text);
        }
    }

    // The crops break instantly, so they wear no tool.
    private static final Set<Material> INSTANT_BREAK = EnumSet.of(Material.WHEAT, Material.CARROTS, Material.POTATOES,
            Material.BEETROOTS, Material.NETHER_WART);

    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private final Spigot spigot = new Spigot();
    private int playtimeSince;
    private String listHeader, listFooter;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private boolean sneaking, swimming;
    private int level;

    public Player(String name, UUID id, Location location) { super(name, id, location); }

    public List<String> getMessages() { return messages; }

    public List<String> getActionBars() { return actionBars; }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    public void sendActionBar(String message) { actionBars.add(message); }

    public Spigot spigot() { return spigot; }

    public void setPlayerListHeaderFooter(String header, String footer) {
        listHeader = header;
        listFooter = footer;
    }

    public String getPlayerListHeader() { return listHeader; }

    public String getPlayerListFooter() { return listFooter; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    // PLAY_ONE_MINUTE is the stored value plus the ticks since it was set, while online.
    public int getStatistic(Statistic statistic) {
        int value = statistics.getOrDefault(statistic, 0);
        return statistic == Statistic.PLAY_ONE_MINUTE && isOnline() ? value + Bukkit.getCurrentTick() - playtimeSince : value;
    }

    public void setStatistic(Statistic statistic, int value) {
        statistics.put(statistic, value);
        if (statistic == Statistic.PLAY_ONE_MINUTE) playtimeSince = Bukkit.getCurrentTick();
    }

    public void incrementStatistic(Statistic statistic) { setStatistic(statistic, getStatistic(statistic) + 1); }

    public int getPing() { return 0; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    // The console's player is no operator.
    public boolean isOp() { return false; }

    public boolean hasPermission(String permission) { return isOp(); }

    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public boolean isSwimming() { return swimming; }

    public void setSwimming(boolean swimming) { this.swimming = swimming; }

    public boolean isInWater() { return getLocation().getBlock().getType() == Material.WATER; }

    public boolean isUnderWater() {
        Location l = getLocation();
        return new Location(l.getWorld(), l.getX(), l.getY() + 1.62, l.getZ()).getBlock().getType() == Material.WATER;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void updateInventory() {}

    // Paper: breaks the block as this player would, firing BlockBreakEvent; unless cancelled it drops (if isDropItems)
    // and becomes AIR, and the held tool then wears by 1, unless the block breaks instantly. A block that a handler
    // already turned to AIR without cancelling is left as it is: no drop, no wear, false.
    public boolean breakBlock(Block block) {
        Material type = block.getType();
        if (type.isAir()) return false;
        BlockBreakEvent event = call(new BlockBreakEvent(block, this));
        if (event.isCancelled() || block.getType().isAir()) return false;
        if (event.isDropItems()) block.breakNaturally(getInventory().getItemInMainHand()); else block.setType(Material.AIR);
        if (!INSTANT_BREAK.contains(type)) damageItemStack(EquipmentSlot.HAND, 1);
        return true;
    }

    // Host: a click on a raw slot of the open view. Unless cancelled it does what the client would: LEFT picks up,
    // places, merges or swaps with the cursor; RIGHT takes half or places one; SHIFT moves the stack to the other
    // inventory of an open view; DROP drops one, CONTROL_DROP the stack.
    public void click(int rawSlot, ClickType click) {
        InventoryView v = getOpenInventory();
        InventoryClickEvent event = call(new InventoryClickEvent(v, rawSlot, click));
        Inventory inv = event.getClickedInventory();
        if (event.isCancelled() || inv == null) return;
        int slot = event.getSlot();
        ItemStack cur = inv.getItem(slot);
        switch (click) {
            case LEFT -> {
                if (cursor == null || cur == null || !cur.isSimilar(cursor)) {
                    inv.setItem(slot, cursor);
                    cursor = cur;
                } else {
                    int moved = Math.min(cursor.getAmount(), cur.getMaxStackSize() - cur.getAmount());
                    cur.setAmount(cur.getAmount() + moved);
                    inv.setItem(slot, cur);
                    cursor.setAmount(cursor.getAmount() - moved);
                    if (cursor.getAmount() <= 0) cursor = null;
                }
            }
            case RIGHT -> {
                if (cursor == null && cur != null) {
                    cursor = cur.clone();
                    cursor.setAmount((cur.getAmount() + 1) / 2);
                    cur.setAmount(cur.getAmount() - cursor.getAmount());
                    inv.setItem(slot, cur);
                } else if (cursor != null && (cur == null || cur.isSimilar(cursor) && cur.getAmount() < cur.getMaxStackSize())) {
                    ItemStack placed = cursor.clone();
                    placed.setAmount(cur == null ? 1 : cur.getAmount() + 1);
                    inv.setItem(slot, placed);
                    cursor.setAmount(cursor.getAmount() - 1);
                    if (cursor.getAmount() <= 0) cursor = null;
                } else if (cursor != null) {
                    inv.setItem(slot, cursor);
                    cursor = cur;
                }
            }
            case SHIFT_LEFT, SHIFT_RIGHT -> {
                if (cur == null || v == craftingView) return;
                Inventory to = inv == v.getTopInventory() ? v.getBottomInventory() : v.getTopInventory();
                inv.setItem(slot, to.addItem(cur).get(0));
            }
            case DROP, CONTROL_DROP -> {
                if (cur == null) return;
                ItemStack dropped = cur.clone();
                dropped.setAmount(click == ClickType.DROP ? 1 : cur.getAmount());
                cur.setAmount(cur.getAmount() - dropped.getAmount());
                inv.setItem(slot, cur);
                Item item = getWorld().dropItemNaturally(getLocation(), dropped);
                if (call(new PlayerDropItemEvent(this, item)).isCancelled()) {
                    item.remove();
                    getInventory().addItem(dropped);
                }
            }
        }
    }

    // Host: walks to a location, firing PlayerMoveEvent; moves (to the event's getTo()) unless cancelled.
    public void moveTo(Location to) {
        PlayerMoveEvent event = call(new PlayerMoveEvent(this, getLocation(), to.clone()));
        if (!event.isCancelled()) location = event.getTo().clone();
    }

    // Host: fires PlayerAttemptPickupItemEvent; unless cancelled, adds the stack to the inventory and removes the item
    // (or leaves what did not fit on it). Returns whether the event went through.
    public boolean pickup(Item item) {
        if (item.isDead()) return false;
        if (call(new PlayerAttemptPickupItemEvent(this, item)).isCancelled()) return false;
        Map<Integer, ItemStack> left = getInventory().addItem(item.getItemStack());
        if (left.isEmpty()) item.remove(); else item.setItemStack(left.get(0));
        return true;
    }

    // Host: fires PlayerInteractEvent with the main hand. PHYSICAL on FARMLAND tramples it to DIRT unless cancelled.
    // Returns whether the event was cancelled.
    public boolean interact(Action action, Block block) {
        PlayerInteractEvent event = call(new PlayerInteractEvent(this, action, getInventory().getItemInMainHand(), block,
                BlockFace.UP, EquipmentSlot.HAND));
        if (!event.isCancelled() && action == Action.PHYSICAL && block != null && block.getType() == Material.FARMLAND)
            block.setType(Material.DIRT);
        return event.isCancelled();
    }

    // Host: this player kills the entity: sets the killer, fires EntityDeathEvent, then removes a mob; a killed player
    // stays (respawned) and counts a death, this player a player kill.
    public void kill(LivingEntity victim) {
        victim.setKiller(this);
        call(new EntityDeathEvent(victim));
        if (victim instanceof Player p) {
            p.incrementStatistic(Statistic.DEATHS);
            incrementStatistic(Statistic.PLAYER_KILLS);
        } else {
            victim.remove();
        }
    }

    // Host: opens an anvil holding the two items, fires PrepareAnvilEvent and takes the result as a survival
    // player: only when the repair cost is above 0 and the player's levels cover it, which it charges; else null.
    public ItemStack prepareAnvil(ItemStack first, ItemStack second) {
        AnvilInventory anvil = new AnvilInventory(this);
        anvil.setFirstItem(first);
        anvil.setSecondItem(second);
        AnvilView view = (AnvilView) openInventory(anvil);
        call(new PrepareAnvilEvent(view, null));
        int cost = view.getRepairCost();
        if (anvil.getResult() == null || cost <= 0 || level < cost) return null;
        level -= cost;
        return anvil.getResult();
    }

    private <E extends Event> E call(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
}
