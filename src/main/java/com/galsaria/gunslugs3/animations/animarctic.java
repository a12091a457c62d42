/*
 * Builds the cutscene scene on the WORLD_ARCTIC map: it carves rooms, opens the front door, and
 * places a fixed cast of monsters plus randomly spaced extras and buildings. It then positions the
 * player and camera. Tile cleanup runs over the whole 196 by 132 grid before the monsters'
 * pre-level pass, and progress moves on to the next mission screen or animation.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animarctic extends animcore {

	public animarctic(int myNewAnimID) {
		myAnimID=myNewAnimID;
	}
	
	@Override
	public final void init(World myWorld,PlayerEntity myPlayer) {
		super.init(myWorld, myPlayer);
		
		
		myWorld.loadWorld(Globals.WORLD_ARCTIC);
		
		World.putarea(7,7,38,7,3);
		World.putarea(8,8,36,5,0);
		World.putarea(17,11,3,2,2);
		World.putarea(22,8,4,2,2);

		World.putarea(37,8,7,2,2);
		World.putarea(31,11,4,1,4);
		
		World.playerStartX=(10<<4);
		World.playerStartY=(12<<4);
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;

		// OPEN FRONT DOOR
		int myDoor=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myDoor]).setDoorOpen();

		MonsterEntityList.add(25, 512,136, 1, null);
		MonsterEntityList.add(16, 496,138, 28, null);
		MonsterEntityList.add(16, 512,138, 28, null);
		MonsterEntityList.add(16, 528,138, 28, null);
		MonsterEntityList.add(24, 576,192, 10, null);
		
		MonsterEntityList.add(16, 160,144, 8, null);
		
		int theClerk=MonsterEntityList.add(24, 176*2,192, 0, null);
		// The clerk's subType is overwritten only when add found a free slot and returned an index
		// of 0 or more.
		if (theClerk>=0) {
			MonsterEntityList.myList[theClerk].subType=1003;
		}
		
		MonsterEntityList.add(25, 368,152, 1, null);
		MonsterEntityList.add(16, 368,188, 38, null);
		
		MonsterEntityList.add(25,192,184,0,null);
		
		MonsterEntityList.add(25,248,128,1,null);
		
		int theHangar=MonsterEntityList.add(54,592,160,0,null);
		MonsterEntityList.myList[theHangar].aiState=4;
		
		int theVehicle=MonsterEntityList.add(17,605,176,0,null);
		MonsterEntityList.myList[theVehicle].aiState=7;
		
		myPlayer.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(myPlayer);
		for (int i=11;i<38;i+=Globals.getRandomForcedUnseeded(4)+1) {
			MonsterEntityList.add(16, i<<4, 202, -999, null);
		}
		// MAKE SOME BUILDINGS
		for (int i=9;i<40;i+=Globals.getRandomForcedUnseeded(4)+2) {
			// Each building tile is dropped at a random row counted from 9, with columns advancing
			// by a random step.
			World.put(i, 9+Globals.getRandomForcedUnseeded(3), 59);
		}

		// RUN INITIAL CLEANUPS
		World.skinIt();
		// skinIt runs before processTile visits each of the 196 by 132 tiles; the animdone scene
		// runs these two steps in the opposite order.
		for (int x=0;x<196;x++) {
			for (int y=0;y<132;y++) {
				World.processTile(x, y);
			}
		}

		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}
	
	@Override
	public final void update(World myWorld, PlayerEntity myPlayer) {
		super.update(myWorld, myPlayer);
	}
	
	@Override
	public final void progress() {
		super.progress();
		myCanvas.initNextMissionScreenOrAnimation();
	}
}
