/*
 * Builds the cutscene on the WORLD_GUNSLUGSHQ map that leads to the game statistics screen. It
 * carves a room, opens the front door, places a fixed cast plus randomly spaced extras and
 * buildings, and positions the player and camera. Unlike the other scenes, it places the player
 * before tile cleanup and processes tiles bottom-up before calling skinIt.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ui.uigamestats;

public class animdone extends animcore {

	public animdone(int myNewAnimID) {
		myAnimID=myNewAnimID;
	}
	
	@Override
	public final void init(World myWorld,PlayerEntity myPlayer) {
		super.init(myWorld, myPlayer);
		
		
		myWorld.loadWorld(Globals.WORLD_GUNSLUGSHQ);
		
		World.putarea(7,7,38,7,3);
		World.putarea(8,8,36,5,0);
		
		World.playerStartX=(10<<4);
		World.playerStartY=(12<<4);
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;
		int myDoor=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myDoor]).setDoorOpen();
		MonsterEntityList.add(25, 368,160, 1, null);
		MonsterEntityList.add(16, 160,144, 8, null);
		
		int theClerk=MonsterEntityList.add(24, 304,192, 0, null);
		if (theClerk>=0) {
			MonsterEntityList.myList[theClerk].subType=1007;
		}
		
		MonsterEntityList.add(25,192,184,0,null);
		
		MonsterEntityList.add(25,248,128,1,null);
		
		int theHangar=MonsterEntityList.add(54,592,160,0,null);
		MonsterEntityList.myList[theHangar].aiState=4;
		
		int theVehicle=MonsterEntityList.add(17,605,176,0,null);
		MonsterEntityList.myList[theVehicle].aiState=7;
		
		MonsterEntityList.add(45, 488, 128, 1, null);
		
		int roadGirl1 = MonsterEntityList.add(24, 464, 192, 10, null);
		// Both type-24 entities are added with subType 10 and then given subType 2005, each only
		// if add returned a valid index.
		if (roadGirl1 >= 0) {
			MonsterEntityList.myList[roadGirl1].subType = 2005;
		}
		
		roadGirl1 = MonsterEntityList.add(24, 496, 192, 10, null);
		if (roadGirl1 >= 0) {
			MonsterEntityList.myList[roadGirl1].subType = 2005;
		}
		
		for (int i=11;i<38;i+=Globals.getRandomForcedUnseeded(4)+1) {
			MonsterEntityList.add(16, i<<4, 202, -999, null);
		}
		// MAKE SOME BUILDINGS
		for (int i=9;i<40;i+=Globals.getRandomForcedUnseeded(8)+1) {
			World.put(i, 9, 59);
		}
		
		myPlayer.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(myPlayer);

		// RUN INITIAL CLEANUPS
		for (int y=132;y>0;y--) {
			for (int x=0;x<196;x++) {
				World.processTile(x, y);
			}
		}
		World.skinIt();
		
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}
	
	@Override
	public final void update(World myWorld, PlayerEntity myPlayer) {
		super.update(myWorld, myPlayer);
	}
	
	@Override
	public final void progress() {
		super.progress();
		// Finishing this cutscene opens the game statistics screen instead of the next mission.
		uigamestats.init();
	}
}
