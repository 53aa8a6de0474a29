/*
 * Stand-in for the Citizens plug-in: its NPCs, each sender's selection, the commands
 * "/npc create NAME", "/npc select ID" and "/trait NAME", and the NPCs saved in plugins/Citizens/saves.yml.
 */
package net.citizensnpcs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.trait.TraitFactory;
import net.citizensnpcs.api.util.DataKey;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Citizens extends JavaPlugin {
	public final NPCRegistry registry = new NPCRegistry();
	public final TraitFactory traitFactory = new TraitFactory();
	private final NPCSelector selector = new NPCSelector();

	public NPCSelector getNPCSelector() {
		return selector;
	}

	@Override
	public void onEnable() {
		CitizensAPI.implementation = this;
	}

	private File saves() {
		return new File(getDataFolder(), "saves.yml");
	}

	/** Called by the server once every plug-in is enabled, so that their traits are registered. */
	@SuppressWarnings("unchecked")
	public void loadNPCs() {
		if (!saves().exists()) {
			return;
		}
		Map<Integer, Map<String, Object>> saved;
		try {
			saved = new Yaml().load(Files.readString(saves().toPath()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		saved.forEach((id, data) -> {
			NPC npc = registry.createNPC(id, (String) data.get("name"));
			((Map<String, Map<String, Object>>) data.get("traits")).forEach((name, values) -> {
				Trait trait = traitFactory.getTrait(name);
				if (trait != null) {
					npc.addTrait(trait);
					trait.load(new DataKey(values));
				}
			});
			npc.spawn();
		});
	}

	@Override
	public void onDisable() {
		Map<Integer, Map<String, Object>> saved = new LinkedHashMap<>();
		for (NPC npc : registry.npcs.values()) {
			Map<String, Object> traits = new LinkedHashMap<>();
			for (Trait trait : npc.traits.values()) {
				DataKey key = new DataKey(new LinkedHashMap<>());
				trait.save(key);
				traits.put(trait.getName(), key.values);
			}
			saved.put(npc.getId(), Map.of("name", npc.getName(), "traits", traits));
		}
		try {
			getDataFolder().mkdirs();
			Files.writeString(saves().toPath(), new Yaml().dump(saved));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equals("npc") && args.length == 2 && args[0].equals("create")) {
			NPC npc = registry.createNPC(registry.nextId(), args[1]);
			npc.spawn();
			selector.selected.put(sender, npc);
			sender.sendMessage("You created " + npc.getName() + " (" + npc.getId() + ").");
		} else if (command.getName().equals("npc") && args.length == 2 && args[0].equals("select")) {
			NPC npc = registry.getById(Integer.parseInt(args[1]));
			if (npc == null) {
				sender.sendMessage("No NPC with the ID " + args[1] + ".");
				return true;
			}
			selector.selected.put(sender, npc);
			sender.sendMessage("Selected " + npc.getName() + " (" + npc.getId() + ").");
		} else if (command.getName().equals("trait") && args.length == 1) {
			NPC npc = selector.getSelected(sender);
			Trait trait = traitFactory.getTrait(args[0]);
			if (npc == null || trait == null) {
				sender.sendMessage(npc == null ? "You must have an NPC selected." : "Trait " + args[0] + " not found.");
				return true;
			}
			npc.addTrait(trait);
			sender.sendMessage("Added " + args[0] + " to " + npc.getName() + ".");
		} else {
			// Any other /npc or /trait form only gets this usage line here, while Citizens itself
			// offers many more subcommands, such as /npc remove.
			sender.sendMessage("Usage: /npc create NAME | /npc select ID | /trait NAME");
		}
		return true;
	}

	public static class NPCSelector {
		private final Map<CommandSender, NPC> selected = new HashMap<>();

		public NPC getSelected(CommandSender sender) {
			return selected.get(sender);
		}
	}
}
