// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, DOUBLE_CLICK
}
