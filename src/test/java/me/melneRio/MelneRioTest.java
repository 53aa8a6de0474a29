/*
 * Runs the MelneRio plug-in end to end inside the in-process Server class, next to the Citizens
 * and MoxieSkills classes and the Bank economy, and checks what it prints. Each test builds a
 * server on a temporary folder with load or start, then types commands and chat as named players
 * and clicks NPCs by id. It compares the captured output, read and cleared by said, against exact
 * lines. The shop helper sets up NPC 0 with a fixed stock that most tests build on. Restarts reuse
 * the folder, so shops come back from the files there, while MoxieSkillsAPI's player maps are
 * cleared whenever MoxieSkills enables.
 */
package me.melneRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import me.main.moxieskills.MoxieSkills;
import me.main.moxieskills.util.MoxieSkillsAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives MelneRio through the stand-in server, as its admins and players do. */
class MelneRioTest {
	/**
	 * A fresh folder per test; load and start take a folder so a second server can run elsewhere,
	 * as under dir/other.
	 */
	@TempDir
	File dir;
	/**
	 * Every line printed by the server, its logger and each player lands here, one newline each;
	 * said drains it.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/**
	 * Loads the plug-ins without enabling them, so a test can remove or replace one, or change a
	 * service, before start.
	 */
	Server load(File folder) throws Exception {
		server = new Server(folder, new PrintStream(out, true));
		return server;
	}

	void start(File folder) throws Exception {
		load(folder).start();
		server.join("Admin", true);
	}

	/** NPC 0 sells both: Fly at its MoxieSkills price, Dash at 12.25, Mining XP at 0.25. */
	void shop() throws Exception {
		start(dir);
		// The NPC must exist and be selected before the trait is added, and each /mnpc line edits
		// the sender's selection; Shop gets id 0 only while dir holds no saved NPCs.
		type("Admin", "/npc create Shop", "/trait melnerio", "/mnpc togglexp", "/mnpc toggleabilities",
				"/mnpc addability Fly", "/mnpc addability Dash 12.25", "/mnpc addxp Mining 0.25");
	}

	void type(String player, String... lines) {
		for (String line : lines) {
			server.type(player, line);
		}
	}

	/** What was printed since the last call. */
	String said() {
		String text = out.toString();
		out.reset();
		return text;
	}

	/**
	 * Matches println output, e.g. lines("a", "b") gives "a\nb\n", so assertEquals checks every
	 * line and its order.
	 */
	static String lines(String... lines) {
		return String.join("\n", lines) + "\n";
	}

	@Test
	void startRegistersEverythingAndDeploysConfigWhenXpValuesIsMissing() throws Exception {
		shop();
		String text = said();
		// This folder has no MoxieSkills XPValues.yml, so MoxieSkills' config.yml gets written
		// with AutoUpdate on.
		assertTrue(text.contains("MelneRio Updater is running!"));
		assertTrue(text.contains("[INFO] Shop has been assigned MelneRio!"));
		assertTrue(text.contains("[Admin] You toggle xp sales to true\n[Admin] You toggle ability sales to true"));
		assertEquals("AutoUpdate: true\n", Files.readString(new File(dir, "plugins/MoxieSkills/config.yml").toPath()));
		server.stop();

		// Here an existing, empty XPValues.yml stops that file from being written, and MelneRio's
		// own AutoUpdate: false keeps the updater quiet.
		File other = new File(dir, "other");
		new File(other, "plugins/MoxieSkills").mkdirs();
		new File(other, "plugins/MelneRio").mkdirs();
		Files.writeString(new File(other, "plugins/MoxieSkills/XPValues.yml").toPath(), "");
		Files.writeString(new File(other, "plugins/MelneRio/config.yml").toPath(), "AutoUpdate: false\n");
		start(other);
		assertFalse(said().contains("Updater"));
		assertFalse(new File(other, "plugins/MoxieSkills/config.yml").exists());
	}

	@Test
	void refusesToStartWithoutCitizensMoxieSkillsOrAnEconomy() throws Exception {
		// /mnpc stays registered after Citizens is removed, yet the whole output is the SEVERE
		// line, so the command prints nothing.
		load(dir).getPluginManager().plugins.remove("Citizens");
		server.start();
		server.join("Admin", true);
		type("Admin", "/mnpc");
		assertEquals(lines("[SEVERE] Citizens 2.0 not found or not enabled"), said());

		// A MoxieSkills that disables itself counts as missing, so the melnerio trait is never
		// registered and Citizens answers /trait with "not found".
		load(dir).add("MoxieSkills", new MoxieSkills() {
			@Override
			public void onEnable() {
				setEnabled(false);
			}
		});
		server.start();
		server.join("Admin", true);
		type("Admin", "/npc create Shop", "/trait melnerio", "/mnpc");
		assertEquals(lines("[SEVERE] Moxie not found or not enabled", "[Admin] You created Shop (0).",
				"[Admin] Trait melnerio not found."), said());

		// With null in place of the Bank, the exact output shows Metrics starting before the
		// economy check fails, and the trait is again left unregistered.
		load(dir).getServicesManager().register(Economy.class, null);
		server.start();
		server.join("Admin", true);
		type("Admin", "/npc create Shop", "/trait melnerio");
		assertEquals(lines("[INFO] Metrics asked to start (not sent: stand-in)", "[SEVERE] Vault economy not found",
				"[Admin] You created Shop (0).", "[Admin] Trait melnerio not found."), said());
	}

	@Test
	void commandsEditTheSelectedShop() throws Exception {
		// Written before shop() so it replaces the defaults: Flying is enabled at 30.0, Leap is
		// enabled without a price, Blink is priced but not enabled, and Flying is not a skill.
		new File(dir, "plugins/MoxieSkills").mkdirs();
		Files.writeString(new File(dir, "plugins/MoxieSkills/skills.yml").toPath(), "skills: [Mining, Fishing]\n"
				+ "enabled: [Fly, Dash, Leap, Flying]\npurchase: {Fly: 100.0, Dash: 12.25, Blink: 40.0, Flying: 30.0}\n");
		shop();
		said();
		// Each gets help: no or unknown subcommand, a missing price, extra words, Leap with no
		// price to fall back on, Blink not enabled, and XP for Flying, which is no skill.
		for (String help : new String[] { "/mnpc", "/mnpc help", "/mnpc what", "/mnpc addxp Mining", "/mnpc a b c d",
				"/mnpc addability Leap", "/mnpc addability Blink 5", "/mnpc addxp Flying 2" }) {
			type("Admin", help);
			assertTrue(said().contains("[Admin] MelneRio Help:"), help);
		}
		server.command(server.console, "mnpc");
		assertTrue(said().startsWith("[CONSOLE] MelneRio Help:"));
		// Flying without a price takes 30.0 from skills.yml, 50 overrides Fly's 100.0, and
		// non-numeric prices are refused.
		type("Admin", "/mnpc addability Flying", "/mnpc addability Fly 50", "/mnpc addability Dash cheap",
				"/mnpc addxp Mining x", "/mnpc addxp Fishing 2");
		assertEquals(lines("[Admin] Shop has just been assigned Flying for 30.0 Coins",
				"[Admin] Shop has just been assigned Fly for 50.0 Coins", "[Admin] Invalid arguments - Invalid cost given!",
				"[Admin] Invalid arguments - Invalid cost given!", "[Admin] Shop has just been assigned 1 Fishing XP for 2.0 Coins"), said());
		// The list still shows XP after togglexp turned XP sales off, but only the entries not
		// removed.
		type("Admin", "/mnpc remability Fly", "/mnpc remability Dash", "/mnpc remxp Mining", "/mnpc togglexp", "/mnpc list");
		assertEquals(lines("[Admin] You just removed Fly from Shop", "[Admin] You just removed Dash from Shop",
				"[Admin] You just removed Mining from Shop", "[Admin] You toggle xp sales to false",
				"[Admin] Abilities sold by Shop (0)", "[Admin]  ", "[Admin] Flying, for 30.0 Coins", "[Admin] ",
				"[Admin] Skill XP sold by Shop (0)", "[Admin]  ",
				"[Admin] 1 Fishing XP, for 2.0 Coins"), said());

		// Selections are per sender: Mod has none, shown as id -1, then selects Plain (1), which
		// lacks the trait; Helper, not an operator and without permissions, may select Shop but
		// not edit it.
		server.join("Mod", true);
		server.join("Helper", false);
		type("Mod", "/mnpc list", "/npc create Plain", "/mnpc togglexp");
		type("Helper", "/npc select 0", "/mnpc toggleabilities", "/mnpc remxp Fishing");
		assertEquals(lines("[Mod] NPC with id -1 not found", "[Mod] You created Plain (1).",
				"[Mod] That command must be performed on a Moxie NPC!", "[Helper] Selected Shop (0).",
				"[Helper] You do not have permission to do this!", "[Helper] You do not have permission to do this!"), said());
	}

	@Test
	void leftClickShowsEachListThePlayerMayUse() throws Exception {
		shop();
		// Creating Trainer moves Admin's selection to it, so Mining at 0.5 goes to Trainer (1),
		// not Shop.
		type("Admin", "/npc create Trainer", "/trait melnerio", "/mnpc addxp Mining 0.5");
		// Each left-click list has its own permission: Bob has both, Xena only XP, Eve none.
		server.join("Bob", false, "melnerio.usenpc.ability", "melnerio.usenpc.xp");
		server.join("Xena", false, "melnerio.usenpc.xp");
		server.join("Eve", false);
		said();
		server.click("Bob", true, 0);
		assertEquals(lines("[Bob] Abilities sold by Shop:", "[Bob]  ", "[Bob] Fly, for 100.0 Coins",
				"[Bob] Dash, for 12.25 Coins", "[Bob] Skill XP sold by Shop:", "[Bob]  ", "[Bob] Mining, for 0.25 Coins"), said());
		server.click("Bob", true, 1);
		assertEquals(lines("[Bob] This NPC sells no abilities!", "[Bob] Skill XP sold by Trainer:", "[Bob]  ",
				"[Bob] Mining, for 0.5 Coins"), said());
		server.click("Xena", true, 0);
		server.click("Eve", true, 0);
		assertEquals(lines("[Xena] Skill XP sold by Shop:", "[Xena]  ", "[Xena] Mining, for 0.25 Coins",
				"[Eve] You do not have permission to do this!"), said());
	}

	@Test
	void rightClickBuysAbilitiesAndXpAtTheShopsPrices() throws Exception {
		shop();
		server.join("Bob", false, "melnerio.usenpc.ability", "melnerio.usenpc.xp");
		server.economy.balances.put("Bob", 20.0);
		said();
		server.click("Bob", false, 0);
		// 7 is no menu choice, 2 opens the ability list, 5 is past its two entries, and 2 buys
		// Dash: 20.0 - 12.25 = 7.75.
		type("Bob", "7", "2", "5", "2");
		String text = said();
		assertTrue(text.contains("[Bob] '1' - Buy Moxie XP\n[Bob] '2' - Buy Moxie Abilities"));
		assertTrue(text.contains("[Bob] Invalid input. Try again!"));
		assertTrue(text.contains("[Bob] 2: Dash for 12.25 Coins."));
		assertTrue(text.contains("[Bob]  Input must be between 1 and 2."));
		assertTrue(text.endsWith("[Bob]  You purchased Dash!\n"));
		assertEquals(7.75, server.economy.getBalance("Bob"));
		assertEquals(List.of("Dash"), MoxieSkillsAPI.PlayerAbilities("Bob"));

		server.click("Bob", false, 0);
		// Owned Dash is left out, so Fly becomes entry 1 and costs more than 7.75; by "hi" the
		// conversation is over, so Admin and Bob see it as chat, in join order.
		type("Bob", "2", "1", "/leave", "hi");
		text = said();
		assertFalse(text.contains("Dash for"));
		assertTrue(text.contains("[Bob] You do not have enough money to buy this!"));
		assertTrue(text.endsWith("[Admin] <Bob> hi\n[Bob] <Bob> hi\n"));
		assertEquals(7.75, server.economy.getBalance("Bob"));
		assertEquals(List.of("Dash"), MoxieSkillsAPI.PlayerAbilities("Bob"));

		server.click("Bob", false, 0);
		// XP menu, skill 1 (Mining), amount 4 at 0.25 each costs 1.0, so 7.75 becomes 6.75.
		type("Bob", "1", "1", "4");
		assertTrue(said().endsWith("[Bob] You now have 4.0 Mining XP.\n[Bob] You successfully bought 4 XP for 1.0 Coins!\n"));
		assertEquals(6.75, server.economy.getBalance("Bob"));
		assertEquals(4.0, MoxieSkillsAPI.xp.get("Bob").get("Mining"));

		server.click("Bob", false, 0);
		type("Bob", "none", "bye");
		assertTrue(said().endsWith("[Bob] <Bob> bye\n"));
	}

	@Test
	void shopsAreKeptAcrossRestarts() throws Exception {
		// stop has Citizens write each NPC and its trait values to saves.yml, and the next start
		// loads them once the plug-ins are enabled, so the melnerio trait exists by then.
		shop();
		server.stop();
		start(dir);
		// The new server starts with no selection, so Shop must be selected again.
		type("Admin", "/npc select 0");
		said();
		type("Admin", "/mnpc list");
		assertEquals(lines("[Admin] Abilities sold by Shop (0)", "[Admin]  ", "[Admin] Fly, for 100.0 Coins",
				"[Admin] Dash, for 12.25 Coins", "[Admin] ", "[Admin] Skill XP sold by Shop (0)", "[Admin]  ",
				"[Admin] 1 Mining XP, for 0.25 Coins"), said());
		server.click("Admin", false, 0);
		assertTrue(said().contains("[Admin] '1' - Buy Moxie XP\n[Admin] '2' - Buy Moxie Abilities"));
	}
}
