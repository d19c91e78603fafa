/* Stand-in for the Bukkit API's Material: the materials the module and the parent stand-in use. */
package org.bukkit;

public enum Material {
	GLASS, GRASS, GRASS_BLOCK, SAND, DIRT, SNOW_BLOCK, ARROW
}
