package fr.meldalin.TradePlus;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Pending requests are keyed by the requested player, so each player holds at most one
	 * incoming request. A second /trade aimed at the same player replaces the first.
	 */
	private HashMap<Player, TradeInventory> pendingTrades = new HashMap<>();
	/**
	 * This stays null when Vault isn't loaded. getRegistration also yields null when no economy
	 * provider is registered.
	 */
	private static RegisteredServiceProvider<Economy> vault = null;
	/**
	 * Static so TradeInventory can read its messages through getConfigTrades. It is only set once
	 * onEnable has run.
	 */
	private static ConfigurationSection configTrades = null;

	@Override
	public void onEnable() {
		this.saveDefaultConfig();
		configTrades = this.getConfig().getConfigurationSection("trade"); // Récupère la section trade du config.yml
		System.out.println("Lancement du plugin TradePlus, By Exemplaire");
		Plugin plugin = Bukkit.getPluginManager().getPlugin("Vault");
		if(plugin != null) { // Vérifie si le plugin Vault est chargé
			vault = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		}
	}

	@Override
	public void onDisable() {
		System.out.println("Désactivation du plugin TradePlus, By Exemplaire");
	}

	/**
	 * Fonction gérant les commandes
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("trade")) { // Si la commande est trade
			if(args.length != 1) { // Vérifie qu'il y ait autant d'arguments que nécessaires
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("utilisation")));
				return true;
			} else if(sender.equals(sender.getServer().getPlayer(args[0]))) { // Vérifie si le joueur est lui même
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("samePlayer")));
				return true;
			} else if(sender.getServer().getPlayer(args[0]) == null) { // Vérifie si un joueur autre que le joueur de base fait bien partie du serveur
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("playerNotFind")));
				return true;
			} else { 
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("askTrade") + args[0])); // On confirme que la commande de trade à bien été lancée
				Player p2 = sender.getServer().getPlayer(args[0]); 
				p2.sendMessage(ChatColor.translateAlternateColorCodes('&', String.format(configTrades.getString("tradeDemand"), sender.getName()))); // on informe l'autre joueur qu'une demande est en cours
				// The requester becomes firstPlayer of this half. Its listener is registered now,
				// before the request is accepted.
				TradeInventory ti = new TradeInventory(sender.getServer().getPlayer(sender.getName()), p2, this); // on initialise la demande et on la stocke avec toutes les demandes en cours
				pendingTrades.put(p2, ti);
				return true;
			}
		} else if(command.getName().equalsIgnoreCase("tradeyes")) { // si la commande est tradeyes
			if(pendingTrades.get(sender.getServer().getPlayer(sender.getName())) != null) { // vérifie si une demande d'échange est en cours
				TradeInventory currentTrade = pendingTrades.get(sender.getServer().getPlayer(sender.getName()));
				// This is the accepting player's half, with the requester as its partner.
				TradeInventory otherInventory = new TradeInventory(sender.getServer().getPlayer(sender.getName()), currentTrade.getFirstPlayer(), this); // Génère l'autre inventaire
				// Both halves must be linked before opening, because every click, drag and close
				// handler reads otherInventory.
				currentTrade.setOtherInventory(otherInventory); // Définit à chaque inventaire, l'autre inventaire, afin d'initialiser certaines variables
				otherInventory.setOtherInventory(currentTrade);
				currentTrade.openInventory(); // Ouvre les deux inventaires
				otherInventory.openInventory();
				pendingTrades.remove(sender.getServer().getPlayer(sender.getName())); // Supprime l'échange de la liste des demandes
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("noTrade"))); // Avertit si aucun échange n'a été lancé
			}
		} else if(command.getName().equalsIgnoreCase("tradeno")) { // Si la commande est tradeno
			if(pendingTrades.get(sender.getServer().getPlayer(sender.getName())) != null) { // Vérifie si une demande d'échange est en cours
				pendingTrades.remove(sender.getServer().getPlayer(sender.getName())); // Supprime la demande de la liste des demandes
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', configTrades.getString("noTrade"))); // Avertit si aucune demande n'a été lancée
			}
		}
		// Always returning true means Bukkit never prints the usage text from plugin.yml.
		return true;
	}
	/**
	 * Méthode retournant le fournisseur d'économie de Vault
	 * @return vault
	 */
	public static RegisteredServiceProvider<Economy> getVault() {
		return vault;
	}


	/**
	 * Méthode retournant la section trade du fichier de configuration 
	 * @return configTrades
	 */
	public static ConfigurationSection getConfigTrades() {
		return configTrades;
	}
}
