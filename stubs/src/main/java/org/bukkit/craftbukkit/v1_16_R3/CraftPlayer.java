/* Stand-in for the server's player: a command sender in a world; prints what reaches the player. */
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer implements Player {

	private final String name;
	private final World world;
	private final boolean op;
	private final Collection<String> permissions;
	private Inventory openInventory;
	private String actionBar;

	public CraftPlayer(String name, World world, boolean op, Collection<String> permissions) {
		this.name = name;
		this.world = world;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void sendMessage(String message) {
		show("chat", message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		show("title", subtitle.isEmpty() ? title : title + " / " + subtitle);
	}

	/** A client shows an action bar text until another replaces it, so only a change is printed. */
	public void sendActionBar(String text) {
		if (!text.equals(actionBar))
			show("action bar", text);
		actionBar = text;
	}

	/** Prints the inventory's title and each filled slot: slot, material, name and lore. */
	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		show("inventory", inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null)
				System.out.println("  " + slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName()
						+ (item.getItemMeta().getLore() == null ? "" : " " + item.getItemMeta().getLore()));
		}
	}

	private void show(String what, String text) {
		System.out.println("[" + name + "] " + what + ": " + text);
	}
}
