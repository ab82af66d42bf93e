package me.lukas9627.testPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin on the stand-in server, loaded through plugin.yml as a server loads it. */
abstract class PluginTestBase {

    @TempDir Path root;
    Server server;
    Main plugin;
    Player player;

    @BeforeEach
    void startServer() { start(); }

    @AfterEach
    void stopServer() { if (server != null) server.shutdown(); }

    void start() {
        server = new Server(root.toFile());
        plugin = (Main) server.loadPlugin(getClass().getClassLoader());
        server.enablePlugins();
        player = server.join("Steve");
    }

    /** Stops the server, writes the given data files into the plugin folder, and starts again. */
    void restartWith(String... nameThenYaml) throws IOException {
        server.shutdown();
        for (int i = 0; i < nameThenYaml.length; i += 2)
            Files.writeString(dataFile(nameThenYaml[i]).toPath(), nameThenYaml[i + 1], StandardCharsets.UTF_8);
        start();
    }

    /** Skill XP for Steve, as skills.yml stores it. */
    void restartWithSkills(String yamlLines) throws IOException {
        restartWith("skills.yml", "skills:\n  " + player.getUniqueId() + ":\n" + yamlLines.indent(4));
    }

    File dataFile(String name) { return new File(root.toFile(), "plugins/AdvancedSurvival/" + name); }

    void run(String line) { server.dispatchCommand(player, line); }

    String last() {
        List<String> m = player.getMessages();
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    static String plain(String s) { return s == null ? null : s.replaceAll("§.", ""); }

    String title() { return plain(player.getOpenInventory().getTitle()); }

    /** Runs a book command and takes the book out of the player's inventory. */
    ItemStack book(String command) {
        run(command);
        for (int i = 0; i < 36; i++) {
            ItemStack it = player.getInventory().getItem(i);
            if (it != null && it.getType() == Material.ENCHANTED_BOOK) {
                player.getInventory().setItem(i, null);
                return it;
            }
        }
        throw new AssertionError("no book from " + command);
    }

    /** A tool with the books of the given commands applied in an anvil, one after another, a level each. */
    ItemStack enchanted(Material tool, String... commands) {
        ItemStack item = new ItemStack(tool);
        player.setLevel(commands.length);
        for (String c : commands) item = player.prepareAnvil(item, book(c));
        player.closeInventory();
        return item;
    }

    /** Amount of dropped items of a material lying in the world. */
    int dropped(Material type) {
        return player.getWorld().getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> ((Item) e).getItemStack()).filter(i -> i.getType() == type)
                .mapToInt(ItemStack::getAmount).sum();
    }

    int count(Material type) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack it = player.getInventory().getItem(i);
            if (it != null && it.getType() == type) n += it.getAmount();
        }
        return n;
    }
}
