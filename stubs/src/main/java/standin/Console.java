// Stand-in for a Paper server's console: only what the plugin's start needs. Not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

// java -jar paper-standin-1.0.jar [playerName], run from a folder holding plugins/. Loads and enables every jar in
// plugins/, joins one player and runs 20 ticks a second on the main thread. Each stdin line starting with / is that
// player's command (run between ticks); the bare line "stop", or the end of input, disables the plugins and exits.
// Prints what the console and the player are sent (§ colour codes stripped) and each inventory that opens.
public final class Console {
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final Server server;
    private Player player;
    private int consoleSeen, chatSeen, barSeen;
    private InventoryView lastView;

    private Console(Server server) { this.server = server; }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        Server server = new Server(new File("."));
        Console console = new Console(server);
        server.loadPlugins(server.getPluginsFolder());
        server.enablePlugins();
        console.player = server.join(args.length > 0 ? args[0] : "Steve");
        console.flush();
        console.out.println("Joined as " + console.player.getName() + " (" + console.player.getUniqueId()
                + "). Type /<command> to run a command as " + console.player.getName() + ", or stop to quit.");
        console.run(readStdin());
        server.shutdown();
        console.flush();
        console.out.println("Stopped.");
        System.exit(0);
    }

    private static BlockingQueue<String> readStdin() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        }, "stdin-reader");
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    private void run(BlockingQueue<String> lines) throws InterruptedException {
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) return;
                if (line.startsWith("/")) {
                    try {
                        // A line starting with / runs as the joined player, whereas a Paper
                        // console runs what is typed as the console sender, without needing a
                        // slash.
                        server.dispatchCommand(player, line);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        player.sendMessage("An internal error occurred while attempting to perform this command");
                    }
                } else if (!line.isBlank()) {
                    out.println("Commands start with / (for example /home); type stop to quit.");
                }
                flush();
            }
            server.tick();
            flush();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            else if (wait < -1_000_000_000L) next = System.nanoTime();
        }
    }

    private void flush() {
        List<String> log = server.getConsoleLog();
        while (consoleSeen < log.size()) out.println("[console] " + strip(log.get(consoleSeen++)));
        if (player == null) return;
        while (chatSeen < player.getMessages().size()) out.println(strip(player.getMessages().get(chatSeen++)));
        while (barSeen < player.getActionBars().size()) out.println("[action bar] " + strip(player.getActionBars().get(barSeen++)));
        InventoryView view = player.getOpenInventory();
        if (view == lastView) return;
        lastView = view;
        if (view.getTopInventory().getHolder() == player && "Crafting".equals(view.getTitle())) return;
        out.println("[inventory] " + strip(view.getTitle()));
        Inventory top = view.getTopInventory();
        String prev = null;
        int from = 0;
        // Runs of equal slots are printed once, as "from-to: ...".
        for (int i = 0; i <= top.getSize(); i++) {
            String d = i < top.getSize() ? describe(top.getItem(i)) : null;
            if (Objects.equals(d, prev)) continue;
            if (prev != null) out.println("  " + (i - 1 == from ? "" + from : from + "-" + (i - 1)) + ": " + prev);
            prev = d;
            from = i;
        }
    }

    private static String describe(ItemStack item) {
        if (item == null || item.getType().isAir()) return null;
        boolean named = item.hasItemMeta() && item.getItemMeta().hasDisplayName();
        return item.getType() + " x " + item.getAmount() + (named ? " \"" + strip(item.getItemMeta().getDisplayName()) + "\"" : "");
    }

    private static String strip(String s) { return s == null ? "" : s.replaceAll("§.", ""); }
}
