// Stand-in for a Minecraft 1.12.2 server with Vault and an economy: the console host that loads one plug-in jar.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server, PluginManager, ServicesManager, BukkitScheduler, Economy {
	public final List<Listener> listeners = new ArrayList<>();
	private final Map<String, HostPlayer> players = new LinkedHashMap<>();
	private final Map<OfflinePlayer, Double> balances = new HashMap<>();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Plugin vault = () -> "Vault";
	private final File pluginsFolder;
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public Host(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		Host host = new Host(new File("plugins"));
		host.load(new File(args[0]).toURI().toURL());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				host.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		host.plugin.onDisable();
	}

	/**
	 * Charge le plug-in comme un serveur : plugin.yml, classe principale, dossier de données, onEnable
	 */
	public void load(URL jar) throws IOException, ReflectiveOperationException {
		ClassLoader loader = new URLClassLoader(new URL[] {jar}, Host.class.getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		plugin.onEnable();
	}

	/**
	 * Joue une ligne de la console, puis les tâches en attente
	 */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			HostPlayer player = new HostPlayer(this, words[1], Integer.parseInt(words[2]));
			players.put(words[1], player);
			balances.put(player, Double.parseDouble(words[3]));
			for (int i = 4; i < words.length; i++) {
				player.getInventory().setItem(i - 4, item(words[i]));
			}
		} else if (!words[0].isEmpty()) {
			HostPlayer player = players.get(words[0]);
			if (player == null) {
				throw new IllegalArgumentException("unknown player: " + words[0]);
			} else if (words[1].startsWith("/")) {
				String label = words[1].substring(1);
				if (commands.containsKey(label)) {
					plugin.onCommand(player, new Command(label) {}, label, Arrays.copyOfRange(words, 2, words.length));
				} else {
					player.sendMessage("Unknown command");
				}
			} else if (words[1].equals("click")) {
				player.click(Integer.parseInt(words[2]), words.length < 4 ? ClickType.LEFT : words[3].equals("right") ? ClickType.RIGHT : words[3].equals("double") ? ClickType.DOUBLE_CLICK : ClickType.SHIFT_LEFT);
			} else if (words[1].equals("drag")) {
				List<Integer> slots = new ArrayList<>();
				for (int i = 2; i < words.length; i++) {
					slots.add(Integer.parseInt(words[i]));
				}
				player.drag(slots);
			} else if (words[1].equals("pickup")) {
				player.pickup(item(words[2]));
			} else if (words[1].equals("close")) {
				player.closeInventory();
			} else if (words[1].equals("show")) {
				player.show(getBalance(player));
			} else {
				throw new IllegalArgumentException("unknown verb: " + words[1]);
			}
		}
		for (Runnable task; (task = tasks.poll()) != null;) {
			task.run();
		}
	}

	private static ItemStack item(String materialAndAmount) {
		String[] parts = materialAndAmount.split(":");
		return new ItemStack(Material.valueOf(parts[0]), Integer.parseInt(parts[1]), (short) 0);
	}

	/**
	 * Donne l'événement à chaque méthode @EventHandler qui le prend, tant que son listener est enregistré
	 */
	void fire(Event event) {
		for (Listener listener : new ArrayList<>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in listener registration order with no priorities, and a cancelled
				// event still reaches later handlers; the contains check skips a listener
				// unregistered during dispatch.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event) && listeners.contains(listener)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public Player getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public Plugin getPlugin(String name) {
		return name.equals(vault.getName()) ? vault : plugin != null && name.equals(plugin.getName()) ? plugin : null;
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		// The owner is dropped, so listeners cannot be unregistered by plug-in as they can in
		// Bukkit.
		listeners.add(listener);
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// Always the host for Economy and null for anything else, with no provider registration
		// needed as in Bukkit.
		return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(this)) : null;
	}

	@Override
	public BukkitTask runTask(Plugin owner, Runnable task) {
		// Queued tasks run after the current console line in run, not on the next server tick as
		// in Bukkit; the owner is ignored.
		tasks.add(task);
		return new BukkitTask() {};
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player, 0.0);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		balances.merge(player, amount, Double::sum);
		return new EconomyResponse();
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		return depositPlayer(player, -amount);
	}
}
