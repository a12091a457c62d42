/*
 * Holds a fixed pool of 256 preallocated outdoor scenery entities, with the live ones packed into
 * indices 0 to myListMax. add claims the next slot. The per-frame passes swap each entity that
 * died to just past the live range, so no objects are created during play. initList must run
 * first, since every method reads pool slots.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class SceneryEntityList {
	//fixed size list
	private static boolean isInitiliased;
	
	public static EntitySprite[] myList;
	public static int myListMax;
	
	public static final void initList() {
		myList = new SceneryEntity[256];
		for (int i=myList.length-1;i>=0;i--) {
			myList[i] = new SceneryEntity();
		}
		resetList();
	}
	
	public static final int add(int myType,int x,int y,int subType,EntitySprite belongsTo) {
		
		// All 256 slots are usable: at myListMax 254 the check passes and the entity lands in slot
		// 255, and only after that does add return -1.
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

	public static final void doPreLevelPass(PlayerEntity myPlayer,World myWorld) {

		if ( World.inDoors ) { return; }

		for (int i=0;i<=myListMax;i++) {
			EntitySprite theMonster=myList[i];
			theMonster.preLevelPass(myPlayer, myWorld);
			
			if (theMonster.died) {
				theMonster.deleted=true;
				// move the deleted item past the end of the active part of the list
				myList[i]=myList[myListMax];
				myList[myListMax]=theMonster;
				myListMax--;
				// The swap put an unvisited entity into slot i, so stepping i back makes the loop
				// call it in this same pass; when i equals myListMax the entity simply swaps with
				// itself.
				i--;
			}
		}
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
			if (myList[i].myType==myType && x>=myList[i].x && x<=myList[i].x+myList[i].w && y>=myList[i].y && y<=myList[i].y+myList[i].h ) {
				return myList[i];
			}
		}
		return null;
	}
}
