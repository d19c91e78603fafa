/* Stand-in for the Bukkit API's World: a name and a time of day that the server advances. */
package org.bukkit;

public class World {

	private final String name;
	private long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time % 24000L;
	}

	/** One server tick: the time goes up by one and wraps at 24000. */
	public void tick() {
		setTime(time + 1);
	}
}
