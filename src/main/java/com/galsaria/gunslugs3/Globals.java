/*
 * Holds the game's shared constants and lookup tables: index constants for worlds, heroes,
 * weapons, items, missions, skills and UI texts, and the weapon and pickup tables whose columns
 * are read through the prop* constants. It also keeps precomputed sine and cosine tables and a
 * 60000-entry xorshift random table, both built by initGlobals. getRandomWeaponType and
 * getRandomPickupType use these to pick weighted random drops. fetchLocalization fills the string
 * arrays from Local by key prefix plus index. initGlobals must run before any seeded random draw
 * or table lookup, and fetchLocalization before any text array is read.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.utils.Local;

import java.util.Random;

/**
 * Every member is static, so the mutable fields are one store shared by every caller: the flags,
 * the random cursor and the string arrays.
 */
public class Globals {
	/**
	 * World IDs run from 1 to 9. WORLD_MAX (10) sizes the per-world arrays such as
	 * WORLD_CHAPTERNAMES and WORLD_HASFEATURES, so index 0 belongs to no named world and its
	 * feature row is empty.
	 */
	public static final int WORLD_CITY=1;
	public static final int WORLD_THEWOODS=2;
	public static final int WORLD_ARCTIC=3;
	public static final int WORLD_EGYPT=4;
	public static final int WORLD_ALIEN=5;
	public static final int WORLD_PHATT=6;
	public static final int WORLD_PLUMBER=7;
	public static final int WORLD_DUNGEONS=8;
	
	public static final int WORLD_GUNSLUGSHQ=9;
	public static final int WORLD_MAX=10;
	
	/**
	 * heroMAX (8) sizes heroNames and heroSpecifics, so heroRANDOM at index 0 also has a name
	 * slot, filled from key "heronames0".
	 */
	public static final int heroRANDOM=0;
	public static final int heroRUMBLE=1;
	public static final int heroBARACUDA=2;
	public static final int heroUMABLOOD=3;
	public static final int heroSLYROCKO=4;
	public static final int heroWILLISKIYAY=5;
	public static final int heroSARGE=6;
	public static final int heroSONJA=7;
	public static final int heroMAX=8;
	
	public static final String[] heroNames=new String[heroMAX];
	public static final String[] heroSpecifics=new String[heroMAX];

	public static final String gameVersion="1.0.10b";
	public static final String CURRENTBETAPHASE="1";
	/**
	 * A libGDX font markup colour tag in [#RRGGBBAA] form, put in front of text drawn with markup
	 * enabled.
	 */
	public static final String interfaceColorBright="[#fffaf0ff]";
	
	/**
	 * The four direction codes go clockwise from UP=0: RIGHT=1, DOWN=2, LEFT=3.
	 */
	public static final int LEFT=3;
	public static final int RIGHT=1;
	
	public static final int UP=0;
	public static final int DOWN=2;
	
	public static boolean USERETROFILTER;
	public static boolean USEPOSTPROCESSING;
	public static boolean NOBLOOD;
	/**
	 * Controls only the Gdx.app.log half of debug(). Console logging there does not depend on this
	 * flag.
	 */
	public static boolean DEBUGGING=true;
	public static final boolean BlockInternetAccess=false;

	public static boolean isDesktop=false;
	public static boolean isAndroid=false;
	public static boolean isIOS=false;
	public static boolean isAndroidTV=false;
	/**
	 * Set to true by fetchLocalization once the skill texts are loaded, but before difficulty and
	 * credits are filled.
	 */
	public static boolean fetchedLocale=false;

	/**
	 * Both tables hold one value per whole degree. They stay at 0.0 until initGlobals fills them.
	 */
	public static double[] cosTable=new double[360];
	public static double[] sinTable=new double[360];

	/**
	 * getRandom uses this generator when getRandomSeeded is false, and getRandomForcedUnseeded
	 * always uses it, whatever that flag says.
	 */
	public static Random randomGenerator=new Random();
	/**
	 * Holds the last xorshift output. fillRandomTable resets it to 1 before each fill, so the same
	 * three seeds always rebuild the same table.
	 */
	static int randw=1;
	private static int[] randomTable=new int[60000];
	/**
	 * The read cursor into randomTable. Every seeded draw anywhere in the game advances this one
	 * shared cursor, so an extra call in one place shifts the values every later caller gets.
	 */
	public static int randomNextInt;
	/**
	 * When true (the default), getRandom reads from the precomputed table instead of
	 * randomGenerator.
	 */
	public static boolean getRandomSeeded=true;


	public static final void debug(String msg) {
		// Also checks Gdx.app, so a call made before libGDX has an application object skips the
		// platform log and still reaches the console.
		if (DEBUGGING && Gdx.app!=null) Gdx.app.log("opdebug", msg);

		// The console gets every message, whatever DEBUGGING says, as long as myCanvas.myConsole
		// exists.
		if (myCanvas.myConsole!=null) myCanvas.myConsole.addLog(msg);
	}

		/**
		 * Weapon IDs are row indexes into weapons and pair indexes into weaponNames. WEAPON_MAX
		 * (19) matches the row count.
		 */
		static public final int WEAPON_DEFAULT=0;
		static public final int WEAPON_SEMIAUTO=1;
		static public final int WEAPON_DOUBLER=2;
		static public final int WEAPON_SPREADER=3;
		static public final int WEAPON_BIGBLAST=4;
		static public final int WEAPON_ROCKETLAUNCHER=5;
		static public final int WEAPON_GRENADES=6;
		static public final int WEAPON_PLASMABOLTS=7;
		static public final int WEAPON_PLASMAGUN=8;
		static public final int WEAPON_FLAMETHROWER=9;
		static public final int WEAPON_KNIFE=10;
		static public final int WEAPON_BASEBAT=11;
		static public final int WEAPON_CROWBAR=12;
		static public final int WEAPON_PICKAXE=13;
		static public final int WEAPON_KATANA=14;
		static public final int WEAPON_WAND=15;
		static public final int WEAPON_BOWARROW=16;
		static public final int WEAPON_DRACULATOOTH=17;
		static public final int WEAPON_BRIEFCASE=18;
		static public final int WEAPON_MAX=19;
		
		/**
		 * Bullets, explosives and energy take 0 to 2. ammoMelee is -1, outside that range, so any
		 * array indexed by ammo type, such as the three rows of ammoPickupsStatusbar, must not be
		 * read with a melee weapon's type.
		 */
		static public final int ammoTypeMax=3;
		static public final int ammoMelee=-1;
		static public final int ammoBullets=0;
		static public final int ammoExplosives=1;
		static public final int ammoEnergy=2;
		
		/**
		 * Two slots per weapon: the name at weapon*2 and the info text at weapon*2+1, both filled
		 * by fetchLocalization.
		 */
		static public final String[] weaponNames = new String[WEAPON_MAX*2];


		/**
		 * One row per WEAPON_* constant with 19 columns, addressed by the propWeapon* constants.
		 * For example, the default row has drop rate 20 at column 15 and price 5 at column 16.
		 * Melee rows carry -1 (ammoMelee) in the ammo-type column. Rows whose drop rate is 0
		 * (knife, katana, wand, arrow, draculatooth, briefcase) are never picked by the
		 * random-drop methods.
		 */
		static public final int[][] weapons = new int[][] {
			{0,10,1,0,1,108,		0,10,7,6,0,0,0,		0,48,20,5,2,0},		// default
			
			{0,32,5,4,1,118,		0,14,8,6,0,0,0,		0,24,50,10,2,1}, 		// semiauto
			
			{0,18,2,2,1,132,		0,13,8,6,0,0,0,		0,16,40,20,2,4}, 		// double
			
			{0,20,2,3,1,145,		0,11,8,6,0,0,0,		0,8,40,15,2,1}, 	// spread
			{4,16,4,1,1,156,		0,16,8,10,0,0,0,	0,32,20,40,24,8}, 	// bigblast
			{0,64,1,32,0,172,		0,14,8,0,-2,0,0,	1,3,20,50,16,24}, 	// launcher

			{0,8,1,8,0,186,			0,8,8,6,-2,0,0,		1,4,50,10,0,0}, 			// grenades
			{0,8,4,8,1,194,			0,14,8,6,0,0,0,		2,8,30,50,0,2}, 			// plasmabolts
			{0,10,1,3,1,209,		0,12,8,6,-2,0,0,	2,14,20,60,0,16}, 	// plasmagun
			{2,16,6,6,1,221,		0,15,7,0,-2,0,0,	2,32,25,45,16,0}, 		// flamer

			{0,8,0,2,0,236,			0,14,7,6,0,-90,0,	-1,2,0,15,0,16}, 		// knife
			{0,8,0,2,0,250,			0,17,9,2,-4,-90,0,	-1,4,60,10,0,16}, 		// baseball bat
			{0,8,0,2,0,267,			0,14,8,2,-4,-90,0,	-1,3,70,20,0,16}, 		// crowbar
			{0,8,0,2,0,291,			0,13,13,2,-4,-90,0,	-1,3,70,30,0,16}, 		// pickaxe

			{0,8,0,2,0,304,			0,14,7,2,-4,130,-90,-1,4,0,55,0,16}, 	// katana
			{0,8,0,2,0,318,			0,15,7,2,0,-90,-90,	-1,4,0,0,0,16}, 	// wand
			{0,8,0,2,0,333,			0,15,6,2,-2,-90,-90,-1,4,0,0,0,16}, 		// arrow
			{0,8,0,2,0,362,			0,14,7,6,0,-90,0,	-1,2,0,0,0,16}, 		// draculatooth
			{0,8,0,2,0,305,			14,12,10,2,-2,0,90,	-1,4,0,0,0,16}, 		// briefcase
				
		};


	/**
	 * Feature IDs 0 to 20, used as the entries of each WORLD_HASFEATURES row.
	 */
	static public final int world_HasLasers=0;
	static public final int world_HasGrenadiers=1;
	static public final int world_HasGaps=2;
	static public final int world_HasDropPlatforms=3;
	static public final int world_HasTankSuits=4;
	static public final int world_HasFlamers=5;
	static public final int world_HasLandmines=6;
	static public final int world_HasCranes=7;
	static public final int world_HasGassPipes=8;
	static public final int world_HasNinjas=9;
	static public final int world_HasFoliage=10;
	static public final int world_HasRandomFoliage=11;
	static public final int world_HasIndoorFoliage=12;
	static public final int world_HasRotatingFoliage=13;
	static public final int world_HasSandworm=14;
	static public final int world_HasMovingLasers=15;
	static public final int world_HasSnakes=16;
	static public final int world_HasRain=17;
	
	static public final int world_HasTanks=18;
	static public final int world_HasTrucks=19;
	static public final int world_HasWatchtowers=20;
	
	public static final int[] bodyType=new int[] {
		0,0,0,0,0,0,0,
		2,2,2,2,9,2,2,2,2,2,
		4,1,0,0,3,2,0,2,2,
		6,7,8
	};
	
	/**
	 * One row per item* constant (44 rows, matching itemMax) with 13 columns, addressed by
	 * propFrameX through propInventoryOnlyOneInstant. For example, the viking-helmet row has drop
	 * rate 15, base price 65 and inventory type 5, which is itemTypeHelmets. The coin row has drop
	 * rate 0, so random drops never produce it.
	 */
	public static final int[][] pickups = new int[][] {
			{26,130,8,8, 0,0,1,		0,0,1,					-1,0,0}, 		// coin
			{149,82,9,11, 25,25,3,	0,3,0,					-1,0,0}, 		// shield
			{0,22,12,10, 12,35,4,	11,5,0,					-1,0,0}, 		// robocop
			{167,458,12,11, 0,115,500,	14,5,0,				-1,0,0}, 		// Predator
			{132,344,12,11, 15,65,2,20,5,0,					-1,0,0}, 		// viking helmet
			{0,336,8,10, 0,35,1, 	1,0,1,					-1,0,0},		// Keycard
			
			{12,22,13,10, 10,40,1,	0,4,0,					-1,0,0}, 		// Metal boots
			{25,22,10,10, 10,65,1,	0,6,0,					-1,0,0}, 		// adrenaline
			{36,21,10,10, 25,20,1,	0,0,0,					-1,0,0}, 		// dog toy
			{48,21,13,7, 30,30,1,	0,4,0,					-1,0,0}, 		// sneaker
			{61,21,12,11, 10,30,1,	0,4,0,					-1,0,0}, 		// spring shoes
			{34,340,13,7, 10,20,1,	0,4,0,					-1,0,0}, 		// slippers
			{77,139,16,12, -1,100,1,0,6,1,					-1,0,1}, 		// voodoo mask
			{96,344,13,14,-1,200,1,	0,6,1,					-1,0,1},		// soulreaper
			{69,159,7,9,30,25,1,	0,6,1,					-1,0,0},		// drink
			{122,344,9,11,12,45,1,	0,6,1,					-1,0,0},		// elixer
			{139,98,8,7,30,10,1,	0,0,0,					-1,8,0},		// tennisball
			{148,104,9,6,75,5,1,0,	1,0,					-1,5,0},		// brick
			{48,338,12,10,20,25,1, 	0,0,0,				80,0,0},		// EMP
			{85,457,12,11,-1,0,1,	0,1,1,					-1,0,0},		// dead head
			{311,457,12,11,-1,0,1,	0,1,1,					-1,0,0},		// general body
			{192,261,16,16,-1,0,1,	0,2,0,					-1,0,0},		// backpack
			{156,344,9,7,4,25,1, 	0,0,1,					-1,0,1},		// battery
			
			{61,340,8,7,6,25,1,		0,0,1,	-1,2,1},		// mushroom
			{176,323,22,24,-1,45,1,	0,2,0,					-1,2,1},		// skillbook
			{69,339,12,9,3,25,1, 	0,0,1,	-1,2,1},		// garlic necklace
			{199,324,7,21,-1,55,1,	0,2,0,					-1,0,0},		// duck suit
			{118,81,10,9,25,10,1,	0,2,0,					-1,0,0},		// bullets

			{82,339,10,9,20,0,1, 		0,2,1,					-1,0,0},		// goldbar
			{112,359,8,7,50,15,1, 		0,0,0,					-1,4,0},		// bomb
			{0,378,16,12,8,10,1, 		0,2,0,					-1,4,0},		// bomb pack
			{16,378,16,12,4,25,1, 		0,2,0,					-1,4,0},		// bomb pack
			{32,378,16,12,-1,50,1, 		0,2,0,					-1,4,0},		// bomb pack
			{156,358,9,10,30,15,1, 		0,0,0,	 				-1,4,0},		// sticky bomb
			{644,172,16,12,8,10,1, 		0,2,0,					-1,4,0},		// sticky bomb pack
			{660,172,16,12,4,25,1, 		0,2,0,					-1,4,0},		// sticky bomb pack
			{676,172,16,12,-1,50,1, 	0,2,0,					-1,4,0},		// sticky bomb pack
			{121,366,15,6,20,15,1, 		0,0,0,					-1,4,0},		// landmine

			{57,377,15,16,2,25,1, 		0,6,0,					-1,4,1},		// walkman
			{384,368,11,8,2,25,1, 		0,6,0,					-1,4,1},		// tape 1
			{395,368,11,8,2,25,1, 		0,6,0,					-1,4,1},		// tape 2
			{406,368,11,8,2,25,1, 		0,6,0,					-1,4,1},		// tape 3
			{417,368,11,8,2,25,1, 		0,6,0,					-1,4,1},		// tape 4
			{73,377,12,12,10,45,1, 	0,6,0,					-1,4,1},		// sand flute


	};
	
	/**
	 * Treasure-source constants. treasureMAX (3) is their count.
	 */
	public static final int treasureSHOP=0;
	public static final int treasureLOOTBOXES=1;
	public static final int treasureVENDINGMACHINE=2;
	public static final int treasureMAX=3;

	
	
	/**
	 * Avatar IDs 0 to 10, each one an index into avatarHeadsIndices.
	 */
	public static final int avatarGeneral=0;
	public static final int avatarTinkerer=1;
	public static final int avatarPlumber=2;
	public static final int avatarPriest=3;
	public static final int avatarPrincess=4;
	public static final int avatarNurse=5;
	public static final int avatarHostage=6;
	public static final int avatarWizard=7;
	public static final int avatarElf=8;
	public static final int avatarInformant=9;
	public static final int avatarNerd=10;
	
	
	public static final int headGeneral=10;
	public static final int headRobocop=11;

	public static final int headMaskedSoldier=13;
	public static final int headPredator=14;
	
	public static final int headVoodoopriest=16;
	
	public static final int headSoldier1=7;
	public static final int headSoldier2=8;
	public static final int headSoldier3=9;
	public static final int headScientist=27;
	public static final int headSpecialForces=28;
	
	public static final int headHostage=22;
	public static final int headNinja=21;
	public static final int headViking=20;

	public static final int headWizard=23;
	public static final int headElf=24;
	public static final int headInformant=25;
	public static final int headDuckGeneral=26;

	
	public static final int headSkull=19;
	
	/**
	 * One head index per avatar constant, in the same order. For example, avatarPriest (3) gives
	 * headVoodoopriest (16) and avatarNerd (10) gives headScientist (27).
	 */
	public static final int[] avatarHeadsIndices=new int[] { 
			headGeneral, 12,
			15, headVoodoopriest, 17, 18, headHostage, headWizard,  headElf, headInformant, headScientist };

	public static final String[] WORLD_CHAPTERNAMES=new String[WORLD_MAX];
	

	/**
	 * Has WORLD_MAX rows, one per world index, and each row lists world_Has* IDs in no set order.
	 * For example, row 1 (WORLD_CITY) lists 17, 6, 7, 8, 11 and 13: rain, landmines, cranes, gas
	 * pipes, random foliage and rotating foliage.
	 */
	public static final int[][] WORLD_HASFEATURES = new int[][] {
			{},{17,6,7,8,11,13},{20,19,17,1,2,3,9,10,12,13,15,16},{20,19,18,1,2,0,4,6,7,8,15},
			{20,18,1,2,4,5,6,14,16},{1,2,0,3,5,20,6},{},{2},{16},{}
		};
	

	public static final int[] WORLD_DIFFICULTY = new int[] {0,0,1,2,2,3,3,3};

	/**
	 * Each near* constant indexes nearWords, which fetchLocalization fills from
	 * "NearAction"+index.
	 */
	public final static int nearUSABLE=0;
	public final static int nearENTER=1;
	public final static int nearOPEN=2;
	public final static int nearGRAB=3;
	public final static int nearCOSTS=4;	
	public final static int nearBUYABLE=5;
	public final static int nearCONTINUE=6;
	public final static int nearTALK=7;
	public final static int nearTOCUT=8;
	public final static int nearHACK=9;
	public final static int nearToHIDE=10;
	public final static int nearGRABENEMY=11;
	public final static int nearTURN=12;
	public final static int nearEXIT=13;
	public final static int nearSABOTAGE=14;
	public final static int nearREAD=15;
	public final static int nearSPY=16;
	
	public final static int nearMAX=17;
	public final static String[] nearWords=new String[nearMAX];

	
	public final static int gameHintsMax=4;
	public final static String[] gameHints=new String[gameHintsMax];
	
	/**
	 * Each announcement* constant indexes announcements, filled from "generalTalk"+index.
	 */
	public final static int announcementToChopper=0;
	public final static int announcementMissonGetout=1;
	public final static int announcementRegroup=2;
	public final static int announcementSecSystemsDisabled=3;
	public final static int announcementPlaceC4=4;
	public final static int announcementTakeGeneral=5;
	public final static int announcementTakeBriefcase=6;
	public final static int announcementForgetSomething=7;
	public final static int announcementCodeOfConduct=8;
	public final static int announcementKeepAlive=9;
	public final static int announcementRevived=10;
	public final static int announcementTriggerMissionList=11;
	public final static int announcementPhattDone=12;
	
	public final static int announcementMax=13;
	public final static String[] announcements=new String[announcementMax];

	
	/**
	 * Three rows, one for each ammo type from ammoBullets (0) to ammoEnergy (2).
	 */
	public final static int[][] ammoPickupsStatusbar = new int[][] {
		{159,202,7,8},
		{166,202,7,8},
		{173,202,7,8}
	};

	// inventory:
	//    sprite info, 0=frame offset x, 1 frame offset y, 2 frame width, 3 frame height
	
	public final static int propFrameX=0;			// ofset frame X
	public final static int propFrameY=1;			// ofset frame Y
	public final static int propFrameW=2;			// frame width
	public final static int propFrameH=3;			// frame height
	/**
	 * Read as a weight, not a percentage. getRandomPickupType adds up the positive weights of the
	 * eligible rows, so a 20 among eligible weights totalling 200 gets about a 10% share. A value
	 * of 0 or less keeps the row out of random picks.
	 */
	public final static int propDroprate=4;			// chance it can be dropped
	/**
	 * When getRandomPickupType is called with pricedOnly, only rows with a base price above 0 can
	 * be picked.
	 */
	public final static int propBaseprice=5;		// the base price
	public final static int propInventoryIncrease=6;
	public final static int propInventoryExtraInfo=7;
	
	/**
	 * Compared with the itemType* constants. getRandomPickupType keeps only rows of the requested
	 * type unless it is passed a negative type.
	 */
	public final static int propInventoryType=8;							// which type of item
	public final static int propInventoryRepickup=9;
	public final static int propInventoryUsageCount=10;
	public final static int propInventoryBounceFactor=11;
	/**
	 * When this is 1, getRandomPickupType leaves the item out while the player already holds one.
	 */
	public final static int propInventoryOnlyOneInstant=12;

	
	
	
	/**
	 * Column indexes into each skillTree row. propSkillTreeArraySize (5) is the length of the
	 * longest rows, the tier-2 rows that carry a prerequisite.
	 */
	public final static int propSkillGroupID=1;
	public final static int propSkillID=0;
	public final static int propSkillIconID=2;
	public final static int propSkillTier=3;
	public final static int propSkillTierRequirements=4;
	public final static int propSkillTreeArraySize=5;

	
	public static final int missionDESTROYTOWER=0;
	public static final int missionKILLENEMIES=1;
	public static final int missionRESCUEHERO=2;
	public static final int missionRESCUE=3;
	public static final int missionRETRIEVE=4;
	public static final int missionSABOTAGE=5;
	public static final int missionHACK=6;
	public static final int missionTAKEDOWN=7;
	public static final int missionSILENT=8;
	public static final int missionBOSSTAKEDOWN=9;
	public static final int missionBuildingPLACEC4=10;
	public static final int missionINFORMANT=11;
	public static final int missionGRABGENERAL=12;
	public static final int missionCOLLECT=13;
	public static final int missionCRATES=14;
	public static final int missionBUILDINGREADTUTORIAL=15;
	public static final int missionRetrieveIntel=16;
	
	public static final int missionEspionage=17;
	public static final int missionSTEALTH=18;
	public static final int missionWATCHTOWER=19;

	public static final int missionMAX=20;

	
	/**
	 * Thirty-five rows, columns addressed by the propMission* constants. The same mission type
	 * appears several times with different counts or extra IDs; for example, missionKILLENEMIES
	 * has rows for 20, 40, 50, 80 and 100.
	 */
	public static final int[][] missionPool=new int[][] {		// missionType, count, extraID, timeSensitive, requiresBuilding
			{missionDESTROYTOWER,2,0,0,1}, {missionKILLENEMIES,20,6,0,1}, {missionRESCUEHERO,1,3,0,1}, {missionRESCUE,5,0,0,1}, {missionRETRIEVE,2,18,0,1},
				{missionTAKEDOWN,1,8,0,0}, 
				{missionDESTROYTOWER,4,0,0,1}, {missionKILLENEMIES,40,6,0,1}, {missionRESCUE,3,0,0,1}, {missionRESCUEHERO,1,4,0,1},
				{missionKILLENEMIES,20,21,0,1},
				{missionKILLENEMIES,50,6,0,1}, {missionKILLENEMIES,80,6,0,1}, {missionKILLENEMIES,100,6,0,1},
				
				{missionTAKEDOWN,3,8,0,0}, {missionSABOTAGE,4,45,0,1}, {missionHACK,4,43,0,1}, 
				{missionHACK,8,43,0,1}, {missionINFORMANT,1,0,0,1}, {missionINFORMANT,1,0,0,1}, 
				{missionTAKEDOWN,5,8,0,0}, {missionGRABGENERAL,1,0,0,1}, {missionCOLLECT,2,1,0,0}, 
				{missionCRATES,5,36,0,0}, {missionBUILDINGREADTUTORIAL,1,29,0,1}, {missionRetrieveIntel,1,0,0,0},
				{missionTAKEDOWN,1,53,0,0},{missionTAKEDOWN,3,53,0,0},{missionTAKEDOWN,5,53,0,0},
				{missionRESCUEHERO,1,5,0,1},{missionRESCUEHERO,1,6,0,1},{missionRESCUEHERO,1,7,0,1},
				
				{missionEspionage,4,0,0,1},{missionSTEALTH,1,0,0,1},{missionWATCHTOWER,3,0,0,1},

	};
	public static final String[] missionDescriptions=new String[missionMAX];
	
	
	/**
	 * Every value lies between 0 and 34, the row range of missionPool. The first row is all zeros.
	 */
	public final static int[][] worldMissions=new int[][] {
			{0,0,0},
			{33,  0,32, 1,2,3,9,   23,16},
			{6, 8,15,16,18,2,9,  21,23,29,32,33},
			{3, 19,17,15,23,28, 29,30,33,34},
			{7, 19,27,  29,30,31,32,33,34},
			
			{29,30,31,32,33,34      ,   11, 15},
	};
	
	
	public static final int propMissionType=0;
	public static final int propMissionCount=1;
	public static final int propMissionExtraID=2;
	public static final int propMissionTimeSensitive=3;
	public static final int propMissionRequiresBuilding=4;
	

	
	/**
	 * 114 slots hold 57 pairs: singular name at i*2, plural at i*2+1. fetchLocalization's loop
	 * over 57 fills every slot.
	 */
	public final static String[] entityNames=new String[114];

	public static final int skillGroupAbility=0;
	public static final int skillGroupCombat=1;
	public static final int skillGroupExperience=2;
	public static final int skillGroupMax=3;
	/**
	 * Null until fetchLocalization allocates and fills it. The same holds for skillNames,
	 * skillDescription and credits.
	 */
	public static String[] skillGroupNames;

	public static final int skillHealth=0;
	public static final int skillStrength=1;
	public static final int skillSpeed=2;
	public static final int skillHacking=3;
	public static final int skillTech=4;
	public static final int skillMasterTech=5;
	public static final int skillWeaponExpert=6;
	public static final int skillWeaponVision=7;
	public static final int skillStealth=8;
	public static final int skillScavenger=9;
	
	public static final int skillMisisonExpert=10;
	public static final int skillWeaponMaster=11;
	
	public static final int skillExplorer=12;
	public static final int skillWeaponExpertAmmo=13;
	
	
	public static final int skillMax=14;
	public static String[] skillNames;
	public static String[] skillDescription;
	
	/**
	 * Columns are skill ID, group, icon, tier and, for tier-2 rows only, the skill that must come
	 * first. For example, skillMasterTech needs skillTech. Rows are not sorted by prerequisite:
	 * skillScavenger comes before the skillExplorer row it depends on.
	 */
	public static final int[][] skillTree=new int[][] {
		{skillHealth, skillGroupAbility, 0, 1},
		{skillStrength, skillGroupAbility, 1, 1},
		{skillSpeed, skillGroupAbility, 2, 1},
		{skillHacking, skillGroupAbility, 3, 1},
		{skillTech, skillGroupAbility, 4, 1},
		{skillMasterTech, skillGroupAbility, 5, 2,    skillTech},
		
		{skillStealth, skillGroupCombat, 8, 1},
		{skillWeaponVision, skillGroupCombat, 7,1},
		{skillWeaponExpert, skillGroupCombat, 6, 2,   skillWeaponVision},
		{skillScavenger, skillGroupExperience, 9, 2,  skillExplorer},
		
		{skillMisisonExpert, skillGroupExperience, 10, 1},
		{skillWeaponMaster, skillGroupCombat,  11, 2, skillWeaponVision},
		{skillExplorer, skillGroupExperience, 12, 1},
		{skillWeaponExpertAmmo, skillGroupCombat,13,1},
	};
	
	public static final int achievementUrbanSpecialist=0;
	public static final int achievementJunglerat=1;
	public static final int achievementColdcat=2;
	public static final int achievementSandworm=3;
	public static final int achievementGalaxywarrior=4;
	public static final int achievementEasyPeasy=5;
	public static final int achievementTankit=6;
	public static final int achievementStepbyStep=7;
	public static final int achievementDogfriend=8;
	public static final int achievementStandguard=9;
	public static final int achievementDentist=10;
	public static final int achievementFullForce=11;
	public static final int achievementClassicCollector=12;
	public static final int achievementHero=13;
	public static final int achievementSpy=14;
	public static final int achievementNinja=15;
	public static final int achievementSaboteur=16;
	public static final int achievementWrestler=17;
	public static final int achievementTimetraveller=18;
	public static final int achievementRambo=19;
	
	/**
	 * Item IDs match the pickups row order. itemDogtoy (8) is declared after itemSneaker (9), but
	 * the values still match rows 8 and 9.
	 */
	public final static int itemCoin=0;
	public final static int itemShield=1;
	public final static int itemRobocop=2;
	public final static int itemPredator=3;
	public final static int itemVikingHelmet=4;
	public final static int itemKeycard=5;
	public final static int itemMetalboots=6;
	public final static int itemAdrenaline=7;
	public final static int itemSneaker=9;
	public final static int itemDogtoy=8;
	public final static int itemSpringShoes=10;
	public final static int itemSlippers=11;
	public final static int itemVoodoomask=12;
	public final static int itemSoulreaper=13;
	public final static int itemDrink=14;
	public final static int itemElixer=15;
	public final static int itemTennisBall=16;
	public final static int itemBrick=17;
	public final static int itemEMP=18;

	public final static int itemDEADHEAD=19;
	public final static int itemGENERALBODY=20;
	public final static int itemBackpack=21;
	public final static int itemBattery=22;
	public final static int itemMushroom=23;
	public final static int itemSkillBook=24;
	public final static int itemGarlicNecklace=25;
	public final static int itemDuckSuit=26;
	public final static int itemBullets=27;
	public final static int itemGoldbar=28;
	public final static int itemBomb=29;
	public final static int itemBombPack5=30;
	public final static int itemBombPack10=31;
	public final static int itemBombPack20=32;
	public final static int itemStickyBomb=33;
	public final static int itemStickyBombPack5=34;
	public final static int itemStickyBombPack10=35;
	public final static int itemStickyBombPack20=36;
	
	public final static int itemLandmine=37;
			
	public final static int itemWalkman=38;
	
	public final static int itemTape1=39;
	public final static int itemTape2=40;
	public final static int itemTape3=41;
	public final static int itemTape4=42;
	public final static int itemSandFlute=43;
	
	public final static int itemMax=44;

	/**
	 * getRandomPickupType tests itemType<0, so any negative value, not just -1, turns off the type
	 * filter.
	 */
	public static final int itemTypeAny=-1;					// to search any type of item
	public static final int itemTypeGeneric=0;
	public static final int itemTypeGenericInHand=1;
	public static final int itemTypeInstant=2;
	public static final int itemTypeShield=3;
	public static final int itemTypeShoes=4;
	public static final int itemTypeHelmets=5;
	public static final int itemTypeConstant=6;
	public static final int itemTypePassive=7;
	/**
	 * Two slots per item: the name at item*2 and the description at item*2+1.
	 */
	public static final String[] itemInfo=new String[itemMax*2];
	
	/**
	 * UI text IDs 0 to 39 index gameUIText, which is sized by uiMax and filled from
	 * "gameUI"+index.
	 */
	public static final short uiDropZoneGeneration=0;
	public static final short uiContinue=1;
	public static final short uiSettings=2;
	public static final short uiQuit=3;
	
	public static final short uiSelect=4;
	public static final short uiPaused=5;
	public static final short uiOptions=6;
	public static final short uiBack=7;

	public static final short uiStatsData=8;
	public static final short uiTouch=9;
	public static final short uiToContinue=10;
	public static final short uiFailed=11;

	public static final short uiObjectives=12;
	public static final short uiMissionSelect=13;
	public static final short uiSquad=14;
	public static final short uiDead=15;
	
	public static final short uiLevel=16;
	public static final short uiXP=17;
	public static final short uiUnavailable=18;
	public static final short uiTier=19;
	
	public static final short uiHealth=20;
	public static final short uiSpeed=21;
	public static final short uiStrength=22;
	public static final short uiHacking=23;
	
	public static final short uiTechskills=24;
	public static final short uiStatistics=25;
	public static final short uiSkills=26;
	public static final short uiSkillsAvailable=27;
	

	public static final short uiSkillPoints=28;
	public static final short uiSecurityBackOnlineIn=29;
	public static final short uiLocked=30;
	public static final short uiInventory=31;

	public static final short uiNoPassiveInventory=32;
	public static final short uiDefaultWeapons=33;
	public static final short uiTouchtostart=34;
	public static final short uiTostart=35;
	
	public static final short uiOkay=36;
	
	public static final short uiNewgame=37;
	public static final short uiContinueCheckpoint=38;
	public static final short uiDifficulty=39;
	public static final short uiMax=40;
	
	public final static String[] gameUIText=new String[uiMax];

	
	public final static String[] statisticsText=new String[8];

	public final static String[] difficulty=new String[3];

	/**
	 * Sizes specialInfo. The highest info ID is infoHeroesofLoot2 (22), so infoSIZE is one past
	 * it.
	 */
	public final static int infoSIZE=23;
	
	public final static int infoNoAvatarTextSet=0;
	public final static int infoPlumberPipe=1;
	public final static int infoPriest=2;
	public final static int infoPrincess=3;
	public final static int infoBar=4;
	public final static int infoStorage=5;
	public final static int infoHospital=6;
	public final static int infoShop=7;
	public final static int infoShoeShop=8;
	public final static int infoPlumber=11;
	public final static int infoArmsDealer=12;
	public final static int infoLibrarian=13;

	public final static int infoInformant=14;
	public final static int infoDracula=15;
	public final static int infoClothing=16;
	public final static int infoBombo=17;
	public final static int infoPlumberLevel=18;
	public final static int infoVendingMachine=19;
	public final static int infoShopMerchant=20;
	public static final int infoHeroesofLoot=21;
	public static final int infoHeroesofLoot2=22;
	
	public final static int infoMax=17;
	
	/**
	 * Three slots per info ID: name at id*3, speech at id*3+1, title at id*3+2. For example,
	 * infoShop (7) uses slots 21, 22 and 23.
	 */
	public final static String[] specialInfo=new String[infoSIZE*3];			// name, speech, title
	public final static String[] specialInfoAnimations=new String[8*2];

	public final static int inHostage=9;
	public final static int inTimemachine=10;
	public final static int playerTalkNoInventoryRoom = 0;
	public final static int playerTalkEmptyBag = 1;
	public final static int playerTalkFullBag = 2;
	public final static int playerTalkTimeMachine = 3;
	public final static int playerTalkDungeons = 4;
	public final static int playerTalkNeedsBattery = 5;
	public final static int playerTalkNoMushroom = 6;
	public final static int playerTalkSoulreaper = 7;
	public final static int playerTalkCoffin = 8;
	public final static int playerTalkCoffinLocked = 9;
	public final static int playerTalkNewOutfit = 10;
	public final static int playerTalkRetina = 11;
	public final static int playerTalkFlute = 12;
	
	public final static int playerTalkMax = 13;
	/**
	 * Each playerTalk* constant indexes this array, filled from "playerTalk"+index.
	 */
	public final static String[] playerTalk=new String[playerTalkMax];
		
	
	public final static int rndSpeechTutorialDude1=0;
	public final static int rndSpeechTutorialDude2=1;
	public final static int rndSpeechTutorialDude3=2;
	public final static int rndSpeechTutorialDude4=3;
	public final static int rndSpeechTutorialDude5=4;
	public final static int rndSpeechTutorialDude6=5;
	public final static int rndSpeechMax=6;

	/**
	 * Two slots per entry: the "randomSpeechDude" text at i*2 and the "randomSpeech" text at
	 * i*2+1.
	 */
	public final static String[] specialRandomSpeech = new String[rndSpeechMax*2];
	
	public final static int maxCredits=21;
	public static String[] credits;
	
	/**
	 * The dead-head and general-body rows of pickups also use 457 as their frame Y.
	 */
	public static final int HEADOFFSET=457;	// y offset of the dead head sprite
	

	/**
	 * Column indexes into each weapons row, 0 to 18, matching the 19 entries per row.
	 */
	public static final int propWeaponWarmupCount=0;
	public static final int propWeaponReloaddelay=1;
	public static final int propWeaponShotCount=2;
	public static final int propWeaponFiredelay=3;
	public static final int propWeaponAutoTarget=4;
	public static final int propWeaponX=5;
	public static final int propWeaponY=6;
	public static final int propWeaponW=7;
	public static final int propWeaponH=8;
	public static final int propWeaponXOffset=9;
	public static final int propWeaponYOffset=10;
	public static final int propWeaponRotateIdle=11;
	public static final int propWeaponRotateAttack=12;		// rotation during an attack
	public static final int propWeaponAmmoType=13;
	public static final int propWeaponAmmoCount=14;
	
	public static final int propWeaponDroprate=15;
	public static final int propWeaponPrice=16;
	public static final int propWeaponHeavySlowdown=17;
	public static final int propWeaponKickback=18;
	

	
	
	public static final int DANGERLEVEL_NONE=0;
	public static final int DANGERLEVEL_NONEBUTSHOOTME=1;
	public static final int DANGERLEVEL_LOW=2;
	public static final int DANGERLEVEL_MEDIUM=3;
	public static final int DANGERLEVEL_HARD=4;
	public static final int DANGERLEVEL_PRIORITY=5;
	
	
	static public final int[][] MonsterSpawnRates= new int[][] {
		{6, 100,90,80,50,50},
	
		{22, 1,20,50,10,10},
	
		{21, 0,15,50,50,60},
	
		{30, 0,60,20,10,5},
	
		{39, 5,15,25,0,40},
	
		{57, 0,0,0,0,80},
		};
	
	/**
	 * Twelve entries indexed by world. Index 0 is 0, and the values rise to 100 from index 6 on.
	 */
	public static final int[] SoldierSpawnRatePerWorld=new int[] {0, 45,65,75,85,90,100,100,100,100,100,100};
	public static final int[][] TreasureRoomSpawnRatePerWorld=new int[][] {{30,45,50,60,40},{50,40,40,40,40},{10,20,20,25,10}};
	

	/**
	 * Runs before anything that reads the random table or the trig tables.
	 */
	public static final void initGlobals() {
		// The seeds come from the unseeded generator because the table being built cannot yet
		// supply them. Each seed is between 0 and 2999.
		fillRandomTable(getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000));
		
		// Converts each whole degree to radians for Math.cos and Math.sin. Entry 90 of cosTable
		// holds Math.cos(pi/2), a value very close to 0 but not exactly 0.
		for (int angle=0; angle<360; angle++) {
			cosTable[angle]=Math.cos(Math.toRadians(angle));
			sinTable[angle]=Math.sin(Math.toRadians(angle));
		}
	}
	
	/**
	 * Takes whole degrees and wraps them with %, so 450 reads entry 90. Java's % keeps the sign of
	 * the dividend, so a negative angle such as -90 gives a negative index and throws
	 * ArrayIndexOutOfBoundsException. The same rule holds for getSin.
	 */
	public static final double getCos(int angle) {
		return cosTable[angle%360];
	}
	
	public static final double getSin(int angle) {
		return sinTable[angle%360];
	}
	
	
	/**
	 * Picks a weapon at random in proportion to its drop rate, leaving out excludeWeapon and every
	 * weapon whose rate is 0. Two passes over the same filter first total the weights, then walk a
	 * running sum until it reaches the roll.
	 */
	public static final int getRandomWeaponType(int excludeWeapon, EntitySprite sprite) {
		int totalRate=0;
		for (int weapon=0; weapon<WEAPON_MAX; weapon++) {
			if (weapons[weapon][propWeaponDroprate]>0 && weapon!=excludeWeapon) totalRate+=weapons[weapon][propWeaponDroprate];
		}
		
		// The roll comes from the sprite's own random source. Any roll above totalRate matches no
		// weapon and falls through to WEAPON_DEFAULT.
		int roll=sprite.getMyRandomValue(totalRate);
		
		int rateSum=0;
		for (int weapon=0; weapon<WEAPON_MAX; weapon++) {
			if (weapons[weapon][propWeaponDroprate]>0 && weapon!=excludeWeapon) {
				rateSum+=weapons[weapon][propWeaponDroprate];
				// roll<=rateSum hands out cumulative ranges. With the default weapon excluded,
				// semiauto covers 0 to 50 and doubler covers 51 to 90, so a roll of 60 returns
				// WEAPON_DOUBLER.
				if (roll<=rateSum) return weapon;
			}
		}
		return WEAPON_DEFAULT;
	}
	
	
	// weapons are returned offset by 500, items as their own index
	public static final int getRandomPickupType(boolean includeWeapons, boolean pricedOnly, EntitySprite sprite, int itemType) {
		// Picks a weighted random drop in two passes with the same filters: first it totals the
		// eligible weights, then it walks a running sum until it reaches the roll. Weapons count
		// only when includeWeapons is set, and pricedOnly drops them completely. If nothing is
		// eligible, totalRate is 0, and getRandom(0) throws; with a sprite, the result depends on
		// getMyRandomValue.
		int totalRate=0;
		if (includeWeapons) {
			for (int weapon=0; weapon<weapons.length; weapon++) {
				if (weapons[weapon][propWeaponDroprate]>0 && !pricedOnly) totalRate+=weapons[weapon][propWeaponDroprate];
			}
		}
		
		for (int item=0; item<pickups.length; item++) {
			// An item is eligible if its drop weight is positive, it has a price (when pricedOnly
			// is set), it matches itemType (unless itemType is negative), and, for one-at-a-time
			// items, the player does not already hold one.
			if (pickups[item][propDroprate]>0
					&& (!pricedOnly || pickups[item][propBaseprice]>0)
					&& (itemType<0 || pickups[item][propInventoryType]==itemType)
					&& (pickups[item][propInventoryOnlyOneInstant]==0 || !myCanvas.myPlayer.hasInventoryItem(item))) {
				totalRate+=pickups[item][propDroprate];
			}
		}
		
		int roll;
		// With no sprite, the roll comes from getRandom, so it uses the shared seeded table when
		// getRandomSeeded is true.
		if (sprite!=null) roll=sprite.getMyRandomValue(totalRate);
		else roll=getRandom(totalRate);
		
		int rateSum=0;
		// This pass must apply exactly the same conditions as the totalling pass. Otherwise the
		// running sum would not end at totalRate, and some rolls would match the wrong entry or
		// none.
		if (includeWeapons) {
			for (int weapon=0; weapon<weapons.length; weapon++) {
				if (weapons[weapon][propWeaponDroprate]>0 && !pricedOnly) {
					rateSum+=weapons[weapon][propWeaponDroprate];
					// Adding 500 puts weapons in a range apart from item indexes (0 to 43), so the
					// caller can tell which kind it got. For example, WEAPON_GRENADES (6) comes
					// back as 506.
					if (roll<=rateSum) return weapon+500;
				}
			}
		}
		
		for (int item=0; item<pickups.length; item++) {
			if (pickups[item][propDroprate]>0
					&& (!pricedOnly || pickups[item][propBaseprice]>0)
					&& (itemType<0 || pickups[item][propInventoryType]==itemType)
					&& (pickups[item][propInventoryOnlyOneInstant]==0 || !myCanvas.myPlayer.hasInventoryItem(item))) {
				rateSum+=pickups[item][propDroprate];
				if (roll<=rateSum) return (pickups[item][propDroprate]<=0 ? itemBullets : item);
			}
		}
		// If the roll passes every range, the result is 0, which is itemCoin.
		return 0;
	}
	
	
	// xorshift generator filling the pre-computed random table
	public static void fillRandomTable(int seedX, int seedY, int seedZ) {
		// Builds the 60000-entry xorshift table from three seeds. The same seeds always give the
		// same table, because randw is reset to 1 here and the cursor is reset at the end.
		randw=1;
		for (int i=0; i<randomTable.length; i++) {
			// Arithmetic << and >> on int wrap at 32 bits, so overflow only mixes the bits and
			// never throws.
			int t=seedX ^ (seedX << 11);
			int previousW=randw;
			// Each value is XORed with its own right shift, which clears the sign bit, so no
			// entry is negative.
			randw=t ^ (t >> 8) ^ ((previousW >> 19) ^ previousW);
			randomTable[i]=randw;
			// The state moves down one place each step: Y becomes X, Z becomes Y, and the previous
			// output becomes Z. The next value therefore depends on the last four outputs and
			// seeds.
			seedX=seedY;
			seedY=seedZ;
			seedZ=previousW;
		}
		// A refill restarts draws from the first entry, so seeded games replay the same sequence.
		randomNextInt=0;
	}
	
	/**
	 * Table entries are never negative, so the result runs from 0 to max-1. max must not be 0, or
	 * the remainder throws ArithmeticException. After
	 * the last of the 60000 entries the index wraps to 0 and the same sequence repeats.
	 */
	public static int getRandomSeeded(int max) {
		int result=randomTable[randomNextInt]%max;
		randomNextInt++;
		if (randomNextInt==60000) randomNextInt=0;
		return result;
	}
	
	public static int getRandom(int max) {
		// Goes to the seeded table or to java.util.Random depending on the getRandomSeeded flag.
		// Both paths return values from 0 to max-1 for a positive max.
		if (getRandomSeeded) return getRandomSeeded(max);
		return randomGenerator.nextInt(max);
	}
	
	public static int getRandomForcedUnseeded(int max) {
		// Random.nextInt throws IllegalArgumentException when max is 0 or less.
		return randomGenerator.nextInt(max);
	}
	
	
	public static final void fetchLocalization() {
		// Sets the language to "en" and then fills every text array from Local, with keys made
		// from a prefix plus the index.
		Local.initLanguage("en");
		
		for (int i=0; i<heroNames.length; i++) {
			heroNames[i]=Local.get("heronames"+i);
		}
		
		for (int i=0; i<WORLD_MAX; i++) {
			WORLD_CHAPTERNAMES[i]=Local.get("WorldName"+i);
		}
		
		for (int i=0; i<WEAPON_MAX; i++) {
			// The name goes at the even slot and the info at the odd slot. For example, weapon 3
			// reads "weapon3" into slot 6 and "weaponinfo3" into slot 7.
			weaponNames[i*2]=Local.get("weapon"+i);
			weaponNames[i*2+1]=Local.get("weaponinfo"+i);
		}
		
		for (int i=0; i<infoSIZE; i++) {
			// For each info ID, fills the three-slot name/speech/title layout of specialInfo in
			// one pass.
			specialInfo[i*3]=Local.get("specialInfoName"+i);
			specialInfo[i*3+1]=Local.get("specialInfoSpeech"+i);
			specialInfo[i*3+2]=Local.get("specialInfoTitle"+i);
		}
		
		for (int i=0; i<8; i++) {
			// Fills slots 0 to 7 from keys "infoAnimSpeech0" to "infoAnimSpeech7".
			specialInfoAnimations[i]=Local.get("infoAnimSpeech"+i);
		}
		
		for (int i=0; i<rndSpeechMax; i++) {
			specialRandomSpeech[i*2]=Local.get("randomSpeechDude"+i);
			specialRandomSpeech[i*2+1]=Local.get("randomSpeech"+i);
		}
		
		for (int i=0; i<itemMax; i++) {
			itemInfo[i*2]=Local.get("itemInfoName"+i);
			itemInfo[i*2+1]=Local.get("itemInfoDescription"+i);
		}
		
		for (int i=0; i<nearMAX; i++) {
			nearWords[i]=Local.get("NearAction"+i);
		}
		
		for (int i=0; i<gameHintsMax; i++) {
			gameHints[i]=Local.get("gameHint"+i);
		}
		
		for (int i=0; i<announcementMax; i++) {
			announcements[i]=Local.get("generalTalk"+i);
		}
		
		for (int i=0; i<playerTalkMax; i++) {
			playerTalk[i]=Local.get("playerTalk"+i);
		}
		
		for (int i=0; i<missionMAX; i++) {
			missionDescriptions[i]=Local.get("missionDescription"+i);
		}
		
		// 57 pairs fill all 114 slots of entityNames, singular before plural.
		for (int i=0; i<57; i++) {
			entityNames[i*2]=Local.get("entityName"+i);
			entityNames[i*2+1]=Local.get("entityNamePlural"+i);
		}
		
		for (int i=0; i<gameUIText.length; i++) {
			gameUIText[i]=Local.get("gameUI"+i);
		}
		
		for (int i=0; i<statisticsText.length; i++) {
			statisticsText[i]=Local.get("stats"+i);
		}
		
		// Creates these arrays here, so they stay null until this method has run at least once.
		// Each call creates new arrays.
		skillGroupNames=new String[skillGroupMax];
		for (int i=0; i<skillGroupMax; i++) {
			skillGroupNames[i]=Local.get("skillgroup"+i);
		}
		
		skillNames=new String[skillMax];
		skillDescription=new String[skillMax];
		for (int i=0; i<skillMax; i++) {
			skillNames[i]=Local.get("skillname"+i);
			skillDescription[i]=Local.get("skillDescription"+i);
		}
		
		// Set before difficulty and credits are loaded, so a reader that checks this flag while
		// the method is still running could find those two arrays unfilled.
		fetchedLocale=true;
		
		for (int i=0; i<difficulty.length; i++) {
			difficulty[i]=Local.get("difficulty"+i);
		}
		
		// A new array of maxCredits (21) entries, filled from "credits0" to "credits20".
		credits=new String[maxCredits];
		for (int i=0; i<credits.length; i++) {
			credits[i]=Local.get("credits"+i);
		}
	}
}
