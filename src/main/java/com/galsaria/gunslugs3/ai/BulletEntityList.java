/*
 * Pools 2000 bullet entities in a static array and reuses slots instead of allocating one per
 * shot. initList must run first. add takes the slot after myListMax and returns its index, or -1
 * when the pool is full. update advances each live bullet, moves died ones to the tail by
 * swapping, and passes visible on-screen ones to SpriteList.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class BulletEntityList {

	public static EntitySprite[] myList;;
	public static int myListMax;
	private static boolean isInitiliased;

	public BulletEntityList() {
	}

	public static final void initList() {
		myList = new BulletEntity[2000];

		for (int i = myList.length - 1; i >= 0; i--) {
			myList[i] = new BulletEntity();
		}
		resetList();
	}
	
	
	public static final int add(int type, int x, int y, int targetX, int targetY, int variant, EntitySprite parent) {
		if (myListMax >= (myList.length-1)) { return -1;}
		
		myListMax++;
		myList[myListMax].spriteSet = 1;
		// Unlike the other pools, init also receives the target point along with the origin and
		// the parent.
		myList[myListMax].init(type, x, y, targetX, targetY, variant, parent, null);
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
			
			// Removal swaps with the last live bullet. i is then decremented so the bullet moved
			// into slot i still gets its update this frame.
			if (temp.died) {
				temp.deleted = true;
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
	
	
	

}
