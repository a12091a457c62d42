/*
 * Drives the real game, loaded to its title menu, to build each world's overworld and its
 * buildings, then checks what the generator leaves in static state: World.tileMap,
 * MonsterEntityList and WorldGenerator.mazeGrid. startGame must run first so a new game exists
 * before any map is built. buildOverworld renders one INITMAP frame, and every createIndoor call
 * follows setting World.inDoors to true. The helpers count live door entities, find a room's
 * single exit tile in world tile coordinates, and search the tile map for a walking route between
 * two tiles.
 */
package com.galsaria.gunslugs3.worldgenerator;

// tests of the map generation from the room templates, run in the real game loaded up to its menu

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.utils.ArcadeCanvas;

class WGCellTest {

	private static myCanvas canvas;

	@BeforeAll
	static void startGame() throws InterruptedException {
		TestGdx.init();
		canvas = TestGdx.startToTitle();
		assertEquals(4, ArcadeCanvas.GameState);
		myCanvas.startNewGame();
	}

	/** Builds world w's overworld as the loading screen does. */
	private static void buildOverworld(int w) {
		World.inDoors = false;
		myCanvas.initNewLevel(w, 1);
		ArcadeCanvas.GameState = myCanvas.INITMAP;
		// With the delay cleared, the one render below is expected to build the map, and the check
		// on World.world confirms the frame ran.
		myCanvas.initMapDelay = 0;
		canvas.render();
		assertEquals(w, World.world);
	}

	private static int countDoors(int subType) {
		int n = 0;
		// The bound is inclusive, so myListMax is the last index read, not a count.
		for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
			if (MonsterEntityList.myList[i].myType == 0 && MonsterEntityList.myList[i].subType == subType && !MonsterEntityList.myList[i].died) {
				n++;
			}
		}
		return n;
	}

	/** The world tile of the room's exit tile; fails unless the room holds exactly one. */
	private static int exitTile(WGCell room) {
		int found = -1;
		int count = 0;
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 8; y++) {
				if (room.tileMap[x][y] == World.tEXIT) {
					count++;
					// Converts a room-local tile in the 10 by 8 template to a world index: each
					// grid cell spans 10 by 8 tiles, both axes are shifted by 2, and rows are
					// flattened by tileMapW. Example: a room at grid (1, 0) with its exit at (3,
					// 4) gives x = 10 + 3 + 2 = 15 and y = 0 + 4 + 2 = 6, so the index is 15 + 6 *
					// tileMapW.
					found = (room.myGridX * 10 + x + 2) + (room.myGridY * 8 + y + 2) * World.tileMapW;
				}
			}
		}
		assertEquals(1, count);
		return found;
	}

	private static boolean wall(int t) {
		// An index outside the map counts as wall, so land and reachable never read past the
		// array.
		return t < 0 || t >= World.tileMap.length || World.tileMap[t] == World.tSOLID || World.tileMap[t] == World.tUNDESTROYABLE;
	}

	/** Where a player at tile t comes to stand: it falls until a solid tile or a platform (4) is below. */
	private static int land(int t) {
		// The loop stops on a platform below as well as on a wall, and a start tile that is
		// already a wall gives -1.
		while (!wall(t) && !wall(t + World.tileMapW) && World.tileMap[t + World.tileMapW] != World.tSOLIDFROMABOVE) {
			t += World.tileMapW;
		}
		return wall(t) ? -1 : t;
	}

	/**
	 * True when a player standing at tile from can get to tile to on foot: walking, dropping
	 * (also through a platform) and jumping up to two tiles (the player's jump lands on a
	 * platform two tiles up), through platforms but not through solid tiles.
	 */
	private static boolean reachable(int from, int to) {
		int w = World.tileMapW;
		boolean[] seen = new boolean[World.tileMap.length];
		ArrayDeque<Integer> open = new ArrayDeque<>();
		// The search begins where the player comes to rest, and every queued tile also passes
		// through land, so to is found only if it is a standing spot.
		open.add(land(from));
		while (!open.isEmpty()) {
			int t = open.poll();
			// A -1 from land means the move ended in a wall.
			if (t < 0 || seen[t]) {
				continue;
			}
			seen[t] = true;
			if (t == to) {
				return true;
			}
			open.add(land(t - 1));
			open.add(land(t + 1));
			// After land, the tile below t is never outside the map, so this read stays in range.
			if (World.tileMap[t + w] == World.tSOLIDFROMABOVE) {
				open.add(land(t + w));
			}
			// Tries standing one and then two rows higher, queueing a landing to the left,
			// straight down and to the right of each row. A solid tile stops the climb, so with t
			// - w open and t - 2w solid only the first row is tried.
			for (int up = t - w; up >= t - 2 * w && !wall(up); up -= w) {
				open.add(land(up - 1));
				open.add(land(up));
				open.add(land(up + 1));
			}
		}
		return false;
	}

	/**
	 * The map job: every world's overworld gets a building at each tower slot, and the buildings
	 * entered from it have exactly one way in and one way out, in the first and the last room of
	 * the room route, and the way out can be reached on foot from the way in.
	 */
	@Test
	void everyWorldBuildsItsOverworldAndBuildingsWithOneWayInAndOneWayOut() {
		for (int w = 1; w <= 5; w++) {
			buildOverworld(w);
			assertEquals(World.totalTowers, countDoors(1));

			World.inDoors = true;
			// Nine seeds, 1, 256, 511 and so on up to 2041, are written to World.lastDoor.myRandom
			// before each createIndoor call.
			for (int seed = 1; seed < 2048; seed += 255) {
				World.lastDoor.myRandom = seed;
				myCanvas.createIndoor();

				WGCell room = WorldGenerator.mazeGrid[WorldGenerator.firstRoomX][WorldGenerator.firstRoomY];
				int entry = exitTile(room);
				int steps = 0;
				// Directions step through the grid as 0 up, 1 right, 2 down and 3 left, with y
				// growing downward. The 256-step cap ends a route that loops, and the assertTrue
				// after the loop then fails.
				while (!room.isLastRoom && steps++ < 256) {
					int d = room.nextRoomDirection;
					room = WorldGenerator.mazeGrid[room.myGridX + (d == 1 ? 1 : d == 3 ? -1 : 0)][room.myGridY + (d == 2 ? 1 : d == 0 ? -1 : 0)];
				}
				assertTrue(room.isLastRoom);
				// The route is walked backwards, from the last room's exit to the first room's, so
				// the building must be crossable from its way out to its way in.
				assertTrue(reachable(exitTile(room), entry));

				// Exactly two exit tiles across the whole grid means no room other than the first
				// and the last holds one, since exitTile already required one in each of those.
				assertEquals(2, countInBuilding(World.tEXIT));
				assertEquals(1, countDoors(0) + countDoors(4));
				assertEquals(1, countDoors(1));
			}
		}
	}

	/** Slip mended: a tank mission asks the overworld for blocks holding tanks (tile 54), not cranes. */
	@Test
	void tankMissionPutsATankInTheOverworldForEveryTankStillNeeded() {
		// The save game is shared by every test in the class, so missions left by an earlier test
		// are cleared first.
		myCanvas.mySaveGame.resetMissions();
		myCanvas.mySaveGame.addMission(2, Globals.missionTAKEDOWN, 3, 53, 0);
		buildOverworld(2);
		MonsterEntityList.updateCount();
		assertTrue(MonsterEntityList.getCountOfType(53) >= 4);
	}

	/** Buildings get the special rooms their missions need: the general's control room, a prison, rockets. */
	@Test
	void missionsThatNeedSpecialRoomsGetThemInTheBuilding() {
		myCanvas.mySaveGame.resetMissions();
		myCanvas.mySaveGame.addMission(3, Globals.missionGRABGENERAL, 1, 0, 1);
		myCanvas.mySaveGame.addMission(3, Globals.missionRESCUE, 5, 0, 1);
		buildOverworld(3);
		World.inDoors = true;
		myCanvas.createIndoor();
		assertTrue(countInBuilding(World.tCONTROLROOM) >= 1);
		assertTrue(countInBuilding(World.tHOSTAGE) >= 3);

		myCanvas.mySaveGame.resetMissions();
		myCanvas.mySaveGame.addMission(3, Globals.missionSABOTAGE, 4, 45, 1);
		// The overworld of world 3 built above is reused; only the mission list differs between
		// the two buildings.
		myCanvas.createIndoor();
		assertTrue(countInBuilding(World.tROCKET) >= 2);
	}

	private static int countInBuilding(int tile) {
		int n = 0;
		for (WGCell[] column : WorldGenerator.mazeGrid) {
			for (WGCell cell : column) {
				n += WorldGenerator.countTemplateHasItemType(flat(cell), tile);
			}
		}
		return n;
	}

	/**
	 * Lays the cell out in the 80-entry row-major form that countTemplateHasItemType takes, at
	 * index x + y * 10, so tile (3, 2) goes to index 23.
	 */
	private static int[] flat(WGCell cell) {
		int[] t = new int[80];
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 8; y++) {
				t[x + y * 10] = cell.tileMap[x][y];
			}
		}
		return t;
	}
}
