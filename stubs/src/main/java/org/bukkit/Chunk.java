// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean unload(boolean save) { return world.unloadChunk(x, z, save); }
}
