// Stand-in for Citizens' NPC registry.
package net.citizensnpcs.api.npc;

import java.util.TreeMap;

public class NPCRegistry {
	public final TreeMap<Integer, NPC> npcs = new TreeMap<>();

	public NPC getById(int id) {
		return npcs.get(id);
	}

	public int nextId() {
		return npcs.isEmpty() ? 0 : npcs.lastKey() + 1;
	}

	public NPC createNPC(int id, String name) {
		NPC npc = new NPC(id, name);
		npcs.put(id, npc);
		return npc;
	}
}
