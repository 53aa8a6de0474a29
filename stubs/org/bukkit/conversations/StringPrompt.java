// Stand-in for Bukkit's prompt that takes any text.
package org.bukkit.conversations;

public abstract class StringPrompt implements Prompt {
}
