/*
 * Handles player clicks on NPCs that carry the MoxNPC trait, and only for players who hold at
 * least one of the two usenpc permissions. A left click prints the ability and XP price lists in
 * chat, each shown only with its own permission. A right click starts the purchase conversation,
 * passing the NPC's id as session data.
 */
package me.melneRio;

import java.util.HashMap;
import java.util.Map;

import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.conversations.Conversable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class Listeners implements Listener {
	MelneRio plugin;
	public Listeners(MelneRio instance)
	{
		plugin = instance;
	}
	/**
	 * Reads the raw stored strings. Each entry is expected to be "name:price".
	 */
	@EventHandler
	public void LeftClick(NPCLeftClickEvent e)
	{
		if (e.getNPC().hasTrait(MoxNPC.class))
		{
	   		if (!e.getClicker().hasPermission("melnerio.usenpc.ability") && !e.getClicker().hasPermission("melnerio.usenpc.xp"))
			{
				e.getClicker().sendMessage(ChatColor.RED + "You do not have permission to do this!");
				return;
			}
	   		Player sender = e.getClicker();
	   		NPC npc = e.getNPC();
	   		// Each section is shown only with its permission. An empty list ends only its own
	   		// section.
	   		if (e.getClicker().hasPermission("melnerio.usenpc.ability"))
	   		{
	   			String abilities = npc.getTrait(MoxNPC.class).abilities;
	   			if (abilities == null || abilities.isEmpty()) 
	   			{
	   				sender.sendMessage(ChatColor.GREEN + "This NPC sells no abilities!");
	   			}
	   			else
	   			{
	   				// String.split drops trailing empty strings, so a stored "Dash:100," gives
	   				// just ["Dash:100"].
	   				String[] parts = abilities.split(",");
	   				sender.sendMessage(ChatColor.AQUA + "" + ChatColor.UNDERLINE + "Abilities sold by " + npc.getName() + ":");
	   				sender.sendMessage(" ");
	   				for(int i=0; i < parts.length; i++)
	   				{
		   				String[] parts2 = parts[i].split(":");
		   				sender.sendMessage(ChatColor.AQUA + parts2[0] + ", for " + parts2[1] + " " + MelneRio.econ.currencyNamePlural());
	   				}
	   			}
	   		}
	   		if (e.getClicker().hasPermission("melnerio.usenpc.xp"))
	   		{
	   			String sales = npc.getTrait(MoxNPC.class).xpsales;
	   			if (sales == null || sales.isEmpty()) 
	   			{
	   				sender.sendMessage(ChatColor.GREEN + "This NPC sells no skill XP!");
	   				// This section is the last one, so returning here skips nothing else.
	   				return;
	   			}
	   			String[] parts = sales.split(",");
	   			sender.sendMessage(ChatColor.AQUA + "" + ChatColor.UNDERLINE + "Skill XP sold by " + npc.getName() + ":");
	   			sender.sendMessage(" ");
	   			for(int i=0; i < parts.length; i++)
	   			{
		   			String[] parts2 = parts[i].split(":");
		   			sender.sendMessage(ChatColor.AQUA + parts2[0] + ", for " + parts2[1] + " " + MelneRio.econ.currencyNamePlural());
	   			}
	   		}
		}
	}
	@EventHandler
	public void RightClick(NPCRightClickEvent e)
	{
		if (e.getNPC().hasTrait(MoxNPC.class))
		{
	   		if (!e.getClicker().hasPermission("melnerio.usenpc.ability") && !e.getClicker().hasPermission("melnerio.usenpc.xp"))
			{
				e.getClicker().sendMessage(ChatColor.RED + "You do not have permission to do this!");
				return;
			}
			if (e.getClicker() instanceof Conversable)
			{
			  // The "id" key is what every prompt uses to look up the NPC again.
			  Map<Object, Object> sessionData = new HashMap<Object, Object>();
			  sessionData.put("id", e.getNPC().getId());
				// The session data is set on the shared factory just before building, so the new
				// conversation starts with this NPC's id.
				this.plugin.c.cf.withInitialSessionData(sessionData).buildConversation(e.getClicker()).begin();
			
			}
		}
	}
}
