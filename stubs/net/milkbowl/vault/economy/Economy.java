// Stand-in for Vault's economy service, which the server's economy plug-in provides.
package net.milkbowl.vault.economy;

public interface Economy {
	String currencyNamePlural();

	double getBalance(String player);

	void withdrawPlayer(String player, double amount);
}
