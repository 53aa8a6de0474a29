// Stand-in for Bukkit's plug-in base class: plugins/NAME/ is its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin implements CommandExecutor {
	private Server server;
	private String name;
	private boolean enabled;
	private FileConfiguration config;

	public void init(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				// An exception from onEnable or onDisable reaches the caller here; Bukkit's
				// plug-in loader catches and logs it.
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return server.getLogger();
	}

	public File getDataFolder() {
		return new File(server.getPluginsFolder(), name);
	}

	public File getFile() {
		return new File(server.getPluginsFolder(), name + ".jar");
	}

	public InputStream getResource(String file) {
		return getClass().getClassLoader().getResourceAsStream(file);
	}

	/** The data folder's config.yml, with the bundled config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(getDataFolder(), "config.yml"), getResource("config.yml"));
		}
		return config;
	}

	public Command getCommand(String command) {
		return server.getCommand(command);
	}
}
