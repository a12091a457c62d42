// One slot of the player's inventory.
package com.galsaria.gunslugs3;

/**
 * An inventory slot: the pickup (itemIDX, -1 when empty), its kind (Globals.pickups column 8), how
 * many uses are left and the status bar flash. Saved with libGDX Json.
 */
public class InventoryItem {

	/**
	 * -1 marks an empty slot, so a new item starts empty.
	 */
	public int itemIDX = -1;
	public int itemType, itemUsageCount, flashInStatusbar;


	/**
	 * Copies all four fields; every field is an int, so the two slots share nothing afterwards.
	 */
	public final void clone(InventoryItem from) {
		itemIDX = from.itemIDX;
		itemType = from.itemType;
		itemUsageCount = from.itemUsageCount;
		flashInStatusbar = from.flashInStatusbar;
	}
}
