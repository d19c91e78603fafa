/*
 * Stand-in for the parent plugin SeasonsFree, which is not to be had here: its config manager,
 * console output, the listed worlds and the title and action bar senders that the module uses.
 */
package cz.bellera.SeasonsFree;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import cz.bellera.SeasonsFree.Managers.ConfigManager;

public class Core extends JavaPlugin {

	public static class Title {
		public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
			player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
		}
	}

	public static class ActionBar {
		public void sendActionBar(Player player, String text) {
			player.sendActionBar(text);
		}
	}

	private static ConfigManager configManager;

	/** The worlds that the modules serve, from Settings.Worlds. */
	public List<String> worldlist;

	public static ConfigManager getConfigManager() {
		return configManager;
	}

	/** Made on load, since the modules read the config manager when they are constructed. */
	@Override
	@SuppressWarnings("unchecked")
	public void onLoad() {
		configManager = new ConfigManager(this);
		worldlist = (List<String>) getConfig().get("Settings.Worlds");
	}

	public void Console(String message) {
		getServer().getConsoleSender().sendMessage(message);
	}

	public Title getTitle() {
		return new Title();
	}

	public ActionBar getActionBar() {
		return new ActionBar();
	}
}
