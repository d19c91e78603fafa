/*
 * Stand-in for the Minecraft server (the host), which is not rebuilt here: it loads every plugin on
 * the class path, runs their commands, events and scheduled tasks, keeps three worlds whose time
 * goes up each tick, and lets players join, run commands and click inventory slots. Its main reads
 * one verb a line from standard input; its package names the server version that plugins read.
 */
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import stub.UpdateApi;

public class CraftServer {

	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** Each plugin keeps its data in pluginsFolder/its name. */
	public CraftServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		for (String name : new String[] { "world", "world_nether", "world_the_end" })
			worlds.put(name, new World(name));
		Bukkit.setServer(this);
	}

	public void load() throws Exception {
		pluginManager.loadPlugins(pluginsFolder);
	}

	public void enable() {
		for (JavaPlugin plugin : pluginManager.getPlugins())
			plugin.onEnable();
	}

	/** Disables the plugins in the reverse order and drops their tasks. */
	public void stop() {
		List<JavaPlugin> plugins = pluginManager.getPlugins();
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
			scheduler.cancelTasks(plugin);
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			worlds.values().forEach(World::tick);
		}
	}

	public CraftPlayer join(String name, String world, boolean op, String... permissions) {
		CraftPlayer player = new CraftPlayer(name, worlds.get(world), op, Arrays.asList(permissions));
		players.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** Runs a command line, with or without its slash, as the sender. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Command command = plugin.getCommand(words[0]);
			if (command != null && command.getExecutor() != null) {
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	/** The player clicks a slot of the inventory open for him; true when a handler cancelled the click. */
	public boolean click(CraftPlayer player, int slot) {
		Inventory inventory = player.getOpenInventory();
		return pluginManager.callEvent(new InventoryClickEvent(player, inventory, inventory.getItem(slot))).isCancelled();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}

	public CraftPlayer getPlayer(String name) {
		return players.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Starts the update API stand-in and the server, then reads one verb a line until stop. */
	public static void main(String[] args) throws Exception {
		System.setProperty("SeasonsFreeDTM.update-api", UpdateApi.start(UpdateApi.class.getResource("/versions.properties")));
		CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "plugins"));
		server.load();
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" +");
			try {
				switch (words[0]) {
				case "join":
					List<String> rest = Arrays.asList(words).subList(3, words.length);
					server.join(words[1], words[2], rest.contains("op"), rest.toArray(new String[0]));
					break;
				case "cmd":
					server.dispatchCommand(server.getPlayer(words[1]), line.trim().split(" +", 3)[2]);
					break;
				case "console":
					server.dispatchCommand(server.console, line.trim().split(" +", 2)[1]);
					break;
				case "click":
					boolean cancelled = server.click(server.getPlayer(words[1]), Integer.parseInt(words[2]));
					System.out.println("[" + words[1] + "] click on slot " + words[2] + (cancelled ? " cancelled" : " allowed"));
					break;
				case "time":
					server.getWorld(words[1]).setTime(Long.parseLong(words[2]));
					break;
				case "tick":
					server.tick(Integer.parseInt(words[1]));
					break;
				case "":
					break;
				default:
					System.out.println("Verbs: join NAME WORLD [op] [PERMISSION...] | cmd NAME COMMAND | click NAME SLOT"
							+ " | console COMMAND | time WORLD TICKS | tick N | stop");
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
			}
		}
		server.stop();
		System.exit(0);
	}
}
