/* Stand-in for the parent plugin's ConfigManager: reads and writes its config.yml. */
package cz.bellera.SeasonsFree.Managers;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

	private final JavaPlugin plugin;

	public ConfigManager(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/** The value at the path as a string (numbers too), or null. */
	public Object getObject(String path) {
		Object value = plugin.getConfig().get(path);
		return value == null ? null : String.valueOf(value);
	}

	/** Sets the value and saves the file. */
	public void setObject(String path, Object value) {
		plugin.getConfig().set(path, value);
		plugin.getConfig().save();
	}
}
