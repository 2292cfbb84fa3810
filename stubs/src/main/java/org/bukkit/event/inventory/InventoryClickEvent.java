// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {
	private final HumanEntity who;
	private final int rawSlot;
	private final ClickType click;

	/**
	 * Carries no current or cursor item, unlike Bukkit's event.
	 */
	public InventoryClickEvent(HumanEntity who, int rawSlot, ClickType click) {
		this.who = who;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public boolean isShiftClick() {
		return click == ClickType.SHIFT_LEFT;
	}

	public ClickType getClick() {
		return click;
	}

	public int getRawSlot() {
		return rawSlot;
	}
}
