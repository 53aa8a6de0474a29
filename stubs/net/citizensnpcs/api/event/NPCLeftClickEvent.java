// Stand-in for Citizens' event of a player left-clicking an NPC.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;

public class NPCLeftClickEvent extends NPCClickEvent {
	public NPCLeftClickEvent(NPC npc, Player clicker) {
		super(npc, clicker);
	}
}
