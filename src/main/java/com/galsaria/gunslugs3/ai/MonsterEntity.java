package com.galsaria.gunslugs3.ai;

import com.galsaria.utils.Rect;

/**
 * Holds monster type numbers and their data tables. Each constant group is a row or column index
 * into one of the tables, so a value must match the position it names in that table.
 */
public class MonsterEntity extends EntitySprite {
	//------------------------------------------------------------------------------------------------
	// door types
	public static final int DOOR_LEVELEXIT         = 0;
	public static final int DOOR_LEVELSTART        = 1;
	public static final int DOOR_SHOP              = 2;
	public static final int DOOR_SHOPEXIT          = 3;
	public static final int DOOR_HELLSPAWN         = 4;
	public static final int DOOR_HELLSPAWNEXIT     = 5;
	public static final int DOOR_POPUPSHOPENTRY    = 6;
	public static final int DOOR_POPUPSHOPEXIT     = 7;
	public static final int DOOR_PLUMBER           = 8;
	public static final int DOOR_DUNGEONS          = 9;
	public static final int DOOR_ANIMATIONS        = 10;
	public static final int DOOR_SCENERY           = 11;
	
	//------------------------------------------------------------------------------------------------
	// animations
	public static final int animationBreath        = 0; // animation frame = standing
	public static final int animationWalk          = 1; // animation frame = walking
	public static final int animationJumpUp        = 2; // animation frame = jump
	public static final int animationDropdown      = 3;
	public static final int animationPreAttack     = 4;
	
	
	//------------------------------------------------------------------------------------------------
	// ai steering
	public static final int aiIdle                 = 0;
	public static final int aiDefault              = 1;
	public static final int aiActive               = 2;
	public static final int aiDeactivate           = 3;
	public static final int aiAlerted              = 4;
	public static final int aiAlertedDelay         = 5;

	public static final int aiDrop                 = 6;
	public static final int aiActiveThinking       = 7;
	public static final int aiSmoking              = 8;
	/**
	 * The values from 900 up are numbered apart from 0..8, so 9..899 are unused. A state added to
	 * either range must not reuse a value already taken.
	 */
	public static final int aiUppercut             = 900;
	public static final int aiTakedownInit         = 901;
	public static final int aiTakedown             = 902;
	public static final int aiKilled               = 903;
	public static final int aiKilledSuit           = 904;
	public static final int aiKilledSuitEnd        = 905;
	public static final int aiKilledDog            = 906;
	public static final int aiToyDog               = 907;
	public static final int aiPlayerControlled     = 908;
	public static final int aiElectrocuted         = 909;
	
	//------------------------------------------------------------------------------------------------
	// properties
	public static final int propFrameX             = 0;
	/**
	 * propFrameX..propFlashFrameY are column indices 0..8 into each properties row, in the order
	 * of the table's header comment. Moving a column means renumbering these constants.
	 */
	public static final int propFrameY             = 1;
	public static final int propW                  = 2;
	public static final int propH                  = 3;
	public static final int propEnergy             = 4;
	public static final int propDeleteOffScreen    = 5;
	public static final int propSkipOffscreen      = 6;
	public static final int propRenderpass         = 7;
	public static final int propFlashFrameY        = 8;
	
	//------------------------------------------------------------------------------------------------
	// monster types
	public static final int m_DOOR                 = 0;
	public static final int m_FLAG                 = 1;
	public static final int m_CRATE                = 2;
	public static final int m_BIGLANTARN           = 3;
	public static final int m_TINYLANTARN          = 4;
	public static final int m_BARREL               = 5;
	/**
	 * Worked example: properties[m_SOLDIER] = {240, 314, 15, 13, 8, 0, 1, 6, 353}. That is a 15x13
	 * frame at (240, 314), energy 8, render pass 6, and a flash frame at y = 353.
	 */
	public static final int m_SOLDIER              = 6;
	public static final int m_GENERATOR_SMOKE      = 7;
	public static final int m_CHOPPER              = 8;
	public static final int m_TINYCOIN             = 9;
	public static final int m_LOOTCRATE            = 10;
	public static final int m_TINYLOOTCRATE        = 11;
	public static final int m_PICKUP               = 12;
	public static final int m_PICKUPGUN            = 13;
	public static final int m_VENDINGMACHINE       = 14;
	public static final int m_SPIKES               = 15;
	public static final int m_RANDOMSTUFF          = 16;
	public static final int m_THECHOPPER           = 17;
	public static final int m_PICKUPSHOP           = 18;
	public static final int m_VERTICALDOOR         = 19;
	public static final int m_CONSOLE              = 20;
	public static final int m_SPIDERBOT            = 21;
	public static final int m_BOUNCEBALL           = 22;
	public static final int m_WALLMOUNTSHOOTER     = 23;
	public static final int m_AVATAR               = 24;
	public static final int m_BACKLIGHT            = 25;
	/**
	 * Its properties row has the same frame as m_TINYLOOTCRATE (272, 48, 10x11). m_PICKUP and
	 * m_PICKUPSHOP likewise share (118, 81), and m_CRATE and m_DROPPLATFORM share (176, 48).
	 * Moving that artwork affects every type that points at it.
	 */
	public static final int m_MIMICMINI            = 26;
	public static final int m_BOUNCECANON          = 27;
	public static final int m_VENT                 = 28;
	public static final int m_LASER_CANON          = 29;
	public static final int m_TURRET               = 30;
	public static final int m_DROPPLATFORM         = 31;
	public static final int m_FLOATPLATFORM        = 32;
	public static final int m_DROPPIPE             = 33;
	public static final int m_TANKSUIT             = 34;
	public static final int m_LANDMINE             = 35;
	public static final int m_CRANEDRUMS           = 36;
	public static final int m_GASS                 = 37;
	public static final int m_GASSOUTLET           = 38;
	public static final int m_DAWG                 = 39;
	public static final int m_INVISIBLESPEECHBEACON= 40;
	public static final int m_SANDWORM             = 41;
	public static final int m_HOSTAGE              = 42;
	public static final int m_HACKCOMPUTER         = 43;
	public static final int m_LASER                = 44;
	public static final int m_ROCKET               = 45;
	public static final int m_BODY                 = 46;
	public static final int m_TIMEMACHINE          = 47;
	public static final int m_IMP                  = 48;
	public static final int m_CAMERA               = 49;
	public static final int m_C4SPOT               = 50;
	public static final int m_SNAKE                = 51;
	public static final int m_DRACULACOFFIN        = 52;
	public static final int m_TANK                 = 53;
	public static final int m_HANGARDOORS          = 54;
	public static final int m_TRUCK                = 55;
	public static final int m_PHATT                = 56;
	public static final int m_ALIENPOD             = 57;
	/**
	 * This is the last valid type, not a count: properties has m_MAX + 1 rows (0..57), one per
	 * type in numeric order. A new type needs a row appended at its own index and m_MAX raised to
	 * match, or the row lookup runs past the end of the table.
	 */
	public static final int m_MAX                  = 57;
	
	//------------------------------------------------------------------------------------------------
	//soldier properties
	public static final int soldierBASE            = 0;
	public static final int soldierRANKED          = 1;
	public static final int soldierSHIELD          = 2;
	public static final int soldierFLAMER          = 3;
	public static final int soldierBASE2           = 4;
	public static final int soldierRANKED2         = 5;
	public static final int soldierSHIELD2         = 6;
	public static final int soldierMECHA           = 7;
	public static final int soldierNINJA           = 8;
	public static final int soldierGENERAL         = 9;
	public static final int soldierWATCHTOWER      = 10;
	public static final int soldierTANKSUIT        = 11;
	/**
	 * This has the same value as soldierMECHA. NINJA, GENERAL, WATCHTOWER and TANKSUIT (8..11) lie
	 * above it.
	 */
	public static final int soldierMaxRandom       = 7;
	
	/**
	 * These are column indices into soldierSettings. Columns 7..10 are defined further down
	 * (propEnergyAdd, propSpawnRate, propSpawnEarlyLevel, propSpawnMaxLevel), and column 0 is
	 * propHead. Their values overlap the properties and randomScenery column constants
	 * (propShootDelay and propEnergy are both 4), so each constant is only meaningful against its
	 * own table.
	 */
	private static final int propWalkSpeed                 = 1;
	private static final int propRunSpeed                  = 2;
	private static final int propShootDecision             = 3;
	private static final int propShootDelay                = 4;
	private static final int propShootRange                = 5;
	private static final int propShootaimOffset            = 6;
	private static final int propWeapon                    = 11;
	private static final int propStopWhileShooting         = 12;
	private static final int propSoldierCanChase           = 13;
	
	
	//------------------------------------------------------------------------------------------------
	// random scenery properties
	public static final int sceneryBottle          = 0;
	public static final int sceneryBottle2         = 1;
	public static final int sceneryBottle3         = 2;
	public static final int sceneryBottleCrate     = 3;
	public static final int sceneryTable           = 4;
	public static final int sceneryChair           = 5;
	public static final int sceneryStatue          = 6;
	public static final int sceneryShoptable       = 7;
	public static final int sceneryShopsign        = 9;
	public static final int sceneryPedestal        = 10;
	public static final int sceneryBAR             = 11;
	public static final int sceneryBARRELS         = 12;
	public static final int sceneryHOSPITAL        = 13;
	public static final int sceneryShoeShopsign    = 14;
	public static final int sceneryShoes           = 15;
	public static final int sceneryPlant           = 16;
	public static final int sceneryBONSAI          = 17;
	public static final int scenerySMALLTABLE      = 18;
	public static final int sceneryCONTROLROOM     = 19;
	public static final int sceneryPoster          = 20;
	public static final int sceneryHOLStatue       = 21;
	public static final int sceneryTorch           = 22;
	public static final int sceneryTreasureChest   = 23;
	public static final int sceneryImpStatue       = 24;
	public static final int sceneryStonePilar      = 25;
	public static final int sceneryDrapes          = 26;
	public static final int sceneryCloathing       = 27;
	public static final int sceneryLocker          = 28;
	public static final int sceneryCODEOFCONDUCT   = 29;
	public static final int sceneryWINDOW          = 30;
	public static final int sceneryTIRES           = 31;
	public static final int sceneryBLOCKADEHIDE    = 32;
	public static final int sceneryFALLENBARREL    = 33;
	/**
	 * This is declared out of order, but its value 8 is still the row index: randomScenery rows 8
	 * and 9 are both 53x22 shop signs. Each scenery constant must equal its row in randomScenery,
	 * which has 39 rows (0..38).
	 */
	public static final int sceneryGSShopsign      = 8;
	public static final int scenerySTANDINGBARREL  = 34;
	public static final int sceneryTRUCK           = 35;
	public static final int scenerySOFA            = 36;
	public static final int sceneryTV              = 37;
	public static final int scenerySPYDESK         = 38;
	
	// scenery properties
	private static final int   propRandomScenerySpawnRate      = 7;
	private static final int   propRandomScenerySound          = 4;
	/**
	 * These are the values stored in the sound column. The bottle rows and the control room use 0;
	 * every other row uses 1.
	 */
	private static final int   randomScenerySoundGlass         = 0;
	private static final int   randomScenerySoundWood          = 1;
	
	private static final int   propRandomSceneryOnFloor        = 6;
	private static final int   propRandomSceneryIndestructable = 5;
	private static final int   propRandomSceneryHideable       = 9;
	private static final int   propRandomSceneryCanflip        = 8;
	
	// scenery location tags
	private static final int   propRandomSceneryIndoor         = 10; // can show up indoor
	private static final int   propRandomSceneryOutdoor        = 11; // can show up outdoor
	private static final int   propRandomSceneryAlien          = 12; // can show up on moon/alienbase
	
	
	
	/**
	 * This is column 7 of soldierSettings. It has the same number as propRandomScenerySpawnRate,
	 * which indexes randomScenery instead.
	 */
	private static final int    propEnergyAdd                 = 7;
	
	private static final int    propSpawnRate                 = 8;
	private static final int    propSpawnEarlyLevel           = 9;
	private static final int    propSpawnMaxLevel             = 10;
	
	/**
	 * This is column 0 of soldierSettings. It has the same value as propFrameX, but it belongs to
	 * a different table.
	 */
	private static final int    propHead                      = 0;
	
	
	/**
	 * This is static, so every monster shares one box. Having no initializer, it stays null until
	 * something assigns it.
	 */
	public static Rect     specialBox;
	
	private int            alertCount;
	private boolean        canChaseJump;
	private boolean        jumping;
	private int            hasShieldCount;
	private int            aiTakedownCounter;
	private int            aimOffset;
	private int            playerX1;
	private int            playerX2;
	public boolean         partOfMission;
	
	private int            EyeBlinkCountdown;
	
	
	
	// monster properties, indexed by monster type
	public static final int[][]   properties                                          = {
		//     x,    y,  w,  h,    e,     dOS,  skip, renderPass,flashY
		{     109,   25, 25,  24,  999,   0,  1,  0,    0 },
		{       0,   48, 20,  37,  999,   0,  1,  1,    0 },
		{     176,   48, 16,  16,    8,   0,  0,  7,   64 },
		{       0,  124,  8,  66,    8,   0,  1,  6,  124 },
		{       0,  124,  8,   5,    6,   0,  1,  6,  124 },
		{      10,  130, 15,  15,   12,   0,  1,  6,  145 },
		{     240,  314, 15,  13,    8,   0,  1,  6,  353 },
		{       0,    0,  0,   0,  999,   0,  1,  6,    0 },
		{      50,  265, 64,  32,   80,   0,  0,  6,  265 },
		{      26,  130,  8,   8,  999,   0,  1,  6,   80 },
		{     304,   48, 14,  14,  999,   0,  1,  6,    0 },
		{     272,   48, 10,  11,  999,   0,  1,  6,    0 },
		{     118,   81, 10,   9,  999,   0,  1,  6,   82 },
		{       0,    0,  0,   0,  999,   0,  1,  6,    0 },
		{      96,  160, 22,  28,  999,   0,  1,  1,  160 },
		{     128,  165, 16,  11,   24,   0,  1,  6,  165 },
		{       0,    0,  0,   0,    8,   0,  1,  1,    0 },
		{     159,   81, 64,  32,  999,   0,  0,  6,    0 },
		{     118,   81, 10,   9,  999,   0,  0,  6,   82 },
		{     208,  160, 16,  16,  999,   0,  0,  1,  192 },
		{      32,  192, 16,  16,  999,   0,  1,  5,  192 },
		{     256,  160, 16,   9,    8,   0,  1,  6,  169 },
		{     256,  179, 17,  15,   32,   0,  0,  6,  194 },
		{     325,  160, 18,  11,   16,   0,  1,  6,  171 },
		{     240,  301, 15,  13,    8,   0,  1,  6,    5 },
		{      10,  176,  5,  11,  999,   0,  1,  6,    0 },
		{     272,   48, 10,  11,  999,   0,  1,  1,    0 },
		{     325,  183, 50,  22,   80,   0,  1,  6,  206 },
		{      28,  299, 18,  16,    8,   0,  1,  1,   48 },
		{     256,  210, 16,   6,   16,   0,  1,  6,  256 },
		{     256,  227, 28,  13,   80,   0,  1,  6,  240 },
		{     176,   48, 16,  16,   32,   0,  1,  1,    0 },
		{     192,   30, 32,  14,   32,   0,  1,  6,    0 },
		{      34,  175, 28,  16,  999,   0,  1,  6,    0 },
		{     750,  386, 22,  18,   32,   0,  1,  6,  404 },
		{       0,  322, 16,   6,    8,   0,  1,  6,  322 },
		{     452,  141, 38,  46,   48,   0,  1,  5,  187 },
		{     122,  243, 15,  15,   48,   0,  1,  6,  187 },
		{     138,  243, 10,   9,   48,   0,  1,  4,  245 },
		{     678,  233, 25,  18,   12,   0,  1,  6,  251 },
		{       0,  128,  0, 128,   48,   0,  1,  6,    0 },
		{     684,  276, 80,  48,  256,   0,  1,  6,  464 },
		{     122,  300, 29,  23,   48,   0,  1,  5,  300 },
		{      81,  240, 20,  19,   48,   0,  1,  5,  240 },	
		{       0,  418,  9,  13,   24,   0,  0,  6,  432 },
		{     496,  192, 32,  64,   48,   0,  1,  1,  192 },
		{     362,  321, 12,   6,   48,   0,  1,  6,  315 },
		{     497,  300, 68,  47,   48,   0,  1,  0,  300 },
		{      38,  418, 12,  11,   16,   0,  1,  6,  428 },
		{      76,  419,  7,  12,   16,   0,  1,  6,  431 },
		{     208,  273, 16,  16,  999,   0,  1,  5,  273 },
		{     764,  341, 16,  22,   16,   0,  1,  5,  364 },
		{     565,  346, 63,  21,   16,   0,  1,  0,  346 },
		{      88,  375, 32,  26,   96,   0,  1,  6,  401 },
		{     843,  276, 48,  48,  999,   0,  0,  0,  276 },
		{     673,  372, 76,  42,  999,   0,  1,  5,  415 },
		{       0,   93,113,  24,  320,   0,  0,  6,  120 },
		{     384,  408, 18,  18,  128,   0,  1,  1,    0 }
	};
	
	/**
	 * There are seven entries, so the frame index used must stay within 0..6. Odd frames lift the
	 * sprite by one pixel and even frames leave it in place, giving a one-pixel bob while
	 * animating.
	 */
	public static final int[] verticalOffsetPerFrameTanksuit = { 0, -1, 0, -1, 0, -1, 0};
	
	
	/**
	 * There is one row per soldier type: row index = soldierBASE..soldierTANKSUIT (0..11), so
	 * there are 12 rows, each with 14 columns in the header's order. stopWhileShooting and
	 * canChase hold 0 or 1. Example: the soldierFLAMER row has head 13, walk 1, run 2, weapon 9,
	 * stops while shooting and does not chase. GENERAL, WATCHTOWER and TANKSUIT have spawn rate 0.
	 */
	public static final int[][]   soldierSettings  =  {
		// head walk run dec shootDelay range aim energyAdd spawnRate earlyLevel maxLevel weapon stopWhileShooting canChase
		{   7,    6, 12,       60,     72,   48,  60, 2,            90,                    1,             3      , 0   ,0 ,0 },
		{   8,    6,  8,       30,     84,   64,  34, 2,            40,                    2,             4      , 6   ,0 ,1 },
		{   9,    2,  6,        5,     64,   32,  16, 3,            35,                    2,             4      , 1   ,1 ,0 },
		{  13,    1,  2,       20,     64,   48,  30, 4,            20,                    2,             4      , 9   ,1 ,0 },
		{   8,   12, 24,       50,     64,   64,  10, 3,            40,                    2,             7      , 2   ,0 ,1 },
		{  28,   12, 16,        8,     72,   72,   4, 4,            30,                    3,             7      , 1   ,0 ,1 },
		{   9,    4, 12,        0,     76,   64,   8, 6,            25,                    4,             7      , 5   ,0 ,1 },
		{  11,    4, 12,       50,     76,   64,   8, 6,            25,                    4,             7      , 8   ,0 ,1 },
		{  21,   24, 24,        2,     24,   60,  24, 6,            15,                    2,             2      ,14   ,0 ,1 },
		{  26,    6,  6,       90,    100,   60,  24, 6,            0 ,                    2,             2      , 0   ,0 ,1 },
		{   8,    6,  8,       80,     84,   80,  34, 2,            0 ,                    2,             6      , 6   ,1 ,1 },
		{   9,    6,  6,       90,     64,   80,  24, 2,            0 ,                    1,             6      , 8   ,1 ,1 },
	};
	
	
	// X,Y,W,H,sound,indestructable,OnFloor,spawnRate,canFlip,hideable,indoor,outdoor,alien
	private static final int[][]   randomScenery                                               = {
		{ 128, 178, 3,  7,  0, 0,  1, 50, 1, 0, 1, 0, 0}, // 0 short bottle
		{ 132, 178, 3,  7,  0, 0,  1, 50, 1, 0, 1, 0, 0}, // 1 tall bottle
		{ 136, 178, 3,  7,  0, 0,  1, 50, 1, 0, 1, 0, 0}, // 2 middle bottle
		
		{ 140, 178, 10, 7,  1, 0,  1, 75, 1, 0, 1, 0, 0}, // 3 bottle crate
		
		{ 151, 179, 11, 6,  1, 0,  1, 30, 1, 0, 1, 0, 0}, // 4 large table
		{ 163, 177, 6,  8,  1, 0,  1, 30, 1, 0, 1, 0, 0}, // 5 chair
		{ 170, 177, 17, 22, 1, 1,  1, 20, 1, 1, 1, 1, 0}, // 6 angel statue
		{ 192, 176, 64, 11, 1, 1,  1,  0, 1, 0, 1, 0, 0}, // 7 shop table
		{ 192, 188, 53, 22, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 8  shop signs
		{ 192, 211, 53, 22, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 9  shop signs
		{ 60,  139, 16, 16, 1, 1,  1,  0, 0, 1, 1, 1, 1}, // 10  red/yellow pedestal
		{ 0,   208, 65, 32, 1, 1,  1,  0, 0, 0, 1, 0, 0}, // 11  bar
		{ 65,  208, 16, 13, 1, 0,  1,  0, 0, 0, 1, 0, 0}, // 12
		{ 82,  208, 65, 32, 1, 0,  1,  0, 0, 0, 1, 0, 0}, // 13
		{ 192, 234, 53, 27, 1, 0,  0,  0, 0, 0, 1, 0, 0}, // 14
		{ 160, 208, 24, 8,  1, 0,  0,  0, 0, 0, 1, 0, 0}, // 15  shoes
		{ 352, 96,  17, 22, 1, 1,  1, 20, 1, 1, 1, 0, 0}, // 16
		{ 352, 118, 17, 22, 1, 1,  1, 20, 1, 1, 0, 1, 0}, // 17  bonsaiplant
		{ 224, 160, 24, 11, 1, 1,  1, 35, 1, 1, 1, 0, 0}, // 18  smaltable
		{ 528, 193, 113, 66, 0, 1, 1, 0, 1, 0, 1, 0, 0}, // 19  controlroom
		{ 536, 347, 28, 32, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 20  posters
		{ 633, 278, 51, 68, 1, 1,  1,  0, 0, 0, 1, 0, 0}, // 21  larger stagues (H/O/L)
		{ 82,  0,   7,  11, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 22  torch
		{ 160, 236, 16, 13, 1, 1,  1,  0, 0, 0, 1, 0, 0}, // 23  chest
		{ 563, 263, 18, 18, 1, 1,  1,  0, 0, 0, 1, 0, 0}, // 24  statue
		{ 628, 347, 9,  20, 1, 1,  1,  0, 0, 0, 1, 0, 0}, // 25  column
		{ 565, 367, 44, 24, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 26  drapes
		{ 606, 394, 65, 24, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 27  Garments
		{ 221, 324, 12, 22, 1, 1,  1,  0, 1, 1, 1, 0, 0}, // 28  locker
		{ 644, 201, 34, 32, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 29  CODE OF CONDUCT
		{ 525, 173, 22, 15, 1, 1,  0,  0, 0, 0, 1, 0, 0}, // 30  window
		{ 144, 385, 17, 15, 1, 1,  1, 25, 1, 1, 0, 1, 0}, // 31  stacked tires
		{ 161, 384, 17, 16, 1, 1,  1, 25, 1, 1, 0, 1, 0}, // 32  blockade+hide
		{ 178, 387, 19, 13, 1, 1,  1, 25, 1, 1, 1, 1, 1}, // 33  fallen barrel
		
		
		{ 10,130, 15, 15,1, 1,  1,  25, 1, 1, 1, 1, 1}, // 34  standing barrel
		{ 673, 372, 76, 42, 1, 1,  1,  25, 1, 1, 0, 1, 0}, // 35  truck
		{ 128, 416, 40, 14, 1, 1,  1,  25, 1, 1, 1, 0, 0}, // 36  sofa
		{ 169, 409, 32, 21, 1, 1,  1,  25, 1, 1, 1, 0, 0}, // 37  tv
		{ 128, 430, 24, 15, 1, 1,  1,  25, 1, 0, 1, 0, 0} // 38  spy desk
	};
	
	/**
	 * This copies the superclass state, then partOfMission. It copies none of this class's other
	 * fields (alertCount, jumping, aimOffset and the rest), so those keep this instance's own
	 * values. entity must not be null, because its field is read directly.
	 */
	public void clone(MonsterEntity entity) {
		super.clone(entity);
		partOfMission = entity.partOfMission;
	}


}
