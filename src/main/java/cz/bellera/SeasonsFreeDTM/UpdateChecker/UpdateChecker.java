package cz.bellera.SeasonsFreeDTM.UpdateChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the latest version of a resource from the update API. The API's address, to which the
 * resource id is appended, is the system property SeasonsFreeDTM.update-api.
 */
public class UpdateChecker {

	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Hands the latest version to the consumer, off the main thread; a failure is logged as a
	 * warning and the consumer is not called.
	 */
	public void getVersion(final Consumer<String> consumer) {
		plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
			final String api = System.getProperty("SeasonsFreeDTM.update-api",
					"https://api.spigotmc.org/legacy/update.php?resource=");
			try (InputStream inputStream = new URL(api + this.resourceId).openStream();
					Scanner scanner = new Scanner(inputStream)) {
				if (scanner.hasNext())
					consumer.accept(scanner.next());
			} catch (IOException exception) {
				plugin.getLogger().warning("Cannot look for updates: " + exception);
			}
		});
	}
}
