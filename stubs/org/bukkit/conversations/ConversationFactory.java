// Stand-in for Bukkit's conversation factory: the settings every conversation it builds shares.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class ConversationFactory {
	/**
	 * Modality and local echo start off here, while Bukkit's factory starts both on.
	 */
	boolean modal;
	boolean localEcho;
	Prompt firstPrompt;
	String escapeSequence;
	int timeout;
	String playerOnlyMessage;
	Map<Object, Object> initialSessionData = new HashMap<>();

	/**
	 * The plugin argument is unused here, unlike in Bukkit.
	 */
	public ConversationFactory(JavaPlugin plugin) {
	}

	public ConversationFactory withModality(boolean modal) {
		this.modal = modal;
		return this;
	}

	public ConversationFactory withLocalEcho(boolean localEcho) {
		this.localEcho = localEcho;
		return this;
	}

	public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
		this.firstPrompt = firstPrompt;
		return this;
	}

	public ConversationFactory withEscapeSequence(String escapeSequence) {
		this.escapeSequence = escapeSequence;
		return this;
	}

	public ConversationFactory withTimeout(int seconds) {
		this.timeout = seconds;
		return this;
	}

	public ConversationFactory thatExcludesNonPlayersWithMessage(String message) {
		this.playerOnlyMessage = message;
		return this;
	}

	public ConversationFactory withInitialSessionData(Map<Object, Object> data) {
		this.initialSessionData = data;
		return this;
	}

	public Conversation buildConversation(Conversable forWhom) {
		return new Conversation(this, forWhom);
	}
}
