// Stand-in for a player on the stand-in server: what it is sent is printed as "[NAME] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.Conversation;

public class Player implements CommandSender, Conversable {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private final PrintStream out;
	public Conversation conversation;

	public Player(String name, boolean op, Set<String> permissions, PrintStream out) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		// An op passes every check here; in Bukkit an op gets only permissions whose default
		// includes ops, and not ones set false.
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		sendRawMessage(message);
	}

	@Override
	public void sendRawMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	@Override
	public void beginConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public void abandonConversation(Conversation conversation) {
		if (this.conversation == conversation) {
			this.conversation = null;
		}
	}
}
