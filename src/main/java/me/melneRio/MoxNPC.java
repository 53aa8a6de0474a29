/*
 * Stores, for each NPC, the "name:price," strings of abilities and XP for sale and two flags that
 * turn ability and XP sales on. Citizens calls load and save with the same four keys that the
 * Persist annotations name. The listener and the prompts read the fields directly, and the menu
 * offers only the sale types whose flag is true.
 */
package me.melneRio;

import me.main.moxieskills.MoxieSkills;

import net.citizensnpcs.api.event.NPCClickEvent;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.DataKey;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;

/**
 * Citizens trait "melnerio". Holds each NPC's sale lists and the flags that enable each sale type.
 */
public class MoxNPC extends Trait{
	public MoxNPC() {
        super("melnerio");
        // Kept only so onSpawn can log through the MoxieSkills plugin's server.
        plugin = (MoxieSkills) Bukkit.getServer().getPluginManager().getPlugin("MoxieSkills");
    }

    MoxieSkills plugin = null;
    @Persist("abilities")
    String abilities = "";
    @Persist("xpsales")
	String xpsales = "";
    /**
     * Both flags start false, so a new NPC offers nothing in the menu until they are set.
     */
    @Persist("abenable")
    Boolean abenable = false;
    @Persist("xpenable")
	Boolean xpenable = false;


	// Loads the saved values for this NPC
	@Override
	public void load(DataKey key) {
		// Reads back the four keys written by save, by the same names.
		this.abenable = key.getBoolean("abenable");
		this.xpenable = key.getBoolean("xpenable");
		this.abilities = key.getString("abilities");
		this.xpsales = key.getString("xpsales");
	}

	// Saves the settings for this NPC
	@Override
	public void save(DataKey key) {
		key.setString("abilities", this.abilities);
		key.setString("xpsales", this.xpsales);
		key.setBoolean("abenable", this.abenable);
		key.setBoolean("xpenable", this.xpenable);

		
	}

 


    @EventHandler
    public void click(NPCClickEvent event)
    {

    }
	@Override
	public void run() {
	}

	@Override
	public void onAttach() {

	}

	@Override
	public void onDespawn() {
	}

	/**
	 * Logs the NPC's name each time it spawns with this trait.
	 */
	@Override
	public void onSpawn() {
        plugin.getServer().getLogger().info(npc.getName() + " has been assigned MelneRio!");
	}

	@Override
	public void onRemove() {
	}

}
