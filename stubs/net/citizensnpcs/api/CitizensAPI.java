// Stand-in for Citizens' static access to the enabled Citizens plug-in.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.TraitFactory;

public final class CitizensAPI {
	public static Citizens implementation;

	public static NPCRegistry getNPCRegistry() {
		return implementation.registry;
	}

	public static TraitFactory getTraitFactory() {
		return implementation.traitFactory;
	}
}
