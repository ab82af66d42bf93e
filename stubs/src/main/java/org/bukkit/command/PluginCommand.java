// Stand-in for the Paper API (org.bukkit.command): only what the plugin calls. Not the real server.
package org.bukkit.command;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// A command declared in plugin.yml. Exceptions from the executor propagate to the caller.
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;
    private String usage = "";

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public void setUsage(String usage) { this.usage = usage; }

    // A false result sends the usage from plugin.yml (with <command> replaced by the label), as a server does.
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && !usage.isEmpty()) for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    // The tab completer (or an executor that is one) answers; without one, or when it answers null,
    // the names of online players matching the last argument.
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter t = completer != null ? completer : executor instanceof TabCompleter e ? e : null;
        List<String> result = t == null ? null : t.onTabComplete(sender, this, alias, args);
        if (result != null) return result;
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(last)).toList();
    }
}
