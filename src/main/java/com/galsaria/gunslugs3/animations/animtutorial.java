/*
 * Builds the tutorial scene in the HQ world and registers a tutorial mission for it. init carves
 * the map, adds the door, camera object, cutscene figures and random enemies, and places platforms
 * on a single row. Unlike the sibling scenes, it processes tiles before skinning. It ends by
 * adding the mission through the save game. progress starts a new game instead of moving on to the
 * next mission screen.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.MissionDetails;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animtutorial extends animcore {
	
	public animtutorial(int myID) {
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
		useWorld.putarea(29, 11, 1, 2, 2);
		
		// set position
		World.playerStartX=160;
		World.playerStartY=192;
		// Keeps y 176 at the vertical centre: a loop height of 240 yields 56.
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;
		
		// iris-in door
		int myID=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myID]).setDoorOpen();

		// 10*16 puts this entity at y 160.
		MonsterEntityList.add(25, 368, 10*16, 1, null);
		
		// trigger cutscene
		MonsterEntityList.add(16, 22*16, 202, 29, null);
		
		// floor lasers
		MonsterEntityList.add(16, 160, 144, 8, null);
		
		// set camera position
		myID=MonsterEntityList.add(24, 304, 192, 0, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=1002;
		}

		// boss room
		MonsterEntityList.add(25, 192, 184, 0, null);
		MonsterEntityList.add(25, 248, 128, 1, null);

		// exit the map
		myID=MonsterEntityList.add(54, 592, 160, 0, null); // elevator to next level
		MonsterEntityList.myList[myID].aiState=4;
		myID=MonsterEntityList.add(17, (37*16)+13, (11*16), 0, null); // exit to world map
		MonsterEntityList.myList[myID].aiState=7;

		MonsterEntityList.add(45, 488, 128, 1, null);

		// These two figures differ only in position and subType (2000 and 2001).
		myID=MonsterEntityList.add(24, 464, 192, 10, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=2000;
		}

		myID=MonsterEntityList.add(24, 496, 192, 10, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=2001;
		}


		// some enemies
		for (int x=11; x<38; x+=Globals.getRandomForcedUnseeded(4)+1) {
			// Enemy columns start at 11, and each step adds one to the random value.
			MonsterEntityList.add(16, x<<4, 202, -999, null);
		}
		
		// add platforms
		for (int x=9; x<40; x+=Globals.getRandomForcedUnseeded(8)+1) {
			// Every platform sits on row 9; only the column spacing is random.
			World.put(x, 9, 59);
		}
		
		// set player
		player.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(player);

		// process tiles bottom-up
		for (int y=132; y>0; y--) {
			// Rows run from 132 down to 1, bottom-up, and this sweep happens before skinIt.
			for (int x=0; x<196; x++) {
				World.processTile(x, y);
			}
		}
		// Here skinning follows the tile sweep, the reverse of the other scenes.
		World.skinIt();
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);

		// generate fake mission
		MissionDetails myM=myCanvas.mySaveGame.addMission(World.world, Globals.missionBUILDINGREADTUTORIAL, 1, 0, 0);
		// addMission may return null, and then no mission fields are set.
		if (myM!=null) {
			myM.propMissionTier=1;
			myM.propMissionIndoors=true;
			// The mission is flagged as updated after its tier and indoors values are set.
			myM.updated=true;
		}
	}
	
	public final void update(World useWorld, PlayerEntity player) {
		super.update(useWorld, player);
	}
	
	public final void progress() {
		super.progress();
		// Finishing the tutorial starts a fresh game rather than the next mission screen.
		myCanvas.startNewGame();
	}
}
