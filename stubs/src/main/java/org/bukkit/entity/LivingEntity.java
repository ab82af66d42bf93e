// Stand-in for the Paper API (org.bukkit.entity): only what the plugin calls. Not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// Potion effects run out with the server's ticks (a negative duration never does).
public class LivingEntity extends Entity {
    private record Active(PotionEffect effect, int since) {}

    private final Map<PotionEffectType, Active> effects = new HashMap<>();
    private Player killer;

    public LivingEntity(EntityType type, Location location) { this(type, UUID.randomUUID(), location); }

    LivingEntity(EntityType type, UUID id, Location location) { super(type, id, location); }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }

    // As in the game, a stronger effect replaces a weaker one, and an equal one only lengthens it.
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect cur = getPotionEffect(effect.getType());
        if (cur == null || effect.getAmplifier() > cur.getAmplifier() || effect.getAmplifier() == cur.getAmplifier()
                && cur.getDuration() >= 0 && (effect.getDuration() < 0 || effect.getDuration() > cur.getDuration()))
            effects.put(effect.getType(), new Active(effect, Bukkit.getCurrentTick()));
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) { return getPotionEffect(type) != null; }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        Active a = effects.get(type);
        if (a == null || a.effect.getDuration() < 0) return a == null ? null : a.effect;
        int left = a.effect.getDuration() - (Bukkit.getCurrentTick() - a.since);
        if (left > 0) return a.effect.withDuration(left);
        effects.remove(type);
        return null;
    }
}
