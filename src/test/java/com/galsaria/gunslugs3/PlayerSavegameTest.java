/*
 * Starts the game once to its title for the whole class, and gives each test a fresh run from
 * generateNewgame(1) and startNewGame. Tests then work on the static World and myCanvas state
 * directly. Missions are added or set up slot by slot, driven through
 * World.triggerMissionComplete, and checked on count, completion and text. One test saves under
 * MAP, starts over, loads the save back and compares, then deletes it. Since this state is static,
 * each test relies on the @BeforeEach reset, not on what earlier tests left.
 */
package com.galsaria.gunslugs3;

// tests of missions and of saving and continuing a run, in the real game loaded up to its menu

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galsaria.TestGdx;
import com.galsaria.utils.ArcadeCanvas;

class PlayerSavegameTest {

	/**
	 * Used as the save's name, so the test reads back only what it wrote and deletes it
	 * afterwards.
	 */
	private static final String MAP = "PlayerSavegameTest";

	@BeforeAll
	static void startGame() throws InterruptedException {
		TestGdx.init();
		TestGdx.startToTitle();
		// Failing here in @BeforeAll fails every test of the class.
		assertEquals(4, ArcadeCanvas.GameState);
	}

	/** A new run, as picking a difficulty starts one. */
	@BeforeEach
	void newRun() {
		myCanvas.mySaveGame = new PlayerSavegame();
		myCanvas.mySaveGame.generateNewgame(1);
		myCanvas.startNewGame();
	}

	/** A mission counts takedowns of its own target up to its max; its text follows the count. */
	@Test
	void missionCountsItsTargetUpToItsMaxAndRewritesItsText() {
		// The template is set here so the result does not hang on the language file. As the
		// assertions show, %1 becomes the count, %2 the max and %3 the target's name.
		Globals.missionDescriptions[Globals.missionKILLENEMIES] = "Take down %1/%2 %3";
		PlayerSavegame save = myCanvas.mySaveGame;
		save.resetMissions();
		// World's mission checks below are expected to see the missions added for world 2.
		World.world = 2;
		// empty slots are neither active nor waiting for buildings
		assertFalse(World.hasActiveMission(Globals.missionDESTROYTOWER, -1));
		assertFalse(World.hasMissionsRequireBuildings());

		// Arguments as used here: world 2, the type, max 2, target 6 and 1. The text starts at
		// 0/2.
		MissionDetails m = save.addMission(2, Globals.missionKILLENEMIES, 2, 6, 1);
		assertEquals("Take down 0/2 " + Globals.entityNames[6 * 2 + 1], m.description);
		assertTrue(World.hasMissionsRequireBuildings());
		// 21 is not the target 6, so only the second call counts, which moves the text to 1/2.
		World.triggerMissionComplete(Globals.missionKILLENEMIES, 1, 21);
		World.triggerMissionComplete(Globals.missionKILLENEMIES, 1, 6);
		assertEquals("Take down 1/2 " + Globals.entityNames[6 * 2 + 1], m.description);
		assertFalse(m.completed);
		World.triggerMissionComplete(Globals.missionKILLENEMIES, 1, 6);
		assertTrue(m.completed);
		assertEquals("Take down 2/2 " + Globals.entityNames[6 * 2 + 1], m.description);
		// Once completed, the mission no longer counts as active.
		assertFalse(World.hasActiveMission(Globals.missionKILLENEMIES, -1));
	}

	/**
	 * A hero rescue names the hero; a single target is named in the singular; the informant's
	 * intel (target -1) names none.
	 */
	@Test
	void rescueNamesTheHeroAndASingleTargetIsSingular() {
		Globals.missionDescriptions[Globals.missionRESCUEHERO] = "Rescue %3";
		Globals.missionDescriptions[Globals.missionTAKEDOWN] = "Take out %2 %3";
		PlayerSavegame save = myCanvas.mySaveGame;
		save.resetMissions();
		// The hero's name comes from heroNames at the target id, 4.
		assertEquals("Rescue " + Globals.heroNames[4], save.addMission(2, Globals.missionRESCUEHERO, 1, 4, 1).description);
		// A max of 1 fills %2 with "1".
		assertEquals("Take out 1 " + Globals.entityNames[53 * 2], save.addMission(2, Globals.missionTAKEDOWN, 1, 53, 0).description);
		// A target of -1 leaves the text as the stored template, with nothing filled in.
		assertEquals(Globals.missionDescriptions[Globals.missionRetrieveIntel], save.addMission(2, Globals.missionRetrieveIntel, 1, -1, 0).description);
	}

	/** Save, then continue: the run comes back with its missions, inventory and progress. */
	@Test
	void continueAfterSaveRestoresMissionsInventoryAndProgress() {
		PlayerSavegame saved = myCanvas.mySaveGame;
		MissionDetails done = saved.gameMissions[1][0];
		// Passing the mission's own max as the amount completes it in one call, just as the amount
		// 1 above added one takedown per call.
		World.triggerMissionComplete(done.propMissionType, done.propMissionMax, done.propMissionExtraID);
		assertTrue(done.completed);
		myCanvas.myPlayer.addInventoryItem(8, 2);
		World.level = 3;
		World.coins = 40;
		myCanvas.SaveGame(MAP);

		// play on without saving, then continue
		myCanvas.startNewGame();
		World.coins = 0;
		myCanvas.LoadGame(MAP);
		assertTrue(myCanvas.mySaveGame.hasSavegame);
		// LoadGame fills the save object, and restoreGameState is what puts world, level, coins
		// and inventory back, as the assertions below expect.
		myCanvas.mySaveGame.restoreGameState();

		assertEquals(1, World.world);
		assertEquals(3, World.level);
		assertEquals(40, World.coins);
		assertEquals(2, myCanvas.myPlayer.getInventoryItemUsageCount(8));
		// Compares, slot by slot across world 1, the fields a mission needs in order to resume.
		for (int i = 0; i < saved.gameMissions[1].length; i++) {
			MissionDetails a = saved.gameMissions[1][i];
			MissionDetails b = myCanvas.mySaveGame.gameMissions[1][i];
			assertEquals(a.inUse, b.inUse);
			assertEquals(a.completed, b.completed);
			assertEquals(a.propMissionType, b.propMissionType);
			assertEquals(a.propMissionCount, b.propMissionCount);
			assertEquals(a.propMissionExtraID, b.propMissionExtraID);
			assertEquals(a.description, b.description);
		}

		// a deleted game offers no continue
		myCanvas.DeleteGame(MAP);
		// Loading the same name after the delete must report no save.
		myCanvas.LoadGame(MAP);
		assertFalse(myCanvas.mySaveGame.hasSavegame);
	}

	/** Slip mended: halving the counts (a skill) reaches every mission slot, not only the first ten. */
	@Test
	void halfMissionCountHalvesOutdoorCountsInEverySlot() {
		PlayerSavegame save = myCanvas.mySaveGame;
		save.resetMissions();
		MissionDetails kills = save.gameMissions[2][20];
		// Slots 20 to 22 are set up by hand: type, max, target and 1.
		kills.init(Globals.missionKILLENEMIES, 40, 6, 1);
		kills.propMissionCount = 9;
		MissionDetails towers = save.gameMissions[2][21];
		towers.init(Globals.missionDESTROYTOWER, 4, 0, 1);
		towers.propMissionCount = 3;
		MissionDetails indoors = save.gameMissions[2][22];
		indoors.init(Globals.missionKILLENEMIES, 40, 6, 1);
		indoors.propMissionIndoors = true;
		indoors.propMissionCount = 9;

		// Expected: the outdoor kill count 9 becomes 4, rounding down, while the tower mission and
		// the indoor one keep their counts.
		save.halfMissionCount();
		assertEquals(4, kills.propMissionCount);
		assertEquals(3, towers.propMissionCount);
		assertEquals(9, indoors.propMissionCount);
	}

	/** Slip mended: a coin pickup adds its amount. */
	@Test
	void addCoinAddsTheAmountGiven() {
		World.coins = 5;
		// 5 + 20 must give 25.
		World.addCoin(20);
		assertEquals(25, World.coins);
	}
}
