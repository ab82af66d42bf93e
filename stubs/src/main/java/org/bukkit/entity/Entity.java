// Stand-in for the Paper API (org.bukkit.entity): only what the plugin calls. Not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private final UUID uniqueId;
    Location location;
    private boolean dead;

    Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public EntityType getType() { return type; }

    public UUID getUniqueId() { return uniqueId; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public Server getServer() { return Bukkit.getServer(); }

    /**
     * Always succeeds here and fires no event; Bukkit's teleport can be cancelled and then returns
     * false.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void remove() { dead = true; }

    public boolean isDead() { return dead; }
}
