// Stand-in for Bukkit's conversation context: the partner and the conversation's own session data.
package org.bukkit.conversations;

import java.util.Map;

public class ConversationContext {
	private final Conversable forWhom;
	private final Map<Object, Object> sessionData;

	public ConversationContext(Conversable forWhom, Map<Object, Object> sessionData) {
		this.forWhom = forWhom;
		this.sessionData = sessionData;
	}

	public Conversable getForWhom() {
		return forWhom;
	}

	public Object getSessionData(Object key) {
		return sessionData.get(key);
	}

	public void setSessionData(Object key, Object value) {
		sessionData.put(key, value);
	}
}
