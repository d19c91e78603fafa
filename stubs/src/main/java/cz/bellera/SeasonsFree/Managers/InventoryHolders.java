/* Stand-in for the parent plugin's InventoryHolders: the holder of the calendar inventory. */
package cz.bellera.SeasonsFree.Managers;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class InventoryHolders implements InventoryHolder {

	Inventory inventory;

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
