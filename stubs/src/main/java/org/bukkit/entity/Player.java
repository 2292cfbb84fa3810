// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	int getLevel();

	void giveExpLevels(int amount);
}
