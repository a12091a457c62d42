/*
 * Sets up a scene in the alien world. init carves out a room, adds floor pieces and fixed
 * entities, and sets one camera object's subType. It then adds random enemies and platforms and
 * finalizes the level by skinning, sweeping all tiles and running the pre-level entity pass.
 * update defers to the base class, and progress advances to the next mission screen or animation.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;

public class animphatt extends animcore {

	public animphatt(int myID) {
		this.myAnimID=myID;
	}

	public final void init(World useWorld, PlayerEntity player) {
		super.init(useWorld, player);

		// load world && cache weather
		useWorld.loadWorld(Globals.WORLD_ALIEN);

		// top junk
		useWorld.putarea(7, 7, 38, 7, 3);

		// clear room
		useWorld.putarea(8, 8, 36, 5, 0);

		// floor
		useWorld.putarea(17, 8, 3, 2, 2);
		// These floor pieces are written after the room clear, so they stay in place.
		useWorld.putarea(17, 12, 3, 1, 2);
		useWorld.putarea(22, 8, 4, 2, 2);

		// exit clear
		useWorld.putarea(37, 8, 7, 2, 2);

		// set position
		World.playerStartX=160;
		World.playerStartY=192;
		World.lockCameraY=176-(World.gameloopH>>1);
		World.lockCameraX=-1;

		// iris-in door
		int myID=MonsterEntityList.add(0, 160, 184, 11, null);
		((MonsterEntity)MonsterEntityList.myList[myID]).setDoorOpen();

		// Positions are tile units times 16: (32*16)=512 and 8*17=136.
		MonsterEntityList.add(25, (32*16), 8*17, 1, null);
		// Three entities share type 16 and value 28 on adjacent columns 31 to 33, at y 138.
		MonsterEntityList.add(16, (31*16), 8*17+2, 28, null);
		MonsterEntityList.add(16, (32*16), 8*17+2, 28, null);
		MonsterEntityList.add(16, (33*16), 8*17+2, 28, null);

		// floor lasers
		MonsterEntityList.add(16, 160, 144, 8, null);

		// set camera position
		myID=MonsterEntityList.add(24, 352, 192, 0, null);
		if (myID>=0) {
			MonsterEntityList.myList[myID].subType=1006;
		}

		MonsterEntityList.add(25, (24*16), 152, 1, null);

		// Column 26 maps to x 416, near the floor at y 188.
		MonsterEntityList.add(16, (26*16), 188, 38, null);


		// boss room
		MonsterEntityList.add(25, 192, 184, 0, null);
		MonsterEntityList.add(25, 248, 128, 1, null);

		// exit the map
		myID=MonsterEntityList.add(54, 592, 160, 0, null); // elevator to next level
		MonsterEntityList.myList[myID].aiState=4;
		myID=MonsterEntityList.add(17, (37*16)+13, (11*16), 0, null); // exit to world map
		MonsterEntityList.myList[myID].aiState=7;

		// set player
		player.initNewLevel(World.playerStartX, World.playerStartY+8);
		World.focusCameraOnPlayer(player);

		// add random enemies
		for (int x=11; x<38; x+=Globals.getRandomForcedUnseeded(4)+1) {
			MonsterEntityList.add(16, x<<4, 202, -999, null);
		}

		// add platforms
		for (int x=9; x<40; x+=Globals.getRandomForcedUnseeded(4)+2) {
			// Rows are 9 plus a random offset, and the column step is the random value plus two.
			World.put(x, Globals.getRandomForcedUnseeded(3)+9, 59);
		}

		// final world pass
		World.skinIt();
		// The sweep covers the full 196 by 132 grid after skinning.
		for (int x=0; x<196; x++) {
			for (int y=0; y<132; y++) {
				World.processTile(x, y);
			}
		}

		// process enemies
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}

	public final void update(World useWorld, PlayerEntity player) {
		super.update(useWorld, player);
	}

	public final void progress() {
		super.progress();
		// Leaves this scene for the next mission screen or animation once the base progress is
		// done.
		myCanvas.initNextMissionScreenOrAnimation();
	}
}
