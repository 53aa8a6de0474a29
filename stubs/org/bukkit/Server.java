/*
 * Stand-in for the Minecraft server that hosts MelneRio: a plain host, not a game. It loads the
 * Citizens and MoxieSkills stand-ins and MelneRio (from plugin.yml), registers the in-memory economy
 * with Vault's Economy, and reads lines from standard input:
 *   join NAME [op] [PERMISSION ...] | money NAME [AMOUNT] | NAME: TEXT | console COMMAND
 *   | click NAME left|right ID | stop
 * Usage: mvn -q compile exec:java [-Dexec.args=SERVER_FOLDER]   (default target/server)
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.milkbowl.vault.economy.Economy;
import me.main.moxieskills.MoxieSkills;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface that the game server implements; this class is a runnable host
 * with public player and economy fields and no world.
 */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Command> commands = new HashMap<>();
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Bank economy = new Bank();
	/** The server console: it may run every command. */
	public final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Loads the plug-ins; start() enables them. */
	@SuppressWarnings("unchecked")
	public Server(File folder, PrintStream out) throws ReflectiveOperationException {
		this.folder = folder;
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(record.getMessage())
						+ (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Bukkit.server = this;
		servicesManager.register(Economy.class, economy);
		add("Citizens", new Citizens(), "npc", "trait");
		add("MoxieSkills", new MoxieSkills());
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		add((String) description.get("name"), plugin, ((Map<String, Object>) description.get("commands")).keySet().toArray(new String[0]));
	}

	/** Adds a loaded plug-in, or replaces the one of that name, with the commands it owns. */
	public void add(String name, JavaPlugin plugin, String... commandNames) {
		plugin.init(this, name);
		pluginManager.plugins.put(name, plugin);
		for (String command : commandNames) {
			commands.put(command, new Command(command, plugin));
		}
	}

	/**
	 * Each added plug-in is passed to enablePlugin without reading plugin.yml's depend entries,
	 * whereas Bukkit orders enabling by depend and softdepend and does not load a plug-in whose
	 * hard dependency is missing.
	 */
	public void start() {
		for (JavaPlugin plugin : new ArrayList<>(pluginManager.plugins.values())) {
			pluginManager.enablePlugin(plugin);
		}
		JavaPlugin citizens = pluginManager.getPlugin("Citizens");
		if (citizens != null && citizens.isEnabled()) {
			((Citizens) citizens).loadNPCs();
		}
	}

	public void stop() {
		List<JavaPlugin> plugins = new ArrayList<>(pluginManager.plugins.values());
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			pluginManager.disablePlugin(plugin);
		}
	}

	public Player join(String name, boolean op, String... permissions) {
		Player player = new Player(name, op, Set.of(permissions), out);
		players.put(name, player);
		return player;
	}

	/** What a player types: input to its conversation, a command, or chat. */
	public void type(String name, String text) {
		Player player = players.get(name);
		if (player.conversation != null && player.conversation.acceptInput(text)) {
			return;
		}
		if (text.startsWith("/")) {
			command(player, text.substring(1));
			return;
		}
		for (Player other : players.values()) {
			if (other.conversation == null || !other.conversation.isModal()) {
				other.sendMessage("<" + name + "> " + text);
			}
		}
	}

	/** Runs a command line, given without its slash, for a player or the console. */
	public void command(CommandSender sender, String line) {
		// Only the first word, lower-cased, is looked up among the command names; Bukkit also
		// resolves aliases and checks a command's permission entry before its executor runs, and
		// neither happens here.
		String[] words = line.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void click(String name, boolean left, int id) {
		Player player = players.get(name);
		NPC npc = CitizensAPI.getNPCRegistry().getById(id);
		pluginManager.callEvent(left ? new NPCLeftClickEvent(npc, player) : new NPCRightClickEvent(npc, player));
	}

	public void broadcastMessage(String message) {
		out.println(ChatColor.stripColor(message));
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	private void handle(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			boolean op = words.length > 2 && words[2].equals("op");
			join(words[1], op, Arrays.copyOfRange(words, op ? 3 : 2, words.length));
		} else if (words[0].equals("money") && words.length > 2) {
			economy.balances.put(words[1], Double.parseDouble(words[2]));
		} else if (words[0].equals("money")) {
			out.println(words[1] + " has " + economy.getBalance(words[1]) + " " + economy.currencyNamePlural());
		} else if (words[0].equals("console") && words.length > 1) {
			command(console, line.trim().substring(7).replaceFirst("^\\s*/", ""));
		} else if (words[0].equals("click")) {
			click(words[1], words[2].equals("left"), Integer.parseInt(words[3]));
		} else if (line.contains(": ")) {
			type(line.substring(0, line.indexOf(": ")).trim(), line.substring(line.indexOf(": ") + 2));
		} else if (!line.isBlank()) {
			out.println("Unknown line: " + line);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				server.logger.log(Level.SEVERE, "Could not handle: " + line, e);
			}
		}
		server.stop();
	}

	/** The server's economy plug-in, in memory: a balance per player name. */
	public static class Bank implements Economy {
		public final Map<String, Double> balances = new HashMap<>();

		@Override
		public String currencyNamePlural() {
			return "Coins";
		}

		@Override
		public double getBalance(String player) {
			return balances.getOrDefault(player, 0.0);
		}

		@Override
		public void withdrawPlayer(String player, double amount) {
			balances.put(player, getBalance(player) - amount);
		}
	}
}
