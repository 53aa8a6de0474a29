/*
 * Handles the in-game /mnpc command that sets up what a Citizens NPC carrying the MoxNPC trait
 * sells: MoxieSkills abilities and per-point skill XP, each for a price in the economy's currency.
 * onCommand dispatches on the argument count and then on the subcommand. Each branch that touches
 * an NPC takes the sender's current Citizens selection, looks it up again by id, and requires the
 * MoxNPC trait before it checks permission and that the sender is a player. Sales are kept on the
 * trait as comma-separated "name:price," strings that are rewritten in place. help prints the
 * usage page for any unrecognised input.
 */
package me.melneRio;

import me.main.moxieskills.util.MoxieSkillsAPI;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command executor for /mnpc. The plugin reference is used only to reach the server's plugin
 * manager and get the Citizens instance whose NPC selector knows which NPC each sender has
 * selected.
 */
public class Commands implements CommandExecutor {
	MelneRio plugin;
	public Commands(MelneRio instance){
		plugin = instance;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		// Any other command name routed to this executor ends at the final return true without a
		// message.
		if(cmd.getName().equalsIgnoreCase("mnpc")){
			// Zero arguments, or more than three, show the help page and nothing else.
			if((args.length == 0)||(args.length > 3)){
				help(sender);
				return true;
			}
			
			/*
			 * 
			 * 			/mnpc help
			/mnpc list
			/mnpc toggleabilities
			/mnpc togglexp
			/mnpc addability ability [cost]
			/mnpc addxp skill [1xp cost]
			/mnpc remability ability
			/mnpc remxp skill
			 */
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("list")){
					//display what the npc sells
					Integer npcid = -1;
					// The selection is looked up again by id through the registry. With nothing
					// selected, id -1 is used; if that finds no NPC, the error message names id
					// -1.
					NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
					if (ThisNPC != null) {
						npcid = ThisNPC.getId();
					}
					ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
					if (ThisNPC == null) {
						sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
						return true;
					}
					// The trait check comes before the player check, so a sender with a plain
					// Citizens NPC selected is told about the trait first. The list subcommand has
					// no permission check.
					if (!ThisNPC.hasTrait(MoxNPC.class)) {
						sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
						return true;
					}
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
						return true;
					}
					// The trait string holds entries of the form name:price ending in a comma, for
					// example "Fly:100.0,Dig:50.0,". Splitting on commas gives
					// ["Fly:100.0","Dig:50.0"], because String.split drops trailing empty parts.
					String s = ThisNPC.getTrait(MoxNPC.class).abilities;
					String[] x = s.split(",");
					sender.sendMessage(ChatColor.GOLD+""+ChatColor.UNDERLINE+"Abilities sold by "+ThisNPC.getName()+" ("+ThisNPC.getId()+")");
					sender.sendMessage(" ");
					for(int i=0; i<x.length; i++){
						String[] b = x[i].split(":");
						// Entries that do not split into exactly a name and a price, such as
						// blanks or text without a colon, are skipped rather than printed.
						if(b.length == 2){
							sender.sendMessage(ChatColor.GOLD+b[0]+", for "+ b[1]+" "+MelneRio.econ.currencyNamePlural());
						}
					}
					// XP prices use the same name:price format, but each price is the cost of a
					// single XP point in that skill, which is why the line reads "1 <skill> XP".
					s = ThisNPC.getTrait(MoxNPC.class).xpsales;
					x = s.split(",");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.GOLD+""+ChatColor.UNDERLINE+"Skill XP sold by "+ThisNPC.getName()+" ("+ThisNPC.getId()+")");
					sender.sendMessage(" ");
					for(int i=0; i<x.length; i++){
						String[] b = x[i].split(":");
						if(b.length == 2){
							sender.sendMessage(ChatColor.GOLD+"1 "+ b[0]+" XP, for "+ b[1]+" "+MelneRio.econ.currencyNamePlural());
						}
					}
					return true;
				}else if(args[0].equalsIgnoreCase("togglexp")){
					//toggle whether the npc sells xp
					Integer npcid = -1;
					NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
					if (ThisNPC != null) {
						npcid = ThisNPC.getId();
					}
					ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
					if (ThisNPC == null) {
						sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
						return true;
					}
					if (!ThisNPC.hasTrait(MoxNPC.class)) {
						sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
						return true;
					}
					// Permission is checked after the NPC lookup, so selection errors are reported
					// before permission errors. The xp commands need melnerio.makenpc.xp and the
					// ability commands need melnerio.makenpc.ability; list needs neither.
					if (!sender.hasPermission("melnerio.makenpc.xp")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
						return true;
					}
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
						return true;
					}
					// The Boolean is unboxed and flipped. A trait whose value is false becomes
					// true, and one whose value is true becomes false. The new value is written
					// back to the trait and reported to the sender.
					Boolean enable = ThisNPC.getTrait(MoxNPC.class).xpenable;
					if (!enable){
						enable = true;
					}else{
						enable = false;
					}
					ThisNPC.getTrait(MoxNPC.class).xpenable = enable;
					sender.sendMessage(ChatColor.GOLD+"You toggle xp sales to "+enable);
					return true;
				}else if(args[0].equalsIgnoreCase("toggleabilities")){
					//toggle whether the npc sells abilities
					Integer npcid = -1;
					NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
					if (ThisNPC != null) {
						npcid = ThisNPC.getId();
					}
					ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
					if (ThisNPC == null) {
						sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
						return true;
					}
					if (!ThisNPC.hasTrait(MoxNPC.class)) {
						sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
						return true;
					}
					if (!sender.hasPermission("melnerio.makenpc.ability")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
						return true;
					}
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
						return true;
					}
					// Same flip as togglexp, but on the ability-sales flag and under the ability
					// permission.
					Boolean enable = ThisNPC.getTrait(MoxNPC.class).abenable;
					if (!enable){
						enable = true;
					}else{
						enable = false;
					}
					ThisNPC.getTrait(MoxNPC.class).abenable = enable;
					sender.sendMessage(ChatColor.GOLD+"You toggle ability sales to "+enable);
					return true;
				}else{
					help(sender);
					return true;
				}
				
			}
			
			if(args.length == 2){
				if(args[0].equalsIgnoreCase("addability")){
					//sell ability
					String abil = args[1];
					// The ability must be both enabled and purchasable in MoxieSkills. If either
					// check fails, the help page is shown.
					if(MoxieSkillsAPI.EnabledAbilities().contains(abil)){
						// PurchaseAbilities maps each purchasable ability name to its price. In
						// this two-argument form, that mapped value becomes the NPC's price for
						// the ability.
						if(MoxieSkillsAPI.PurchaseAbilities().containsKey(abil)){
							Integer npcid = -1;
							NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
							if (ThisNPC != null) {
								npcid = ThisNPC.getId();
							}
							ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
							if (ThisNPC == null) {
								sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found. Select it again!");
								return true;
							}
							if (!ThisNPC.hasTrait(MoxNPC.class)) {
								sender.sendMessage(ChatColor.RED + "This command must be performed on a Moxie NPC!");
								return true;
							}
							if (!sender.hasPermission("melnerio.makenpc.ability")){
								sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
								return true;
							}
							if(!(sender instanceof Player)){
								sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
								return true;
							}
							String s = ThisNPC.getTrait(MoxNPC.class).abilities;
							// Any existing entry for this ability is dropped first, so adding it
							// again replaces its price instead of adding a second entry. An entry
							// is dropped when its name is the given name.
							if(s.contains(abil)){
								String[] x = s.split(",");
								for(int i=0; i<x.length;i++){
									if(x[i].split(":")[0].equals(abil)){
										x[i] = "";
									}
								}
								s = "";
								for(int i=0;i<x.length;i++){
									if(x[i] != ""){
										s = s+x[i]+",";
									}
								}
							}
							// Appending with a trailing comma keeps the string in the name:price,
							// format that list and the removal branches expect.
							s+=args[1]+":"+MoxieSkillsAPI.PurchaseAbilities().get(args[1])+",";
							ThisNPC.getTrait(MoxNPC.class).abilities = s;
							sender.sendMessage(ChatColor.GOLD+ThisNPC.getName()+" has just been assigned "+args[1]+" for "+MoxieSkillsAPI.PurchaseAbilities().get(args[1])+" "+MelneRio.econ.currencyNamePlural());
							return true;
						}
					}
					// This point is reached when the ability is not enabled or has no purchase
					// price. The help page follows, and the method ends at the final return true.
					sender.sendMessage(ChatColor.RED+"Invalid arguments!");
					help(sender);
				}else if(args[0].equalsIgnoreCase("remability")){
					//remove ability
					String abil = args[1];
					Integer npcid = -1;
					NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
					if (ThisNPC != null) {
						npcid = ThisNPC.getId();
					}
					ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
					if (ThisNPC == null) {
						sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
						return true;
					}
					if (!ThisNPC.hasTrait(MoxNPC.class)) {
						sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
						return true;
					}
					if (!sender.hasPermission("melnerio.makenpc.ability")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
						return true;
					}
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
						return true;
					}
					String s = ThisNPC.getTrait(MoxNPC.class).abilities;
					// If no entry has that name, the trait is left unchanged, no message is
					// sent, and control falls through to the final return true.
					if((","+s).contains(","+abil+":")){
						String[] x = s.split(",");
						for(int i=0; i<x.length;i++){
							if(x[i].split(":")[0].equals(abil)){
								x[i] = "";
							}
						}
						s = "";
						for(int i=0;i<x.length;i++){
							if(x[i] != ""){
								s = s+x[i]+",";
							}
						}
						ThisNPC.getTrait(MoxNPC.class).abilities = s;
						sender.sendMessage(ChatColor.GOLD+"You just removed "+args[1]+" from "+ThisNPC.getName());
						return true;
					}
				}else if(args[0].equalsIgnoreCase("remxp")){
					//remove xp
					String skill = args[1];
					Integer npcid = -1;
					NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
					if (ThisNPC != null) {
						npcid = ThisNPC.getId();
					}
					ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
					if (ThisNPC == null) {
						sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
						return true;
					}
					if (!ThisNPC.hasTrait(MoxNPC.class)) {
						sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
						return true;
					}
					if (!sender.hasPermission("melnerio.makenpc.xp")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
						return true;
					}
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
						return true;
					}
					String s = ThisNPC.getTrait(MoxNPC.class).xpsales;
					// The test is the same as in remability and is case-sensitive. addxp accepts
					// the skill name in any letter case and stores it exactly as typed, so remxp
					// only matches that stored spelling.
					if((","+s).contains(","+skill+":")){
						String[] x = s.split(",");
						for(int i=0; i<x.length;i++){
							if(x[i].split(":")[0].equals(skill)){
								x[i] = "";
							}
						}
						s = "";
						for(int i=0;i<x.length;i++){
							if(x[i] != ""){
								s = s+x[i]+",";
							}
						}
						ThisNPC.getTrait(MoxNPC.class).xpsales = s;
						sender.sendMessage(ChatColor.GOLD+"You just removed "+args[1]+" from "+ThisNPC.getName());
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.RED+"Invalid arguments!");
					help(sender);
					return true;
				}
			}else if(args.length == 3){
				if(args[0].equalsIgnoreCase("addability")){
					////add ability
					String abil = args[1];
					// The ability must pass the same two MoxieSkills checks as the two-argument
					// form, but the price comes from the third argument instead of from the
					// PurchaseAbilities map.
					if(MoxieSkillsAPI.EnabledAbilities().contains(abil)){
						if(MoxieSkillsAPI.PurchaseAbilities().containsKey(abil)){
							Integer npcid = -1;
							NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
							if (ThisNPC != null) {
								npcid = ThisNPC.getId();
							}
							ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
							if (ThisNPC == null) {
								sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
								return true;
							}
							if (!ThisNPC.hasTrait(MoxNPC.class)) {
								sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
								return true;
							}
							if (!sender.hasPermission("melnerio.makenpc.ability")){
								sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
								return true;
							}
							if(!(sender instanceof Player)){
								sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
								return true;
							}
							String s = ThisNPC.getTrait(MoxNPC.class).abilities;
							if(s.contains(abil)){
								String[] x = s.split(",");
								for(int i=0; i<x.length;i++){
									if(x[i].split(":")[0].equals(abil)){
										x[i] = "";
									}
								}
								s = "";
								for(int i=0;i<x.length;i++){
									if(x[i] != ""){
										s = s+x[i]+",";
									}
								}
							}
							// The old entry is removed only from the local string. If the cost
							// fails to parse, the method returns before writing anything back, so
							// the trait stays unchanged.
							Double t = 0.0;
							try{
								// Double.parseDouble rejects text such as "abc" with an exception,
								// which is caught below. The stored price is the Double's string
								// form, so an input of "5" is saved and shown as "5.0".
								t = Double.parseDouble(args[2]);
							}catch(Exception ex){
								sender.sendMessage(ChatColor.RED+"Invalid arguments - Invalid cost given!");
								return true;
							}
							s += args[1]+":"+t+",";
							ThisNPC.getTrait(MoxNPC.class).abilities = s;
							sender.sendMessage(ChatColor.GOLD+ThisNPC.getName()+" has just been assigned "+args[1]+" for "+t+" "+MelneRio.econ.currencyNamePlural());
							return true;
						}
					}
					sender.sendMessage(ChatColor.RED+"Invalid arguments!");
					help(sender);
				}else if(args[0].equalsIgnoreCase("addxp")){
					//add xp
					String skill = args[1];
					// The skill name is checked against MoxieSkills' skill list ignoring case, so
					// "mining" passes if the list contains "Mining".
					Boolean check = false;
					for(String s: MoxieSkillsAPI.getSkills()){
						if(s.equalsIgnoreCase(skill)){
							check = true;
							break;
						}
					}
					// There is no two-argument addxp, so every XP sale needs an explicit per-point
					// cost. With two arguments, addxp falls into the invalid-arguments branch.
					if(check){
						Integer npcid = -1;
						NPC ThisNPC = ((Citizens) plugin.getServer().getPluginManager().getPlugin("Citizens")).getNPCSelector().getSelected(sender);
						if (ThisNPC != null) {
							npcid = ThisNPC.getId();
						}
						ThisNPC = CitizensAPI.getNPCRegistry().getById(npcid);
						if (ThisNPC == null) {
							sender.sendMessage(ChatColor.RED + "NPC with id " + npcid + " not found");
							return true;
						}
						if (!ThisNPC.hasTrait(MoxNPC.class)) {
							sender.sendMessage(ChatColor.RED + "That command must be performed on a Moxie NPC!");
							return true;
						}
						if (!sender.hasPermission("melnerio.makenpc.xp")){
							sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
							return true;
						}
						if(!(sender instanceof Player)){
							sender.sendMessage(ChatColor.RED + "You must be ingame to do this!");
							return true;
						}
						String s = ThisNPC.getTrait(MoxNPC.class).xpsales;
						// The stored xp entry is replaced the same way as an ability entry: any
						// entry for that skill, in any letter case, is dropped before the new
						// price is appended.
						if(s.toLowerCase().contains(skill.toLowerCase())){
							String[] x = s.split(",");
							for(int i=0; i<x.length;i++){
								if(x[i].split(":")[0].equalsIgnoreCase(skill)){
									x[i] = "";
								}
							}
							s = "";
							for(int i=0;i<x.length;i++){
								if(x[i] != ""){
									s = s+x[i]+",";
								}
							}
						}
						Double t = 0.0;
						try{
							t = Double.parseDouble(args[2]);
						}catch(Exception ex){
							sender.sendMessage(ChatColor.RED+"Invalid arguments - Invalid cost given!");
							return true;
						}
						// The entry is stored under args[1] exactly as typed, not under the skill
						// list's spelling.
						s += args[1]+":"+t+",";
						ThisNPC.getTrait(MoxNPC.class).xpsales = s;
						sender.sendMessage(ChatColor.GOLD+ThisNPC.getName()+" has just been assigned 1 "+args[1]+" XP for "+t+" "+MelneRio.econ.currencyNamePlural());
						return true;
					}else{
						// An unknown skill shows only the help page, without the "Invalid
						// arguments!" line that the ability branches send.
						help(sender);
						return true;
					}
				}
			}else{
				help(sender);
				sender.sendMessage(ChatColor.RED+"Invalid arguments!");
				return true;
			}
		}
		return true;
	}
	/**
	 * Usage page, sent whenever the input matches no subcommand. Typing "/mnpc help" reaches it
	 * through the unknown-subcommand branch, because "help" has no branch of its own.
	 */
	public void help(CommandSender p){
		p.sendMessage(ChatColor.DARK_GREEN+"MelneRio Help:");
		p.sendMessage("");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc help"+ChatColor.GOLD+" - Displays this page.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc list"+ChatColor.GOLD+" - Displays what the selected NPC sells.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc togglexp"+ChatColor.GOLD+" - Toggle whether an NPC sells XP.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc toggleabilities"+ChatColor.GOLD+" - Toggle whether an NPC sells Abilities.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc addability <ability> [cost]"+ChatColor.GOLD+" - Sell an ability.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc addxp <skill> [1xp cost]"+ChatColor.GOLD+" - Sell skill XP.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc remability <ability>"+ChatColor.GOLD+" - Remove an ability from sale.");
		p.sendMessage(ChatColor.DARK_GREEN+"/mnpc remxp <skill>"+ChatColor.GOLD+" - Remove a skill xp from sale.");
		p.sendMessage("");
	}
}
