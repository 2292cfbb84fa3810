// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event {
	private final LivingEntity entity;

	/**
	 * Carries no item, unlike Bukkit.
	 */
	public EntityPickupItemEvent(LivingEntity entity) {
		this.entity = entity;
	}

	public LivingEntity getEntity() {
		return entity;
	}
}
