/*
 * Pools 2000 effect entities with the same layout as the other entity lists: live entries at
 * 0..myListMax and dead ones behind them, ready for reuse. initList must come before any add.
 * update runs each live effect, moves died ones to the tail by swapping, and passes visible
 * on-screen ones to SpriteList for drawing. Two UID lookups return either the entity or its slot
 * index.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class FXEntityList {

	public static EntitySprite[] myList;;
	public static int myListMax;
	private static boolean isInitiliased;

	public FXEntityList() {
	}

	public static final void initList() {
		myList = new FXEntity[2000];

		for (int i = myList.length - 1; i >= 0; i--) {
			myList[i] = new FXEntity();
		}
		resetList();
	}
	
	
	public static final int add(int myType, int x, int y, int variant, EntitySprite ownerParent) {
		// Returns -1 when all 2000 slots are live; otherwise returns the slot index of the new
		// effect.
		if (myListMax >= (myList.length-1)) { return -1;}
		
		myListMax++;
		myList[myListMax].spriteSet = 1;
		myList[myListMax].init(myType, x, y, variant, ownerParent, null);
		return myListMax;
	}
	
	public static final void resetList() {
		for (int i = 0; i < myList.length; i++) {
			myList[i].deleted = true;
		}
		myListMax = -1;
	}

	public static final void update(PlayerEntity player, World world) {
		EntitySprite temp;
		for (int i = 0; i <= myListMax; i++) {
			temp = myList[i];
			temp.update(player, world);
			
			if (temp.died) {
				temp.deleted = true;
				// Swaps the dead effect with the last live one and steps i back, so the moved
				// entry is not skipped.
				myList[i] = myList[myListMax];
				myList[myListMax] = temp;
				myListMax--;
				i--;
			} else {
				if ((temp.visible) && (temp.onScreen)) {
					SpriteList.addSprite(temp);
				}
			}
		}
	}
	
	
	
	public static final EntitySprite getEntityByUID(int targetUID) {
		for (int i = 0; i < myList.length; i++) {
			if (myList[i].UID == targetUID) {
				return myList[i];
			}
		}
		return null;//Error Entity;
	}

	/**
	 * A slot index can change on any update, because removals swap entries, so a returned index
	 * only holds until the next update.
	 */
	public static final int getEntityListIDX(int targetUID) {
		for (int i = 0; i < myList.length; i++) {
			if (myList[i].UID == targetUID) {
				return i;
			}
		}
		return -1;//Error Entity;
	}


}
