/* Stand-in for the Bukkit API's PluginManager: loads the plugins, and registers and calls event handlers. */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	/**
	 * Constructs the main class of every plugin.yml on the class path, each after those it
	 * depends on, and calls its onLoad; its data folder is pluginsFolder/name.
	 */
	public void loadPlugins(File pluginsFolder) throws IOException, ReflectiveOperationException {
		List<PluginDescriptionFile> waiting = new ArrayList<>();
		for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml")))
			waiting.add(new PluginDescriptionFile(url));
		while (!waiting.isEmpty()) {
			PluginDescriptionFile next = waiting.stream()
					.filter(d -> plugins.keySet().containsAll(d.getDepend())).findFirst()
					.orElseThrow(() -> new IllegalStateException("Missing dependency of " + waiting.get(0).getName()));
			waiting.remove(next);
			JavaPlugin.loading = next;
			JavaPlugin.loadingFolder = new File(pluginsFolder, next.getName());
			JavaPlugin plugin = (JavaPlugin) Class.forName(next.getMain()).getConstructor().newInstance();
			plugins.put(next.getName(), plugin);
			plugin.onLoad();
		}
	}

	/** Takes every method of the listener marked @EventHandler that has one event parameter. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new Object[] { listener, method });
	}

	/** Calls each handler whose parameter takes this event, skipping ignoreCancelled ones once it is cancelled. */
	public <T extends Event> T callEvent(T event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (!method.getParameterTypes()[0].isInstance(event)
					|| (event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled()))
				continue;
			try {
				method.invoke(handler[0], event);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
			}
		}
		return event;
	}
}
