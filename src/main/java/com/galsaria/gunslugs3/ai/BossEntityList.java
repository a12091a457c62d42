/*
 * Keeps a fixed pool of 16 boss entities in a static array, with live entries at indexes 0 to
 * myListMax and dead ones parked behind them for reuse. initList fills the pool and must run
 * before any other call. add hands out the next free slot. update advances each live boss, moves
 * died ones to the tail by swapping, and queues visible on-screen ones for drawing through
 * SpriteList. The UID lookup and the overlap test read the same shared array.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class BossEntityList {

	public static EntitySprite[] myList;;
	/**
	 * Index of the last live entry, or -1 when the pool is empty; add and update keep slots
	 * 0..myListMax live.
	 */
	public static int myListMax;
	private static boolean isInitiliased;

	public BossEntityList() {
	}

	public static final void initList() {
		myList = new BossEntity[16];

		for (int i = myList.length - 1; i >= 0; i--) {
			myList[i] = new BossEntity();
		}
		resetList();
	}
	
	
	public static final int add(int myType, int x, int y, int variant, EntitySprite ownerParent) {
		// The pool is full once myListMax reaches 15, the last index; add then returns -1 and
		// creates nothing.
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
				// Swaps the dead entity with the last live one and shrinks the range. Stepping i
				// back means the entry moved into slot i is still updated this pass.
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
	
	
	
	/**
	 * Scans all slots, including those past myListMax, and returns the first entity whose UID
	 * matches, or null.
	 */
	public static final EntitySprite getEntityByUID(int targetUID) {
		for (int i = 0; i < myList.length; i++) {
			if (myList[i].UID == targetUID) {
				return myList[i];
			}
		}
		return null;//Error Entity;
	}

	public static final boolean isSpotEmpty(int newx1, int newy1, int newx2, int newy2) {
		for (int i=0; i < myList.length; i++) {
			if (myList[i].deleted == false) {
				// newx2 and newy2 act as width and height, and touching edges count as overlap. A
				// 20x20 box at (10,10) hits an entity at x=25 because 25 <= 30 and 25+w >= 10.
				if ((myList[i].x <= newx1 + newx2) && (myList[i].x + myList[i].w >= newx1) && (myList[i].y <= newy1 + newy2)	&& (myList[i].y + myList[i].h >= newy1)) {
					return false;
				}
			}
		}
		return true;
	}

}
