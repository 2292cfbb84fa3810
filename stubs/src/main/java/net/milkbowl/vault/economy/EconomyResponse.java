// Stand-in for the VaultAPI 1.7 economy.
package net.milkbowl.vault.economy;

/**
 * This is empty here; Vault's response carries amount, balance, result type and error message.
 */
public class EconomyResponse {
}
