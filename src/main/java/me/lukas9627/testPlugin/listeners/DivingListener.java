/*
 * Gives one DIVING skill XP per run to each online player who is underwater, using a repeating
 * scheduler task rather than event handlers.
 */
package me.lukas9627.testPlugin.listeners;

import me.lukas9627.testPlugin.Main;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DivingListener {
    private final SkillManager skillManager;
    private final Main plugin;

    public DivingListener(SkillManager skillManager, Main plugin) {
        this.skillManager = skillManager;
        this.plugin = plugin;
    }

    /**
     * Nothing happens until this is called. The timer starts after 20 ticks and repeats every 20
     * ticks, and each call starts another timer.
     */
    public void startTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (player.isUnderWater()) {
                        skillManager.addXP(player, SkillType.DIVING, 1);
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }
}
