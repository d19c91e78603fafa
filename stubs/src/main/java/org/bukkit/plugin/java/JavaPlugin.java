/* Stand-in for the Bukkit API's JavaPlugin: a plugin's description, data folder, commands and config. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	/** Set by the server just before it constructs a plugin's main class. */
	public static PluginDescriptionFile loading;
	public static File loadingFolder;

	private final PluginDescriptionFile description = loading;
	private final File dataFolder = loadingFolder;
	private FileConfiguration config;

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public CraftServer getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}

	public Command getCommand(String name) {
		return description.getCommands().get(name);
	}

	/** The config.yml in the data folder, saved there first from the plugin's own default. */
	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try {
				if (!file.exists()) {
					Files.createDirectories(dataFolder.toPath());
					try (InputStream in = description.getResource("config.yml").openStream()) {
						Files.copy(in, file.toPath());
					}
				}
				config = new FileConfiguration(file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}
