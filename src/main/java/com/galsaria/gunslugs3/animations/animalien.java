/*
 * Builds a cutscene scene: it loads the WORLD_EGYPT map but then labels the world WORLD_ALIEN,
 * carves rooms, and places a fixed cast of monsters plus randomly spaced extras and buildings. It
 * then positions the player and camera. Tile cleanup and the monsters' pre-level pass run last,
 * after every entity exists. progress hands control to the next mission screen or animation.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animalien extends animcore {

	public animalien(int myNewAnimID) {
		myAnimID=myNewAnimID;
	}
	
	@Override
	public final void init(World myWorld,PlayerEntity myPlayer) {
		super.init(myWorld, myPlayer);
		
		
		myWorld.loadWorld(Globals.WORLD_EGYPT);
		
		// Set after loadWorld so that WORLD_ALIEN is the value left in World.world;
		// animcore.progress restores the world saved before this init.
		World.world=Globals.WORLD_ALIEN;

		World.putarea(7,7,38,7,3);
		World.putarea(8,8,36,5,0);
		World.putarea(17,13,4,1,0);
		World.putarea(20,6,8,2,0);

		World.putarea(37,8,7,2,2);
		
		World.playerStartX=(10<<4);
		World.playerStartY=(12<<4);
		// Locks the camera so that world y 176 sits at the vertical centre of the view.
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;
		int myDoor=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myDoor]).setDoorOpen();
		MonsterEntityList.add(25, 512,136, 0, null);
		MonsterEntityList.add(16, 496,138, 28, null);
		MonsterEntityList.add(16, 512,138, 28, null);
		MonsterEntityList.add(16, 528,138, 28, null);
		
		MonsterEntityList.add(16, 160,144, 8, null);
		
		int theClerk=MonsterEntityList.add(24, 176*2,192, 0, null);
		if (theClerk>=0) {
			MonsterEntityList.myList[theClerk].subType=1005;
		}
		
		MonsterEntityList.add(16, 336, 188, 35, null);
		
		MonsterEntityList.add(25,192,184,0,null);
		
		MonsterEntityList.add(25,248,128,1,null);
		
		int theHangar=MonsterEntityList.add(54,592,160,0,null);
		MonsterEntityList.myList[theHangar].aiState=4;
		
		int theVehicle=MonsterEntityList.add(17,605,176,0,null);
		MonsterEntityList.myList[theVehicle].aiState=7;
		
		myPlayer.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(myPlayer);
		
		for (int i=11;i<38;i+=Globals.getRandomForcedUnseeded(4)+1) {
			// i counts tiles, and shifting by 4 converts it to pixels, so tile 11 lands at x 176.
			MonsterEntityList.add(16, i<<4, 202, -999, null);
		}

		
		// MAKE SOME BUILDINGS
		for (int i=9;i<36;i+=Globals.getRandomForcedUnseeded(4)+2) {
			World.put(i, 9+Globals.getRandomForcedUnseeded(3), 59);
		}
		
		// RUN INITIAL CLEANUPS
		World.skinIt();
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
