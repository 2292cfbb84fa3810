// Stand-in for a Minecraft 1.12.2 server: a player.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HostPlayer implements Player {
	public final List<String> messages = new ArrayList<>();
	private final Host host;
	private final String name;
	private int level;
	private final HostInventory inventory = new HostInventory(36, "inventory");
	private HostInventory top = inventory;
	private ItemStack cursor;

	HostPlayer(Host host, String name, int level) {
		this.host = host;
		this.name = name;
		this.level = level;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Server getServer() {
		return host;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView openInventory(Inventory window) {
		closeInventory();
		top = (HostInventory) window;
		return getOpenInventory();
	}

	@Override
	public InventoryView getOpenInventory() {
		// With no window open, the top is the player's own inventory here; Bukkit shows the
		// crafting grid instead.
		Inventory shown = top;
		return new InventoryView() {
			@Override
			public Inventory getTopInventory() {
				return shown;
			}
		};
	}

	@Override
	public void closeInventory() {
		if (top != inventory) {
			Inventory closed = top;
			top = inventory;
			host.fire(new InventoryCloseEvent(this, closed));
			if (cursor != null) { // l'objet tenu revient dans l'inventaire
				inventory.addItem(cursor);
				cursor = null;
			}
		}
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void giveExpLevels(int amount) {
		level = Math.max(0, level + amount);
	}

	private HostInventory inventoryAt(int rawSlot) {
		return rawSlot < top.size() ? top : inventory;
	}

	private int slotAt(int rawSlot) {
		return rawSlot < top.size() ? rawSlot : rawSlot - top.size();
	}

	void click(int rawSlot, ClickType click) {
		InventoryClickEvent event = new InventoryClickEvent(this, rawSlot, click);
		host.fire(event);
		if (!event.isCancelled() && click == ClickType.DOUBLE_CLICK) { // ramasse sur le curseur les objets semblables de la vue
			for (int i = 0; cursor != null && i < top.size() + (top == inventory ? 0 : inventory.size()); i++) {
				ItemStack like = inventoryAt(i).getItem(slotAt(i));
				if (cursor.isSimilar(like)) {
					int moved = Math.min(like.getAmount(), HostInventory.MAX_STACK - cursor.getAmount());
					ItemStack rest = like.clone();
					rest.setAmount(like.getAmount() - moved);
					cursor.setAmount(cursor.getAmount() + moved);
					inventoryAt(i).setItem(slotAt(i), rest.getAmount() == 0 ? null : rest);
				}
			}
		} else if (!event.isCancelled()) {
			// Any click other than a double click swaps cursor and slot, even over a similar stack
			// that Minecraft would merge, and right and shift clicks act the same here.
			ItemStack held = inventoryAt(rawSlot).getItem(slotAt(rawSlot));
			inventoryAt(rawSlot).setItem(slotAt(rawSlot), cursor);
			cursor = held;
		}
	}

	void drag(List<Integer> rawSlots) {
		Map<Integer, ItemStack> items = new HashMap<>();
		for (int rawSlot : rawSlots) { // un objet du curseur dans chaque case vide
			if (cursor != null && items.size() < cursor.getAmount() && inventoryAt(rawSlot).getItem(slotAt(rawSlot)) == null) {
				ItemStack one = cursor.clone();
				one.setAmount(1);
				items.put(rawSlot, one);
			}
		}
		InventoryDragEvent event = new InventoryDragEvent(this, items);
		host.fire(event);
		if (!event.isCancelled() && !items.isEmpty()) {
			items.forEach((rawSlot, one) -> inventoryAt(rawSlot).setItem(slotAt(rawSlot), one));
			cursor.setAmount(cursor.getAmount() - items.size());
			if (cursor.getAmount() == 0) {
				cursor = null;
			}
		}
	}

	void pickup(ItemStack item) {
		EntityPickupItemEvent event = new EntityPickupItemEvent(this);
		host.fire(event);
		if (!event.isCancelled()) {
			inventory.addItem(item);
		}
	}

	void show(double balance) {
		System.out.println(name + " sees " + top.title);
		top.print();
		if (top != inventory) {
			System.out.println(name + "'s inventory");
			inventory.print();
		}
		System.out.println(name + ": cursor " + cursor + ", level " + level + ", balance " + balance);
	}
}
