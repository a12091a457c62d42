package com.galsaria.gunslugs3.ai;

import com.galsaria.utils.Rect;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Sprite;
import com.galsaria.gunslugs3.overlayanims;
import com.galsaria.gunslugs3.ui.uiworldintro;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;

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
	 * Box submitted as a collision box by every firing type 29 laser. It is static, so all lasers
	 * hand in the same instance.
	 */
	public static Rect specialBox;
	
	private int            alertCount;
	private boolean        canChaseJump;
	private boolean        jumping;
	/**
	 * Type 53 uses this as an immunity timer (24 frames after each rocket). Type 25 treats the
	 * value 1 as its broken, sparking mode.
	 */
	private int hasShieldCount;
	private int            aiTakedownCounter;
	private int            aimOffset;
	private int            playerOffsetX;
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
	
	@Override
	public final void init(int spawnType, int spawnX, int spawnY, int spawnSubType, EntitySprite myOwnerEntity, World world) {
		int i, n;
		PlayerEntity p = myCanvas.myPlayer;
		
		
		// The world is not forwarded to the base init. Each case reaches the level through the
		// static World calls instead.
		super.init(spawnType, spawnX, spawnY, spawnSubType, myOwnerEntity, null );
		this.entityType = 2;
		this.dangerLevel = 0;
		this.partOfMission = false;
		this.jumping = false;
		this.spriteSet = 0;
		this.xOffset = properties[myType][propFrameX];
		this.yOffset = properties[myType][propFrameY];
		this.baseXOffset = this.xOffset;
		this.baseYOffset = this.yOffset;
		this.w = properties[myType][propW];
		this.h = properties[myType][propH];
		this.maxEnergy = properties[myType][propEnergy];
		this.energy = this.maxEnergy;
		// A negative size in the properties table asks for a random size. Its magnitude is used as
		// the bound for getMyRandomValue, and one is added on top.
		if (this.w < 0) {
			this.w = -this.w;
			this.w = getMyRandomValue(w)+1;
		}
		if (this.h < 0) {
			this.h = -this.h;
			this.h = getMyRandomValue(h)+1;
		}
		this.alpha = 255;
		this.hitCountdown = 0;
		this.renderPass = properties[myType][propRenderpass];
		this.alertCount = 0;
		
		switch (myType) {
			case m_ALIENPOD:
				this.dangerLevel = 2;
				this.fireDelay = getMyRandomValue(32)+16;
				this.aiCountdown = 4;
				this.placeOnFloor();
			break;
			case m_PHATT:
				this.spriteSet = 4;
				this.extraSprites = new Sprite[3];
				this.flipX = true;
				
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
				this.extraSprites[0].xOffset = 0;
				this.extraSprites[0].yOffset = 0;
				this.extraSprites[0].w = 120;
				this.extraSprites[0].h = 85;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].clone( this );
				this.extraSprites[1].xOffset = 161;
				this.extraSprites[1].yOffset = 0;
				this.extraSprites[1].w = 48;
				this.extraSprites[1].h = 26;
				this.extraSprites[1].pivotY = 13;
				this.extraSprites[1].pivotX = 0;
				
				this.extraSprites[2] = new Sprite();
				this.extraSprites[2].clone( this );
				this.extraSprites[2].xOffset = 128;
				this.extraSprites[2].yOffset = 0;
				this.extraSprites[2].w = 33;
				this.extraSprites[2].h = 29;
				this.extraSprites[2].pivotX = 16;
				this.extraSprites[2].pivotY = 15;
				
				// The passed owner is replaced by a new entity cloned from the turret sprite,
				// which carries danger level 4.
				this.myOwnerEntity = new EntitySprite();
				this.myOwnerEntity.clone(this.extraSprites[2]);
				this.myOwnerEntity.dangerLevel = 4;
				
				this.targetY = 0;
				this.ySpeedAdd = 1;
				this.renderPass = 5;
				this.maxEnergy = this.energy;
				this.aiState = -1;
			break;
			case m_TRUCK:
				this.extraSprites = new Sprite[2];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].xOffset = 750;
				this.extraSprites[0].yOffset = 372;
				this.extraSprites[0].w = 14;
				this.extraSprites[0].h = 14;
				this.extraSprites[0].renderPass = this.renderPass;
				this.extraSprites[0].pivotX = 7;
				this.extraSprites[0].pivotY = 7;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].clone(this.extraSprites[0]);
				
				this.extraSprites[0].rotate = getMyRandomValue(360);
				this.extraSprites[1].rotate = getMyRandomValue(360);
				
				// The sign of subType chooses the facing. Negative subtypes face direction 3 with
				// flipped graphics; zero or positive subtypes face direction 1.
				if (this.subType < 0) {
					this.flipX = true;
					this.myDirection = 3;
				} else {
					this.flipX = false;
					this.myDirection = 1;
				}
				this.collisionBoxBottomOffset = 4;
				// Lifting y by the height plus the bottom offset before placeOnFloor makes the
				// drop start above the spawn tile.
				y -= this.h + this.collisionBoxBottomOffset;
				this.placeOnFloor();
			break;
			case m_HANGARDOORS:
				// Pixel-to-tile conversion shifts by 4, so tiles are 16 px wide. Java's + binds
				// tighter than >>, so (y + h >> 4) is (y + h) / 16.
				this.startX = x >> 4;
				this.startY = (y + this.h >> 4) + 1;
				// This walks right along the row below until it leaves solid ground, stopping at
				// column 196, the level width limit also used elsewhere in this file.
				while (World.isSolid(this.startX, this.startY, true) && this.startX < 196) {
					this.startX++;
				}
				// When startX is below 6, x is moved by whole tiles. For example, startX = 4 moves
				// x 32 px to the left.
				if (this.startX < 6) {
					x -= (6 - this.startX) << 4;
				}
				
				if (this.subType == 1) {
					this.flipX = true;
					if (myOwnerEntity != null) {
						this.myOwnerEntity = myOwnerEntity;
						myOwnerEntity.childUID = this.getUID();
					}
				}
				
				this.extraSprites = new Sprite[13];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
				this.extraSprites[0].flipX = true;
				this.extraSprites[0].x += 48;
				
				// left and right halves, stacked from the top down
				int partY = y + 3;
				for (i = 1; i <= 6; i++) {
					n = i + 6;
					this.extraSprites[i] = new Sprite();
					this.extraSprites[n] = new Sprite();
					
					this.extraSprites[i].flipX = false;
					this.extraSprites[i].x = x + 9;
					this.extraSprites[i].yOffset = 276 + ((i-1)*8);
					this.extraSprites[i].xOffset = 892;
					this.extraSprites[i].renderPass = 1;
					
					this.extraSprites[n].flipX = true;
					this.extraSprites[n].x = x + 48;
					this.extraSprites[n].xOffset = 892;
					this.extraSprites[n].yOffset = this.extraSprites[i].yOffset;
					this.extraSprites[n].renderPass = 1;
					
					this.extraSprites[i].y = partY;
					this.extraSprites[i].w = 39;
					this.extraSprites[n].y = partY;
					this.extraSprites[n].w = 39;
					
					if (i == 1) {
						this.extraSprites[i].h = 5;
						this.extraSprites[i].yOffset += 3;
						this.extraSprites[n].h = 5;
						this.extraSprites[n].yOffset += 3;
						partY += 5;
					} else {
						this.extraSprites[i].h = 8;
						this.extraSprites[n].h = 8;
						partY += 8;
					}
				}
			break;
			case m_TANK:
				this.extraSprites = new Sprite[2];
				this.startX = x;
				if (this.subType < 0) {
					this.subType = getRandomSoldierType(this);
				}
				
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][propHead]);
				this.extraSprites[0].renderPass = 5;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 88;
				this.extraSprites[1].yOffset = 427;
				this.extraSprites[1].w = 32;
				this.extraSprites[1].h = 9;
				this.extraSprites[1].renderPass = 5;
				
				this.targetY = getMyRandomValue(3);
			break;
			case m_DRACULACOFFIN:
				this.placeOnFloor();
			break;
			case m_SNAKE:
				this.animationFrames = new int[][] {
					{
						3, 6, 3, 0, 1, 2
					},
					{
						3, 16, 1, 3, 4, 5
					},
					{
						1, 16, 3, 6
					},
					{
						3, 6, 3, 2, 1, 0
					},
				};
				this.fireDelay = 0;
				this.setAnimation(0);
				this.dangerLevel = 2;
				this.startX = x;
			break;
			case m_CAMERA:
				this.rotate = 180;
				this.xSpeed = -1;
				// This works out to 180 + (-1 × 45) = 135.
				this.targetX = this.rotate + (xSpeed*45);
				this.dangerLevel = 1;
			break;
			case m_IMP:
				this.dangerLevel = 3;
				// The entity faces the player at spawn time.
				if (p.x < this.x) {
					this.myDirection = 3;
				} else {
					this.myDirection = 1;
				}
				this.myWeaponID = 9;
				this.ySpeed = -16 + this.getMyRandomValue(16);
				
				if (this.subType == 1) {
					this.xOffset = 384;
					this.yOffset = 385;
					this.myWeaponID = 7;
					this.dangerLevel = 4;
				}
				
			break;
			case m_TIMEMACHINE:
				this.placeOnFloor();
				
				// Subtype 1 starts flipped, in state 908, with its overlay sprite fully opaque.
				// Other subtypes keep that overlay invisible.
				if (this.subType == 1) {
					this.flipX = true;
					this.aiState = 908;
				}
				
				this.extraSprites = new Sprite[2];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].xOffset = 498;
				this.extraSprites[0].yOffset = 347;
				this.extraSprites[0].w = 12;
				this.extraSprites[0].h = 19;
				this.extraSprites[0].renderPass = 1;
				this.extraSprites[0].flipX = this.flipX;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 565;
				this.extraSprites[1].yOffset = this.yOffset;
				this.extraSprites[1].w = this.w;
				this.extraSprites[1].h = this.h;
				this.extraSprites[1].renderPass = 1;
				this.extraSprites[1].flipX = this.flipX;
				
				if (this.subType == 1) {
					this.extraSprites[1].alpha = 255;
				} else {
					this.extraSprites[1].alpha = 0;
				}
				
			break;
			case m_BODY:
				this.xOffset = 346;
				// myOwnerEntity must be non-null here, since its facing and body row are copied.
				// Head 26 switches to subtype 20 with its own body row; all other heads become
				// subtype 19.
				this.flipX = myOwnerEntity.flipX;
				this.myDirection = myOwnerEntity.myDirection;
				this.baseYOffset = myOwnerEntity.baseYOffset;
				this.yOffset = this.baseYOffset + 6;
				
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], this.subType);
				this.extraSprites[0].yOffset += (this.extraSprites[0].h*2);
				this.extraSprites[0].pivotX = this.w >> 1;
				this.extraSprites[0].pivotY = this.h;
				this.extraSprites[0].flipX = this.flipX;
				this.extraSprites[0].renderPass = this.renderPass;
				
				if (this.subType == 26) {
					this.subType = 20;
					this.yOffset = 288 + (Globals.bodyType[26]*13) + 7;
					this.baseYOffset = this.yOffset;
				} else {
					this.subType = 19;
				}
			
				this.fireDelay = 48;
				this.unStuckMe();
			break;
			case m_ROCKET:
				this.extraSprites = new Sprite[2];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].xOffset = properties[m_HACKCOMPUTER][propFrameX];
				this.extraSprites[0].yOffset = properties[m_HACKCOMPUTER][propFrameY];
				this.extraSprites[0].w = properties[m_HACKCOMPUTER][propW];
				this.extraSprites[0].h = 15;
				this.extraSprites[0].x = this.x;
				this.extraSprites[0].y = this.y+32;
				this.extraSprites[0].renderPass = 5;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 496;
				this.extraSprites[1].yOffset = 278;
				this.extraSprites[1].w = 24;
				this.extraSprites[1].h = 21;
				this.extraSprites[1].x = this.x + this.w- this.extraSprites[1].w;
				this.extraSprites[1].y = this.y + this.h- this.extraSprites[1].h;
				this.extraSprites[1].renderPass = 1;
				
				this.targetX = -1;
				this.targetY = -1;
				this.myWeaponID = getMyRandomValue(4);
				
				// Subtype 1 uses the next frame to the right in the sheet and starts in state 1.
				if( this.subType == 1 ) {
					this.extraSprites[0].xOffset += this.extraSprites[0].w; 
					this.aiState = 1;
				}
			break;
			case m_LASER:
						
				// subType picks the wall to crawl along. A negative subType looks for an adjacent
				// solid tile: left gives 1, right gives 3, below gives 0, above gives 2. If none
				// is found, myDirection keeps its earlier value.
				this.startX = x >> 4;
				this.startY = y >> 4;
				if (this.subType < 0) {
					if (World.isSolid(this.startX-1, this.startY, true)) {
						this.myDirection = 1;
					} else if (World.isSolid(this.startX+1, this.startY, true)) {
						this.myDirection = 3;
					} else if (World.isSolid(this.startX, this.startY+1, true)) {
						this.myDirection = 0;
					} else if (World.isSolid(this.startX, this.startY-1, true)) {
						this.myDirection = 2;
					}
				} else {
					this.myDirection = this.subType;
				}
				switch (this.myDirection) {
					case 1:
						this.ySpeed = -8;
						this.targetX = x >> 4;
						this.startY = y >> 4;
						this.targetY = this.startY;
						// This scans along the wall for the span the crawler may travel. Movement
						// goes through cells that are open but have solid wall beside them,
						// clamped to rows 0..132 or columns 0..196.
						while (this.startY > 0 && !World.isSolid(this.targetX, this.startY-1, true) && World.isSolid(this.targetX-1, this.startY-1, true)) {
							this.startY--;
						}
						while (this.targetY < 132 && !World.isSolid(this.targetX, this.targetY+1, true) && World.isSolid(this.targetX-1, this.targetY+1, true)) {
							this.targetY++;
						}
					break;
					case 3:
						x += 16 - this.w;
						this.ySpeed = 8;
						this.flipX = true;
						this.targetX = x >> 4;
						this.startY = y >> 4;
						this.targetY = this.startY;
						while (this.startY > 0 && !World.isSolid(this.targetX, this.startY-1, true) && World.isSolid(this.targetX+1, this.startY-1, true)) {
							this.startY--;
						}
						while (this.targetY < 132 && !World.isSolid(this.targetX, this.targetY+1, true) && World.isSolid(this.targetX+1, this.targetY+1, true)) {
							this.targetY++;
						}
					break;


					case 2:
						this.xSpeed = 8;
						this.xOffset = 11;
						this.yOffset = 418;
						this.w = 13;
						this.h = 9;
						this.targetY = y >> 4;
						this.startX = x >> 4;
						this.targetX = this.startX;
						while (this.startX > 0 && !World.isSolid(this.startX-1, this.targetY, true) && World.isSolid(this.startX-1, this.targetY-1, true)) {
							this.startX--;
						}
						while (this.targetX < 196 && !World.isSolid(this.targetX+1, this.targetY, true) && World.isSolid(this.targetX+1, this.targetY-1, true)) {
							this.targetX++;
						}
					break;

					case 0:
						this.xSpeed = -8;
						this.xOffset = 24;
						this.yOffset = 418;
						this.w = 13;
						this.h = 9;
						this.targetY = y >> 4;
						this.startX = x >> 4;
						this.targetX = this.startX;
						while (this.startX > 0 && !World.isSolid(this.startX-1, this.targetY, true) && World.isSolid(this.startX-1, this.targetY+1, true)) {
							this.startX--;
						}
						while (this.targetX < 196 && !World.isSolid(this.targetX+1, this.targetY, true) && World.isSolid(this.targetX+1, this.targetY+1, true)) {
							this.targetX++;
						}
						y += 16 - this.h;
					break;
				}
				// The travel limits were found in tiles and are turned into pixels here. For
				// example, a targetY of 10 becomes 160.
				this.targetX = this.targetX << 4;
				this.targetY = this.targetY << 4;
				this.startX = this.startX << 4;
				this.startY = this.startY << 4;
				this.dangerLevel = 2;
			break;
			case m_HACKCOMPUTER:
				y -= (this.h-12);
				this.myWeaponID = getMyRandomValue(4);
			break;
			case m_HOSTAGE:
				y -= 8;	
			break;
			case m_SANDWORM:
				this.dangerLevel = 5;
				// 2112 is row 132 times 16, the bottom row limit used by the scans in this file.
				y = 2112;
				this.targetY = y;
				this.aiState = 0;
				this.aiCountdown = 16;
				
				this.extraSprites = new Sprite[8];
				
				for (i = 0; i < this.extraSprites.length; i++) {
					this.extraSprites[i] = new Sprite();
					this.extraSprites[i].clone( this );
					this.extraSprites[i].xOffset = this.xOffset+this.w;
					this.extraSprites[i].yOffset = this.yOffset;
					this.extraSprites[i].w = 78;
					this.extraSprites[i].h = 32;
				}
				
				// The 256-entry position history starts filled with the spawn point, so trailing
				// segments begin stacked on the head until real movement is recorded.
				this.delayArrayX = new int[256];
				this.delayArrayY = new int[256];
				this.delayArrayRotate = new int[256];
				for (i = 0; i < this.delayArrayX.length; i++ ) {
					this.delayArrayX[i] = x;
					this.delayArrayY[i] = y;
					this.delayArrayRotate[i] = 0;
				}
			break;
			case m_INVISIBLESPEECHBEACON:
				this.visible = false;
				this.aiState = 0;
				this.aiCountdown = 256;
				this.fireDelay = 1;
			break;
			case m_DAWG:
				// Worlds 5 and 6 use another sprite row and double the energy, for example 10 to
				// 20.
				if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
					this.yOffset = 459;
					this.energy = this.energy << 1;
				}
				this.extraSprites = new Sprite[5];
				this.animationFrames = new int[][] {
					{
						3, 16, 1, 0, 1, 2
					},
					{
						4, 6, 1, 4, 5, 6, 7
					},
					{
						1, 16, 3, 5
					},
					{
						0, 8, 3, 7
					},
					{
						1, 16, 3, 3
					},
				};
				this.setAnimation(0);
				this.canChaseJump = true;
				this.aiState = 0;
				this.aiCountdown = 32+getMyRandomValue(32);
				this.startX = x;
			break;
			case m_GASSOUTLET:
				this.aiCountdown = 64;
				this.aiState = 0;
			break;
			case m_GASS:
				this.startX = x;
				this.startY = y;
				this.targetY = y >> 4;
				this.targetX = x >> 4;
				// The entity drops to the tile above the first solid tile below the spawn.
				while (!World.isSolid(this.targetX, this.targetY, true)) {
					this.targetY++;
				}
				this.targetY--;
				y = this.targetY << 4;
				
				this.aiCountdown = getMyRandomValue(128);
				this.aiState = 4;
			break;
			case m_CRANEDRUMS:
				this.dangerLevel = 0;
				this.targetX = x >> 4;
				this.targetY = y >> 4;
				// This takes targetY down to row 132, so h is measured from that row. The height
				// gets 46 px added, and 120 px more (with y raised by 120) when it comes out under
				// 120.
				while (this.targetY < 132) {
					this.targetY++;
				}
				this.h = (this.targetY << 4)-y+46;
				if (this.h < 120) {
					 y -= 120;
					 this.h += 120;
				}
				

				this.targetX = 0;
				// This counts the 37 px extension pieces needed below the 144 px body. For
				// example, h = 300 gives (156 / 37) + 1 = 5 pieces. targetX is only a counter here
				// and is reset to 0 further down.
				if (this.h > 144) {
					this.targetX = (((this.h-144) / 37)+1);
				}
				y += 60;
				this.h = properties[myType][propH];
				
				
				// Index layout: 0 to 3 are 13 px links stacked upward from y-7, 4 is the 48 by 144
				// body, and 5 onward are the extensions. Index 0 is reshaped afterwards as the top
				// cap.
				this.extraSprites = new Sprite[this.targetX+5];
				this.startY = y - 7;
				
				for (i = 0; i < 4; i++) {
					this.extraSprites[i] = new Sprite();
					this.extraSprites[i].clone( this );
					this.extraSprites[i].x = x+(this.w>>1)-3;
					this.extraSprites[i].y = this.startY;
					this.extraSprites[i].xOffset = 437;
					this.extraSprites[i].yOffset = 191;
					this.extraSprites[i].w = 6;
					this.extraSprites[i].h = 13;
					this.startY -= 13;
				}
				
				
				this.extraSprites[4] = new Sprite();
				this.extraSprites[4].clone( this );
				this.extraSprites[4].xOffset = 448;
				this.extraSprites[4].yOffset = 240;
				this.extraSprites[4].w = 48;
				this.extraSprites[4].h = 144;
				this.extraSprites[4].x = x-6;
				this.extraSprites[4].y = y-70;
				this.extraSprites[4].renderPass = 4;
				this.extraSprites[4].pivotY = this.h;
				this.extraSprites[4].pivotX = this.w>>1;
				if (this.targetX > 0) {
					this.startY = this.extraSprites[4].y + this.extraSprites[4].h;
					for (i = 5; i < this.targetX+5; i++) {
						this.extraSprites[i] = new Sprite();
						this.extraSprites[i].clone( this );
						this.extraSprites[i].x = this.extraSprites[4].x;
						this.extraSprites[i].y = this.startY;
						this.extraSprites[i].xOffset = 448;
						this.extraSprites[i].yOffset = 347;
						this.extraSprites[i].w = 48;
						this.extraSprites[i].h = 37;
						this.extraSprites[i].renderPass = 4;	
						this.startY += 37;
					}
				}
				this.extraSprites[0].xOffset = 433;
				this.extraSprites[0].yOffset = 174;
				this.extraSprites[0].w = 14;
				this.extraSprites[0].h = 16;
				// shift center to x
				this.extraSprites[0].x = x + (this.w>>1)-7;
				
				this.targetX = 0;
				this.pivotX = this.w>>1;
				
			break;
			case m_LANDMINE:
				y +=2;
				this.floatY = y << 4;
				this.aiState = 0;
			break;
			case m_TANKSUIT:
				this.dangerLevel = 4;
				// A negative subtype defaults to soldier type 11.
				if (this.subType < 0) this.subType = 11;
				this.animationFrames = new int[][] {
					{
						1, 16, 1, 0
					},
					{
						5, 6, 1, 0, 1, 2, 3, 4
					},
					{
						1, 16, 3, 5
					},
					{
						0, 8, 3, 3
					},
					{
						1, 16, 3, 0
					},
				};
				this.setAnimation(0);
			
				this.extraSprites = new Sprite[5];
	
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][propHead]);
	
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 108;
				this.extraSprites[1].yOffset = 1;
				this.extraSprites[1].w = 12;
				this.extraSprites[1].h = 7;
				
				if (this.subType == 3) {
					this.extraSprites[4] = new Sprite();
					this.extraSprites[4].xOffset = 39;
					this.extraSprites[4].yOffset = 265;
					this.extraSprites[4].w = 9;
					this.extraSprites[4].h = 11;
					this.extraSprites[4].renderPass = 1;
				}
				
				this.hasShieldCount = 0;
				this.alertCount = 0;
				this.myWeaponID = 8;
				this.prepWeaponSprite(this.extraSprites[1]);
				this.energy = this.energy + soldierSettings[this.subType][propEnergyAdd];
				
				this.startX = x;
				
				
				this.visible = false;
				this.EyeBlinkCountdown = 0;
					

			break;
			case m_DROPPIPE:
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
				this.extraSprites[0].x = x-2;
				this.extraSprites[0].y = y-3;
				this.extraSprites[0].renderPass = 7;
				this.aiState = 1;
			break;
			case m_FLOATPLATFORM:
				this.myDirection = this.subType;
				this.startY = y >> 4;
				this.startX = x >> 4;
				
				switch (this.myDirection) {
					case 0:
						this.ySpeedAdd = -16;
						this.targetY = y >> 4;
						// Each scan is limited to 4 tiles in either direction, and also stops at a
						// solid tile or the level edge.
						for (i = 0; i < 4 && !World.isSolid(this.startX, this.startY, true) && this.startY > 0; i++) {
							this.startY--;
						}
						for (i = 0; i < 4 && !World.isSolid(this.startX, this.targetY, true) && this.targetY < 132; i++) {
							this.targetY++;
						}
					break;
					case 1:
						this.xSpeedAdd = 16;
						this.targetX = x >> 4;
						for (i = 0; i < 4 && !World.isSolid(this.startX, this.startY, true) && this.startX > 0; i++) {
							this.startX--;
						}
						for (i = 0; i < 4 && !World.isSolid(this.targetX, this.startY, true) && this.targetX < 196; i++) {
							this.targetX++;
						}
					break;
				}
				
				this.xSpeed = this.xSpeedAdd;
				this.ySpeed = this.ySpeedAdd;

				// -1 marks both player offsets as not yet recorded.
				this.playerOffsetX = -1;
				this.playerX2 = -1;
				
			break;

			case m_DROPPLATFORM:
				this.aiState = 1;
				this.startY = y;
				this.startX = x;
				this.spriteSet = 1;
				
				// Only subtype 1 continues past here, getting its own graphics, render pass and
				// random energy.
				if (this.subType != 1) break;
				
				this.xOffset = 43;
				this.yOffset = 139;
				this.aiState = 4;
				this.renderPass = 1;
				this.energy = 6+getMyRandomValue(16);
				this.spriteSet = 0;
			break;
			case m_TURRET:
				this.dangerLevel = 3;
				this.startX = x >> 4;
				// This is the tile row of the vertical centre, since + binds before >>.
				this.startY = y + (this.h >> 1) >> 4;
				
				// needs open space above and solid floor below
				int canStay = 1;
				for (i = this.startX-2; i < this.startX+2; i++) {
					for (n = this.startY-2; n < this.startY; n++) {
						if (World.isSolid(i, n, true)) {
							canStay = 0;
						}	
					}
					
					if (!World.isSolid(i, this.startY+1, true) || !World.isSolid(i+1, this.startY+1, true) || !World.isSolid(i-1, this.startY+1, true)) {
						canStay = 0;
					}
				}
				
				
				if (canStay == 0) {
					this.died = true;
					return;
				}
				
				if (this.subType < 0) {
					this.subType = getRandomSoldierType(this);
				}
				
				this.extraSprites = new Sprite[2];
	
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][propHead]);
				this.extraSprites[0].renderPass = 6;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 287;
				this.extraSprites[1].yOffset = 217;
				this.extraSprites[1].w = 6;
				this.extraSprites[1].h =7;
				this.extraSprites[1].spriteSet = this.spriteSet;
				this.extraSprites[1].deleted = false;
				this.extraSprites[1].renderPass = 6;
				
				
				this.myWeaponID = 0;
				
				this.myDirection = 1;
				this.targetX = x;
				// Activation is delayed by soldierSettings column 7 plus 16 frames.
				this.activatedDelay = soldierSettings[this.subType][propEnergyAdd];
				this.activatedDelay += 16;
				
				
				
			break;
			
			case m_LASER_CANON:
				this.dangerLevel = 1;
				// specialBox is static, so the type 29 spawned most recently defines the box for
				// all of them.
				specialBox = new Rect();
				specialBox.set(x, y, x+w, y+h);
				this.myDirection = this.subType;
				switch (this.myDirection) {
					case 0:
						this.yOffset = 217;
						this.ySpeed = -16;
						this.xSpeed = 0;
						// The tile coordinate modulo 3 staggers neighbouring emitters. A remainder
						// of 2 starts in state 1 for 128 ticks, 1 starts in state 0 for 128, and 0
						// starts in state 1 for 64.
						this.aiCountdown = (x >> 4)%3;
						this.startY = y >> 4;
						this.targetY = this.startY;
						
						// This scans upward until the first solid tile. That tile becomes the box
						// top, and targetY becomes the beam length in pixels. For example, with
						// startY = 10 and the solid at row 6, the top is 96 and the length is 64.
						while (!World.isSolid(x >> 4, this.targetY, true)) {
							this.targetY--;
						}
						specialBox.top = this.targetY << 4;
						this.targetY = (this.startY-this.targetY)<<4;
						specialBox.height = this.targetY;
						
						
					break;
					case 1:
						
						this.xOffset = 273;
						this.yOffset = 210;
						this.w = 6;
						this.h = 16;
						this.xSpeed = 16;
						this.ySpeed = 0;
						this.aiCountdown = (y >> 4)%3;
						this.startX = x >> 4;
						this.targetX = this.startX;
						
						while (!World.isSolid(this.targetX, y >> 4, true)) {
							this.targetX++;
						}
						this.targetX = (this.targetX-this.startX)<<4;
						specialBox.width = this.targetX;
						specialBox.right = specialBox.left+specialBox.width;
					break;

					case 2:
						
						this.ySpeed = 16;
						this.xSpeed = 0;
						this.aiCountdown = (x >> 4)%3;
						this.startY = y >> 4;
						this.targetY = this.startY;
						
						while (!World.isSolid(x >> 4, this.targetY, true)) {
							this.targetY++;
						}
						this.targetY = (this.targetY-this.startY)<<4;
						specialBox.height = this.targetY;
						specialBox.bottom = specialBox.top+specialBox.height;

					break;

					case 3:
						
						this.xOffset = 273;
						this.yOffset = 210;
						this.w = 6;
						this.h = 16;
						this.flipX = true;
						this.xSpeed = -16;
						this.ySpeed = 0;
						this.aiCountdown = (y >> 4)%3;
						this.startX = x >> 4;
						this.targetX = this.startX;
						
						while (!World.isSolid(this.targetX, y >> 4, true)) {
							this.targetX--;
						}
						specialBox.left = this.targetX << 4;
						this.targetX = (this.startX-this.targetX)<<4;
						specialBox.width = this.targetX;

					break;
				}
					
				this.aiState = 0;
				if (this.aiCountdown == 2) {
					this.aiState = 1;
					this.aiCountdown = 128;
				} else if (this.aiCountdown == 1) {
					this.aiState = 0;
					this.aiCountdown = 128;
				} else if (this.aiCountdown == 0) {
					this.aiState = 1;
					this.aiCountdown = 64;
				}
			break;			
			
			case m_VENT:
				this.aiState = 0;
				this.aiState = 2;
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = null;
				this.targetX = this.xOffset;
				
				this.subType =  Globals.getRandomPickupType( false, false, this, -1);

			break;			
			case m_MIMICMINI:
				this.subType = getMyRandomValue(3);
				this.xOffset += (this.subType*this.w);
				
				this.extraSprites = new Sprite[2];
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 264;
				this.extraSprites[1].yOffset = 65;
				this.extraSprites[1].w = 8;
				this.extraSprites[1].h = 5;
				
				this.extraSprites[1].renderPass = 6;
				this.extraSprites[1].x = x + 1;
				this.extraSprites[1].y = y + 4;
				
				this.aiCountdown = 24+getMyRandomValue(24);

				this.fireDelay = 0;
				this.setupShine();
				
			break;
			case m_BACKLIGHT:
				if (this.subType == 2) {
					this.aiState = 2; // stay
				} else if (World.isSolid(x >> 4, (y >> 4) - 1, true) && getMyRandomValue(100) > 50 || this.subType == 1) {
					this.aiState = 0; // hang
					this.rotate = 90;
					this.xOffset += this.w;
				} else {
					this.aiState = 1; // stand
				}
				this.hasShieldCount = 0;
				if (getMyRandomValue(100)>94 && this.subType != 2) {
					this.hasShieldCount = 1; // shield
				}

			break;
			case m_AVATAR:
				if (this.subType < 0) {
					this.subType = getMyRandomValue(Globals.avatarHeadsIndices.length);
				}
				this.animationFrames = new int[][] {
					{
						3, 16, 1, 0, 5, 4
					},
					{
						4, 6, 1, 1, 2, 3, 0
					},
					{
						1, 16, 3, 1
					},
					{
						0, 8, 3, 3
					},
				};
				this.setAnimation(0);
				
				
				this.extraSprites = new Sprite[4];
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], Globals.avatarHeadsIndices[this.subType]);
				// parentUID keeps the head index. subType is used to pick the weapon just below
				// and is reset to 0 only after that, so the order matters.
				this.parentUID = Globals.avatarHeadsIndices[this.subType];
				this.baseYOffset = 288 + (Globals.bodyType[Globals.avatarHeadsIndices[this.subType]]*h);
				this.yOffset = this.baseYOffset;

				this.myWeaponID = -1;
				switch (this.subType) {
					case 7:
						this.myWeaponID = 15;
					break;
					case 8:
						this.myWeaponID = 16;
					break;
					case 9:
						this.myWeaponID = 18;
					break;
				}
				// The weapon sprite exists only for subtypes 7, 8 and 9. Otherwise extraSprites[1]
				// stays null.
				if (this.myWeaponID > 0) {
					this.extraSprites[1] = new Sprite();
					this.extraSprites[1].xOffset = 108;
					this.extraSprites[1].yOffset = 1;
					this.extraSprites[1].w = 12;
					this.extraSprites[1].h = 7;
					this.extraSprites[1].renderPass = this.renderPass;
					this.prepWeaponSprite(this.extraSprites[1]);
				}
				this.subType = 0;
				
				this.startX = x;
				
				
				this.visible = false;
				this.EyeBlinkCountdown = 0;
			break;
			case m_WALLMOUNTSHOOTER:
				this.dangerLevel = 1;
				this.startX = x >> 4;
				this.startY = y >> 4;
				// The laser claims the solid tile beside it by writing tile 3 there. It shifts 5
				// px toward that wall and faces away from it. With no solid on either side it is
				// removed.
				if (World.isSolidTile(this.startX-1, this.startY, false)) {
					World.put(this.startX-1, this.startY, 3);
					this.myDirection = 1;
					x -= 5;
				} else if (World.isSolidTile(this.startX+1, this.startY, false)) {
					World.put(this.startX+1, this.startY, 3);
					this.myDirection = 3;
					this.flipX = true;
					x += 5;
				} else {
					Globals.debug( "WallmountedLaser: couldn't attach to a solid." );
					this.died = true;
				}
				this.myWeaponID = 1;
			break;
			case m_BOUNCEBALL:
				this.dangerLevel = 3;
				this.targetY = y+this.h >> 4;
				this.startY = y >> 4;
				this.startX = x >> 4;
				// This finds the open vertical shaft three tiles wide around the spawn, bounded by
				// rows 0 and 132. Shafts shorter than 3 tiles remove the entity.
				while (!World.isSolidTile(this.startX-1, this.startY, false) && !World.isSolidTile(this.startX, this.startY, false) && !World.isSolidTile(this.startX+1, this.startY, false) && this.startY > 0) {
					this.startY--;
				}
				while (!World.isSolidTile(this.startX-1, this.targetY, false) && !World.isSolidTile(this.startX, this.targetY, false) && !World.isSolidTile(this.startX+1, this.targetY, false) && this.targetY < 132) {
					this.targetY++;
				}
				if (this.targetY-this.startY < 3) {
					this.died = true;
				}
				if (this.subType == 1) {
					// When thrown from an owner facing direction 3, the entity flies right;
					// otherwise it flies left.
					if (myOwnerEntity != null && myOwnerEntity.myDirection == 3) {
						this.xSpeed = 16;
					} else {
						this.xSpeed = -16;
					}
					this.ySpeed = -32;
					this.aiState = 2;
				}
				
			break;
			case m_SPIDERBOT:
				this.dangerLevel = 3;
				if (getMyRandomValue(100)>50) {
					this.myDirection = 1;
					this.flipX = false;
				} else {
					this.myDirection = 3;
					this.flipX = true;
				}
				this.fireDelay = getMyRandomValue(3)+1;
				this.aiCountdown = 2;
				this.placeOnFloor();
			break;
			case m_CONSOLE:
				this.y -= this.h;
				this.floatY = this.y << 4;
				this.aiState = 0;
			break;
			case m_VERTICALDOOR:
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
				this.targetX = x+8 >> 4;
				this.startY = y >> 4;
				this.targetY = this.startY+1;
				while (!World.isSolid(this.targetX, this.targetY, true)) {
					this.targetY++;
				}
				this.aiState = 0;
			break;
			case m_PICKUPSHOP:
				if (this.subType <= 0) {
					this.subType = Globals.getRandomPickupType(true, true, this, -1);
					// A negative pickup type means none was available, so the entity is removed
					// before any table lookup.
					if (this.subType < 0) {
						this.died = true;
						return;
					}
				}
				// Subtypes of 500 or more encode a weapon as its index plus 500, so 503 reads
				// weapons[3]. Lower values index the pickups table.
				if (this.subType >= 500) {
					// display weapon
					this.xOffset = Globals.weapons[this.subType-500][5];
					this.yOffset = Globals.weapons[this.subType-500][6];
					this.w = Globals.weapons[this.subType-500][7];
					this.h = Globals.weapons[this.subType-500][8];
					
					this.aiCountdown = Globals.weapons[this.subType-500][16];
				} else {
					this.xOffset = Globals.pickups[this.subType][0];
					this.yOffset = Globals.pickups[this.subType][1];
					this.w = Globals.pickups[this.subType][2];
					this.h = Globals.pickups[this.subType][3];
					
					this.aiCountdown = Globals.pickups[this.subType][5];
				}
				
				this.ySpeed = -16;
				this.ySpeedAdd = -16;
				
				this.y = this.y-this.h;
				this.setupShine();
				
			break;
			case m_THECHOPPER:
				this.ySpeed = 24;
				this.aiCountdown = 24;
				if (this.subType == 10) {
					this.aiState = 5;
					this.extraSprites = new Sprite[5];
	
					this.extraSprites[0] = new Sprite();
					this.setHead(this.extraSprites[0], 10);
	
					for (i = 1; i < this.extraSprites.length; i++) {
						this.extraSprites[i] = new Sprite();
						this.extraSprites[i].xOffset = 714;
						this.extraSprites[i].yOffset = 153;
						this.extraSprites[i].w = 4;
						this.extraSprites[i].h = 32;
					}
				}
				if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
					this.xOffset = 534;
					this.yOffset = 393;
					Audio.playSoundPitched( Audio.FX_SPACESHIPHOOVER );
				}
			break;
			case m_RANDOMSTUFF:
				// -999 and other negative subtypes ask for a random pick with different flags. A
				// negative result means there is nothing to place, and the entity is removed.
				if (this.subType == -999) {
					this.subType = getRandomSceneryStuff(true, true);
				} else if (this.subType < 0) {
					this.subType = getRandomSceneryStuff(false, false);
				}
				
				if (this.subType < 0) {
					this.died = true;
					return;
				}
				
				this.xOffset = randomScenery[subType][0];
				this.yOffset = randomScenery[subType][1];
				
				this.w = randomScenery[subType][2];
				this.h = randomScenery[subType][3];

				// Shifting up by 4 and back down is the same as adding one. For example, y = 100
				// becomes 1616 and then 101. Subtracting h then rests the bottom edge there.
				y = (y << 4)+16;
				y = y >> 4;
				
				y -= this.h;
				
				this.activatedDelay = randomScenery[subType][propRandomSceneryHideable];

				switch( this.subType ) {
					case  0:
					case  1:
					case  2:
						if (getMyRandomValue(100) > 70) {
							this.rotate = 90;
						} else if (getMyRandomValue(100) > 70) {
							this.rotate = 270;
						}
					break;
					case 15:
						this.yOffset += (getMyRandomValue(3)*this.h);
					break;
					
					case 28:
						this.activatedDelay = 0;
					break;
					case 35:
						if (!World.isClearOfSolids( x >> 4, y >> 4, this.w >> 4, this.h >> 4)) {
							this.died = true;
							return;
						}
					break;
					case 24:
						this.fireDelay = 8;
					break;
					case 25:
						this.targetY = y >> 4;
						while ( !World.isSolidTile(x >> 4, this.targetY, true) ) {
							this.targetY--;
						}
						// This stacks one 16 px piece per row, from the first solid tile found
						// above down to the spawn. Each piece is offset a further 16 px upward.
						this.extraSprites = new Sprite[this.targetY+1];
						for (i = 0; i < this.extraSprites.length; i++) {
							this.extraSprites[i] = new Sprite();
							this.extraSprites[i].clone( this );
							this.extraSprites[i].h = 16;
							this.extraSprites[i].y -= 16*i;
						}
					break;
				}

				// Column 9 both sets activatedDelay and asks for an empty spot. Column 8 allows a
				// random flip, column 5 marks the object as effectively indestructible with 999
				// energy, and column 6 asks for floor checks in preLevelPass.
				if (randomScenery[subType][propRandomSceneryHideable] == 1) {
					if (!MonsterEntityList.isSpotEmpty(x, y, w, h, this.getUID())) {
						this.died = true;
						return;
					}
				}
				if (getMyRandomValue(100) < 50) {
					if (randomScenery[subType][propRandomSceneryCanflip] == 1) {
						this.flipX = true;
					}
				}
				
				// For example, h = 20 gives 1 + random + 4.
				this.energy = 1+getMyRandomValue(2)+(h%8);
				if (randomScenery[subType][propRandomSceneryIndestructable] == 1) {
					this.energy = 999;
				}
			
			break;
			
			case m_SPIKES:
				this.aiCountdown = 16+(getMyRandomValue(4)*16);
				if (getMyRandomValue(100) < 50) {
					this.flipX = true;
				}
			break;
			
			case m_VENDINGMACHINE:
				y += 2;
				this.fireDelay = (100)+(getMyRandomValue(3)+1)*5;
			break;
			case m_PICKUPGUN:
				if (this.subType < 0) {
					this.subType = Globals.getRandomWeaponType(p.weaponSlots[1], this);
				}
				// Weapon subtypes of 19 or more fall back to weapon 2. An energy of -1 is used
				// here for the pickup.
				if (this.subType >= 19) {
					this.subType = 2;
				}
				this.w = Globals.weapons[this.subType][7];
				this.h = Globals.weapons[this.subType][8];
				this.xOffset = Globals.weapons[this.subType][5];
				this.yOffset = Globals.weapons[this.subType][6];
				
				this.ySpeed = -16;
				this.ySpeedAdd = -16;
				this.energy = -1;
				
				this.extraSprites = new Sprite[2];
				this.setupShine();
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].clone(this.extraSprites[0]);
				this.extraSprites[1].alpha = 255;
				this.extraSprites[1].renderPass = 1;
			break;
			case m_PICKUP:
				if (this.subType <= 0) {
					this.subType = Globals.getRandomPickupType(true, false, this, -1);
				}
				// Subtypes above 44 remove the entity.
				if (this.subType > 44) {
					this.died = true;
					return;
				}
				
				if (this.subType >= 500) {
					// display weapon
					this.xOffset = Globals.weapons[this.subType][5];
					this.yOffset = Globals.weapons[this.subType][6];
					this.w = Globals.weapons[this.subType][7];
					this.h = Globals.weapons[this.subType][8];
				} else {
					this.xOffset = Globals.pickups[this.subType][0];
					this.yOffset = Globals.pickups[this.subType][1];
					this.w = Globals.pickups[this.subType][2];
					this.h = Globals.pickups[this.subType][3];
				}
				
				this.ySpeed = -16;
				this.ySpeedAdd = -16;
				this.ySpeedAdd += (Globals.pickups[this.subType][11]*-2);
				
				this.setupShine();

			break;
			case m_TINYLOOTCRATE:
				this.subType = getMyRandomValue(3); 
				this.xOffset += (this.subType*this.w);
				this.setupShine();
			break;
			case m_LOOTCRATE:
				if (this.subType < 0) {
					this.subType = getMyRandomValue(1); 
				}
				this.xOffset += (this.subType*this.w);
				this.setupShine();
			break;
			case m_TINYCOIN:
				this.activated = false;
				
				this.xOffset += (getMyRandomValue(3)*this.w);
				// Spread is in eighths of the speed unit. For example, a roll of 6 gives xSpeed
				// 16, and a roll of 3 gives ySpeed -40 with ySpeedAdd -20.
				this.xSpeed = (getMyRandomValue(8)-4) << 3;
				this.ySpeed = -((getMyRandomValue(6)+2))<<3;
				this.ySpeedAdd = this.ySpeed>>1;
				this.aiCountdown = 64;
				this.setupShine();
			break;
			case m_CHOPPER:
				this.dangerLevel = 1;
				this.targetX = x >> 4;
				this.visible = false;
				if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
					this.xOffset = 534;
					this.yOffset = 425;
				}

			break;
			case m_GENERATOR_SMOKE:
				this.visible = false;
				this.aiCountdown = this.subType;
			break;
			case m_SOLDIER:
				this.dangerLevel = 2;
			
				this.aiTakedownCounter = 0;
				if (this.subType < 0) {
					this.subType = getRandomSoldierType(this);
				}

				if (getMyRandomValue(100) > 50) {
					this.myDirection = 3;
					this.flipX = true;
				}

				this.animationFrames = new int[][] {
					{
						3, 16, 1, 0, 5, 4,
					},
					{
						4, 6, 1, 1, 2, 3, 0
					},
					{
						1, 16, 3, 1
					},
					{
						0, 8, 3, 3
					},
					{
						1, 16, 3, 0
					},
				};
				this.setAnimation(0);

				this.extraSprites = new Sprite[7];
	
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][propHead]);
				this.extraSprites[0].renderPass = this.renderPass;
				
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 108;
				this.extraSprites[1].yOffset = 1;
				this.extraSprites[1].w = 12;
				this.extraSprites[1].h = 7;
				this.extraSprites[1].renderPass = this.renderPass;
				
				
				this.extraSprites[2] = new Sprite();
				this.extraSprites[2].xOffset = 37;
				this.extraSprites[2].yOffset = 85;
				this.extraSprites[2].w = 37;
				this.extraSprites[2].h = 33;
				this.extraSprites[2].renderPass = this.renderPass;
				
				// The body row is chosen by the head's body type. Rows are h pixels apart,
				// starting at 288.
				this.baseYOffset = 288 + (Globals.bodyType[soldierSettings[this.subType][propHead]]*h);
				this.yOffset = this.baseYOffset;
				
				
				
				if (this.subType == 3) {
					this.extraSprites[4] = new Sprite();
					this.extraSprites[4].xOffset = 39;
					this.extraSprites[4].yOffset = 265;
					this.extraSprites[4].w = 9;
					this.extraSprites[4].h = 11;
					this.extraSprites[4].renderPass = 1;
					this.extraSprites[4].renderPass = this.renderPass;
				} else if (this.subType == 7) {
					this.extraSprites[4] = new Sprite();
					this.extraSprites[4].xOffset = 48;
					this.extraSprites[4].yOffset = 378;
					this.extraSprites[4].w = 9;
					this.extraSprites[4].h = 11;
					this.extraSprites[4].renderPass = 1;
					this.extraSprites[4].renderPass = this.renderPass;
				}
				this.hasShieldCount = 0;
				this.alertCount = 0;
				this.myWeaponID = soldierSettings[this.subType][propWeapon];
				// The weapon-6 soldier keeps its weapon only where the six columns around its feet
				// hold at most 3 solid tiles and the world has feature 1. Otherwise weapon 0 is
				// used.
				if (this.myWeaponID == 6 && this.subType != 10) {
					// count the solid tiles around the feet
					this.targetY = y+ 16 >> 4;
					i = (x >> 4)-3;
					n = 0;
					while (i < (x >> 4)+3) {
						if (World.isSolid(i, this.targetY, true)) {
							n++;
						}
						i++;
					}
					if (n > 3 || !World.WorldHasFeature(1)) {
						this.myWeaponID = 0;
					}
				}
				
				
				
				
				this.prepWeaponSprite(this.extraSprites[1]);
				
				
				
				// A head graphic at xOffset 108 marks a shielded soldier. It gets 8 shield hits
				// and draws pickup 1 as the shield sprite.
				if (this.extraSprites[0].xOffset == 108) {
					this.hasShieldCount = 8;
					this.extraSprites[3] = new Sprite();
					this.extraSprites[3].xOffset = Globals.pickups[1][0];
					this.extraSprites[3].yOffset = Globals.pickups[1][1];
					this.extraSprites[3].w = Globals.pickups[1][2];
					this.extraSprites[3].h = Globals.pickups[1][3];
				}
				// Soldiers start with half the configured fire delay. For example, 40 becomes 20.
				this.fireDelay = soldierSettings[this.subType][propShootDelay] >> 1;
				this.energy = this.energy + soldierSettings[this.subType][propEnergyAdd];
				if (soldierSettings[this.subType][propSoldierCanChase] == 1) {
					this.canChaseJump = true;
				} else {
					this.canChaseJump = false;
				}
				this.aimOffset =  soldierSettings[this.subType][propShootaimOffset];
				this.startX = x;
				
				this.visible = false;
				this.EyeBlinkCountdown = 0;
				
				this.pivotX = this.w >> 1;
				this.pivotY = this.h >> 1;
				
				if (getMyRandomValue(100) > 80) {
					this.aiState = aiSmoking;
					this.aiCountdown = (getMyRandomValue(64)+14);
				}
				this.aiState = aiSmoking;
				this.aiCountdown = (getMyRandomValue(64)+14);

			break;
			case m_BARREL:
				this.dangerLevel = 1;
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
			break;
			case m_BIGLANTARN:
				this.dangerLevel = 1;
				y -= this.h;
				
				this.floatY = y << 4;
				this.placeOnFloor();
				
			break;
			
			case m_CRATE:
				this.dangerLevel = 1;
				switch (this.subType) {
					default:
						if (getMyRandomValue(100) > 80) {
							this.xOffset = 382;
							this.yOffset = 141;
						}
					break;
					case 3:
						this.xOffset = 128;
						this.yOffset = 384;
						this.energy = 999;
					break;
					case 2:
						this.w = 32;
						this.h = 32;
						this.xOffset = 320;
						this.yOffset = 96;
						this.energy = 999;
					break;
				
					case 1:
						this.xOffset = 304;
						this.yOffset = 96;
						
						this.energy = 999;
					break;
				}
				
				this.myWeaponID = -1;
				// myWeaponID holds what this object drops. It drops nothing while a popup is open,
				// and only rolls above 45 produce a drop. The variant with xOffset 382 drops a
				// weapon, encoded with the same +500 offset as pickups.
				if (!World.inPopup && getMyRandomValue(100) > 45) {
					if (this.xOffset == 382) {
						this.myWeaponID = Globals.getRandomWeaponType(-1, this) + 500;
					} else {
						this.myWeaponID = Globals.getRandomPickupType(false, false, this, -1);
					}
				}
				this.aiState = 0;
				this.fireDelay = 0;
			break;
			case m_FLAG:
				this.aiState = 0;
				if (getMyRandomValue(100)>50) {
					this.myWeaponID = 1;
				} else {
					this.myWeaponID = 0;
				}
			break;
			case m_DOOR:
				// Subtypes 2 to 5 use the sprite row 25 px lower. Only subtype 2 gets the extra
				// parts and 160 energy. Slots 3 and 6, and 7 and 8 for other subtypes, stay null.
				if (this.subType == 2 || this.subType == 3 || this.subType == 4 || this.subType == 5) {
					this.yOffset += 25;
				}
				this.extraSprites = new Sprite[9];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].x = x+1;
				this.extraSprites[0].y = y+1;
				this.extraSprites[0].xOffset = 85;
				this.extraSprites[0].yOffset = this.yOffset;
				this.extraSprites[0].w = 12;
				this.extraSprites[0].h = 23;
				this.extraSprites[0].renderPass = 1;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].x = x+13;
				this.extraSprites[1].y = y+1;
				this.extraSprites[1].xOffset = 97;
				this.extraSprites[1].yOffset = this.yOffset;
				this.extraSprites[1].w = 12;
				this.extraSprites[1].h = 23;
				this.extraSprites[1].renderPass = 1;
				
				
				this.extraSprites[2] = new Sprite();
				this.extraSprites[2].x = x-1;
				this.extraSprites[2].y = y-1;
				this.extraSprites[2].xOffset = 135;
				this.extraSprites[2].yOffset = this.yOffset-1;
				this.extraSprites[2].w = 27;
				this.extraSprites[2].h = 25;
				this.extraSprites[2].renderPass = 1;
				
				this.extraSprites[4] = new Sprite();
				this.extraSprites[4].x = x-6;
				this.extraSprites[4].y = y-9;
				this.extraSprites[4].xOffset = 0;
				this.extraSprites[4].yOffset = 265;
				this.extraSprites[4].w = 39;
				this.extraSprites[4].h = 33;
				this.extraSprites[4].renderPass = 1;

				this.extraSprites[5] = new Sprite();
				this.extraSprites[5].x = x+1;
				this.extraSprites[5].y = y+2;
				this.extraSprites[5].xOffset = 0;
				this.extraSprites[5].yOffset = 299;
				this.extraSprites[5].w = 25;
				this.extraSprites[5].h = 22;
				this.extraSprites[5].renderPass = 1;
			
				
				if (this.subType == 2) {
					this.extraSprites[7] = new Sprite();
					this.extraSprites[7].x = x+8;
					this.extraSprites[7].y = y-8;
					this.extraSprites[7].xOffset = 15;
					this.extraSprites[7].yOffset = 177;
					this.extraSprites[7].w = 5;
					this.extraSprites[7].h = 11;
					this.extraSprites[7].rotate = 90;
					this.extraSprites[7].renderPass = 1;
				
					this.extraSprites[8] = new Sprite();
					this.extraSprites[8].x = x-1;
					this.extraSprites[8].y = y+4;
					this.extraSprites[8].xOffset = 20;
					this.extraSprites[8].yOffset = 176;
					this.extraSprites[8].w = 7;
					this.extraSprites[8].h = 11;
					this.extraSprites[8].renderPass = 1;
					
					this.energy = 160;
				}

				this.fireDelay = 0;
				y++;
				this.aiState = 0;
			break;
		}
		// Position and energy are finalised only after the switch. Any per-type shift of x or y,
		// or change to energy or sprite offsets, must happen before this point to take effect. An
		// early return skips all of it. Fixed point uses 4 fractional bits, so x = 100 becomes
		// floatX = 1600.
		this.floatX = x << 4;
		this.floatY = y << 4;
		// This recomputes maxEnergy from the final energy, so per-type bonuses count toward the
		// cap. For example, the doubled energy in worlds 5 and 6 and the soldierSettings column 7
		// additions both end up in maxEnergy.
		this.maxEnergy = this.energy;
		// The base offsets are taken from the final xOffset and yOffset. This overrides any
		// baseYOffset a case set earlier, such as case 46, so the animation baseline always
		// matches the frame chosen last.
		this.baseXOffset = this.xOffset;
		this.baseYOffset = this.yOffset;
	}

	
	@Override
	public final void preLevelPass( PlayerEntity player, World world ) {
		
		// Types 36 and 23 are positioned against the floor or a wall on purpose and are not pushed
		// out of solids.
		if (this.myType != m_CRANEDRUMS && this.myType != m_WALLMOUNTSHOOTER) {
			this.unStuckMe();
		}
		switch( this.myType ) {
			case m_CAMERA:
				// The entity is removed when the player start lies less than 64 px below its y and
				// within 72 px of its x on either side.
				if (World.playerStartY < y+64 && World.playerStartY > y && World.playerStartX > x-72 && World.playerStartX < x+72) {
					this.died = true;
				}
			break;
			
			case m_GASS:
				// The entity is removed if anything else overlaps it, including a 4 px margin on
				// every side.
				if (!MonsterEntityList.isSpotEmpty( x-4, y-4, w+8, h+8, this.getUID()) ) {
					this.died = true;
				}
			break;
				

				case m_CRANEDRUMS:
					// Mission membership is decided here because missions are checked once the
					// level is built.
					if (World.hasActiveMission(14, -1)) {
						this.partOfMission = true;
					}
					
				break;
				case m_CRATE:
				case m_CONSOLE:
				case m_AVATAR:
				case m_HACKCOMPUTER:
				case m_ROCKET:
					this.placeOnFloor();
					
					if (this.myType == m_AVATAR) {
						if (this.subType == 14) {
							if ( World.hasActiveMission(11, -1) ) {
								this.partOfMission = true;
							}
						}
					} else if (this.myType == m_ROCKET) {
						if ( World.hasActiveMission(5, -1) ) {
							this.partOfMission = true;
						}
					} else if (this.myType == m_HACKCOMPUTER) {
						if (World.hasActiveMission(6, -1) ) {
							
							this.partOfMission = true;
						}
					}
				break;
				case m_RANDOMSTUFF:
					if (this.subType >= 0) {
						if (randomScenery[subType][propRandomSceneryOnFloor] == 1) {
							placeOnFloor();
							// Both bottom corners must rest on solid tiles. The row checked is the
							// one below y+h-2. For example, y+h = 100 checks row 7.
							if (!World.isSolid(x >> 4, (y+h-2 >> 4)+1, true) || !World.isSolid((x+w) >> 4, (y+h-2 >> 4)+1, true)) {
								this.died = true;
								return;
							} else { 
								if (this.subType == 38) {
									if (World.hasActiveMission(17, -1) ) {
										this.partOfMission = true;
									}
								}
							}
						}
					}
				break;
				
		}
		
	}

	/**
	 * Runs one frame. The order is: vent filter, shared update, off-screen culling, per-type
	 * behaviour, and last the hit-flash countdown. A type that returns early skips that last step.
	 */
	@Override
	public final void update(PlayerEntity Player, World World) {
		// entities only update when they are on the same side of the vents as the world
		if ((World.inVents && !isInVent) || (!World.inVents && isInVent)) {
			// An entity on the other side of the vents is treated as off-screen and does nothing
			// this frame, not even the shared update.
			onScreen = false;
			return;
		}
		super.update(Player, World);
		if (!onScreen) {
			// Read as propDeleteOffScreen == 1 OR (outdoors AND y >= 2112 AND type not 31 or 41),
			// because && binds tighter than ||. 2112 is tile row 132 (132 * 16). Types 31 and 41 are
			// exempt because their own states carry them down to that depth and back. Type 31's fall,
			// for one, ends at tile row 132.
			if (properties[myType][propDeleteOffScreen] == 1 || !World.inDoors && y >= 2112 && myType != m_DROPPLATFORM && myType != m_SANDWORM) {
				died = true;
			}
			// A controlled entity leaving the screen releases the player first, so the player is
			// never left bound to a removed entity.
			if (Player.myOwnerEntity == this) {
				Player.removeControllingEntity();
				died = true;
			}
			// Types flagged in column 6 run no behaviour while off-screen. All others keep running
			// unseen.
			if (properties[myType][propSkipOffscreen] == 1) {
				return;
			}
		}
		if (!died) {
			// yOffset is reset every frame, so the hit row from column 8 shows only while
			// hitCountdown is above zero.
			yOffset = baseYOffset;
			if (hitCountdown > 0) {
				yOffset = properties[myType][propFlashFrameY];
			}
			boolean Collide = Player.collidingWith(this);
			// aiElectrocuted (909) is the shared stunned state, entered from a type 21 bullet by
			// several types. It always resumes at state 0, not at the state it interrupted, and the
			// per-type code below still runs while it lasts.
			if (aiState == aiElectrocuted) {
				if (aiCountdown <= 0) {
					aiState = 0;
				} else {
					aiCountdown--;
				}
				FXEntityList.add(25, x + getMyRandomValue(w) - 8, y + getMyRandomValue(h), 0, this);
			}
			switch (myType) {
				case m_DOOR:
					aiDoor(World, Player, Collide);
					break;
				case m_FLAG:
					// Type 1 is a hiding spot. State 0 is idle. State 2 plays a short shake when
					// touched: xOffset steps 20 every 5 frames and returns to 0 after passing 60.
					// State 4 holds the player hidden.
					switch (aiState) {
						case 0:
							if (Collide) {
								aiState = 2;
								aiCountdown = 0;
							}
							break;
						case 2:
							if (aiCountdown <= 0) {
								aiCountdown = 4;
								xOffset += 20;
								if (xOffset > 60) {
									xOffset = 0;
									aiState = 0;
								}
							} else {
								aiCountdown--;
							}
							break;
						case 4:
							// The hiding timers are re-armed every frame, so they lapse only a few
							// frames after this state ends.
							renderPass = 6;
							Player.invisibilityCount = 3;
							Player.idleHidingTimer = 4;
							Player.inOperating = true;
							Player.xSpeed = 0;
							// Letting go of the alt action leaves the spot. altActionLocked keeps
							// the same press from starting another action.
							if (!Player.altActionPressed) {
								Player.altActionLocked = true;
								Player.invisible = false;
								Player.inOperating = false;
								Player.idleHidingTimer = 1;
								Player.removeControllingEntity();
								aiState = 0;
								Player.setRenderpass(6);
								renderPass = 1;
							}
							break;
					}
					// Offered only when nothing else owns the player and the tile under its feet
					// is solid. aiState < 4 keeps it from re-triggering while occupied.
					if (Collide && Player.myOwnerEntity == null && World.isSolid(x >> 4, y + h >> 4, true) && aiState < 4) {
						if (Player.canHandleMe(this, 0)) {
							World.setInstructions(0, 10);
						}
						if (Player.handleMe(this, true, false, 0)) {
							Player.setRenderpass(1);
							Player.doHide();
							Player.setControllingEntity(this);
							aiState = 4;
						}
					}
					// Outdoors, an explosion (bullet type 15) destroys the spot. Indoors this
					// check never passes.
					if (collisionDetectionBulletsIgnore(3) && !World.inDoors && lastCollidedWith.myType == 15) {
						die();
					}

					if (World.inDoors && onScreen) {
						Light.addLight(x + 9, y + 20, 48, 5, 1f, 0.7f, 0.3f, 0.8f, false);
						if (myWeaponID == 1) {
							Light.addLightBeam(x - 6, y - 40, 80, 16, 0.6f, 0.8f, 1f, 1f);
							Light.addLightBeam(x, y - 32, 48, 16, 0.3f, 0.4f, 0.6f, 1f);
							Light.addLightBeam(x + 8, y - 24, 64, 16, 0.3f, 0.4f, 0.6f, 1f);
						}
					}
					break;
				case m_CRATE:
					// Type 2 is a breakable object. Energy 999 marks it as indestructible, and
					// subType 3 follows separate hit rules further down.
					yOffset = baseYOffset;
					if (hitCountdown > 0) {
						yOffset = baseYOffset + h;
					}

					// Only narrow ones (w < 32) can be shoved, and never while indestructible or
					// already held in state 4.
					if (Collide && w < 32 && aiState != 4 && energy < 999) {
						doShove(Player);
					}

					doHorizontalPlatform(World, true, true, false, true);
					// onGround is read before the vertical move, so the landing effects fire once,
					// on the first frame of contact.
					boolean wasOnGround = onGround;
					if (doVerticalPlatform(World, true, true, false, true) && !wasOnGround) {
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
						// A landing faster than 16 throws a shockwave and costs 4 energy. A
						// landing faster than 64 with no bullet hit destroys it outright (further
						// down).
						if (lastDropSpeed > 16) {
							BulletEntityList.add(19, x, y, 0, 0, 80, this);
							BulletEntityList.add(17, x, y, 0, 0, 16, this);
							hitCountdown = 3;
							energy = energy - 4;
						}
					}
					// slowdown speed
					if (xSpeed > 0) {
						xSpeed--;
					} else if (xSpeed < 0) {
						xSpeed++;
					} else {
						// Once the slide has stopped, a shove or kick (state 2) ends; state 4 is
						// kept.
						if (aiState != 4) aiState = 0;
					}

					if (subType == 0) {
						int oldXOffset = xOffset;
						// Picks one of five damage frames. Float maths keeps 4 / maxEnergy from
						// rounding down to 0. With maxEnergy 16: energy 16 gives frame 0, 8 gives
						// 4 - 2 = 2, 1 gives (int) 3.75 = 3, and 0 gives 4. The wood sound plays
						// only on the frame the picture changes.
						xOffset = baseXOffset + ((int) (4f - 4f / maxEnergy * energy)) * w;
						if (oldXOffset != xOffset) {
							Audio.playSoundPitched(Audio.FX_WOODSINGLE);
						}
					}

					if (subType != 3) {
						// Player bullets (types below 7) and explosions (15) hit it. The bullet is
						// consumed even when the object is indestructible, which only plays a
						// ricochet.
						if (collisionDetectionBulletsIgnore(3) && (lastCollidedWith.myType < 7 || lastCollidedWith.myType == 15)) {
							lastCollidedWith.die();
							addDebris(0);
							if (energy < 999) {
								// Bullet 6/12 breaks it in one hit. Bullet 6/11 knocks it in the
								// bullet's direction (1 right, 3 left) and starts state 2, which
								// leaves type 17 bullets behind it.
								if (lastCollidedWith.myType == 6 && lastCollidedWith.subType == 12) {
									energy = 0;
									hitCountdown = 3;
								} else if (lastCollidedWith.myType == 6 && lastCollidedWith.subType == 11) {
									if (lastCollidedWith.myDirection == 1) xSpeed = 64; else if (lastCollidedWith.myDirection == 3) xSpeed = -64;
									ySpeed = -32;
									aiState = 2;
									hitCountdown = 3;
									energy = energy - 4;
								} else if (lastCollidedWith.myOwner == 1) {
									if (getMyRandomValue(100) > 80) energy = energy - (lastCollidedWith.energy >> 1);
								} else {
									hitCountdown = 3;
									energy = energy - lastCollidedWith.energy;
								}
							} else {
								Audio.playSoundPitched(Audio.FX_RICOCHET);
							}
						} else if (onGround && lastDropSpeed > 64 && energy < 999) {
							hitCountdown = 3;
							addDebris(0);
							energy = 0;
						}

						// Breaking and loot. die() runs before the loot spawns, and the return
						// skips the collision box and block-map cell, so the wreck no longer
						// blocks.
						if (energy <= 0) {
							if (subType != 0) {
								Audio.playSoundPitched(Audio.FX_EXPLOSION);
							} else {
								Audio.playSoundPitched(Audio.FX_WOOD);
							}
							die();
							// drop loot
							if (myWeaponID < 500) {
								if (myWeaponID < 0) {
									if (getMyRandomValue(100) > 75) {
										// The fallback type 51 spawn happens only in worlds with
										// feature 16.
										if (World.WorldHasFeature(16)) MonsterEntityList.add(m_SNAKE, x, y, 0, this);
									}
								} else if ((Globals.pickups[myWeaponID][8] != 3 || myWeaponID != Player.shieldType)
										&& (Globals.pickups[myWeaponID][8] != 4 || myWeaponID != Player.shoeType)
										&& (Globals.pickups[myWeaponID][8] != 5 || myWeaponID != Player.helmetType)) {
									// Column 8 of Globals.pickups gives the slot: 3 shield, 4
									// shoe, 5 helmet. An item the player already wears in that
									// slot is not dropped again, and the fallback spawn is tried
									// instead.
									MonsterEntityList.add(m_PICKUP, x, y - 12, myWeaponID, this);
								} else {
									if (World.WorldHasFeature(16)) MonsterEntityList.add(m_SNAKE, x, y, 0, this);
								}
							} else {
								// A roll above 20 gives pickup 27 instead of the weapon.
								if (getMyRandomValue(100) > 20) MonsterEntityList.add(m_PICKUP, x, y - 16, 27, this); else
									MonsterEntityList.add(m_PICKUPGUN, x, y - 16, myWeaponID - 500, this);
							}
							return;
						}
					} else {
						// subType 3 is hurt only by type 1 bullets with owner 0. Any other bullet,
						// except type 1, is destroyed on contact without harming it.
						if (collisionDetectionBulletsIgnore(3)) {
							if (lastCollidedWith.myOwner == 0 && lastCollidedWith.myType == 1) {
								// The first hit on an indestructible one (999) turns it into a
								// normal one with 32 energy rather than damaging it.
								if (energy != 999) {
									energy = energy - lastCollidedWith.energy;
								} else {
									energy = 32;
								}
								hitCountdown = 3;
								addDebris(0);
							} else {
								if (lastCollidedWith.myType != 1) {
									lastCollidedWith.die();
								}
							}
							// This variant sets died directly instead of calling die(), and drops
							// no loot.
							if (energy <= 0) {
								Audio.playSoundPitched(Audio.FX_EXPLOSION);
								died = true;
								for (int i = 0; i < 4; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 2, this);
								}
							}
						}
					}
					if (aiState == 2) {
						BulletEntityList.add(17, x, y, 16, 16, 0, this);
					}
					setYOnFloor();
					// Makes the object solid for other movers with a collision box plus the
					// block-map cell under its centre. 'x + (w >> 1) >> 4' means (x + w / 2) >> 4;
					// for x 100 and w 32 that is cell 7.
					World.addCollisionBox(this, 0);
					World.setBlockMapSolid(x + (w >> 1) >> 4, y + (h >> 1) >> 4);
					break;
				case m_BIGLANTARN:
					// Type 3 is a fragile object. It only reacts to debris that hits it from
					// above, with the debris top less than 5 px below its own top.
					doVerticalPlatform(World, true, false, false, true);
					// check debris collision
					if (collisionDetectionBulletsIgnore(3) && lastCollidedWith.y < y + 5) {
						lastCollidedWith.die();
						// Each hit costs the bullet's energy plus 2. The test is energy < 0, so a
						// hit that leaves exactly 0 does not break it.
						energy = energy - (lastCollidedWith.energy + 2);
						if (energy < 0) {
							BulletEntityList.add(18, x, y, -1, -1, 32, null);
							if (subType == 0) Audio.playSoundPitched(Audio.FX_GLASS);
							died = true;
							addDebris(1);
						}
					} else if (onScreen && subType == 0) {
						Light.addLight(x + 3, y - 4, 76, 2, 0.7f, 0.9f, 1f, 1f, true);
						Light.addLight(x + 3, y, 16, 4, 0.7f, 0.9f, 1f, 1f, false);
						Light.addLight(x + 3, y, 26, 5, 0.5f, 0.7f, 1f, 1f, true);
						Light.addLight(x + 3, y, 64, 11, 0.91f, 0.93f, 1f, 1f, false);
					}
					setYOnFloor();
					break;
				case m_TINYLANTARN:
					// Type 4 breaks from any debris hit, using the same cost and the same < 0 rule
					// as type 3.
					dangerLevel = 1;
					// check debris collision
					if (collisionDetectionBulletsIgnore(3)) {
						lastCollidedWith.die();
						energy = energy - (lastCollidedWith.energy + 2);
						if (energy < 0) {
							BulletEntityList.add(18, x, y, -1, -1, 64, null);
							Audio.playSoundPitched(Audio.FX_GLASS);
							died = true;
							addDebris(1);
						}
					} else {
						// Off-screen its lights are skipped; this break leaves only the type 4
						// case.
						if (!onScreen) break;
						switch (subType) {
							case 1:
								Light.addLight(x + 3, y + 2, 24, 2, 0.7f, 0.9f, 1f, 1f, true);
								Light.addLight(x + 3, y + 2, 32, 5, 0.5f, 0.7f, 0.8f, 1f, false);
								Light.addLight(x + 3, y + 2, 128, 11, 0.91f, 0.93f, 1f, 1f, false);
								break;
							case 2:
								Light.addLight(x + 3, y + 2, 72, 2, 1f, 0.9f, 0.7f, 1f, true);
								Light.addLight(x + 3, y + 2, 64, 5, 0.8f, 0.7f, 0.5f, 0.6f, false);
								break;
							default:
								Light.addLight(x + 3, y + 2, 48, 2, 1f, 0.9f, 0.7f, 1f, true);
								Light.addLight(x + 3, y + 2, 64, 5, 0.8f, 0.7f, 0.5f, 1f, false);
								break;
						}
					}
					break;
				case m_BARREL:
					// Type 5 is an explosive. State 0 is idle, 4 shakes before blowing, 6 blows up
					// and launches, and 2 is airborne with a fuse that ends on landing or timeout.
					switch (aiState) {
						case 0:
							if (Collide) doShove(Player);
							doHorizontalPlatform(World, true, true, false, true);
							// A drop faster than 16 sets it off at once.
							if (doVerticalPlatform(World, true, false, false, true) && lastDropSpeed > 16) {
								aiState = 6;
							}
							if (xSpeed > 0) xSpeed--; else if (xSpeed < 0) xSpeed++;

							if (collisionDetectionBulletsIgnore(3)) {
								// Bullets with energy 1, and type 11 bullets, are consumed without
								// effect.
								if (lastCollidedWith.energy > 1 && lastCollidedWith.myType != 11) {
									hitCountdown = 3;
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 5, Player);

									// A kick (bullet 6/11) first copies this object's own energy
									// into the bullet, so the subtraction below lands on exactly
									// 0. A kick therefore always sets it off, and also sends it
									// flying at twice the bullet's xSpeed.
									if (lastCollidedWith.myType == 6 && lastCollidedWith.subType == 11) {
										xSpeed = lastCollidedWith.xSpeed << 1;
										ySpeed = -32;
										lastCollidedWith.energy = energy;
									}
									// An explosion sets energy to 0 before the subtraction, so it
									// always triggers.
									if (lastCollidedWith.myType == 15) {
										energy = 0;
									}
									energy = energy - lastCollidedWith.energy;
									if (energy > 0) {
										BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 64, this);
										Audio.playSoundPitched(Audio.FX_RICOCHET);
									} else {
										// extraSprites[0] is a snapshot of the intact object,
										// drawn over the shaking one while it fades in. targetX
										// and targetY keep the rest position in fixed point, so
										// the shake stays centred on it.
										extraSprites[0].clone(this);
										targetX = floatX;
										targetY = floatY;
										alpha = 0;
										aiCountdown = 0;
										aiState = 4;
										yOffset = baseYOffset + (h << 1);
										// A heavy hit (more than 8 energy) skips the shaking phase
										// and blows at once.
										if (lastCollidedWith.energy > 8) {
											aiState = 6;
										}
									}
								}
								lastCollidedWith.die();
							}

							World.addCollisionBox(this, 0);
							if (onScreen) {
								startX = x + getMyRandomValue(w - 6);
								startY = y - (getMyRandomValue(2) + 5);
								Light.addLight(x + 8, y + 2, 48, 4, 1f, 0.3f, 0.1f, 1f, false);
								Light.addLight(x + 8, y + 2, 24, 5, 1f, 0.3f, 0.05f, 1f, true);
								FXEntityList.add(5, startX, startY, 0, null);
								Player.monsterNear(this, World, 64);
							}
							break;
						case 2:
							doHorizontalPlatform(World, true, true, false, true);
							// Landing ends the fuse immediately.
							if (doVerticalPlatform(World, true, false, false, true) && onGround) {
								aiCountdown = 0;
							}
							FXEntityList.add(7, x + getMyRandomValue(w - 6), y - (getMyRandomValue(2) + 5), 16, null);
							if (aiCountdown <= 0) {
								if (died) {
									w = 128;
									for (int tileX = 0; tileX < 3; tileX++) {
										for (int tileY = 0; tileY < 3; tileY++) {
											World.destroyTile((x >> 4) + tileX, (y >> 4) + tileY, this, true);
										}
									}
									w = 15;
								}
								// When the fuse ends it explodes that same frame and is marked
								// died.
								World.setScreenshake(3);
								addDebris(0);
								addDebris(3);
								died = true;
								BulletEntityList.add(15, x + (w >> 1), y + (h >> 1), -1, -1, 64, null);
								FXEntityList.add(13, x, y, 0, this);
								Audio.playSoundPitched(Audio.FX_EXPLOSION);
							} else {
								aiCountdown--;
							}
							rotate += xSpeed >> 2;
							if (onScreen) {
								startX = x + getMyRandomValue(w - 6);
								startY = y - (getMyRandomValue(2) + 5);
								FXEntityList.add(5, startX, startY, 0, null);
							}
							break;
						case 4:
							yOffset = baseYOffset + (h << 1);
							floatX = targetX + (getMyRandomValue(16) - 8);
							floatY = targetY + (getMyRandomValue(16) - 8);
							// floatX and floatY are positions in 1/16 px; >> 4 turns them into
							// pixels.
							x = floatX >> 4;
							y = floatY >> 4;
							// alpha rises 4 per frame from 0, so the shake lasts 64 frames (64 * 4
							// = 256) before state 6.
							aiCountdown += 4;
							if (aiCountdown >= 255) aiState = 6;
							alpha = aiCountdown;
							extraSprites[0].x = x;
							extraSprites[0].y = y;
							SpriteList.addSprite(extraSprites[0]);

							if (collisionDetectionBulletsIgnore(3)) {
								lastCollidedWith.die();
								hitCountdown = 3;
							}

							World.addCollisionBox(this, 0);
							if (onScreen) {
								startX = x + getMyRandomValue(w - 6);
								startY = y - (getMyRandomValue(2) + 5);
								FXEntityList.add(5, startX, startY, 0, null);
								Light.addLight(x + 8, y + 2, 32, 0, 0.7f, 0.9f, 1f, 1f, true);
							}
							break;
						case 6:
							// blow up and launch
							gravitySpeed = 3;
							// Launch speed is (roll + 10) * 10 upward; a roll of 2 gives -120.
							ySpeed = -(getMyRandomValue(4) + 10) * 10;
							// Read as (roll - 4) << 3, because - binds tighter than <<. A roll of
							// 6 gives 16 and a roll of 1 gives -24.
							xSpeed = getMyRandomValue(8) - 4 << 3;
							addDebris(0);
							Audio.playSoundPitched(Audio.FX_EXPLOSION);
							// w is widened to 128 only around the destroyTile calls and then set
							// to 15, not to its earlier width. The loop clears a 4x4 tile block
							// starting one tile left of and above the origin.
							w = 128;
							for (int tileX = -1; tileX < 3; tileX++) {
								for (int tileY = -1; tileY < 3; tileY++) {
									World.destroyTile((x >> 4) + tileX, (y >> 4) + tileY, this, true);
								}
							}
							w = 15;
							// Restores the intact snapshot. The fuse for state 2 is 16 plus a
							// roll.
							clone(extraSprites[0]);
							BulletEntityList.add(15, x + (w >> 1), y + (h >> 1), -1, -1, 64, null);
							FXEntityList.add(13, x, y, 0, this);
							World.doSlowmotion = 8;
							World.setScreenshake(2);
							aiCountdown = getMyRandomValue(32) + 16;
							aiState = 2;
							alpha = 255;
							break;
					}
					setYOnFloor();
					break;
				case m_SOLDIER:
				case m_TANKSUIT:
				case m_DAWG:
					aiSoldier(World, Player);
					break;
				case m_GENERATOR_SMOKE:
					// Type 7 is a timed emitter: it adds type 7 FX with its subType every frame
					// until aiCountdown runs out.
					if (aiCountdown <= 0) {
						die();
					} else {
						aiCountdown--;
					}
					FXEntityList.add(7, x, y, subType, this);
					break;
				case m_CHOPPER:
					// Type 8 is a flying transport that drops soldiers. States: 0 waiting, 1
					// approach, 6 brake, 2 drop, 4 leave, 900 shot down, 903 wreck.
					switch (aiState) {
						case 0:
							visible = false;
							// It waits until the camera has scrolled past its spawn x, then
							// re-enters from just left of the view.
							if (x > World.offsetX + 24 && x < World.offsetX + Render.width + 24 && !World.doLevelDone) {
								x = World.offsetX - (w + 32);
								if (subType != -1) {
									y = World.offsetY;
								}
								boolean foundSpot = false;
								// Scans tile columns from targetX up to 186. The first column
								// whose first solid tile (in it or the next column) lies on rows
								// 2..131 becomes the drop point.
								while (!foundSpot && targetX < 186) {
									targetY = 0;
									while (!World.isSolid(targetX, targetY, true) && !World.isSolid(targetX + 1, targetY, true) && targetY < 132) {
										targetY++;
									}
									if (targetY <= 1 || targetY >= 132) {
										targetX++;
									} else {
										foundSpot = true;
									}
								}
								// If no column is usable, or the 8x8 tile area around the spot is
								// solid, it is removed instead of flying.
								if (targetX > 186 || World.isSolidArea(targetX - 4, targetY - 4, 8, 8, true)) {
									died = true;
									return;
								}

								// Converts the drop point to pixels, 16 px before the column.
								// targetY becomes the cruising height 16.
								targetX = (targetX << 4) - 16;
								targetY = 16;
								floatX = x << 4;
								floatY = y << 4;
								aiState = 1;

								visible = true;
								if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
									Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
								}
							}
							break;
						case 1:
							if (World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
								World.doChopperSound = true;
							}
							if (xSpeed < 80) {
								xSpeed++;
							}
							// Sinks toward targetY at up to 16 and brakes by 2 once there.
							if (y < targetY && ySpeed < 16) {
								ySpeed++;
							} else if (y >= targetY && ySpeed > 0) {
								ySpeed -= 2;
								if (ySpeed <= 0) {
									ySpeed = 0;
								}
							}
							// Starts braking 48 px before the drop point.
							if (x >= targetX - 48) {
								aiState = 6;
							}
							break;
						case 2:
							if (World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
								World.doChopperSound = true;
							}
							if (ySpeed > 0) {
								ySpeed--;
							} else if (ySpeed < 0) {
								ySpeed++;
							}
							// Drops a soldier every 48 frames. aiCountdown starts at 4 -
							// difficulty, and the ship leaves once it falls below 0, so it drops 5
							// - difficulty soldiers. At difficulty 1 that is 3, 2, 1, 0, then -1:
							// four soldiers.
							if (fireDelay <= 0) {
								// drop a soldier
								int soldier = MonsterEntityList.add(m_SOLDIER, x + 12, y + 16, -1, this);
								MonsterEntityList.myList[soldier].myDirection = 3;
								MonsterEntityList.myList[soldier].xSpeed = -8;
								MonsterEntityList.myList[soldier].aiState = aiDrop;
								fireDelay = 48;
								aiCountdown--;
								if (aiCountdown < 0) {
									aiCountdown = 32;
									aiState = 4;
									if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
										Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
									}
								}
							} else {
								fireDelay--;
							}
							break;
						case 4:
							if (World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
								World.doChopperSound = true;
							}
							if (xSpeed < 96) {
								xSpeed += 2;
							}
							if (ySpeed > -24) {
								ySpeed -= 2;
							}
							// Removed once it is 48 px past the right edge or 80 px above the
							// view.
							if (x > World.offsetX + Render.width + 48 || y < World.offsetY - 80) {
								die();
							}
							break;
						case 6:
							if (World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
								World.doChopperSound = true;
							}
							if (ySpeed > 0) {
								ySpeed--;
							} else if (ySpeed < 0) {
								ySpeed++;
							}
							if (xSpeed > 24) {
								xSpeed -= 2;
							}
							if (xSpeed <= 24) {
								xSpeed = 24;
								aiState = 2;
								fireDelay = 24;
								aiCountdown = 4 - myCanvas.mySaveGame.difficulty;
							}
							break;
						case 900:
							// For the first 104 of its 128 falling frames (while above 24) the
							// camera follows it in slow motion.
							if (aiCountdown > 24) {
								World.doSlowmotion = 4;
								World.CameraTakeOver = true;
								World.cameraTargetX = x;
								World.cameraTargetY = y;
							}
							if (ySpeed < 48) ySpeed++;
							if (World.worldAge % 3 != 0) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 2, this);
							} else {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 5, this);
								World.doFlamethrower = 4;
							}
							FXEntityList.add(7, x + getMyRandomValue(w >> 1), y + getMyRandomValue(h >> 1), 0, this);
							if (xSpeed < 64) {
								xSpeed++;
							}
							if (aiCountdown <= 0) {
								BulletEntityList.add(15, x + (w >> 1), y + (h >> 1), -1, -1, 64, null);
								Audio.playSound(Audio.FX_EXPLOSION);
								FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
								aiState = 903;
								aiCountdown = 16;
								World.setScreenshake(4);
								// Mission 7 and 100 XP are granted once, as it explodes. State 903
								// then sheds debris for 16 frames before removal.
								World.triggerMissionComplete(7, 1, myType);
								Player.increaseXP(100, true, this);
							} else {
								aiCountdown--;
							}
							break;
						case 903:
							if (aiCountdown <= 0) {
								died = true;
							} else {
								aiCountdown--;
							}
							if (aiCountdown % 4 == 0) {
								if (getMyRandomValue(100) <= 70) {
									if (getMyRandomValue(100) <= 70) {
										addDebris(2);
									} else {
										addDebris(5);
									}
								} else {
									FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
								}
							}
							break;
					}

					// Only while flying: normal bullets chip its energy, and a type 21 bullet
					// brings it down outright.
					if (aiState < 900) {
						if (collisionDetectionBulletsIgnore(1)) {
							decMyHp(lastCollidedWith.energy);
							lastCollidedWith.die();
							hitCountdown = 3;
						} else if (collisionDetectionBulletsType(21)) {
							aiState = 900;
							aiCountdown = 128;
						}
						if (aiState == 900) {
							World.addPickupMessage(10, 150, this);
						}
					}

					// The tilt follows horizontal speed: 80 gives 20, capped at 36.
					rotate = xSpeed >> 2;
					if (rotate > 36) rotate = 36;
					// Speeds are shifted by World.slowmotion, so slow motion slows every mover
					// using this pattern. x and y are refreshed from the fixed-point values
					// afterwards.
					floatX += xSpeed >> World.slowmotion;
					floatY += ySpeed >> World.slowmotion;
					h = properties[myType][propH];
					// Rotor animation: two frames, 4 frames each. It is not used in worlds 5 and
					// 6, which also play the hover sound instead of the chopper sound.
					if (World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
						if (World.worldAge % 8 >= 4) {
							xOffset = baseXOffset;
						} else {
							xOffset = baseXOffset + w;
						}
					}
					x = floatX >> 4;
					y = floatY >> 4;
					Light.addLightRotate(x + 60, y + 24, 74, rotate + 116, 0.7f, 0.9f, 1f, 1f, true);
					break;
				case m_TINYCOIN:
					// Type 9 is a coin. Its spin frames step by w every 4 frames and wrap once
					// past baseXOffset + 15.
					baseXOffset = 26;
					if (animDelay <= 0) {
						xOffset = xOffset + w;
						if (xOffset > baseXOffset + 15) {
							xOffset = baseXOffset;
						}
						animDelay = 3;
					} else {
						animDelay--;
					}

					switch (aiState) {
						case 0:
							doHorizontalPlatform(World, true, true, false, true);
							if (doVerticalPlatform(World, true, false, false, true) && onGround) {
								// Each landing bounces with ySpeedAdd, which is halved (rounding
								// toward negative) and eased by 3, and xSpeed is halved. From -17
								// the sequence is -9 + 3 = -6, then -3 + 3 = 0, which ends the
								// bouncing.
								ySpeed = ySpeedAdd;
								xSpeed = xSpeed >> 1;
								ySpeedAdd = ySpeedAdd >> 1;
								if (ySpeedAdd < 0) {
									ySpeedAdd = ySpeedAdd + 3;
								}
								if (ySpeedAdd > -3) {
									ySpeedAdd = 0;
									xSpeed = 0;
									aiState = 1;
									// Rests 512 frames, blinking through the last 64 (hidden 4 of
									// every 8).
									aiCountdown = 512;
								}
								// Only collectable after its first landing, so coins cannot be
								// grabbed mid-spawn.
								activated = true;
							}
							break;
						case 1:
							if (!doVerticalPlatform(World, true, false, false, true)) {
								aiState = 0;
							}
							visible = true;
							if (aiCountdown < 64 && aiCountdown % 8 < 4) {
								visible = false;
							}
							if (aiCountdown <= 0) {
								die();
							} else {
								aiCountdown--;
							}
							break;
					}
					if (activated && Collide) {
						Audio.playSound(Audio.FX_PICKUPCOIN);
						World.addCoin(1);
						die();
					}
					break;
				case m_LOOTCRATE:
				case m_TINYLOOTCRATE:
					doVerticalPlatform(World, true, false, false, true);
					// Types 10 and 11 are chests. subType picks health, ammo or coins, and
					// fireDelay is reused for the amount. Type 10 gives more.
					switch (aiState) {
						case 0:
							if (Collide && !Player.inCover) {
								if (Player.canHandleMe(this, 1)) {
									World.setInstructions(0, 2);
								}
								if (Player.handleMe(this, false, false, 1)) {
									// Opening shows the lid row two heights down and sends it up
									// and out in state 2.
									World.inDoorsTrigger = true;
									aiState = 2;
									aiCountdown = 4;
									yOffset = baseYOffset + h + h;
									ySpeed = -32;
									Audio.playSound(Audio.FX_OPENCHEST);
									switch (subType) {
										case 0:
											if (myType == m_TINYLOOTCRATE) {
												fireDelay = 2;
											} else {
												fireDelay = 4;
											}
											// Health is 4 (type 10) or 2 (type 11), plus the
											// difficulty.
											Player.addHealth(fireDelay + myCanvas.mySaveGame.difficulty);
											break;
										case 1:
											// Ammo is difficulty * 2 + 10, so 14 at difficulty 2.
											// The return skips setYOnFloor and doShine this frame.
											Player.ammoTypes[0] += myCanvas.mySaveGame.difficulty * 2 + 10;
											Player.setCharacterStats();
											fireDelay = 1;
											World.lastPickupItemDelay = 196;
											World.lastPickupItem = 27;
											return;
										case 2:
											if (myType == m_TINYLOOTCRATE) {
												// Coins are 5 + roll * 3 for type 11 and 20 + roll *
												// 5 for type 10; a roll of 2 gives 11 or 30.
												fireDelay = getMyRandomValue(3) * 3 + 5;
											} else {
												fireDelay = getMyRandomValue(5) * 5 + 20;
											}
											World.addCoin(fireDelay);
											World.lastPickupItemDelay = 196;
											World.lastPickupItem = 0;
											break;
									}
								}
							}
							if (myType == m_LOOTCRATE) {
								Light.addLight(x + 7, y + 6, 64, 5, 1f, 0.8f, 0.6f, 0.8f, false);
							} else {
								Light.addLight(x + 5, y + 4, 32, 5, 1f, 0.8f, 0.6f, 0.8f, false);
							}
							break;
						case 2:
							// Rises every third frame, with ySpeed raised while below 4, and loses
							// 4 alpha per frame. It is removed once alpha reaches 0.
							yOffset = baseYOffset + (h << 1);
							if (World.worldAge % 3 == 0) {
								floatY += ySpeed;
								if (ySpeed < 4) ySpeed += 4;
								y = floatY >> 4;
							}
							alpha -= 4;
							if (alpha <= 0) {
								died = true;
							}
							break;
					}
					setYOnFloor();
					// An opened chest stops shining.
					if (aiState == 2) {
						break;
					}
					doShine();
					break;
				case m_PICKUP:
					// Type 12 is an item pickup. A landing faster than -8 emits a small shockwave.
					// ySpeedAdd recovers by 2 for items with column 11 set and by 4 otherwise, so
					// those bounce longer; it is capped at 0.
					if (doVerticalPlatform(World, true, false, false, true) && onGround) {
						if (ySpeedAdd < -8) {
							BulletEntityList.add(19, x + (w >> 1), y + h, 0, 0, 48, this);
						}
						if (Globals.pickups[subType][11] != 0) {
							ySpeedAdd += 2;
						} else {
							ySpeedAdd += 4;
						}
						if (ySpeedAdd >= 0) ySpeedAdd = 0;
						ySpeed = ySpeedAdd;
						xSpeed = xSpeed >> 1;
					}
					// A wall reverses its horizontal speed.
					if (doHorizontalPlatform(World, true, false, true, true)) {
						xSpeed = -xSpeed;
					}

					// Friction applies only every 32 frames, so pickups slide for a while.
					if (World.worldAge % 32 == 0) {
						if (xSpeed > 0) xSpeed--; else if (xSpeed < 0) xSpeed++;
					}

					if (Collide) {
						if (Player.canHandleMe(this, 2)) {
							World.setInstructions(6, subType);
						}
						// Removed only when giveItem accepts it; a refused item stays on the
						// ground.
						if (Player.handleMe(this, false, false, 2) && Player.giveItem(subType)) {
							died = true;
						}
					}
					doShine();
					break;
				case m_PICKUPGUN:
					// Type 13 is a weapon pickup. rotate spins with xSpeed while it moves and
					// resets on landing.
					doHorizontalPlatform(World, true, false, true, true);
					if (xSpeed > 0) xSpeed--; else if (xSpeed < 0) xSpeed++;
					rotate += xSpeed >> World.slowmotion;
					if (xSpeed > 0) {
						myDirection = 1;
					} else if (xSpeed < 0) {
						myDirection = 3;
					}
					if (doVerticalPlatform(World, true, false, false, true)) {
						ySpeedAdd += 2;
						if (ySpeedAdd >= 0) ySpeedAdd = 0;
						ySpeed = ySpeedAdd;
						rotate = 0;
						// A resting weapon is kicked up by a type 20 bullet, in the direction it
						// last moved.
						if (xSpeed == 0 && collisionDetectionBulletsType(20)) {
							if (myDirection == 1) {
								xSpeed = 32;
							} else {
								xSpeed = -32;
							}
							ySpeed = -32;
						}
					}
					if (aiState != 903) {
						if (Collide) {
							if (Player.canHandleMe(this, 2)) {
								World.setInstructions(2, subType);
							}
							if (Player.handleMe(this, false, false, 2)) {
								died = true;
								Player.giveWeapon(subType, energy);
								if (subType == 17) {
									myCanvas.unlockAchievement(10);
								}
							}
							extraSprites[1].x = x;
							extraSprites[1].y = y;
							if (extraSprites[0].alpha <= 16) {
								SpriteList.addSprite(extraSprites[1]);
							}
						}
					} else {
						// State 903 is a timed removal, during which it cannot be picked up.
						if (aiCountdown <= 0) {
							died = true;
							return;
						}
						aiCountdown--;
					}
					doShine();
					break;
				case m_VENDINGMACHINE:
					doVerticalPlatform(World, true, false, false, true);
					// Type 14 sells a full heal for fireDelay coins. The instructions change when
					// the player cannot afford it.
					if (Collide) {
						World.setInformation(19, fireDelay, this);
						if (World.coins >= fireDelay) {
							if (Player.canHandleMe(this, 1)) {
								World.setInstructions(0, 0);
							}
							if (Player.handleMe(this, false, false, 1)) {
								aiState = 2;
								World.decreaseCoin(fireDelay);
								Player.addHealth(Player.maxLives);
							}
						} else {
							World.setInstructions(3, fireDelay);
						}
					}
					Light.addLight(x + 8, y + 9, 64, 5, 0.8f, 0.6f, 0.2f, 1f, false);
					Light.addLight(x + 16, y + 10, 32, 5, 0f, 0.6f, 1f, 1f, false);

					setYOnFloor();
					break;
				case m_SPIKES:
					// Type 15 is a floor trap, removed when the tile under its feet is no longer
					// solid.
					if (!World.isSolidTile(x >> 4, y + h + 1 >> 4, true)) {
						died = true;
					}
					// Cycle: 0 waits, 1 extends one frame (w) every 2 frames up to xOffset 192, 2
					// stays out 32 frames, 3 retracts one frame every 5 frames, then it waits 128.
					// The damaging type 16 bullet exists only in states 1 and 2.
					switch (aiState) {
						case 0:
							if (aiCountdown <= 0) {
								aiState = 1;
								animDelay = 0;
								Audio.playSoundPitched(Audio.FX_WHOOSH);
							} else {
								aiCountdown--;
							}
							break;
						case 1:
							BulletEntityList.add(16, x + 8, y, -1, -1, 14, null);
							if (animDelay <= 0) {
								animDelay = 1;
								xOffset += w;
								if (xOffset > 192) {
									xOffset = 192;
									aiState = 2;
									aiCountdown = 32;
								}
							} else {
								animDelay--;
							}
							break;
						case 2:
							BulletEntityList.add(16, x + 8, y, -1, -1, 14, null);
							if (aiCountdown <= 0) {
								aiState = 3;
								animDelay = 2;
							} else {
								aiCountdown--;
							}
							break;
						case 3:
							if (animDelay <= 0) {
								animDelay = 4;
								xOffset -= w;
								if (xOffset < baseXOffset) {
									xOffset = baseXOffset;
									aiState = 0;
									aiCountdown = 128;
								}
							} else {
								animDelay--;
							}
							break;
					}

					y = floatY >> 4;
					setYOnFloor();
					break;
				case m_RANDOMSTUFF:
					// Type 16 is scenery. Column 6 of randomScenery decides whether it falls.
					// Column 4 picks how it breaks: 0 glass, 1 wood, anything else explodes.
					if (subType >= 0 && randomScenery[subType][propRandomSceneryOnFloor] == 1) {
						doVerticalPlatform(World, true, false, false, true);
					}

					// Energy 999 makes it unbreakable.
					if (energy < 999 && collisionDetectionBulletsIgnore(3)) {
						hitCountdown = 3;
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							switch (randomScenery[subType][propRandomScenerySound]) {
								case randomScenerySoundGlass:
									Audio.playSoundPitched(Audio.FX_GLASS);
									addDebris(1);
									break;
								case randomScenerySoundWood:
									Audio.playSoundPitched(Audio.FX_WOOD);
									addDebris(0);
									break;
								default:
									Audio.playSoundPitched(Audio.FX_EXPLOSION);
									addDebris(2);
									break;
							}
							BulletEntityList.add(19, x, y, -1, -1, w << 1, this);
							died = true;
						}
					}

					// activatedDelay 1 marks scenery the player can hide in. It follows the same
					// hold-to-hide rule as type 1, but returns to state 1 rather than 0.
					if (activatedDelay == 1 && !World.inPopup) {
						if (aiState != 4) {
							if (Collide && Player.myOwnerEntity == null) {
								if (Player.canHandleMe(this, 0)) {
									World.setInstructions(0, 10);
								}
								if (Player.handleMe(this, true, false, 0)) {
									Player.setRenderpass(1);
									Player.doHide();
									aiState = 4;
								}
							}
						} else {
							renderPass = 6;
							Player.invisible = true;
							Player.idleHidingTimer = 4;
							Player.inOperating = true;
							Player.xSpeed = 0;
							Player.invisibilityCount = 3;
							if (!Player.altActionPressed) {
								Player.altActionLocked = true;
								Player.inOperating = false;
								Player.idleHidingTimer = 1;
								aiState = 1;
								Player.setRenderpass(6);
								renderPass = 1;
							}
						}
					}

					y = floatY >> 4;
					setYOnFloor();
					switch (subType) {
						case 8:
							Light.addLight(x + 26, y + 14, 64, 5, 0.8f, 0.72f, 0.3f, 0.6f, false);
							Light.addLight(x + 26, y + 14, 48, 11, 1f, 0.93f, 0.2f, 1f, false);
							break;
						case 19:
							Light.addLight(x + 11, y + 23, 32, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 101, y + 23, 32, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 55, y + 20, 128, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 11, y + 23, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
							Light.addLight(x + 101, y + 23, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
							Light.addLight(x + 55, y + 20, 64, 5, 0f, 0.4f, 1f, 0.6f, true);

							if (World.worldAge % 64 < 32) {
								Light.addLight(x + 18, y + 54, 24, 4, 1f, 0.3f, 0f, 0.6f, false);
								Light.addLight(x + 18, y + 54, 16, 5, 1f, 0f, 0f, 0.6f, true);
							}
							if (World.worldAge % 96 < 48) {
								Light.addLight(x + 92, y + 53, 24, 4, 1f, 0.3f, 0f, 0.6f, false);
								Light.addLight(x + 92, y + 53, 16, 5, 1f, 0f, 0f, 0.6f, true);
							}
							Light.addLight(x + 35 + getMyRandomValue(10), y + 47 + getMyRandomValue(3), 24, 4, 1f, 0.3f, 0f, 0.6f, false);
							Light.addLight(x + 35 + getMyRandomValue(10), y + 47 + getMyRandomValue(3), 16, 5, 1f, 0f, 0f, 0.6f, true);
							Light.addLight(x + 64 + getMyRandomValue(10), y + 47 + getMyRandomValue(3), 24, 4, 1f, 0.3f, 0f, 0.6f, false);
							Light.addLight(x + 64 + getMyRandomValue(10), y + 47 + getMyRandomValue(3), 16, 5, 1f, 0f, 0f, 0.6f, true);
							break;
						case 37:
							Light.addLight(x + 18, y + 7, 80, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 18, y + 7, 52, 5, 0f, 0.4f, 1f, 0.6f, true);
							break;
						case 38:
							// Holding the action for 70 frames completes it. The progress icon
							// shows aiCountdown / 14, stages 0 to 5. Letting go resets the count
							// and stops overlay animation 6.
							if (Collide && Player.onGround && aiState == 0) {
								if (partOfMission && onScreen && World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (!Player.handleMe(this, false, true, 1)) {
									World.setInstructions(0, 16);
									if (overlayanims.playingAnimation && overlayanims.myAnim == 6) {
										overlayanims.stopAnimation();
									}
									aiCountdown = 0;
								} else {
									aiCountdown++;
									if (!overlayanims.playingAnimation) {
										overlayanims.init(6, 70, Player);
									}
									if (aiCountdown <= 70) {
										FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 14, this);
										Player.inOperating = true;
										Player.backOfHead = true;
										Player.xSpeed = 0;
									} else {
										aiState = 4;
										aiCountdown = 48;
										World.triggerMissionComplete(17, 1, -1);
										myCanvas.unlockAchievement(14);
									}
								}
							}
							Light.addLight(x + 16, y + 4, 32, 5, 0.6f, 0.7f, 0.1f, 1f, false);
							break;
						case 21:
							Light.addLightBeam(x - 52, y - 80, 128, 16, 0.6f, 0.8f, 1f, 1f);
							Light.addLightBeam(x + 24, y - 48, 80, 16, 0.3f, 0.4f, 0.6f, 1f);
							break;
						case 22:
							if (onScreen && aiCountdown == 0) {
								FXEntityList.add(5, x + getMyRandomValue(2), y - getMyRandomValue(2), 0, this);
							}
							Light.addLight(x + 3, y, 80, 5, 1f, 0.28f, 0f, 0.6f, false);
							Light.addLight(x + 3, y, 24, 5, 1f, 0.3f, 0.05f, 1f, true);
							// Toggles between 0 and 1 each frame, so the smoke puff appears every
							// second frame.
							aiCountdown = 1 - aiCountdown;
							break;
						case 23:
							Light.addLight(x + 7, y + 5, 32, 5, 0.6f, 1f, 0.1f, 1f, true);
							if (aiState == 0) {
								Light.addLight(x + 6, y + 7, 80, 5, 0.44f, 1f, 0.28f, 0.6f, false);
								Light.addLight(x + 7, y + 5, 48, 11, 0.1f, 0.93f, 0.6f, 1f, false);
							} else {
								Light.addLight(x + 6, y + 1, 80, 0, 0.44f, 1f, 0.28f, 0.6f, false);
							}
							// After 160 held frames it opens once (state 4) and drops item 15 if
							// the player already has inventory item 13, otherwise item 13.
							// Progress stages are aiCountdown / 32.
							if (aiState != 0 || !Collide || !Player.onGround) {
								break;
							}
							if (!Player.handleMe(this, false, true, 1)) {
								World.setInstructions(0, 2);
								aiCountdown = 0;
								break;
							}
							aiCountdown++;
							if (aiCountdown > 160) {
								Audio.playSoundPitched(Audio.FX_OPENCHEST);
								aiState = 4;
								aiCountdown = 48;
								yOffset = baseYOffset + h;
								baseYOffset = yOffset;
								startX = x;
								startY = y;

								for (int i = 0; i < 2; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, this);
								}
								Audio.playSound(Audio.FX_CHIMEPICKUP);

								int pickup;
								if (Player.hasInventoryItem(13)) {
									pickup = MonsterEntityList.add(m_PICKUP, x, y, 15, this);
								} else {
									pickup = MonsterEntityList.add(m_PICKUP, x, y, 13, this);
								}
								if (pickup >= 0) {
									MonsterEntityList.myList[pickup].ySpeed = -48;
								}
							} else {
								FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 32, this);
								Player.inOperating = true;
								Player.backOfHead = true;
								Player.xSpeed = 0;
							}
							if (aiCountdown % 32 == 0) {
								Audio.playSoundPitched(Audio.FX_MALEEFFORT);
							}
							break;
						case 24:
							Light.addLight(x + 7, y + 5, 80, 5, 1f, 0.4f, 0.28f, 0.6f, false);
							Light.addLight(x + 7, y + 5, 32, 5, 1f, 0.8f, 0.6f, 1f, false);
							dangerLevel = 3;
							// Spawns a type 48 every 48 frames while the player is near. fireDelay
							// is how many are still to come.
							if (fireDelay <= 0 || !Player.monsterNear(this, World, 64)) {
								break;
							}
							if (aiCountdown <= 0) {
								fireDelay--;
								MonsterEntityList.add(m_IMP, x + getMyRandomValue(w), y - getMyRandomValue(6), 0, this);
								aiCountdown = 48;
								break;
							}
							aiCountdown--;
							break;
						case 25:
							for (int i = 0; i < extraSprites.length; i++) {
								SpriteList.addSprite(extraSprites[i]);
							}
							break;
						case 28:
							// Usable while closed, or while open if the player holds item 19. 30
							// held frames open it, with stages aiCountdown / 6. When open,
							// aiCountdown jumps to 36, so a held item 19 takes effect at once.
							if (!Collide || !Player.onGround || (aiState != 0 && Player.holdingInventoryItem != 19)) {
								break;
							}
							if (!Player.handleMe(this, false, true, 1)) {
								if (aiState != 4) World.setInstructions(0, 2); else World.setInstructions(0, 10);
								aiCountdown = 0;
								break;
							}
							if (aiState != 4) {
								aiCountdown++;
							} else aiCountdown = 36;

							if (aiCountdown <= 30) {
								FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 6, this);
								Player.inOperating = true;
								Player.backOfHead = true;
								Player.xSpeed = 0;
								break;
							}
							Audio.playSoundPitched(Audio.FX_OPENCHEST);
							// Using it with item 19 while already open consumes the item (-999
							// marks it as used) and moves to 903. Otherwise it opens and may drop
							// loot.
							if (aiState != 4 || Player.holdingInventoryItem != 19) {
								aiState = 4;
								aiCountdown = 48;
								yOffset = baseYOffset + h;
								baseYOffset = yOffset;

								// Every branch rolls a new value, so the chances multiply rather
								// than add. Item 28, for example, needs three failed rolls and
								// then a roll above 70. If all five rolls fail, nothing drops at
								// all.
								if (getMyRandomValue(100) > 98) {
									MonsterEntityList.add(m_PICKUP, x, y, 26, this);
								} else if (getMyRandomValue(100) > 80) {
									MonsterEntityList.add(m_PICKUP, x, y, -1, this);
								} else if (getMyRandomValue(100) > 50) {
									MonsterEntityList.add(m_PICKUP, x, y, 27, this);
								} else if (getMyRandomValue(100) > 70) {
									MonsterEntityList.add(m_PICKUP, x, y, 28, this);
								} else if (getMyRandomValue(100) > 40) {
									MonsterEntityList.add(m_PICKUP, x, y, 0, this);
								}
							} else {
								Player.holdingInventoryItem = -999;
								yOffset = baseYOffset + h;
								baseYOffset = yOffset;
								aiState = 903;
							}
							break;
						case 29:
							if (aiState == 0 && Collide && Player.onGround) {
								if (!Player.handleMe(this, false, true, 1)) {
									World.setInstructions(0, 15);
								} else {
									Player.inOperating = true;
									Player.backOfHead = true;
									Player.xSpeed = 0;
									// Shows the code of conduct and blocks reuse for 64 frames.
									World.showCodeOfConduct = true;
									aiState = 2;
									aiCountdown = 64;
								}
							}
							if (aiState == 2) {
								if (aiCountdown <= 0) {
									aiState = 0;
								} else {
									aiCountdown--;
								}
							}
							break;
						case 30:
							Light.addLight(x + 10, y + 7, 90, 5, 0.1f, 0.1f, 0.8f, 1f, false);
							Light.addLight(x + 10, y + 7, 32, 5, 0.3f, 0.8f, 1f, 1f, true);
							break;
						default:
							break;
					}
					break;
				case m_THECHOPPER:
					// Type 17 is the extraction vehicle. States: 0 leaves the start, 2 waits at
					// the far end for boarding, 5 carries myOwnerEntity away, 6 takes off and ends
					// the level, 7 is a boardable door.
					switch (aiState) {
						case 0:
							if (World.world < Globals.WORLD_ALIEN) {
								World.doChopperSound = true;
							}
							World.showCinematicBars();
							if (xSpeed < 96) {
								xSpeed = xSpeed + 2;
							}
							if (x > 48 && ySpeed > -24) {
								ySpeed--;
							}

							// Once out of view it moves to 10 tiles before the overworld's right
							// end, on the first free tile scanning upward from row 132. Tiles are
							// turned into pixels, then into fixed point.
							if (x > World.offsetX + Render.width || y < World.offsetY - 200) {
								targetX = World.overWorldMaxWidth - 10;
								targetY = 132;
								while (World.isSolid(targetX, targetY, true)) {
									targetY--;
								}
								x = targetX << 4;
								y = (targetY << 4) - h;
								floatY = y << 4;
								floatX = x << 4;
								aiState = 2;
								xSpeed = 0;
								ySpeed = 0;

								// Spawns the world-intro trigger (type 40, subType 11) at the
								// player, unless a boss fight is running.
								if (!World.inBossfight) {
									MonsterEntityList.add(m_INVISIBLESPEECHBEACON, Player.x, Player.y, 11, this);
								}
							}
							break;
						case 2:
							if (World.inBossfight) {
								visible = false;
							} else {
								visible = true;
								doVerticalPlatform(World, true, false, false, true);
								World.foundMissionID = -1;
								if (onScreen && World.world < Globals.WORLD_ALIEN) World.doChopperSound = true;
								if (Collide && Player.myOwnerEntity == null) {
									// Touching it with weapon 18 in slot 0 swaps that weapon for
									// 10 and completes mission 16.
									if (Player.weaponSlots[0] == 18) {
										Player.weaponSlots[0] = 10;
										Player.prepWeaponSprite();
										Player.setActiveWeapon(0, true);
										World.triggerMissionComplete(16, 1, -1);
										World.hasBriefcase = false;
										Player.holdingInventoryItem = -1;
									}
									if (World.worldAge % 29 == 0) {
										FXEntityList.add(19, x + 36 - 7, y - 12, 0, this);
									}
									if (Player.canHandleMe(this, 2)) {
										World.setInstructions(0, 1);
									}
									if (Player.handleMe(this, true, false, 2)) {
										aiState = 6;
										aiCountdown = 64;
										Player.inChopper(this);
										targetX = 0;
										// The flight target is 2112 minus two screen heights.
										// Announcement 1 shows when no mission is left undone, 2
										// otherwise.
										targetY = 2112 - (Render.height << 1);
										startX = x;
										if (!World.hasUncompletedMission()) {
											World.setAnnouncement(1, 128, null);
										} else {
											World.setAnnouncement(2, 128, null);
										}
										if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
											Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
										}
									}
									if (World.worldAge % 3 == 0) {
										BulletEntityList.add(20, x + (w >> 1), y + (h >> 1), -1, -1, w << 1, this);
									}
								}
							}
							break;
						case 5:
							if (myOwnerEntity != null) {
								if (onScreen && World.world != Globals.WORLD_ALIEN && World.world != Globals.WORLD_PHATT) {
									World.doChopperSound = true;
								}
								World.showCinematicBars();
								// Slows while the carried entity is more than 46 px below and it
								// is near. Levels off while it is more than 52 below. Otherwise it
								// flies off dragging the entity at a +32/+44 offset, and both are
								// removed 80 px beyond the right edge.
								if (x > myOwnerEntity.x - 104 && xSpeed > 0 && myOwnerEntity.y > y + 46) {
									xSpeed = xSpeed - 2;
									if (xSpeed <= 0) {
										xSpeed = 0;
									}
								} else if (myOwnerEntity.y > y + 52) {
									if (xSpeed < 64) {
										xSpeed = xSpeed + 2;
									}
									if (ySpeed > 0) {
										ySpeed = ySpeed - 2;
										if (ySpeed < 0) {
											ySpeed = 0;
										}
									}
								} else {
									xSpeed = xSpeed + 4;
									ySpeed = ySpeed - 3;
									myOwnerEntity.resetMyXY((floatX + xSpeed >> 4) + 32, (floatY + ySpeed >> 4) + 44);
									if (x > World.offsetX + (Render.width + 80)) {
										myOwnerEntity.died = true;
										died = true;
									}
								}
							}

							// While it overlaps the carried entity horizontally, the entity is
							// pinned at x + 32 and pulled up 2 px a frame. The first time, it is
							// switched to its carried pose and mission 12 completes.
							if (x + 32 <= (myOwnerEntity.x + 20) && x + 42 >= myOwnerEntity.x - 8) {
								if (myOwnerEntity.y <= y + 46) {
									myOwnerEntity.setX(x + 32);
								} else {
									myOwnerEntity.resetMyXY(x + 32, myOwnerEntity.y - 2);
									myOwnerEntity.renderPass = renderPass + 1;
								}
								if (myOwnerEntity.aiState != 4) {
									myOwnerEntity.xOffset = myOwnerEntity.xOffset + 15;
									myOwnerEntity.w = 15;
									myOwnerEntity.yOffset = myOwnerEntity.baseYOffset - 4;
									myOwnerEntity.h = 10;
									myOwnerEntity.xSpeedAdd = 2;
									myOwnerEntity.xSpeed = 0;
									World.triggerMissionComplete(12, 1, -1);
									World.hasGeneral = false;
								}
								myOwnerEntity.aiState = 4;
							}

							extraSprites[0].x = x + 37;
							extraSprites[0].y = y + 16;
							extraSprites[0].flipX = true;
							SpriteList.addSprite(extraSprites[0]);

							// Extra segments every 24 px, drawn only above the carried entity.
							for (int i = 1; i < extraSprites.length; i++) {
								extraSprites[i].x = x + 36;
								extraSprites[i].y = y + 20 + ((i - 1) * 24);
								if (extraSprites[i].y < myOwnerEntity.y) SpriteList.addSprite(extraSprites[i]);
							}
							break;
						case 6:
							if (onScreen && World.world < Globals.WORLD_ALIEN) World.doChopperSound = true;
							if (xSpeed < 48) {
								xSpeed = xSpeed + 2;
							}
							// Climbs, halving its speed near the target, and is clamped to y >= 0.
							// The level ends after 64 frames, with explosions every 6th frame and
							// sound every 12th.
							if (y < targetY && ySpeed < 0) {
								ySpeed = ySpeed >> 1;
							} else if (ySpeed > -16) {
								ySpeed = ySpeed - 4;
							} else if (y > -32 && ySpeed > -24) {
								ySpeed--;
							} else if (y <= -32) {
								ySpeed = ySpeed >> 1;
								if (ySpeed < 1 && ySpeed >= -2) {
									ySpeed = 0;
								}
							}
							if (y < 0) {
								y = 0;
							}
							if (aiCountdown <= 0) {
								World.doLevelDone = true;
							} else {
								aiCountdown--;
								if (World.worldAge % 6 == 0) {
									if (World.worldAge % 12 == 0) {
										Audio.playSoundPitched(Audio.FX_EXPLOSION);
									}
									FXEntityList.add(13, World.offsetX + getMyRandomValue(Render.width), y + getMyRandomValue(Render.height), 0, this);
									addDebris(0);
								}
							}
							World.forceCameraX = x;
							World.forceCameraY = y;
							break;
						case 7:
							xSpeed = 0;
							ySpeed = 0;
							if (onScreen && World.world < Globals.WORLD_ALIEN) World.doChopperSound = true;
							if (World.worldAge % 29 == 0) {
								FXEntityList.add(19, x + 36 - 7, y - 12, 0, this);
							}
							if (Collide) {
								if (Player.canHandleMe(this, 2)) {
									World.setInstructions(0, 1);
								}
								if (Player.handleMe(this, true, false, 2)) {
									if (!World.hasActiveMission(15, -1)) {
										if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
											Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
										}
										World.moveThroughDoor = true;
										World.moveThroughDoorType = DOOR_ANIMATIONS;
										// Outdoors, this position is stored as World.lastDoor
										// before moving through.
										if (!World.inDoors) {
											World.lastDoor.clone(this);
										}
										resetRandomValue();
									} else {
										World.setAnnouncement(8, 128, null);
									}
								}
							}
							break;
					}

					// Same tilt, fixed-point and rotor rules as type 8.
					rotate = xSpeed >> 2;
					if (rotate > 36) rotate = 36;

					visible = true;
					floatX += xSpeed >> World.slowmotion;
					floatY += ySpeed >> World.slowmotion;
					h = properties[myType][propH];
					x = floatX >> 4;
					y = floatY >> 4;

					if (World.world == Globals.WORLD_ALIEN || World.world == Globals.WORLD_PHATT) {
						FXEntityList.add(5, x, y + 9, 16, this);
					} else {
						xOffset = baseXOffset;
						if (World.worldAge % 8 < 4) {
							xOffset = baseXOffset + w;
						}
						if (x < World.offsetX + Render.width) {
							Light.addLightRotate(x + 60, y + 24, 74, rotate + 116, 0.7f, 0.9f, 1f, 1f, true);
						}
					}
					break;
				case m_PICKUPSHOP:
					// The reach box stretches 9 px above the player and 16 px below the item.
					// aiCountdown is the price. subType 500 and up is looked up in Globals.pickups
					// at subType - 500.
					boolean inLocation = ((x > Player.x + Player.w) || (x + w < Player.x) || (y - 9 > Player.y + Player.h) || (y + h + 16 < Player.y - 9)) ? false : true;
					size = 1f;
					if (inLocation) {
						size = 1.5f;
						World.setPickupInformation(subType, aiCountdown);
						if (World.coins >= aiCountdown) {
							if (Player.canHandleMe(this, 1)) {
								World.setInstructions(1, 5);
								if (subType >= 500) {
									World.lastInstructionVar = Globals.pickups[subType - 500][5];
								} else {
									World.lastInstructionVar = Globals.pickups[subType][5];
								}
							}
							// Coins are taken only when giveItem accepts the item.
							if (Player.handleMe(this, false, false, 1) && Player.giveItem(subType)) {
								aiState = 2;
								World.decreaseCoin(aiCountdown);
								World.inDoorsTrigger = true;
								died = true;
							}
						} else {
							World.setInstructions(3, aiCountdown);
							if (subType >= 0) {
								if (subType >= 500) {
									World.lastInstructionVar = Globals.pickups[subType - 500][5];
								} else {
									World.lastInstructionVar = Globals.pickups[subType][5];
								}
							}
							Player.handleMe(this, false, false, 1);
						}
					}
					doShine();
					break;
				case m_VERTICALDOOR:
					switch (aiState) {
						case 0:
							// Type 19 is a barrier: tile 3 in tile column targetX, rows startY to
							// targetY - 1, drawn with render tiles 57 and 58 alternating by row.
							for (int yy = startY; yy < targetY; yy++) {
								World.put(targetX, yy, 3);
								if (yy % 2 != 0) {
									World.putRendermap(targetX, yy, 58);
								} else {
									World.putRendermap(targetX, yy, 57);
								}
							}

							aiState = 1;
							visible = false;
							w += 4;
							// The box is widened by 4 and covers the whole column plus 2 px on
							// each side.
							h = (targetY - startY) * 16 + 4;
							y = y - 2;
							floatY = y << 4;
							x = x - 2;
							floatX = x << 4;
							break;
						case 1:
							if (Collide) {
								World.setInstructions(4, -1);
							}
							if (myOwnerEntity == null) {
								break;
							}
							// Waits until its owner's aiState is 1, repainting the tiles every
							// frame meanwhile.
							if (myOwnerEntity.aiState == 1) {
								x = x + 2;
								extraSprites[0].x = x;
								extraSprites[0].y = (targetY << 4) - 16;
								extraSprites[0].h = 16;

								aiState = 2;
								aiCountdown = (targetY - startY) << 2;

								// If the player is not within 80x64, the camera is sent to the
								// barrier and opening waits until it arrives (fireDelay 1).
								if (Player.nearPosition(x, y, 80, 64)) {
									fireDelay = 0;
								} else {
									World.cameraAtTarget = false;
									fireDelay = 1;
								}
								// aiCountdown 1 serves as a flag for the one opening sound.
								aiCountdown = 1;
								targetY--;
								World.put(targetX, targetY, 0);
								World.putRendermap(targetX, targetY, -1);
							} else {
								for (int yy = startY; yy < targetY; yy++) {
									World.put(targetX, yy, 3);
									if (yy % 2 != 0) {
										World.putRendermap(targetX, yy, 58);
									} else {
										World.putRendermap(targetX, yy, 57);
									}
								}
							}
							break;
						case 2:
							// The player can neither be hurt nor seen while it opens.
							Player.invincableCount = 4;
							Player.invisibilityCount = 4;

							if (fireDelay == 1) {
								World.cameraTargetX = x;
								World.cameraTargetY = y + 24;
								World.CameraTakeOver = true;
								World.CameraTakeOverCountdown = 2;
							}
							if (World.cameraAtTarget || fireDelay == 0) {
								if (aiCountdown == 1) {
									Audio.playSound(Audio.FX_SLIDEDOOR);
									BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 72, this);
									aiCountdown = 0;
								}
								// Opens bottom-up. The segment sprite loses 1 px a frame, so each
								// 16 px tile takes 16 frames. The entity is removed once targetY
								// drops below startY.
								extraSprites[0].h--;
								if (extraSprites[0].h <= 0) {
									// next segment
									BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 72, this);
									extraSprites[0].x = x;
									extraSprites[0].y = (targetY << 4) - 16;
									extraSprites[0].h = 16;
									targetY--;
									if (targetY < startY) {
										died = true;
										return;
									}
									World.put(targetX, targetY, 0);
									World.putRendermap(targetX, targetY, -1);
								}
							}
							SpriteList.addSprite(extraSprites[0]);
							break;
					}
					break;
				case m_CONSOLE:
					doVerticalPlatform(World, true, false, false, true);
					if (aiState == 0 && Collide) {
						if (!Player.isHoldingItem(5)) {
							World.setInstructions(5, -1);
						} else {
							if (Player.canHandleMe(this, 1)) {
								World.setInstructions(0, 0);
							}
							if (Player.handleMe(this, false, false, 1)) {
								Player.holdingInventoryItem = -1;
								aiState = 1;
								World.triggerMissionComplete(6, 1, 20);
							}
							if (World.worldAge % 3 == 0) {
								BulletEntityList.add(20, x + (w >> 1), y + (h >> 1), -1, -1, w << 1, this);
							}
						}
					}
					Light.addLight(x + 8, y + 5, 48, 5, 0f, 0.4f, 1f, 1f, false);
					Light.addLight(x + 8, y + 5, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
					break;
				case m_SPIDERBOT:
					switch (aiState) {
						case 0:
							// Type 21 is a hopping gunner, dormant until the player is within
							// 32x24 and not crouching. subType 1, set once it has been hit, skips
							// that check.
							if ((!Player.nearPosition(x, y, 32, 24) || Player.isCrouching) && subType != 1) {
								xOffset = baseXOffset + (w << 1);
							} else {
								if (Player.x <= x) {
									myDirection = 3;
									flipX = true;
								} else {
									myDirection = 1;
									flipX = false;
								}
								doVerticalPlatform(World, true, false, false, true);
								// Alternates frames and counts fireDelay down on each return to
								// the base frame. At 0 it crouches for 16 frames (state 1) and
								// then jumps.
								if (aiCountdown <= 0) {
									if (xOffset != baseXOffset) {
										xOffset = baseXOffset;
										fireDelay--;
										if (fireDelay == 0) {
											aiState = 1;
											aiCountdown = 16;
											xOffset = baseXOffset + (w << 1);
										}
									} else {
										xOffset += w;
									}
									if (xOffset != baseXOffset) {
										aiCountdown = getMyRandomValue(24) + 16;
									} else {
										aiCountdown = 16;
									}
								} else {
									aiCountdown--;
								}
							}
							break;
						case 1:
							doVerticalPlatform(World, true, false, false, true);
							if (aiCountdown <= 0) {
								ySpeed = -72;
								if (myDirection == 1) {
									xSpeed = 32;
								} else {
									xSpeed = -32;
								}
								animDelay = 2;
								xOffset += w;
								aiState = 2;
								fireDelay = 0;
							} else {
								aiCountdown--;
							}
							break;
						case 2:
							// startX keeps the speed from before the move, so it can be mirrored
							// after a wall hit.
							startX = xSpeed;
							if (doHorizontalPlatform(World, true, true, true, true)) {
								xSpeed = -startX;
							}
							if (!doVerticalPlatform(World, true, false, false, true)) {
								// shoot while airborne
								if (fireDelay <= 0) {
									Audio.playSound(Audio.FX_GUNDEFAULT);
									// Fires every 5 frames while airborne, with a random spread;
									// the bullet gets owner 1.
									int bullet = BulletEntityList.add(4, x + 6, y + 6, -1, -1, getMyRandomValue(8) - 4, null);
									if (bullet >= 0) {
										BulletEntityList.myList[bullet].myOwner = 1;
									}
									fireDelay = 4;
								} else {
									fireDelay--;
								}
							} else {
								// Landing picks a random facing and waits (roll << 2) + 16 frames
								// before the next jump.
								xSpeed = 0;
								ySpeed = 0;
								xOffset = baseXOffset + w;
								aiState = 1;
								aiCountdown = (getMyRandomValue(4) << 2) + 16;
								fireDelay = 2;
								if (getMyRandomValue(100) <= 50) {
									myDirection = 3;
									flipX = true;
								} else {
									myDirection = 1;
									flipX = false;
								}
							}
							break;
						case 900:
							doHorizontalPlatform(World, true, true, true, true);
							if (doVerticalPlatform(World, true, false, false, true)) {
								ySpeed = ySpeedAdd;
								ySpeedAdd >>= 1;
								if (xSpeed > 0) xSpeed--; else if (xSpeed < 0) xSpeed++;
								// Bounces with a halving ySpeedAdd. Once that is above -4 it lies
								// still for 32 frames (903) and then explodes.
								if (ySpeedAdd > -4) {
									ySpeedAdd = 0;
									aiState = 903;
									aiCountdown = 32;
								}
							}
							// Read as xSpeed >> (World.slowmotion + 1), because + binds tighter
							// than >>. The spin is half the usual rate and slows further in slow
							// motion.
							rotate += xSpeed >> World.slowmotion + 1;
							break;
						case 903:
							xSpeed >>= 1;
							if (xSpeed > -2 && xSpeed < 2) {
								xSpeed = 0;
							}
							doHorizontalPlatform(World, true, true, true, true);
							doVerticalPlatform(World, true, false, false, true);
							if (aiCountdown <= 0) {
								World.setScreenshake(3);
								addDebris(2);
								Audio.playSoundPitched(Audio.FX_EXPLOSION);
								w = 128;
								// Same 4x4 tile clear as type 5, with w widened only around the
								// calls.
								for (int tileX = -1; tileX < 3; tileX++) {
									for (int tileY = -1; tileY < 3; tileY++) {
										World.destroyTile((x >> 4) + tileX, (y >> 4) + tileY, this, true);
									}
								}
								w = 15;
								FXEntityList.add(13, x, y, 0, this);
								BulletEntityList.add(18, x, y, -1, -1, 128, null);
								BulletEntityList.add(15, x, y, -1, -1, 64, null);
								died = true;
							} else {
								aiCountdown--;
							}
							break;
					}
					// A hit makes it jump away from the bullet and stay alert (subType 1) from
					// then on.
					if (collisionDetectionBulletsIgnore(1) && aiState < 900) {
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						hitCountdown = 3;
						if (lastCollidedWith.xSpeed > 0) {
							xSpeed = 16;
						} else if (lastCollidedWith.xSpeed < 0) {
							xSpeed = -16;
						}
						subType = 1;
						aiState = 1;
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
						lastCollidedWith.die();
						aiCountdown = 0;
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							die();
						}
					} else if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 64;
					}
					if (aiState < 903) {
						Player.monsterNear(this, World, 64);
					}
					if (aiState > 0 && aiState < 903) {
						Light.addLight(x + 7, y + 7, 24, 5, 1f, 0.1f, 0f, 1f, true);
					}
					// Falling below 2112 (tile row 132) removes it.
					if (y > 2112) {
						died = true;
					}
					setYOnFloor();
					break;
				case m_BOUNCEBALL:
					Player.monsterNear(this, World, 64);

					doVerticalPlatform(World, true, false, false, true);

					// Once active (state 2) it bounces with -48 on every landing and sends a
					// shockwave each time.
					if (onGround && aiState == 2) {
						BulletEntityList.add(18, x + (w >> 1), y + h, 0, 0, 80, this);
						ySpeed = -48;
						World.doThumpSound = true;
					}
					startX = xSpeed;
					if (doHorizontalPlatform(World, true, true, false, true)) {
						xSpeed = -startX;
					}

					if (aiState == 2 && World.worldAge % 3 == 0) {
						energy--;
						if (energy <= 0) {
							die();
						}
					}

					// Touching it uppercuts the player, unless item 6 is used to bounce on top
					// instead. Each touch resets energy to 3, and 1 energy drains every third
					// frame, so it lasts about 9 frames after the last touch.
					if (Collide) {
						if (!Player.hasInventoryItem(6)) {
							Player.initUppercut();
						} else {
							Player.useInventoryItem(6);
							Player.ySpeed = -32;
							Player.setPosition(Player.x, y - Player.h);
						}
						aiState = 2;
						energy = 3;
					}
					// check for bullet hits
					if (collisionDetectionBulletsIgnore(1) && aiState < 900 && lastCollidedWith.myType != 11) {
						hitCountdown = 3;
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						if (aiState == 2) {
							xSpeed = -xSpeed;
						} else {
							if (lastCollidedWith.xSpeed > 0) {
								xSpeed = -16;
							} else if (lastCollidedWith.xSpeed < 0) {
								xSpeed = 16;
							}
						}
						// A kick (6/11) doubles the new speed and flips it.
						if (lastCollidedWith.myType == 6 && lastCollidedWith.subType == 11) {
							xSpeed = -(xSpeed << 1);
						}
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
						lastCollidedWith.die();
						aiState = 2;
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							die();
						}
					}

					// Picks a frame from the energy quarter and clamps it to frames 0..3. With
					// maxEnergy 16 the divisor is 4, so energy 12 gives 3 * w - w = 2w. maxEnergy
					// must be at least 4 or the divisor is 0.
					xOffset = baseXOffset + ((energy / (maxEnergy >> 2)) * w) - w;
					if (xOffset < baseXOffset) xOffset = baseXOffset; else if (xOffset > baseXOffset + (w * 3)) xOffset = baseXOffset + (w * 3);
					break;
				case m_WALLMOUNTSHOOTER:
					switch (aiState) {
						case 0:
							// Type 23 is an alarm-armed turret. The alarm level must stay above 50
							// for more than 32 frames to arm it; below 50 the count drains back.
							if (World.securityAlarmLevel <= 50) {
								if (aiCountdown > 0) {
									aiCountdown--;
								}
							} else {
								aiCountdown++;
								if (aiCountdown > 32) {
									xOffset = baseXOffset + w;
									aiState = 2;
								}
							}
							break;
						case 1:
							if (aiCountdown <= 0) {
								aiState = 4;
								aiCountdown = 4;
								// No shot while the systems are disabled.
								if (World.isSystemsDisabledCountdown <= 0) {
									doShoot(this, 4, false, false);
								}
							} else {
								aiCountdown--;
							}
							break;
						case 2:
							// Spots a visible player within 80 px in its facing direction, from 20
							// px above to 16 px below its top.
							if (!Player.invisible && Player.y <= y + 16 && Player.y >= y - 20
									&& (myDirection == 3 && Player.x > x - 80 || myDirection == 1 && Player.x < x + 80)) {
								aiState = 1;
								aiCountdown = 32;
							}
							break;
						case 3:
							if (aiCountdown <= 0) {
								aiState = 0;
							} else {
								aiCountdown--;
							}
							break;
						case 4:
							// Fires until shotCount runs out, then cools down for 64 frames and
							// returns to idle.
							if (reloadDelay <= 0) {
								if (fireDelay <= 0) {
									if (shotCount <= 0) {
										aiState = 3;
										aiCountdown = 64;
									} else {
										doShoot(this, 4, false, false);
									}
								} else {
									fireDelay--;
								}
							} else {
								reloadDelay--;
							}
							break;
					}
					if (aiState >= 903) {
						break;
					}
					if (collisionDetectionBulletsIgnore(1)) {
						hitCountdown = 3;
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
						lastCollidedWith.die();
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							die();
						}
					} else if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 64;
					}
					// An idle turret shows no warning light.
					if (aiState <= 0) {
						break;
					}
					if (World.worldAge % 24 < 12) {
						if (myDirection != 1) {
							Light.addLight(x + 8, y + 5, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
						} else {
							Light.addLight(x + 12, y + 5, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
						}
					}
					break;
				case m_AVATAR:
					// Type 24 is a civilian. Off-screen it returns early, so its hit countdown
					// stops too.
					if (!onScreen) return;
					if (alertCount > 0) alertCount--;
					switch (aiState) {
						case 0:
							doHorizontalPlatform(World, true, false, false, false);
							doVerticalPlatform(World, true, false, false, false);
							if (aiCountdown <= 0) {
								// Wanders around startX. If more than 8 px out on one side, it
								// picks a spot 8 px or more on the other side; otherwise a spot
								// near startX.
								if (targetX < startX - 8) {
									targetX = startX + (getMyRandomValue(8) + 8);
								} else if (targetX > startX + 8) {
									targetX = startX - (getMyRandomValue(8) + 8);
								} else {
									targetX = startX + getMyRandomValue(12) - 6;
								}
								aiState = 1;
							} else {
								aiCountdown--;
							}
							break;
						case 1:
							if (x > targetX) {
								xSpeed = -8;
								myDirection = 3;
								flipX = true;
							} else if (x < targetX) {
								xSpeed = 8;
								myDirection = 1;
								flipX = false;
							} else xSpeed = 0;
							// move it to that spot
							if (doHorizontalPlatform(World, true, false, false, false)) {
								// A blocked move takes the current x as the target, so it stops
								// walking into the wall.
								targetX = x;
							}

							doVerticalPlatform(World, true, true, false, false);
							if (x >= targetX - 2 && x <= targetX + 2) {
								xSpeed = 0;
								aiState = 0;
								aiCountdown = getMyRandomValue(20) + 20;
							}
							break;
						case 2:
							doVerticalPlatform(World, true, true, false, false);
							// While alerted (state 2) it faces the player. It only goes back to
							// wandering once the countdown is over and the player is beyond 32x16.
							if (aiCountdown <= 0) {
								if (!Player.nearPosition(x, y, 32, 16)) {
									aiState = 0;
								}
							} else {
								aiCountdown--;
							}
							if (Player.x > x) {
								flipX = false;
								myDirection = 1;
							} else if (Player.x < x) {
								flipX = true;
								myDirection = 3;
							}
							if (alertCount == 0) {
								FXEntityList.add(11, x, extraSprites[0].y - 12, 0, this);
								alertCount = 64;
							}
							if (Player.onGround && Player.x > x - 16 && Player.x < x + 16) {
								if (partOfMission && onScreen && World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (Player.canHandleMe(this, 1)) {
									World.setInstructions(0, 7);
								}
								if (Player.handleMe(this, true, false, 1)) {
									aiState = 4;
									aiCountdown = 8;
									World.itemTextSlowtickerLength = 0;
									Player.inOperating = true;
									Player.myOwnerEntity = this;
									Player.xSpeed = 0;
								}
							}
							break;
						case 4:
							World.showCinematicBars();
							doVerticalPlatform(World, true, true, false, false);
							World.setInformation(subType, 0, this);
							World.setInstructions(0, 6);
							Player.inOperating = true;
							Player.xSpeed = 0;
							Player.myOwnerEntity = this;
							// Dialogue: the first press finishes the scrolling text, the next
							// press closes it.
							if (aiCountdown <= 0) {
								if (Player.handleMe(this, true, false, 1)) {
									if (World.itemTextSlowtickerLength >= World.itemTextLength) {
										aiState = 0;
										aiCountdown = 24;
										Player.inOperating = false;
										Player.myOwnerEntity = null;

										switch (subType) {
											case 3:
												// subType 3 spawns 25 coins (i runs from 24 down to
												// 0).
												for (int i = 24; i >= 0; i--) {
													MonsterEntityList.add(m_TINYCOIN, x, y, 0, this);
												}
												World.inDoorsTrigger = true;
												break;
											case 14:
												World.triggerMissionComplete(11, 1, 24);
												World.hasBriefcase = true;
												World.setAnnouncement(6, 128, null);
												// subType 14 hands over item 518, the briefcase flag
												// and mission 16, then leaves (state 6) without its
												// weapon.
												Player.giveItem(518);
												myCanvas.mySaveGame.addMission(World.world, 16, 1, -1, 0);

												myWeaponID = -1;
												extraSprites[1] = null;
												aiState = 6;
												aiCountdown = 64;
												break;
										}
										// subType is cleared, so the reward is given only once.
										subType = 0;
									} else {
										// skip to the full text
										World.itemTextSlowtickerLength = World.itemTextLength;
										aiCountdown = 24;
									}
								}
							} else {
								aiCountdown--;
							}
							break;
						case 6:
							doHorizontalPlatform(World, true, false, false, false);
							doVerticalPlatform(World, true, false, false, false);
							if (aiCountdown <= 0) {
								if (targetX < startX - 16) {
									targetX = startX + (getMyRandomValue(12) + 16);
								} else if (targetX > startX + 16) {
									targetX = startX - (getMyRandomValue(12) + 16);
								} else {
									targetX = startX + getMyRandomValue(24) - 12;
								}
								ySpeed = 0;
								aiState = 900;
							} else {
								aiCountdown--;
							}
							break;
						case 900:
							// fade out while floating up
							alpha -= 8;
							floatY += ySpeed;
							y = floatY >> 4;
							if (ySpeed > -64) {
								ySpeed--;
							}
							// From 255, at 8 per frame, it is gone after 32 frames.
							if (alpha <= 0) {
								alpha = 0;
								died = true;
							}
							break;
					}

					// Notices only a grounded, visible player who is not hiding and is within
					// 48x16, and only while idle or walking.
					if (aiState <= 1 && !Player.invisible && !Player.inHiding && Player.nearPosition(x, y, 48, 16) && Player.onGround) {
						fireDelay = 16;
						aiState = 2;
						xSpeed = 0;
						ySpeed = 0;
						if (alertCount == 0) {
							FXEntityList.add(11, x, extraSprites[0].y - 5, 0, this);
							alertCount = 64;
						}
					}

					if (aiState < 900) {
						if (ySpeed >= 0) {
							if (onGround) {
								if (xSpeed != 0) {
									setAnimation(1);
								} else {
									setAnimation(0);
								}
							} else {
								setAnimation(3);
							}
						} else {
							setAnimation(2);
						}
						animateMe();
					}

					// draw sprites
					y += PlayerEntity.verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + 3]];
					SpriteList.addSprite(this);
					// The bob is undone right after addSprite, so logic keeps the unbobbed y.
					y -= PlayerEntity.verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + 3]];
					if (extraSprites[0] != null) {
						extraSprites[0].flipX = flipX;
						if (!flipX) {
							extraSprites[0].x = x + 3;
						} else {
							extraSprites[0].x = x;
						}
						extraSprites[0].alpha = alpha;

						extraSprites[0].y = (y - 4) - PlayerEntity.animationHeadYoffset[animationFrames[animationCycle][animationFrame + 3]];
						extraSprites[0].y += PlayerEntity.verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + 3]];
						if (aiState != 4) {
							animateMyHead();
						} else if (World.worldAge % 8 == 0) {
							// While talking, the head alternates between rows 457 and 490 every 8
							// frames.
							if (extraSprites[0].yOffset != 457) {
								extraSprites[0].yOffset = 457;
							} else {
								extraSprites[0].yOffset = 490;
							}
						}
						// The head turns toward the player at half the angle, clamped to ±16 and
						// mirrored when flipped. A player 45° below gives 22, clamped to 16.
						extraSprites[0].rotate = 0;
						if (aiState == 4 || aiState == 2) {
							double angle;
							if (Player.x > x) {
								angle = Math.atan2(Player.y - y, Player.x - x);
							} else {
								angle = Math.atan2(Player.y - y, x - Player.x);
							}
							extraSprites[0].rotate = (int) (Math.toDegrees(angle) / 2);
							if (extraSprites[0].rotate > 359) extraSprites[0].rotate = extraSprites[0].rotate - 360;

							if (extraSprites[0].rotate > 16) {
								extraSprites[0].rotate = 16;
							} else if (extraSprites[0].rotate < -16) {
								extraSprites[0].rotate = -16;
							}
							if (extraSprites[0].flipX) {
								extraSprites[0].rotate = -extraSprites[0].rotate;
							}
						}
						SpriteList.addSprite(extraSprites[0]);
					}

					if (extraSprites[1] != null) {
						handleMyWeapon();
					}
					y += 1;
					break;
				case m_BACKLIGHT:
					// broken: sparks now and then
					if (hasShieldCount == 1 && getMyRandomValue(100) > 95) {
						// A spark turns the lights off this frame and for the next 3 (fireDelay),
						// which makes them flicker. The short-circuit sound plays only when the
						// player is within 48 px.
						fireDelay = 3;
						if (Player.x > x - 48 && Player.x < x + 48 && Player.y > y - 48 && Player.y < y + 48) {
							World.doShortCircuitSound = true;
						}
						FXEntityList.add(27, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
						return;
					}
					if (fireDelay > 0) {
						fireDelay--;
						return;
					}
					switch (aiState) {
						case 0:
							Light.addLight(x + 3, y + 5, 240, 5, 0.4f, 0.88f, 1f, 0.6f, false);
							Light.addLight(x + 3, y + 5, 24, 4, 0.3f, 0.7f, 1f, 1f, false);
							Light.addLight(x + 3, y + 5, 56, 5, 0.2f, 0.5f, 1f, 1f, true);
							Light.addLight(x + 3, y + 5, 64, 11, 0.91f, 0.93f, 1f, 1f, false);
							break;
						case 1:
							Light.addLight(x + 3, y + 5, 170, 5, 1f, 0.28f, 0f, 0.6f, false);
							Light.addLight(x + 3, y + 5, 48, 4, 1f, 0.3f, 0.1f, 1f, false);
							Light.addLight(x + 3, y + 5, 24, 5, 1f, 0.3f, 0.05f, 1f, true);
							Light.addLight(x + 3, y + 5, 32, 11, 0.91f, 0.93f, 1f, 1f, false);
							break;
						case 2:
							// State 2 is invisible and leaves only a faint glow.
							visible = false;
							Light.addLight(x, y, 32, 5, 0.1f, 0.58f, 1f, 0.8f, false);
							break;
					}
					break;
				case m_MIMICMINI:
					doVerticalPlatform(World, true, true, false, true);

					switch (aiState) {
						case 0:
							// Type 26 shows its tell for 8 frames when the player comes within
							// 48x24, then waits 16. Touching it during the tell starts a 48-frame
							// shake that ends in an explosion.
							if (aiCountdown > 0) {
								aiCountdown--;
							}
							if (aiCountdown == 0 && Player.nearPosition(x, y, 48, 24)) {
								aiState = 4;
								aiCountdown = 8;
							}
							break;
						case 4:
							if (aiCountdown <= 0) {
								aiState = 0;
								aiCountdown = 16;
							} else {
								aiCountdown--;
							}
							extraSprites[1].y = y + 4;
							extraSprites[1].x = x + 1;
							SpriteList.addSprite(extraSprites[1]);
							if (Collide) {
								aiState = 2;
								aiCountdown = 48;
								startX = x;
								startY = y;
								Audio.playSoundPitched(Audio.FX_MIMIC);
							}
							break;
						case 2:
							x = startX + getMyRandomValue(3) - 1;
							y = startY + getMyRandomValue(3) - 1;
							// During the shake the tell sprite blinks, shown 3 of every 6 frames.
							if (aiCountdown % 6 < 3) {
								extraSprites[1].y = y + 4;
								extraSprites[1].x = x + 1;
								SpriteList.addSprite(extraSprites[1]);
							}
							if (aiCountdown <= 0) {
								addDebris(2);
								BulletEntityList.add(15, x, y, -1, -1, 32, null);
								FXEntityList.add(13, x, y, 0, this);
								Audio.playSoundPitched(Audio.FX_EXPLOSION);
								World.setScreenshake(2);
								died = true;
							} else {
								aiCountdown--;
							}
							break;
					}

					setYOnFloor();

					if (aiState == 2) break;

					doShine();
					break;
				case m_BOUNCECANON:
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							if (aiCountdown <= 0) {
								aiState = 2;
								shotCount = 1;
								fireDelay = 32;
							} else {
								aiCountdown--;
							}
							break;
						case 2:
							// Launches a type 22 from a rolled spot. Roll 0: left side at y + 5.
							// Roll 1: top, with doubled upward speed and random sideways speed.
							// Otherwise: right side at x + 41.
							if (fireDelay <= 0) {
								xOffset = baseXOffset + w;
								targetX = getMyRandomValue(3);
								int spawned;
								if (targetX == 0) {
									myDirection = 1;
									spawned = MonsterEntityList.add(m_BOUNCEBALL, x, y + 5, 1, this);
								} else if (targetX == 1) {
									spawned = MonsterEntityList.add(m_BOUNCEBALL, x + 19, y, 1, this);
									if (spawned >= 0) {
										MonsterEntityList.myList[spawned].ySpeed = MonsterEntityList.myList[spawned].ySpeed << 1;
										MonsterEntityList.myList[spawned].xSpeed = getMyRandomValue(8) - 4 << 3;
									}
								} else {
									myDirection = 3;
									spawned = MonsterEntityList.add(m_BOUNCEBALL, x + 41, y + 5, 1, this);
								}
								if (spawned >= 0) {
									MonsterEntityList.myList[spawned].renderPass = 1;
								}
								aiState = 3;
								aiCountdown = 12;
							} else {
								fireDelay--;
							}
							break;
						case 3:
							if (aiCountdown <= 0) {
								xOffset = baseXOffset;
								aiState = 0;
								// Next launch after 64 plus a roll frames.
								aiCountdown = getMyRandomValue(48) + 64;
							} else {
								aiCountdown--;
							}
							break;
					}
					if (collisionDetectionBulletsIgnore(1)) {
						hitCountdown = 3;
					}
					break;
				case m_VENT:
					if (World.inVents) {
						Light.addLight(x + (w >> 1), y + (h >> 1), 48, 5, 0.3f, 0.4f, 0.8f, 1f, false);
					}
					// Type 28 is a vent. targetX is the frame the hatch animates toward: 28
					// closed, 100 open. xOffset steps one frame (w) every 5 frames.
					if (!Collide || Player.myOwnerEntity != null || !Player.onGround || World.inBossfight) {
						// Closes again once fully open and the player has left.
						if (xOffset == targetX) {
							targetX = 28;
						}
					} else {
						if (World.worldAge % 29 == 0) {
							FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
						}
						if (Player.canHandleMe(this, 1)) {
							World.setInstructions(0, 1);
						}
						if (Player.handleMe(this, true, false, 1)) {
							EntitySprite linkedVent = null;
							if (xOffset == 28) {
								Audio.playSoundPitched(Audio.FX_VENTSHAFT);
							}
							targetX = 100;
							animDelay = 0;
							// Vents are paired by UID. The one holding a child is the entrance and
							// goes first to generateVentilation.
							if (childUID >= 0) {
								linkedVent = MonsterEntityList.getEntityByUID(childUID);
							} else if (parentUID >= 0) {
								linkedVent = MonsterEntityList.getEntityByUID(parentUID);
							}
							if (!World.inVents) {
								if (linkedVent != null) {
									// Both vents get isInVent so they keep updating inside the
									// vent level (see the filter at the top of update).
									linkedVent.isInVent = true;
									isInVent = true;
									if (childUID < 0) {
										World.generateVentilation(linkedVent, this);
									} else {
										World.generateVentilation(this, linkedVent);
									}
									Player.isInVent = true;
									Player.initOutVentCrawl(x, y);
								}
							} else {
								World.exitVentilation(this);
								if (linkedVent != null) {
									linkedVent.isInVent = false;
								}
								isInVent = false;
								Player.initOutVentCrawl(x, y);
								if (linkedVent != null) {
									linkedVent.targetX = 100;
									linkedVent.animDelay = 0;
								}
							}
						}
					}
					if (animDelay <= 0) {
						animDelay = 4;
						// While the player still stands on it, a closing hatch does not animate.
						if (targetX != 28 || !Collide) {
							if (xOffset > targetX) {
								xOffset -= w;
							} else if (xOffset < targetX) {
								xOffset += w;
							}
						}
					} else {
						animDelay--;
					}
					if (extraSprites[0] != null) {
						SpriteList.addSprite(extraSprites[0]);
					}
					break;
				case m_LASER_CANON:
					// Type 29 is a wall laser, switching on and off every 129 frames.
					if (aiCountdown <= 0) {
						aiCountdown = 128;
						aiState = 1 - aiState;
					} else {
						aiCountdown--;
					}
					Light.addLight(x + 4, y + 24, 64, 5, 1f, 0.8f, 0.6f, 0.8f, false);
					// the laser is removed when the wall it is mounted on is gone
					switch (myDirection) {
						// myDirection is the beam direction and the mount is on the opposite side.
						// 0 checks the tile below, 1 the tile left, 2 the tile above, 3 the tile
						// right.
						case 0:
							if (!World.isSolid(x >> 4, (y >> 4) + 1, true)) {
								die();
							}
							if (World.worldAge % 24 < 12) {
								Light.addLight(x + 8, y + 4, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
							}
							break;
						case 1:
							if (!World.isSolid((x >> 4) - 1, y >> 4, true)) {
								die();
							}
							if (World.worldAge % 24 < 12) {
								Light.addLight(x + 1, y + 8, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
							}
							break;
						case 2:
							if (!World.isSolid(x >> 4, (y >> 4) - 1, true)) {
								die();
							}
							if (World.worldAge % 24 < 12) {
								Light.addLight(x + 8, y + 1, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
							}
							break;
						case 3:
							if (!World.isSolid((x >> 4) + 1, y >> 4, true)) {
								die();
							}
							if (World.worldAge % 24 < 12) {
								Light.addLight(x + 5, y + 8, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
							}
							break;
					}
					if (aiState == 1 && !died) {
						if (onScreen) {
							World.doLaserSound = true;
						}
						int beam;
						switch (myDirection) {
							case 0:
								// Up and down beams also get startX set to the emitter's x + 5.
								beam = BulletEntityList.add(10, x + 5, y - 2, -1, -1, myDirection, this);
								if (beam >= 0) {
									BulletEntityList.myList[beam].startX = x + 5;
								}
								break;
							case 1:
								BulletEntityList.add(10, x + 3, y + 4, -1, -1, myDirection, this);
								break;
							case 2:
								beam = BulletEntityList.add(10, x + 5, y - 5, -1, -1, myDirection, this);
								if (beam >= 0) {
									BulletEntityList.myList[beam].startX = x + 5;
								}
								break;
							case 3:
								BulletEntityList.add(10, x - 5, y + 4, -1, -1, myDirection, this);
								break;
						}
						World.addCollisionBox(specialBox, 1);
					}
					if (aiState >= 903) {
						break;
					}
					Player.monsterNear(this, World, 80);
					// Its own beams (bullet type 10) never hurt it.
					if (collisionDetectionBulletsIgnore(1) && lastCollidedWith.myType != 10) {
						// hitCountdown 0 here, so hits neither flash it nor show the energy bar.
						hitCountdown = 0;
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
						lastCollidedWith.die();
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							die();
						}
					} else if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 64;
					}
					if (World.worldAge % 24 < 12) {
						if (myDirection != 1) {
							Light.addLight(x + 8, y + 5, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
						} else {
							Light.addLight(x + 12, y + 5, 16, 5, 0.9f, 0.2f, 0f, 1f, true);
						}
					}
					break;
				case m_TURRET:
					// Type 30 is a gun walker that can be piloted. x is pinned to targetX every
					// frame (12 px left when facing left), so it never walks.
					x = targetX;
					if (myDirection == 3) {
						x = targetX - 12;
						floatX = x << 4;
					}
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							if (aiCountdown <= 0) {
								aiState = 1;
								animationFrameAdd = w;
								animDelay = 3;
								xOffset = baseXOffset + w * 5;
								if (onScreen) {
									World.doServoSound = true;
								}
							} else {
								aiCountdown--;
							}
							// Spotting the player within 96x8 ahead shows alert frame 340 for 48
							// frames. It then fires for 80 frames (state 4) and cools down for 64.
							if (Player.inLineOfSight(x, y, 96, 8, myDirection, true)) {
								aiState = 2;
								aiCountdown = 48;
								xOffset = 340;
								startX = x;
								if (onGround) {
									startY = y;
								}
							}
							Player.monsterNear(this, World, 48);
							break;
						case 1:
							// turning around
							if (animDelay <= 0) {
								animDelay = 4;
								xOffset += animationFrameAdd;
								// Turning plays frame 5 to 6, flips direction at 6, then plays
								// back. Below frame 5 it returns to idle, or to player control
								// (908) if piloted.
								if (xOffset > baseXOffset + w * 6) {
									xOffset = baseXOffset + w * 6;
									animationFrameAdd = -w;
									if (myDirection != 1) {
										myDirection = 1;
									} else {
										myDirection = 3;
									}
								}
								if (xOffset < baseXOffset + w * 5) {
									if (myOwnerEntity != Player) {
										aiState = 0;
										aiCountdown = 128;
									} else {
										aiState = 908;
										animDelay = 1;
									}
								}
							} else {
								animDelay--;
							}
							Player.monsterNear(this, World, 48);
							break;
						case 2:
							if (aiCountdown <= 0) {
								aiState = 4;
								aiCountdown = 80;
								xOffset = baseXOffset + w;
								animDelay = 1;
								fireDelay = 0;
							} else {
								aiCountdown--;
							}
							Player.monsterNear(this, World, 48);
							break;
						case 3:
							if (aiCountdown <= 0) {
								aiState = 0;
								aiCountdown = 96;
							} else {
								aiCountdown--;
							}
							Player.monsterNear(this, World, 48);
							break;
						case 4:
							if (reloadDelay <= 0) {
								if (fireDelay <= 0) {
									if (animDelay != 1) {
										xOffset = baseXOffset + (w << 1);
									} else {
										xOffset = baseXOffset;
									}
									animDelay = 1 - animDelay;
									// x moves 19 px only around doShoot when facing right, so the
									// shot leaves from the right-hand muzzle. It is restored on
									// the next line, so movement and collision never see the
									// shift.
									if (myDirection == 1) {
										x += 19;
									}
									doShoot(this, 6, false, false);
									if (myDirection == 1) {
										x -= 19;
									}
								} else {
									xOffset = baseXOffset + w;
									fireDelay--;
								}
							} else {
								reloadDelay--;
							}
							if (aiCountdown <= 0) {
								aiState = 3;
								aiCountdown = 64;
							} else {
								aiCountdown--;
							}
							Player.monsterNear(this, World, 48);
							break;
						case 6:
							xOffset = baseXOffset + w * 4;
							if (Collide && Player.myOwnerEntity == null) {
								if (World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (Player.canHandleMe(this, 1)) {
									World.setInstructions(0, 1);
								}
								if (Player.handleMe(this, true, false, 1)) {
									Player.setControllingEntity(this);
									aiState = 908;
								}
							}
							break;
						case 908:
							// controlled by the player
							Player.myHead.flipX = flipX;
							Player.myHead.y = y;
							Player.myHead.x = x;
							// Under player control, pressing against the facing direction starts a
							// turn, which returns to 908 afterwards.
							if ((Player.leftPressed && myDirection != 3) || (Player.rightPressed && myDirection != 1)) {
								aiState = 1;
								if (onScreen) {
									World.doServoSound = true;
								}
								animationFrameAdd = w;
								animDelay = 3;
								xOffset = baseXOffset + w * 5;
							}
							if (reloadDelay <= 0) {
								if (fireDelay <= 0) {
									if (Player.actionPressed && !Player.actionLocked) {
										if (animDelay != 1) {
											xOffset = baseXOffset + (w << 1);
										} else {
											xOffset = baseXOffset;
										}
										animDelay = 1 - animDelay;
										if (myDirection == 1) {
											x += 19;
										}
										doShoot(this, 6, true, false);
										if (myDirection == 1) {
											x -= 19;
										}
									}
								} else {
									xOffset = baseXOffset + w;
									fireDelay--;
								}
							} else {
								reloadDelay--;
							}
							// Alt action ejects the player and leaves the machine empty (state 6),
							// ready to board again.
							if (Player.altActionPressed && !Player.altActionLocked) {
								Player.altActionLocked = true;
								Player.removeControllingEntity();
								aiState = 6;
							}
							break;
					}
					if (myDirection == 1) {
						flipX = false;
						if (extraSprites[0] != null) {
							extraSprites[0].x = x - 1;
						}
						if (extraSprites[1] != null) {
							extraSprites[1].x = x;
						}
						if (myOwnerEntity != null) {
							Player.myHead.x = x - 1;
						}
					} else if (myDirection == 3) {
						flipX = true;
						if (extraSprites[0] != null) {
							extraSprites[0].x = x + w - (extraSprites[0].w - 1);
						}
						if (extraSprites[1] != null) {
							extraSprites[1].x = x + w - extraSprites[1].w;
						}
						if (myOwnerEntity != null) {
							Player.myHead.x = x + w - 11;
						}
					}
					if (myOwnerEntity == null) {
						if (extraSprites[0] != null) {
							extraSprites[0].flipX = flipX;
							extraSprites[0].y = y - (extraSprites[0].h - 3);
							extraSprites[1].flipX = flipX;
							extraSprites[1].y = y;
							animateMyHead();
							SpriteList.addSprite(extraSprites[0]);
							SpriteList.addSprite(extraSprites[1]);
						}
					} else {
						Player.myHead.flipX = flipX;
						Player.myHead.y = y - 8;
						extraSprites[1].flipX = flipX;
						extraSprites[1].y = y;
						SpriteList.addSprite(extraSprites[1]);
					}
					// A type 18 pulse (noise) from behind makes it turn; from the front it goes on
					// alert.
					if (aiState < 6 && collisionDetectionBulletsType(18)) {
						if ((lastCollidedWith.x > x && myDirection == 3) || (lastCollidedWith.x < x && myDirection == 1)) {
							// noise from behind: turn around
							aiState = 1;
							animationFrameAdd = w;
							animDelay = 3;
							xOffset = baseXOffset + w * 5;
							if (onScreen) {
								World.doServoSound = true;
							}
						} else {
							aiState = 2;
							aiCountdown = 48;
							xOffset = 340;
							startX = x;
							startY = y;
						}
					}
					// Stealth takedown. The pilot is thrown out as a new soldier in state 901,
					// with its pivot set for the fall direction. The machine is left empty and
					// harmless.
					if (aiState < 6 && Player.inStealthAction && Player.inStealthActionEntityUID == getUID()) {
						if (Player.canHandleMe(this, 3)) {
							World.setInstructions(0, 11);
						}
						if (Player.handleMe(this, true, true, 3)) {
							int pilot = MonsterEntityList.add(m_SOLDIER, Player.x, Player.y, 0, this);
							if (pilot >= 0) {
								Player.inOperating = true;
								Player.myOwnerEntity = this;
								MonsterEntityList.myList[pilot].aiState = aiTakedownInit;
								MonsterEntityList.myList[pilot].pivotY = MonsterEntityList.myList[pilot].h;
								if (Player.myDirection != 1) {
									MonsterEntityList.myList[pilot].pivotX = MonsterEntityList.myList[pilot].w;
									MonsterEntityList.myList[pilot].myDirection = 1;
								} else {
									MonsterEntityList.myList[pilot].pivotX = 0;
									MonsterEntityList.myList[pilot].myDirection = 3;
								}
							}
							Audio.playSoundPitched(Audio.FX_MALEHURT);
							aiState = 6;
							FXEntityList.add(4, x, y, 0, this);
							extraSprites[0] = null;
							dangerLevel = 0;
						}
					}
					if (!collisionDetectionBulletsIgnore(1) || aiState >= 900) {
						break;
					}
					hitCountdown = 3;
					FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
					// Hit from behind, the damage goes to activatedDelay instead of energy. A kick
					// from behind sets the bullet's energy to twice this machine's energy and
					// grants 20 XP. When activatedDelay reaches 0 the head sprite is knocked off
					// and the machine is left empty (state 6).
					if (aiState < 6 && (myDirection == 1 && lastCollidedWith.myDirection == 1 || myDirection == 3 && lastCollidedWith.myDirection == 3)) {
						// hit from behind
						for (int i = 0; i < 3; i++) {
							FXEntityList.add(8, x, y, 0, this);
						}
						if (lastCollidedWith.myType == 6 && lastCollidedWith.myDirection == myDirection) {
							lastCollidedWith.energy = energy << 1;
							Player.increaseXP(20, true, this);
							xSpeed = 0;
						}
						activatedDelay -= lastCollidedWith.energy;
						if (activatedDelay <= 0) {
							FXEntityList.add(22, extraSprites[0].x, extraSprites[0].y, soldierSettings[subType][propHead], this);
							extraSprites[0] = null;
							FXEntityList.add(1, x, y, 4, this);
							FXEntityList.add(8, x, y, 0, this);
							Audio.playSoundPitched(Audio.FX_MALEHURT);
							aiState = 6;
							FXEntityList.add(4, x, y, 0, this);
							dangerLevel = 0;
						}
					} else {
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							// Destroyed while piloted: the player is released first.
							if (myOwnerEntity != null) {
								Player.altActionLocked = true;
								Player.removeControllingEntity();
							}
							die();
						}
					}
					// Every counted hit consumes the bullet.
					lastCollidedWith.die();
					break;
				case m_DROPPLATFORM:
					switch (aiState) {
						case 1:
							// Type 31 is a crumbling block that keeps tile 2 at its cell while
							// intact. Standing on it (not rising) for more than 4 frames shakes
							// it, clears the tile, waits 16 frames (903) and lets it fall (6).
							// Stepping off drains the count.
							x = startX;
							y = startY;
							World.put(startX >> 4, startY >> 4, 2);
							if (!Collide || Player.ySpeed < 0) {
								if (aiCountdown > 0) {
									aiCountdown--;
								}
							} else {
								aiCountdown++;
								x = startX + getMyRandomValue(3) - 1;
								y = startY + getMyRandomValue(3) - 1;
								if (aiCountdown > 4) {
									aiState = 903;
									World.put(startX >> 4, startY >> 4, 0);
									World.putRendermap(startX >> 4, startY >> 4, -1);
								}
							}
							break;
						case 4:
							// State 4 is a coin block. Hit from below while at rest, it bumps up,
							// spawns a coin and loses 1 energy. At 0 the tile is reskinned and the
							// entity removed.
							if (Collide && Player.y > y && y == startY) {
								ySpeed = -2;
								MonsterEntityList.add(m_TINYCOIN, x + 8 - 4, y - 4, -1, this);
								Audio.playSoundPitched(Audio.FX_PICKUPCOIN);

								energy--;
								if (energy <= 0) {
									World.skinTile(startX >> 4, startY >> 4);
									died = true;
								}
							}
							y += ySpeed;
							if (ySpeed < 4) {
								ySpeed++;
							}
							if (y >= startY) {
								y = startY;
							}
							floatY = y << 4;
							break;
						case 6:
							// It stops on landing or at tile row 132, hides for 150 frames (908),
							// then reappears intact in state 1.
							if (doVerticalPlatform(World, true, false, false, true) || y >> 4 >= 132) {
								aiState = 908;
								aiCountdown = 150;
								visible = false;
								Audio.playSoundPitched(Audio.FX_DEBRISDIRT);
								for (int i = 0; i < 4; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 2, Player);
								}
								BulletEntityList.add(19, x + 8, y, -1, -1, 24, this);
							}
							break;
						case 903:
							aiCountdown++;
							if (aiCountdown > 16) {
								aiState = 6;
							}
							break;
						case 908:
							if (aiCountdown <= 0) {
								visible = true;
								aiState = 1;
								aiCountdown = 0;
							} else {
								aiCountdown--;
							}
							break;
					}
					// Hidden blocks are not solid.
					if (aiState != 908) {
						World.addCollisionBox(this, 0);
					}
					break;
				case m_FLOATPLATFORM:
					if (aiState != aiElectrocuted) {
						// Type 32 is a moving platform. myDirection 0 moves between tile rows
						// startY and targetY; 1 moves between tile columns startX and targetX. It
						// reverses on a limit or a block.
						if (myDirection == 0) {
							if (ySpeed < 0 && World.worldAge % 3 == 0) {
								FXEntityList.add(5, x + 5, y + 8, 0, this);
								FXEntityList.add(5, x + 20, y + 8, 0, this);
							}
							if (doVerticalPlatform(World, true, false, false, true) || y >> 4 <= startY || y >> 4 >= targetY) {
								ySpeedAdd = -ySpeedAdd;
								ySpeed = ySpeedAdd;
							}
						} else if (myDirection == 1) {
							if (World.worldAge % 3 == 0) {
								if (xSpeed < 0) {
									FXEntityList.add(5, x + 20, y + 8, 0, this);
								} else if (xSpeed > 0) {
									FXEntityList.add(5, x + 5, y + 8, 0, this);
								}
							}
							if (doHorizontalPlatform(World, true, false, true, true) || x >> 4 <= startX || x >> 4 >= targetX) {
								xSpeedAdd = -xSpeedAdd;
								xSpeed = xSpeedAdd;
							}
						}
					}
					if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 64;
					}
					// carry the player standing on top
					if (!myCanvas.myPlayer.collidingWith(this) || myCanvas.myPlayer.ySpeed < 0 || myCanvas.myPlayer.y >= y) {
						// Riding needs overlap, no upward jump, and the player's top above the
						// platform's top. Otherwise the offset is cleared to -1.
						playerOffsetX = -1;
					} else {
						if (playerOffsetX < 0) {
							playerOffsetX = myCanvas.myPlayer.x - x;
						}
						// A moving player sets a new offset; a still player is carried along at
						// the stored offset.
						if (myCanvas.myPlayer.xSpeed != 0) {
							playerOffsetX = myCanvas.myPlayer.x - x;
						} else {
							myCanvas.myPlayer.setPosition(x + playerOffsetX, myCanvas.myPlayer.y);
						}
					}
					World.addCollisionBox(this, 0);
					break;
				case m_DROPPIPE:
					setYOnFloor();
					switch (aiState) {
						case 1:
							World.addCollisionBox(this, 0);
							// Blocks two map cells: the centre cell and the one to its right.
							World.setBlockMapSolid(x + (w >> 1) >> 4, y + (h >> 1) >> 4);
							World.setBlockMapSolid((x + (w >> 1) >> 4) + 1, y + (h >> 1) >> 4);
							if (!Collide || !Player.onGround || Player.myOwnerEntity != null) {
								break;
							}
							if (World.worldAge % 29 == 0 && Player.isHoldingItem(23)) {
								FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
							}
							if (Player.canHandleMe(this, 1)) {
								World.setInstructions(0, 1);
							}
							if (!Player.handleMe(this, true, false, 1)) {
								break;
							}
							if (Player.isHoldingItem(23)) {
								Player.holdingInventoryItem = -1;
								aiState = 2;
								aiCountdown = 3;
								Audio.playSoundPitched(Audio.FX_DOOR);
								Player.setPosition(x + 3, Player.y);
								Player.renderPass = 1;
								renderPass = 7;
								Player.setControllingEntity(this);
							} else {
								World.setPlayerTalk(6);
							}
							break;
						case 2:
							Player.setPosition(x + 3, Player.y);
							if (aiCountdown <= 0) {
								World.moveThroughDoor = true;
								World.moveThroughDoorType = DOOR_PLUMBER;
								Player.removeControllingEntity();
								Player.renderPass = 6;
								World.inDoorsTrigger = true;
								aiState = 3;
							} else {
								aiCountdown--;
							}
							break;
					}
					break;
				case m_LANDMINE:
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							// Type 35 is a mine, armed when the player or a soldier stands on it.
							// Once left, it counts down 256 frames and is removed at 0.
							if (onGround && (Collide || MonsterEntityList.hitSoldierType(x, y, w, h))) {
								aiState = 1;
							}
							break;
						case 1:
							if (!Collide) {
								aiState = 2;
								aiCountdown = 256;
							}
							break;
						case 2:
							if (aiCountdown % 48 != 0) {
								yOffset = baseYOffset + h;
								Light.addLight(x + 8, y + 3, 64, 5, 0.7f, 1f, 0.2f, 1f, false);
								Light.addLight(x + 8, y + 3, 32, 5, 0.4f, 1f, 0.0f, 1f, true);
							} else {
								yOffset = baseYOffset;
								Light.addLight(x + 8, y + 3, 64, 5, 1f, 0.7f, 0.2f, 1f, false);
								Light.addLight(x + 8, y + 3, 32, 5, 1f, 0.4f, 0.0f, 1f, true);
								// Every 48th frame it blinks. After the first 76 frames (below
								// 180), each blink clicks and emits a type 18 pulse of 256, which
								// type 30 reacts to as noise.
								if (aiCountdown < 180) {
									Audio.playSound(Audio.FX_CLICK);
									BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), 16, 16, 256, this);
								}
							}
							if (aiCountdown <= 0) {
								die();
							} else {
								aiCountdown--;
							}
							break;
					}
					break;
				case m_CRANEDRUMS:
					if (aiState == 0) {
						for (int i = 0; i < 4; i++) {
							SpriteList.addSprite(extraSprites[i]);
						}
						if (partOfMission && onScreen && World.worldAge % 29 == 0) {
							FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
						}
						// Type 36 is freed by holding the action from above for 160 frames (stages
						// aiCountdown / 32), or by enough damage.
						if (Collide && Player.y < y) {
							if (!Player.handleMe(this, false, true, 1)) {
								World.setInstructions(0, 8);
								if (overlayanims.playingAnimation && overlayanims.myAnim == 5) {
									overlayanims.stopAnimation();
								}
								aiCountdown = 0;
							} else {
								if (World.worldAge % 4 == 0) {
									FXEntityList.add(1, Player.x + getMyRandomValue(3), Player.y + getMyRandomValue(2), 6, this);
								}
								if (!overlayanims.playingAnimation) {
									overlayanims.init(5, 160, Player);
								}
								aiCountdown++;
								if (aiCountdown <= 160) {
									FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 32, this);
									Player.inOperating = true;
									Player.backOfHead = true;
									Player.xSpeed = 0;
								} else {
									aiState = 4;
									aiCountdown = 48;
									startX = x;
									startY = y;
								}
								if (aiCountdown % 32 == 0 && getMyRandomValue(100) > 90) {
									Audio.playSoundPitched(Audio.FX_MALEEFFORT);
								}
							}
						}
						// h is cut to 16 only for the bullet check and restored right after.
						h = 16;
						if (aiState == 0 && collisionDetectionBulletsIgnore(3)) {
							Audio.playSoundPitched(Audio.FX_RICOCHET);
							if (lastCollidedWith.energy > 1) {
								BulletEntityList.add(18, x + 12, y, -1, -1, 48, this);
								lastCollidedWith.die();
								hitCountdown = 3;
								energy = energy - lastCollidedWith.energy;
								if (energy <= 0) {
									aiState = 4;
									aiCountdown = 48;
									startX = x;
									startY = y;
									for (int i = 0; i < 2; i++) {
										FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 10, this);
									}
								}
							}
						}
						h = properties[myType][propH];
						// Its solid box is 16 px tall, starting 9 px below its top.
						World.addCollisionBox(x, y + 9, w, 16, 2);
						Player.monsterNear(this, World, 64);
					} else if (aiState == 4) {
						// shaking loose
						x = startX + getMyRandomValue(3) - 1;
						y = startY + getMyRandomValue(3) - 1;
						rotate = getMyRandomValue(8) - 4;
						if (aiCountdown <= 0) {
							// After 48 frames of shaking it starts falling, down to targetY = y +
							// h.
							targetY = y + h;
							aiState = 903;
							Player.increaseXP(15, true, this);
						} else {
							aiCountdown--;
						}
						World.setScreenshake(3);
						World.doSandworm = true;
						World.addCollisionBox(x, y + 9, w, 16, 2);
					} else {
						switch (aiState) {
							case 903:
								// falling
								floatY += ySpeed;
								if (ySpeed < 64) ySpeed += 2;
								y = floatY >> 4;
								if (y >= targetY) {
									aiState = 904;
									visible = false;
									World.setScreenshake(3);
									FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
									World.doExplosion = true;
								}

								if (World.worldAge % 4 == 0) {
									if (getMyRandomValue(100) <= 50) {
										FXEntityList.add(7, x + getMyRandomValue(w), targetY - getMyRandomValue(h), getMyRandomValue(16) + 16, this);
									} else {
										FXEntityList.add(7, x + getMyRandomValue(w), targetY - getMyRandomValue(h), getMyRandomValue(16) + 16, this);
									}
								}
								break;
							case 904:
								aiState = 905;
								aiCountdown = 64;
								World.setScreenshake(3);
								World.doSandworm = true;
								World.slowmotion = 32;
								World.triggerMissionComplete(14, 1, myType);

								if (getMyRandomValue(100) <= 50) {
									xSpeedAdd = -2;
								} else xSpeedAdd = 2;
								// targetY becomes extraSprites[4]'s y in fixed point. That sprite
								// moves with ySpeed in state 905, and the entity is removed once
								// its y passes 2112.
								targetY = extraSprites[4].y << 4;
								for (int i = 0; i < 4; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 10, this);
								}
								FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
								World.doExplosion = true;
								FXEntityList.add(7, x + getMyRandomValue(w), targetY - getMyRandomValue(extraSprites[4].h), getMyRandomValue(16) + 16, this);
								BulletEntityList.add(15, x + (w >> 1), extraSprites[4].y + extraSprites[4].h - getMyRandomValue(16), 48, 48, 64, this);
								break;
							case 905:
								// rising into the sky
								if (World.worldAge % 4 == 0 && ySpeed < 64) ySpeed++;

								targetY += ySpeed;
								extraSprites[4].y = targetY >> 4;
								extraSprites[4].rotate += xSpeedAdd;
								World.slowmotion = 32;
								BulletEntityList.add(15, x + (w >> 1), extraSprites[4].y + extraSprites[4].h - getMyRandomValue(16), 48, 48, 48, this);

								FXEntityList.add(4, x + getMyRandomValue(w), targetY - getMyRandomValue(extraSprites[4].h), 0, this);
								FXEntityList.add(7, x + getMyRandomValue(w), targetY - getMyRandomValue(extraSprites[4].h), getMyRandomValue(16) + 16, this);
								if (extraSprites[4].y > 2112) {
									died = true;
									World.setScreenshake(3);
									FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), 10, this);
									World.doExplosion = true;
								}
								break;
							default:
								break;
						}
					}
					SpriteList.addSprite(extraSprites[4]);
					for (int i = 5; i < extraSprites.length; i++) {
						// Parts from index 5 up follow ySpeed and the spin from state 4 onward.
						if (aiState >= 4) {
							extraSprites[i].y += ySpeed;
							extraSprites[i].rotate += xSpeedAdd;
						}
						SpriteList.addSprite(extraSprites[i]);
					}
					break;
				case m_GASS:
					switch (aiState) {
						case 0:
							if (aiCountdown <= 0) {
								aiState = 1;
								aiCountdown = 64;
								fireDelay = 8;
								if (getMyRandomValue(100) <= 50) {
									targetX = x - 64;
								} else {
									targetX = x + 64;
								}
							} else {
								aiCountdown--;
							}
							break;
						case 1:
							// Firing cycle: 64 frames of flame bullets, one every 9 frames from
							// startX/startY, then 128 frames idle.
							World.doFlamethrower = 2;
							if (aiCountdown <= 0) {
								aiCountdown = 128;
								aiState = 0;
							} else {
								aiCountdown--;
							}
							if (fireDelay <= 0) {
								if (onScreen) {
									BulletEntityList.add(22, startX + 8, startY + 7, -1, -1, 400, this);
								}
								fireDelay = 8;
							} else {
								fireDelay--;
							}
							break;
						case 3:
							if (aiCountdown <= 0) {
								aiState = subType;
								aiCountdown = 0;
							} else {
								aiCountdown--;
							}
							break;
					}
					// Type 37 is a valve turned by holding the action. rotate moves 6 per frame
					// until it passes ±360, which takes 61 frames, with stage |rotate| / 60 (0 to
					// 6). It then pauses 72 frames (state 3) and takes subType as its state: 4
					// stops the flames, 0 restores them.
					if (aiState == 3 || !Collide || World.inBossfight || Player.myOwnerEntity != null) {
						break;
					}
					if (!Player.handleMe(this, false, true, 1)) {
						if (Player.canHandleMe(this, 1)) {
							World.setInstructions(0, 12);
						}
						aiCountdown = 0;
						break;
					}
					Player.inOperating = true;
					Player.backOfHead = true;
					Player.xSpeed = 0;
					if (aiState != 4) {
						rotate = rotate - 6;
					} else {
						rotate = rotate + 6;
					}
					if (rotate > 360 || rotate < -360) {
						rotate = 0;
						if (aiState != 4) {
							subType = 4;
						} else {
							subType = 0;
							aiCountdown = 4;
						}
						aiState = 3;
						aiCountdown = 72;
						Player.inOperating = false;
						break;
					}
					FXEntityList.add(24, Player.x + 4, Player.y - 12, Math.abs(rotate) / 60, this);
					break;
				case m_GASSOUTLET:
					if (!onScreen) {
						break;
					}
					switch (aiState) {
						case 0:
							if (aiCountdown <= 0) {
								aiState = 2;
								aiCountdown = 64;
							} else {
								aiCountdown--;
							}
							break;
						case 2:
							// Type 38 emits fire (bullet 5, owner 2) on even frames during its
							// 64-frame active phase, but only while a type 22 bullet overlaps it.
							if (collisionDetectionBulletsType(22) && World.worldAge % 2 == 0) {
								int flame = BulletEntityList.add(5, x + 5, 5 + y, -1, -1, 1, this);
								if (flame >= 0) {
									BulletEntityList.myList[flame].myOwner = 2;
								}
							}
							if (aiCountdown <= 0) {
								aiState = 0;
								aiCountdown = 64;
							} else {
								aiCountdown--;
							}
							break;
					}
					break;
				case m_INVISIBLESPEECHBEACON:
					switch (aiState) {
						case 0:
							if (Collide) {
								aiState = 1;
							}
							break;
						case 1:
							visible = false;
							// Type 40 is an invisible trigger. subType 0 and up shows that
							// announcement; 11 runs the world intro once, when fireDelay is 1 and
							// intros are on. A negative subType makes the player say line
							// -subType. It repeats until aiCountdown runs out.
							if (subType >= 0) {
								if (subType != 11) {
									World.setAnnouncement(subType, 32, null);
								} else if (fireDelay == 1 && World.showIntro) {
									uiworldintro.init();
									fireDelay = 0;
								}
							} else {
								World.setPlayerTalk(-subType);
							}
							aiCountdown--;
							if (aiCountdown <= 0) {
								died = true;
							}
							break;
					}
					break;
				case m_SANDWORM:
					switch (aiState) {
						case 0:
							// Type 41 is a sandworm. It shakes the screen while hidden, stirs when
							// the player is within 80 px of either side, and surfaces 64 frames
							// later moving toward the player.
							visible = false;
							World.setScreenshake(1);
							if (aiCountdown <= 0) {
								if (Player.x > x - 80 && Player.x < x + w + 80) {
									aiState = 1;
									aiCountdown = 64;
								}
							} else {
								aiCountdown--;
							}
							break;
						case 1:
							World.doSandworm = true;
							if (aiCountdown <= 0) {
								aiState = 2;
								visible = true;
								ySpeed = -64;
								xSpeed = 0;
								aiCountdown = 16;
								subType = 0;
								rotate = 0;
								if (Player.x >= x + (w >> 1)) {
									xSpeed = 2;
								} else {
									xSpeed = -2;
								}
								Audio.playSoundPitched(Audio.FX_SANDWORM);
								BulletEntityList.add(15, x + (w >> 1), y, -1, -1, 48, this);
							} else {
								aiCountdown--;
							}
							World.setScreenshake(4);
							FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
							break;
						case 2:
							floatY += ySpeed;
							y = floatY >> 4;
							floatX += xSpeed;
							x = floatX >> 4;
							startX = x + (w >> 1) >> 4;
							startY = y >> 4;

							// The first time it crosses above y 2016 (tile row 126) it bursts out.
							// subType 1 then brakes sideways and pulls it down by 8 every 3
							// frames, up to 64.
							if (y < 2016 && subType == 0) {
								subType = 1;
								Audio.playSoundPitched(Audio.FX_SANDWORM);
								BulletEntityList.add(15, startX << 4, startY << 4, -1, -1, 48, this);
							}

							if (subType != 1) {
								if (xSpeed > 0 && xSpeed < 48) {
									xSpeed = xSpeed + 4;
								} else if (xSpeed < 0 && xSpeed > -48) {
									xSpeed = xSpeed - 4;
								}
							} else {
								World.doSandworm = true;
								if (aiCountdown <= 0) {
									aiCountdown = 2;
									if (ySpeed < 64) ySpeed += 8;
									if (ySpeed > 16) {
										if (xSpeed > 0) {
											xSpeed -= 4;
										} else if (xSpeed < 0) {
											xSpeed += 4;
										}
									}
								} else {
									aiCountdown--;
								}
								BulletEntityList.add(15, x + getMyRandomValue(w >> 1), y + getMyRandomValue(h), -1, -1, 24, this);
								if (World.worldAge % 3 == 0) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
								}
							}

							if (World.isSolidTile(startX, startY, false) || World.isSolidTile(startX + 1, startY, false) || World.isSolidTile(startX + 2, startY, false)) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
							}

							// Falling back to targetY hides it again for 128 frames.
							if (ySpeed >= 0 && y >= targetY) {
								aiState = 0;
								aiCountdown = 128;
								subType = 0;
								visible = false;
							}

							calculateMyRotation();
							// Rotation follows movement, offset by 90 and wrapped into 0..359.
							rotate += 90;
							if (rotate > 359) {
								rotate = rotate - 360;
							}
							break;
					}

					// body segments follow the head's trail
					for (int i = delayArrayX.length - 1; i > 0; i--) {
						delayArrayX[i] = delayArrayX[i - 1];
						delayArrayY[i] = delayArrayY[i - 1];
						delayArrayRotate[i] = delayArrayRotate[i - 1];
					}
					delayArrayY[0] = y;
					delayArrayX[0] = x;
					delayArrayRotate[0] = rotate;

					for (int i = 0; i < extraSprites.length; i++) {
						if (hitCountdown <= 0) {
							extraSprites[i].yOffset = 276;
						} else {
							extraSprites[i].yOffset = 308;
						}
						// Segment i uses the head's position from i * 5 frames ago. The delay
						// arrays therefore need at least (extraSprites.length - 1) * 5 + 1
						// entries.
						extraSprites[i].x = delayArrayX[i * 5];
						extraSprites[i].y = delayArrayY[i * 5];
						extraSprites[i].rotate = delayArrayRotate[i * 5];
						SpriteList.addSprite(extraSprites[i]);
					}

					if (collisionDetectionBulletsIgnore(3)) {
						hitCountdown = 3;
						energy = energy - lastCollidedWith.energy;
						lastCollidedWith.die();
						if (energy <= 0) {
							die();
						}
					}

					if (World.worldAge % 2 == 0) {
						FXEntityList.add(7, x + getMyRandomValue(w), y + getMyRandomValue(12), getMyRandomValue(32) + 16, this);
					}
					Player.monsterNear(this, World, 200);
					break;
				case m_HOSTAGE:
					doVerticalPlatform(World, true, false, false, true);
					if (onScreen && World.worldAge % 29 == 0) {
						FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
					}
					// Type 42 is a captive, freed by holding the action for 160 frames. The player
					// may already be owned by this entity from earlier frames.
					if (Collide && !World.inBossfight && (Player.myOwnerEntity == null || Player.myOwnerEntity == this)) {
						if (Player.handleMe(this, false, true, 2)) {
							Player.inOperating = true;
							Player.backOfHead = true;
							Player.xSpeed = 0;
							if (!overlayanims.playingAnimation) {
								overlayanims.init(2, 160, Player);
							}
							if (aiCountdown % 80 == 0) {
								Audio.playSoundPitched(Audio.FX_MALEEFFORT);
							}
							aiCountdown++;
							if (aiCountdown > 160) {
								Player.inOperating = false;
								myCanvas.mySaveGame.increaseStat(1, 1);
								died = true;
								for (int i = 0; i < 3; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h >> 1), 3, this);
								}

								// Without an active mission 2, a generic rescuee (type 24, subType
								// 9) walks off. Otherwise the character tied to the found mission
								// is unlocked, revived and shown with its head, and parentUID
								// stores characterId - 1.
								if (!World.hasActiveMission(2, -1)) {
									World.triggerMissionComplete(3, 1, -1);
									int rescued = MonsterEntityList.add(m_AVATAR, x, y, 6, null);
									if (rescued >= 0) {
										MonsterEntityList.myList[rescued].subType = 9;
										MonsterEntityList.myList[rescued].aiState = 6;
										MonsterEntityList.myList[rescued].aiCountdown = 64;
										World.itemTextSlowtickerLength = 0;
									}
									Player.increaseXP(15, true, this);
								} else {
									int characterId = myCanvas.mySaveGame.getCharacterFromMissionID(World.foundMissionID);
									if (characterId == 7) {
										myCanvas.unlockAchievement(11);
									}
									int rescued = MonsterEntityList.add(m_AVATAR, x + (w >> 1), y - 4, 0, null);
									if (rescued >= 0) {
										myCanvas.mySaveGame.increaseStat(7, 1);
										MonsterEntityList.myList[rescued].setHead(MonsterEntityList.myList[rescued].extraSprites[0], characterId - 1);
										parentUID = characterId - 1;
										MonsterEntityList.myList[rescued].subType = 9;
										MonsterEntityList.myList[rescued].aiState = 6;
										MonsterEntityList.myList[rescued].aiCountdown = 64;
										World.itemTextSlowtickerLength = 0;

										myCanvas.mySaveGame.charUnlocked[characterId] = true;
										myCanvas.mySaveGame.charDied[characterId] = false;
									}
									Player.increaseXP(15, true, this);
									World.triggerMissionComplete(2, 1, characterId);
									World.triggerMissionComplete(3, 1, -1);
								}
								myCanvas.unlockAchievement(13);
							} else {
								FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 32, this);
								Player.inOperating = true;
								Player.xSpeed = 0;
							}
						} else {
							if (Player.canHandleMe(this, 2)) {
								World.setInstructions(0, 2);
							}
							if (overlayanims.playingAnimation && overlayanims.myAnim == 2) {
								overlayanims.stopAnimation();
							}
							aiCountdown = 0;
						}
					}
					// Only hits stronger than half its energy hurt it, and never type 17 bullets.
					// Killing it counts stat 2.
					if (collisionDetectionBulletsIgnore(3) && lastCollidedWith.energy > (energy >> 1) && lastCollidedWith.myType != 17) {
						energy = energy - lastCollidedWith.energy;
						addDebris(0);
						hitCountdown = 3;
						if (energy <= 0) {
							myCanvas.mySaveGame.increaseStat(2, 1);
							died = true;
							for (int i = 0; i < 3; i++) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h >> 1), 10, this);
							}
							Audio.playSoundPitched(Audio.FX_MALESCREAM);
						}
					}

					// Idle frames advance every 17 frames and wrap past 180. A hit shows frame
					// 210.
					if (animDelay <= 0) {
						animDelay = 16;
						xOffset += w;
						if (xOffset > 180) {
							xOffset = baseXOffset;
						}
					} else {
						animDelay--;
					}
					if (hitCountdown > 0) {
						xOffset = 210;
						animDelay = 0;
					}
					break;
				case m_HACKCOMPUTER:
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							if (Collide && !World.inBossfight && Player.myOwnerEntity == null) {
								if (partOfMission && World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								// Type 43 is a hack terminal. Progress adds myCharacterSpecs[12]
								// per held frame until it passes 320, so a spec of 4 takes 81
								// frames; the overlay lasts 320 / spec.
								if (!Player.handleMe(this, false, true, 1)) {
									if (Player.canHandleMe(this, 1)) {
										World.setInstructions(0, 9);
									}
									if (overlayanims.playingAnimation && overlayanims.myAnim == 3) {
										overlayanims.stopAnimation();
									}
									aiCountdown = 0;
									fireDelay = 0;
								} else {
									Player.inOperating = true;
									Player.backOfHead = true;
									Player.xSpeed = 0;
									if (!overlayanims.playingAnimation) {
										overlayanims.init(3, 320 / PlayerEntity.myCharacterSpecs[12], Player);
									}
									aiCountdown = aiCountdown + PlayerEntity.myCharacterSpecs[12];
									fireDelay++;
									if (aiCountdown <= 320) {
										FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 64, this);
									} else {
										// success, hacked it
										World.triggerMissionComplete(6, 1, myType);
										aiState = 1;
										xOffset = baseXOffset + w;
										World.hackSystems();
										Player.inOperating = false;
										Player.increaseXP(15, true, this);
									}
									// Every 32 held frames it emits a noise pulse of 400 - spec13
									// * 24, which is 304 for a spec of 4.
									if (fireDelay % 32 == 0) {
										BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 400 - (PlayerEntity.myCharacterSpecs[13] * 24), this);
									}
								}
							}
							Light.addLight(x + 9, y + 6, 48, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 9, y + 6, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
							break;
						case 1:
							Light.addLight(x + 9, y + 6, 48, 5, 0.4f, 0.45f, 0.38f, 1f, false);
							Light.addLight(x + 9, y + 6, 24, 5, 0.7f, 0.5f, 0.1f, 0.6f, true);
							break;
					}
					break;
				case m_LASER:
					switch (aiState) {
						case 0:
							// Type 44 is a laser tracker, armed by the alarm like type 23.
							if (World.securityAlarmLevel <= 50) {
								if (aiCountdown > 0) {
									aiCountdown--;
								}
							} else {
								aiCountdown++;
								if (aiCountdown > 32) {
									aiState = 1;
								}
							}
							break;
						case 1:
							if (onScreen) {
								floatX += xSpeed;
								floatY += ySpeed;
								x = floatX >> 4;
								y = floatY >> 4;
								if (myDirection == 1 || myDirection == 3) {
									// moves vertically, beam goes sideways
									if (y < startY) {
										y = startY;
										floatY = y << 4;
										ySpeed = 4;
									} else if (y > targetY) {
										y = targetY;
										floatY = y << 4;
										ySpeed = -4;
									}
									int beamY = y + (h >> 1);
									if (myDirection == 1) {
										// Lays a beam of type 11 bullets in 16 px steps until a
										// solid tile or solid box. Right beams start 6 px inside
										// the right edge; left beams place the first segment one
										// step past x.
										for (int beamX = x + w - 6; !World.isSolid(beamX >> 4, beamY >> 4, true) && !World.isSolidBox(beamX, beamY, UID, true); beamX += 16) {
											BulletEntityList.add(11, beamX, beamY, -1, -1, myDirection, this);
										}
									} else {
										int beamX = x;
										while (!World.isSolid(beamX >> 4, beamY >> 4, true) && !World.isSolidBox(beamX, beamY, UID, true)) {
											beamX -= 16;
											BulletEntityList.add(11, beamX, beamY, -1, -1, myDirection, this);
										}
									}
								} else if (myDirection == 0 || myDirection == 2) {
									// moves horizontally, beam goes up or down
									if (x < startX) {
										x = startX;
										floatX = x << 4;
										xSpeed = 4;
									} else if (x > targetX) {
										x = targetX;
										floatX = x << 4;
										xSpeed = -4;
									}
									int beamX = x + (w >> 1);
									if (myDirection == 0) {
										for (int beamY = y - 6; !World.isSolid(beamX >> 4, beamY >> 4, true) && !World.isSolidBox(beamX, beamY, UID, true); beamY -= 16) {
											BulletEntityList.add(11, beamX, beamY, -1, -1, myDirection, this);
										}
									} else {
										for (int beamY = y + h; !World.isSolid(beamX >> 4, beamY >> 4, true) && !World.isSolidBox(beamX, beamY, UID, true); beamY += 16) {
											BulletEntityList.add(11, beamX, beamY, -1, -1, myDirection, this);
										}
									}
								}
								// Disabled systems park it in state 3 until the countdown is
								// exactly 0.
								if (World.isSystemsDisabledCountdown > 0) {
									aiState = 3;
								}
								Light.addLight(x + (w >> 1), y + (h >> 1), 48, 5, 1f, 0.2f, 0.1f, 0.8f, true);
								Light.addLight(x + (w >> 1), y + (h >> 1), 24, 4, 1f, 0.2f, 0.1f, 1f, false);
							}
							Player.monsterNear(this, World, 48);
							break;
						case 3:
							if (World.isSystemsDisabledCountdown == 0) {
								aiState = 0;
							}
							break;
					}
					// Off-screen it takes no hits.
					if (!onScreen) {
						break;
					}
					if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 64;
					}
					if (!collisionDetectionBulletsIgnore(1)) {
						break;
					}
					hitCountdown = 3;
					energy = energy - lastCollidedWith.energy;
					lastCollidedWith.die();
					if (energy > 0) {
						break;
					}
					FXEntityList.add(13, x, y, 0, this);
					World.doExplosion = true;
					died = true;
					for (int i = 3; i >= 0; i--) {
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
					}
					// Destroying it raises the alarm by 1.
					World.increaseSecurityAlarm(1);
					break;
				case m_ROCKET:
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							boolean Near = Player.collidingWith(extraSprites[1]);
							if (partOfMission && onScreen && World.worldAge % 29 == 0) {
								FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
							}
							// Type 45 is hacked from the area extraSprites[1] covers, not from its
							// own box. myOwnerEntity is cleared before handleMe and set again
							// while held. Rate is myCharacterSpecs[14], threshold 320.
							if (Near && (Player.myOwnerEntity == null || Player.myOwnerEntity == this)) {
								Player.myOwnerEntity = null;
								if (Player.handleMe(this, false, true, 1)) {
									Player.inOperating = true;
									Player.backOfHead = true;
									Player.xSpeed = 0;
									Player.myOwnerEntity = this;
									if (!overlayanims.playingAnimation) {
										overlayanims.init(1, 320 / PlayerEntity.myCharacterSpecs[14], Player);
									}
									extraSprites[1].renderPass = 5;

									if (World.worldAge % 4 == 0) {
										FXEntityList.add(1, Player.x + getMyRandomValue(3), Player.y + getMyRandomValue(2), 6, this);
									}
									if (getMyRandomValue(100) > 80) {
										World.doShortCircuitSound = true;
									}
									fireDelay++;
									aiCountdown = aiCountdown + PlayerEntity.myCharacterSpecs[14];
									if (aiCountdown <= 320) {
										FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 64, this);
									} else {
										// success
										World.triggerMissionComplete(5, 1, myType);
										myCanvas.unlockAchievement(16);
										aiState = 1;
										Player.inOperating = false;
										Player.myOwnerEntity = null;
										extraSprites[0].xOffset += extraSprites[0].w;
										Player.increaseXP(15, true, this);
									}
									// Noise pulse radius is 400 - spec14 * 20.
									if (fireDelay % 32 == 0) BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 400 - (PlayerEntity.myCharacterSpecs[14] * 20), this);

								} else {
									if (Player.canHandleMe(this, 1)) {
										World.setInstructions(0, 14);
									}
									if (overlayanims.playingAnimation && overlayanims.myAnim == 1) {
										overlayanims.stopAnimation();
									}
									fireDelay = 0;
									aiCountdown = 0;
								}
							}
							Light.addLight(extraSprites[0].x + 9, extraSprites[0].y + 6, 48, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(extraSprites[0].x + 9, extraSprites[0].y + 6, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
							break;
						case 1:
							if (onScreen && subType != 1 && getMyRandomValue(100) > 95) {
								if (Player.x > x - 48 && Player.x < x + 64) {
									World.doShortCircuitSound = true;
								}
								FXEntityList.add(27, extraSprites[0].x + getMyRandomValue(extraSprites[0].w), extraSprites[0].y + getMyRandomValue(extraSprites[0].h), 0, this);
							}

							extraSprites[1].x = x + w - extraSprites[1].w;
							extraSprites[1].y = y + h - extraSprites[1].h;
							Light.addLight(extraSprites[0].x + 9, extraSprites[0].y + 6, 48, 5, 0.4f, 0.45f, 0.38f, 1f, false);
							Light.addLight(extraSprites[0].x + 9, extraSprites[0].y + 6, 24, 5, 0.7f, 0.5f, 0.1f, 0.6f, true);
							break;
					}
					extraSprites[0].x = x;
					extraSprites[0].y = y + 28;

					SpriteList.addSprite(extraSprites[0]);

					extraSprites[1].y = y + h - extraSprites[1].h;
					SpriteList.addSprite(extraSprites[1]);
					break;
				case m_BODY:
					switch (aiState) {
						case 0:
							// Type 46 is a carryable item. States: 0 lies on the ground, 1
							// attaches it, 2 follows the player's item or shield, 3 waits to
							// summon a type 17 on landing, 4 is a swinging display.
							extraSprites[0].y = y + h - 10;
							extraSprites[0].flipX = !flipX;
							if (flipX) {
								extraSprites[0].x = x + w - 2;
								if (World.worldAge % 12 == 0 && energy > 0) {
									FXEntityList.add(29, x + w, y - 10, 0, this);
								}
							} else {
								extraSprites[0].x = x - 10;
								if (World.worldAge % 12 == 0 && energy > 0) {
									FXEntityList.add(29, x - 12, y - 10, 0, this);
								}
							}
							if (subType == 20 && World.worldAge % 29 == 0) {
								FXEntityList.add(19, x + 14, y - 12, 0, this);
							}

							// The box is narrowed by 4 px on the left only for the vertical move.
							x += 4;
							w -= 4;
							doVerticalPlatform(World, true, true, false, true);
							w += 4;
							x -= 4;
							// Every 221 frames it emits a pulse: 48 normally, 14 once fireDelay
							// has run out.
							if (aiCountdown <= 0) {
								aiCountdown = 220;
								fireDelay--;
								if (fireDelay <= 0) {
									BulletEntityList.add(19, x + (w >> 1), y + (h >> 1), -1, -1, 14, this);
								} else {
									BulletEntityList.add(19, x + (w >> 1), y + (h >> 1), -1, -1, 48, this);
								}
							} else {
								aiCountdown--;
							}
							// Can be picked up only when not already worn as the shield and with
							// nothing held.
							if (Collide && Player.shieldType != subType && Player.holdingInventoryItem < 0
									&& (Player.myOwnerEntity == null || Player.myOwnerEntity == this)
									&& Player.canHandleMe(this, 2)) {
								World.setInstructions(6, subType);
								if (Player.handleMe(this, true, false, 2) && Player.giveItem(subType)) {
									aiState = 1;
								}
							}
							SpriteList.addSprite(extraSprites[0]);
							break;
						case 1:
							// activatedDelay records how it is carried: 1 as the held item, 2 as
							// the shield.
							if (Player.holdingInventoryItem == subType) {
								Player.myItem.xOffset = extraSprites[0].xOffset;
								Player.myItem.yOffset = extraSprites[0].yOffset;
								activatedDelay = 1;
							}
							xSpeed = 4;
							xSpeedAdd = -1;
							xOffset = xOffset + 15;
							w = 15;
							yOffset = baseYOffset - 4;
							h = 10;
							aiState = 2;
							break;
						case 2:
							if (Player.shieldType == subType) {
								Player.myShield.xOffset = extraSprites[0].xOffset;
								Player.myShield.yOffset = extraSprites[0].yOffset;
								activatedDelay = 2;
							}

							yOffset = baseYOffset - 4;
							renderPass = Player.renderPass;
							flipX = Player.flipX;
							myDirection = Player.myDirection;
							if (activatedDelay != 1) {
								if (Player.myShield != null) {
									y = Player.myShield.y + 4;
								}
							} else {
								y = Player.myItem.y + 6;
							}
							if ((myDirection == 1 && activatedDelay == 1) || (myDirection == 3 && activatedDelay == 2)) {
								x = Player.x - w + 4;
								if (activatedDelay != 2) {
									rotate = -10;
								} else {
									rotate = 0;
								}
							} else {
								if (activatedDelay != 1) {
									x = Player.x + 2;
								} else {
									x = Player.myItem.x + 2;
								}
								if (activatedDelay != 2) {
									rotate = 10;
								} else {
									rotate = 0;
								}
							}

							// Swings ±4 around its base angle; xSpeedAdd flips when xSpeed passes
							// 4 or -4.
							rotate = rotate + xSpeed;
							xSpeed = xSpeed + xSpeedAdd;
							if (xSpeed > 4) {
								xSpeedAdd = -1;
							} else if (xSpeed < -4) {
								xSpeedAdd = 1;
							}
							// Once neither held nor worn, it drops at the player with its ground
							// size. subType 20 without active mission 12, or an item marked used
							// (-999), is removed instead.
							if (Player.holdingInventoryItem != subType && Player.shieldType != subType) {
								if ((subType != 20 || World.hasActiveMission(12, -1)) && Player.holdingInventoryItem != -999) {
									// dropped
									rotate = 0;
									x = Player.x;
									y = Player.y;
									floatX = x << 4;
									floatY = y << 4;
									aiState = 0;
									xOffset = xOffset - 15;
									w = 12;
									yOffset = yOffset + 4;
									h = 6;
									unStuckMe();
								} else {
									if (Player.holdingInventoryItem == -999) {
										Player.holdingInventoryItem = -1;
									}
									died = true;
								}
							}
							break;
						case 3:
							extraSprites[0].y = y + h - 10;
							extraSprites[0].flipX = !flipX;
							if (flipX) {
								extraSprites[0].x = x + w - 2;
								if (World.worldAge % 12 == 0 && energy > 0) {
									FXEntityList.add(29, x + w, y - 10, 0, this);
								}
							} else {
								extraSprites[0].x = x - 10;
								if (World.worldAge % 12 == 0 && energy > 0) {
									FXEntityList.add(29, x - 12, y - 10, 0, this);
								}
							}

							x += 4;
							w -= 4;
							// On landing with fireDelay 1, it summons one type 17 that carries it.
							if (doVerticalPlatform(World, true, false, false, true) && fireDelay == 1) {
								int chopper = MonsterEntityList.add(m_THECHOPPER, World.offsetX - 64, y - 96, 10, this);
								if (chopper >= 0) {
									MonsterEntityList.myList[chopper].myOwnerEntity = this;
								}
								fireDelay = 0;
							}
							w += 4;
							x -= 4;
							SpriteList.addSprite(extraSprites[0]);
							break;
						case 4:
							extraSprites[0].y = y - 10;
							extraSprites[0].flipX = !flipX;
							rotate = -10;
							rotate += xSpeed;
							xSpeed += xSpeedAdd;
							if (xSpeed > 4) {
								xSpeedAdd = -1;
							} else if (xSpeed < -4) {
								xSpeedAdd = 1;
							}
							if (flipX) {
								extraSprites[0].x = x + w - 2;
							} else {
								extraSprites[0].x = x + 2;
							}
							SpriteList.addSprite(extraSprites[0]);
							break;
					}
					// Type 23 bullets touching it raise the alarm by 25 and are removed.
					if (collisionDetectionBulletsType(23)) {
						World.increaseSecurityAlarm(25);
						lastCollidedWith.died = true;
					}
					break;
				case m_TIMEMACHINE:
					switch (aiState) {
						case 0:
							doVerticalPlatform(World, true, false, false, true);
							// Type 47 is a teleport pod, and flipX marks the exit version, which
							// needs no item. Entering consumes item 22 and binds the player to it.
							if (Collide && Player.onGround && Player.myOwnerEntity == null) {
								if (World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (Player.canHandleMe(this, 1)) {
									World.setInstructions(0, 1);
								}
								if (Player.handleMe(this, true, false, 1)) {
									if (Player.isHoldingItem(22) || flipX) {
										if (!flipX) Player.holdingInventoryItem = -1;
										aiState = 2;
										aiCountdown = 3;
										Audio.playSoundPitched(Audio.FX_DOOR);
										animDelay = 8;
										Player.inOperating = true;
										Player.myOwnerEntity = this;
										if (!flipX) {
											Player.setPosition(x - 14, Player.y);
										} else {
											Player.setPosition(x + w + 14, Player.y);
										}
										extraSprites[1].alpha = 0;
										ySpeed = -8;
									} else {
										World.setPlayerTalk(5);
									}
								}
							}
							World.addCollisionBox(this, 0);
							break;
						case 2:
							World.doTankSound = true;
							// extraSprites[0] is the door. It opens a frame every 9 frames until
							// xOffset passes 521, then it is dropped and the player walks in. The
							// flash then fades in 8 per frame, and at full it hides the pod and
							// starts 128 frames (state 4).
							if (extraSprites[0] == null) {
								// walk the player in
								if (!flipX) {
									Player.xSpeed = 32;
									Player.rightPressed = true;
									if (Player.x >= x) {
										Player.setControllingEntity(this);
										Player.invisibilityCount = 16;
									}
								} else {
									Player.xSpeed = -32;
									Player.leftPressed = true;
									if (Player.x < x + w - 8) {
										Player.setControllingEntity(this);
										Player.invisibilityCount = 16;
									}
								}
								extraSprites[1].alpha += 8;
								if (extraSprites[1].alpha > 255) {
									extraSprites[1].alpha = 255;
									visible = false;
									extraSprites[1].alpha = 0;
									aiState = 4;
									World.setScreenshake(2);
									FXEntityList.add(26, x + (w >> 1), y + h - 13, 0, this);
									aiCountdown = 128;
									for (int i = 0; i < 16; i++) {
										FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 5, this);
										FXEntityList.add(7, x + getMyRandomValue(w - 6), y + h - getMyRandomValue(2), 16, null);
									}
									Audio.playSoundPitched(Audio.FX_GUNPLASMA);
									Audio.playSoundPitched(Audio.FX_DEBRISDIRT);
								}
								Light.addLight(x + (w >> 1), y + (h >> 1), extraSprites[1].alpha + 64, 4, 1f, 1f, 1f, 1f, true);
								floatY += ySpeed;
								y = floatY >> 4;
								if (ySpeed < 0) {
									ySpeed++;
								}
							} else if (animDelay <= 0) {
								// opening the door
								animDelay = 8;
								extraSprites[0].xOffset += extraSprites[0].w;
								if (extraSprites[0].xOffset > 521) {
									extraSprites[0] = null;
									Player.ySpeed = -48;
									if (!flipX) {
										Player.xSpeed = 32;
										Player.rightPressed = true;
									} else {
										Player.xSpeed = -32;
										Player.leftPressed = true;
									}
								}
							} else {
								animDelay--;
							}
							break;
						case 4:
							Player.invisibilityCount = 16;
							if (aiCountdown > 64) {
								Light.addLight(x + (w >> 1), y + (h >> 1), aiCountdown >> 1, 11, 0.91f, 0.93f, 1f, 1f, false);
							}
							FXEntityList.add(7, x + getMyRandomValue(w - 6), y + h + (getMyRandomValue(2) + 5), getMyRandomValue(16) + 16, null);
							// Door type 9 for the entrance, 7 for the exit.
							if (aiCountdown <= 0) {
								World.moveThroughDoor = true;
								if (!flipX) {
									World.moveThroughDoorType = DOOR_DUNGEONS;
								} else {
									World.moveThroughDoorType = 7;
								}
								World.inDoorsTrigger = true;
								aiState = 903;
							} else {
								aiCountdown--;
							}
							break;
						case 908:
							// 908 is the arrival. The flash fades out, the player is released at
							// the right edge and walks right until landing. After 64 frames (1001)
							// the spawn point is stored.
							doVerticalPlatform(World, true, false, false, false);
							Player.setControllingEntity(this);
							Player.invisibilityCount = 16;
							extraSprites[1].alpha -= 8;
							if (extraSprites[1].alpha < 0) {
								extraSprites[1].alpha = 0;
								aiState = 1001;
								World.setScreenshake(2);
								aiCountdown = 64;
								for (int i = 0; i < 16; i++) {
									FXEntityList.add(7, x + getMyRandomValue(w - 6), y + h - getMyRandomValue(2), 16, null);
								}
								Audio.playSoundPitched(Audio.FX_GUNPLASMA);
								Player.removeControllingEntity();
								Player.invisibilityCount = 0;
								Player.inOperating = true;
								Player.myOwnerEntity = this;
								Player.setPosition(x + w - 8, Player.y);
								Player.ySpeed = -48;
							}
							break;
						case 1001:
							if (aiCountdown <= 0) {
								Player.inOperating = false;
								Player.myOwnerEntity = null;
								if (!flipX) {
									World.playerStartX = x;
									World.playerStartY = y;
								} else {
									World.playerStartX = x + w + 16;
									World.playerStartY = y;
								}
								aiState = 0;
							} else {
								aiCountdown--;
								FXEntityList.add(7, x + getMyRandomValue(w - 6), y + h + (getMyRandomValue(2) + 5), getMyRandomValue(16) + 16, null);
								if (!Player.onGround) {
									Player.xSpeed = 32;
									Player.rightPressed = true;
								}
							}
							break;
					}
					if (aiState < 4 || aiState >= 908) {
						if (!flipX) {
							Light.addLight(x + 60, y + 37, 48, 4, 0.2f, 0.24f, 0.4f, 0.6f, false);
							Light.addLight(x + 21, y + 14, 32, 11, 1f, 0.93f, 0.91f, 1f, false);
							Light.addLight(x + 62, y + 37, 16, 4, 0.8f, 0.67f, 0.1f, 1f, false);
						} else {
							visible = true;
							Light.addLight(x + 52, y + 14, 32, 11, 1f, 0.93f, 0.91f, 1f, false);
						}
					}

					if (!flipX) {
						Light.addLightBeam(x - 90, y - 80, 96, 32, 0.74f, 0.83f, 1f, 1f);
						Light.addLightBeam(x - 112, y - 52, 80, 32, 0.3f, 0.4f, 0.6f, 1f);
					}

					if (extraSprites[0] != null) {
						extraSprites[0].renderPass = 1;
						if (!flipX) {
							extraSprites[0].x = x + 5;
							extraSprites[0].y = y + 20;
						} else {
							extraSprites[0].x = x + 52;
							extraSprites[0].y = y + 19;
						}
						SpriteList.addSprite(extraSprites[0]);
					}
					if (extraSprites[1].alpha > 0) {
						extraSprites[1].x = x;
						extraSprites[1].y = y;
						SpriteList.addSprite(extraSprites[1]);
					}
					break;
				case m_IMP:
					switch (aiState) {
						case 0:
							doVerticalPlatform(World, true, false, true, true);
							doHorizontalPlatform(World, true, true, true, true);
							// Type 48 steps toward the player every 9 frames until it is grounded
							// within 48 px, then attacks for 33 frames.
							if (aiCountdown <= 0) {
								aiCountdown = 8;
								if (!onGround || !Player.monsterNear(this, World, 48)) {
									if (Player.x < x) {
										myDirection = 3;
										xSpeed = -18;
									} else if (Player.x > x) {
										myDirection = 1;
										xSpeed = 18;
									} else {
										xSpeed = 0;
									}
								} else {
									aiState = 4;
									fireDelay = 0;
									xSpeed = 0;
									aiCountdown = 32;
								}
							} else {
								aiCountdown--;
							}
							if (onGround && getMyRandomValue(100) > 90) {
								ySpeed = -20;
							}
							if (animDelay <= 0) {
								animDelay = 4;
								if (xOffset != baseXOffset) {
									xOffset = baseXOffset;
								} else {
									xOffset += w;
								}
							} else {
								animDelay--;
							}
							break;
						case 4:
							doVerticalPlatform(World, true, false, true, true);
							if (Player.x >= x) {
								myDirection = 1;
							} else {
								myDirection = 3;
							}
							// Flame every 25 frames for subType 0, plasma every 13 for subType 1;
							// both aim at the player's position.
							if (fireDelay <= 0) {
								if (subType != 1) {
									fireDelay = 24;
									BulletEntityList.add(5, x, y, Player.x, Player.y, 0, this);
									World.doFlamethrower = 2;
								} else {
									fireDelay = 12;
									BulletEntityList.add(9, x, y, Player.x, Player.y, 0, this);
									Audio.playSoundPitched(Audio.FX_GUNPLASMA);
								}
							} else {
								fireDelay--;
							}
							if (aiCountdown <= 0) {
								aiState = 0;
								if (subType != 1) {
									aiCountdown = 96;
								} else {
									aiCountdown = 48;
								}
							} else {
								aiCountdown--;
							}
							break;
						case 900:
							doHorizontalPlatform(World, true, true, true, true);
							rotate += xSpeed >> World.slowmotion + 1;
							if (doVerticalPlatform(World, true, false, false, true)) {
								ySpeed = ySpeedAdd;
								ySpeedAdd >>= 1;
								if (xSpeed > 0) xSpeed--; else if (xSpeed < 0) xSpeed++;
								if (ySpeedAdd > -4) {
									ySpeedAdd = 0;
									aiState = 0;
									rotate = 0;
									aiCountdown = 32;
								}
							}
							break;
					}
					flipX = myDirection == 3;
					// A hit knocks it away from the bullet and upward into tumbling state 900,
					// which bounces until ySpeedAdd is above -4.
					if (collisionDetectionBulletsIgnore(1) && aiState < 900) {
						Audio.playSoundPitched(Audio.FX_GORESPLAT);
						hitCountdown = 3;
						if (lastCollidedWith.xSpeed > 0) {
							xSpeed = 16;
						} else if (lastCollidedWith.xSpeed < 0) {
							xSpeed = -16;
						}
						aiState = 900;
						ySpeed = -16;
						ySpeedAdd = -8;
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, Player);
						lastCollidedWith.die();
						aiCountdown = 0;
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							die();
						}
					}
					flipX = myDirection != 1;
					break;
				case m_CAMERA:
					// Type 49 is a security camera. rotate is in degrees and sweeps between 135
					// and 225 through 180. The tables are indexed with rotate - 90, so rotate must
					// stay at 90 or above.
					switch (aiState) {
						case 0:
							dangerLevel = 1;
							if (aiCountdown <= 0) {
								aiState = 1;
								if (Player.x > x - 48 && Player.x < x + 48 && Player.y > y - 48 && Player.y < y + 48) {
									World.doServoSound = true;
								}
							} else {
								aiCountdown--;
							}
							if (fireDelay <= 0) {
								if (aiCountdown > 10) {
									fireDelay = 8;
									if (!Player.hasDisguise) {
										if (!World.isPlayerDetected) {
											BulletEntityList.add(23, startX, startY, x + (int) (Globals.cosTable[rotate - 90] * 80.0), y + (int) (Globals.sinTable[rotate - 90] * 80.0), 0, this);
										} else {
											BulletEntityList.add(23, startX, startY, x + (int) (Globals.cosTable[rotate - 90] * 80.0), y + (int) (Globals.sinTable[rotate - 90] * 80.0), 0, this);
										}
									}
								}
							} else {
								fireDelay--;
							}
							break;
						case 1:
							// sweeping
							rotate += xSpeed;
							// Pauses 128 frames at each end. From the centre (180) it turns toward
							// the side with open space. Speed is 2 during an alarm, 1 otherwise.
							if ((xSpeed < 0 && rotate <= targetX) || (xSpeed > 0 && rotate >= targetX)) {
								rotate = targetX;
								aiState = 0;
								aiCountdown = 128;
								if (targetX == 225) {
									if (!World.isSecurityAlarm) {
										xSpeed = -1;
									} else {
										xSpeed = -2;
									}
									targetX = 180;
								} else if (targetX == 135) {
									if (!World.isSecurityAlarm) {
										xSpeed = 1;
									} else {
										xSpeed = 2;
									}
									targetX = 180;
								} else {
									if (xSpeed > 0 && !World.isSolid((x >> 4) - 2, (y >> 4) + 1, true)) {
										targetX = 225;
									} else if (World.isSolid((x >> 4) + 2, (y >> 4) + 1, true)) {
										targetX = 225;
										if (xSpeed < 0) xSpeed = -xSpeed;
									} else {
										targetX = 135;
										if (xSpeed > 0) xSpeed = -xSpeed;
									}
								}
							}
							break;
						case 2:
							// Tracking aims straight at the player, clamped to 135..225, until the
							// player leaves the 80x80 range.
							rotate = (int) Math.toDegrees(Math.atan2(Player.y - y, Player.x - x)) + 90;
							if (rotate > 225) {
								rotate = 225;
							} else if (rotate < 135) {
								rotate = 135;
							}
							if (fireDelay <= 0) {
								if (aiCountdown > 10) {
									fireDelay = 8;
									if (!World.isPlayerDetected) {
										BulletEntityList.add(23, startX, startY, x + (int) (Globals.cosTable[rotate - 90] * 80.0), y + (int) (Globals.sinTable[rotate - 90] * 80.0), 0, this);
									} else {
										BulletEntityList.add(23, startX, startY, x + (int) (Globals.cosTable[rotate - 90] * 80.0), y + (int) (Globals.sinTable[rotate - 90] * 80.0), 0, this);
									}
								}
							} else {
								fireDelay--;
							}
							if (!Player.nearPosition(x, y, 80, 80)) {
								aiState = 0;
							}
							break;
						case 3:
							dangerLevel = 0;
							if (World.isSystemsDisabledCountdown <= 0) aiState = 0;
							break;
						case 900:
							dangerLevel = 0;
							if (aiCountdown <= 0) {
								aiState = 0;
								aiCountdown = 128;
							} else {
								aiCountdown--;
							}
							if (onScreen && getMyRandomValue(100) > 95) {
								World.doShortCircuitSound = true;
								FXEntityList.add(27, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
							}
							break;
					}
					// Disabled systems force state 3 every frame. An alarm with the player within
					// 80x80 forces tracking.
					if (World.isSystemsDisabledCountdown <= 0) {
						if (World.isSecurityAlarm && (aiState == 0 || aiState == 1) && Player.nearPosition(x, y, 80, 80)) {
							aiState = 2;
						}
					} else aiState = 3;

					Player.monsterNear(this, World, 32);

					if (collisionDetectionBulletsType(21)) {
						aiState = aiElectrocuted;
						aiCountdown = 256;
					}

					// A hit stuns it for 300 frames and raises the lowest alarm level by 10.
					// Destroying it raises the alarm by another 10.
					if (collisionDetectionBulletsIgnore(1)) {
						hitCountdown = 3;
						energy = energy - lastCollidedWith.energy;
						lastCollidedWith.die();
						Audio.playSoundPitched(Audio.FX_RICOCHET);
						aiState = 900;
						aiCountdown = 300;
						World.increaseLowestSecurityAlarm(10);

						if (energy <= 0) {
							FXEntityList.add(13, x, y, 0, this);
							World.doExplosion = true;
							died = true;
							for (int i = 3; i >= 0; i--) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
							}
							World.increaseSecurityAlarm(10);
						}
					}
					if (aiState == 3 || aiState == 900) {
						Light.addLight(x + 2, y + 4, 24, 11, 1f, 0.1f, 0f, 0.8f, false);
					} else {
						// rotate the lens position around the pivot
						double offsetX = x - x;
						double offsetY = y - (y + 3);
						// Rotates the point (x, y) around the pivot (x, y + 3). offsetX is always
						// 0 and offsetY is -3, so the lens sits 3 px from the pivot along the
						// current angle.
						startX = (int) (offsetX * Globals.cosTable[rotate] - offsetY * Globals.sinTable[rotate] + x);
						startY = (int) (offsetY * Globals.cosTable[rotate] + offsetX * Globals.sinTable[rotate] + (y + 3));
						Light.addLightRotate(startX, startY, 48, rotate, 1f, 0.7f, 0.4f, 1f, true);
						Light.addLight(x + 2, y + 4, 24, 11, 0f, 1f, 0.4f, 0.8f, false);
					}
					break;
				case m_C4SPOT:
					doVerticalPlatform(World, true, false, false, true);
					switch (aiState) {
						case 0:
							if (onScreen && World.worldAge % 29 == 0) {
								FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
							}
							// Type 50 is a C4 charge, disarmed by holding the action (rate
							// myCharacterSpecs[14], threshold 160, overlay 160 / spec). Disarming
							// lowers World.C4Active by one.
							if (Collide && (Player.myOwnerEntity == null || Player.myOwnerEntity == this)) {
								if (Player.handleMe(this, false, true, 1)) {
									Player.inOperating = true;
									Player.backOfHead = true;
									Player.xSpeed = 0;
									Player.myOwnerEntity = this;
									if (!overlayanims.playingAnimation) {
										overlayanims.init(4, 160 / PlayerEntity.myCharacterSpecs[14], Player);
									}
									fireDelay++;
									aiCountdown = aiCountdown + PlayerEntity.myCharacterSpecs[14];
									if (aiCountdown <= 160) {
										FXEntityList.add(24, Player.x + 4, Player.y - 12, aiCountdown / 32, this);
									} else {
										aiState = 1;
										xOffset = baseXOffset + w;
										World.C4Active--;
										World.triggerMissionComplete(10, 1, -1);
										Player.inOperating = false;
										Player.increaseXP(15, true, this);
										Player.myOwnerEntity = null;
									}
									if (fireDelay % 32 == 0) {
										BulletEntityList.add(18, x + (w >> 1), y + (h >> 1), -1, -1, 400 - (PlayerEntity.myCharacterSpecs[13] * 24), this);
									}
								} else {
									if (Player.canHandleMe(this, 1)) {
										World.setInstructions(0, 14);
									}
									if (overlayanims.playingAnimation && overlayanims.myAnim == 4) {
										overlayanims.stopAnimation();
									}
									aiCountdown = 0;
									fireDelay = 0;
								}
							}
							Light.addLight(x + 9, y + 6, 48, 5, 0f, 0.4f, 1f, 1f, false);
							Light.addLight(x + 9, y + 6, 24, 5, 0f, 0.4f, 1f, 0.6f, true);
							break;
						case 1:
							Light.addLight(x + 9, y + 6, 48, 5, 0.4f, 0.45f, 0.38f, 1f, false);
							Light.addLight(x + 9, y + 6, 24, 5, 0.7f, 0.5f, 0.1f, 0.6f, true);
							break;
					}
					break;
				case m_SNAKE:
					switch (aiState) {
						case 0:
							doVerticalPlatform(World, true, false, false, true);
							// Type 51 is a snake. It starts once animationFrameAdd is 0 and rears
							// up (state 3) after 64 quiet frames.
							if (animationFrameAdd == 0) {
								setAnimation(1);
								aiState = 1;
							}
							break;
						case 1:
							if (fireDelay == 0) {
								aiCountdown++;
								if (aiCountdown >= 64) {
									aiState = 3;
									setAnimation(3);
									fireDelay = 0;
								}
							}
							break;
					}
					if (fireDelay > 0) {
						// biting
						fireDelay--;
						// The bite frame is 28 wide. Facing left it shifts 12 px so it reaches
						// toward the target; afterwards it returns to 16 wide at startX.
						xOffset = baseXOffset + 96;
						w = 28;
						if (flipX) {
							x = startX - 12;
						}
						if (fireDelay <= 0) {
							setAnimation(1);
							w = 16;
							x = startX;
							aiCountdown = 0;
						}
					}
					if ((fireDelay == 0 || aiState == 3) && collisionDetection(this)) {
						if (aiState == 3) {
							aiState = 0;
							setAnimation(0);
							aiCountdown = 0;
						}
						// Anything of type 15 or higher makes it turn and bite. Lower types hurt
						// it and are removed.
						if (lastCollidedWith.myType >= 15) {
							if (lastCollidedWith.x + (lastCollidedWith.w >> 1) < x) {
								myDirection = 3;
								flipX = true;
							} else if (lastCollidedWith.x + (lastCollidedWith.w >> 1) > x) {
								myDirection = 1;
								flipX = false;
							}
							Audio.playSoundPitched(Audio.FX_SNAKE);
							BulletEntityList.add(16, x, y, 0, 0, 32, this);
							fireDelay = 8;
						}
						if (lastCollidedWith.myType < 15) {
							lastCollidedWith.die();
							energy = energy - lastCollidedWith.energy;
							hitCountdown = 6;
							if (energy <= 0) {
								die();
							}
						}
					}
					doVerticalPlatform(World, true, true, false, true);
					if (fireDelay <= 0) {
						animateMe();
					}
					Player.monsterNear(this, World, 32);
					break;
				case m_DRACULACOFFIN:
					Light.addLightBeam(x - 6, y - 70, 80, 16, 1f, 0.8f, 0.6f, 1f);
					Light.addLightBeam(x, y - 62, 48, 16, 0.6f, 0.4f, 0.3f, 1f);
					Light.addLightBeam(x + 8, y - 54, 64, 16, 0.6f, 0.4f, 0.3f, 1f);
					switch (aiState) {
						case 0:
							doVerticalPlatform(World, true, false, false, true);
							if (Collide && Player.onGround && Player.myOwnerEntity == null) {
								if (World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (Player.canHandleMe(this, 1)) {
									World.setInstructions(0, 1);
								}
								if (Player.handleMe(this, true, false, 1)) {
									// Opening needs item 25, or flipX. While open (state 2), for
									// 128 frames, it is 6 px taller.
									if (Player.isHoldingItem(25) || flipX) {
										Player.holdingInventoryItem = -1;
										xOffset = 609;
										yOffset = 367;
										baseYOffset = 367;
										y -= 6;
										h += 6;
										floatY = y << 4;
										aiState = 2;
										aiCountdown = 128;
										Audio.playSoundPitched(Audio.FX_WOODSINGLE);
									} else {
										World.setPlayerTalk(9);
									}
								}
							}
							break;
						case 2:
							doVerticalPlatform(World, true, false, false, true);
							// A type 6 bullet while open throws out weapon 17 and closes it.
							if (collisionDetectionBulletsType(6)) {
								int weapon = MonsterEntityList.add(m_PICKUPGUN, x + 29, y + 2, 17, this);
								MonsterEntityList.myList[weapon].ySpeed = -48;
								MonsterEntityList.myList[weapon].xSpeed = -32;
								aiCountdown = 0;
							}
							if (aiCountdown <= 0) {
								aiState = 0;
								xOffset = 565;
								yOffset = 346;
								baseYOffset = 346;
								y += 6;
								h -= 6;
								floatY = y << 4;
							} else {
								aiCountdown--;
							}
							break;
					}
					World.addCollisionBox(this, 0);
					break;
				case m_TANK:
					// Type 53 is a tank. targetY is its 0/1 px bob and startY the turret's. The
					// box height shifts by 2 - targetY only around the moves, so the bob does not
					// change collisions.
					h += 2 - targetY;
					doVerticalPlatform(World, true, false, false, true);
					boolean blockedHorizontally = doHorizontalPlatform(World, true, false, true, true);
					h -= 2 - targetY;
					switch (aiState) {
						case 0:
							xSpeedAdd = 0;
							if (aiCountdown <= 0) {
								if (myDirection == 3) {
									// Patrol targets lie 100 px or more behind its facing, or
									// within 48 px of startX when it faces neither way.
									targetX = startX + (getMyRandomValue(60) + 100);
								} else if (myDirection == 1) {
									targetX = startX - (getMyRandomValue(60) + 100);
								} else {
									targetX = startX + getMyRandomValue(96) - 48;
								}
								if (targetX >= x) {
									xSpeedAdd = 24;
								} else xSpeedAdd = -24;
								aiState = 1;
							} else {
								aiCountdown--;
							}
							break;
						case 1:
							dangerLevel = 4;
							fireDelay = 16;
							if (aiCountdown <= 0) {
								// It turns only after aiCountdown. blockedHorizontally is cleared
								// on a turn, so the old wall hit does not stop the new direction.
								if (x > targetX) {
									if (myDirection != 3) {
										blockedHorizontally = false;
									}
									myDirection = 3;
									flipX = true;
								} else if (x < targetX) {
									if (myDirection != 1) {
										blockedHorizontally = false;
									}
									myDirection = 1;
									flipX = false;
								}
							} else {
								aiCountdown--;
							}
							nearBy = 1;
							nearMonsterX = targetX;
							nearMonsterY = targetY;

							// Stops when within 2 px, at a target under 16, when blocked, or with
							// no wanted speed.
							if ((x >= targetX - 2 && x <= targetX + 2) || targetX < 16 || blockedHorizontally || xSpeedAdd == 0) {
								xSpeedAdd = 0;
								aiState = 0;
								aiCountdown = getMyRandomValue(10) + 80;
							}
							break;
						case 903:
							// State 903 burns with blasts every 8 frames in its last 32, then 904
							// makes it boardable.
							if (aiCountdown <= 0) {
								aiState = 904;
							} else {
								aiCountdown--;
							}
							if (aiCountdown < 32 && aiCountdown % 8 == 0) {
								for (int i = 0; i < 16; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 5, this);
									FXEntityList.add(7, x + getMyRandomValue(w - 6), y + h - getMyRandomValue(2), 16, null);
								}
								FXEntityList.add(13, x + (w >> 1), y + (h >> 1), 0, this);
								World.doExplosion = true;
								World.setScreenshake(3);
							}
							break;
						case 904:
							doVerticalPlatform(World, true, false, false, true);
							if (Collide && Player.myOwnerEntity == null) {
								if (World.worldAge % 29 == 0) {
									FXEntityList.add(19, x + (w >> 1) - 7, y - 12, 0, this);
								}
								if (Player.handleMe(this, true, false, 2)) {
									Player.setControllingEntity(this);
									aiState = 908;
									myCanvas.unlockAchievement(6);
								}
								if (World.worldAge % 3 == 0) {
									BulletEntityList.add(20, x + (w >> 1), y + (h >> 1), -1, -1, w << 1, this);
								}
							}
							break;
						case 908:
							if (Player.leftPressed) {
								xSpeedAdd = -24;
								myDirection = 3;
								flipX = true;
							} else if (Player.rightPressed) {
								xSpeedAdd = 24;
								myDirection = 1;
								flipX = false;
							} else xSpeedAdd = 0;
							// control player
							Player.setPosition(x, y);
							Player.myHead.flipX = flipX;
							Player.myHead.rotate = 0;
							if (!flipX) Player.myHead.x = x + 16; else Player.myHead.x = x + 4;
							Player.myHead.y = y + startY;
							doHorizontalPlatform(World, true, true, true, true);
							doVerticalPlatform(World, true, true, true, true);
							if (fireDelay <= 0) {
								if (Player.actionPressed && !Player.actionLocked) {
									int rocket;
									if (!flipX) rocket = BulletEntityList.add(1, x + 30, y + 5, -1, -1, 0, this); else rocket = BulletEntityList.add(1, x, y + 5, -1, -1, 0, this);
									if (rocket >= 0) {
										BulletEntityList.myList[rocket].myOwner = 0;
									}
									Audio.playSound(Audio.FX_ROCKETLAUNCH);
									fireDelay = 48;
								}
							} else {
								fireDelay--;
							}
							// Player control ends on alt action, or once it has no owner.
							if ((Player.altActionPressed && !Player.altActionLocked) || myOwnerEntity == null) {
								Player.altActionLocked = true;
								Player.removeControllingEntity();
								aiState = 904;
							}
							break;
					}

					// accelerate towards the wanted speed
					if (xSpeed < xSpeedAdd) {
						// Speed moves 2 per frame toward xSpeedAdd without overshooting; 0 to 24
						// takes 12 frames.
						xSpeed += 2;
						if (xSpeed > xSpeedAdd) {
							xSpeed = xSpeedAdd;
						}
					} else if (xSpeed > xSpeedAdd) {
						xSpeed -= 2;
						if (xSpeed < xSpeedAdd) {
							xSpeed = xSpeedAdd;
						}
					}
					if (animDelay <= 0) {
						if (xSpeed != 0) {
							// The track frame alternates 427/436 every 5 frames while moving, and
							// the bob and turret offsets are rerolled at the same time.
							if (extraSprites[1].yOffset != 427) {
								extraSprites[1].yOffset = 427;
							} else {
								extraSprites[1].yOffset = 436;
							}
							animDelay = 4;
							targetY = getMyRandomValue(2);
							rotate = getMyRandomValue(16) - 8;
							startY = getMyRandomValue(2);
						}
					} else {
						animDelay--;
					}
					if (xSpeed != 0) {
						World.doTankSound = true;
						FXEntityList.add(7, x + getMyRandomValue(w), y + h, getMyRandomValue(16) + 16, this);
					}
					if (aiState <= 1) {
						// AI fire happens only in states 0 and 1, with the player within 70x64 in
						// front. After a burst (shotCount at 0) it resets to 4 and waits 96
						// frames; otherwise 24.
						if (fireDelay <= 0) {
							if (Player.nearPosition(x, y, 70, 64) && (myDirection == 1 && Player.x >= x || myDirection == 3 && Player.x <= x)) {
								if (!flipX) {
									BulletEntityList.add(1, x + 30, y + 4, -1, -1, 0, this);
								} else {
									BulletEntityList.add(1, x, y + 4, -1, -1, 0, this);
								}
								Audio.playSound(Audio.FX_ROCKETLAUNCH);
								// Each shot makes it immune for 24 frames, and its own rockets
								// never hurt it.
								hasShieldCount = 24;
								if (shotCount <= 0) {
									shotCount = 4;
									fireDelay = 96;
								} else {
									shotCount--;
									fireDelay = 24;
								}
								aiState = 0;
								aiCountdown = 24;
							}
						} else {
							fireDelay--;
						}
					}
					if (hasShieldCount > 0) {
						hasShieldCount--;
					}
					if (aiState < 903) {
						// Touching it throws the player back at 48 and up, and hurts them. x + 56
						// splits front from back.
						if (Collide) {
							if (Player.x < x + 56) {
								Player.xSpeed = -48;
								Player.setX(x - 16);
							} else {
								Player.xSpeed = 48;
								Player.setX(x + w);
							}
							Player.hitMe(this);
							Player.ySpeed = -36;
							Player.setY(y - Player.h);
						}
						if (hasShieldCount == 0 && collisionDetectionBulletsIgnore(1) && lastCollidedWith.myOwnerEntity != this) {
							hitCountdown = 3;
							energy = energy - lastCollidedWith.energy;
							lastCollidedWith.die();
							if (energy <= 0) {
								die();
							}
						}
					}
					extraSprites[1].x = x;
					extraSprites[1].y = y + 20 + targetY;
					extraSprites[1].flipX = flipX;
					SpriteList.addSprite(extraSprites[1]);
					if (extraSprites[0] != null) {
						extraSprites[0].flipX = flipX;
						if (!flipX) {
							extraSprites[0].x = x + 16;
						} else {
							extraSprites[0].x = x + 4;
						}
						extraSprites[0].y = y + startY;
						SpriteList.addSprite(extraSprites[0]);
					}
					if (aiState < 903) {
						Player.monsterNear(this, World, 128);
					}
					break;
				case m_HANGARDOORS:
					extraSprites[0].y = y;
					switch (aiState) {
						case 0:
							// Type 54 lowers once the guard trigger countdown exceeds 8 - world.
							if (onScreen && World.securityGuardTriggerCountdown > 8 - World.world) {
								aiState = 2;
								aiCountdown = 0;
							}
							break;
						case 2:
							if (aiCountdown <= 0) {
								aiCountdown = 4;
								// shrink the topmost remaining part
								boolean shrunk = false;
								// Parts 6 down to 1 shrink 1 px every 5 frames, only the highest
								// remaining one at a time, together with its partner at index + 6.
								// When part 1 is gone, two soldiers (subType 7) spawn.
								for (int part = 6; part > 0; part--) {
									if (!shrunk && extraSprites[part] != null) {
										extraSprites[part].yOffset++;
										extraSprites[part].h--;
										if (extraSprites[part].h <= 0) {
											extraSprites[part] = null;
											if (part == 1) {
												aiState = 3;
												MonsterEntityList.add(m_SOLDIER, x + 8 + (getMyRandomValue(4) << 4), y + h - 16, 7, null);
												MonsterEntityList.add(m_SOLDIER, x + 8 + (getMyRandomValue(4) << 4), y + h - 16, 7, null);
											}
										}
										extraSprites[part + 6].yOffset++;
										extraSprites[part + 6].h--;
										if (extraSprites[part + 6].h <= 0) {
											extraSprites[part + 6] = null;
										}
										shrunk = true;
									}
								}
								FXEntityList.add(28, x + getMyRandomValue(w), y + 3 + getMyRandomValue(8), 0, this);
							} else {
								aiCountdown--;
							}
							break;
						case 4:
							for (int i = 6; i > 0; i--) {
								extraSprites[i] = null;
								extraSprites[i + 6] = null;
							}
							// State 4 replaces all parts with a single 72x5 strip.
							extraSprites[6] = new Sprite();
							extraSprites[6].xOffset = 843;
							extraSprites[6].yOffset = 325;
							extraSprites[6].w = 72;
							extraSprites[6].h = 5;
							extraSprites[6].x = x + 12;
							extraSprites[6].y = y + 4;
							aiState = 903;
							break;
						case 903:
							Light.addLight(x + 48, y + 3, 48, 2, 0.5f, 0.7f, 1f, 1f, true);
							break;
					}
					for (int i = extraSprites.length - 1; i >= 0; i--) {
						if (extraSprites[i] != null) {
							SpriteList.addSprite(extraSprites[i]);
						}
					}
					break;
				case m_TRUCK:
					switch (aiState) {
						case 0:
							// Type 55 drives in from the right once on screen facing left, rocking
							// randomly, with an explosion bullet at its base every frame.
							if (x < World.offsetX + Render.width && myDirection == 3) {
								xSpeed = -32;
								aiState = 2;
							}
							break;
						case 2:
							if (animDelay <= 0) {
								rotate = getMyRandomValue(4) + 0 - 2;
								animDelay = getMyRandomValue(4) * 8;
							} else {
								animDelay--;
							}
							if (doHorizontalPlatform(World, true, false, false, true)) {
								xSpeed = 0;
								aiState = 4;
								// Blocked, it drops 2 plus a roll soldiers, one every 17 frames.
								aiCountdown = getMyRandomValue(3) + 2;
							}
							doVerticalPlatform(World, true, false, false, true);
							extraSprites[0].rotate += 8;
							if (extraSprites[0].rotate > 359) {
								extraSprites[0].rotate -= 360;
							} else if (extraSprites[0].rotate < 0) {
								extraSprites[0].rotate += 360;
							}
							extraSprites[1].rotate += 8;
							if (extraSprites[1].rotate > 359) {
								extraSprites[1].rotate -= 360;
							} else if (extraSprites[1].rotate < 0) {
								extraSprites[1].rotate += 360;
							}
							if (xSpeed != 0) {
								World.doTankSound = true;
								FXEntityList.add(7, x + getMyRandomValue(w), y + h, getMyRandomValue(16) + 16, this);
							}
							BulletEntityList.add(15, x, y + 28, -1, -1, 32, this);
							break;
						case 4:
							if (rotate < 0) {
								rotate++;
							} else if (rotate > 0) {
								rotate--;
							}
							if (fireDelay <= 0) {
								int soldier = MonsterEntityList.add(m_SOLDIER, x + w, y + 2, -1, this);
								if (soldier >= 0) {
									MonsterEntityList.myList[soldier].xSpeed = 80;
									MonsterEntityList.myList[soldier].ySpeed = -24;
								}
								fireDelay = 16;
								aiCountdown--;
								if (aiCountdown <= 0) {
									aiState = 3;
								}
							} else {
								fireDelay--;
							}
							break;
					}
					int baseAngle;
					if (!flipX) {
						extraSprites[0].x = x + 47;
						extraSprites[1].x = x + 9;
						baseAngle = 90;
					} else {
						extraSprites[0].x = x + 16;
						extraSprites[1].x = x + 54;
						baseAngle = 270;
					}
					extraSprites[0].y = y + 32;
					extraSprites[1].y = y + 32;
					int lightAngle = baseAngle + rotate;
					// The light angle is wrapped into 0..359 before indexing the tables.
					if (lightAngle < 0) {
						lightAngle += 360;
					} else if (lightAngle > 359) {
						lightAngle -= 360;
					}
					double cosValue = Globals.cosTable[lightAngle];
					double sinValue = Globals.sinTable[lightAngle];
					double offsetY = y - (y + 32);
					Light.addLightRotate((int) (cosValue - offsetY * sinValue + (x + 48)) - 8, (int) (offsetY * cosValue + sinValue + (y + 32)), 48, lightAngle, 0.4f, 0.7f, 1f, 1f, true);
					SpriteList.addSprite(extraSprites[0]);
					SpriteList.addSprite(extraSprites[1]);
					break;
				case m_PHATT:
					// Type 56 is the boss. Its energy feeds the boss bar in states 0..902.
					if (aiState >= 0 && aiState < 903) {
						World.maxBossenergy = maxEnergy;
						World.currentBossenergy = energy;
					}
					switch (aiState) {
						case -1:
							if (onScreen) {
								aiState = 0;
							}
							break;
						case 0:
							doVerticalPlatform(World, true, false, true, true);
							doHorizontalPlatform(World, true, false, true, true);
							if (animDelay <= 0) {
								animDelay = 3;
								targetY += ySpeedAdd;
								if (targetY > 2 && ySpeedAdd > 0) {
									ySpeedAdd = -1;
								} else if (targetY <= 0) {
									ySpeedAdd = 1;
								}
							} else {
								animDelay--;
							}
							if (aiCountdown <= 0) {
								// nearBy -1 means the player was outside the gun's aim range at
								// the end of the last frame. In that case, or when the player is
								// beyond 200x128, it drops a pickup and jumps toward the player.
								if (nearBy < 0 || !Player.nearPosition(x + (w >> 1), y, 200, 128)) {
									// drop a pickup and jump towards the player
									if (getMyRandomValue(100) <= 50) {
										MonsterEntityList.add(m_PICKUPGUN, x + (w >> 1), y, -1, this);
									} else {
										MonsterEntityList.add(m_PICKUP, x + (w >> 1), y, -1, this);
									}
									// Keeps the jump inside the arena. With the player left of 200
									// it always jumps right; with the player beyond 2896 it always
									// jumps left. At exactly 2896 the speed and facing are left
									// unchanged.
									if ((Player.x < x && Player.x > 200) || Player.x > 2896) {
										xSpeed = -96;
										flipX = true;
										myDirection = 3;
									} else if (Player.x < 2896) {
										xSpeed = 96;
										flipX = false;
										myDirection = 1;
									}
									ySpeed = -96;
									aiState = 4;
									aiCountdown = 196;
								} else {
									aiState = 2;
									fireDelay = 16;
									shotCount = 3;
								}
							} else {
								aiCountdown--;
							}
							break;
						case 2:
							// Three rockets 17 frames apart from the gun tip. Out of aim range the
							// volley is cut short.
							if (fireDelay <= 0) {
								fireDelay = 16;
								if (nearBy < 0) {
									shotCount = -1;
								} else {
									calculateWeaponXY(extraSprites[1]);
									BulletEntityList.add(14, weaponX, weaponY, Player.x, Player.y, -1, this);
									Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
								}
								shotCount--;
								if (shotCount <= 0) {
									aiState = 0;
									aiCountdown = 128;
								}
							} else {
								fireDelay--;
							}
							break;
						case 4:
							doHorizontalPlatform(World, true, false, true, true);
							// Rises until it passes the player horizontally, then falls and lands.
							// Landing early in the jump (aiCountdown above 128) shakes the screen.
							if ((xSpeed > 0 && x < Player.x) || (xSpeed < 0 && x > Player.x)) {
								floatY += ySpeed;
								if (ySpeed < -8) {
									ySpeed += gravitySpeed;
								}
								y = floatY >> 4;
							} else if (doVerticalPlatform(World, true, false, true, true)) {
								if (aiCountdown > 128) {
									World.setScreenshake(3);
									World.doExplosion = true;
								}
								xSpeed = 0;
								if (targetY >= 4) {
									ySpeedAdd = -1;
								} else {
									targetY++;
								}
								if (aiCountdown <= 0) {
									aiState = 0;
									aiCountdown = 64;
									if (Player.x > x + w) {
										myDirection = 1;
										flipX = false;
									} else if (Player.x < x) {
										myDirection = 3;
										flipX = true;
									}
								} else {
									aiCountdown--;
								}
							}
							break;
						case 903:
							doVerticalPlatform(World, true, false, true, true);
							if (targetY < 4) {
								targetY++;
							}
							if (aiCountdown <= 0) {
								aiState = 904;
								aiCountdown = 64;
							} else {
								aiCountdown--;
							}
							break;
						case 904:
							if (targetY < 25) {
								targetY++;
							}
							// The body sprite is dropped once, 16 frames before the end of 904,
							// with a burst of gore and debris.
							if (aiCountdown <= 16 && extraSprites[0] != null) {
								extraSprites[0] = null;
								for (int i = 0; i < 16; i++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(12), 10, this);
									FXEntityList.add(8, x + getMyRandomValue(w), y - getMyRandomValue(70), 0, this);
								}
							}
							if (aiCountdown <= 0) {
								aiCountdown = 16;
								aiState = 905;
								Audio.playSoundPitched(Audio.FX_GORESPLAT);
							} else {
								aiCountdown--;
							}
							if (World.worldAge % 3 == 0) {
								FXEntityList.add(13, x + getMyRandomValue(w), y - getMyRandomValue(70), 32, this);
								World.doExplosion = true;
							}
							break;
						case 905:
							visible = false;
							if (aiCountdown <= 0) {
								died = true;
								World.setAnnouncement(12, 128, null);
								World.inBossfight = false;
							} else {
								aiCountdown--;
							}
							FXEntityList.add(8, x + getMyRandomValue(w), y + 16 - getMyRandomValue(32), 0, this);
							break;
						default:
							break;
					}
					if (aiState >= 903) {
						World.CameraTakeOver = true;
						World.cameraTargetX = x + (w >> 1);
						World.cameraTargetY = y;
						World.showCinematicBars();
					} else {
						if (Collide) {
							if (Player.x < x + 56) {
								Player.xSpeed = -48;
								Player.setX(x - 16);
							} else {
								Player.xSpeed = 48;
								Player.setX(x + w);
							}
							Player.hitMe(this);
							Player.ySpeed = -36;
							Player.setY(y - Player.h);
						}
						if (World.worldAge % 3 == 0) {
							if (flipX) {
								FXEntityList.add(7, x + 106, y - 52 + getMyRandomValue(3) * 15, getMyRandomValue(16) + 16, this);
							} else {
								FXEntityList.add(7, x + 15, y - 52 + getMyRandomValue(3) * 15, getMyRandomValue(16) + 16, this);
							}
						}
						if (hitCountdown == 0 && aiState < 903) {
							extraSprites[2].yOffset = 0;
						}
						// only the weak spot takes damage
						y -= 69;
						// The box is stretched 69 px upward so that every bullet hitting the body
						// is consumed. Only bullets that also overlap extraSprites[2] deal damage.
						// y and h must be restored right after, as below.
						h += 69;
						if (collisionDetectionBulletsIgnore(1)) {
							if (lastCollidedWith.x <= extraSprites[2].x + extraSprites[2].w
									&& lastCollidedWith.x + lastCollidedWith.w >= extraSprites[2].x
									&& lastCollidedWith.y <= extraSprites[2].y + extraSprites[2].h
									&& lastCollidedWith.y + lastCollidedWith.h >= extraSprites[2].y) {
								energy = energy - lastCollidedWith.energy;
								extraSprites[2].yOffset = 29;
								hitCountdown = 3;
								if (energy <= 0) {
									extraSprites[2].yOffset = 60;
									aiState = 903;
									aiCountdown = 32;
								}
							}
							lastCollidedWith.die();
						}
						y += 69;
						h -= 69;
					}
					if (extraSprites[0] == null) {
						break;
					}
					extraSprites[0].x = x - 5;
					extraSprites[0].y = y - (targetY + 69);
					extraSprites[0].pivotX = 60;
					if (flipX) {
						extraSprites[0].rotate = targetY - 1;
					} else {
						extraSprites[0].rotate = targetY;
					}
					extraSprites[0].flipX = flipX;
					SpriteList.addSprite(extraSprites[0]);
					extraSprites[1].flipX = flipX;
					double aimAngle;
					if (flipX) {
						extraSprites[1].x = x - 16;
						extraSprites[1].y = extraSprites[0].y + 18;
						extraSprites[1].pivotX = extraSprites[1].w;
						aimAngle = Math.atan2(Player.y - extraSprites[1].y, extraSprites[1].x - Player.x);
					} else {
						extraSprites[1].x = x + 72;
						extraSprites[1].y = extraSprites[0].y + 18;
						extraSprites[1].pivotX = 0;
						aimAngle = Math.atan2(Player.y - extraSprites[1].y, Player.x - extraSprites[1].x);
					}
					extraSprites[1].rotate = (int) Math.toDegrees(aimAngle);
					if (extraSprites[1].rotate > 180) {
						extraSprites[1].rotate -= 360;
					}
					nearBy = 1;
					// Aim is clamped to -32..48. Clamping sets nearBy -1, which the next frame
					// reads.
					if (extraSprites[1].rotate > 48) {
						extraSprites[1].rotate = 48;
						nearBy = -1;
					} else if (extraSprites[1].rotate < -32) {
						extraSprites[1].rotate = -32;
						nearBy = -1;
					}
					if (extraSprites[1].flipX) {
						extraSprites[1].rotate = -extraSprites[1].rotate;
					}
					SpriteList.addSprite(extraSprites[1]);
					extraSprites[2].flipX = flipX;
					extraSprites[2].rotate = extraSprites[0].rotate;
					extraSprites[2].pivotX = 16;
					extraSprites[2].pivotY = 15;
					if (flipX) {
						extraSprites[2].x = x + 88;
						extraSprites[2].y = extraSprites[0].y + 34 + targetY;
					} else {
						extraSprites[2].x = x - 8;
						extraSprites[2].y = extraSprites[0].y + 34 + targetY;
					}
					SpriteList.addSprite(extraSprites[2]);
					// myOwnerEntity mirrors the weak spot so monsterNear targets it. It must be
					// set before this type runs.
					myOwnerEntity.clone(extraSprites[2]);
					Player.monsterNear(myOwnerEntity, World, 128);
					if (aiState >= 903) {
						break;
					}
					Light.addLight(extraSprites[2].x, extraSprites[2].y, 64, 5, 0.2f, 1f, 0.8f, 1f, true);
					break;
				case m_ALIENPOD:
					doVerticalPlatform(World, true, false, false, true);
					Light.addLight(x + 7, y + 5, 80, 5, 1f, 0.4f, 0.28f, 0.6f, false);
					Light.addLight(x + 7, y + 5, 32, 5, 1f, 0.8f, 0.6f, 1f, false);
					if (animDelay <= 0) {
						animDelay = 4;
						if (xOffset != baseXOffset) {
							xOffset = baseXOffset;
						} else {
							xOffset = baseXOffset + w;
						}
					} else {
						animDelay--;
					}
					// Type 57 spawns type 48 subType 1 every 48 frames while fireDelay remains and
					// the player is near and standing.
					if (fireDelay > 0 && Player.monsterNear(this, World, 64) && !Player.isCrouching) {
						if (aiCountdown <= 0) {
							fireDelay--;
							MonsterEntityList.add(m_IMP, x + getMyRandomValue(w), y - getMyRandomValue(6), 1, this);
							aiCountdown = 48;
						} else {
							aiCountdown--;
						}
					}
					if (!collisionDetectionBulletsIgnore(1)) {
						break;
					}
					hitCountdown = 3;
					energy = energy - lastCollidedWith.energy;
					lastCollidedWith.die();
					if (energy > 0) {
						break;
					}
					energy = 0;
					died = true;
					for (int i = 0; i < 14; i++) {
						FXEntityList.add(8, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
					}
					break;
				default:
					break;
			}

			// hitCountdown drops once per frame here. The energy bar shows only for dangerous
			// types (dangerLevel 2 and up) still below 903. Types that return early skip this.
			if (hitCountdown > 0) {
				hitCountdown--;
				if (onScreen && dangerLevel >= 2 && aiState < 903) {
					World.addEnergyBar(maxEnergy, energy, x, y, this);
				}
			}
			isFirstFrame = false;
		}
	}



    public final void dropToFloor() {
        // Gravity adds 4 per call and stops adding once the speed reaches 64. y is not snapped to
        // targetY.
        if (ySpeed<64) {
            ySpeed+=4;
        }
        if (y>=targetY) {
            ySpeed=0;
            xSpeed=0;
        }
    }

    public final void initUppercutSoldier() {
        ySpeed=-48;
        // Direction 3 throws left and direction 1 throws right, and with neither the side is
        // random.
        if (myDirection==3) {
            xSpeed=-48;
        } else if (myDirection==1) {
            xSpeed=48;
        } else {
            if (getMyRandomValue(100)>50) {
                xSpeed=-48;
            } else {
                xSpeed=48;
            }
        }
        // The collider's facing overrides the soldier's own.
        if (lastCollidedWith!=null) {
            if (lastCollidedWith.myDirection==3) {
                xSpeed=-48;
            } else if (lastCollidedWith.myDirection==1) {
                xSpeed=48;
            }
            if (myType==m_SOLDIER) {
                if (lastCollidedWith.myType==15) {
                    Audio.playSoundPitched(Audio.FX_MALESCREAM);
                    // Type 15 colliders double both speeds, so -48 becomes -96.
                    xSpeed<<=1;
                    ySpeed<<=1;
                } else  if (getMyRandomValue(100)>50) {
                    Audio.playSound(Audio.FX_MALEHURT);
                }
            }
        }

        pivotX=w >> 1;
        pivotY=h >> 1;

        if (xSpeed<0) {
            if (myDirection==3) {
                rotate=90;
            } else {
                rotate=-90;
            }
        } else {
            if (myDirection==1) {
                rotate=90;
            } else {
                rotate=-90;
            }
        }

        if (extraSprites[0]!=null) {
            extraSprites[0].rotate=rotate;
            // The pivot is measured from the head sprite to the body centre, so the head turns
            // with the body.
            extraSprites[0].pivotX=x-(extraSprites[0].x)+(w>>1);
            extraSprites[0].pivotY=y-(extraSprites[0].y)+(h>>1);
        }

        visible=false;
        if (myType==m_DAWG) {
            visible=true;
            xOffset=properties[myType][propFrameX]+(w*8);
            yOffset=properties[myType][propFrameY];
            // In worlds 5 and 6 a type 39 splatters at once instead of flying.
            if (World.world==Globals.WORLD_ALIEN || World.world==Globals.WORLD_PHATT) {
                died=true;
                Audio.playSoundPitched(Audio.FX_GORESPLAT);
                for (int i=0;i<13;i++) {
                    FXEntityList.add(8, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, this);
                }
            }
        }

        // Halves the vertical add and flips its sign, so 20 becomes -10.
        ySpeedAdd=-(ySpeedAdd>>1);
        xSpeedAdd=xSpeed;
        aiState=aiUppercut;
    }

    @Override
    public final void die() {
        // Cleared first, so every case leaves the entity alive unless it sets died itself.
        died = false;
        switch (myType) {
            case m_SOLDIER:
                World.doSlowmotion=8;
                if (subType==9) {
                    // Subtype 9 hands its energy to a new type 46 entity and breaks out early, so
                    // it skips the soul, the stat and the mission updates below.
                    int body=MonsterEntityList.add(m_BODY,x-8,y,26,this);
                    MonsterEntityList.myList[body].energy=energy;
                    died=true;
                    World.hasGeneral=true;
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    Audio.playSoundPitched(Audio.FX_MALEHURT);
                    break;
                } else if (lastCollidedWith.energy==999 || lastCollidedWith.energy<3) {
                    int body=MonsterEntityList.add(m_BODY,x-8,y,soldierSettings[subType][propHead],this);
                    MonsterEntityList.myList[body].energy=energy;
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    Audio.playSoundPitched(Audio.FX_MALEHEY);
                    died=true;
                } else {
                    initUppercutSoldier();
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    // A pending keyless door always drops its key first, and the random loot only
                    // rolls when no door is waiting.
                    if (WorldGenerator.doorWithoutKeys>0) {
                        MonsterEntityList.add(m_PICKUP, x, y-8, 5, this);
                        WorldGenerator.doorWithoutKeys--;
                    } else if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                        // The loop bound is drawn again on each check, so the count comes from
                        // several rolls.
                        for (int i=0;i<getMyRandomValue(3)+1;i++) {
                            MonsterEntityList.add(m_TINYCOIN, x+getMyRandomValue(w), y-(getMyRandomValue(2)+6), 0, this);
                        }
                    }
                    if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                        MonsterEntityList.add(m_PICKUP, x+getMyRandomValue(w), y-(getMyRandomValue(2)+6), 27, this);
                    }
                    setHead(extraSprites[0],19);
                    if (myWeaponID>0) {
                        if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                            int weapon=MonsterEntityList.add(m_PICKUPGUN,x, y - 8,myWeaponID, this);
                            // A negative index means nothing was added, so no speed is set.
                            if (weapon>=0) {
                                MonsterEntityList.myList[weapon].ySpeed=-48;
                                if (myDirection==1) {
                                    MonsterEntityList.myList[weapon].xSpeed=-32;
                                } else {
                                    MonsterEntityList.myList[weapon].xSpeed=32;
                                }
                            }
                        }
                    }
                }

                myCanvas.myPlayer.addSoul();
                if (subType==10) {
                    World.triggerMissionComplete(19, 1, 0);
                    myCanvas.unlockAchievement(9);
                }

                myCanvas.mySaveGame.increaseStat(6,1);
                World.triggerMissionComplete(1, 1, myType);
                break;

            case m_GASS:
                World.setScreenshake(3);
                World.doSlowmotion=8;
                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(2);
                FXEntityList.add(13,x,y,0,this);
                int amount=4;
                // Pre-decrement runs the body 4 times, with amount at 3, 2, 1 and 0.
                while (--amount>=0) {
                    FXEntityList.add(5,x+getMyRandomValue(w-6),y+4+ getMyRandomValue(h-6),16,null);
                }
                died=true;
                break;

            case m_SANDWORM:
                World.doSlowmotion=8;
                World.setScreenshake(4);
                Audio.playSound(Audio.FX_EXPLOSION);
                Audio.playSound(Audio.FX_GORESPLAT);
                int i=16;
                int r;

                while(--i>=0) {
                    r=getMyRandomValue(delayArrayX.length-1);
                    FXEntityList.add(1, delayArrayX[r]+getMyRandomValue(w),delayArrayY[r]+getMyRandomValue(12),10,this);
                    FXEntityList.add(8, delayArrayX[r]+getMyRandomValue(w), delayArrayY[r]+ getMyRandomValue(12), 0, this);
                }
                died=true;
                break;

            case m_BOUNCEBALL:
            case m_TURRET:
            case m_LASER_CANON:
                World.doSlowmotion=8;

                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(4);
                FXEntityList.add(13,x+(w>>1),y+(h>>1),0,this);
                BulletEntityList.add(15,x + (w>>1), y + (h>>1), -1, -1,64,null);
                addDebris(2);
                addDebris(5);
                died=true;
                break;

            case m_WALLMOUNTSHOOTER:
                World.doSlowmotion=8;
                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(2);
                FXEntityList.add(13,x,y,0,this);
                BulletEntityList.add(15, x + (w>>1), y + (h>>1), -1, -1,48,null);
                addDebris(2);

                // Moves the frame to two widths past baseXOffset. The entity stays in the world in
                // state 903 instead of dying.
                xOffset=baseXOffset+(w<<1);

                aiState=903;
                break;

            case m_SNAKE:
                Audio.playSoundPitched(Audio.FX_GORESPLAT);
                for (i=0;i<4;i++) {
                    FXEntityList.add(1, x+getMyRandomValue(w),y+getMyRandomValue(h),0,this);
                    if (i<2) {
                        FXEntityList.add(8, x+getMyRandomValue(w), y+ getMyRandomValue(h), 0, this);
                    }
                }
                died=true;
                break;

            case m_DAWG:
                initUppercutSoldier();
                visible=true;
                aiCountdown=128;
                aiState=aiKilledDog;
                break;

            case m_TANKSUIT:
                World.doSlowmotion=8;
                Audio.playSoundPitched(Audio.FX_GORESPLAT);
                // extraSprites[0] must be set on entry here and in case 53, and both cases clear
                // it afterwards.
                FXEntityList.add(22,extraSprites[0].x,extraSprites[0].y,soldierSettings[subType][propHead],this);
                if (WorldGenerator.doorWithoutKeys>0) {
                    MonsterEntityList.add(m_PICKUP, x, y-8, 5, this);
                    WorldGenerator.doorWithoutKeys--;
                } else if (getMyRandomValue(100)>60) {
                    MonsterEntityList.add(m_PICKUP, x, y - 8, -1, this);
                } else {
                    for (i=0;i<getMyRandomValue(5)+2;i++) {
                        MonsterEntityList.add(m_TINYCOIN, x + getMyRandomValue(w), y - (getMyRandomValue(2) + 6), 0, this);
                    }
                }
                extraSprites[0]=null;
                xOffset=baseXOffset;
                aiCountdown=48;
                aiState=aiKilledSuit;

                break;

            case m_SPIDERBOT:
                World.doSlowmotion=8;
                aiState=900;
                ySpeed=-32;
                ySpeedAdd=-32;
                if (lastCollidedWith!=null) {
                    xSpeed=lastCollidedWith.xSpeed;
                }
                xOffset=baseXOffset;
                break;

            case m_LANDMINE:
                World.doSlowmotion=8;
                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(4);
                FXEntityList.add(13, x+(w>>1), y+(h>>1), 0, this);
                BulletEntityList.add(15, x+(w>>1), y+ (h>>1), -1, -1, 64, null);
                addDebris(2);
                addDebris(5);
                died=true;
                break;

            case m_CONSOLE:
                died = false;
                break;

            case m_TANK:
                aiState=903;
                FXEntityList.add(22,extraSprites[0].x,extraSprites[0].y,soldierSettings[subType][propHead],this);
                xSpeedAdd=0;
                World.triggerMissionComplete(7, 1, myType);
                extraSprites[0]=null;

                died = false;
                break;
            case m_C4SPOT:
                died = false;
                // dont die
                break;

            default:
                died = true;
                break;
        }
    }

    private final void addDebris(int type) {
        for (int j=0;j<4;j++) {
            FXEntityList.add(1,x+getMyRandomValue(w),y+getMyRandomValue(h),type,null);
        }
    }

    /**
     * Must run before doShine, which reads extraSprites[0] without a check. The shine uses the
     * frame one height below in the sheet.
     */
    public final void setupShine() {
        if (extraSprites==null) {
            extraSprites=new Sprite[1];
        }
        extraSprites[0]=new Sprite();
        extraSprites[0].clone(this);
        extraSprites[0].yOffset+=h;
        extraSprites[0].renderPass=10;

        fireDelay=getMyRandomValue(64)+64;
    }

    public final void doShine() {
        extraSprites[0].x=x;
        extraSprites[0].y=y;
        extraSprites[0].size=size;
        extraSprites[0].rotate=rotate;

        // A sweep moves the strip 2 pixels every other frame until it crosses the frame. Then it
        // fades by 16 per call, so 255 reaches 0 in 16 calls.
        if (extraSprites[0].alpha>0) {
            if (extraSprites[0].w==w) {
                extraSprites[0].alpha-=16;
                if (extraSprites[0].alpha<=0) {
                    extraSprites[0].alpha=0;
                }
            } else {
                if ((World.worldAge & 1)==0) {
                    extraSprites[0].xOffset+=2;
                }
                if (extraSprites[0].xOffset>=xOffset+w) {
                    extraSprites[0].xOffset=xOffset;
                    extraSprites[0].w=w;
                }
                // Shifts the strip by how far its frame has moved, so it travels across the body.
                extraSprites[0].x+=extraSprites[0].xOffset-baseXOffset;
            }
            SpriteList.addSprite(extraSprites[0]);
        } else {
            if (fireDelay>0) {
                fireDelay--;
            } else {
                // After the cooldown a new sweep starts on any roll above 90, so several frames
                // may pass first.
                if (getMyRandomValue(100)>90) {
                    extraSprites[0].alpha=255;
                    extraSprites[0].w=2;
                    extraSprites[0].xOffset=xOffset;
                    fireDelay=getMyRandomValue(60)+60;
                }
            }
        }

    }



    public final static int getRandomSoldierType(EntitySprite sprite) {

        int total=0;
        for (int i=0;i<7;i++) {
            // check if we are supposed to show this soldier
            int weight=soldierSettings[i][propSpawnRate];

            if (soldierSettings[i][propSpawnEarlyLevel]>World.world) {
                weight/=(soldierSettings[i][propSpawnEarlyLevel]-World.world)+2;
            }
            if (soldierSettings[i][propSpawnMaxLevel]<World.world) {
                weight/=(World.world-soldierSettings[i][propSpawnMaxLevel])+1;
            }
            // Type 3 gets no weight unless world feature 5 is present.
            if (i==3 && !World.WorldHasFeature(5)) {
                weight=0;
            }
            total+=weight;
        }

        int roll=sprite.getMyRandomValue(total);
        total=0;

        for (int i=0;i<7;i++) {
            // check if we are supposed to show this soldier
            int weight=soldierSettings[i][propSpawnRate];

            if (soldierSettings[i][propSpawnEarlyLevel]>World.world) {
                weight/=(soldierSettings[i][propSpawnEarlyLevel]-World.world)+1;
            }
            // Weighted pick, second pass: each type's weight from column 8 is cut by integer
            // division. With weight 40, column 10 at 2 and world 4, the weight becomes
            // 40/(4-2+1)=13. The first pass that built the total must give the same weights for
            // the picks to line up.
            if (soldierSettings[i][propSpawnMaxLevel]<World.world) {
                weight/=(World.world-soldierSettings[i][propSpawnMaxLevel])+1;
            }
            if (i==3 && !World.WorldHasFeature(5)) {
                weight=0;
            }
            total+=weight;
            if (roll<=total) {
                return i;
            }
        }

        // Reached only if the draw is above every running total, and type 0 is then the fallback.
        return 0;
    }

    public final int getRandomSceneryStuff(boolean onGround, boolean floorVisible) {
        int maxAmount=0;
        int r;
        boolean isAlienWorld=false;


        if ((World.world==Globals.WORLD_ALIEN) || (World.world==Globals.WORLD_PHATT)) {
            isAlienWorld=true;
        }

        for (int i=0;i<randomScenery.length;i++) {

            // Column 7 is the pick weight and only positive weights count. Column 12 must be 1 in
            // worlds 5 and 6 and 0 elsewhere.
            if ((randomScenery[i][7]>0) && (randomScenery[i][12]==(isAlienWorld?1:0))) {
                if ((World.inDoors && randomScenery[i][10]==1) || (!World.inDoors && randomScenery[i][11]==1)) {
                    if (onGround) {
                        if (randomScenery[i][9]==1 || (randomScenery[i][9]==1 && (onGround||floorVisible))) {
                            maxAmount+=randomScenery[i][7];
                        }
                    } else {
                        maxAmount+=randomScenery[i][7];
                    }
                }
            }
        }
        // -1 means no scenery fits: no entry matches this world, the indoor/outdoor setting and
        // the ground rule.
        if (maxAmount==0) return -1;

        r=getMyRandomValue(maxAmount);
        int current=0;
        for (int i=0;i<randomScenery.length;i++) {

            if ((randomScenery[i][7]>0) && (randomScenery[i][12]==(isAlienWorld?1:0))) {
                if ((World.inDoors && randomScenery[i][10]==1) || (!World.inDoors && randomScenery[i][11]==1)) {
                    if (!onGround || randomScenery[i][9]==1) {
                        if (!onGround || randomScenery[i][9]==1) {
                            if (!onGround || onGround || floorVisible) {
                                current+=randomScenery[i][7];
                                if (r<=current) {
                                    return i;
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }



    public final void setDoorOpen() {
        // startX>>4 is -11 because the shift keeps the sign. The left half gets xOffset 96 and
        // both halves get width 1, and the right half sits at x+23. Both extraSprites slots must
        // already exist.
        startX=-176;
        extraSprites[0].alpha=160;
        extraSprites[1].alpha=160;
        extraSprites[0].xOffset=85-(startX>>4);

        extraSprites[0].w=12+(startX>>4);
        extraSprites[1].w=12+(startX>>4);

        extraSprites[0].x=x+1;
        extraSprites[1].x=x+12-(startX>>4);
        aiState=1;
        fireDelay=1;
        World.setScreenshake(1);

    }


    /**
     * Copies one row of Globals.weapons, so myWeaponID must be a valid row. The shot counters are
     * reset so the new weapon starts fresh.
     */
    public final void prepWeaponSprite(Sprite spr) {
        spr.xOffset=Globals.weapons[myWeaponID][5];
        spr.yOffset=Globals.weapons[myWeaponID][6];
        spr.w=Globals.weapons[myWeaponID][7];
        spr.h=Globals.weapons[myWeaponID][8];
        weaponOffsetX=Globals.weapons[myWeaponID][9];
        weaponOffsetY=Globals.weapons[myWeaponID][10];
        weaponRotateIdle=Globals.weapons[myWeaponID][11];
        weaponRotateAttack=Globals.weapons[myWeaponID][12];
        weaponWarmUpCountdown=Globals.weapons[myWeaponID][0];
        weaponAmmoType=Globals.weapons[myWeaponID][13];
        shotCount=0;
        fireDelay=0;
        reloadDelay=0;
    }





    private final void doShove(PlayerEntity player) {

        // fireDelay counts how long the player keeps pushing. Pushing needs both on the ground,
        // the player low enough and action not pressed.
        if (onGround && player.onGround && player.y+12>y && !player.actionPressed) {
            myDirection=player.myDirection;
            if (player.x<x && player.rightPressed) {
                fireDelay++;
            } else if (player.x>x+w-4 && player.leftPressed) {
                fireDelay++;
            } else {
                // Standing still without pushing lowers the count, and it can go below zero.
                fireDelay--;
            }
        } else {
            if (fireDelay>0) fireDelay-=2;
        }
        // After more than 12 pushing frames the block slides in the direction the player faced.
        if (fireDelay>12) {
            fireDelay=0;

            if (myDirection==1) {
                xSpeed=24;
            } else if (myDirection==3) {
                xSpeed=-24;
            }
            Audio.playSoundPitched(Audio.FX_PUSHSTONE);
            BulletEntityList.add(18,x,y,20,20,64,this);
        }
    }

    public final void decMyHp(final int amount) {
        energy-=amount;
        // Only sets the dying state and timer here. died is left unchanged.
        if (energy<=0) {
            aiState=900;
            aiCountdown=128;
        }

    }


    private final void setYOnFloor() {
        // The bounds keep the lookup inside a map 196 tiles wide and 2096 pixels tall, with
        // 16-pixel tiles. For x=40, y=100 and h=16 the index is ((44)>>4)+(116>>4)*196 = 2+7*196 =
        // 1374.
        if ((onGround) && (y>0) && (y+h<2096) && ((x>>4)>0) && ((x>>4)<196)) {
            y+=World.yOffsetMap[((x+4)>>4) + ((y+h)>>4) * 196];
        }
    }

    private final void animateMyHead() {
        // Priority order is hit flash, then firing face (fireDelay above 16), then the blink
        // countdown, then the idle face.
        if (hitCountdown > 0) {
            this.extraSprites[0].yOffset = 501;
        } else {
            if (this.fireDelay > 16) {
                this.extraSprites[0].yOffset = 490;
            } else {
                if (EyeBlinkCountdown > 0) {
                    EyeBlinkCountdown--;
                    this.extraSprites[0].yOffset = 479;
                } else {
                    this.extraSprites[0].yOffset = 457;
                    // When the random value exceeds 90, a 4-frame blink starts.
                    if (getMyRandomValue(100) > 90) {
                        EyeBlinkCountdown = 4;
                    }
                }
            }
        }
    }

    // Position the weapon sprite and add it to the render list.
    public final void handleMyWeapon() {
        this.extraSprites[1].flipX = this.flipX;
        this.extraSprites[1].rotate = this.weaponRotateAttack;
        // When flipped, the pivot moves to the right edge so rotation mirrors around the grip.
        // pivotY stays at mid-height.
        if (this.extraSprites[1].flipX) {
            this.extraSprites[1].pivotX = this.extraSprites[1].w;
            this.extraSprites[1].pivotY = this.extraSprites[1].h >> 1;
        } else {
            this.extraSprites[1].pivotX = 0;
            this.extraSprites[1].pivotY = this.extraSprites[1].h >> 1;
        }
        if (this.weaponAmmoType == -1) {
            if (this.fireDelay == 0) {
                if (this.extraSprites[1].flipX) {
                    this.extraSprites[1].rotate = -this.weaponRotateIdle;
                    this.extraSprites[1].x = this.x - this.weaponOffsetX;
                } else {
                    this.extraSprites[1].rotate = this.weaponRotateIdle;
                    this.extraSprites[1].x = this.x + this.weaponOffsetX;
                }
            } else {
                if (this.extraSprites[1].flipX) {
                    this.extraSprites[1].rotate = -this.weaponRotateAttack;
                    // The two w terms cancel, so this equals x - weaponOffsetX.
                    this.extraSprites[1].x = this.x + this.w - this.weaponOffsetX - this.w;
                } else {
                    this.extraSprites[1].rotate = this.weaponRotateAttack;
                    this.extraSprites[1].x = this.x + this.weaponOffsetX;
                }
            }
            // The weapon follows the head bob. animationFrames rows must reach index
            // animationFrame+3.
            this.extraSprites[1].y = this.y + 6 + this.weaponOffsetY - PlayerEntity.animationHeadYoffset[animationFrames[animationCycle][animationFrame + 3]];
        } else {
            // Weapons with ammo use fixed hand offsets. The idle and attack placement above
            // applies only when weaponAmmoType is -1.
            this.extraSprites[1].y = this.y + 7 + this.weaponOffsetY - PlayerEntity.animationHeadYoffset[animationFrames[animationCycle][animationFrame + 3]];
            if (!this.flipX) {
                this.extraSprites[1].x = this.x + 6;
            } else {
                this.extraSprites[1].x = this.x - 4;
            }
        }
        SpriteList.addSprite(this.extraSprites[1]);
    }

    // Start a jump when the terrain ahead calls for one.
    public final void handleJumpingChecks(World myWorld, boolean walking) {
        if (!this.onGround) {
            return;
        }

        // The addition happens before the shift, so this is the tile row at mid-body height. For
        // example, y=40 and h=16 give (40+8)>>4 = 3.
        int feetY = this.y + (this.h >> 1) >> 4;
        if (this.myDirection == 3) {
            // In this direction the checks look one column left of frontX.
            int frontX = this.x + 2 >> 4;

            // Subtypes 8 and 7 skip the terrain test and jump every time they are on ground. Other
            // subtypes jump only if the tiles in front at body and head height are open, the space
            // above is clear, the next column is solid at feet level with ground one or two rows
            // lower, and neither column has a block-map solid.
            if (this.subType == 8 || this.subType == 7 || (!World.isSolid(frontX, feetY - 1, true) && !World.isSolid(frontX - 1, feetY - 2, true) && !World.isSolidBox(this.x - 16, this.y - 16, -1, true) && World.isSolid(frontX - 1, feetY, true) && (World.isSolid(frontX - 1, feetY + 1, true) || World.isSolid(frontX - 1, feetY + 2, true)) && !World.isBlockMapSolid(frontX, feetY - 1) && !World.isBlockMapSolid(frontX - 1, feetY - 1))) {
                if (this.subType == 8) {
                    // Subtype 8 jumps higher (-72) than the others (-56).
                    this.ySpeed = -72;
                } else {
                    this.ySpeed = -56;
                }
                this.jumping = true;
            }
        } else {
            // frontX is taken from the right edge, 2 pixels inside the body.
            int frontX = this.x + this.w - 2 >> 4;

            if (this.subType == 8 || this.subType == 7 || (!World.isSolid(frontX, feetY - 1, true) && !World.isSolid(frontX + 1, feetY - 2, true) && !World.isSolidBox(this.x + 16 + 4, this.y - 16, -1, true) && World.isSolid(frontX + 1, feetY, true) && (World.isSolid(frontX + 1, feetY + 1, true) || World.isSolid(frontX + 1, feetY + 2, true)) && !World.isBlockMapSolid(frontX, feetY - 1) && !World.isBlockMapSolid(frontX + 1, feetY - 1))) {
                if (this.subType == 8) {
                    this.ySpeed = -72;
                } else {
                    this.ySpeed = -56;
                }
                this.jumping = true;
            }
        }

        // Java binds && tighter than ||, so this cancels when the monster may not chase-jump and
        // is not walking, or when aiState is 1 and the random value is under 20. It runs even when
        // no jump started this frame, and it always resets targetX to the current x.
        if (!this.canChaseJump && !walking || this.aiState == 1 && getMyRandomValue(100) < 20) {
            this.jumping = false;
            this.ySpeed = 0;
            this.targetX = this.x;
        }
    }
    private final void openDoorInit() {
        this.aiState = 2;
        this.aiCountdown = 2;
        this.xSpeedAdd = 4;
        this.xSpeed = 0;
        // startX and targetX are in 1/16-pixel units. Fully open, -176>>4 = -11, so each panel is
        // 12-11 = 1 pixel wide and the left panel's xOffset is 85+11 = 96.
        this.targetX = -176;
        this.startX = 0;
        // The panels are drawn translucent while the door is open. Closing sets them back to 0xff.
        this.extraSprites[0].alpha = 160;
        this.extraSprites[1].alpha = 160;
        // Starts the opening state 2 with the acceleration at 4 and startX at 0.
        Audio.playSoundPitched(Audio.FX_DOOR);
    }
    // Door state machine: closed, opening, open, closing and swinging sign.
    private final void aiDoor(World myWorld, PlayerEntity player, boolean doorHit) {
        int doorTileX;
        int doorTileY;

        if (this.isFirstFrame) {
            doorTileX = this.x >> 4;
            doorTileY = (this.y + this.h + 2) >> 4;
            // The map rows are 196 tiles wide. This clears the y offsets of the two tiles under
            // the door on its first frame.
            World.yOffsetMap[doorTileX + (doorTileY * 196)] = 0;
            World.yOffsetMap[(doorTileX + 1) + (doorTileY * 196)] = 0;
        }

        switch (this.aiState) {
            case 0: // closed door..
                // Doors react only when no boss fight is running and the player is not already
                // bound to another entity.
                if (doorHit && !World.inBossfight && (player.myOwnerEntity == null)) {
                    if (player.canHandleMe(this, 1)) {
                        World.setInstructions(0, 1);
                    }
                    // Shows the hint effect once every 29 ticks while the player stands at a
                    // closed door.
                    if ((World.worldAge % 29) == 0) {
                        FXEntityList.add(19, this.x + (this.w >> 1) - 7, this.y - 12, 0, this);
                    }

                    if (player.handleMe(this, true, false, 1)) {
                        // The checks run in this order. The first matching block shows its
                        // announcement and the door stays closed.
                        if (subType == DOOR_LEVELEXIT && World.C4Active > 0) {
                            World.setAnnouncement(4, 128, null);
                        } else {
                            if (subType == DOOR_LEVELEXIT && World.hasActiveMission(12, -1) && World.hasGeneral && World.hasGeneralOutdoors == false && player.holdingInventoryItem != 20) {
                                World.setAnnouncement(5, 128, null);
                            } else {
                                if (subType == DOOR_LEVELEXIT && World.hasBriefcase && player.weaponSlots[0] != 18) {
                                    World.setAnnouncement(6, 128, null);
                                } else {
                                    if (subType == DOOR_ANIMATIONS && World.hasActiveMission(15, -1)) {
                                        World.setAnnouncement(8, 128, null);
                                    } else {
                                        // A subtype 2 door with energy left needs item 19 or 20
                                        // and goes to the hold-to-operate state 6.
                                        if (subType == 2 && energy > 0) {
                                            if (player.holdingInventoryItem == 19 || player.holdingInventoryItem == 20) {
                                                aiState = 6;
                                                overlayanims.init(0, energy, player);
                                            } else {
                                                World.setPlayerTalk(11);
                                            }
                                        } else {
                                            player.inOperating = true;
                                            player.myOwnerEntity = this;
                                            player.backOfHead = true;
                                            player.xSpeed = 0;
                                            openDoorInit();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Adds a type 20 bullet at the door's centre every third tick while it is closed,
                // passing twice the door width.
                if ((World.worldAge % 3) == 0) {
                    BulletEntityList.add(20, this.x + (this.w >> 1), this.y + (this.h >> 1), -1, -1, (this.w << 1), this);
                }
                break;
            case 1: // opened door...
                targetX = -176;
                startX = -176;
                this.extraSprites[0].x = this.x + 1;
                this.extraSprites[0].xOffset = 85 - (startX >> 4);
                this.extraSprites[0].w = (startX >> 4) + 12;
                this.extraSprites[1].x = this.x + 12 - (startX >> 4);
                this.extraSprites[1].w = (startX >> 4) + 12;


                // The door closes once the player leaves its hit area and no walk-through is in
                // progress. This releases the player's operating lock.
                if (!doorHit && !World.moveThroughDoor) {
                    targetX = 0;
                    xSpeedAdd = 0;
                    xSpeed = 0;
                    aiState = 3;
                    Audio.playSoundPitched(Audio.FX_DOOR);
                    player.inOperating = false;
                    player.myOwnerEntity = null;
                    player.backOfHead = false;
                } else {
                    // The door closes if the player starts operating some other entity.
                    if (player.inOperating && player.myOwnerEntity != this && player.myOwnerEntity != null) {
                        targetX = 0;
                        xSpeedAdd = 0;
                        xSpeed = 0;
                        aiState = 3;
                        Audio.playSoundPitched(Audio.FX_DOOR);
                    } else {
                        // fireDelay is cleared once the walk-through fires, so it fires at most
                        // once per opening. Subtype 11 never lets the player walk through.
                        if (fireDelay == 1 && doorHit && player.onGround && subType != DOOR_SCENERY) {
                            // moving through door
                            World.moveThroughDoor = true;
                            World.moveThroughDoorType = subType;
                            if (!World.inDoors) {
                                // The return point is recorded only when entering from outdoors.
                                World.lastDoor.clone(this);
                            }
                            resetRandomValue();
                            fireDelay = 0;
                        }
                    }
                }
                break;
            case 2: // opening door...
                player.inOperating = true;
                player.myOwnerEntity = this;
                player.backOfHead = true;
                player.xSpeed = 0;
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    // This is a spring step. The acceleration moves by 2 toward targetX and is
                    // capped at ±24. Speed accumulates it, so startX can overshoot before the
                    // clamp below. Every branch that starts this state resets aiCountdown to 2, so
                    // one step runs on every third call.
                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    // The door counts as open only once it reaches targetX. fireDelay=1 then arms
                    // the single walk-through trigger in state 1.
                    if (startX <= targetX) {
                        startX = targetX;
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[1].x = this.x + 12 - (startX >> 4);
                        aiState = 1;
                        fireDelay = 1;
                        World.setScreenshake(1);
                    }

                }
                break;
            case 3: // closing door...
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    if (startX >= targetX) {
                        startX = targetX;

                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].w = 12;
                        this.extraSprites[0].xOffset = 85;
                        this.extraSprites[0].alpha = 0xff;

                        this.extraSprites[1].x = this.x + 13;
                        this.extraSprites[1].w = 12;
                        this.extraSprites[1].alpha = 0xff;

                        aiState = 0;
                        // Subtype 1 doors indoors go to the sign state 903 instead of closed.
                        if (subType == 1 && World.inDoors) {
                            aiState = 903;
                        }
                        World.setScreenshake(1);
                    }

                }
                break;
            case 6:
                player.myDirection = 1;
                player.setPosition(this.extraSprites[8].x, player.y);
                // Each frame the player keeps operating drains one energy point. Letting go
                // refills energy to 160 and returns to closed, so progress is lost.
                if (doorHit && player.handleMe(this, false, true, 1)) {
                    energy--;
                    if (energy <= 0) {
                        // At zero energy the indicator advances one frame, the held item is
                        // consumed, and the door opens.
                        this.extraSprites[8].xOffset += this.extraSprites[8].w;
                        player.holdingInventoryItem = -1;
                        openDoorInit();
                    } else {
                        // The stage value rises as energy drains. For example, energy 160 gives 0,
                        // 96 gives 2 and 1 gives 5.
                        FXEntityList.add(24, player.x + 4, player.y - 12, 5 - (energy / 32), this);
                        player.inOperating = true;
                        player.backOfHead = true;
                        player.xSpeed = 0;
                    }
                } else {
                    energy = 160;
                    aiState = 0;
                    if (overlayanims.playingAnimation && overlayanims.myAnim == 0) {
                        overlayanims.stopAnimation();
                    }
                }
                break;
            case 900:
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    if (startX >= targetX) {
                        startX = targetX;

                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].w = 12;
                        this.extraSprites[0].xOffset = 85;
                        this.extraSprites[0].alpha = 0xff;

                        this.extraSprites[1].x = this.x + 13;
                        this.extraSprites[1].w = 12;
                        this.extraSprites[1].alpha = 0xff;

                        this.aiState = 903;
                        World.setScreenshake(1);

                        // The sign sprite is created only once. It starts tilted at -24, so startX
                        // is -24<<4 = -384, and targetX becomes the swing amplitude of 24.
                        if (this.extraSprites[6] == null) {
                            this.extraSprites[6] = new Sprite();
                            this.extraSprites[6].x = this.x + 1;
                            this.extraSprites[6].y = this.y + 6;
                            this.extraSprites[6].xOffset = 46;
                            this.extraSprites[6].yOffset = 156;
                            this.extraSprites[6].w = 23;
                            this.extraSprites[6].h = 13;
                            this.extraSprites[6].renderPass = 6;
                            this.extraSprites[6].rotate = -24;
                            this.extraSprites[6].pivotX = this.extraSprites[6].w >> 1;
                            this.extraSprites[6].pivotY = 0;
                            targetX = 24;
                            xSpeedAdd = 4;
                            startX = this.extraSprites[6].rotate << 4;
                            Audio.playSoundPitched(Audio.FX_WHOOSH);
                        }
                    }

                }
                break;
            case 903:
                if (extraSprites[6] != null) {
                    if (targetX != 0) {
                        startX += xSpeedAdd;

                        // This is a damped swing. Each time the rotation passes ±targetX, the
                        // amplitude drops by 1. Within ±1 the sign stops at 0 and later frames do
                        // nothing.
                        extraSprites[6].rotate = startX >> 4;
                        if (extraSprites[6].rotate > targetX || extraSprites[6].rotate < -targetX) {
                            targetX--;
                            if (targetX > -2 && targetX < 2) {
                                targetX = 0;
                                xSpeedAdd = 0;
                                extraSprites[6].rotate = 0;
                            }
                        }
                        if (extraSprites[6].rotate < targetX && xSpeedAdd < 16) {
                            xSpeedAdd += 4;
                        } else if (extraSprites[6].rotate > -targetX && xSpeedAdd > -16) {
                            xSpeedAdd -= 4;
                        }
                    }
                }
                break;
        }
        SpriteList.addSprite(this.extraSprites[0]);
        SpriteList.addSprite(this.extraSprites[1]);
        SpriteList.addSprite(this.extraSprites[2]);
        if (this.subType == 4 || this.subType == 5) {
            SpriteList.addSprite(this.extraSprites[4]);
            // Subtypes 4 and 5 draw an extra sprite and an orange light.
            Light.addLight(this.x + (this.w >> 1), this.y + (this.h >> 1), 64, 5, 1.0f, 0.4f, 0.0f, 1.0f, false);
        }
        if (World.inBossfight) {
            SpriteList.addSprite(this.extraSprites[5]);
        }

        if (this.extraSprites[6] != null) {
            SpriteList.addSprite(this.extraSprites[6]);
        }

        if (this.extraSprites[7] != null) {
            this.extraSprites[7].x = this.x + 8;
            this.extraSprites[7].y = this.y - 8;
            SpriteList.addSprite(this.extraSprites[7]);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 180, 5, 0.4f, 0.88f, 1.0f, 0.8f, false);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 24, 4, 0.3f, 0.7f, 1.0f, 1.0f, false);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 56, 5, 0.2f, 0.5f, 1.0f, 1.0f, true);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 64, 11, 0.91f, 0.93f, 1.0f, 1.0f, false);        //white core
        }

        if (this.extraSprites[8] != null) {
            SpriteList.addSprite(this.extraSprites[8]);
            // The indicator light is red while energy remains and green once it is used up.
            if (this.energy > 0) {
                Light.addLight(this.extraSprites[8].x + 2, this.extraSprites[8].y + 9, 40, 11, 1.0f, 0.01f, 0.0f, 1.0f, false);
            } else {
                Light.addLight(this.extraSprites[8].x + 5, this.extraSprites[8].y + 9, 40, 11, 0.0f, 1.0f, 0.01f, 1.0f, false);
            }
        }

        // The door's pixel y comes from floatY in 1/16 units. Indoors it is then snapped to the
        // floor.
        this.y = (this.floatY >> 4);
    if (World.inDoors) {
        setYOnFloor();
	}

    // The panels are placed after y is final so they follow the snapped position.
    this.extraSprites[0].y = this.y + 1;
    this.extraSprites[1].y = this.y + 1;
    this.extraSprites[2].y = this.y - 1;

	};
	
	/**
	 * Runs one frame: timers, stomp check, state machine, bullet hits, sight checks, then queues
	 * sprites in draw order.
	 */
	private final void aiSoldier(World map, PlayerEntity player) {
		// True when the soldier's and player's boxes overlap, with each top raised by 9 pixels.
		boolean touchingPlayer = (x<=(player.x+player.w)) && ((x+w)>=player.x) &&((y-9)<=(player.y+player.h)) && (y+h)>=(player.y-9);
		if (player.invisible || player.inHiding || player.died) {
			touchingPlayer = false;
		}
		if (this.alertCount>0) alertCount--;
		
		
		if (reloadDelay>0) {
			reloadDelay--;
		} else {
			if (fireDelay>0) {
				fireDelay--;
			} else if (shotCount>0) {
				nearMonsterX = player.x;
				nearMonsterY = player.y;
				if (aimOffset>0) {
					// Scatter is a random value below aimOffset*16, minus aimOffset*4. With
					// aimOffset 2 that is random(32) minus 8. Zero aims straight at the player.
					nearMonsterX += getMyRandomValue(aimOffset<<4)-(aimOffset<<2);
					nearMonsterY += getMyRandomValue(aimOffset<<4)-(aimOffset<<2);
				}
				nearBy = 1;

				if (doShoot(extraSprites[1], 0, false, false)) {
					if (subType<0) {
						fireDelay = 24;
					} else {
						// Difficulty shortens the gap between shots. A setting of 40 at difficulty
						// 2 adds 32 frames.
						fireDelay += soldierSettings[subType][propShootDelay]-(World.worldDifficulty<<2);
					}
				}
			}
		}

		// Stomp: the player is falling onto an overlapping soldier while holding item 6.
		if (this.aiState < 900 && touchingPlayer == true && player.ySpeed >= 0 && !player.onGround && player.hasInventoryItem(6)) {
			hitCountdown = 2;
			// A player on the side the soldier faces away from deals its full energy. Otherwise
			// half is dealt, which is 0 when energy is 1.
			if (player.x > x && myDirection==3 || player.x < x && myDirection==1) {
				decMyHp(energy-1+1);
			} else {
				decMyHp(energy>>1);
			}
			// The negative ySpeed bounces the player and stops the stomp firing again next frame.
			player.ySpeed = -36;
			player.setY(y - player.h);
			if (myType!=m_TANKSUIT) initUppercutSoldier();
			if (myType!=m_DAWG) Audio.playSoundPitched(Audio.FX_MALEHURT);
			if (player.myDirection==1) {
				xSpeed = 32;
			} else {
				xSpeed = -32;
			}
		}
	

		// While jumping, horizontal speed is forced to twice the alarm walk speed every frame.
		if (jumping) {
			if (myDirection==3) {
				if (myType==m_DAWG) {
					xSpeed = -24;
				} else {
					xSpeed = -(soldierSettings[subType][propRunSpeed])<<1;
				}
			} else {
				
				if (myType==m_DAWG) {
					xSpeed = 24;
				} else {
					xSpeed = (soldierSettings[subType][propRunSpeed])<<1;
				}
			}
		}

		switch(aiState) {
			case aiIdle:	// area check, idle
				dangerLevel = 2;
				doHorizontalPlatform(map, true, false, false, false);
				if (doVerticalPlatform(map, true, false, false, false)) {
					// zero x speed if on ground
					xSpeed = 0;
				}
				// The wait doubles as a cue: at 16 frames left, an effect shows if the player is
				// within 96 pixels.
				if (aiCountdown>0) {
					aiCountdown--;
					if (aiCountdown==16) {
						// player nearby
						if (player.x>x-96 && player.x<x+96 && player.y>y-96 && player.y<y+96) {
							FXEntityList.add(11, x, y-12, 0, this);
						}
					}
				} else {
					if (World.isSecurityAlarm) {
						aiCountdown = 16;
					} else {
						aiCountdown = 48;
					}
					// Picks a point on the side opposite the facing, so patrols turn around.
					// startX is only moved toward x.
					if (myDirection==3) {
						targetX = startX+(24+getMyRandomValue(24));
						if (startX<x) startX = x;
					} else if (myDirection==1) {
						targetX = startX-(24+getMyRandomValue(48));
						if (startX>x) startX = x;
					} else {
						// With no facing, a random spot within 48 either side is chosen after a
						// short 8-frame wait.
						targetX = startX+getMyRandomValue(96)-48;
						aiCountdown = 8;
					}
					aiState = aiDefault;
				}
				player.monsterNear(this, map, 64);
			break;
			case aiDefault:	// patrol to area x
				dangerLevel = 3;
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					
					if (x > targetX) {
						if (myType==m_DAWG) {
							xSpeed = -16;
						} else {
							// A negative subType keeps the previous xSpeed.
							if (subType>=0) {
								if (World.isSecurityAlarm) {
									xSpeed = -(soldierSettings[subType][propRunSpeed]);
								} else {
									xSpeed = -soldierSettings[subType][propWalkSpeed];
								}
							}							
						}
						myDirection = 3;
						flipX = true;
					} else if (x < targetX) {
						
						if (myType==m_DAWG) {
							xSpeed = 16;
						} else {
							if (subType>=0) {
								if (World.isSecurityAlarm) {
									xSpeed = (soldierSettings[subType][propRunSpeed]);
								} else {
									xSpeed = soldierSettings[subType][propWalkSpeed];
								}
							}							
						}
						myDirection = 1;
						flipX = false;
					} else {
						xSpeed = 0;
					}
					if (myType==m_TANKSUIT) {
						xSpeed=xSpeed>>1;
					}
					if (doHorizontalPlatform(map, true, !World.inDoors, false, false)) {
						if (onGround) {
							handleJumpingChecks(map, false);
						}
					}
				}
				nearBy = 1;
				nearMonsterX = targetX;
				nearMonsterY = targetY;
				
				doVerticalPlatform(map, true, false, false, false);
				// Arrival counts within 2 pixels. Targets left of 16 are treated as reached.
				if (x>=targetX-2 && x<=targetX+2 || targetX<16) {
					xSpeed = 0;
					aiState = aiIdle;
					if (World.isSecurityAlarm) {
						aiCountdown = 16;
					} else {
						
						aiCountdown = getMyRandomValue(10)+60;

						// Without an alarm, about one arrival in ten leads to resting for 100
						// frames plus up to 128 more.
						if (getMyRandomValue(100)>90) {
							aiState = aiSmoking;
							aiCountdown = 100+getMyRandomValue(128);
						}
					}
				}
			break;
			case aiActive:	// face & shoot player
				dangerLevel = 4;
				// The 16-pixel dead zone stops jitter. The soldier only turns early when the
				// player is behind its facing.
				if (player.x<=x-16 || (myDirection==1 && player.x<x)) {
					
					if (myType==m_DAWG) {
						xSpeed = -24;
					} else {
						xSpeed = -soldierSettings[subType][propRunSpeed];
					}
					myDirection = 3;
					flipX = true;
				} else if (player.x>=x+16 || (myDirection==3 && player.x>x)) {
					
					if (myType==m_DAWG) {
						xSpeed = 24;
					} else {
						xSpeed = soldierSettings[subType][propRunSpeed];
					}

					myDirection = 1;
					flipX = false;
				} else if (onGround) {
					xSpeed = 0;
				}
				
				targetX = nearMonsterX = player.x;
				targetY = nearMonsterY = player.y;
				nearBy = 1;
				if (myType!=m_DAWG && soldierSettings[subType][propStopWhileShooting]==1) {
					if (reloadDelay>0 || shotCount>0) {
						// cycling bullets, stop walking
						xSpeed = 0;
					}
				}
				if (doHorizontalPlatform(map, true, !World.inDoors, false, false)) {
					if (onGround && !atACliff) handleJumpingChecks(map, false);
				}
				doVerticalPlatform(map, true, false, false, false);
				if (onGround) {
					jumping = false;
				}
				int maxRange = 48;
				if (myType!=m_DAWG) maxRange = soldierSettings[subType][propShootRange]<<2;

				if (player.inLineOfSight(x, y, maxRange, 56, myDirection,true) || aiState!=aiActive) {
					aiCountdown=0;
				} else {
					// Counts frames out of sight; after 65 it gives up and goes back to idle.
					aiCountdown++;
					if (aiCountdown>64) {
						aiCountdown = getMyRandomValue(60)+60;
						aiState = aiIdle;
						childUID = FXEntityList.add(10, x, y-12, 0, this);
						if (myType!=m_DAWG) {
							Audio.playSoundPitched(Audio.FX_MALEHMM);
						} else {
							if (World.world!=Globals.WORLD_ALIEN && World.world!=Globals.WORLD_PHATT) Audio.playSoundPitched(Audio.FX_DOGBARK);
						}
						if (childUID>=0) {
							FXEntityList.myList[childUID].myOwnerEntity = this;
						}
					}
				}
			break;
			case aiAlerted:	// move to the target location
				dangerLevel = 3;
				if (targetX<=x-16) {
					if (myType==m_DAWG) {
						xSpeed = -24;
					} else {
						xSpeed = -soldierSettings[subType][propRunSpeed];
					}
					myDirection = 3;
					flipX = true;
				} else if (targetX>=x+16) {
					if (myType==m_DAWG) {
						xSpeed = 24;
					} else {
						xSpeed = soldierSettings[subType][propRunSpeed];
					}
					myDirection = 1;
					flipX = false;
				} else if (onGround) {
					xSpeed = 0;
				}
				// Jumps only while chasing a target more than 24 pixels above.
				if (doHorizontalPlatform(map, true, true, false, false) && onGround && targetY<y-24 && !atACliff) {
					handleJumpingChecks(map, true);
				}
				doVerticalPlatform(map, true, false, true, false);
				if (onGround) {
					jumping = false;
				}
				// Every 48 frames, moving less than 4 pixels on both axes uses up one check. From
				// a reset of 4, a stuck soldier gives up after 192 frames.
				if (World.worldAge%48==0) {
					// count down while barely moving, otherwise remember the new spot
					if (startX>=x-4 && startX<=x+4 && startY<=y+4 && startY>=y-4) {
						aiCountdown--;
					} else {
						startX = x;
						startY = y;
						aiCountdown = 4;
					}
				}
				if (aiCountdown<=0) {
					aiCountdown = getMyRandomValue(60)+60;
					aiState = aiAlertedDelay;
					childUID = FXEntityList.add(10, x, y-12, 0, this);
					if (myType!=m_DAWG) {
						Audio.playSoundPitched(Audio.FX_MALEHMM);
					} else {
						if (World.world!=Globals.WORLD_ALIEN && World.world!=Globals.WORLD_PHATT) Audio.playSoundPitched(Audio.FX_DOGBARK);
					}
					if (childUID>=0) {
						FXEntityList.myList[childUID].myOwnerEntity = this;
					}
				}
			break;
			case aiAlertedDelay:	// wait, then back to idle
				doHorizontalPlatform(map, true, true, false, false);
				doVerticalPlatform(map, true, false, true, false);
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					aiCountdown = getMyRandomValue(60)+60;
					aiState = aiIdle;
				}
				
				
			break;
			case aiDrop:	// descending
				dangerLevel = 2;
				if (myDirection == 1) {
					flipX = false;
				} else if (myDirection==3) {
					flipX = true;
				}
				
				ySpeed = 12;
				doHorizontalPlatform(map, true, true, true, true);
				if (doVerticalPlatform(map, true, false, false, true)) {
					setAnimation(0);
					aiState = aiDefault;
				}
				
				
				extraSprites[2].x = x-13-(xSpeed>>2);
				extraSprites[2].y = y-34;
				extraSprites[2].rotate = -(xSpeed>>World.slowmotion);
				SpriteList.addSprite( extraSprites[2] );
				
				// Detection range is the base range plus difficulty*4. Higher alarm levels fix a
				// shorter delay instead.
				int detectionRange = soldierSettings[subType][propShootRange]+(World.worldDifficulty<<2);

				if (player.nearPosition(x, y, detectionRange, 12 + getMyRandomValue(12)) && doShoot(extraSprites[1], 0, false, false)) {
					if (World.securityAlarmLevel>75) {
						fireDelay = 8;
					} else if (World.securityAlarmLevel>50) {
						fireDelay = 16;
					} else {
						fireDelay += soldierSettings[subType][propShootDelay]-(World.worldDifficulty<<2);
					}
				}
				player.monsterNear(this, map, 64);
			break;
			case aiSmoking:	//resting
				setAnimation(0);
				doVerticalPlatform(map, true, false, false, false);
				// Resting needs the head sprite for the effect positions.
				if (extraSprites[0]==null) {
					aiState = aiIdle;
					return;
				}
				if (flipX) {
					myDirection = 3;
				} else {
					myDirection = 1;
				}
				// Effects come every 6 frames, plus an extra one on two of every six. The offset
				// follows the head's flip.
				if (aiCountdown%6==0) {
					if (!extraSprites[0].flipX) {
						FXEntityList.add(30, extraSprites[0].x+8, extraSprites[0].y+8, 0, this);
						FXEntityList.add(7, extraSprites[0].x+8, extraSprites[0].y+8, 16, this);
					} else {
						FXEntityList.add(30, extraSprites[0].x, extraSprites[0].y+8, 0, this);
						FXEntityList.add(7, extraSprites[0].x, extraSprites[0].y+8, 16, this);
					}
				}
				if (aiCountdown%6<2) {
					if (!extraSprites[0].flipX) {
						FXEntityList.add(7, extraSprites[0].x+8, extraSprites[0].y+8, 16, this);
					} else {
						FXEntityList.add(7, extraSprites[0].x, extraSprites[0].y+8, 16, this);
					}
				}
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					aiState = aiIdle;
					aiCountdown = 32;
				}
			break;
			case aiUppercut:	// knocked into the air
				dangerLevel = 0;
				if (myType==m_DAWG) {
					rotate+=xSpeed>>1;
				}

				if (doVerticalPlatform(map, true, false, false, true)) {
					
					
					BulletEntityList.add(18, (x+(w>>1)), (y+(h>>1)), -1,-1,24,this);
					
					
					// Each landing bounces with ySpeedAdd, which then grows by 16, so the bounces
					// shrink until it turns positive. From -32 that gives -32, -16, 0, then the
					// soldier settles or dies.
					ySpeed = ySpeedAdd;
					if (ySpeedAdd>0) {
						if (this.energy<=0) {
							aiState=aiKilled;
							aiCountdown = 32;
							died = true;
							FXEntityList.add(1, x,y, 4, this);
							FXEntityList.add(8, x,y, 0, this);
						} else {
							xSpeed = 0;
							ySpeed = 0;
							aiCountdown = 8;
							aiState = aiIdle;
							rotate = 0;
							if (extraSprites[0]!=null) extraSprites[0].rotate = 0;
						}
					}
					ySpeedAdd+=16;	
				}
			
				if (extraSprites[0]!=null) {
					extraSprites[0].rotate+=xSpeed>>World.slowmotion;
				}
			
				
				doHorizontalPlatform(map, true, true, false, true);
				
				player.monsterNear(this, map, 64);
			break;
			case aiKilledDog:	// tumbling, then dies
				dangerLevel = 0;
				// Sideways speed loses 1 every 4 frames, and spin follows the speed.
				if (World.worldAge%4==0) {
					
					if (xSpeed<0) {
						xSpeed+=1;
					} else if (xSpeed>0) {
						xSpeed -=1;
					}
				}
				rotate+=xSpeed>>1;				

				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					died = true;
					FXEntityList.add(1, x,y, 4, this);
					FXEntityList.add(8, x,y, 0, this);
				}
				doHorizontalPlatform(map, true, true, false, true);
				doVerticalPlatform(map, true, true, false, true);
				
			break;
			case aiToyDog:	// knocked down
				doVerticalPlatform(map, true, false, false, true);
				if (onGround) {
					// On the ground a fixed frame, column 9 of the sheet, is shown.
					xOffset = properties[myType][propFrameX]+(w*9);
					yOffset = properties[myType][propFrameY];
				} else {
					setAnimation(3);
					animateMe();
				}
			break;
			case aiTakedownInit:	// held in a takedown by the player
				player.inOperating = true;
				player.xSpeed = 0;
				player.myOwnerEntity = this;
				World.setScreenshake(1);
				xOffset = baseXOffset + (w*8);

				if (player.myDirection==1) {
					myDirection = 3;
					player.xSpeed = -4;
					// Keeps the soldier 8 pixels in front of the player, with the player nudged
					// back.
					x = player.x+8;
				} else {
					myDirection = 1;
					player.xSpeed = 4;
					x= player.x-8;
				}
				
				if (player.handleMe(this, false, true, 3)) {
					// Each held frame adds the character spec plus 1. The sound only plays when
					// the counter lands on a multiple of 16, and passing 64 finishes the move.
					aiTakedownCounter+=PlayerEntity.myCharacterSpecs[10]+1;
					World.addEnergyBar(48, 48-aiTakedownCounter, x, y-14, this);
					rotate = getMyRandomValue(8)-4;
					if (aiTakedownCounter%16==0) {
						Audio.playSoundPitched(Audio.FX_MALEEFFORT);
						if (getMyRandomValue(100)>(60-player.hasScavenger)) MonsterEntityList.add(m_PICKUP, x,y,0,this);
					} 
					
					if (aiTakedownCounter>64) {
						if (xSpeedAdd==1) {
							aiTakedownCounter = 0;
							initUppercutSoldier();
						} else {
							renderPass = 7;
							aiState = aiTakedown;
							player.increaseXP(40, true, this);
							myCanvas.mySaveGame.increaseStat(0, 1);
						}
					}
					
				} else {
					aiTakedownCounter=0;
				}
				
				// Reads as (not finishing and player airborne) or counter zero. A failed handleMe
				// resets the counter, so letting go of the hold also releases the soldier.
				if (aiState!=aiTakedown && !player.onGround || aiTakedownCounter==0) {
					// break free or final shot
					rotate = 0;
					if (player.myDirection==3) {
						xSpeed = 32;
					} else {
						xSpeed = 32;
					}
					ySpeed = -24;
					aiState = aiIdle;
					setAnimation(0);
					player.inOperating = false;
					player.myOwnerEntity = null;
					renderPass = 6;
					rotate = 0;
					// Resets the head pivot to its bottom centre and needs extraSprites[0].
					extraSprites[0].pivotX = extraSprites[0].w>>1;
					extraSprites[0].pivotY = extraSprites[0].h;

					aiTakedownCounter =0;
				}
			break;
			case aiTakedown:	// takedown finishing move
				player.inOperating = true;
				player.myOwnerEntity = this;

				renderPass = 10;

				player.myHead.yOffset = 490;
				if (player.myDirection==1) {
					myDirection = 3;
					player.xSpeed = -8;
					x = player.x+8;
				} else {
					myDirection = 1;
					player.xSpeed = 8;
					x= player.x-8;
				}
				floatY = player.floatY;
				floatX = x<<4;
				
				extraSprites[0].renderPass = 10;
				extraSprites[0].pivotX = this.pivotX - (extraSprites[0].x-x);
				extraSprites[0].pivotY = this.pivotY - (extraSprites[0].y-y);
				extraSprites[0].rotate = rotate;
				if (myDirection==1) {
					
					// 15 degrees per frame reaches 90 in 6 frames, then the body is replaced by a
					// type 46 entity that keeps this energy.
					rotate -=15;
					if (rotate<=-90) {
						rotate=0;
						xOffset = baseXOffset + (w*7);
						int index = MonsterEntityList.add(m_BODY, x,y,soldierSettings[subType][propHead], this);
						MonsterEntityList.myList[index].energy = this.energy;
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
						World.triggerMissionComplete(1,1, this.myType);
						// Each drop here uses up one from doorWithoutKeys.
						if (WorldGenerator.doorWithoutKeys>0) {
							index = MonsterEntityList.add(m_PICKUP, x,y-8,5, this);
							WorldGenerator.doorWithoutKeys--;
						} else {
							if (getMyRandomValue(100)>(70-myCanvas.myPlayer.hasScavenger)) {
								for( int i = 0; i < 1+getMyRandomValue(3);i++) {
									index = MonsterEntityList.add(m_TINYCOIN, x+getMyRandomValue(w),y-6-getMyRandomValue(2),0, this);
								}
							}
						}
						died = true;
						player.inOperating = false;
						player.myOwnerEntity = null;
						return;
					}
				} else {
					
					rotate += 15;
					if (rotate>=90) {
						rotate=0;
						xOffset = baseXOffset + (w*7);
						int index = MonsterEntityList.add(m_BODY, x,y,soldierSettings[subType][propHead], this);

						MonsterEntityList.myList[index].energy = this.energy;
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
						died = true;
						player.inOperating = false;
						player.myOwnerEntity = null;
						return;
					}
				}
			break;
			case aiKilled:	// dying, sliding to a stop
				dangerLevel = 0;
				// Slows by 2 per frame, clamped so the sign never flips.
				if (xSpeed<0) {
					xSpeed += 2;
					if (xSpeed>0) xSpeed=0;
				} else if (xSpeed>0) {
					xSpeed -= 2;
					if (xSpeed<=0) xSpeed=0;
				}

				
				
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					died = true;
					FXEntityList.add(1, x,y, 4, this);
					FXEntityList.add(8, x,y, 0, this);
				}
				doHorizontalPlatform(map, true, true, false, true);
				if (doVerticalPlatform(map, true, false, false, true)) {
					
					BulletEntityList.add(18, (x+(w>>1)), (y+(h>>1)), -1,-1,24,this);
				}
				
			break;
			case aiKilledSuit:	// waiting to be taken over by the player
				doVerticalPlatform(map, true, false, false, true);
				if (touchingPlayer && player.myOwnerEntity==null) {
					// The prompt effect shows every 29 frames and the area bullet every 3, only
					// while nobody is being controlled.
					if (World.worldAge%29==0) {
						FXEntityList.add(19, x+(w>>1)-7, y-12, 0, this);

					}
					if (player.handleMe(this, true, false, 2)) {
						player.setControllingEntity(this);
						aiState = aiPlayerControlled;
						setAnimation(0);
						myCanvas.unlockAchievement(7);
					}
					if (World.worldAge%3==0) {
						BulletEntityList.add(20, (x+(w>>1)), (y+(h>>1)), -1,-1,w<<1,this);
					}
				}
			break;
			case aiPlayerControlled:	// player controlling
				
				nearMonsterX = player.nearMonsterX;
				nearMonsterY = player.nearMonsterY;
				
				if (player.leftPressed) {
					xSpeed = -6;
					myDirection = 3;
				} else if (player.rightPressed) {
					xSpeed = 6;
					myDirection = 1;
				} else {
					xSpeed = 0;
				}
				
				if (reloadDelay>0) {
					reloadDelay--;
				} else {
					if (fireDelay>0) {
						fireDelay--;
					} else if (shotCount>0) {
						if (doShoot(extraSprites[1], 0, true, false)) {
							fireDelay = 12;
						}
					} else {
						if (player.actionPressed) {
							if (!player.actionLocked) {
								if (doShoot(extraSprites[1], 0, true, false)) {
									fireDelay = 12;
								}
							}
						}
					}
				}
				
				// face
				if (myDirection==3) {
					flipX = true;
				} else {
					flipX = false;
				}
				
				player.setPosition(x,y);
				player.myHead.flipX = flipX;
				player.myHead.rotate = 0;
				
				player.myHead.yOffset = 457;
				if (flipX) {
					player.myHead.x = x+2;
				} else {
					player.myHead.x = x+8;
				}
				player.myHead.y = y-5-PlayerEntity.animationHeadYoffset[ animationFrames[animationCycle][ animationFrame+3]];
				player.myHead.y += PlayerEntity.verticalOffsetPerFrame[animationFrames[animationCycle][ animationFrame+3]];
				player.myHead.y += 3;
				
				doHorizontalPlatform(map, true, true, true, true);
				doVerticalPlatform(map, true, true, true, true);
				
				if (ySpeed<0) {
					setAnimation(2);
				} else if (!onGround) {
					setAnimation(3);
				} else {
					
					if (xSpeed==0) {
						setAnimation(0);
					} else {
						setAnimation(1);
					}
				}
				animateMe();
				// Locking the alt action stops the same press being read again after release.
				if ((player.altActionPressed && !player.altActionLocked) || myOwnerEntity==null) {
					player.altActionLocked = true;
					player.removeControllingEntity();
					aiState = aiKilledSuit;
					xOffset = baseXOffset;
				} 
			break;
			case 1000: // decapitated
				//minimal movement
				doVerticalPlatform(map, true, false, false, true);
				doHorizontalPlatform(map, true, false, true, true);
				
				extraSprites[0].yOffset = (extraSprites[0].h*2) + 457;
				if (myDirection==1) {
					extraSprites[0].rotate = -90;
				} else {
					extraSprites[0].rotate = 90;
				}
			break;
		}
		

		
		// Only type 6 can be taken down from stealth. Any shield is dropped first.
		if (aiState<900 && myType==m_SOLDIER) {
			if (player.inStealthAction && player.inStealthActionEntityUID == this.getUID()) {
				if (player.canHandleMe(this, 3)) {
					World.setInstructions(0,11);
				}
				if (player.handleMe(this, true, true, 3)) {
					player.inOperating = true;
					player.myOwnerEntity = this;
					if (hasShieldCount>0) {
						hasShieldCount = 0;
						extraSprites[3] = null;
						MonsterEntityList.add(m_PICKUP, x, y-4,1, this);
					}
					aiState = aiTakedownInit;
					// The pivot goes at the feet on the side away from the player, for the
					// finishing rotation.
					pivotY = h;
					if (player.myDirection==1) {
						pivotX = 0;
						myDirection = 3;
					} else {
						pivotX = w;
						myDirection = 1;
					}
					xSpeedAdd = 1;
					getMyRandomValue(100);
					xSpeedAdd = 0;
					Audio.playSoundPitched(Audio.FX_MALEHURT);
				}
			}
		}

		
		
		// collision detection, with the hitbox stretched upward
		y-=9;
		h+=9;
		if (collisionDetectionBulletsType(18)) {
			if (aiState<2 || aiState== aiAlerted || aiState == aiAlertedDelay) {
				// The target is taken while the hitbox is still stretched, so this targetY sits 9
				// pixels above the soldier's real y.
				targetX = x;
				targetY = y;
				if (lastCollidedWith!=null) {
					targetX = lastCollidedWith.x + (lastCollidedWith.w>>1);
					targetY = lastCollidedWith.y + (lastCollidedWith.h>>1);
					startX = x;
					startY = y;
					if (targetX<x-16) {
						myDirection = 3;
						xSpeed = -8;
						flipX = true;
					} else if (targetX>x+16) {
						
						myDirection = 1;
						flipX = false;
						xSpeed = 8;
					}
					aiCountdown = 16;
					if (this.alertCount==0 && this.aiState!=aiAlerted && this.aiState!=aiAlertedDelay) {
						childUID = FXEntityList.add(31, x, y-12, 0, this);
						if (childUID>=0) {
							FXEntityList.myList[childUID].myOwnerEntity = this;
						}
						if ( getMyRandomValue(100)>97 && myType!=m_DAWG) Audio.playSoundPitched(Audio.FX_MALEHEY);
						this.alertCount = 96;
					}
					aiState = aiAlerted;
				}
			}
		}
		if (subType==7) {
			if (collisionDetectionBulletsType(21)) {
				aiState = aiElectrocuted;
				aiCountdown = 200;
			}
		}
		if (collisionDetectionBulletsIgnore(1)) {
			
			if (aiState<900 || aiState==aiElectrocuted) {

				// These hits are ignored: type 18 bullets not owned by type 12, spent bullets,
				// and, for subType 7, bullets it faces. Subtype 7 destroys those facing bullets
				// with a ricochet.
				if (lastCollidedWith.myType==18 && lastCollidedWith.myOwnerEntity.myType!=12
						|| lastCollidedWith.energy<=0
						|| (subType==7 && lastCollidedWith.myDirection!=myDirection)) {
					if (lastCollidedWith.myType!=18 && lastCollidedWith.energy>0 && subType==7 && lastCollidedWith.myDirection!=myDirection) {
						lastCollidedWith.die();
						Audio.playSoundPitched(Audio.FX_RICOCHET);
					}
				} else {
					hitCountdown = 3;
					if (lastCollidedWith.myDirection==1) {
						xSpeed = -16;
						
					} else if (lastCollidedWith.myDirection==3) {
						xSpeed = 16;
						
					}
					FXEntityList.add(1, x + getMyRandomValue(w),y + getMyRandomValue(h), 0, player);
					for(int c = 0; c < 3; c++) {
						FXEntityList.add(8, x,y, 0, this);
					}
					
					BulletEntityList.add(18, (x+(w>>1)), h+y, 0, 0, 32,this);

					
					// A type 6 hit travelling the same way the soldier faces is an instant kill.
					// Energy 999 makes the later subtraction fatal, and since died is already set,
					// the 1 XP award is skipped in favour of these 20.
					if (lastCollidedWith.myOwnerEntity!=null  && lastCollidedWith.myType==6 && lastCollidedWith.myDirection == myDirection) {
						
						lastCollidedWith.energy = 999;
						player.increaseXP(20, true, this);		
						if (player.myWeaponID ==17) {
							player.addHealth(1);
							
						}
						xSpeed=0;
						died=true;
					}
					if (aiState!=aiTakedown && aiState!=aiTakedownInit) {
						// The shield soaks the bullet's energy first, then the bullet carries on
						// at half strength. With shield 4 and bullet 6, the shield drops to -2 and
						// is removed, and 3 damage gets through.
						if (hasShieldCount>0) {
							Audio.playSoundPitched(Audio.FX_RICOCHET);
							hasShieldCount -= lastCollidedWith.energy;
							if (hasShieldCount<=0) {
								hasShieldCount = 0;
								extraSprites[3] = null;
								if (getMyRandomValue(100)>90) MonsterEntityList.add(m_PICKUP, x, y-4,1, this);
							}
							lastCollidedWith.energy= lastCollidedWith.energy>>1;
						}
						this.energy -= lastCollidedWith.energy;
						
						if (energy<=0) {
							if (!died) {
								player.increaseXP(1, false, this);		
							}
							die();
						}
						
						if (lastCollidedWith.myType==6 && !died) {
							ySpeed = -32;
							if (lastCollidedWith.myDirection==1) {
								// Steps the soldier until it is 20 pixels past the player or a
								// wall blocks it, then launches it at 72 the other way.
								while (x<(player.x+20)) {
									if (!doHorizontalPlatform(map, true, true, true, true)) {
										xSpeed = 8;
									} else {
										break;
									}
								}
								xSpeed=72;
							} else {
								while (x+20>(player.x)) {
									if (!doHorizontalPlatform(map, true, true, true, true)) {
										xSpeed = -8;
									} else {
										break;
									}
								}
								xSpeed=-72;
							}
						}
						if (!died && aiState!=aiDrop && aiState<900) {
							fireDelay = 4;
							aiState = aiAlerted;
							// Hits from bullets with myOwner 0 that are not type 12 go straight to
							// attacking instead of searching.
							if (lastCollidedWith.myOwner==0 && lastCollidedWith.myType!=12) aiState = aiActive;
							childUID = 1;
						}
					}
					
					if (myType!=m_DAWG) World.increaseSecurityAlarm(1);
					lastCollidedWith.die();
					
					if (myType==m_DAWG && World.world!=Globals.WORLD_ALIEN && World.world!=Globals.WORLD_PHATT) {
						if (lastCollidedWith.myType==12 && lastCollidedWith.subType==8) {
							// Type 39 hit by type 12 subtype 8 is knocked down for good.
							aiState = aiToyDog;
							lastCollidedWith.forceDeath();
							
							myCanvas.unlockAchievement(8);
						}
					}
				}
			}
		}
		// Undoes the 9-pixel stretch from before the bullet checks. No return may occur between
		// the two adjustments, or the soldier would creep 9 pixels upward every frame.
		y+=9;
		h-=9;
		if (aiState < 900) {

			// Base range plus difficulty*2, plus the alarm level above 50. Setting 60, difficulty
			// 2 and alarm 70 give 134; a disguise quarters that to 33.
			int maxRange = 48;
			if (myType!=m_DAWG && subType>=0) {
				maxRange = soldierSettings[subType][propShootRange]+(World.worldDifficulty<<1);
				if (World.securityAlarmLevel>50) {
					maxRange+=World.securityAlarmLevel;
				}
			}
			if (player.hasDisguise) {
				maxRange = maxRange>>2;
			}
			
			
			// Overlap triggers an attack, except while searching in state 4.
			if ((aiState != aiAlerted && touchingPlayer) || player.inLineOfSight(x, y, maxRange, 56, myDirection, true)) {
				aiState = aiActive;
				
				if (myType==m_DAWG) {
					if (touchingPlayer) {
						if (myDirection==1) {
							BulletEntityList.add(16, x+w,y+6, player.x,player.y, 20, this);
						} else {
							BulletEntityList.add(16, x,y+6, player.x,player.y, 20, this);
						}
						if (fireDelay==0) {
							if (World.world==Globals.WORLD_ALIEN || World.world==Globals.WORLD_PHATT) {
								Audio.playSoundPitched(Audio.FX_GORESPLAT);
							} else {
								Audio.playSoundPitched(Audio.FX_DOGBARK);
							}
							fireDelay =24;
						}
					}
				} else {
					// A shot fires when the roll beats setting 3, or always above alarm 50.
					if (getMyRandomValue(100) > soldierSettings[subType][propShootDecision] || World.securityAlarmLevel>50) {
						nearMonsterY = player.y;
						nearMonsterX = player.x;
						nearMonsterX += getMyRandomValue(12)-6;
						nearMonsterY += getMyRandomValue(12)-6;
	
						nearBy = 1;
						
						if (doShoot(extraSprites[1], 0, false, false)) {
							fireDelay += soldierSettings[subType][propShootDelay]-(World.worldDifficulty<<2);
	
						}
					}
				}
			}
			
			
			
			
			
			// A second, tighter check, 24 short of maxRange, that also needs monsterNear.
			int detectionRange = maxRange-24;
			boolean nearPlayer = player.monsterNear(this, map, 64);
			if (player.inLineOfSight(x, y, detectionRange, 32, myDirection, true) && nearPlayer && aiState!=aiAlerted) {
				aiState = aiActive;
				targetX = player.x;
				targetY = player.y;
				if (myType==m_DAWG) {
					if (World.world!=Globals.WORLD_ALIEN && World.world!=Globals.WORLD_PHATT) Audio.playSoundPitched(Audio.FX_DOGGROWL);
				}
				
				// The alert effect is held back while alertCount runs or a child effect exists.
				if (alertCount==0 && childUID<0) {
					if (myType==m_DAWG) {
						childUID = FXEntityList.add(9, x, y-5, 0, this);
					} else {
						childUID = FXEntityList.add(9, x, extraSprites[0].y-5, 0, this);
					}
					if (childUID>=0) {
						FXEntityList.myList[childUID].myOwnerEntity = this;
					}
					alertCount = 32;
				}
				if (myType!=m_DAWG) World.increaseSecurityAlarm(1);

			}
			
			
			if (myType==m_DAWG && (hitCountdown>0 || fireDelay>0)) {
				setAnimation(4);
			} else if (ySpeed<0) {
				setAnimation(2);
			} else if (!onGround) {
				setAnimation(3);
			} else {
				if ( aiState==aiAlerted && xSpeed==0) {
					setAnimation(4);
				} else {
					
					if (xSpeed==0) {
						setAnimation(0);
					} else {
						setAnimation(1);
					}
				}
			}
	
			animateMe();
		}
		
		// draw others first
		int index = 4;
		if (extraSprites[index]!=null) {			
			extraSprites[index].flipX = flipX;
			if (flipX) {
				extraSprites[index].x = x + 7;
				extraSprites[index].y = extraSprites[0].y;
			} else {
				extraSprites[index].x = x - 4;
				extraSprites[index].y = extraSprites[0].y;				
			}
			SpriteList.addSprite( extraSprites[index] );
		}

		if (myType!=m_DAWG) {
			if (myType==m_TANKSUIT) {
				
				// The per-frame bob is applied only while the sprite is queued, then undone, so
				// the stored y never drifts.
				y += verticalOffsetPerFrameTanksuit[ animationFrames[animationCycle][ animationFrame+3]];
				SpriteList.addSprite( this );
				y -= verticalOffsetPerFrameTanksuit[ animationFrames[animationCycle][ animationFrame+3]];
			} else {
				y += PlayerEntity.verticalOffsetPerFrame[ animationFrames[animationCycle][ animationFrame+3]];
				SpriteList.addSprite( this );
				y -= PlayerEntity.verticalOffsetPerFrame[ animationFrames[animationCycle][ animationFrame+3]];
			}
		}
	
		index = 0;
		if (extraSprites[index]!=null) {
			
			extraSprites[index].flipX = flipX;
			if (flipX) {
				extraSprites[index].x = x;
			} else {
				extraSprites[index].x = x + 3;

			}
			extraSprites[index].alpha = this.alpha;
			extraSprites[index].y = y-4-PlayerEntity.animationHeadYoffset[ animationFrames[animationCycle][ animationFrame+3]];
			extraSprites[index].y += PlayerEntity.verticalOffsetPerFrame[ animationFrames[animationCycle][ animationFrame+3]];
			
			if (myType==m_TANKSUIT) {
				extraSprites[index].y += 4;
				
				if (flipX) {
					extraSprites[index].x += 2;
				} else {
					extraSprites[index].x += 4;
				}
			}
			
			
			
			animateMyHead();
			
			if (aiState==aiAlerted || aiState==aiActive) {
				extraSprites[index].rotate  = 0;
				double angle = 0.0d;
				if (targetX>x) {
					angle = Math.atan2 (targetY - (y), targetX - x);	
				} else {
					angle = Math.atan2 (targetY - (y), x - targetX );
				}
				
				// Half the aim angle, clamped to ±16. A target 45 degrees off gives 22, clamped to
				// 16, and the tilt is mirrored when flipped.
				extraSprites[index].rotate = (int)(Math.toDegrees(angle)/2);
				
				if (extraSprites[index].rotate>359) extraSprites[index].rotate-=360;
				if (extraSprites[index].rotate>16) {
					extraSprites[index].rotate = 16;
				} else if (extraSprites[index].rotate<-16) {
					extraSprites[index].rotate = -16;
				}
				
				if (extraSprites[index].flipX) {
					extraSprites[index].rotate = -extraSprites[index].rotate;
				}
				
				
			} else if (aiState==aiTakedown || aiState==aiTakedownInit) {
				extraSprites[0].yOffset = 490;
			} else {
				extraSprites[index].rotate = 0;
			}
			
			SpriteList.addSprite( extraSprites[index] );
			// Only close to the player, and only when a sixth sprite slot exists.
			if (aiState<903 && player.x>x-96 && player.x<x+96 && player.y>y-64 && player.y<y+64 && extraSprites.length>5) {
				// light cone along the head's facing
				int barrelFace = (extraSprites[0].flipX ? 270 : 90)+extraSprites[0].rotate;
				if (barrelFace<0) {
					barrelFace +=360;
				} else if (barrelFace>359) {
					barrelFace -=360;
				}
				
				// (y)-(y+3) is always -3, so this is x + 3*sin + cos. The light origin is a fixed
				// small offset rotated with the head.
				int gunX = (int) (x - ((y)-(y+3))*Globals.sinTable[barrelFace] + Globals.cosTable[barrelFace]);
				int gunY = (int) (((y)-(y+3))*Globals.cosTable[barrelFace] + (y+3) + Globals.sinTable[barrelFace]);
				
				
				Light.addLightRotate((extraSprites[0].flipX ? gunX+16 : gunX), gunY, 48, barrelFace, 0.4f, 0.7f, 1.0f, 1.0f, true);
			}
		}
		
		
		// weapon
		if (extraSprites[1]!=null && aiState!=aiSmoking) {
			handleMyWeapon();
		}
		
		
		index = 3;
		if (extraSprites[index]!=null) {
			extraSprites[index].flipX = flipX;
			extraSprites[index].y = y+3 - PlayerEntity.animationHeadYoffset[ animationFrames[animationCycle][ animationFrame+3]];
			if (!flipX) {
				extraSprites[index].x = x + 4;
			} else {
				extraSprites[index].x = x - 2;
			}
			SpriteList.addSprite( extraSprites[index] );
		}
		
		// While attacking or searching, a signal goes out every 16 frames.
		if ((aiState==aiActive || aiState == aiAlerted) && World.worldAge%16==0) {
			World.addSignal(x+7, y, 24, 1);
		}

	}
}
