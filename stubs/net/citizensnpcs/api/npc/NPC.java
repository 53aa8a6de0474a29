// Stand-in for a Citizens NPC: its id, name and traits.
package net.citizensnpcs.api.npc;

import java.util.LinkedHashMap;
import java.util.Map;

import net.citizensnpcs.api.trait.Trait;

/**
 * Citizens' NPC is an interface; here it is a class with a public trait map.
 */
public class NPC {
	private final int id;
	private final String name;
	private boolean spawned;
	public final Map<Class<?>, Trait> traits = new LinkedHashMap<>();

	public NPC(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean hasTrait(Class<? extends Trait> type) {
		return traits.containsKey(type);
	}

	public <T extends Trait> T getTrait(Class<T> type) {
		return type.cast(traits.get(type));
	}

	public void addTrait(Trait trait) {
		trait.linkToNPC(this);
		traits.put(trait.getClass(), trait);
		trait.onAttach();
		if (spawned) {
			trait.onSpawn();
		}
	}

	public void spawn() {
		spawned = true;
		for (Trait trait : traits.values()) {
			trait.onSpawn();
		}
	}
}
