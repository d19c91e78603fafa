/*
 * Stand-in for the parent plugin's InventoryManager: opens a chest of the given items for a player,
 * with previous-month and next-month items in the bottom row, and records the player in users.
 */
package cz.bellera.SeasonsFree.Managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryManager {

	public static HashMap<UUID, InventoryManager> users = new HashMap<>();
	public static String previousmonth = "\u00a7ePrevious month";
	public static String nextmonth = "\u00a7eNext month";

	public InventoryManager(ArrayList<ItemStack> items, String title, Player player) {
		InventoryHolders holder = new InventoryHolders();
		Inventory inventory = holder.inventory = new Inventory(holder, 54, title);
		for (int slot = 0; slot < items.size(); slot++)
			inventory.setItem(slot, items.get(slot));
		inventory.setItem(45, named(previousmonth));
		inventory.setItem(53, named(nextmonth));
		users.put(player.getUniqueId(), this);
		player.openInventory(inventory);
	}

	private static ItemStack named(String name) {
		ItemStack item = new ItemStack(Material.ARROW, 1);
		item.getItemMeta().setDisplayName(name);
		return item;
	}
}
