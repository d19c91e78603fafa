/*
 * Handles a chat command by sending non-players and players without access an error message, and
 * otherwise opening a calendar inventory for the sender built from the plugin's item list, titled
 * with the configured year.
 */
package cz.bellera.SeasonsFreeDTM.Commands;

import cz.bellera.SeasonsFree.Core;
import cz.bellera.SeasonsFree.Managers.ConfigManager;
import cz.bellera.SeasonsFree.Managers.InventoryManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CalendarCommand implements CommandExecutor  {

	/**
	 * Read once when the executor is built, so the SeasonsFree Core's config manager must already
	 * exist at that point.
	 */
	private final ConfigManager cm = Core.getConfigManager();

	public CalendarCommand() {
		
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String alias, String[] args) {
		
		if(!(cs instanceof Player)) {
			
			String message = "&cOnly players are able to execute this command.";

			cs.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			
		} else if(!cs.hasPermission("calendar.open") && !cs.isOp()) {
			
			String message = "&cYou don't have the required permission: calendar.open.";

			cs.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
		}else{

			// Called first so the items list passed below is whatever DoItems leaves there for
			// this call.
			cz.bellera.SeasonsFreeDTM.Core.getInstance().DoItems();
			
			new InventoryManager(cz.bellera.SeasonsFreeDTM.Core.getInstance().items, "Calendar of Year " + cm.getObject("Date.Year"), Bukkit.getPlayer(cs.getName()));
			
		}
		// Returning true in every branch keeps Bukkit from sending the command's usage text.
		return true;
		
	}
}
