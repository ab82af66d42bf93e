/*
 * Drives the plugin through the mock server and player to check the skill overview and detail
 * menus, XP from each source, level-up and max-level messages, reward books and skills.yml across
 * a restart. Each test seeds per-skill XP first. It then acts through the helpers: blocks set in a
 * row at y 65, z 3, mobs spawned and killed by the player, and chat captured per action, which
 * levelsUp turns into an exact check of the skills that reached level 1.
 */
package me.lukas9627.testPlugin;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The skill menus, skill XP, level-ups and rewards. */
class SkillTest extends PluginTestBase {

    String skills(String lines) { return "skills:\n  " + player.getUniqueId() + ":\n" + lines.indent(4); }

    ItemStack top(int slot) { return player.getOpenInventory().getTopInventory().getItem(slot); }

    String name(int slot) { return plain(top(slot).getItemMeta().getDisplayName()); }

    List<String> lore(int slot) { return top(slot).getItemMeta().getLore().stream().map(PluginTestBase::plain).toList(); }

    Location at(double x, double y) { return new Location(player.getWorld(), x, y, 0.5); }

    Block block(int x, Material type) {
        Block b = player.getWorld().getBlockAt(x, 65, 3);
        b.setType(type);
        return b;
    }

    /**
     * Wheat age 7 is fully grown; eachSourceGivesItsSkillXp breaks one at age 6 and one at age 7
     * to show that only the ripe crop levels farming.
     */
    Block wheat(int x, int age) {
        Block b = block(x, WHEAT);
        Ageable a = (Ageable) b.getBlockData();
        a.setAge(age);
        b.setBlockData(a);
        return b;
    }

    void kill(EntityType type) { player.kill(player.getWorld().spawnEntity(player.getLocation(), type)); }

    /**
     * Clearing first means the list holds only what this action sent, with colour codes already
     * stripped.
     */
    List<String> chat(Runnable action) {
        player.getMessages().clear();
        action.run();
        return player.getMessages().stream().map(PluginTestBase::plain).toList();
    }

    /** Runs the action and checks that exactly these skills reached level 1. */
    void levelsUp(Runnable action, String... skills) {
        List<String> ups = chat(action).stream().filter(m -> m.startsWith("Level up!")).toList();
        // Comparing the count catches an extra level-up in any skill; with no skills given, the
        // action must announce none at all.
        assertEquals(skills.length, ups.size(), ups.toString());
        for (String s : skills) assertTrue(ups.contains("Level up! " + s + " is now level 1"), s + " in " + ups);
    }

    @Test
    void overviewShowsElevenSkillsAndOpensTheirDetailViews() throws Exception {
        restartWithSkills("combat: 35\nender: 1000\ntravel: 7500\n");
        server.dispatchCommand(server.getConsoleSender(), "/skills");
        assertTrue(server.getConsoleLog().stream().anyMatch(m -> plain(m).equals("Only players can use this command!")));
        run("/skills");
        assertEquals("Skill Menu", title());
        // Ten skills show a level out of 10; slot 25 is left out because the maxed ender skill
        // shows [MAX] there instead.
        for (int s : new int[]{19, 20, 21, 22, 23, 24, 29, 30, 32, 33}) assertTrue(name(s).endsWith("/10)"), name(s));
        // 35 XP: 30 make level 1, 5 carry into level 2.
        assertEquals("⚔ Combat Skill (Lv. 1/10)", name(19));
        // Level 2 needs 60 more XP, so the 5 carried over read as 5/60.
        assertTrue(lore(19).containsAll(List.of("Level: 1/10", "Progress: 5/60 XP", "➜ 🌙 Night Vision")), lore(19).toString());
        assertEquals("✦ Ender Skill [MAX]", name(25));
        assertEquals(NETHER_STAR, top(25).getType());
        assertTrue(lore(25).contains("Reward pending..."));
        player.click(30, ClickType.LEFT);
        assertEquals("🧭 Travel", title());
        // In the detail view slot 19 is level 1 and slot 23 is level 5; 7500 travel XP reaches
        // level 5, marks level 6 as the current one and locks level 7.
        assertTrue(lore(19).contains("- Homes unlocked (/sethome, /home)"));
        assertTrue(lore(23).containsAll(List.of("- 3 homes", "- 3 waypoints", "- Waypoints unlocked (/addpoint, /goto)", "✔ Reached")));
        assertEquals("▶ Level 6", name(24));
        assertEquals("🔒 Level 7", name(25));
        assertNull(player.getItemOnCursor());
        player.click(45, ClickType.LEFT);
        assertEquals("Skill Menu", title());
        player.click(10, ClickType.LEFT);
        assertNull(player.getItemOnCursor());
        player.click(29, ClickType.LEFT);
        assertTrue(lore(23).contains("- 6 backpack pages"));
        player.click(49, ClickType.LEFT);
        assertEquals("Crafting", title());
    }

    @Test
    void eachSourceGivesItsSkillXp() throws Exception {
        // Each value is meant to be just short of level 1 for its skill, so one action crosses it;
        // combat 29 is one short of the 30 XP seen above.
        restartWithSkills("mining: 49\nlogging: 29\nsmelting: 19\nfarming: 39\nbackpack: 19\ncombat: 29\n"
                + "spawner: 99\nender: 9\nswimming: 199\ndiving: 99\ntravel: 499\n");
        levelsUp(() -> player.breakBlock(block(1, STONE)));
        levelsUp(() -> player.breakBlock(block(2, IRON_ORE)), "⛏ Mining Skill");
        levelsUp(() -> player.breakBlock(block(3, OAK_LOG)), "✦ Foraging Skill");
        player.getInventory().setItem(0, enchanted(IRON_PICKAXE, "/autosmelt"));
        // With the autosmelt pickaxe, ore levels smelting; the exact-count check also shows that
        // mining, already at level 1, announces no second level here.
        levelsUp(() -> player.breakBlock(block(4, IRON_ORE)), "⚗ Smelting Skill");
        levelsUp(() -> player.breakBlock(wheat(5, 6)));
        levelsUp(() -> player.breakBlock(wheat(6, 7)), "🌱 Farming Skill");
        levelsUp(() -> kill(EntityType.COW), "🎒 Backpack");
        levelsUp(() -> kill(EntityType.ZOMBIE), "⚔ Combat Skill", "☠ Spawner Hunter Skill");
        levelsUp(() -> kill(EntityType.ENDERMAN), "✦ Ender Skill");
        player.getWorld().getBlockAt(0, 65, 0).setType(WATER);
        player.getWorld().getBlockAt(1, 65, 0).setType(WATER);
        levelsUp(() -> player.moveTo(at(1.5, 65)), "🌊 Swimming");
        player.getWorld().getBlockAt(1, 66, 0).setType(WATER);
        levelsUp(() -> server.tick(20), "🫧 Diving Skill");
        player.teleport(at(5.5, 65));
        // A 0.4-block move levels nothing, while the next 0.6-block move to x 6.5 levels travel.
        levelsUp(() -> player.moveTo(at(5.9, 65)));
        levelsUp(() -> player.moveTo(at(6.5, 65)), "🧭 Travel");
    }

    /**
     * Combat 2339 reaches the maximum with one kill, so the maximum is at 2340 XP; farming 599
     * crosses a rewarded level at 600 with one ripe wheat.
     */
    @Test
    void rewardBooksComeOnceAndSkillsYmlKeepsXpAndRewards() throws Exception {
        restartWithSkills("combat: 2339\nfarming: 599\n");
        assertTrue(chat(() -> kill(EntityType.ZOMBIE)).containsAll(List.of(
                "⚔ Combat Skill reached the maximum level!", "Reward: 🌙 Night Vision")));
        kill(EntityType.ZOMBIE);
        assertTrue(chat(() -> player.breakBlock(wheat(1, 7))).contains("You received a Soil Protector book."));
        player.breakBlock(wheat(2, 7));
        List<String> books = IntStream.range(0, 36).mapToObj(player.getInventory()::getItem)
                .filter(i -> i != null && i.getType() == ENCHANTED_BOOK).map(i -> plain(i.getItemMeta().getDisplayName())).toList();
        assertEquals(List.of("🌙 Night Vision", "🌾 Soil Protector"), books);
        // Shutdown is when skills.yml is expected on disk; 2341 and 601 show that every kill and
        // harvest after the threshold still added one XP.
        server.shutdown();
        String yml = Files.readString(dataFile("skills.yml").toPath());
        assertTrue(yml.contains("combat: 2341") && yml.contains("farming: 601") && yml.contains("farming_lv5: true"), yml);
        start();
        run("/skills");
        assertTrue(lore(19).contains("✔ Reward received: 🌙 Night Vision"), lore(19).toString());
        // Farming's 601 XP reads 1/250, which is 1 past the level reached at 600.
        assertTrue(lore(20).contains("Progress: 1/250 XP"), lore(20).toString());
    }
}
