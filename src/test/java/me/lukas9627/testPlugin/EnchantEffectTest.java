/*
 * Places blocks in the test world, gives the player tools built by applying books in an anvil, and
 * checks what each book does: vein and tree breaking, smelted drops, spawner drops, replanting,
 * farmland protection and three potion effects. Results are read from dropped item entities in the
 * world, tool damage, the newest action bar, and, for skill XP, skills.yml as written when the
 * player quits.
 */
package me.lukas9627.testPlugin;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** What the enchanted tools and armour do. */
class EnchantEffectTest extends PluginTestBase {

    Block at(int x, int y, int z) { return player.getWorld().getBlockAt(x, y, z); }

    Block set(Material type, int x, int y, int z) {
        Block b = at(x, y, z);
        b.setType(type);
        return b;
    }

    void hold(Material tool, String... books) { player.getInventory().setItemInMainHand(enchanted(tool, books)); }

    /**
     * Damage counts used durability, so each block that the tool breaks adds one.
     */
    int damage() { return ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage(); }

    /**
     * Reads only the newest action bar, since cooldown messages pile up in the list.
     */
    String lastBar() { List<String> b = player.getActionBars(); return plain(b.get(b.size() - 1)); }

    /**
     * Quitting writes skills.yml, and the value sits under the player's UUID and the skill name.
     */
    int xpAfterQuit(String skill) {
        server.quit(player);
        return YamlConfiguration.loadConfiguration(dataFile("skills.yml")).getInt("skills." + player.getUniqueId() + "." + skill);
    }

    /**
     * Puts the soil at y 64 and the crop above it at y 65, then sets its growth stage through the
     * Ageable block data.
     */
    Block crop(Material type, int age, Material soil, int x) {
        set(soil, x, 64, 0);
        Block b = set(type, x, 65, 0);
        Ageable a = (Ageable) b.getBlockData();
        a.setAge(age);
        b.setBlockData(a);
        return b;
    }

    @Test
    void oreMinerBreaksFaceConnectedVeinWithDurabilityXpAndCooldown() throws Exception {
        hold(IRON_PICKAXE, "/oreminer");
        // OreMiner only acts while the player sneaks, as oreMinerNeedsSneaking shows.
        player.setSneaking(true);
        set(IRON_ORE, 0, 50, 0);
        set(DEEPSLATE_IRON_ORE, 0, 51, 0);
        set(IRON_ORE, 1, 51, 0);
        // This ore touches the vein only at an edge, not a face, so it must stay; the gold ore
        // stands apart as the target of a break during the cooldown.
        Block diagonal = set(IRON_ORE, 1, 50, 1);
        Block other = set(GOLD_ORE, 5, 50, 0);
        player.breakBlock(at(0, 50, 0));
        // The ore above the start and the ore beside that one are reached face to face, so they
        // go, while the diagonal ore stays.
        assertEquals(List.of(AIR, AIR, IRON_ORE), List.of(at(0, 51, 0).getType(), at(1, 51, 0).getType(), diagonal.getType()));
        assertEquals(List.of(2, 1), List.of(dropped(IRON_ORE), dropped(DEEPSLATE_IRON_ORE)));
        // Three blocks broken cost three durability.
        assertEquals(3, damage());
        server.tick(1);
        // The cooldown message comes one tick after the break and starts at 5 seconds.
        assertEquals("Cooldown: 5 second(s)", lastBar());
        // During the cooldown even a plain break is refused, and the gold ore stays where it is.
        assertFalse(player.breakBlock(other));
        assertEquals(GOLD_ORE, other.getType());
        assertTrue(lastBar().startsWith("Cooldown: "), lastBar());
        // Waits five real seconds before ticking on, so the cooldown has run out when the next
        // action bar is sent.
        Thread.sleep(5000);
        server.tick(100);
        assertEquals("Cooldown: 0 second(s)", lastBar());
        player.breakBlock(other);
        assertEquals(1, dropped(GOLD_ORE));
        // Three vein ores and the gold ore make four Mining XP.
        assertEquals(4, xpAfterQuit("mining"));
    }

    @Test
    void oreMinerBreaksAPickaxeThatTheVeinWearsOut() {
        hold(WOODEN_PICKAXE, "/oreminer");
        ItemStack pickaxe = player.getInventory().getItemInMainHand();
        Damageable worn = (Damageable) pickaxe.getItemMeta();
        worn.setDamage(57);
        pickaxe.setItemMeta(worn);
        player.setSneaking(true);
        for (int y = 50; y < 53; y++) set(COAL_ORE, 0, y, 0);
        player.breakBlock(at(0, 50, 0));
        assertEquals(3, dropped(COAL_ORE));
        assertEquals(AIR, player.getInventory().getItemInMainHand().getType());
    }

    @Test
    void oreMinerNeedsSneaking() {
        hold(IRON_PICKAXE, "/oreminer");
        set(COAL_ORE, 0, 50, 0);
        Block next = set(COAL_ORE, 0, 51, 0);
        player.breakBlock(at(0, 50, 0));
        assertEquals(COAL_ORE, next.getType());
        // Without sneaking only the broken block goes, and no cooldown action bar is sent.
        assertTrue(player.getActionBars().isEmpty());
    }

    @Test
    void oreMinerWithAutoSmeltDropsSmeltedItems() {
        hold(IRON_PICKAXE, "/oreminer", "/autosmelt");
        player.setSneaking(true);
        set(IRON_ORE, 0, 50, 0);
        set(DEEPSLATE_IRON_ORE, 0, 51, 0);
        player.breakBlock(at(0, 50, 0));
        // Both iron ores, the deepslate one included, drop as ingots and no raw ore is left.
        assertEquals(List.of(2, 0, 0), List.of(dropped(IRON_INGOT), dropped(IRON_ORE), dropped(DEEPSLATE_IRON_ORE)));
    }

    @Test
    void autoSmeltSmeltsSingleOreButNotWithSilkTouchOrCoal() {
        hold(IRON_PICKAXE, "/autosmelt");
        player.breakBlock(set(IRON_ORE, 0, 50, 0));
        player.breakBlock(set(COAL_ORE, 1, 50, 0));
        // Iron ore is smelted to an ingot, but coal ore drops as ore.
        assertEquals(List.of(1, 0, 1), List.of(dropped(IRON_INGOT), dropped(IRON_ORE), dropped(COAL_ORE)));
        // With Silk Touch added, AutoSmelt leaves the iron ore as ore.
        player.getInventory().getItemInMainHand().addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
        player.breakBlock(set(IRON_ORE, 2, 50, 0));
        assertEquals(List.of(1, 1), List.of(dropped(IRON_INGOT), dropped(IRON_ORE)));
    }

    @Test
    void treeCapitatorFellsConnectedLogsWhenSneaking() {
        hold(IRON_AXE, "/treecapitator");
        // Two separate trees: four logs at x 3 and 4, where the top log at x 4 touches the column
        // at x 3, and a two-log column at x 6.
        for (int[] p : new int[][]{{3, 65}, {3, 66}, {3, 67}, {4, 67}, {6, 65}, {6, 66}}) set(OAK_LOG, p[0], p[1], 0);
        player.breakBlock(at(6, 65, 0));
        // Without sneaking only the broken log falls and the axe wears by one.
        assertEquals(OAK_LOG, at(6, 66, 0).getType());
        assertEquals(1, damage());
        player.setSneaking(true);
        player.breakBlock(at(3, 65, 0));
        assertEquals(List.of(AIR, AIR, OAK_LOG), List.of(at(3, 67, 0).getType(), at(4, 67, 0).getType(), at(6, 66, 0).getType()));
        // The first log plus the four of the tree make five drops; the tree adds four damage to
        // the one already taken.
        assertEquals(5, dropped(OAK_LOG));
        assertEquals(1 + 4, damage());
        // One Logging XP per log broken, five in all.
        assertEquals(5, xpAfterQuit("logging"));
    }

    @Test
    void spawnerBreakerDropsTheSpawner() {
        player.getInventory().setItemInMainHand(new ItemStack(IRON_PICKAXE));
        player.breakBlock(set(SPAWNER, 2, 65, 0));
        // A pickaxe without the book breaks the spawner but drops nothing.
        assertEquals(0, dropped(SPAWNER));
        hold(IRON_PICKAXE, "/spawnerbreaker");
        player.breakBlock(set(SPAWNER, 2, 65, 0));
        assertEquals(1, dropped(SPAWNER));
    }

    @Test
    void replantingReplantsRipeCropsAtAgeZeroWithTheTaggedHoe() {
        hold(IRON_HOE, "/replanting");
        // Wheat is ripe at age 7 and nether wart at age 3, so both are replanted; wheat at age 6
        // is not ripe and stays broken.
        Block wheat = crop(WHEAT, 7, FARMLAND, 1), wart = crop(NETHER_WART, 3, SOUL_SAND, 2), unripe = crop(WHEAT, 6, FARMLAND, 3);
        for (Block b : List.of(wheat, wart, unripe)) player.breakBlock(b);
        // The replant comes a tick later, so right after the break the block is air.
        assertEquals(AIR, wheat.getType());
        server.tick(1);
        assertEquals(List.of(WHEAT, NETHER_WART, AIR), List.of(wheat.getType(), wart.getType(), unripe.getType()));
        assertEquals(List.of(0, 0), List.of(((Ageable) wheat.getBlockData()).getAge(), ((Ageable) wart.getBlockData()).getAge()));
        // A hoe without the book leaves the broken ripe wheat as air.
        player.getInventory().setItemInMainHand(new ItemStack(IRON_HOE));
        player.breakBlock(crop(WHEAT, 7, FARMLAND, 4));
        server.tick(1);
        assertEquals(AIR, at(4, 65, 0).getType());
    }

    @Test
    void soilProtectorKeepsFarmland() {
        Block farmland = set(FARMLAND, 0, 64, 0);
        player.getInventory().setBoots(enchanted(IRON_BOOTS, "/soilprotector"));
        // A physical interaction is a trample: with the boots the farmland stays, without them it
        // turns to dirt.
        player.interact(Action.PHYSICAL, farmland);
        assertEquals(FARMLAND, farmland.getType());
        player.getInventory().setBoots(null);
        player.interact(Action.PHYSICAL, farmland);
        assertEquals(DIRT, farmland.getType());
    }

    @Test
    void swiftSwimGivesDolphinsGraceWhileSwimming() {
        player.getInventory().setBoots(enchanted(IRON_BOOTS, "/swiftswim"));
        for (int x = 0; x < 3; x++) set(WATER, x, 65, 0);
        // Moving through water while not swimming gives no effect; only the swimming state counts.
        player.moveTo(new Location(player.getWorld(), 1.5, 65, 0.5));
        assertFalse(player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE));
        player.setSwimming(true);
        player.moveTo(new Location(player.getWorld(), 2.5, 65, 0.5));
        assertTrue(player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE));
    }

    @Test
    void nightVisionIsRenewedWhileTheHelmetIsWorn() {
        player.getInventory().setHelmet(enchanted(IRON_HELMET, "/nightvision"));
        server.tick(1);
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        // After 600 more ticks the effect is still there, so it is renewed while the helmet is
        // worn; 401 ticks after taking it off it has run out.
        server.tick(600);
        assertTrue(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        player.getInventory().setHelmet(null);
        server.tick(401);
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
    }

    @Test
    void aquaBreatherGivesWaterBreathingOnlyUnderWater() {
        player.getInventory().setHelmet(enchanted(IRON_HELMET, "/aquabreather"));
        // On dry ground no water breathing comes even after a second; once water fills the two
        // blocks of the spawn column at y 65 and 66, it comes within 20 ticks.
        server.tick(21);
        assertFalse(player.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        set(WATER, 0, 65, 0);
        set(WATER, 0, 66, 0);
        server.tick(20);
        assertTrue(player.hasPotionEffect(PotionEffectType.WATER_BREATHING));
    }
}
