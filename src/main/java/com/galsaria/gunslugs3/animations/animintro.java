/*
 * Builds the opening cutscene scene in the HQ world. init carves the map, fixes the player start
 * and camera lock, and adds cutscene figures that are set apart by subType. One camera object's
 * subType is picked from myAnimID. The same steps then add random enemies and platforms and finish
 * with skinning, a tile sweep over the whole grid and the pre-level entity pass. progress hands
 * control to the next mission screen or animation.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animintro extends animcore {
	
	public animintro(int myID) {
		this.myAnimID=myID;
	}
	
	public final void init(World useWorld, PlayerEntity player) {
		super.init(useWorld, player);

		// load world && cache weather
		useWorld.loadWorld(Globals.WORLD_GUNSLUGSHQ);
		
		// top junk
		useWorld.putarea(7, 7, 38, 7, 3);
		
		// ceiling clear
		useWorld.putarea(8, 8, 36, 5, 0);
		
		// exit clear
		useWorld.putarea(37, 8, 7, 2, 2);
		
		// set position
		World.playerStartX=160;
		World.playerStartY=192;
		// Centres y 176 vertically: a loop height of 240 gives a lock of 176-120=56.
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;
		
		// iris-in door
		int myID=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myID]).setDoorOpen();

		// trigger cutscene
		MonsterEntityList.add(16, 28*16, 8*17+2, 19, null);
		
		// cutscene men in silo
		myID=MonsterEntityList.add(24, 512, 192, 10, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=2003;
		}
		
		// floor lasers
		MonsterEntityList.add(16, 160, 144, 8, null);
		
		// set camera position
		myID=MonsterEntityList.add(24, 352, 192, 0, null);
		if (myID>=0) {
			// Only ids 0 and 1 are handled; any other myAnimID leaves the camera object's subType
			// unchanged.
			switch (myAnimID) {
				case 0:
					// mario/glasses guy
					MonsterEntityList.myList[myID].subType=1000;
					break;
					
				case 1:
					// eri
					MonsterEntityList.myList[myID].subType=1001;
					break;
			}
		}
		
		// boss room
		MonsterEntityList.add(25, 192, 184, 0, null);
		MonsterEntityList.add(25, 248, 128, 1, null);
		MonsterEntityList.add(45, 280, 128, 1, null);

		// cutscene vc enemies
		myID=MonsterEntityList.add(24, 256, 192, 10, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=2002;
		}
		myID=MonsterEntityList.add(24, 304, 192, 10, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=2004;
		}
		
		// exit the map
		myID=MonsterEntityList.add(54, 592, 160, 0, null); // elevator to next level
		MonsterEntityList.myList[myID].aiState=4;
		// Column 37 times 16 plus 13 gives x 605, and row 11 gives y 176.
		myID=MonsterEntityList.add(17, (37*16)+13, (11*16), 0, null); // exit to world map
		MonsterEntityList.myList[myID].aiState=7;
		
		// set player
		player.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(player);

		// add random enemies
		for (int x=11; x<38; x+=Globals.getRandomForcedUnseeded(4)+1) {
			// Columns step from 11 toward 38, and each column is shifted into pixels, e.g.
			// 12<<4=192.
			MonsterEntityList.add(16, x<<4, 202, -999, null);
		}
		
		// add platforms
		for (int x=9; x<40; x+=Globals.getRandomForcedUnseeded(4)+2) {
			// Each platform tile lands on row 9 plus a random offset, so the rows vary from run to
			// run.
			World.put(x, Globals.getRandomForcedUnseeded(3)+9, 59);
		}
		
		// final world pass
		World.skinIt();
		// Sweeps every tile of the 196 by 132 grid after skinning, so the edits above are
		// included.
		for (int x=0; x<196; x++) {
			for (int y=0; y<132; y++) {
				World.processTile(x, y);
			}
		}
		// Runs last, so it sees every entity added in init.
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}
	
	public final void update(World useWorld, PlayerEntity player) {
		super.update(useWorld, player);
	}
	
	public final void progress() {
		super.progress();
		// progress always finishes the base step before moving to the next screen.
		myCanvas.initNextMissionScreenOrAnimation();
	}
}
