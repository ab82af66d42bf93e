// Stand-in for the Paper API (org.bukkit.plugin.java): only what the plugin calls. Not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

// Created by Server#loadPlugin. The name comes from the plugin.yml beside the class; the data folder is
// plugins/<name>/ under the server's folder. Resources are read from the plugin's own class loader.
public abstract class JavaPlugin implements Plugin {
    private final ClassLoader loader = getClass().getClassLoader();
    private final Server server = Bukkit.getServer();
    private final String name;
    private final File dataFolder;
    private final Logger logger;

    protected JavaPlugin() {
        Map<?, ?> desc = Map.of();
        try (InputStream in = getResource("plugin.yml")) {
            if (in != null) desc = new Yaml().load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A missing plugin.yml or a missing name key falls back to the class's simple name,
        // whereas Paper refuses to load a plugin whose plugin.yml gives no name.
        name = String.valueOf(desc.containsKey("name") ? desc.get("name") : getClass().getSimpleName());
        dataFolder = new File(server.getPluginsFolder(), name);
        logger = Logger.getLogger(name);
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return name; }

    public File getDataFolder() { return dataFolder; }

    public Server getServer() { return server; }

    public Logger getLogger() { return logger; }

    // Null for a name that plugin.yml does not declare for this plugin.
    public PluginCommand getCommand(String name) {
        for (String label : List.of(name.toLowerCase(), this.name.toLowerCase() + ":" + name.toLowerCase())) {
            PluginCommand command = server.getPluginCommand(label);
            if (command != null && command.getPlugin() == this) return command;
        }
        return null;
    }

    public InputStream getResource(String filename) {
        try {
            URL url = loader instanceof URLClassLoader u ? u.findResource(filename) : loader.getResource(filename);
            if (url == null) return null;
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            return conn.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        String path = resourcePath.replace('\\', '/');
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            File out = new File(dataFolder, path);
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + path + ": " + e);
        }
    }
}
