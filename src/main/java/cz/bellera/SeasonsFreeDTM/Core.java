/*
 * Keeps an in-game calendar date for the worlds listed by SeasonsFree and shows it to players. The
 * date lives as Date.Day, Date.Month and Date.Year in the SeasonsFree ConfigManager. onEnable
 * registers the listeners and the calendar command, then starts two repeating tasks. TimeDisplay
 * copies the main world's time into each listed world and shows a clock. RunDate advances the
 * stored date when the main world reaches time 18000 and sends titles about it. DoItems and the
 * click handler fill the shared items list with one item per day for the calendar inventory.
 * Several methods write the same month fields (daysInMonth, monthName, items, pagedMonth), so each
 * result depends on which of them ran last.
 */
package cz.bellera.SeasonsFreeDTM;

import cz.bellera.SeasonsFree.Managers.ConfigManager;
import cz.bellera.SeasonsFree.Managers.InventoryHolders;
import cz.bellera.SeasonsFree.Managers.InventoryManager;
import cz.bellera.SeasonsFreeDTM.Commands.CalendarCommand;
import cz.bellera.SeasonsFreeDTM.UpdateChecker.UpdateChecker;

import java.util.ArrayList;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Plugin entry point and also its own event listener, registered through registerListeners(this)
 * in onEnable.
 */
public class Core extends JavaPlugin implements Listener {

	/**
	 * Set in onEnable, so getInstance returns null until the plugin has been enabled.
	 */
	private static Core instance;

	public static Core getInstance() {
		return instance;
	}

	/**
	 * Bukkit's getCommand returns null for a name not declared in the plugin description, so every
	 * name passed here must be declared there.
	 */
	protected void Command(String cmd, CommandExecutor ce) {
		getCommand(cmd).setExecutor(ce);
	}

	/**
	 * The last segment of the server implementation's package name, for example "v1_16_R3" from a
	 * package ending in ".v1_16_R3".
	 */
	public static String whatNMSVersion() {
		String ver = Bukkit.getServer().getClass().getPackage().getName();
		return ver.substring(ver.lastIndexOf('.') + 1);
	}

	/**
	 * Maps that package segment to a release string, for example "v1_13_R2" to "1.13.1". Any
	 * segment not listed gives "unSupported", which the calendar code treats like the newer
	 * releases.
	 */
	public static String whatMCVersion() {
		String getresult;
		switch (whatNMSVersion()) {

		case "v1_8_R3":
			getresult = "1.8.8";
			break;
		case "v1_9_R1":
			getresult = "1.9.2";
			break;
		case "v1_9_R2":
			getresult = "1.9.4";
			break;
		case "v1_10_R1":
			getresult = "1.10";
			break;
		case "v1_11_R1":
			getresult = "1.11";
			break;
		case "v1_12_R1":
			getresult = "1.12";
			break;
		case "v1_13_R1":
			getresult = "1.13";
			break;
		case "v1_13_R2":
			getresult = "1.13.1";
			break;
		case "v1_14_R1":
			getresult = "1.14";
			break;
		case "v1_15_R1":
			getresult = "1.15";
			break;
		case "v1_16_R1":
			getresult = "1.16.1";
			break;
		case "v1_16_R2":
			getresult = "1.16.2";
			break;
		case "v1_16_R3":
			getresult = "1.16.4";
			break;
		case "v1_17_R1":
			getresult = "1.17";
			break;
		default:
			getresult = "unSupported";
			break;
		}
		return getresult;
	}

	/**
	 * Resolved when this plugin object is constructed, so SeasonsFree must already be loaded.
	 * Bukkit's getPlugin returns null for an unknown name, and onEnable would then fail on its
	 * first Console call.
	 */
	private final cz.bellera.SeasonsFree.Core seasonsFree = (cz.bellera.SeasonsFree.Core) Bukkit.getPluginManager().getPlugin("SeasonsFree");
	/**
	 * Every date, setting and translation read in this class goes through this one manager.
	 */
	private final ConfigManager configManager = cz.bellera.SeasonsFree.Core.getConfigManager();
	/**
	 * Computed at construction. A server newer than the mapped releases gives "unSupported", for
	 * which the calendar uses the GRASS_BLOCK material.
	 */
	protected String version = whatMCVersion();
	/**
	 * Day count for the month last resolved. Resolve, DoItems and onClick each write it for a
	 * different month.
	 */
	private int daysInMonth;
	/**
	 * Name of a month, used in item names and as a key under Translation.Months. Resolve sets it
	 * to the month after the stored one, while DoItems and onClick set it to the month they list.
	 */
	private String monthName;
	/**
	 * Re-read from Settings.Main-world on each task run, so a changed setting takes effect on the
	 * next run.
	 */
	private World mainworld;
	/**
	 * Day items for the calendar, rebuilt by DoItems and by each page click. Index i holds day i +
	 * 1.
	 */
	public ArrayList<ItemStack> items = new ArrayList<>();
	/**
	 * Month currently being paged. onClick reloads it on every click, so between clicks it only
	 * holds the last value.
	 */
	private int pagedMonth;
	/** The month each open calendar shows, by the InventoryManager that opened it. */
	private final WeakHashMap<InventoryManager, Integer> shown = new WeakHashMap<>();

	@Override
	public void onEnable() {
		String message = "    &a] &eSeasonsFree &a[ &eLoading Date & Time module...";
		this.seasonsFree.Console(ChatColor.translateAlternateColorCodes('&', message));
		// Returns right away when the setting is off. Otherwise the result arrives later through a
		// callback.
		checkForUpdates();
		// Registers this object only, so all of the event handlers below live in this class.
		registerListeners(this);
		instance = this;
		Command("calendar", new CalendarCommand());

		// The month shown in the calendar being paged, starting at the stored month. Date.Month
		// has to parse as an integer or enabling fails with NumberFormatException.
		this.pagedMonth = Integer.parseInt((String) this.configManager.getObject("Date.Month"));
		// Both repeating tasks are scheduled with SeasonsFree as owner and start with no delay.
		TimeDisplay();
		RunDate();
		super.onEnable();
	}

	private void checkForUpdates() {
		if (this.seasonsFree.getConfig().getBoolean("Settings.Update-checker")) {
			// The check hands the latest published version string to the lambda. Any
			// case-insensitive mismatch with this plugin's description version is reported as an
			// update, whether the published version is older or newer.
			final UpdateChecker updateChecker = new UpdateChecker(this, 84372);
			updateChecker.getVersion(latestVersion -> {
				if (getDescription().getVersion().equalsIgnoreCase(latestVersion)) {
					final String message = "    &a] &eSeasonsFree &a[ &eThere is not a new update available for the &aDate & Time &emodule.";
					this.seasonsFree.Console(ChatColor.translateAlternateColorCodes('&', message));
				} else {
					final String message = "    &a] &eSeasonsFree &a[ &eThere is a new update available for the &aDate & Time &emodule.";
					this.seasonsFree.Console(ChatColor.translateAlternateColorCodes('&', message));
				}
			});
		}
	}

	@Override
	public void onDisable() {
		// Plugin shutdown procedure
		String message = "    &a] &eSeasonsFree &a[ &eDisabling Date & Time module...";
		this.seasonsFree.Console(ChatColor.translateAlternateColorCodes('&', message));
		// Cancels only tasks owned by this plugin. The repeating tasks in this class are
		// registered with the SeasonsFree plugin as owner.
		getServer().getScheduler().cancelTasks(this);
		super.onDisable();
	}

	private void registerListeners(final Listener... listeners) {
		for (final Listener listener : listeners)
			Bukkit.getPluginManager().registerEvents(listener, this);
	}

	/**
	 * Shows the stored date as a title to a joining player, using the same Current-day template
	 * that RunDate fills.
	 */
	@EventHandler
	public void Join(final PlayerJoinEvent e) {
		// Only players whose world name appears in the SeasonsFree world list get the title.
		if (this.seasonsFree.worldlist.contains(e.getPlayer().getWorld().getName())) {
			// Each date value is parsed and printed again, which drops leading zeros. For example,
			// a stored "05" fills {0} as "5".
			final String s = ((String) this.configManager.getObject("Translation.Messages.Current-day"))
					.replace("{0}", String.valueOf(
							Integer.parseInt((String) this.configManager.getObject("Date.Day"))));
			final String s2 = s
					.replace("{1}",
							String.valueOf(Integer
									.parseInt((String) this.configManager.getObject("Date.Month"))))
					.replace("{2}",
							String.valueOf(
									Integer.parseInt((String) this.configManager.getObject("Date.Year"))));
			this.seasonsFree.getTitle().sendTitle(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', s2),
					"", 10, 70, 20);
		}
	}

	// Length of the current month and the name of the month that follows it
	private void Resolve() {
		// Throws NumberFormatException when Date.Month isn't an integer string. For 12, only
		// daysInMonth is set and monthName keeps its earlier value. RunDate sends the January
		// title through its own branch in that case.
		switch (Integer.parseInt((String) this.configManager.getObject("Date.Month"))) {
		case 1:
			this.daysInMonth = 31;
			this.monthName = "February";
			break;
		case 2:
			// Years divisible by 4 are leap years, except years of 100 and up that are divisible
			// by 100 but not by 400. Examples: 2024 → 29, 1900 → 28, 2000 → 29, 96 → 29.
			if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 4 == 0) {
				if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) >= 100)
					if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 100 != 0
							|| Integer.parseInt(
									(String) this.configManager.getObject("Date.Year")) % 400 == 0)
						this.daysInMonth = 29;
					else
						this.daysInMonth = 28;
				else
					this.daysInMonth = 29;
			} else {
				this.daysInMonth = 28;
			}
			this.monthName = "March";
			break;
		case 3:
			this.daysInMonth = 31;
			this.monthName = "April";
			break;
		case 4:
			this.daysInMonth = 30;
			this.monthName = "May";
			break;
		case 5:
			this.daysInMonth = 31;
			this.monthName = "June";
			break;
		case 6:
			this.daysInMonth = 30;
			this.monthName = "July";
			break;
		case 7:
			this.daysInMonth = 31;
			this.monthName = "August";
			break;
		case 8:
			this.daysInMonth = 31;
			this.monthName = "September";
			break;
		case 9:
			this.daysInMonth = 30;
			this.monthName = "October";
			break;
		case 10:
			this.daysInMonth = 31;
			this.monthName = "November";
			break;
		case 11:
			this.daysInMonth = 30;
			this.monthName = "December";
			break;
		case 12:
			this.daysInMonth = 31;
		}

	}

	public void TimeSync() {
		final BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Runs repeatedly with no delay. For every listed world, it sets the time to the main
		// world's current time. Bukkit's getWorld returns null for an unknown name.
		scheduler.scheduleSyncRepeatingTask(this.seasonsFree, () -> {
			for (final String w : this.seasonsFree.worldlist) {
				this.mainworld = Bukkit.getServer()
						.getWorld((String) this.configManager.getObject("Settings.Main-world"));
				Bukkit.getServer().getWorld(w)
						.setTime(Bukkit.getServer().getWorld(this.mainworld.getName()).getTime());
			}
		}, 0L, 0L);
	}

	@SuppressWarnings("deprecation")
	public void TimeDisplay() {
		final BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Each run first syncs every listed world to the main world, as TimeSync does, and then
		// shows the main world's clock to every online player.
		scheduler.scheduleSyncRepeatingTask(this.seasonsFree, () -> {
			for (final String w : this.seasonsFree.worldlist) {
				this.mainworld = Bukkit.getServer()
						.getWorld((String) this.configManager.getObject("Settings.Main-world"));
				Bukkit.getServer().getWorld(w)
						.setTime(Bukkit.getServer().getWorld(this.mainworld.getName()).getTime());
			}
			// Any Time-format other than "24H" or "12H" shows nothing, but the world sync above
			// still runs.
			if (this.configManager.getObject("Settings.Time-format").equals("24H")) {
				if (!Bukkit.getServer().getOnlinePlayers().isEmpty())
					for (final Player p : Bukkit.getOnlinePlayers()) {
						final long gameTime = Bukkit.getServer().getWorld(this.mainworld.getName()).getTime();
						// A thousand ticks count as one hour, and tick 0 is 06:00. Example: 13500
						// → 13 + 6 = 19 hours.
						long hours = gameTime / 1000L + 6L;
						// The leftover ticks of the hour are scaled to 60 minutes. Example: 13500
						// % 1000 = 500 → 500 * 60 / 1000 = 30, giving "19:30".
						long minutes = gameTime % 1000L * 60L / 1000L;
						// Seconds stay 0, so the {2} placeholder always shows "00".
						long seconds = 0L;
						// Ticks 18000 and later pass 24 hours. Example: 20000 → 26 → 2, shown as
						// "02".
						if (hours >= 24L)
							hours -= 24L;
						// Pads to two digits by prefixing "0" and keeping the last two characters.
						// Example: 7 → "07", and 19 → "019" → "19".
						String hh = "0" + hours;
						hh = hh.substring(hh.length() - 2, hh.length());
						String mm = "0" + minutes;
						mm = mm.substring(mm.length() - 2, mm.length());
						String ss = "0" + seconds;
						ss = ss.substring(ss.length() - 2, ss.length());

						// Display.Time.Format fills {0} with hours, {1} with minutes and {2} with
						// seconds. A location other than ActionBar, Chat or Title sends nothing.
						switch ((String) this.configManager.getObject("Display.Time.Location")) {
						case "ActionBar":
							final String sa = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String sa2 = sa.replace("{1}", mm);
							final String saFinal = sa2.replace("{2}", ss);
							this.seasonsFree.getActionBar().sendActionBar(p,
									ChatColor.translateAlternateColorCodes('&', saFinal));
							break;
						case "Chat":
							final String sch = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String sch2 = sch.replace("{1}", mm);
							final String schFinal = sch2.replace("{2}", ss);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', schFinal));
							break;
						case "Title":
							final String st = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String st2 = st.replace("{1}", mm);
							final String stFinal = st2.replace("{2}", ss);
							this.seasonsFree.getTitle().sendTitle(p,
									ChatColor.translateAlternateColorCodes('&', stFinal), "", 10, 70, 20);
							break;
						}
					}
			} else if (this.configManager.getObject("Settings.Time-format").equals("12H"))
				if (!Bukkit.getServer().getOnlinePlayers().isEmpty())
					for (final Player p : Bukkit.getOnlinePlayers()) {
						final long gameTime = Bukkit.getServer().getWorld(this.mainworld.getName()).getTime();
						long hours = gameTime / 1000L + 6L;
						long minutes = gameTime % 1000L * 60L / 1000L;
						long seconds = 0L;
						// Raw hours run from 6 to 29, so two subtractions of 12 can be needed.
						String ampm = "AM";
						// Example: 13500 gives 19 hours, which becomes 7 PM.
						if (hours >= 12L) {
							hours -= 12L;
							ampm = "PM";
						}
						// Only raw hours of 24 and up reach this step. Example: 20000 → 26 → 14 PM
						// → 2 AM.
						if (hours >= 12L) {
							hours -= 12L;
							ampm = "AM";
						}
						// Midnight and noon show as 12. Example: 18000 → 24 → 12 PM → 0 AM → 12
						// AM.
						if (hours == 0L)
							hours = 12L;
						String hh = "0" + hours;
						hh = hh.substring(hh.length() - 2, hh.length());
						String mm = "0" + minutes;
						mm = mm.substring(mm.length() - 2, mm.length());
						String ss = "0" + seconds;
						ss = ss.substring(ss.length() - 2, ss.length());
						switch ((String) this.configManager.getObject("Display.Time.Location")) {
						case "ActionBar":
							final String sa = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String sa2 = sa.replace("{1}", mm);
							final String saFinal = sa2.replace("{2}", ss);
							this.seasonsFree.getActionBar().sendActionBar(p,
									ChatColor.translateAlternateColorCodes('&', saFinal + " " + ampm));
							break;
						case "Chat":
							final String sch = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String sch2 = sch.replace("{1}", mm);
							final String schFinal = sch2.replace("{2}", ss);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', schFinal + " " + ampm));
							break;
						case "Title":
							final String st = ((String) this.configManager.getObject("Display.Time.Format"))
									.replace("{0}", hh);
							final String st2 = st.replace("{1}", mm);
							final String stFinal = st2.replace("{2}", ss);
							this.seasonsFree.getTitle().sendTitle(p,
									ChatColor.translateAlternateColorCodes('&', stFinal + " " + ampm), "", 10, 70, 20);
							break;
						}
					}
		}, 0L, 0L);
	}

	/**
	 * Advances the stored date once the main world's time equals 18000, which this clock shows as
	 * midnight. The equality is tested only when the task runs, not at every tick between runs.
	 */
	public void RunDate() {
		final BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		scheduler.scheduleSyncRepeatingTask(this.seasonsFree, () -> {
			this.mainworld = Bukkit.getServer()
					.getWorld((String) this.configManager.getObject("Settings.Main-world"));
			if (this.mainworld.getTime() == 18000L) {
				// The incremented day is written back as an Integer, while every read in this
				// class casts the value to String.
				this.configManager.setObject("Date.Day",
						Integer.parseInt((String) this.configManager.getObject("Date.Day")) + 1);
				// Resolve runs after the day increment, so daysInMonth is the length of the stored
				// month, while monthName holds the following month for the titles sent below.
				Resolve();
				// A day past the month length rolls over to 1 before the Next-day title is sent.
				// Example: day 29 in February of a non-leap year becomes day 1 of month 3.
				final int month = Integer.parseInt((String) this.configManager.getObject("Date.Month"));
				// Computed once and used twice: for the rollover below and for the month titles
				// sent after the Next-day title.
				final boolean nextMonth = Integer.parseInt((String) this.configManager.getObject("Date.Day")) > this.daysInMonth;
				if (nextMonth) {
					this.configManager.setObject("Date.Day", 1);
					// December rolls over to month 1 and increments the year.
					if (month + 1 == 13) {
						this.configManager.setObject("Date.Month", 1);
						this.configManager.setObject("Date.Year",
								Integer.parseInt((String) this.configManager.getObject("Date.Year")) + 1);
					} else
						this.configManager.setObject("Date.Month", month + 1);
				}
				// Each player in a listed world gets the Next-day title, with the Current-day
				// template as subtitle, filled with the date after any rollover.
				if (!Bukkit.getServer().getOnlinePlayers().isEmpty())
					for (final Player p : Bukkit.getOnlinePlayers()) {
						if (this.seasonsFree.worldlist.contains(p.getWorld().getName())) {
							final String s = ((String) this.configManager
									.getObject("Translation.Messages.Current-day")).replace("{0}",
											String.valueOf(Integer.parseInt(
													(String) this.configManager.getObject("Date.Day"))));
							final String s2 = s
									.replace("{1}",
											String.valueOf(Integer.parseInt((String) this.configManager
													.getObject("Date.Month"))))
									.replace("{2}",
											String.valueOf(Integer.parseInt((String) this.configManager
													.getObject("Date.Year"))));
							this.seasonsFree.getTitle().sendTitle(p,
									ChatColor.translateAlternateColorCodes('&',
											(String) this.configManager
													.getObject("Translation.Messages.Next-day")),
									ChatColor.translateAlternateColorCodes('&', s2), 10, 70, 20);
						}
					}
				// Month titles go out only on a rollover, and only after the Next-day titles
				// above.
				if (nextMonth) {
					if (month + 1 == 13) {
						if (!Bukkit.getServer().getOnlinePlayers().isEmpty())
							for (final Player p : Bukkit.getOnlinePlayers())
								if (this.seasonsFree.worldlist.contains(p.getWorld().getName())) {
									// In a new year, players get the January name with the
									// Next-month subtitle, followed directly by the New-year
									// title.
									this.seasonsFree.getTitle()
											.sendTitle(p,
													ChatColor.translateAlternateColorCodes('&',
															(String) this.configManager
																	.getObject("Translation.Months.January")),
													ChatColor.translateAlternateColorCodes('&',
															(String) this.configManager
																	.getObject("Translation.Messages.Next-month")),
													10, 70, 20);
									this.seasonsFree.getTitle()
											.sendTitle(p, ChatColor.translateAlternateColorCodes('&',
													(String) this.configManager
															.getObject("Translation.Messages.New-year")),
													"", 10, 70, 20);
								}
					} else {
						if (!Bukkit.getServer().getOnlinePlayers().isEmpty())
							for (final Player p : Bukkit.getOnlinePlayers()) {
								if (this.seasonsFree.worldlist.contains(p.getWorld().getName())) {
									// Resolve set monthName to the month following the old one, so
									// it names the new month. Example: leaving April reads
									// Translation.Months.May.
									this.seasonsFree.getTitle().sendTitle(p,
											ChatColor.translateAlternateColorCodes('&',
													(String) this.configManager.getObject(
															String.format("Translation.Months.%s", this.monthName))),
											ChatColor.translateAlternateColorCodes('&',
													(String) this.configManager
															.getObject("Translation.Messages.Next-month")),
											10, 70, 20);
								}
							}
					}
				}
			}
		}, 0L, 0L);
	}

	/**
	 * Fills items for the stored month, one entry per day. Unlike Resolve, it sets monthName to
	 * the stored month itself, which the item names use.
	 */
	public void DoItems() {
		// A month outside 1–12 matches no case, so daysInMonth and monthName keep whatever an
		// earlier call left.
		switch (Integer.parseInt((String) this.configManager.getObject("Date.Month"))) {
		case 1:
			this.daysInMonth = 31;
			this.monthName = "January";
			break;
		case 2:
			if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 4 == 0) {
				if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) >= 100)
					if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 100 != 0
							|| Integer.parseInt(
									(String) this.configManager.getObject("Date.Year")) % 400 == 0)
						this.daysInMonth = 29;
					else
						this.daysInMonth = 28;
				else
					this.daysInMonth = 29;
			} else {
				this.daysInMonth = 28;
			}
			this.monthName = "February";
			break;
		case 3:
			this.daysInMonth = 31;
			this.monthName = "March";
			break;
		case 4:
			this.daysInMonth = 30;
			this.monthName = "April";
			break;
		case 5:
			this.daysInMonth = 31;
			this.monthName = "May";
			break;
		case 6:
			this.daysInMonth = 30;
			this.monthName = "June";
			break;
		case 7:
			this.daysInMonth = 31;
			this.monthName = "July";
			break;
		case 8:
			this.daysInMonth = 31;
			this.monthName = "August";
			break;
		case 9:
			this.daysInMonth = 30;
			this.monthName = "September";
			break;
		case 10:
			this.daysInMonth = 31;
			this.monthName = "October";
			break;
		case 11:
			this.daysInMonth = 30;
			this.monthName = "November";
			break;
		case 12:
			this.daysInMonth = 31;
			this.monthName = "December";
			break;
		}
		// Clearing first makes the list hold exactly daysInMonth entries after the loop.
		this.items.clear();
		for (int i = 0; i < this.daysInMonth; ++i) {
			ItemStack item = null;
			final int month = Integer
					.parseInt((String) this.configManager.getObject("Date.Month"));
			// The stored day becomes GLASS with the lore line "Current day", and every other day
			// gets a seasonal block.
			if (i + 1 == Integer.parseInt((String) this.configManager.getObject("Date.Day"))) {
				item = new ItemStack(Material.valueOf("GLASS"), 1);
				final ItemMeta itemMeta = item.getItemMeta();
				// The pad-and-parse steps give back i. Integer addition happens before the string
				// concatenation, so i = 4 in March is named "5 March".
				String ss = "0" + i;
				ss = ss.substring(ss.length() - 2, ss.length());
				itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
				final ArrayList<String> lore = new ArrayList<String>();
				lore.add("\u00a7aCurrent day");
				itemMeta.setLore(lore);
				item.setItemMeta(itemMeta);
			} else {
				// March to May use grass. Later releases named the material GRASS_BLOCK, so the
				// material name is chosen from the detected version.
				if (month > 2 && month < 6) {
					// The grass block material is named GRASS_BLOCK from 1.13 on (and on releases newer
					// than the mapped ones) and GRASS before that.
					if (this.version.contains("1.13") || this.version.contains("1.14") || this.version.contains("1.15") || this.version.contains("1.16") || this.version.contains("1.17") || this.version.equals("unSupported"))
						item = new ItemStack(Material.valueOf("GRASS_BLOCK"), 1);
					else
						item = new ItemStack(Material.valueOf("GRASS"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					item.setItemMeta(itemMeta);
				}
				// June to August use sand. The month ranges don't overlap, so at most one of these
				// blocks sets the item.
				if (month > 5 && month < 9) {
					item = new ItemStack(Material.valueOf("SAND"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					item.setItemMeta(itemMeta);
				}
				// September to November use dirt.
				if (month > 8 && month < 12) {
					item = new ItemStack(Material.valueOf("DIRT"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					item.setItemMeta(itemMeta);
				}
				// December uses snow blocks, the same as January and February below.
				if (month > 11) {
					item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					item.setItemMeta(itemMeta);
				}
				if (month > 0 && month < 3) {
					item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					item.setItemMeta(itemMeta);
				}
			}
			// The item is null only when no range matched, which happens only for a month outside
			// 1–12.
			this.items.add(item);
		}
	}

	@EventHandler
	@SuppressWarnings("deprecation")
	public void onMove(final InventoryMoveItemEvent e) {
		// Blocks automated moves, such as hoppers, into any inventory held by an InventoryHolders
		// instance.
		if (e.getDestination().getHolder() instanceof InventoryHolders)
			e.setCancelled(true);
	}

	@EventHandler
	public void onDrag(final InventoryDragEvent e) {
		// Drags inside a calendar inventory are cancelled, so its items can't be spread around or
		// removed by dragging.
		if (e.getInventory().getHolder() instanceof InventoryHolders)
			e.setCancelled(true);
	}

	/**
	 * Pages the calendar forward or back when a player clicks the next or previous button. Clicks
	 * that another handler has already cancelled are skipped.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onClick(final InventoryClickEvent event) {
		if (!(event.getWhoClicked() instanceof Player))
			return;
		final Player p = (Player) event.getWhoClicked();
		// Only players with an InventoryManager registered under their UUID are handled, and all
		// other clicks pass through untouched.
		if (!InventoryManager.users.containsKey(p.getUniqueId()))
			return;
		final InventoryManager inv = InventoryManager.users.get(p.getUniqueId());
		// A calendar opened by /calendar shows the stored month, a paged one the month kept for it.
		this.pagedMonth = this.shown.getOrDefault(inv, Integer.parseInt((String) this.configManager.getObject("Date.Month")));
		// Empty slots and items with no meta or display name can't be buttons, so they end
		// handling here without cancelling the click.
		if (event.getCurrentItem() == null)
			return;
		if (event.getCurrentItem().getItemMeta() == null)
			return;
		if (event.getCurrentItem().getItemMeta().getDisplayName() == null)
			return;
		// Buttons are matched by exact display name against the strings held by InventoryManager.
		if (event.getCurrentItem().getItemMeta().getDisplayName()
				.equals(InventoryManager.nextmonth)) {
			// Wraps 12 to 1. Example: from December, next shows January. The stored year is still
			// used for the title and the February leap check.
			++this.pagedMonth;
			if (this.pagedMonth > 12)
				this.pagedMonth = 1;
			// Uses the same month table as DoItems, applied to the paged month instead of the
			// stored one.
			switch (this.pagedMonth) {
			case 1:
				this.daysInMonth = 31;
				this.monthName = "January";
				break;
			case 2:
				if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 4 == 0)
					if (Integer.parseInt(
							(String) this.configManager.getObject("Date.Year")) >= 100)
						if (Integer.parseInt(
								(String) this.configManager.getObject("Date.Year")) % 100 != 0 || Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 400 == 0)
							this.daysInMonth = 29;
						else
							this.daysInMonth = 28;
					else
						this.daysInMonth = 29;
				else
					this.daysInMonth = 28;
				this.monthName = "February";
				break;
			case 3:
				this.daysInMonth = 31;
				this.monthName = "March";
				break;
			case 4:
				this.daysInMonth = 30;
				this.monthName = "April";
				break;
			case 5:
				this.daysInMonth = 31;
				this.monthName = "May";
				break;
			case 6:
				this.daysInMonth = 30;
				this.monthName = "June";
				break;
			case 7:
				this.daysInMonth = 31;
				this.monthName = "July";
				break;
			case 8:
				this.daysInMonth = 31;
				this.monthName = "August";
				break;
			case 9:
				this.daysInMonth = 30;
				this.monthName = "September";
				break;
			case 10:
				this.daysInMonth = 31;
				this.monthName = "October";
				break;
			case 11:
				this.daysInMonth = 30;
				this.monthName = "November";
				break;
			case 12:
				this.daysInMonth = 31;
				this.monthName = "December";
				break;
			}
			// Rebuilds the shared items list that DoItems also fills, this time for the paged
			// month.
			this.items.clear();
			for (int i = 0; i < this.daysInMonth; ++i) {
				ItemStack item = null;
				// The current-day highlight appears only when the paged month is the stored month.
				if (i + 1 == Integer.parseInt(
						(String) this.configManager.getObject("Date.Day"))
						&& this.pagedMonth == Integer.parseInt(
								(String) this.configManager.getObject("Date.Month"))) {
					item = new ItemStack(Material.valueOf("GLASS"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					final ArrayList<String> lore = new ArrayList<String>();
					lore.add("\u00a7aCurrent day");
					itemMeta.setLore(lore);
					item.setItemMeta(itemMeta);
				} else {
					if (this.pagedMonth > 2 && this.pagedMonth < 6) {
						if (this.version.contains("1.13") || this.version.contains("1.14")
								|| this.version.contains("1.15") || this.version.contains("1.16")
								|| this.version.contains("1.17") || this.version.equals("unSupported"))
							item = new ItemStack(Material.valueOf("GRASS_BLOCK"), 1);
						else
							item = new ItemStack(Material.valueOf("GRASS"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 5 && this.pagedMonth < 9) {
						item = new ItemStack(Material.valueOf("SAND"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 8 && this.pagedMonth < 12) {
						item = new ItemStack(Material.valueOf("DIRT"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 11) {
						item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 0 && this.pagedMonth < 3) {
						item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
				}
				this.items.add(item);
			}
			// Opens a new calendar for the player and records its month in shown. The next click
			// on that calendar continues from this month. Weak keys let an entry drop once nothing
			// else refers to that InventoryManager.
			this.shown.put(new InventoryManager(this.items, "Calendar of Year "
					+ this.configManager.getObject("Date.Year"), p), this.pagedMonth);
			// Cancelling keeps the button item from being picked up.
			event.setCancelled(true);
		} else if (event.getCurrentItem().getItemMeta().getDisplayName()
				.equals(InventoryManager.previousmonth)) {
			// Wraps 1 to 12. Example: from January, previous shows December of the same stored
			// year.
			--this.pagedMonth;
			if (this.pagedMonth == 0) {
				this.pagedMonth = 12;
			}
			switch (this.pagedMonth) {
			case 1:
				this.daysInMonth = 31;
				this.monthName = "January";
				break;
			case 2:
				if (Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 4 == 0)
					if (Integer.parseInt(
							(String) this.configManager.getObject("Date.Year")) >= 100)
						if (Integer.parseInt(
								(String) this.configManager.getObject("Date.Year")) % 100 != 0 || Integer.parseInt((String) this.configManager.getObject("Date.Year")) % 400 == 0)
							this.daysInMonth = 29;
						else
							this.daysInMonth = 28;
					else
						this.daysInMonth = 29;
				else
					this.daysInMonth = 28;
				this.monthName = "February";
				break;
			case 3:
				this.daysInMonth = 31;
				this.monthName = "March";
				break;
			case 4:
				this.daysInMonth = 30;
				this.monthName = "April";
				break;
			case 5:
				this.daysInMonth = 31;
				this.monthName = "May";
				break;
			case 6:
				this.daysInMonth = 30;
				this.monthName = "June";
				break;
			case 7:
				this.daysInMonth = 31;
				this.monthName = "July";
				break;
			case 8:
				this.daysInMonth = 31;
				this.monthName = "August";
				break;
			case 9:
				this.daysInMonth = 30;
				this.monthName = "September";
				break;
			case 10:
				this.daysInMonth = 31;
				this.monthName = "October";
				break;
			case 11:
				this.daysInMonth = 30;
				this.monthName = "November";
				break;
			case 12:
				this.daysInMonth = 31;
				this.monthName = "December";
				break;
			}
			this.items.clear();
			for (int i = 0; i < this.daysInMonth; ++i) {
				ItemStack item = null;
				if (i + 1 == Integer.parseInt(
						(String) this.configManager.getObject("Date.Day"))
						&& this.pagedMonth == Integer.parseInt(
								(String) this.configManager.getObject("Date.Month"))) {
					item = new ItemStack(Material.valueOf("GLASS"), 1);
					final ItemMeta itemMeta = item.getItemMeta();
					String ss = "0" + i;
					ss = ss.substring(ss.length() - 2, ss.length());
					itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
					final ArrayList<String> lore = new ArrayList<String>();
					lore.add("\u00a7aCurrent day");
					itemMeta.setLore(lore);
					item.setItemMeta(itemMeta);
				} else {
					if (this.pagedMonth > 2 && this.pagedMonth < 6) {
						if (this.version.contains("1.13") || this.version.contains("1.14")
								|| this.version.contains("1.15") || this.version.contains("1.16")
								|| this.version.contains("1.17") || this.version.equals("unSupported"))
							item = new ItemStack(Material.valueOf("GRASS_BLOCK"), 1);
						else
							item = new ItemStack(Material.valueOf("GRASS"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 5 && this.pagedMonth < 9) {
						item = new ItemStack(Material.valueOf("SAND"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 8 && this.pagedMonth < 12) {
						item = new ItemStack(Material.valueOf("DIRT"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 11) {
						item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
					if (this.pagedMonth > 0 && this.pagedMonth < 3) {
						item = new ItemStack(Material.valueOf("SNOW_BLOCK"), 1);
						final ItemMeta itemMeta = item.getItemMeta();
						String ss = "0" + i;
						ss = ss.substring(ss.length() - 2, ss.length());
						itemMeta.setDisplayName(Integer.parseInt(ss) + 1 + " " + this.monthName);
						item.setItemMeta(itemMeta);
					}
				}
				this.items.add(item);
			}
			// Same recording step as for the next-month button, so paging works in either
			// direction from any page.
			this.shown.put(new InventoryManager(this.items,
					"Calendar of Year "
							+ this.configManager.getObject("Date.Year"), p), this.pagedMonth);
			// Cancelling keeps the button item from being picked up. Any other click inside a
			// calendar inventory is cancelled by the branch that follows.
			event.setCancelled(true);
		} else if (event.getInventory().getHolder() instanceof InventoryHolders)
			event.setCancelled(true);
	}
}
