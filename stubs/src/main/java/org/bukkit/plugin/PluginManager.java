// Stand-in for the Paper API (org.bukkit.plugin): only what the plugin calls. Not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

// Handlers run in EventPriority order (registration order within one priority). As on a server, an exception
// from a handler or from onEnable/onDisable is logged and the rest carries on.
public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<Plugin> enabled = new LinkedHashSet<>();

    // Each @EventHandler method with one Event parameter, public (inherited or overriding) or declared in the class.
    public void registerEvents(Listener listener, Plugin plugin) {
        // There is no check that the plugin is enabled. Paper throws IllegalPluginAccessException
        // when a disabled plugin registers a listener; here the handlers are kept and run only
        // once the plugin is enabled.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            int at = 0;
            while (at < handlers.size() && handlers.get(at).info.priority().compareTo(info.priority()) <= 0) at++;
            handlers.add(at, new Handler(plugin, listener, m, info));
        }
    }

    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !enabled.contains(h.plugin)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
                (e instanceof InvocationTargetException i ? i.getCause() : e).printStackTrace();
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (!enabled.add(plugin)) return;
        try {
            ((JavaPlugin) plugin).onEnable();
        } catch (Throwable t) {
            System.err.println("Error occurred while enabling " + plugin.getName());
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!enabled.contains(plugin)) return;
        try {
            ((JavaPlugin) plugin).onDisable();
        } catch (Throwable t) {
            System.err.println("Error occurred while disabling " + plugin.getName());
            t.printStackTrace();
        }
        enabled.remove(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }
}
