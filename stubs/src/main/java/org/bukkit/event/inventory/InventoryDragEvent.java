// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.event.inventory;

import java.util.Map;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {
	private final HumanEntity who;
	private final Map<Integer, ItemStack> newItems;

	public InventoryDragEvent(HumanEntity who, Map<Integer, ItemStack> newItems) {
		this.who = who;
		this.newItems = newItems;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public Map<Integer, ItemStack> getNewItems() {
		// Returns the live map; Bukkit returns it unmodifiable.
		return newItems;
	}
}
