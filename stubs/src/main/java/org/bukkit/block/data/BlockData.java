// Stand-in for the Paper API (org.bukkit.block.data): only what the plugin calls. Not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

// A copy of a block's state; Block#setBlockData stores it.
public class BlockData {
    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
}
