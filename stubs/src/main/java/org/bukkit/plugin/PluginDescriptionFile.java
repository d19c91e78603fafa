/* Stand-in for the Bukkit API's PluginDescriptionFile: what a plugin.yml declares. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final URL url;
	private final Map<String, Object> yaml;
	private final Map<String, Command> commands = new LinkedHashMap<>();

	/** Reads the plugin.yml at url; the plugin's other resources lie beside it. */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(URL url) throws IOException {
		// Missing name, version or main go unchecked here, while Bukkit throws
		// InvalidDescriptionException for them.
		this.url = url;
		try (InputStream in = url.openStream()) {
			this.yaml = new Yaml().load(in);
		}
		Map<String, Object> declared = (Map<String, Object>) yaml.get("commands");
		if (declared != null)
			for (String name : declared.keySet())
				commands.put(name, new Command(name));
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	@SuppressWarnings("unchecked")
	public List<String> getDepend() {
		return (List<String>) yaml.getOrDefault("depend", new ArrayList<String>());
	}

	/**
	 * Bukkit maps each command name to its raw YAML properties, not to a Command.
	 */
	public Map<String, Command> getCommands() {
		return commands;
	}

	public URL getResource(String name) throws IOException {
		return new URL(url, name);
	}
}
