// Stand-in for the Paper API (org.bukkit.block): only what the plugin calls. Not the real server.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

// A position in a world; its state lives in the world. Equal by world and coordinates.
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getType(x, y, z); }

    public void setType(Material type) { world.setType(x, y, z, type); }

    public BlockData getBlockData() { return world.getBlockData(x, y, z); }

    public void setBlockData(BlockData data) { world.setBlockData(x, y, z, data); }

    public Block getRelative(BlockFace face) { return getRelative(face.dx, face.dy, face.dz); }

    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    public boolean breakNaturally() { return breakNaturally(null); }

    // No loot tables: a broken block drops one item of its own material, except a SPAWNER, which drops nothing
    // (as in the game). The tool does not change the drop.
    public boolean breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type.isAir()) return false;
        if (type != Material.SPAWNER) world.dropItemNaturally(new Location(world, x + 0.5, y + 0.5, z + 0.5), new ItemStack(type));
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "=" + getType() + "}"; }
}
