/*
 * Grants Swimming skill XP when a player in water moves into a different block column, reading
 * both the on/off switch and the amount per move from the settings file.
 */
package me.lukas9627.testPlugin.skills;

import me.lukas9627.testPlugin.SettingsConfig;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class SwimmingListener implements Listener {

    private final SkillManager skillManager;

    public SwimmingListener(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // A missing setting counts as enabled.
        if (!SettingsConfig.get().getBool("skills.enabled.swimming", true)) return;
        Player player = event.getPlayer();
        if (!player.isInWater()) return;

        // Only count horizontal movement
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;

        // Clamped so that a configured zero or negative amount still grants 1 XP.
        int xp = Math.max(1, SettingsConfig.get().getInt("skills.xp-gain.swimming", 1));
        skillManager.addXP(player, SkillType.SWIMMING, xp);
    }
}
