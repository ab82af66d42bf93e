/*
 * Runs a random-teleport command for players. It checks the cooldown, then starts a
 * once-per-second warmup timer and, at the same time, an asynchronous chain of candidate searches
 * around the overworld spawn. The timer and the search share per-player maps: pendingLoc holds a
 * found spot, searchDone marks that the search ended, and an entry in warmupTasks means the warmup
 * is still running. Whichever of the two ends last does the teleport or reports failure. Moving
 * during warmup clears every entry, including the cooldown, while leaving the server keeps the
 * cooldown.
 */
package me.lukas9627.testPlugin.commands;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.lukas9627.testPlugin.MessageConfig;
import me.lukas9627.testPlugin.SettingsConfig;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class RtpCommand implements CommandExecutor {

    /**
     * Bounds of the distance from world spawn, both inclusive; maxRadius must be at least
     * minRadius, because ThreadLocalRandom.nextInt throws when its bound is not positive.
     */
    private final int minRadius;
    private final int maxRadius;
    private final int cooldownS;
    private final int maxTries;
    private final int warmupS;
    /**
     * Lowest surface height a candidate may have; lower columns are rejected.
     */
    private final int minY;

    /**
     * Block types that checkCandidate refuses to use as the ground under the player.
     */
    private static final Set<Material> UNSAFE = Set.of(
            Material.WATER, Material.LAVA,
            Material.CACTUS, Material.FIRE,
            Material.SOUL_FIRE, Material.MAGMA_BLOCK,
            Material.SWEET_BERRY_BUSH, Material.WITHER_ROSE,
            Material.POINTED_DRIPSTONE
    );

    private final JavaPlugin plugin;
    /**
     * Start time in epoch milliseconds of each player's last accepted request; bypass players
     * never get an entry, and it is removed when a request is cancelled by movement or finds no
     * location, so those attempts cost no cooldown.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Holds a player's timer only while the warmup is running; the search checks this to decide
     * whether it should store a result or teleport right away.
     */
    private final Map<UUID, BukkitTask> warmupTasks = new HashMap<>();
    private final Map<UUID, Location> pendingLoc = new HashMap<>();
    /** Set to true once the background search has finished. */
    private final Map<UUID, Boolean> searchDone = new HashMap<>();

    /**
     * Settings are read once into final fields, so changed values only take effect in a new
     * instance.
     */
    public RtpCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        SettingsConfig sc = SettingsConfig.get();
        this.minRadius = sc.getInt("rtp.min-radius", 500);
        this.maxRadius = sc.getInt("rtp.max-radius", 5000);
        this.cooldownS = sc.getInt("rtp.cooldown-seconds", 300);
        this.maxTries = sc.getInt("rtp.max-tries", 20);
        this.warmupS = sc.getInt("rtp.warmup-seconds", 5);
        this.minY = sc.getInt("rtp.min-y", 63);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageConfig.get().msg("general.players-only-short"));
            return true;
        }
        UUID uuid = player.getUniqueId();

        // Only one request per player at a time; the entry exists from the start of the warmup
        // until the timer ends or is cancelled.
        if (warmupTasks.containsKey(uuid)) {
            player.sendMessage(MessageConfig.get().msg("rtp.already-pending"));
            return true;
        }

        // Cooldown check
        long now = System.currentTimeMillis();
        if (cooldowns.containsKey(uuid)) {
            // Example: cooldownS 300 and a start 100,000 ms ago give remaining 200,000 ms, so
            // s=200, m=3 and s=20, shown as "3m 20s"; 45,500 ms left gives "45s".
            long remaining = (cooldownS * 1000L) - (now - cooldowns.get(uuid));
            if (remaining > 0) {
                long s = remaining / 1000, m = s / 60; s %= 60;
                String timeStr = (m > 0 ? m + "m " : "") + s + "s";
                player.sendMessage(MessageConfig.get().msg("rtp.cooldown", "time", timeStr));
                return true;
            }
        }

        // Set cooldown immediately so rapid re-runs are blocked during warmup.
        // Bypass for players with rtp.bypass permission.
        if (!player.hasPermission("rtp.bypass")) {
            // The stored time is the start of this request, not the moment of the teleport.
            cooldowns.put(uuid, now);
        }

        // Always use a NORMAL world for overworld RTP, regardless of current dimension.
        World world = player.getWorld().getEnvironment() == World.Environment.NORMAL
                ? player.getWorld()
                : Bukkit.getWorlds().stream()
                        .filter(w -> w.getEnvironment() == World.Environment.NORMAL)
                        .findFirst()
                        .orElse(player.getWorld());

        // Snapshot starting position to detect movement during warmup
        final int startX = player.getLocation().getBlockX();
        final int startY = player.getLocation().getBlockY();
        final int startZ = player.getLocation().getBlockZ();

        player.sendMessage(MessageConfig.get().msg("rtp.warmup-start", "seconds", warmupS));

        // Clears a location left from an earlier request; the false entry marks this request as
        // live for the chunk callback.
        pendingLoc.remove(uuid);
        searchDone.put(uuid, false);

        // Every second during warmup: check movement, then count down
        int[] ticksLeft = {warmupS * 20};
        // The first run comes after 20 ticks and then every 20 ticks. Example: warmupS 5 gives 100
        // ticks, shown as 4, 3, 2, 1, and on the fifth run it reaches 0 and ends. With warmupS 0
        // it ends on the first run.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!player.isOnline()) {
                cancelWarmup(uuid);
                // Without these the search goes on and teleports the player who left.
                pendingLoc.remove(uuid);
                searchDone.remove(uuid);
                return;
            }
            Location current = player.getLocation();
            // Movement is compared by block, so turning or shifting within the same block does not
            // cancel.
            boolean moved = current.getBlockX() != startX
                    || current.getBlockY() != startY
                    || current.getBlockZ() != startZ;
            if (moved) {
                cancelWarmup(uuid);
                cooldowns.remove(uuid);
                pendingLoc.remove(uuid);
                searchDone.remove(uuid);
                player.sendMessage(MessageConfig.get().msg("rtp.cancelled-moved"));
                return;
            }

            ticksLeft[0] -= 20;
            if (ticksLeft[0] > 0) {
                player.sendMessage(MessageConfig.get().msg("rtp.countdown", "seconds", ticksLeft[0] / 20));
            } else {
                // Removing the timer first means a search that finishes later sees no warmup and
                // teleports on its own.
                cancelWarmup(uuid);
                Location found = pendingLoc.get(uuid);
                if (found != null) {
                    performTeleport(player, uuid, found);
                } else if (Boolean.TRUE.equals(searchDone.get(uuid))) {
                    player.sendMessage(MessageConfig.get().msg("rtp.no-location"));
                    cooldowns.remove(uuid);
                    pendingLoc.remove(uuid);
                    searchDone.remove(uuid);
                } else {
                    // Still searching — the search teleports the player once a location is found
                    player.sendMessage(MessageConfig.get().msg("rtp.searching"));
                }
            }
        }, 20L, 20L);
        warmupTasks.put(uuid, task);
        // Start searching for location immediately in background, once the warmup task is stored:
        // a loaded chunk's callback runs at once and must find it.
        tryNextCandidate(player, uuid, world, 0);
        return true;
    }

    private void cancelWarmup(UUID uuid) {
        // Removing the entry, not only cancelling the task, is what tells the search that the
        // warmup is over.
        BukkitTask t = warmupTasks.remove(uuid);
        if (t != null) t.cancel();
    }

    /**
     * Called by the timer or by the chunk callback, whichever ends last; it clears the search
     * state but keeps the cooldown.
     */
    private void performTeleport(Player player, UUID uuid, Location safe) {
        player.teleport(safe);
        player.sendMessage(MessageConfig.get().msg("rtp.teleported",
                "x", safe.getBlockX(), "y", safe.getBlockY(), "z", safe.getBlockZ()));
        pendingLoc.remove(uuid);
        searchDone.remove(uuid);
    }

    /**
     * Each attempt loads one chunk asynchronously and starts the next attempt from its callback,
     * so a player has at most one chunk request at a time; attempts count from 0 up to maxTries.
     */
    private void tryNextCandidate(Player player, UUID uuid, World world, int attempt) {
        if (attempt >= maxTries) {
            searchDone.put(uuid, true);
            // While the warmup still runs, only the done flag is set and the timer reports the
            // failure.
            if (!warmupTasks.containsKey(uuid)) {
                // Warmup already fired with no location
                player.sendMessage(MessageConfig.get().msg("rtp.no-location"));
                cooldowns.remove(uuid);
                pendingLoc.remove(uuid);
                searchDone.remove(uuid);
            }
            return;
        }

        ThreadLocalRandom rng = ThreadLocalRandom.current();
        double angle = rng.nextDouble() * 2 * Math.PI;
        // Uniform over the inclusive range; with the defaults 500 and 5000 this is 500 +
        // nextInt(4501).
        int distance = minRadius + rng.nextInt(maxRadius - minRadius + 1);
        // Example: spawn at (0, 0), angle 0 and distance 500 give x=500, z=0; the int cast
        // truncates toward zero.
        final int x = (int) (world.getSpawnLocation().getX() + Math.cos(angle) * distance);
        final int z = (int) (world.getSpawnLocation().getZ() + Math.sin(angle) * distance);
        // The arithmetic shift is floor division by 16: x=500 is in chunk 31 and x=-1 in chunk -1.
        final int chunkX = x >> 4, chunkZ = z >> 4;
        // Only chunks that this search loaded itself are unloaded again.
        final boolean wasLoaded = world.isChunkLoaded(chunkX, chunkZ);

        world.getChunkAtAsync(chunkX, chunkZ).thenAccept(chunk -> {
            // Both entries are gone once the request was cancelled by movement, by leaving, by a
            // failed warmup or by a finished teleport.
            if (!pendingLoc.containsKey(uuid) && !searchDone.containsKey(uuid)) {
                // Request was cancelled; release chunk
                if (!wasLoaded) chunk.unload(true);
                return;
            }
            Location safe = checkCandidate(world, x, z);
            // The chunk is unloaded with saving enabled, once the blocks have been read.
            if (!wasLoaded) chunk.unload(true);

            if (safe != null) {
                if (warmupTasks.containsKey(uuid)) {
                    // Store result; warmup timer will teleport when it fires
                    pendingLoc.put(uuid, safe);
                    searchDone.put(uuid, true);
                } else {
                    // Warmup already expired — teleport now
                    performTeleport(player, uuid, safe);
                }
            } else {
                tryNextCandidate(player, uuid, world, attempt + 1);
            }
        });
    }

    /**
     * Uses the highest block of the column as ground and needs two air blocks above it. Example:
     * ground at y=70 with air at 71 and 72 gives the spot (x+0.5, 71, z+0.5), the centre of the
     * block above the ground.
     */
    private Location checkCandidate(World world, int x, int z) {
        int y = world.getHighestBlockYAt(x, z);
        if (y < minY) return null;
        Material ground = world.getBlockAt(x, y, z).getType();
        if (UNSAFE.contains(ground)) return null;
        Material above1 = world.getBlockAt(x, y + 1, z).getType();
        Material above2 = world.getBlockAt(x, y + 2, z).getType();
        if (above1.isAir() && above2.isAir()) {
            return new Location(world, x + 0.5, y + 1, z + 0.5);
        }
        return null;
    }

}
