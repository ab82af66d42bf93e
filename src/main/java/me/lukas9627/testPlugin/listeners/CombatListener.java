package me.lukas9627.testPlugin.listeners;

import java.util.Set;

import me.lukas9627.testPlugin.skills.SkillListener;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Awards combat XP when a player kills a hostile mob.
 */
public class CombatListener implements Listener {

    private final SkillManager skillManager;

    /**
     * Only these mob types count as hostile. Animals never give combat XP, and neither do the
     * ender dragon and the wither, which are not in the list.
     */
    private static final Set<EntityType> HOSTILE_MOBS = Set.of(
            EntityType.ZOMBIE,           EntityType.SKELETON,        EntityType.CREEPER,
            EntityType.SPIDER,           EntityType.CAVE_SPIDER,     EntityType.ENDERMAN,
            EntityType.WITCH,            EntityType.BLAZE,           EntityType.SLIME,
            EntityType.MAGMA_CUBE,       EntityType.PHANTOM,         EntityType.DROWNED,
            EntityType.HUSK,             EntityType.STRAY,           EntityType.WITHER_SKELETON,
            EntityType.PILLAGER,         EntityType.VINDICATOR,      EntityType.EVOKER,
            EntityType.RAVAGER,          EntityType.GUARDIAN,        EntityType.ELDER_GUARDIAN,
            EntityType.PIGLIN,           EntityType.PIGLIN_BRUTE,    EntityType.HOGLIN,
            EntityType.ZOGLIN,           EntityType.ZOMBIFIED_PIGLIN, EntityType.ZOMBIE_VILLAGER,
            EntityType.SILVERFISH,       EntityType.ENDERMITE,       EntityType.SHULKER,
            EntityType.VEX,              EntityType.GHAST,           EntityType.WARDEN,
            EntityType.BREEZE,           EntityType.BOGGED
    );

    public CombatListener(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Only kills with a player as killer count; other deaths return at once.
        if (!(event.getEntity().getKiller() instanceof Player player)) return;
        if (!HOSTILE_MOBS.contains(event.getEntity().getType())) return;
        // Read on every kill, so changing the setting takes effect without a restart.
        if (!SkillListener.isSkillEnabled("combat")) return;
        skillManager.addXP(player, SkillType.COMBAT, SkillListener.getXpGain("combat"));
    }
}
