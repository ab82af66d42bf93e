// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

// A flat world: grass at y 64, dirt 61..63, stone -64..60, air elsewhere. Changed blocks are kept sparsely.
public class World {
    public enum Environment { NORMAL }

    private record Pos(int x, int y, int z) {}

    private final String name;
    private final Map<Pos, Material> types = new HashMap<>();
    private final Map<Pos, Integer> ages = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final List<Runnable> pendingChunkLoads = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    World(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Always NORMAL in this stub; Bukkit reports the world's real environment, such as NETHER or
     * THE_END.
     */
    public Environment getEnvironment() { return Environment.NORMAL; }

    /**
     * A fixed point in this stub, whereas in Bukkit the spawn is the world's own and
     * setSpawnLocation moves it.
     */
    public Location getSpawnLocation() { return new Location(this, 0.5, 65, 0.5); }

    public Block getBlockAt(int x, int y, int z) {
        loadedChunks.add(chunkKey(x >> 4, z >> 4));
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    public Material getType(int x, int y, int z) {
        Material m = types.get(new Pos(x, y, z));
        if (m != null) return m;
        return y == 64 ? Material.GRASS_BLOCK : y >= 61 && y < 64 ? Material.DIRT : y >= -64 && y < 61 ? Material.STONE : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        types.put(new Pos(x, y, z), type);
        ages.remove(new Pos(x, y, z));
    }

    // Crops hand out an Ageable copy; changing it does nothing until setBlockData stores it.
    public BlockData getBlockData(int x, int y, int z) {
        Material m = getType(x, y, z);
        int max = switch (m) {
            case WHEAT, CARROTS, POTATOES -> 7;
            case BEETROOTS, NETHER_WART -> 3;
            default -> -1;
        };
        return max < 0 ? new BlockData(m) : new Ageable(m, ages.getOrDefault(new Pos(x, y, z), 0), max);
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        setType(x, y, z, data.getMaterial());
        if (data instanceof Ageable a) ages.put(new Pos(x, y, z), a.getAge());
    }

    public int getHighestBlockYAt(int x, int z) {
        loadedChunks.add(chunkKey(x >> 4, z >> 4));
        int top = types.keySet().stream().filter(p -> p.x == x && p.z == z).mapToInt(Pos::y).max().orElse(64);
        for (int y = Math.max(top, 64); y > -64; y--) if (!getType(x, y, z).isAir()) return y;
        return -64;
    }

    // The chunk an online player stands in is loaded too.
    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(chunkKey(x, z)) || Bukkit.getOnlinePlayers().stream().anyMatch(p -> p.getWorld() == this
                && p.getLocation().getBlockX() >> 4 == x && p.getLocation().getBlockZ() >> 4 == z);
    }

    // A loaded chunk comes back at once, as on a server; another completes on the next tick, on the main thread
    // (inside Server.tick()).
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        if (isChunkLoaded(x, z)) return CompletableFuture.completedFuture(new Chunk(this, x, z));
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        pendingChunkLoads.add(() -> {
            loadedChunks.add(chunkKey(x, z));
            future.complete(new Chunk(this, x, z));
        });
        return future;
    }

    /**
     * The save flag is ignored and nothing is written; Bukkit saves the chunk first when the flag
     * is true.
     */
    public boolean unloadChunk(int x, int z, boolean save) { return loadedChunks.remove(chunkKey(x, z)); }

    void completeChunkLoads() {
        List<Runnable> due = new ArrayList<>(pendingChunkLoads);
        pendingChunkLoads.clear();
        due.forEach(Runnable::run);
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        Item drop = new Item(loc, item);
        entities.add(drop);
        return drop;
    }

    // Only living mobs; items come from dropItemNaturally and players from Server.join.
    public LivingEntity spawnEntity(Location loc, EntityType type) {
        if (type == EntityType.PLAYER || type == EntityType.ITEM) throw new IllegalArgumentException("Cannot spawn " + type);
        LivingEntity entity = new LivingEntity(type, loc);
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        List<Entity> all = new ArrayList<>(Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList());
        all.addAll(entities);
        return all;
    }

    private static long chunkKey(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }
}
