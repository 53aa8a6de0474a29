// Stand-in for Citizens' trait: a named part of an NPC that it loads, saves and tells of its life.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.util.DataKey;

public abstract class Trait {
	private final String name;
	protected NPC npc;

	protected Trait(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void linkToNPC(NPC npc) {
		this.npc = npc;
	}

	public void load(DataKey key) {
	}

	public void save(DataKey key) {
	}

	public void run() {
	}

	public void onAttach() {
	}

	public void onDespawn() {
	}

	public void onSpawn() {
	}

	public void onRemove() {
	}
}
