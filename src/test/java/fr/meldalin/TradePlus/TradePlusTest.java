/*
 * Plays the TradePlus plug-in end to end on the console host: before each test, a fresh Host on a
 * temporary folder loads target/classes and joins alice and bob. Tests feed lines through run,
 * each a player name followed by a slash command or a click, drag, pickup or close. They then
 * check the recorded chat, the open window's slots, inventories, levels and balances. Expected
 * texts and GUI items are rebuilt from Main.getConfigTrades() by message, lore and pane, so they
 * follow that configuration. Standard output goes to printed during each test, and stop restores
 * it.
 */
package fr.meldalin.TradePlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import host.Host;
import host.HostPlayer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Chaque job de TradePlus, joué comme deux joueurs sur l'hôte console
 */
public class TradePlusTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;
	private HostPlayer alice, bob;
	/**
	 * The real System.out, kept so stop can restore it; printed collects everything host and
	 * plug-in print, including each chat line HostPlayer echoes.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		System.setOut(new PrintStream(printed, true));
		host = new Host(folder.getRoot());
		host.load(new File("target/classes").toURI().toURL());
		// alice has level 30, balance 500 and three diamonds in inventory slot 0; bob has level 5,
		// balance 50 and sixteen cobblestone in slot 0.
		run("join alice 30 500 DIAMOND:3", "join bob 5 50 COBBLESTONE:16");
		alice = (HostPlayer) host.getPlayer("alice");
		bob = (HostPlayer) host.getPlayer("bob");
	}

	@After
	public void stop() {
		System.setOut(out);
	}

	private void run(String... lines) {
		for (String line : lines) {
			// Host.run also drains the scheduler queue after each line, so tasks the plug-in
			// queued with runTask have run before the next line or assertion.
			host.run(line);
		}
	}

	private static String message(String key, Object... args) {
		// Fills the configured text with args, then turns & codes into section signs so it matches
		// colored chat; message("addLevel", 1), for example, expects the addLevel text with 1
		// filled in.
		return ChatColor.translateAlternateColorCodes('&', String.format(Main.getConfigTrades().getString(key), args));
	}

	private static String last(HostPlayer p) {
		return p.messages.get(p.messages.size() - 1);
	}

	private static ItemStack slot(Player p, int i) {
		// Reads the top window; with no window open HostPlayer shows the player's own inventory,
		// so this then reads that instead.
		return p.getOpenInventory().getTopInventory().getItem(i);
	}

	private static ItemStack lore(Material material, String name, String you, int yours, String other, int others) {
		// Expected counter item: one item, damage 0, named by the name key, with two lore lines
		// formatted with this side's and the other side's amount; ItemStack equality compares
		// type, amount, damage, name and lore.
		return TradeInventory.createGuiItem(material, 1, (short) 0, Main.getConfigTrades().getString(name),
				String.format(Main.getConfigTrades().getString(you), yours), String.format(Main.getConfigTrades().getString(other), others));
	}

	private static ItemStack pane(boolean accepted) {
		// Expected acceptance pane: damage 13 with the acceptTrade name when accepted, otherwise
		// damage 14 with denyTrade.
		return TradeInventory.createGuiItem(Material.STAINED_GLASS_PANE, 1, (short) (accepted ? 13 : 14), Main.getConfigTrades().getString(accepted ? "acceptTrade" : "denyTrade"));
	}

	@Test
	public void startAndStop() {
		((JavaPlugin) host.getPlugin("TradePlus")).onDisable();
		assertTrue(printed.toString().contains("Lancement du plugin TradePlus"));
		assertTrue(printed.toString().contains("Désactivation du plugin TradePlus"));
		assertTrue(new File(folder.getRoot(), "TradePlus/config.yml").isFile());
		assertTrue(Main.getVault().getProvider() instanceof Economy);
	}

	@Test
	public void tradeAsksTheOtherPlayer() {
		run("alice /trade bob");
		assertEquals(message("askTrade") + "bob", last(alice));
		assertEquals(message("tradeDemand", "alice"), last(bob));
	}

	@Test
	public void wrongTradeRequestsAreRefused() {
		// Paired by index with lines: no name and two names both give utilisation, naming oneself
		// gives samePlayer, and an unknown player gives playerNotFind.
		String[] expected = {"utilisation", "utilisation", "samePlayer", "playerNotFind"};
		String[] lines = {"alice /trade", "alice /trade bob carol", "alice /trade alice", "alice /trade carol"};
		for (int i = 0; i < lines.length; i++) {
			run(lines[i]);
			assertEquals(message(expected[i]), last(alice));
		}
		assertTrue(bob.messages.isEmpty());
	}

	@Test
	public void tradeYesOpensBothWindows() {
		run("bob /tradeyes");
		assertEquals(message("noTrade"), last(bob));
		run("alice /trade bob", "bob /tradeyes");
		assertTrue(slot(alice, 53).toString().contains("name bob"));
		assertTrue(slot(bob, 53).toString().contains("name alice"));
	}

	@Test
	public void tradeNoDropsTheRequest() {
		run("bob /tradeno");
		assertEquals(message("noTrade"), last(bob));
		run("alice /trade bob", "bob /tradeno", "bob /tradeyes");
		assertEquals(message("noTrade"), last(bob));
		assertSame(bob.getInventory(), bob.getOpenInventory().getTopInventory());
	}

	@Test
	public void levelsAreOfferedUpToThePlayersLevel() {
		run("alice /trade bob", "bob /tradeyes", "alice click 2", "alice click 0", "alice click 2", "alice click 1");
		// The four clicks must net an offer of 11 levels, with the last one reported as one level
		// added.
		assertEquals(message("addLevel", 1), last(alice));
		assertEquals(lore(Material.EXP_BOTTLE, "tradedXp", "tradedXpYou", 11, "tradedXpOther", 0), slot(alice, 40));
		assertEquals(lore(Material.EXP_BOTTLE, "tradedXp", "tradedXpYou", 0, "tradedXpOther", 11), slot(bob, 40));
		run("bob click 2");
		// bob, at level 5, is refused the same slot-2 click alice made, and her offer stays at 11.
		assertEquals(message("notEnoughXp"), last(bob));
		assertEquals(lore(Material.EXP_BOTTLE, "tradedXp", "tradedXpYou", 11, "tradedXpOther", 0), slot(alice, 40));
	}

	@Test
	public void moneyIsOfferedUpToTheBalance() {
		run("alice /trade bob", "bob /tradeyes", "alice click 7");
		// alice, holding 500, is refused at slot 7.
		assertEquals(message("notEnoughMoney"), last(alice));
		run("alice click 6", "alice click 8", "alice click 5", "alice click 4");
		assertEquals(message("addMoney", 1), last(alice));
		assertEquals(lore(Material.EMERALD, "tradedMoney", "tradedMoneyYou", 0, "tradedMoneyOther", 11), slot(bob, 49));
	}

	@Test
	public void offeredItemsShowInTheOtherWindow() {
		// bob's picked-up diamond lands in his inventory slot 1, the first empty one; raw slot 54,
		// past the 54-slot window, is alice's inventory slot 0, so 54 then 18 moves her three
		// diamonds into the window.
		run("bob pickup DIAMOND:1", "alice /trade bob", "bob /tradeyes", "bob click 22", "alice click 54", "alice click 18");
		assertEquals(new ItemStack(Material.DIAMOND, 3, (short) 0), slot(bob, 23));
		// bob clicked 22 before alice added items, and his pane at 9 must read refused afterwards.
		assertEquals(pane(false), slot(bob, 9));
		run("alice click 18", "alice click 46");
		assertNull(slot(bob, 23));
		assertEquals(new ItemStack(Material.DIAMOND, 3, (short) 0), slot(bob, 50));
		// With the diamonds back on alice's cursor, none of these moves may place them in 50, 18
		// or 19.
		run("alice click 46", "alice click 50", "alice click 18 shift", "alice drag 50 19");
		assertNull(slot(alice, 50));
		assertNull(slot(alice, 18));
		assertNull(slot(alice, 19));
		run("alice drag 19 20");
		assertEquals(new ItemStack(Material.DIAMOND, 1, (short) 0), slot(bob, 25));
		run("bob click 55", "bob click 55 double", "bob close");
		// The double click must gather none of alice's diamonds, and closing returns the cursor
		// through addItem into slot 1, the first empty slot after the cobblestone.
		assertEquals(new ItemStack(Material.DIAMOND, 1, (short) 0), bob.getInventory().getItem(1));
	}

	@Test
	public void bothAcceptancesFinishTheTrade() {
		run("alice /trade bob", "bob /tradeyes", "alice click 54", "alice click 18", "alice click 2", "bob click 54", "bob click 46",
				"bob click 5", "bob click 22");
		assertEquals(pane(true), slot(alice, 14));
		run("alice click 22");
		assertTrue(printed.toString().contains("bob reçois " + new ItemStack(Material.DIAMOND, 3, (short) 0) + "\nil obtient 10 lvl et -10galions"));
		assertEquals(new ItemStack(Material.COBBLESTONE, 16, (short) 0), alice.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.DIAMOND, 3, (short) 0), bob.getInventory().getItem(0));
		// Trace: alice 30 − 10 = 20 and bob 5 + 10 = 15 levels; balances alice 500 + 10 = 510 and
		// bob 50 − 10 = 40.
		assertEquals(20, alice.getLevel());
		assertEquals(15, bob.getLevel());
		assertEquals(510, host.getBalance(alice), 0);
		assertEquals(40, host.getBalance(bob), 0);
		assertEquals(message("finishTrade4", 10, 10), last(alice));
		assertEquals(message("finishTrade3", 10, 10), last(bob));
		assertSame(alice.getInventory(), alice.getOpenInventory().getTopInventory());
		assertSame(bob.getInventory(), bob.getOpenInventory().getTopInventory());
	}

	@Test
	public void acceptanceIsTakenBack() {
		run("alice /trade bob", "bob /tradeyes", "bob click 22", "bob click 31");
		assertEquals(pane(false), slot(alice, 14));
		run("bob click 22", "alice click 13 right");
		assertEquals(pane(false), slot(alice, 14));
		run("alice click 2", "bob click 22");
		// alice drops from 30 to 5 levels after making her offer, so her acceptance fails on
		// levels and both of bob's panes read refused.
		alice.giveExpLevels(-25);
		run("alice click 22");
		assertEquals(message("notEnoughXp"), last(alice));
		assertEquals(pane(false), slot(bob, 9));
		assertEquals(pane(false), slot(bob, 14));
		run("alice click 0", "alice click 5", "bob click 22");
		// Her money falls from 500 to 5 before she accepts, so the money check fails; her level is
		// still 5, which shows no levels moved.
		host.withdrawPlayer(alice, 495);
		run("alice click 22");
		assertEquals(message("notEnoughMoney"), last(alice));
		assertEquals(5, alice.getLevel());
		assertEquals(pane(false), slot(bob, 14));
	}

	@Test
	public void aFullInventoryIsWarned() {
		// carol joins at level 0 with 0 money and 36 single sugars, one per inventory slot (36 NUL
		// chars, each replaced by " SUGAR:1"); she frees two slots while bob drags out three
		// one-cobblestone stacks.
		run(("join carol 0 0" + new String(new char[36]).replace("\0", " SUGAR:1")), "carol /trade bob", "bob /tradeyes", "bob click 54",
				"bob drag 18 19 20", "carol click 54", "carol click 18", "carol click 55", "carol click 19", "carol click 22", "bob click 22");
		assertEquals(message("noSlotsAvailable"), last((HostPlayer) host.getPlayer("carol")));
		assertEquals(pane(false), slot(bob, 14));
	}

	@Test
	public void quittingGivesTheItemsBack() {
		run("alice /trade bob", "bob /tradeyes", "alice click 54", "alice click 18", "bob click 54", "bob click 27", "alice click 3");
		assertEquals(message("inventoryClosed1"), last(alice));
		assertEquals(message("inventoryClosed2"), last(bob));
		assertSame(bob.getInventory(), bob.getOpenInventory().getTopInventory());
		assertEquals(new ItemStack(Material.DIAMOND, 3, (short) 0), alice.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.COBBLESTONE, 16, (short) 0), bob.getInventory().getItem(0));
	}

	@Test
	public void nothingIsPickedUpWhileTrading() {
		run("alice /trade bob", "bob /tradeyes", "alice pickup DIAMOND:1");
		// The pickup is cancelled while trading; otherwise addItem would merge it into alice's
		// slot 0 as a stack of 4.
		assertEquals(new ItemStack(Material.DIAMOND, 3, (short) 0), alice.getInventory().getItem(0));
	}

	@Test
	public void theBookCarriesTheHelp() {
		run("alice /trade bob", "bob /tradeyes");
		String[] help = new String[6];
		for (int i = 0; i < 6; i++) {
			help[i] = Main.getConfigTrades().getString("help" + (i + 1));
		}
		assertEquals(TradeInventory.createGuiItem(Material.BOOK, 1, (short) 0, Main.getConfigTrades().getString("help"), help), slot(alice, 13));
	}
}
