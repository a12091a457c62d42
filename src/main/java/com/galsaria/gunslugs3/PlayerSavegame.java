/*
 * Holds one campaign's state: seeds, world and level, per-character progress, statistics, missions
 * and a copy of the inventory. libGDX Json serializes it through toString. generateNewgame builds
 * a fresh campaign by seeding the random table, resetting every character, choosing an unlock
 * order and calling fetchMissions to fill three missions per world. grabGameState copies live
 * state from World and the player into these fields and stamps the save version. restoreGameState
 * copies that state back. The static charUnlockMissionSet, set by fetchMissions and read by
 * isMissionAllowed, prevents two rescue missions for the same character.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.utils.Json;

public class PlayerSavegame {

    public boolean 	hasSavegame,
    				hasRandomSEED, 
    				hasPermaDeath;
    
    public int[] 	characterSequence,
				shieldType, shoeType, helmetType, shield, maxShield, helmet, maxHelmet, meleeWeaponID, attackWeaponID,
				charLives, charMaxLives, charXP, charXPLevel, charXPPoints,
				statistics;
    
	public int[][] 	charSpecs,
					charBullets;
    
    public int 		world,
    				level,
    				selectedChar,
    				difficulty,
    				daysPlayed,
    				hoursPlayed,
    				minutesPlayed,
    				secondsPlayed,
    				coins;

    /**
     * The three seeds feed Globals.fillRandomTable, and currentRandomIdx records the position in
     * that table so a restore resumes the same random sequence.
     */
    private int		randomSeed1,
    				randomSeed2,
    				randomSeed3,
    				currentRandomIdx;
    
    private static boolean[] charUnlockMissionSet;

    private int saveFileVersion;
    /**
     * grabGameState stamps this value, and isCorrectVersion compares it. A save never passed
     * through grabGameState keeps version 0 and fails the check.
     */
    private static int currentSaveFileVersion = 2;
    
	public boolean[] charUnlocked, charDied;
	public boolean[][] characterSkillTree;


	public boolean[]	unlockedMap;


	public MissionDetails[][] gameMissions;
	public InventoryItem[] inventory;

	// stats
	public static final int statSilentTakedownCount		= 0;
	public static final int statHostagesSaved			= 1;
	public static final int statHostagesLost			= 2;
	public static final int statItemsPickedup			= 3;
	public static final int statBuildingsDown			= 4;
	public static final int statsMissionCompleted		= 5;
	public static final int statsSoldiersKilled			= 6;
	public static final int statsSlugsSaved				= 7;
	public static final int statMax						= 8;


	/**
	 * Joins the seeds with dots; with the fixed seeds this gives "987.654.321".
	 */
	public final String	getSeedValue() {
		return Integer.toString(randomSeed1) + "." + Integer.toString(randomSeed2) + "." + Integer.toString(randomSeed3);
	}


	/**
	 * Copies the random-seed and permadeath choices from the active profile. It sets difficulty
	 * before resetCharacter runs, because the life count depends on it.
	 */
	public final void generateNewgame(int _difficulty) {
		hasRandomSEED = myCanvas.activePlayer.randomSEED;
		hasPermaDeath = myCanvas.activePlayer.Permadeath;

		difficulty = _difficulty;

		// Fixed seeds give every non-random campaign the same table and therefore the same unlock
		// order and missions.
		if (!hasRandomSEED) {
			randomSeed1 = 987;
			randomSeed2 = 654;
			randomSeed3 = 321;
		} else {
			randomSeed1 = Globals.getRandomForcedUnseeded(1200);
			randomSeed2 = Globals.getRandomForcedUnseeded(1200);
			randomSeed3 = Globals.getRandomForcedUnseeded(1200);
		}


		Globals.fillRandomTable(randomSeed1, randomSeed2, randomSeed3);

		currentRandomIdx = Globals.randomNextInt;
		daysPlayed = 0;
		hoursPlayed = 0;
		minutesPlayed = 0;
		secondsPlayed = 0;

		charUnlocked = new boolean[8];
		charDied = new boolean[8];
		charXP = new int[8];
		charXPLevel = new int[8];
		charXPPoints = new int[8];
		charLives = new int[8];
		charMaxLives = new int[8];
		charBullets = new int[8][3];
		shieldType = new int[8];
		shoeType = new int[8];
		helmetType = new int[8];
		shield = new int[8];
		maxShield = new int[8];
		helmet = new int[8];
		maxHelmet = new int[8];
		meleeWeaponID = new int[8];
		attackWeaponID = new int[8];

		// Every per-character array must exist before resetCharacter, which writes into all of
		// them.
		characterSkillTree = new boolean[8][Globals.skillTree.length];
		for (int i=0; i<charUnlocked.length; i++) {
			charUnlocked[i] = false;
			resetCharacter(i);
		}

		statistics = new int[statMax];
		for (int i=0; i<statMax; i++) {
			statistics[i] = 0;
		}

		// random order in which characters get unlocked, each one only once
		characterSequence = new int[8];
		for (int i=0; i<characterSequence.length; i++) {
			characterSequence[i] = -1;
		}
		characterSequence[0] = Globals.getRandom(7)+1;
		for (int i=1; i<7; i++) {
			characterSequence[i] = Globals.getRandom(6)+1;
			boolean dupe = false;
			while (!dupe) {
				dupe = true;
				for (int j=0; j<8; j++) {
					if (j == i) {
						continue;
					}
					if (characterSequence[i] == characterSequence[j]) {
						dupe = false;
					}
				}
				if (!dupe) {
					characterSequence[i]++;
					if (characterSequence[i] >= 8) {
						characterSequence[i] = 1;
					}
				}
			}
		}
		// The first two characters in the sequence start unlocked, and character 0 joins them only
		// if the profile has it unlocked.
		charUnlocked[characterSequence[0]] = true;
		charUnlocked[characterSequence[1]] = true;
		if (myCanvas.activePlayer.hasGeneralUnlocked) {
			charUnlocked[0] = true;
		}

		// Copies the defaults per campaign so later changes to charSpecs leave characterSettings
		// untouched.
		charSpecs = new int[8][16];
		for (int i=0; i<8; i++) {
			for (int j=0; j<16; j++) {
				charSpecs[i][j] = characterSettings[i][j];
			}
		}

		unlockedMap = new boolean[5];
		for (int i=0; i<unlockedMap.length; i++) {
			unlockedMap[i] = false;
		}
		unlockedMap[1]=true;

		gameMissions = new MissionDetails[10][32];
		fetchMissions();

		hasSavegame = false;
	}

	/**
	 * Lives come from column 0 of characterSettings plus three per difficulty step. For example,
	 * character 0 at difficulty 2 gets 12 + 6 = 18. Column 1 gives the attack weapon and column 2
	 * the melee weapon.
	 */
	public final void resetCharacter(int charID) {
		charDied[charID] = false;
    	charXP[charID] = 0;
    	charXPLevel[charID] = 1;
    	charXPPoints[charID] = 0;
    	charLives[charID] = characterSettings[charID][0] + difficulty*3;
    	charMaxLives[charID] = characterSettings[charID][0] + difficulty*3;

    	charBullets[charID][0] = 0;
    	charBullets[charID][1] = 0;
    	charBullets[charID][2] = 0;
    	shieldType[charID] = -1;
    	shoeType[charID] = -1;
    	helmetType[charID] = -1;
    	shield[charID] = 0;
    	maxShield[charID] = 0;
    	helmet[charID] = -1;
    	maxHelmet[charID] = 0;
    	meleeWeaponID[charID] = characterSettings[charID][2];
    	attackWeaponID[charID] = characterSettings[charID][1];
    	
		for (int i=0; i<Globals.skillTree.length; i++) {
			characterSkillTree[charID][i] = false;
		}
	}

	/**
	 * Captures the random-table position, the World counters, the selected character and a copy of
	 * all 512 inventory slots. Copying keeps the save from sharing item objects with the player.
	 */
	public final void grabGameState() {
		saveFileVersion = currentSaveFileVersion;

		currentRandomIdx = Globals.randomNextInt;
		world = World.world;
		level = World.level;
		coins = World.coins;
		selectedChar = myCanvas.myPlayer.myType;

		inventory = new InventoryItem[512];
		for (int i=0; i<inventory.length; i++) {
			inventory[i] = new InventoryItem();
			inventory[i].clone(myCanvas.myPlayer.inventory[i]);
		}
	}

	/**
	 * Restores the random position and World counters before initNewGame, then copies the saved
	 * items over the inventory that initNewGame built. A save without an inventory keeps the fresh
	 * one.
	 */
	public final void restoreGameState() {
		Globals.randomNextInt = currentRandomIdx;
		World.world = world;
		World.level = level;
		World.coins = coins;

		myCanvas.myPlayer.initNewGame(myCanvas.mySaveGame.selectedChar);

		if(inventory !=null) {
			for (int i=0; i<inventory.length; i++) {
				myCanvas.myPlayer.inventory[i].clone(inventory[i]);
			}
		}
	}

	public final boolean isCorrectVersion() {
		return saveFileVersion == currentSaveFileVersion;
	}


	/**
	 * One row per character. Column 0 is base lives, column 1 the attack weapon and column 2 the
	 * melee weapon, as resetCharacter reads them.
	 */
	public static final int[][] characterSettings = {
		{12,0,10,40,20,200,26,68,20,4,6,1,3,5,5,8},		// general
		{10,0,10,50,30,400,32,72,100,4,2,1,2,3,6,8},
		{8,0,11,70,50,400,24,70,10,6,6,2,1,1,5,10},
		{10,0,14,50,30,400,32,72,100,2,1,3,6,6,1,8},
		{6,0,10,60,20,400,26,70,40,6,4,1,2,0,4,12},
		{6,0,12,100,50,400,28,70,90,1,3,1,5,2,6,12},
		{12,0,10,80,40,400,26,70,100,4,4,2,1,3,4,16},
		{8,0,13,55,50,400,28,70,80,2,1,4,4,6,2,10}
		};

	@Override
	public String toString() {
		Json json = new Json();
		// With prototypes off, libGDX writes every field, including fields that still hold their
		// default values.
		json.setUsePrototypes(false);
		return json.toJson(this).toString();
	}

	public final void resetMissions() {
		for (int i=0; i<gameMissions.length; i++) {
			for (int j=0; j<gameMissions[i].length; j++) {
				gameMissions[i][j] =new MissionDetails();
				gameMissions[i][j].reset();
			}
		}
	}

	/**
	 * Frees the indoor missions of the current world, so addMission can reuse their slots.
	 */
	public final void removeIndoorMissions() {
		for (int j=0; j<gameMissions[World.world].length; j++) {
			if (gameMissions[World.world][j].propMissionIndoors) {
				gameMissions[World.world][j].inUse = false;
			}
		}
	}

	/**
	 * Rejects a rescue mission whose character (column 2 of the pool entry) already has a rescue
	 * mission in this campaign.
	 */
	public static final boolean isMissionAllowed(int id) {
		return !(Globals.missionPool[id][0] == Globals.missionRESCUEHERO && charUnlockMissionSet[Globals.missionPool[id][2]]);
	}


	/**
	 * For worlds 1 to 5, picks three distinct allowed entries from that world's list. Each chosen
	 * rescue mission marks its character, so later picks skip it. Each list needs at least three
	 * allowed entries, or the retry loops never end.
	 */
	public final void fetchMissions() {
		resetMissions();
		World.currentMissionCount = 0;

		charUnlockMissionSet = new boolean[characterSettings.length];
		for (int i=0; i<charUnlockMissionSet.length; i++) {
			charUnlockMissionSet[i] = false;
		}

		for (int i=1; i<=5; i++) {
			int randomID1 = Globals.getRandom(Globals.worldMissions[i].length);
			while(!isMissionAllowed(Globals.worldMissions[i][randomID1])) {
				randomID1 = Globals.getRandom(Globals.worldMissions[i].length);
			}

			int randomID2 = randomID1;
			while(randomID2 == randomID1 || !isMissionAllowed(Globals.worldMissions[i][randomID2])) {
				randomID2 = Globals.getRandom(Globals.worldMissions[i].length);
			}


			int randomID3 = randomID1;
			while(randomID3 == randomID1 || randomID3== randomID2 || !isMissionAllowed(Globals.worldMissions[i][randomID3])) {
				randomID3 = Globals.getRandom(Globals.worldMissions[i].length);
			}

			int _missionID1 = Globals.worldMissions[i][randomID1];
			int _missionID2 = Globals.worldMissions[i][randomID2];
			int _missionID3 = Globals.worldMissions[i][randomID3];

			if (Globals.missionPool[_missionID1][0] == Globals.missionRESCUEHERO) {
				charUnlockMissionSet[Globals.missionPool[_missionID1][2]] =true;
			}
			if (Globals.missionPool[_missionID2][0] == Globals.missionRESCUEHERO) {
				charUnlockMissionSet[Globals.missionPool[_missionID2][2]] =true;
			}
			if (Globals.missionPool[_missionID3][0] == Globals.missionRESCUEHERO) {
				charUnlockMissionSet[Globals.missionPool[_missionID3][2]] =true;
			}
			addMission(i, Globals.missionPool[_missionID1][0], Globals.missionPool[_missionID1][1], Globals.missionPool[_missionID1][2], Globals.missionPool[_missionID1][4]);
			addMission(i, Globals.missionPool[_missionID2][0], Globals.missionPool[_missionID2][1], Globals.missionPool[_missionID2][2], Globals.missionPool[_missionID2][4]);
			addMission(i, Globals.missionPool[_missionID3][0], Globals.missionPool[_missionID3][1], Globals.missionPool[_missionID3][2], Globals.missionPool[_missionID3][4]);
		}


	}

	/**
	 * Uses the first slot not in use and returns it, or returns null when all slots of the world
	 * are in use.
	 */
	public final MissionDetails addMission(int worldID, int pMissionType, int pMissionValue, int pMissionExtraID, int pMissionRequiresBuilding) {
		int idx = 0;
		while(idx<gameMissions[worldID].length) {
			if (!gameMissions[worldID][idx].inUse) {
				break;
			}
			idx++;
		}

		if (idx< gameMissions[worldID].length) {
			gameMissions[worldID][idx].init(pMissionType, pMissionValue, pMissionExtraID, pMissionRequiresBuilding);
			World.missionAlphaFadeTarget = 256;
			return gameMissions[worldID][idx];
		}
		return null;
	}

	public final int getCharacterFromMissionID(int id) {
		return gameMissions[World.world][id].propMissionExtraID;
	}

	/**
	 * Halves the count of outdoor missions whose count is above 1, except rescue and tower
	 * missions. For example, 5 becomes 2 and 2 becomes 1, so no count drops to 0.
	 */
	public final void halfMissionCount() {
		for (int w=0; w<10;w++) {
			for (int k=0; k<gameMissions[w].length; k++) {
				if (gameMissions[w][k] == null) {
					continue;
				}
				if (!gameMissions[w][k].propMissionIndoors) {
					if (gameMissions[w][k].propMissionCount >1 && gameMissions[w][k].propMissionType != Globals.missionRESCUEHERO && gameMissions[w][k].propMissionType != Globals.missionDESTROYTOWER) {
						gameMissions[w][k].propMissionCount = gameMissions[w][k].propMissionCount >>1;
					}
				}
			}
		}
	}


	/**
	 * The achievement fires only when the silent-takedown total lands exactly on 20. An increase
	 * that skips past 20 does not trigger it.
	 */
	public final void increaseStat(int id, int amount) {
		statistics[id] += amount;

		if (id == statSilentTakedownCount) {
			if (statistics[id] == 20) {
				myCanvas.unlockAchievement(Globals.achievementWrestler);
			}

		}


	}

	/**
	 * Adds one second and carries into minutes, hours and days. For example, 23:59:59 becomes day
	 * +1 at 0:00:00. Days have no upper bound.
	 */
	public final void increasePlaytime() {


		secondsPlayed++;
		if (secondsPlayed >= 60) {
			secondsPlayed -=60;
			minutesPlayed++;
			if (minutesPlayed>= 60) {
				minutesPlayed -=60;
				hoursPlayed++;
				if (hoursPlayed>= 24) {
					hoursPlayed -=24;
					daysPlayed++;
				}
			}
		}
	}

}
