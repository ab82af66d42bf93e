package me.lukas9627.testPlugin.travel;

import me.lukas9627.testPlugin.skills.SkillListener;
import me.lukas9627.testPlugin.skills.SkillManager;
import me.lukas9627.testPlugin.skills.SkillType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Awards travel XP for moving over land. Movement in water counts as swimming instead, which
 * SwimmingListener handles.
 */
public class TravelListener implements Listener {

    private final SkillManager skillManager;

    public TravelListener(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Read on every move event, so changing the setting takes effect without a restart.
        if (!SkillListener.isSkillEnabled("travel")) return;
        Player player = event.getPlayer();
        // The exact opposite of SwimmingListener's check, so one move never feeds both skills.
        if (player.isInWater()) return;

        // Only count horizontal movement
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;

        // XP is granted once per block boundary crossed on X or Z. Head turns and purely vertical
        // moves were already skipped above.
        skillManager.addXP(player, SkillType.TRAVEL, SkillListener.getXpGain("travel"));
    }
}
