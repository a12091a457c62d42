/*
 * Builds a scripted scene in the Egypt world. init first reshapes the loaded map with area writes,
 * then sets the player start and camera lock and adds fixed entities, two of them tuned through
 * subType or aiState. It then scatters random enemies and tiles, and finishes with the skin pass,
 * a full tile sweep and the pre-level entity pass, in that order. update only defers to the base
 * class, and progress moves on to the next mission screen or animation.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animegypt extends animcore {

	public animegypt(int myID) {
		this.myAnimID=myID;
	}

	public final void init(World useWorld, PlayerEntity player) {
		super.init(useWorld, player);
		useWorld.loadWorld(Globals.WORLD_EGYPT);
		// Later area writes cut into this fill, so the order of these calls matters.
		useWorld.putarea(7, 7, 38, 7, 3); // top junk
		useWorld.putarea(8, 8, 36, 5, 0); // ceiling clear
		useWorld.putarea(17, 13, 4, 1, 0); // gap for animators
		useWorld.putarea(37, 8, 7, 2, 2); // clear exit
		useWorld.putarea(31, 11, 4, 1, 4); // blockade station
		World.playerStartX=160;
		World.playerStartY=192;
		// Locks the view so y 176 sits mid-screen: with a loop height of 240 this gives
		// 176-120=56.
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;
		int myID=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myID]).setDoorOpen();
		MonsterEntityList.add(25, 32*16, 8*17, 0, null);
		MonsterEntityList.add(16, 160, 144, 8, null);
		myID=MonsterEntityList.add(24, 352, 192, 0, null);
		// The guard skips the subType write when add gives no usable slot.
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=1004;
		}
		MonsterEntityList.add(16, 336, 188, 19, null);
		MonsterEntityList.add(25, 192, 184, 0, null);
		MonsterEntityList.add(25, 248, 128, 1, null);
		myID=MonsterEntityList.add(45, 488, 128, 1, null);
		myID=MonsterEntityList.add(54, 592, 160, 0, null); // elevator to next level
		MonsterEntityList.myList[myID].aiState=4;
		myID=MonsterEntityList.add(17, (37*16)+13, (11*16), 0, null); // exit to world map
		MonsterEntityList.myList[myID].aiState=7;
		player.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(player);

		// add random enemies
		for (int x=11; x<38; x+=Globals.getRandomForcedUnseeded(4)+1) {
			// x<<4 turns a tile column into pixels, so column 11 becomes 176; the step adds one to
			// the random value.
			MonsterEntityList.add(16, x<<4, 202, -999, null);
		}
		for (int x=9; x<44; x+=Globals.getRandomForcedUnseeded(4)+2) {
			World.put(x, Globals.getRandomForcedUnseeded(3)+9, 59);
		}

		// The tile sweep and pre-level pass run only after every map edit and entity add above.
		World.skinIt();
		for (int x=0; x<196; x++) {
			for (int y=0; y<132; y++) {
				World.processTile(x, y);
			}
		}
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}

	public final void update(World useWorld, PlayerEntity player) {
		super.update(useWorld, player);
	}

	public final void progress() {
		super.progress();
		// The base progress runs before control passes on.
		myCanvas.initNextMissionScreenOrAnimation();
	}


}
