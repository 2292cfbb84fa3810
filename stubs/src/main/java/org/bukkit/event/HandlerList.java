// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.event;

import org.bukkit.Bukkit;

import host.Host;

public class HandlerList {
	public static void unregisterAll(Listener listener) {
		((Host) Bukkit.getServer()).listeners.remove(listener);
	}
}
