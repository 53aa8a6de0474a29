/*
 * Runs a chat menu through which a player buys Moxie skill XP or abilities from an NPC that
 * carries the MoxNPC trait. One shared ConversationFactory starts each conversation at
 * FirstPrompt, which sends the player to the ability list or to the XP list depending on the NPC's
 * enable flags. The XP path then goes on to an amount prompt. The prompts pass state through
 * session data: "id" is the NPC id given when the conversation is built, "type" is the chosen
 * menu, and "skill" and "cost" carry the XP choice into the amount prompt. Prices come from the
 * NPC's stored "name:price," lists, and money moves through the static Vault economy on MelneRio.
 */
package me.melneRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.main.moxieskills.util.MoxieSkillsAPI;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.NumericPrompt;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class ConversationBoxes {
	public ConversationFactory cf;
	public MelneRio m;
	public ConversationBoxes (MelneRio instance)
	{
		m = instance;
		// Modality keeps other chat away from the player while the menu is open, and local echo is
		// off so typed answers are not repeated back. Typing /leave or staying silent for 15
		// seconds ends the conversation, and the console is refused.
		cf = new ConversationFactory(m)
			.withModality(true)
			.withLocalEcho(false)
			.withFirstPrompt(new FirstPrompt()) 
			.withEscapeSequence("/leave")
			.withTimeout(15)  //time in seconds
			.thatExcludesNonPlayersWithMessage("Go away evil console!");
	}

	
	
	/**
	 * Top menu. Only the enabled sale types get a number, and anything the player types that does
	 * not match a listed number brings this prompt back.
	 */
	private class FirstPrompt extends StringPrompt {

		@Override
		public String getPromptText(ConversationContext context) {
			// Numbers only the entries that are shown. With XP off and abilities on, "Buy Moxie
			// Abilities" is listed as '1'.
			Integer option = 1;
			context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "Select an option from the list below.");
			context.getForWhom().sendRawMessage("");
			// Needs the "id" session data that the right-click listener puts on the factory before
			// building the conversation.
			NPC npc = CitizensAPI.getNPCRegistry().getById((Integer) context.getSessionData("id"));
			Boolean abEnabled = npc.getTrait(MoxNPC.class).abenable;
			Boolean xpEnabled = npc.getTrait(MoxNPC.class).xpenable;
			if (xpEnabled == true)
			{
			context.getForWhom().sendRawMessage(ChatColor.GREEN + "'" + option + "'" + ChatColor.GOLD +  " - Buy Moxie XP");
			option++;
			}
			if (abEnabled == true)
			{
				context.getForWhom().sendRawMessage(ChatColor.GREEN + "'" + option + "'" + ChatColor.GOLD + " - Buy Moxie Abilities");
				option++;
			}
			context.getForWhom().sendRawMessage(ChatColor.GREEN + "'none'" + ChatColor.GOLD + " - Exit this menu.");
			context.getForWhom().sendRawMessage("");
			context.getForWhom().sendRawMessage(ChatColor.GOLD + "Enter the text in quotes. E.g. 1");
			// Every menu line is sent directly above, so the prompt text itself is empty.
			return "";
		}

		@Override
		public Prompt acceptInput(ConversationContext context, String s) {
			if (s.equalsIgnoreCase("none"))
					return Prompt.END_OF_CONVERSATION;
			try {
			Integer choice = Integer.parseInt(s);
			NPC npc = CitizensAPI.getNPCRegistry().getById((Integer) context.getSessionData("id"));
			Boolean abEnabled = npc.getTrait(MoxNPC.class).abenable;
			Boolean xpEnabled = npc.getTrait(MoxNPC.class).xpenable;
			// Built in the same order as the menu, so the list index is the menu number minus one.
			List<String> enabledTypes = new ArrayList<String> ();
			if (xpEnabled == true)
			{
				enabledTypes.add("xpenabled");
			}
			if (abEnabled == true)
			{
				enabledTypes.add("abenabled");
			}
			try {
				// With only abilities enabled the list is ["abenabled"]. Input 1 reads index 0 and
				// goes to abilities. Input 2 or 0 reads index 1 or -1, which throws and shows the
				// menu again.
				String option = enabledTypes.get(choice-1);
				if (option.equalsIgnoreCase("xpenabled"))
				{
					context.setSessionData("type","XP");
					return new WhichXPPrompt();
				}
				else if(option.equalsIgnoreCase("abenabled"))
				{
					context.setSessionData("type","Abilities");
					return new WhichAbilityPrompt();	
				}
			}
			catch(Exception e)
			{
			context.getForWhom().sendRawMessage(ChatColor.RED + "Invalid input. Try again!");
			return new FirstPrompt();
			}

			}
			catch(Exception e)
			{
			context.getForWhom().sendRawMessage(ChatColor.RED + "Invalid input. Try again!");
			return new FirstPrompt();
			}
				return new FirstPrompt();
		}
		
	

      
	}
	/**
	 * Lists the abilities this NPC sells that the player can still unlock, then buys the numbered
	 * one.
	 */
	private class WhichAbilityPrompt extends NumericPrompt {
		 
		 /**
		  * Null until getUnlockableAbilities assigns it. getPromptText runs that first, so
		  * validation and purchase then read the filtered map.
		  */
		 HashMap<String,Double> abilities;
		 	@Override
			public String getPromptText(ConversationContext context) {
			 	context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "You have chosen option " + context.getSessionData("type") + ".");
				context.getForWhom().sendRawMessage("");
			 // Returns the abilities field itself, not a separate map.
			 HashMap<String,Double> unlockable = getUnlockableAbilities((Player) context.getForWhom());
			 HashMap<String,Double> purchasable = MoxieSkillsAPI.PurchaseAbilities();
			 HashMap<String,Double> available = new HashMap<String,Double>();
			 // Copies into available before abilities is cleared below. Because unlockable is the
			 // same object as abilities, the copy is what keeps the filtered names.
			 Iterator<Map.Entry<String, Double>> x = unlockable.entrySet().iterator();
			 while(x.hasNext())
			 {
				 Map.Entry<String, Double> entry = x.next();
				 if (purchasable.containsKey(entry.getKey()))
					 available.put(entry.getKey(), entry.getValue());
			 }
			 NPC npc = CitizensAPI.getNPCRegistry().getById((Integer) context.getSessionData("id"));
			 String list = npc.getTrait(MoxNPC.class).abilities;
		     // Drops the trailing comma of the stored list before splitting. An empty stored list
		     // throws here.
		     list = list.substring(0, list.length() - 1);
		     String[] parts = list.split(",");
		     abilities.clear();
		     for (int i=0; i<=parts.length-1; i++)
		     {
		     String[] parts2 = parts[i].split(":");
		     if (available.containsKey(parts2[0]))
				{
					// The price shown and charged is the one in this NPC's list, not the price
					// from PurchaseAbilities.
					abilities.put(parts2[0], Double.parseDouble(parts2[1]));
				}
		     }
			 Integer n = 0;
			 // Numbering follows the HashMap's iteration order. acceptValidatedInput walks the
			 // same unchanged map to find the entry for a number.
			 for (Map.Entry<String, Double> entry : abilities.entrySet()) {
				   n++;
				   context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "" + n + ": " + entry.getKey() + " for " + entry.getValue() + " " + MelneRio.econ.currencyNamePlural() + ".");
				}
			 if (abilities.isEmpty())
			 {
				 context.getForWhom().sendRawMessage(ChatColor.GOLD + "You have no more unlockable abilities to buy here!");
			 }
			 context.getForWhom().sendRawMessage("");
			 context.getForWhom().sendRawMessage(ChatColor.GOLD + "Type /leave to leave this menu.");
				return "Enter the number of the ability you wish to buy.";
			}

	 


		    /**
		     * Accepts 1 to the number of listed abilities. When none are listed, every number
		     * fails, and the player can only /leave or wait for the timeout.
		     */
		    protected boolean isNumberValid(ConversationContext context, Number input) 
		 {
		     if (input.intValue() > 0 && input.intValue() <= abilities.size())
		     {
		    	 return true;
		     }
		     else
		     {
		    	 return false;
		     }
		 }
	  
		 protected String getFailedValidationText(ConversationContext context, Number invalidInput) 
		 {
				return " Input must be between 1 and " + abilities.size() + ".";
		 }
	  
		 protected Prompt acceptValidatedInput(ConversationContext context, Number number) 
		 {
			 // For input 2, the outer loop matches at i = 1 and the iterator stops at its second
			 // entry.
			 for (int i=0; i < abilities.size(); i++)
		      {
		    	  if (i+1 == number.intValue())
		    	  { 
		    		  Integer b = 0;
					 Iterator<Map.Entry<String, Double>> a = abilities.entrySet().iterator();
				     while (a.hasNext()) 
				     {
				    	 Map.Entry<String, Double> entry = a.next();
				    	 b++;
				    	 if (b == i+1)
				    	 {
				 			if(this.addAbility(entry.getKey(),entry.getValue(),(Player) context.getForWhom()))
							{
				 			context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + " You purchased " + ChatColor.WHITE + entry.getKey() + ChatColor.GREEN + "!");
				 			return Prompt.END_OF_CONVERSATION;
							}
				 			else
				 			{
				 				// The reason has already been sent to the player by addAbility, so
				 				// the list is just shown again.
				 				return new WhichAbilityPrompt();
				 			}
				    	 }
				     }

		    	  }
		      }
			return new WhichAbilityPrompt();
		  }
	/**
	 * Returns true only if the player lacked the ability and had at least its price. The new list
	 * is written back before the money is withdrawn.
	 */
	protected boolean addAbility(String abil, Double value, Player p)
	{
		List<String> a = MoxieSkillsAPI.PlayerAbilities(p.getName());
		if (!a.contains(abil))
		{
			Double balance = MelneRio.econ.getBalance(p.getName());
		      if (balance < value)
		      {
		    	  p.sendMessage("You do not have enough money to buy this!");
		    	  return false;
		      }
		      else
		      {
		    	  a.add(abil);
		    	  MoxieSkillsAPI.SetPlayerAbilities(p, a);
		    	  MelneRio.econ.withdrawPlayer(p.getName(), value);
		    	  return true;
		      }
		}
		else
		{
			p.sendMessage(ChatColor.RED + "You already own this!");
		}
		return false;
	}
	/**
	 * Builds the map of abilities from PurchaseAbilities that are not yet in the player's ability
	 * list, stores it in the field, and returns that same map.
	 */
	protected HashMap<String,Double> getUnlockableAbilities(Player p)
	{
		abilities = new HashMap<String,Double>();
		Iterator<Map.Entry<String, Double>> x = MoxieSkillsAPI.PurchaseAbilities().entrySet().iterator();
		 while(x.hasNext())
		 {
			 Map.Entry<String, Double> entry = x.next();
			 if (MoxieSkillsAPI.PurchaseAbilities().containsKey(entry.getKey()))
			 {
				if (!(MoxieSkillsAPI.PlayerAbilities(p.getName()).contains(entry.getKey())))
				{
					abilities.put(entry.getKey(), entry.getValue());
				}
			 }
		 }
		 return abilities;
	}
	
	}
	/**
	 * Lists the skills whose XP this NPC sells, with the price for 1 XP, and saves the chosen
	 * skill and price for the amount prompt.
	 */
	private class WhichXPPrompt extends NumericPrompt {

		 HashMap<String,Double> skills = new HashMap<String,Double>();
	  @Override
		public String getPromptText(ConversationContext context) {
		  context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "You have chosen option '" + context.getSessionData("type") + "'.");
		  context.getForWhom().sendRawMessage("");
		  NPC npc = CitizensAPI.getNPCRegistry().getById((Integer) context.getSessionData("id"));
		  String list = npc.getTrait(MoxNPC.class).xpsales;
		     // Same trailing-comma trim and "skill:price" format as the ability list.
		     list = list.substring(0, list.length() - 1);
		     String[] parts = list.split(",");
		     skills.clear();
		     for (int i=0; i<=parts.length-1; i++)
		     {
		     String[] parts2 = parts[i].split(":");
		     // Each "skill:price" entry is parsed. If a skill appears twice, the later price
		     // replaces the earlier one.
		     skills.put(parts2[0], Double.parseDouble(parts2[1]));
		     }
		  Integer n = 0;
		  for (Map.Entry<String, Double> entry : skills.entrySet()) {
			   n++;
			   context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "" + n + ": " + entry.getValue() + MelneRio.econ.currencyNamePlural() + " for 1 " + entry.getKey() + " XP.");
			}
		   context.getForWhom().sendRawMessage("");
		   context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "Type /leave to leave this menu.");
		   context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "Enter the number of the skill you wish to buy xp for.");
		   return "";
		}

    protected boolean isNumberValid(ConversationContext context, Number input) 
 {
     if (input.intValue() > 0 && input.intValue() <= skills.size())
     {
    	 return true;
     }
     else
     {
    	 return false;
     }
 }
  
 protected String getFailedValidationText(ConversationContext context, Number invalidInput) 
 {
		return " Input must be between 1 and " + skills.size() + ".";
 }
  
 /**
  * Finds the chosen entry by walking the map in the order it was listed, then hands skill and
  * price to HowMuchXPPrompt through session data.
  */
 protected Prompt acceptValidatedInput(ConversationContext context, Number number) 
 {
	 for (int i=0; i < skills.size(); i++)
     {
    	  if (i+1 == number.intValue())
    	  {
			 Integer b = 0;
			 Iterator<Map.Entry<String, Double>> a = skills.entrySet().iterator();
		     while (a.hasNext()) 
		     {
		    	 Map.Entry<String, Double> entry = a.next();
		    	 b++;
		    	 if (b == i+1)
		    	 {
		    		 context.setSessionData("skill",entry.getKey());
		    		 context.setSessionData("cost", entry.getValue());
		 			return new HowMuchXPPrompt();
		    	 }
		     }

    	  }
     }
	return new WhichXPPrompt();
  }
	}
/**
 * Asks for a positive XP amount and charges the unit price times that amount.
 */
private class HowMuchXPPrompt extends NumericPrompt {
	  @Override
		public String getPromptText(ConversationContext context) {
		    context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "How much '" + context.getSessionData("skill") + "' XP will you buy?");
		    context.getForWhom().sendRawMessage("");
			context.getForWhom().sendRawMessage(ChatColor.DARK_GREEN + "Type /leave to leave this menu.");
			return ChatColor.DARK_GREEN + "Enter the number of the ability you wish to buy.";
		}

   /**
    * Any positive integer passes, and intValue drops decimals, so 2.7 counts as 2.
    */
   protected boolean isNumberValid(ConversationContext context, Number input) 
		 {
		     if (input.intValue() > 0)
		     {
		    	 return true;
		     }
		     else
		     {
		    	 return false;
		     }
		 }
	  
		 protected String getFailedValidationText(ConversationContext context, Number invalidInput) 
		 {
				return " Input must be greater than 0!";
		 }
	  
		 protected Prompt acceptValidatedInput(ConversationContext context, Number number)
		 {
			 try
			 {
				 Integer buying = number.intValue();
				 // The cost comes back from session data as an Object, so it is parsed from its
				 // string form.
				 Double cost = Double.parseDouble(context.getSessionData("cost").toString().trim());
				 String skill = context.getSessionData("skill").toString();
				 // A price of 2.5 and an amount of 4 needs a balance of at least 10.0, and that is
				 // the total shown on success.
				 if (this.addXP(skill, cost, (double) buying, (Player) context.getForWhom()))
				 {
				 context.getForWhom().sendRawMessage(ChatColor.GOLD + "You successfully bought " + buying + " XP for " + (cost * buying) + " " + MelneRio.econ.currencyNamePlural() + "!");
				 }

			 }
			 catch(Exception e)
			 {
			 context.getForWhom().sendRawMessage(ChatColor.RED + "Something went wrong. Try again later!");
			 }
			 // The conversation ends whether the purchase succeeds, is refused or throws.
			 return Prompt.END_OF_CONVERSATION;
		  }
		/**
		 * Compares the balance with price times amount. XP is given before the withdrawal, so if
		 * givePlayerXP throws, nothing is withdrawn and false is returned.
		 */
		protected boolean addXP(String skill, Double value, Double amount, Player p)
		{
			Double balance = MelneRio.econ.getBalance(p.getName());
		      if (balance < value * amount)
		      {
		    	  p.sendMessage("You do not have enough money to buy this!");
		    	  return false;
		      }
		      else
		      {
		    	  try {
				    	MoxieSkillsAPI.givePlayerXP(p.getName(),skill,amount,p);
				    	MelneRio.econ.withdrawPlayer(p.getName(),value * amount);
				    	return true;
		    	  } catch (Exception e)
		    	  {
		    		  return false;
		    	  }

		      }
		}
	
	}
 
 
}
