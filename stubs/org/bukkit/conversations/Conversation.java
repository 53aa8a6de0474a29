// Stand-in for Bukkit's conversation: shows each prompt and hands it the player's next input.
package org.bukkit.conversations;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Conversation {
	private final ConversationFactory factory;
	private final ConversationContext context;
	private Prompt current;
	private long shownAt;

	Conversation(ConversationFactory factory, Conversable forWhom) {
		this.factory = factory;
		this.context = new ConversationContext(forWhom, new HashMap<>(factory.initialSessionData));
	}

	public boolean isModal() {
		return factory.modal;
	}

	public void begin() {
		if (factory.playerOnlyMessage != null && !(context.getForWhom() instanceof Player)) {
			context.getForWhom().sendRawMessage(factory.playerOnlyMessage);
			return;
		}
		context.getForWhom().beginConversation(this);
		show(factory.firstPrompt);
	}

	/** Returns false when the conversation had timed out, so the input was not taken. */
	public boolean acceptInput(String input) {
		// The timeout is checked only when input arrives, and with no withTimeout it is 0, so
		// delayed input is refused; Bukkit cancels on a timer and has no timeout unless one is
		// set.
		if (System.currentTimeMillis() - shownAt > factory.timeout * 1000L) {
			abandon();
			return false;
		}
		if (factory.localEcho) {
			context.getForWhom().sendRawMessage(input);
		}
		if (input.equals(factory.escapeSequence)) {
			abandon();
		} else {
			show(current.acceptInput(context, input));
		}
		return true;
	}

	private void show(Prompt prompt) {
		current = prompt;
		if (prompt == Prompt.END_OF_CONVERSATION) {
			abandon();
			return;
		}
		String text = prompt.getPromptText(context);
		if (!text.isEmpty()) {
			context.getForWhom().sendRawMessage(text);
		}
		shownAt = System.currentTimeMillis();
	}

	public void abandon() {
		context.getForWhom().abandonConversation(this);
	}
}
