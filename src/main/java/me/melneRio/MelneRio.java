/*
 * Main plugin class. It builds the conversation menu, the listener and the command handler when it
 * is constructed, and sets them up in onEnable. onEnable disables the plugin unless Citizens,
 * MoxieSkills and a Vault economy are all present. It then registers the click listener and the
 * "mnpc" command, and registers MoxNPC as the Citizens trait "melnerio". The economy is kept in a
 * static field that the prompts and listener read directly.
 */
package me.melneRio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.main.moxieskills.Metrics;
import me.main.moxieskills.MoxieSkills;
import me.main.moxieskills.Updater;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.trait.TraitInfo;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

	public class MelneRio extends JavaPlugin {
		
		MoxieSkills moxie;
		public Logger log;
		/**
		 * These are created with the plugin object before onEnable runs, and the listener reaches
		 * the menu through the c field.
		 */
		public ConversationBoxes c = new ConversationBoxes(this);
		public Listeners li = new Listeners(this);
		public Commands co = new Commands(this);
		
		@Override
		 public void onEnable(){
			log = this.getLogger();
			
			 // Checks run in order. The first missing or disabled dependency is logged, the plugin
			 // is disabled, and startup stops there.
			 if(this.getServer().getPluginManager().getPlugin("Citizens") == null || this.getServer().getPluginManager().getPlugin("Citizens").isEnabled() == false)
		      {
				 this.getLogger().log(Level.SEVERE, "Citizens 2.0 not found or not enabled");
		         this.getServer().getPluginManager().disablePlugin(this);
		         return;
		      }
			 if(this.getServer().getPluginManager().getPlugin("MoxieSkills") == null || this.getServer().getPluginManager().getPlugin("MoxieSkills").isEnabled() == false)
		      {
				 this.getLogger().log(Level.SEVERE, "Moxie not found or not enabled");
		         this.getServer().getPluginManager().disablePlugin(this);
		         return;
		      }
			 
			// Runs before the economy check, so the default file can be deployed even if startup
			// stops afterwards.
			FileAdmin();
			try {
			    Metrics metrics = new Metrics(this);
			    metrics.start();
			} catch (IOException e) {
				System.out.println("To opt out of PluginMetrics, find it's fodler in the 'plugins' folder!");
			}
			// Without a Vault economy provider the plugin is disabled, as for a missing dependency.
			if (!setupEconomy())
			{
				this.getLogger().log(Level.SEVERE, "Vault economy not found");
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
			PluginManager pm = this.getServer().getPluginManager();
			// Registered only after the economy is set, so the clicks and prompts it handles can
			// use econ.
			pm.registerEvents(this.li, this);
			getCommand("mnpc").setExecutor(co);
			if (this.getConfig().getBoolean("AutoUpdate")){
                Bukkit.broadcastMessage(ChatColor.RED + "MelneRio Updater is running!");
	            Updater updater = new Updater(this, "melnerio", this.getFile(), Updater.UpdateType.DEFAULT, true);
	            updater.getResult();
	        }
		    // The name "melnerio" is the one passed to the trait's constructor.
		    CitizensAPI.getTraitFactory().registerTrait(TraitInfo.create(MoxNPC.class).withName("melnerio"));
		 }
		
		/**
		 * Makes sure the MoxieSkills data folder exists. If XPValues.yml is missing there, it
		 * copies the bundled config.yml into that folder.
		 */
		public void FileAdmin()
		{
			if(!MoxieSkills.datafolder.exists())
			{
				MoxieSkills.datafolder.mkdir();
			}
			File namedfile = new File(MoxieSkills.datafolder, "XPValues.yml");
			
			if (!namedfile.exists())
				this.deployDefaultFile("config.yml");
		}
		/**
		 * Copies the named resource from the plugin jar into the MoxieSkills data folder in
		 * 1024-byte chunks, and only if no file with that name is already there. Any exception is
		 * logged as one info line.
		 */
		public void deployDefaultFile(String name)
		{
			
			try
			{
				File target = new File(MoxieSkills.datafolder,name); 
				InputStream source = this.getResource(name);
				if (!target.exists())
				{
					OutputStream output = new FileOutputStream(target);
					byte[] buffer = new byte[1024];
					int len;
					while (((len = source.read(buffer)) > 0)) 
					{
						output.write(buffer, 0, len);
					}
					
					output.close();
				}
			 
				source.close();
		    } catch (Exception e) 
		    {
		        log.info("Could not save default file");
		    }
		}
		
		@Override
		public void onDisable(){
			this.getLogger().log(Level.FINE, "MelneRio is disabling.");
					
		}
		/**
		 * Static, so the prompts can reach it as MelneRio.econ.
		 */
		public static Economy econ = null;
		  /**
		   * Returns true when Vault has a registered Economy provider, and keeps it in the static
		   * econ field.
		   */
		  private boolean setupEconomy() {
	        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
	        if (economyProvider != null) {
	            econ = economyProvider.getProvider();
	        }
	 
	        return (econ != null);
	    }
	}
