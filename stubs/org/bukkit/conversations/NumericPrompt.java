// Stand-in for Bukkit's prompt that takes a valid number, and otherwise shows itself again.
package org.bukkit.conversations;

import java.math.BigDecimal;

public abstract class NumericPrompt implements Prompt {
	@Override
	public Prompt acceptInput(ConversationContext context, String input) {
		Number number;
		try {
			number = new BigDecimal(input.trim());
		} catch (NumberFormatException e) {
			// Non-numeric text gets no message here; Bukkit sends getInputNotNumericText first.
			return this;
		}
		if (isNumberValid(context, number)) {
			return acceptValidatedInput(context, number);
		}
		context.getForWhom().sendRawMessage(getFailedValidationText(context, number));
		return this;
	}

	protected abstract boolean isNumberValid(ConversationContext context, Number input);

	protected abstract String getFailedValidationText(ConversationContext context, Number invalidInput);

	protected abstract Prompt acceptValidatedInput(ConversationContext context, Number input);
}
