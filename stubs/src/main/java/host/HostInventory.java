// Stand-in for a Minecraft 1.12.2 server: a window, or a player's own inventory.
package host;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HostInventory implements PlayerInventory {
	/**
	 * Every material stacks to 64 here, whereas Bukkit caps addItem at each material's own maximum
	 * stack size.
	 */
	static final int MAX_STACK = 64;
	final String title;
	private final ItemStack[] items;

	public HostInventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	int size() {
		return items.length;
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int k = 0; k < stacks.length; k++) {
			ItemStack rest = stacks[k].clone();
			for (int i = 0; i < items.length && rest.getAmount() > 0; i++) { // d'abord les piles semblables
				if (rest.isSimilar(items[i])) {
					int moved = Math.min(rest.getAmount(), MAX_STACK - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + moved);
					rest.setAmount(rest.getAmount() - moved);
				}
			}
			for (int i = 0; i < items.length && rest.getAmount() > 0; i++) { // puis les cases vides
				if (items[i] == null) {
					items[i] = rest.clone();
					items[i].setAmount(Math.min(rest.getAmount(), MAX_STACK));
					rest.setAmount(rest.getAmount() - items[i].getAmount());
				}
			}
			if (rest.getAmount() > 0) {
				left.put(k, rest);
			}
		}
		return left;
	}

	void print() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				System.out.println("  " + i + " " + items[i]);
			}
		}
	}
}
