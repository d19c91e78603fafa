/*
 * Implements Bukkit's InventoryHolder without holding an inventory of its own; getInventory always
 * returns null.
 */
package cz.bellera.SeasonsFreeDTM;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class InventoryHolders implements InventoryHolder {

    @Override
    public Inventory getInventory() {
        return null;
    }
}
