/*
 * Uses the same fixed-pool scheme as the outdoor scenery list, sized at 128 entities and with no
 * pre-level pass. Live entities occupy indices 0 to myListMax, and ones that died are swapped past
 * that range during update.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class SceneryIndoorEntityList {
	//fixed size list
	private static boolean isInitiliased;
	
	public static EntitySprite[] myList;
	public static int myListMax;
	
	public static final void initList() {
		myList = new SceneryEntity[128];
		for (int i=myList.length-1;i>=0;i--) {
			myList[i] = new SceneryEntity();
		}
		resetList();
	}
	
	public static final int add(int myType,int x,int y,int subType,EntitySprite belongsTo) {
		
		if (myListMax>=myList.length-1) {
			return -1;
		}
		myListMax++;
		myList[myListMax].spriteSet=1;
		myList[myListMax].init(myType,x,y,subType,belongsTo,null);
		return myListMax;
	}
	
	public static final void resetList() {
		for (int i=0;i<myList.length;i++) {
			myList[i].deleted=true;
		}
		myListMax=-1;
	}

	
	public static final void update(PlayerEntity myPlayer,World myWorld) {
		for (int i=0;i<=myListMax;i++) {
			EntitySprite theMonster=myList[i];
			theMonster.update( myPlayer, myWorld);
			
			if (theMonster.died) {
				theMonster.deleted=true;
				// move the deleted item past the end of the active part of the list
				myList[i]=myList[myListMax];
				myList[myListMax]=theMonster;
				myListMax--;
				i--;
			} else if ( theMonster.visible && theMonster.onScreen) {
				// Only live entities that are both visible and on screen reach SpriteList for
				// drawing this frame; ones that died are skipped once swapped out.
				SpriteList.addSprite(theMonster);
			}
		}
	}
	
	public static final EntitySprite getEntityByUID(int UID) {
		for (int i=0;i<myList.length;i++) {
			if (myList[i].UID==UID) {
				return myList[i];
			}
		}
		return null;
	}
	
	public static final EntitySprite getEntityByTypeAndPosition(int myType,int x,int y) {
		for (int i=0;i<myList.length;i++) {
			// Both edges count as inside, so an entity at x 100 with w 16 matches any x from 100
			// to 116; the scan covers every pool slot, not only the live range.
			if (myList[i].myType==myType && x>=myList[i].x && x<=myList[i].x+myList[i].w && y>=myList[i].y && y<=myList[i].y+myList[i].h ) {
				return myList[i];
			}
		}
		return null;
	}
}
