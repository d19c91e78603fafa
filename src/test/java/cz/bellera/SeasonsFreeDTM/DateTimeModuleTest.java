/*
 * Runs the Date & Time module end to end inside the CraftServer class. Each test builds a server
 * on a fresh folder, loads the plugins, writes config paths, and enables them. It then joins
 * players, dispatches commands, clicks slots and ticks the worlds. Checks read what players were
 * sent from captured standard output, as lines of the form "[name] what: text". Standard output is
 * swapped for a buffer before each test and restored after, so output() only holds text printed
 * since the test began. Config values are compared as strings, since getObject returns numbers as
 * strings.
 */
package cz.bellera.SeasonsFreeDTM;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cz.bellera.SeasonsFree.Managers.ConfigManager;
import stub.UpdateApi;

/** Runs the module with the parent plugin in the server stand-in, as the start command does. */
class DateTimeModuleTest {

	/**
	 * JUnit gives each test a new empty directory, used as the plugins folder, so config files
	 * written by one test never reach the next.
	 */
	@TempDir
	Path folder;
	CraftServer server;
	ConfigManager config;
	/**
	 * Collects everything printed while a test runs; the console prints its messages here too.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so that release can put the real standard output back after each test.
	 */
	final PrintStream stdout = System.out;

	@BeforeEach
	void capture() {
		// The constructor also registers the instance with Bukkit.setServer, so static Bukkit
		// calls made by the plugins reach this test's server.
		server = new CraftServer(folder.toFile());
		System.setOut(new PrintStream(out, true, UTF_8));
	}

	@AfterEach
	void release() {
		System.setOut(stdout);
	}

	/** Loads both plugins, sets the given config paths to the values after them, then enables. */
	void start(Object... settings) throws Exception {
		// Loading runs the parent's onLoad, which creates the config manager, so it must come
		// before getConfigManager.
		server.load();
		config = cz.bellera.SeasonsFree.Core.getConfigManager();
		// The update check is off unless a test asks for it; since the loop runs afterwards, a
		// "Settings.Update-checker", true pair overrides this.
		config.setObject("Settings.Update-checker", false);
		// The settings are path and value pairs: start("Date.Month", 2) sets Date.Month to 2. An
		// odd count ends in an ArrayIndexOutOfBoundsException, and a path that isn't a String ends
		// in a ClassCastException.
		for (int i = 0; i < settings.length; i += 2)
			config.setObject((String) settings[i], settings[i + 1]);
		// Enabling comes last, so the module sees every value written above.
		server.enable();
	}

	String output() {
		return out.toString(UTF_8);
	}

	/** The day items of the calendar open for the player. */
	List<ItemStack> calendar(String player) {
		Inventory inventory = server.getPlayer(player).getOpenInventory();
		List<ItemStack> days = new ArrayList<>();
		// Only slots 0 to 44 are read; the bottom row holds the paging arrows at 45 and 53, so the
		// list holds days only, in slot order.
		for (int slot = 0; slot < 45; slot++)
			if (inventory.getItem(slot) != null)
				days.add(inventory.getItem(slot));
		return days;
	}

	@Test
	void enablesRegistersAndDisables() throws Exception {
		start();
		assertTrue(output().contains("Loading Date & Time module..."));
		server.join("Alex", "world", true);
		// The scheduled tasks run before the worlds advance, so they still see time 0, shown as
		// 06:00.
		server.tick(1);
		assertTrue(output().contains("[Alex] action bar: \u00a7e06:00"));
		server.stop();
		assertTrue(output().contains("Disabling Date & Time module..."));
	}

	@Test
	void updateCheckComparesTheLatestVersionAndSurvivesAMissingApi() throws Exception {
		// Resource 84372 is listed at version 1.0; the checker appends its id to the address that
		// UpdateApi.start returns.
		Path versions = Files.writeString(folder.resolve("versions.properties"), "84372=1.0");
		System.setProperty("SeasonsFreeDTM.update-api", UpdateApi.start(versions.toUri().toURL()));
		start("Settings.Update-checker", true);
		// With 1.0 listed, no update is reported; once the file says 1.1, a second start reports
		// one.
		awaitOutput("There is not a new update available");
		Files.writeString(versions, "84372=1.1");
		start("Settings.Update-checker", true);
		awaitOutput("There is a new update available");

		List<String> warnings = new CopyOnWriteArrayList<>();
		// Collects messages logged under the name SeasonsFreeDTM, where the checker's warning is
		// expected. It is added only now, so the two earlier checks add nothing.
		Logger.getLogger("SeasonsFreeDTM").addHandler(new Handler() {
			public void publish(LogRecord record) {
				warnings.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// Port 0 picks a free port, and closing the socket leaves nothing listening there. The
		// connection is refused, and getVersion logs the IOException as a warning without calling
		// its consumer.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("SeasonsFreeDTM.update-api", "http://127.0.0.1:" + closed.getLocalPort() + "/?resource=");
		}
		start("Settings.Update-checker", true);
		await(() -> !warnings.isEmpty());
		// Exactly one warning: the single failed check of the third start.
		assertEquals(1, warnings.size());
	}

	void awaitOutput(String text) throws InterruptedException {
		await(() -> output().contains(text));
		// The assert follows the wait, so a timeout fails here with everything printed as the
		// message.
		assertTrue(output().contains(text), output());
	}

	/** Waits up to five seconds for what the update check does off the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, returning quietly on timeout so the caller's assert
		// decides.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	@Test
	void joinShowsTheDateInListedWorldsOnly() throws Exception {
		start();
		server.join("Alex", "world", false);
		server.join("Eve", "world_the_end", false);
		assertTrue(output().contains("[Alex] title: \u00a7e7. 3. 2024"));
		// Eve is in world_the_end, which gets no date title, unlike world.
		assertFalse(output().contains("[Eve] title"));
	}

	@Test
	void calendarCommandChecksTheSenderThenOpensTheStoredMonth() throws Exception {
		start();
		server.dispatchCommand(server.getConsoleSender(), "calendar");
		// The console sender is refused before any permission check.
		assertTrue(output().contains("Only players are able to execute this command."));
		server.join("Eve", "world", false);
		server.dispatchCommand(server.getPlayer("Eve"), "calendar");
		assertTrue(output().contains("[Eve] chat: \u00a7cYou don't have the required permission: calendar.open."));
		// Bob is not op but holds calendar.open, which is enough to open the calendar.
		server.join("Bob", "world", false, "calendar.open");
		server.dispatchCommand(server.getPlayer("Bob"), "calendar");
		assertEquals("Calendar of Year 2024", server.getPlayer("Bob").getOpenInventory().getTitle());
		server.join("Alex", "world", true);
		// dispatchCommand strips one leading slash, so "/calendar" runs the same command.
		server.dispatchCommand(server.getPlayer("Alex"), "/calendar");
		List<ItemStack> days = calendar("Alex");
		assertEquals(31, days.size());
		assertEquals("1 March", days.get(0).getItemMeta().getDisplayName());
		assertEquals("GRASS_BLOCK", days.get(0).getType().name());
		// Index 6 is day 7, the stored current day, drawn as GLASS with the "Current day" lore.
		assertEquals("GLASS", days.get(6).getType().name());
		assertEquals("[\u00a7aCurrent day]", days.get(6).getItemMeta().getLore().toString());
	}

	@Test
	void februaryFollowsTheLeapRule() throws Exception {
		start("Date.Month", 2);
		server.join("Alex", "world", true);
		// Each pair is a year and its February length. 2000 is divisible by 400, so it has 29
		// days. 1900 is divisible by 100 but not by 400, so it has 28. 96 is divisible by 4, so it
		// has 29, and 2023 has 28. The year is changed after enabling, and each reopening reads it
		// again.
		for (int[] yearDays : new int[][] { { 2000, 29 }, { 1900, 28 }, { 96, 29 }, { 2023, 28 } }) {
			config.setObject("Date.Year", yearDays[0]);
			server.dispatchCommand(server.getPlayer("Alex"), "calendar");
			assertEquals(yearDays[1], calendar("Alex").size(), "year " + yearDays[0]);
		}
	}

	@Test
	void pagingStepsThroughTheSeasonsAndWraps() throws Exception {
		start("Date.Month", 12, "Date.Year", 2023);
		server.join("Alex", "world", true);
		server.dispatchCommand(server.getPlayer("Alex"), "calendar");
		// Season material for January through December, indexed by month.
		String seasons = "SNOW_BLOCK SNOW_BLOCK GRASS_BLOCK GRASS_BLOCK GRASS_BLOCK SAND SAND SAND DIRT DIRT DIRT SNOW_BLOCK";
		String[] names = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		for (int month = 0; month < 12; month++) {
			// Slot 53 holds the next-month arrow; from December 2023, the first click shows
			// January.
			assertTrue(server.click(server.getPlayer("Alex"), 53));
			List<ItemStack> days = calendar("Alex");
			assertEquals("1 " + names[month], days.get(0).getItemMeta().getDisplayName());
			assertEquals(seasons.split(" ")[month], days.get(0).getType().name());
		}
		// Twelve clicks come round to a December again, 31 days long, with day 7 marked current.
		assertEquals("GLASS", calendar("Alex").get(6).getType().name());
		assertEquals(31, calendar("Alex").size());
		server.click(server.getPlayer("Alex"), 53);
		// Slot 45 goes back a month: from January back to December.
		assertTrue(server.click(server.getPlayer("Alex"), 45));
		assertEquals("1 December", calendar("Alex").get(0).getItemMeta().getDisplayName());
		server.click(server.getPlayer("Alex"), 53);
		server.click(server.getPlayer("Alex"), 53);
		// Two more clicks reach February, 28 days long.
		assertEquals(28, calendar("Alex").size());
		server.join("Bob", "world", true);
		server.dispatchCommand(server.getPlayer("Bob"), "calendar");
		server.dispatchCommand(server.getPlayer("Alex"), "calendar");
		// Each reopening starts at the stored month again, and paging is kept per player. One
		// click for each of them gives January, whatever the other has done.
		for (String player : new String[] { "Bob", "Alex" }) {
			server.click(server.getPlayer(player), 53);
			assertEquals("1 January", calendar(player).get(0).getItemMeta().getDisplayName(), player);
		}
	}

	@Test
	void calendarIsProtectedAndOtherInventoriesAreNot() throws Exception {
		start();
		server.join("Alex", "world", true);
		server.dispatchCommand(server.getPlayer("Alex"), "calendar");
		Inventory calendar = server.getPlayer("Alex").getOpenInventory();
		assertTrue(server.click(server.getPlayer("Alex"), 0));
		assertTrue(server.getPluginManager().callEvent(new InventoryDragEvent(calendar)).isCancelled());
		assertTrue(server.getPluginManager().callEvent(new InventoryMoveItemEvent(calendar)).isCancelled());
		// A chest with a null holder is not the calendar, so its drag and move events must stay
		// uncancelled.
		Inventory chest = new Inventory(null, 27, "Chest");
		assertFalse(server.getPluginManager().callEvent(new InventoryDragEvent(chest)).isCancelled());
		assertFalse(server.getPluginManager().callEvent(new InventoryMoveItemEvent(chest)).isCancelled());
	}

	@Test
	void listedWorldsTakeTheMainWorldsTime() throws Exception {
		start();
		server.getWorld("world").setTime(5000);
		server.getWorld("world_nether").setTime(100);
		server.getWorld("world_the_end").setTime(7);
		server.tick(1);
		// Each tick, the listed worlds copy the main world's time before all worlds advance:
		// world_nether goes 100 to 5000, then ticks to 5001. world_the_end is not synced and only
		// ticks from 7 to 8.
		assertEquals(5001, server.getWorld("world_nether").getTime());
		assertEquals(8, server.getWorld("world_the_end").getTime());

		// With the tasks scheduled under SeasonsFree cancelled, calling TimeSync again must bring
		// the copying back on the next tick.
		server.getScheduler().cancelTasks(server.getPluginManager().getPlugin("SeasonsFree"));
		server.getWorld("world_nether").setTime(100);
		Core.getInstance().TimeSync();
		server.tick(1);
		assertEquals(server.getWorld("world").getTime(), server.getWorld("world_nether").getTime());
	}

	@Test
	void clock24HourInChatShowsZeroSeconds() throws Exception {
		// Time 13500 is 13.5 hours past 06:00, which gives 19:30, and the seconds field is always
		// 00.
		start("Display.Time.Location", "Chat", "Display.Time.Format", "{0}:{1}:{2}");
		server.join("Alex", "world", false);
		server.getWorld("world").setTime(13500);
		server.tick(1);
		assertTrue(output().contains("[Alex] chat: 19:30:00"));
	}

	@Test
	void clock12HourAppendsAmOrPm() throws Exception {
		start("Settings.Time-format", "12H", "Display.Time.Format", "{0}:{1}");
		server.join("Alex", "world", false);
		server.getWorld("world").setTime(6000);
		server.tick(1);
		server.getWorld("world").setTime(18000);
		server.tick(1);
		// 6000 is noon and 18000 is midnight; the two lines are adjacent because an action bar
		// prints only when its text changes.
		assertTrue(output().contains("[Alex] action bar: 12:00 PM\n[Alex] action bar: 12:00 AM"), output());
	}

	@Test
	void clockInTitleOrNotShownForAnotherFormat() throws Exception {
		start("Display.Time.Location", "Title", "Display.Time.Format", "{0}:{1}");
		server.join("Alex", "world", false);
		server.getWorld("world").setTime(13500);
		server.tick(1);
		assertTrue(output().contains("[Alex] title: 19:30"));
		config.setObject("Settings.Time-format", "none");
		out.reset();
		server.getWorld("world_nether").setTime(0);
		server.tick(1);
		// With the format "none", a tick prints nothing, yet the nether still takes the main
		// world's time.
		assertEquals("", output());
		assertEquals(server.getWorld("world").getTime(), server.getWorld("world_nether").getTime());
	}

	@Test
	void midnightAdvancesTheDay() throws Exception {
		start("Settings.Time-format", "none");
		server.join("Alex", "world", false);
		server.getWorld("world").setTime(18000);
		server.tick(1);
		// Time 18000 is midnight, so day 7 becomes 8, read back as the string "8".
		assertEquals("8", config.getObject("Date.Day"));
		assertTrue(output().contains("[Alex] title: \u00a7aA new day begins / \u00a7e8. 3. 2024"));
	}

	@Test
	void midnightRollsTheMonthAndTheYearOver() throws Exception {
		start("Settings.Time-format", "none", "Date.Day", 28, "Date.Month", 2, "Date.Year", 2023);
		server.join("Alex", "world", false);
		server.getWorld("world").setTime(18000);
		server.tick(1);
		// 2023 is not a leap year, so February 28 rolls over to March 1, with a new-day title
		// followed by a new-month title.
		assertEquals("1 3", config.getObject("Date.Day") + " " + config.getObject("Date.Month"));
		assertTrue(output().contains("[Alex] title: \u00a7aA new day begins / \u00a7e1. 3. 2023\n"
				+ "[Alex] title: \u00a7aMarch / \u00a7aA new month begins"), output());

		config.setObject("Date.Day", 31);
		config.setObject("Date.Month", 12);
		// Starting just past 18000, a full day of 24000 ticks passes midnight exactly once,
		// turning December 31 into January 1 of the next year.
		server.tick(24000);
		assertEquals("1 1 2024", config.getObject("Date.Day") + " " + config.getObject("Date.Month") + " "
				+ config.getObject("Date.Year"));
		assertTrue(output().contains("[Alex] title: \u00a7bJanuary / \u00a7aA new month begins\n"
				+ "[Alex] title: \u00a76Happy new year!"));
	}

	@Test
	void serverVersionComesFromTheServersPackage() throws Exception {
		// The version is read from the package of the running server class, v1_16_R3, which maps
		// to 1.16.4.
		assertEquals("v1_16_R3", Core.whatNMSVersion());
		assertEquals("1.16.4", Core.whatMCVersion());
		// An anonymous subclass declared here has this test's package, so the version lookup finds
		// no match and gives "unSupported". The calendar must still open, with GRASS_BLOCK for
		// March.
		server = new CraftServer(folder.toFile()) {
		};
		start();
		assertEquals("unSupported", Core.whatMCVersion());
		server.join("Alex", "world", true);
		server.dispatchCommand(server.getPlayer("Alex"), "calendar");
		assertEquals("GRASS_BLOCK", calendar("Alex").get(0).getType().name());
	}
}
