/* Stand-in for the Bukkit API's Player: a command sender in a world who sees titles and inventories. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender {

	World getWorld();

	UUID getUniqueId();

	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

	void sendActionBar(String text);

	void openInventory(Inventory inventory);
}
