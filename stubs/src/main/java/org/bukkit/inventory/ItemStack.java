// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private final short damage;
	private Meta meta = new Meta();

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		// Returns the live meta, so edits apply at once; Bukkit returns a copy that needs
		// setItemMeta.
		return meta;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = (Meta) itemMeta;
		return true;
	}

	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && damage == stack.damage && meta.equals(stack.meta);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, damage, meta);
	}

	@Override
	public ItemStack clone() {
		try {
			// Shallow: the clone shares this Meta, while Bukkit's clone copies the meta.
			return (ItemStack) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + ", damage " + damage + meta + "}";
	}

	private static class Meta implements SkullMeta {
		private String name;
		private List<String> lore;
		private OfflinePlayer owner;

		@Override
		public void setDisplayName(String name) {
			this.name = name;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore;
		}

		@Override
		public boolean setOwningPlayer(OfflinePlayer owner) {
			this.owner = owner;
			return true;
		}

		private List<Object> values() {
			return Arrays.asList(name, lore, owner);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Meta && values().equals(((Meta) obj).values());
		}

		@Override
		public int hashCode() {
			return values().hashCode();
		}

		@Override
		public String toString() {
			return (name == null ? "" : ", name " + name) + (lore == null || lore.isEmpty() ? "" : ", lore " + lore);
		}
	}
}
