// Stand-in for Bukkit's conversation partner.
package org.bukkit.conversations;

public interface Conversable {
	void sendRawMessage(String message);

	void beginConversation(Conversation conversation);

	void abandonConversation(Conversation conversation);
}
