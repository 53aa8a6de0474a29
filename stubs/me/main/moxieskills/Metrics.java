// Stand-in for the statistics client: the statistics server is not reached, it only logs what it was asked.
package me.main.moxieskills;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public void start() {
		plugin.getLogger().info("Metrics asked to start (not sent: stand-in)");
	}
}
