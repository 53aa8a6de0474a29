// Stand-in for the update checker: the update server is not reached, it only logs what it was asked.
package me.main.moxieskills;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
	public enum UpdateType { DEFAULT }

	private final JavaPlugin plugin;

	public Updater(JavaPlugin plugin, String slug, File file, UpdateType type, boolean announce) {
		this.plugin = plugin;
		plugin.getLogger().info("Updater asked to check " + slug + " for " + file.getName() + " (not reached: stand-in)");
	}

	public void getResult() {
	}
}
