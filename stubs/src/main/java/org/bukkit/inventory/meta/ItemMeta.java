// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	void setDisplayName(String name);

	void setLore(List<String> lore);
}
