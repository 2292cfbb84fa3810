package fr.meldalin.TradePlus;

import java.util.ArrayList;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * One half of a trade: the view shown to firstPlayer. Each half reacts only to its own player's
 * events and mirrors the partner's offer into its right-hand columns.
 */
public class TradeInventory implements Listener, InventoryHolder {
 
	private Main pl;
	
	private Inventory inv = Bukkit.createInventory(this, 54, "Echange");
	private Player firstPlayer, secondPlayer;
	/**
	 * Slots where firstPlayer may place offered items: 18-21, 27-30 and 36-39 on the left, plus
	 * 46-48 on the bottom row. Each is mirrored at i+5 (18 goes to 23), or at i+4 for the bottom
	 * row (46 goes to 50), because 49 holds the money summary and 45 and 53 hold the heads.
	 */
	private ArrayList<Integer> acceptedCase = new ArrayList<Integer>(Arrays.asList(18, 19, 20, 21, 27, 28, 29, 30, 36, 37, 38, 39, 46, 47, 48));
	private int currentXp = 0, currentMoney = 0;
	private boolean accepted = false, finished = false;
	private TradeInventory otherInventory = null;
	/**
	 * Holds the offer as it was before a click or drag, for comparison one tick later once Bukkit
	 * has applied the change.
	 */
	private ItemStack[] lastInv = inv.getContents();
	private Inventory helpInventory = Bukkit.createInventory(this, 54, "Aide Echange");
	private boolean openHelpInventory = false;
	
	public TradeInventory(Player p, Player p2, Main pl) {
		// Unregistered again in onInventoryClose or finishTrade.
		pl.getServer().getPluginManager().registerEvents(this, pl); // initialisation des eventlistener
		this.pl = pl;
		this.firstPlayer = p; // Les deux joueurs qui vont échanger
		this.secondPlayer = p2;
		initTradeInventory(); // On fait une première mise en page
	}
	
	private void initTradeInventory() {
		
		inv.setItem(0, createGuiItem(Material.GLASS_BOTTLE, 1, (short) 0, Main.getConfigTrades().getString("clearXp"))); // Difinition des items dans l'inventaire d'échange
		inv.setItem(1, createGuiItem(Material.EXP_BOTTLE, 1, (short) 0, Main.getConfigTrades().getString("add1Level")));
		inv.setItem(2, createGuiItem(Material.EXP_BOTTLE, 10, (short) 0, Main.getConfigTrades().getString("add10Levels")));
		inv.setItem(3, createGuiItem(Material.BARRIER, 1, (short) 0, Main.getConfigTrades().getString("quitTrade")));
		
		inv.setItem(4, createGuiItem(Material.EMERALD, 1, (short) 0, Main.getConfigTrades().getString("add1money")));
		inv.setItem(5, createGuiItem(Material.EMERALD, 2, (short) 0, String.format(Main.getConfigTrades().getString("addnmoney"), 10)));
		inv.setItem(6, createGuiItem(Material.EMERALD, 3, (short) 0, String.format(Main.getConfigTrades().getString("addnmoney"), 100)));
		inv.setItem(7, createGuiItem(Material.EMERALD, 4, (short) 0, String.format(Main.getConfigTrades().getString("addnmoney"), 1000)));
		inv.setItem(8, createGuiItem(Material.SUGAR, 1, (short) 0, Main.getConfigTrades().getString("clearMoney")));
		
		for(int i = 9; i < 18; i++) {
			if(i == 13) {
				inv.setItem(i, createGuiItem(Material.BOOK, 1, (short) 0, Main.getConfigTrades().getString("help"),
						Main.getConfigTrades().getString("help1"), Main.getConfigTrades().getString("help2"), Main.getConfigTrades().getString("help3"), Main.getConfigTrades().getString("help4"),
						Main.getConfigTrades().getString("help5"), Main.getConfigTrades().getString("help6")));
			} else {
			inv.setItem(i, createGuiItem(Material.STAINED_GLASS_PANE, 1, (short) 14, Main.getConfigTrades().getString("tradeNotAccepted")));
			}
		}
		
		inv.setItem(45, getHead(firstPlayer)); // Le nom et la tête des deux joueurs sur les bords
		inv.setItem(53, getHead(secondPlayer));
		
		inv.setItem(22, createGuiItem(Material.STAINED_GLASS_PANE, 1, (short) 13, Main.getConfigTrades().getString("acceptTrade"))); // Les demandes d'échange
		inv.setItem(31, createGuiItem(Material.STAINED_GLASS_PANE, 1, (short) 14, Main.getConfigTrades().getString("denyTrade")));
		
		inv.setItem(40, createGuiItem(Material.EXP_BOTTLE, 1, (short) 0, Main.getConfigTrades().getString("tradedXp"), String.format(Main.getConfigTrades().getString("tradedXpYou"), 0),
				String.format(Main.getConfigTrades().getString("tradedXpOther"), 0))); // L'échange d'xp 
		
		inv.setItem(49, createGuiItem(Material.EMERALD, 1, (short) 0, Main.getConfigTrades().getString("tradedMoney"), String.format(Main.getConfigTrades().getString("tradedMoneyYou"), 0),
				String.format(Main.getConfigTrades().getString("tradedMoneyOther"), 0))); // L'échange de monnaie
	}
	
	/**
	 * Récupère la tête d'un joueur
	 * @param p
	 * @return the player's head
	 */
	private ItemStack getHead(Player p) { 
		// The ordinal of PLAYER is 3, the legacy data value for a player head.
		ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		SkullMeta meta = (SkullMeta) item.getItemMeta();
		meta.setDisplayName(p.getName());
		meta.setOwningPlayer(p);
		item.setItemMeta(meta);
		
		return item;
	}
	/**
	 * Crée un item à mettre dans l'inventaire
	 * @param material
	 * @param qty
	 * @param type
	 * @param name
	 * @param lore
	 * @return item créé
	 */
	public static ItemStack createGuiItem(final Material material, final int qty, final short type, final String name, final String... lore) {
        final ItemStack item = new ItemStack(material, qty, type);
        final ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(name);
        
        // An empty lore argument gives an empty lore list.
        final ArrayList<String> metalore = new ArrayList<String>();
        for (final String lorecomments : lore) {
            metalore.add(lorecomments);
        }

        meta.setLore(metalore);
        item.setItemMeta(meta);
        return item;
	}
	/**
	 * Ouvre l'inventaire
	 */
	public void openInventory() {
		firstPlayer.openInventory(inv);
	}
	/**
	 * 
	 * @return le nombre de cases libres dans l'inventaire
	 */
	private int getAvailibleSlots() {
		int slots = 0;
		// Slots 0-35 are the storage and hotbar. Armor and offhand slots are not counted.
		for(int i = 0; i < 36; i++) {
			if(firstPlayer.getInventory().getItem(i) == null) {
				slots++;
			}
		}
		return slots;
	}
	/**
	 * 
	 * @return le nombre d'items échangés par le joueur
	 */
	private int getNumberItemsTraded() {
		int itemsTraded = 0;
		for(int i : acceptedCase) {
			if(inv.getItem(i) != null) {
				itemsTraded++;
			}
		}
		return itemsTraded;
	}
	/**
	 * Vérifie si deux inventaires sont identiques
	 * @param inv2 le contenu précédent de l'inventaire
	 * @return true si les deux inventaires sont différents
	 */
	private boolean differentInventories(ItemStack[] inv2) {
		for(int i : acceptedCase) {
			// After this check both sides are null or both are non-null, so the equals below only
			// runs on a non-null stack.
			if((inv2[i] != null && inv.getItem(i) == null) || (inv2[i] == null && inv.getItem(i) != null)) {
				return true;
			}
			if((inv2[i] != null || inv.getItem(i) != null)) {
				if(!inv2[i].equals(inv.getItem(i))) {
					return true;
				} 
				
			}	
		}
		return false;
	}
	
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if(firstPlayer.equals(e.getWhoClicked()) && firstPlayer.getOpenInventory().getTopInventory().equals(inv)) { // Vérifie que l'inventaire est le bon
			// This snapshot is taken before the click is applied. The scheduled task compares it
			// afterwards, and any change withdraws the partner's acceptance.
			lastInv = inv.getContents();
			Bukkit.getServer().getScheduler().runTask(pl, () -> {
				updateUI();
				otherInventory.updateUI();
				if(differentInventories(lastInv)) {
					otherInventory.denyTrade();
				}
			}); // Met à jour l'interface
			// Shift-click and double-click can move stacks into slots outside the offer, so they
			// are blocked everywhere, including the player's own inventory.
			if(e.isShiftClick() || e.getClick() == ClickType.DOUBLE_CLICK) { // Annule le shift-click et le double-clic
				e.setCancelled(true);
			}
			// A right-click anywhere withdraws the partner's acceptance, even when it changes
			// nothing.
			if(e.getClick() == ClickType.RIGHT) { // Si on choisit de faire un click droit, annule la demande d'échange
					otherInventory.denyTrade();
			}
			if(!acceptedCase.contains(e.getRawSlot())) { // Vérifie si le slot cliqué est autorisé
				// Raw slots 54 and above are the player's own inventory below the 54-slot trade
				// view, and clicks there go through.
				if(e.getRawSlot() >= 54) { // ignore les slots de l'inventaire du joueur
					return;
				}
				e.setCancelled(true);
				switch(e.getRawSlot()) {
				case 22:
					acceptTrade(); break;
				case 31:
					denyTrade(); break;
				case 8:
					clearMoney(); break;
				case 0:
					clearXp(); break;
				case 4:
					addMoney(1); break;
				case 5:
					addMoney(10); break;
				case 6:
					addMoney(100); break;
				case 7:
					addMoney(1000); break;
				case 1:
					addXp(1); break;
				case 2:
					addXp(10); break;
				default:
					break;
				case 3:
					// Closing is deferred one tick, because Bukkit does not allow closing an
					// inventory inside a click handler.
					Bukkit.getServer().getScheduler().runTask(pl, () -> {
						firstPlayer.closeInventory();
					});
					break;
				}
			}
		}
	}
	
	/**
	 * Ouvre l'inventaire d'aide
	 */
	void openHelpInventory() {
		openHelpInventory = true;
		Bukkit.getScheduler().runTask(pl, () -> {
			firstPlayer.closeInventory();
			firstPlayer.openInventory(helpInventory);
		});
		
	}
	/**
	 * Ferme l'inventaire d'aide puis ouvre l'inventaire d'échange
	 */
	void closeHelpInventory() {
		Bukkit.getScheduler().runTask(pl, () -> {
			firstPlayer.closeInventory();
			firstPlayer.openInventory(inv);
		});
	}
	/**
	 * Empêche le joueur de ramasser des items lorsque l'inventaire est ouvert
	 * @param e l'event déclenché
	 */
	@EventHandler
	public void onPickupEvent(EntityPickupItemEvent e) {
		if(e.getEntity().equals(firstPlayer) && firstPlayer.getOpenInventory().getTopInventory().equals(inv)) {
			e.setCancelled(true);
		}
	}
	/**
	 * Empêche le joueur d'utiliser l'effet de drag'n drop pour mettre un item dans un slot non autorisé
	 * @param e l'event déclenché
	 */
	@EventHandler
	public void onDragEvent(InventoryDragEvent e) {
		if(e.getWhoClicked().equals(firstPlayer) && firstPlayer.getOpenInventory().getTopInventory().equals(inv)) {
			lastInv = inv.getContents();
			if(!acceptedCase.containsAll(e.getNewItems().keySet())) {
				e.setCancelled(true);
			}
			Bukkit.getServer().getScheduler().runTask(pl, () -> {
				updateUI();
				otherInventory.updateUI();
				if(differentInventories(lastInv)) {
					otherInventory.denyTrade();
				}
			});
		}
	}
	/**
	 * Quand le joueur ferme son inventaire sans avoir accepté l'échange, le joueur récupère les objets ajoutés.
	 * @param e l'event déclenché
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if(firstPlayer.getName().equals(e.getPlayer().getName())) {
			// Once both sides have accepted, finishTrade has already handed out the items, so
			// nothing is returned here.
			if(!(this.accepted && otherInventory.accepted)) {
				// Closing the help inventory must not end the trade.
				if(!e.getInventory().equals(inv)) {
					return;
				}
				HandlerList.unregisterAll(this); // Désenregistre le listener
				if(!this.finished) {
					firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("inventoryClosed1")));
					secondPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("inventoryClosed2")));
				}
				// Stops the partner's own close handler from sending the closed messages again.
				// That handler still returns the partner's items.
				otherInventory.finished = true;
				Bukkit.getServer().getScheduler().runTask(pl, () -> {
					secondPlayer.closeInventory();
				});
				for(int i : acceptedCase) { // Rend au joueur les items qui ont été mis dans l'inventaire
					if(inv.getItem(i) != null) {
						firstPlayer.getInventory().addItem(inv.getItem(i));
					}
				}
				return;
			}
		}
	}
	
	
	public void finishTrade() {
		HandlerList.unregisterAll(this);
		StringBuilder stb = new StringBuilder();
		// Items are taken from the mirror slots, which hold the partner's offer. This player's own
		// offer slots are read by the partner's finishTrade.
		for(int i : acceptedCase) {
			if(i > 45) {
				if(inv.getItem(i + 4) == null) {
					continue;
				}
				firstPlayer.getInventory().addItem(inv.getItem(i + 4));
				stb.append(firstPlayer.getName() + " reçois " + inv.getItem(i+4).toString() + "\n");
			} else {
				if(inv.getItem(i + 5) == null) {
					continue;
				}
				firstPlayer.getInventory().addItem(inv.getItem(i + 5));
				stb.append(firstPlayer.getName() + " reçois " + inv.getItem(i+5).toString() + "\n");
			}
		}
		// Net level change: offering 5 and receiving 3 leaves the player 2 levels lower.
		this.firstPlayer.giveExpLevels(-this.currentXp);
		this.firstPlayer.giveExpLevels(this.otherInventory.currentXp); // gagne l'xp
		Economy eco = Main.getVault().getProvider();
		eco.depositPlayer(firstPlayer, this.otherInventory.currentMoney); // gagne l'argent
		eco.withdrawPlayer(firstPlayer, this.currentMoney);
		Bukkit.getServer().getScheduler().runTask(pl, () -> {
			firstPlayer.closeInventory();
		});
		// Absolute differences are used for the message, and the direction picks which message is
		// sent. For example, giving 100 and receiving 40 gives money 60 with winMoney false.
		int xp = this.currentXp - otherInventory.currentXp;
		if(xp < 0) {xp = xp * -1;}
		int money = this.currentMoney - otherInventory.currentMoney;
		if(money < 0) {money = money * -1;}
		String st = "";
		// A tie counts as winning, so an even exchange uses the gaining message.
		boolean winMoney = this.currentMoney <= otherInventory.currentMoney;
		boolean winXp = this.currentXp <= otherInventory.currentXp;
		if(winMoney && winXp) {
			st = String.format(Main.getConfigTrades().getString("finishTrade1"), xp, money);
		} else if(!winMoney && !winXp) {
			st = String.format(Main.getConfigTrades().getString("finishTrade2"), xp, money);
		} else if(!winMoney && winXp) {
			st = String.format(Main.getConfigTrades().getString("finishTrade3"), xp, money);
		} else if(winMoney && !winXp) {
			st = String.format(Main.getConfigTrades().getString("finishTrade4"), xp, money);
		}
		firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
		stb.append("il obtient " + (this.otherInventory.currentXp-this.currentXp) + " lvl et " + (this.otherInventory.currentMoney - this.currentMoney) + "galions "); 
		System.out.println(stb.toString()); // Enregistre dans les logs le résultat de l'échange
	}
	
	/**
	 * Accepte le trade et le termine si l'autre joueur a aussi accepté
	 */
	public void acceptTrade() {
		// Free storage slots must cover every stack the partner offers, one slot per stack.
		if(getAvailibleSlots() < otherInventory.getNumberItemsTraded()) {
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("noSlotsAvailable")));
			return;
		}
		accepted = true;
		updateUI();
		otherInventory.updateUI();
		if(accepted && otherInventory.accepted) {
			// Levels and balance are rechecked only once both sides have accepted, since they may
			// have changed after the offer. A failure clears both acceptances.
			if(!hasResources() || !otherInventory.hasResources()) {
				accepted = false;
				otherInventory.accepted = false;
				updateUI();
				otherInventory.updateUI();
				return;
			}
			// Both halves run finishTrade here, so each player receives the partner's offer once.
			finishTrade();
			otherInventory.finishTrade();
		}
	}
	/**
	 * Vérifie que le joueur possède toujours l'argent et les niveaux proposés
	 * @return true si le joueur peut fournir ce qu'il a proposé
	 */
	private boolean hasResources() {
		Economy eco = Main.getVault().getProvider();
		if(eco.getBalance(firstPlayer) < currentMoney) {
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("notEnoughMoney")));
			return false;
		}
		if(firstPlayer.getLevel() < currentXp) {
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("notEnoughXp")));
			return false;
		}
		return true;
	}
	/**
	 * Refuse le trade
	 */
	public void denyTrade() {
		accepted = false;
		Bukkit.getScheduler().runTask(pl, () -> {
			updateUI();
			otherInventory.updateUI();
		});
	}
	/**
	 * Retire toutes les xp prévues d'être échangées
	 */
	public void clearXp() {
		currentXp = 0;
		otherInventory.denyTrade();
	}
	/**
	 * Retire toute l'argent prévu d'être échangé
	 */
	public void clearMoney() {
		currentMoney = 0;
		otherInventory.denyTrade();
	}
	/**
	 * Ajoute i niveaux d'xp à échanger si possible
	 * @param i le nombre de niveaux à ajouter
	 */
	public void addXp(int i) {
		// The limit is cumulative. At level 12 with 5 levels offered, adding 10 is refused because
		// 15 exceeds 12.
		if(firstPlayer.getLevel() >= currentXp + i) {
			currentXp = currentXp + i;
			otherInventory.denyTrade();
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', String.format(Main.getConfigTrades().getString("addLevel"), i)));
		} else {
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', (Main.getConfigTrades().getString("notEnoughXp"))));
		}
	}
	/**
	 * Ajoute i galions à échanger si possible
	 * @param i le nombre de galions à ajouter
	 */
	public void addMoney(int i) {
		Economy eco = Main.getVault().getProvider();
		// The same cumulative check, against the Vault balance.
		if(eco.getBalance(firstPlayer) >= currentMoney + i) {
			currentMoney = currentMoney + i;
			otherInventory.denyTrade();
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', String.format(Main.getConfigTrades().getString("addMoney"), i)));
		} else {
			firstPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigTrades().getString("notEnoughMoney")));
		}
	}
	/**
	 * Met à jour l'interface
	 */
	public void updateUI() {
		inv.setItem(40, createGuiItem(Material.EXP_BOTTLE, 1, (short) 0, Main.getConfigTrades().getString("tradedXp"), String.format(Main.getConfigTrades().getString("tradedXpYou"), this.currentXp),
				String.format(Main.getConfigTrades().getString("tradedXpOther"), this.otherInventory.currentXp)));
		inv.setItem(49, createGuiItem(Material.EMERALD, 1, (short) 0, Main.getConfigTrades().getString("tradedMoney"), String.format(Main.getConfigTrades().getString("tradedMoneyYou"), this.currentMoney),
				String.format(Main.getConfigTrades().getString("tradedMoneyOther"), this.otherInventory.currentMoney)));
		// Green pane (13) when accepted, red (14) otherwise. Slots 9-12 show this side and 14-17
		// the partner.
		short type = (short) (this.accepted ? 13 : 14);
		String isAccepted = (this.accepted ? Main.getConfigTrades().getString("acceptTrade") : Main.getConfigTrades().getString("denyTrade"));
		for(int i = 9; i < 13; i++) {
			inv.setItem(i, createGuiItem(Material.STAINED_GLASS_PANE, 1, type, isAccepted));
		}
		type = (short) (this.otherInventory.accepted ? 13 : 14);
		isAccepted = (this.otherInventory.accepted ? Main.getConfigTrades().getString("acceptTrade") : Main.getConfigTrades().getString("denyTrade"));
		for(int i = 14; i < 18; i++) {
			inv.setItem(i, createGuiItem(Material.STAINED_GLASS_PANE, 1, type, isAccepted));
		}
		
		// Copies in both directions, so refreshing either half keeps both mirrors in step.
		for(int i : acceptedCase) {
			if(i > 45) {
			inv.setItem(i + 4, this.otherInventory.inv.getItem(i));
			this.otherInventory.inv.setItem(i + 4, inv.getItem(i));
			} else {
				inv.setItem(i + 5, this.otherInventory.inv.getItem(i));
				this.otherInventory.inv.setItem(i + 5, inv.getItem(i));
			}
		}
		
	}
	/**
	 * retourne l'inventaire de l'échange
	 */
	@Override
	public Inventory getInventory() {
		return inv;
	}
	/**
	 * retourne le premier joueur de l'échange
	 */
	public Player getFirstPlayer() {
		return this.firstPlayer;
	}
	/**
	 * Définit l'inventaire d'échange de l'autre joueur
	 * @param otherInventory
	 */
	public void setOtherInventory(TradeInventory otherInventory) {
		this.otherInventory = otherInventory;
	}
}
