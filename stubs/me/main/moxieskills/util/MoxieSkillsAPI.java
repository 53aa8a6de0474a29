/*
 * Stand-in for the MoxieSkills API: the skills, enabled abilities and ability prices from
 * plugins/MoxieSkills/skills.yml (written from a small default when missing), and each player's
 * abilities and XP per skill, in memory.
 */
package me.main.moxieskills.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

public class MoxieSkillsAPI {
	private static final String DEFAULTS = "skills: [Mining, Fishing, Woodcutting]\n"
			+ "enabled: [Fly, Dash, Leap]\n"
			+ "purchase: {Fly: 100.0, Dash: 12.25, Blink: 40.0}\n";
	private static List<String> skills;
	private static List<String> enabled;
	private static final HashMap<String, Double> purchase = new HashMap<>();
	private static final Map<String, List<String>> abilities = new HashMap<>();
	public static final Map<String, Map<String, Double>> xp = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static void load(File file) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				Files.writeString(file.toPath(), DEFAULTS);
			}
			Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
			skills = (List<String>) data.get("skills");
			enabled = (List<String>) data.get("enabled");
			purchase.clear();
			((Map<String, Number>) data.get("purchase")).forEach((ability, price) -> purchase.put(ability, price.doubleValue()));
			abilities.clear();
			xp.clear();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static List<String> getSkills() {
		return skills;
	}

	public static List<String> EnabledAbilities() {
		return enabled;
	}

	public static HashMap<String, Double> PurchaseAbilities() {
		return purchase;
	}

	public static List<String> PlayerAbilities(String player) {
		return new ArrayList<>(abilities.getOrDefault(player, List.of()));
	}

	public static void SetPlayerAbilities(Player player, List<String> list) {
		abilities.put(player.getName(), new ArrayList<>(list));
	}

	public static void givePlayerXP(String player, String skill, double amount, Player p) {
		double total = xp.computeIfAbsent(player, name -> new HashMap<>()).merge(skill, amount, Double::sum);
		p.sendMessage("You now have " + total + " " + skill + " XP.");
	}
}
