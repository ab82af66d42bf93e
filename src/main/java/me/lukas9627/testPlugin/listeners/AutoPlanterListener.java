/*
 * Replants crops that players break when they are fully grown. Breaking a supported crop at its
 * maximum age schedules a task one tick later. That task puts an age-0 crop of the same type back,
 * provided the spot is still air and the block below is the right soil.
 */
package me.lukas9627.testPlugin.listeners;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoPlanterListener implements Listener {
    private final JavaPlugin plugin;
    private static final Set<Material> SUPPORTED_CROPS = Set.of(
            Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS, Material.NETHER_WART
    );

    public AutoPlanterListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Material mat = block.getType();

        if (!SUPPORTED_CROPS.contains(mat)) return;

        if (!(block.getBlockData() instanceof Ageable ageable)) return;
        // Crops broken before they are fully grown are not replanted, so the spot stays empty.
        if (ageable.getAge() != ageable.getMaximumAge()) return;

        // Replant one tick later, once the broken block has turned to air
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Skips the replant if anything now occupies the spot, for example because the break
            // was cancelled.
            if (block.getType() != Material.AIR) return;
            Block below = block.getRelative(0, -1, 0);
            if (!canPlantOn(mat, below.getType())) return;
            block.setType(mat);
            if (block.getBlockData() instanceof Ageable newAgeable) {
                newAgeable.setAge(0);
                block.setBlockData(newAgeable);
            }
        }, 1L);
    }

    /**
     * Wheat, carrots, potatoes and beetroots need farmland; nether wart needs soul sand.
     */
    private boolean canPlantOn(Material crop, Material soil) {
        return switch (crop) {
            case WHEAT, CARROTS, POTATOES, BEETROOTS -> soil == Material.FARMLAND;
            case NETHER_WART -> soil == Material.SOUL_SAND;
            default -> false;
        };
    }
}
