/*
 * Drives the player hero for one character: setup from the save data, a per-frame update, item and
 * weapon handling, and writing the state back. update runs once per frame. It ages timers, fires
 * queued shots, then runs movement for the current aiState through the base class's
 * doHorizontalPlatform and doVerticalPlatform. After that it checks bullet hits and death, picks
 * an animation, and places the head, weapon, alternate weapon, backpack, held item and shield
 * sprites before queueing them to SpriteList. Input arrives through the public *Pressed flags.
 * Targets come from monsterNear calls, and renderTarget clears the target fields again for the
 * next frame. initNewGame reads the character from myCanvas.mySaveGame and storeCharacter writes
 * it back. The inventory slots must be filled by resetInventory before initNewGame or update,
 * because both read every slot.
 */
package com.galsaria.gunslugs3.ai;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.InventoryItem;
import com.galsaria.gunslugs3.PlayerSavegame;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ui.uigameover;
import com.galsaria.gunslugs3.ui.uiinventory;
import com.galsaria.gunslugs3.ui.uiskills;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class PlayerEntity
	extends EntitySprite {
	public  static final int	handleWeak = 0;
	public  static final int	handleNormal = 1;
	public  static final int	handlePickup = 2;
	public  static final int	handleGrabEnemy = 3;

	/**
	 * Hits use up shield first, then helmet only when helmetType is 2, and lives last (see hitMe).
	 * Helmet type 3 instead drains helmet by one each frame as an invisibility timer. hasScavenger
	 * is 0 or 32 as set by setCharacterStats.
	 */
	public  int				maxLives, maxShield, shield, shoeType, shieldType, maxHelmet, helmet, helmetType, hasScavenger;
	/**
	 * addSoul counts reapedSouls up to maxReapedSouls, which setCharacterStats sets to 80, and
	 * then grants one extra maxLives.
	 */
	public  int				maxReapedSouls, reapedSouls;
	/**
	 * Serves as the footstep noise period in world ticks, used as the modulus of World.worldAge.
	 * setCharacterStats sets it to 12, plus 16 on a touchscreen, plus 40 with the stealth skill,
	 * so a larger value means fewer noise triggers while walking.
	 */
	public  int				hasStealthSkills;
	public  int				lives;

	public  int				skillPoints;
	/**
	 * targetXP grows by a factor of 2.5 per level: 400, then 1000, then 2500 (see increaseXP and
	 * calculateTargetXP).
	 */
	public  int				currentXP, targetXP, levelXP;		// XP / Level
	public  int				breathSpeed, myBaseWeapon;
	/**
	 * Room above maxLives that addHealth may fill. hitMe resets it to 0 once lives drop back to
	 * maxLives or below.
	 */
	public  int				extendedLives;						// bonus lives
	/**
	 * livesHitCountdown is set to 16 by hitMe and counts down once per frame while the player is
	 * alive.
	 */
	public  int				visualLives, livesHitCountdown;
	/**
	 * maxInventorySize limits how many generic and in-hand entries inventorySpaceFor accepts.
	 * Stacked counts of one item do not add to it.
	 */
	public  int				maxInventorySize, hitComboCount, hitComboResetDelay;
	/**
	 * The *Pressed flags are input written from outside. Each *Locked partner turns a held press
	 * into a one-shot action: it is set when the action fires and cleared only on a frame where
	 * the matching press flag is false.
	 */
	public  boolean				rightPressed, leftPressed, downPressed, upPressed, altActionPressed, hideLocked, walkBackwards;
	public  boolean				weaponSwapPressed, weaponSwapLocked;
	/**
	 * weaponSwapActionDuration counts frames the swap button is held. Past 16 it opens the
	 * inventory screen, and releasing earlier swaps weapons. swapWeaponNotification is set to 64
	 * on every weapon change and counts down each frame.
	 */
	public  int				weaponSwapActionDuration, swapWeaponNotification;
	public  boolean				isPushing, onLedge, onLedgeDelay, onParachute, onEntity;
	/**
	 * pushCountdown climbs to at most 24 while walking into something and isPushing turns on above
	 * 16. onLedgeCountdown grows while hanging and shrinks one per grounded frame; onLedgeDelay
	 * stays set until it reaches zero, which stops an immediate regrab.
	 */
	public  int				pushCountdown, onLedgeCountdown;		// distance / visual on pushing things
	/**
	 * The entity that won the interaction arbitration this frame (canHandleMe, handleMe) and its
	 * urgency. update moves firstHandleID into lastRenderHandleID at the end of each frame, so
	 * handleMe can only confirm an entity that already won the previous frame.
	 */
	private int				firstHandleID, firstHandleImportance, lastRenderHandleID;
	/**
	 * Set to 4 when handleMe accepts an alternate action. While it is above zero, update keeps
	 * firstHandleImportance from being reset to -1.
	 */
	public  int				hasAltAction;
	public  boolean				hasWeaponExpert;
	public  boolean				hasAmmoDoubler;
	public  boolean				isOnRope, hasEliteSkills, isCrouchModeActivated, doPowerDrop, inStealthAction, hasMasterWeapon;
	/**
	 * Both inStealthAction values are cleared and recomputed near the start of every update.
	 */
	public  int				inStealthActionEntityUID, autoFaceEnemyTurnCountdown;
	/**
	 * Grace period after leaving the ground: it is set to 8 frames on every grounded frame, counts
	 * down in the air, and a jump is still accepted while it is above zero.
	 */
	private int				jumpOffCountdown;
	public  boolean				hasEagleVision, hasDisguise, hasDoubleJump, hasSilentShoes;
	public  boolean				mouseAim, autoAim, twinStick;
	public  int				jumpingSpeedMax, runningSpeedMax;
	public  boolean				altActionLocked, upLocked, actionPressed, actionLocked;
	/**
	 * While invincableCount is above zero the bullet hit check in update is skipped. It is set to
	 * 8 by hitMe, to 4 in a chopper or during camera takeover, and to 2 while parachuting.
	 * idleHidingTimer counts still frames up to 48 before the player crouches.
	 */
	public  int				invincableCount, invisibilityCount, idleHidingTimer, blockMovementCountDown, onRopeDelay;
	/**
	 * stick2OffsetX and stick2OffsetY give the aim point relative to the player when mouseAim or
	 * twinStick is on.
	 */
	public  int				stickOffsetX, stickOffsetY, stick2OffsetX, stick2OffsetY;
	/**
	 * holdingInventoryItem is the pickup index carried in hand, with -1 for none. doHide sets -999
	 * for item 19. Items 19 and 20 slow the player and make him walk backwards. When
	 * holdingInventoryItemCountdown reaches zero, the held item is dropped and slot 1 is
	 * re-equipped.
	 */
	public  int				holdingInventoryItem, holdingInventoryItemCountdown;
	public  int				weaponSlotID;
	/**
	 * Slot 0 holds the melee weapon and slot 1 the attack weapon. weaponSlotID chooses between
	 * them, and prepWeaponSprite uses 1 - weaponSlotID for the holstered one, so only 0 and 1 are
	 * valid IDs.
	 */
	public  int[]				weaponSlots;
	/**
	 * Percentage of normal run and jump speed: 100 minus the weapon's heavy-slowdown value. A
	 * slowdown of 25 gives 75, so a run speed of 48 becomes 36.
	 */
	public  float				weaponSlowDown;
	/**
	 * setOnElevator remembers the platform under the player here, and stores the player's x offset
	 * on it in the platform's xSpeedAdd.
	 */
	public  EntitySprite		myElevator;
	/**
	 * When a random roll exceeds 90, it is set to 4 and the blink head frame shows for the next 4
	 * frames.
	 */
	private int				EyeBlinkCountdown;
	public  InventoryItem		activeItem;
	/**
	 * increaseDanger zeroes it when a single increase is larger than 200.
	 */
	public  int				inDangerDelay;
	/**
	 * Extra mid-air jumps left. It is refilled to 1 on every grounded frame with hasDoubleJump,
	 * otherwise to 0, and each jump in the air spends one.
	 */
	public  int				DoubleJumpCountDown;

	public  Sprite			myHead, myItem, myWeapon, myAltWeapon, myShield;
	private Sprite			myParachute, myBackpack;
	/**
	 * Recoil shift in pixels: each shot sets it to 2, and it decays by one per frame once
	 * fireDelay is below 3.
	 */
	private int				weaponOffsetXKickback;



	public	static final int	propCharHP = 0;
	public	static final int	propCharBaseweapon = 1;
	public	static final int	propCharMeleeWeapon = 2;
	public	static final int	propCharBulletMax = 3;
	public	static final int	propCharExplosivesMax = 4;
	public	static final int	propCharEnergyMax = 5;
	public	static final int	propCharRunSpeed = 6;
	public	static final int	propCharJumpSpeed = 7;
	public	static final int	propCharSlowdownScale = 8;
	public	static final int	propMeleeReach = 9;			// bonus weapon reach
	public	static final int	propMeleeAttack = 10;			// bonus melee strength
	public	static final int	propMagicLevel = 11;
	public	static final int	propComputerSkills = 12;
	public	static final int	propHackSignal = 13;
	public	static final int	propSabotage = 14;
	public	static final int	propBackpackSize = 15;
	/**
	 * Column indexes into myCharacterSpecs, with propCharMax as the column count. myCharacterSpecs
	 * is static, so the class holds a single copy, which each initNewGame replaces.
	 */
	public	static final int	propCharMax = 16;
	public	static int[]		myCharacterSpecs;
	/**
	 * inventory has 512 fixed slots, kept packed from the front, with itemIDX -1 marking an empty
	 * slot. backPackItems is a snapshot of the generic items taken at death, which giveItem hands
	 * back through item 21.
	 */
	public	InventoryItem[]	inventory;
	private InventoryItem[]	backPackItems;

	public	static final int	aiDefault = 0;
	public	static final int	aiLedge = 1;
	public	static final int	aiLedgeDelay = 2;
	public	static final int	aiExitDoor = 3;
	public	static final int	aiParachuting = 4;
	public	static final int	aiInChopper = 5;
	public	static final int	aiClimbOutOfVent = 6;
	public	static final int	aiControlled = 7;
	/**
	 * aiState values for the player. aiUppercut and aiKilled are the knock-back and fatal-fall
	 * states entered through initUppercut.
	 */
	public	static final int	aiOperating = 8;

	public	static final int	aiUppercut = 900;
	public	static final int	aiKilled = 901;

	/**
	 * One pool per ammo type, indexed by the weapon's ammo type column. The three maximum specs
	 * fill ammoTypesMax[0] to [2], but setCharacterStats clamps only pool 0.
	 */
	public	int[]			ammoTypes, ammoTypesMax;
	public	static final int animationBreath = 0;
	public	static final int animationWalk = 1;
	public	static final int animationJumpUp = 2;
	public	static final int animationDropdown = 3;
	/**
	 * Row indexes into animationFrames, for setAnimation and animationCycle.
	 */
	public	static final int animationBack = 4;

	/**
	 * Both tables are indexed by the sprite frame number held in animationFrames, so they need an
	 * entry for every frame value used there (0 to 6). animationHeadYoffset lifts the head and
	 * shield; verticalOffsetPerFrame bobs the body.
	 */
	public	static final int[]	animationHeadYoffset = new int[] {
		0, 1, 2, 1, 1, 0, -1
	};
	public	static final int[]	verticalOffsetPerFrame = new int[] {
		0, -1, 0, -1, 0, 0, 0
	};


	/**
	 * Builds the sprites and arrays before any game is loaded. The inventory array gets 512 empty
	 * references, so resetInventory has to fill it before any method that reads slots.
	 */
	public PlayerEntity() {
		super();
		x = Render.width >>	1;
		y = Render.height >> 1;
		// Positions are kept as fixed point with 4 fraction bits alongside whole pixels: x 160
		// gives floatX 2560.
		floatX = x << 4;
		floatY = y << 4;
		w = 12;
		h = 5;

		spriteSet = 0;
		alpha = 255;
		depth = 0;
		renderPass = 6;
		name = "Hero";

		myHead = new Sprite();
		myHead.xOffset = 0;
		myHead.yOffset = 208;
		myHead.w = 12;
		myHead.h = 11;
		myHead.renderPass = renderPass;

		myItem = new Sprite();
		myItem.renderPass = renderPass;

		myWeapon = new Sprite();
		myWeapon.xOffset = 108;
		myWeapon.yOffset = 1;
		myWeapon.w = 12;
		myWeapon.h = 7;
		myWeapon.rotate = -90;
		myWeapon.pivotX = 0;
		myWeapon.pivotY = 3;
		weaponOffsetXKickback = 0;
		myWeapon.renderPass = renderPass;

		myAltWeapon = new Sprite();
		myAltWeapon.clone(myWeapon);
		myAltWeapon.rotate = -90;
		myAltWeapon.pivotY = 3;
		myAltWeapon.renderPass = renderPass;

		myParachute = new Sprite();
		myParachute.xOffset = 0;
		myParachute.yOffset = 85;
		myParachute.w = 37;
		myParachute.h = 32;
		// With the pivot on the bottom edge, rotating the canopy by -xSpeed in the parachute state
		// tilts it about the point where it meets the player.
		myParachute.pivotY = myParachute.h;
		myParachute.renderPass = renderPass;

		myShield = null;
		myBackpack = null;

		// One row per animation constant above, in the same order; update and animateCycleEnd read
		// them through animationInfoFirstFrame and animationInfoLength.
		animationFrames = new int[][] {
			{ 3, 16, 1, 0, 5, 4 },    // breath
			{ 4, 4, 1, 1, 2, 3, 0 },    // walk
			{ 1, 16, 3, 1 },    // jump
			{ 0, 8, 3, 3 },     // falling
			{ 1, 16, 3, 6 },     // back
		};
		ammoTypes = new int[3];
		ammoTypesMax = new int[3];
		myType = 1;

		inventory = new InventoryItem[512];
	}


	/**
	 * Loads character whatCharacterType from the save game: specs, lives, ammo, weapons, XP and
	 * armour. It then strips equipment entries from the inventory and rebuilds sprites and derived
	 * stats through prepWeaponSprite.
	 */
	public void initNewGame(int whatCharacterType) {
		myType = whatCharacterType;

		myCharacterSpecs = new int[propCharMax];
		for (int i=0; i<propCharMax; i++) {
			// The spec values are copied one by one, so later changes to myCharacterSpecs leave
			// the save game's table as it was.
			myCharacterSpecs[i] = myCanvas.mySaveGame.charSpecs[myType][i];
		}

		EyeBlinkCountdown = 0;
		energy = 1000;
		breathSpeed = 0;
		hitComboCount = 0;
		hitComboResetDelay = 0;

		aiState = aiDefault;

		died = false;
		invisibilityCount = 0;
		invisible = false;
		doPowerDrop = false;
		mouseAim = false;
		autoAim = true;
		twinStick = false;

		blockMovementCountDown = 0;

		leftPressed = false;
		rightPressed = false;
		downPressed = false;
		upPressed = false;
		altActionPressed = false;
		actionPressed = false;
		hideLocked = false;
		weaponSwapPressed = false;
		weaponSwapLocked = false;
		weaponSwapActionDuration = 0;

		stickOffsetX = 0;
		stickOffsetY = 0;
		stick2OffsetX = 0;
		stick2OffsetY = 0;

		maxLives = myCanvas.mySaveGame.charMaxLives[myType];
		lives = myCanvas.mySaveGame.charLives[myType];
		extendedLives = 0;
		visualLives = lives;
		// Starting with zero lives is only logged. The death check in update then fires on the
		// first frame.
		if (visualLives == 0) {
			Globals.debug(" ERROR!  starting with 0 lives - playerID: " + myType);
		}

		// set ammo stats
		ammoTypesMax[0] = myCharacterSpecs[propCharBulletMax] + (myCanvas.mySaveGame.difficulty * 5);
		// Each cap is the character spec plus 5 per difficulty step: a bullet spec of 30 at
		// difficulty 2 gives 40.
		ammoTypesMax[1] = myCharacterSpecs[propCharExplosivesMax] + (myCanvas.mySaveGame.difficulty * 5);
		ammoTypesMax[2] = myCharacterSpecs[propCharEnergyMax] + (myCanvas.mySaveGame.difficulty * 5);

		ammoTypes[0] = myCanvas.mySaveGame.charBullets[myType][0];
		ammoTypes[1] = myCanvas.mySaveGame.charBullets[myType][1];
		ammoTypes[2] = myCanvas.mySaveGame.charBullets[myType][2];


		// reset inventory
		maxInventorySize = myCharacterSpecs[propBackpackSize];
		myBaseWeapon = myCharacterSpecs[propCharBaseweapon];

		// A fresh activeItem with itemIDX -1 matches no real item in hasInventoryItem or
		// useInventoryItem.
		activeItem = new InventoryItem();
		activeItem.itemIDX = -1;
		activeItem.itemUsageCount = 0;

		holdingInventoryItem = -1;
		// Each pass removes one unit of the first helmet, shoes and shield entry found.
		// deleteInventoryItem only decrements stacks above 1, so repeating this inventory.length
		// times clears stacked entries too.
		for (int i=0; i<inventory.length; i++) {
			int itemSlot = hasActiveItemByType(Globals.itemTypeHelmets);
			if (itemSlot >= 0) {
				deleteInventoryItem(inventory[itemSlot].itemIDX);
			}

			itemSlot = hasActiveItemByType(Globals.itemTypeShoes);
			if (itemSlot >= 0) {
				deleteInventoryItem(inventory[itemSlot].itemIDX);
			}

			itemSlot = hasActiveItemByType(Globals.itemTypeShield);
			if (itemSlot >= 0) {
				deleteInventoryItem(inventory[itemSlot].itemIDX);
			}
		}

		weaponSlots = new int[3];
		weaponSlots[0] = myCanvas.mySaveGame.meleeWeaponID[myType];
		weaponSlots[1] = myCanvas.mySaveGame.attackWeaponID[myType];

		// An attack weapon that uses ammo gets its pool topped up to at least the weapon's ammo
		// count. A pool of 3 with a count of 20 becomes 20, and a pool of 25 stays at 25.
		if (Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoType] >= 0) {
			if (ammoTypes[Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoType]] < Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount]) {
				ammoTypes[Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoType]] = Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount];
			}
		}

		// The first strength comes from the melee slot; setCharacterStats, reached through
		// prepWeaponSprite below, recomputes it with the character's melee bonus.
		myWeaponStrength = Globals.weapons[weaponSlots[0]][14];
		weaponSlotID = 0;

		myWeaponID = weaponSlots[weaponSlotID];

		myShield = null;

		// set sprite
		if (myType == 0) {
			// Character type 0 uses body 10 and every other type uses body type - 1. The head
			// index below is type - 1 for every type, which makes it -1 for type 0.
			setBodyType(10);
		} else {
			setBodyType(myType - 1);
		}
		setHead(myHead, myType - 1);
		myHead.rotate = 0;
		rotate = 0;

		nearBy = NOTHINGNEARBY;
		nearByDangerLevel = -1;
		nearMonsterX = -1;
		nearMonsterY = -1;

		// XP
		currentXP = myCanvas.mySaveGame.charXP[myType];
		// calculateTargetXP must run after currentXP is loaded, because it raises targetXP until
		// it reaches the stored XP.
		levelXP = myCanvas.mySaveGame.charXPLevel[myType];
		skillPoints = myCanvas.mySaveGame.charXPPoints[myType];
		calculateTargetXP();
		reapedSouls = 0;

		shoeType = myCanvas.mySaveGame.shoeType[myType];
		if (shoeType > 0) {
			// Shoes are given back through giveItem, so they go into the inventory and set
			// shoeType again. Helmet and shield are restored only as the numbers below.
			giveItem(shoeType);
		}
		helmetType = myCanvas.mySaveGame.helmetType[myType];
		shieldType = myCanvas.mySaveGame.shieldType[myType];
		shield = myCanvas.mySaveGame.shield[myType];
		maxShield = myCanvas.mySaveGame.maxShield[myType];
		helmet = myCanvas.mySaveGame.helmet[myType];
		maxHelmet = myCanvas.mySaveGame.maxHelmet[myType];

		if (myType == 0) {
			// Type 0 starts with weapon 8 through giveWeapon, which also fills the attack slot and
			// its ammo.
			giveWeapon(8, -1);
		}
		// This must come last: it reads weaponSlots, weaponSlotID and myWeaponID, and calls
		// setCharacterStats, which depends on the inventory, helmet and shield values set above.
		prepWeaponSprite();

		beAlert = false;
		walkBackwards = false;
	}


	/**
	 * Resets the base entity, marks it as the player and places it at x, y through initNewLevel.
	 */
	public void init(int x, int y) {
		super.init(0, 0, 0, 0, null, null);
		entityType = entityPlayer;
		isPlayer = true;

		initNewLevel(x, y);
	}


	public final void setPosition(int x, int y) {
		// Moving the player always ends hiding and restarts the idle crouch timer. startX and
		// startY are set to the new sub-pixel position as well.
		if (inHiding == true) {
			inHiding = false;
		}
		idleHidingTimer = 0;

		this.x = x;
		this.y = y;
		floatX = this.x << 4;
		floatY = this.y << 4;
		startX = floatX;
		startY = floatY;
	}


	/**
	 * Resets per-level state at x, y: collision size, climbing and crouch flags, facing right,
	 * weapon timers. Outdoor levels start in the parachute state.
	 */
	public final void initNewLevel(int x, int y) {
		setPosition(x, y);

		jumpOffCountdown = 0;

		w = 15;
		h = 13;

		collisionBoxWidthOffset = 0;
		collisionBoxTopOffset = 0;

		isClimbing = false;
		isOnRope = false;
		isPushing = false;
		isCrouching = false;
		isCrouchModeActivated = false;

		// Sprite sheet column for the body; the parachute state later draws it at baseXOffset + w
		// * 8.
		xOffset = 240;
		baseXOffset = 240;
		myDirection = 1;
		myOwnerEntity = null;
		backOfHead = false;
		myHead.renderPass = 6;

		inOperating = false;

		setAnimation(animationBreath);
		xSpeed = 64;
		ySpeed = 64;

		// Outdoors the player drops in on a parachute, with a 128-frame limit before the chute is
		// released and a slow initial fall speed of 8.
		if (World.inDoors == false) {
			aiState = aiParachuting;
			aiCountdown = 128;
			ySpeed = 8;
		} else {
			aiState = aiDefault;
		}
		shotCount = 0;
		fireDelay = 0;
		reloadDelay = 0;
		invincableCount = 0;
		// A player who carried item 20 into the level drops it as a body monster 8 px to his left.
		// The flag is set on World and the hand is emptied.
		if (holdingInventoryItem == 20) {
			int addBody = MonsterEntityList.add(MonsterEntity.m_BODY, x-8, y, 26, this);
			MonsterEntityList.myList[addBody].aiState = 3;
			MonsterEntityList.myList[addBody].fireDelay = 1;

			World.hasGeneralOutdoors = true;
			holdingInventoryItem = -1;
		}
	}


	/**
	 * Runs one frame of the player. The order is: timers and invisibility; early exits for death
	 * and aiControlled; queued shots; speed cap; movement by aiState; bullet hits; death; crouch
	 * and animation; sprite placement and queueing; throwing, attacking and weapon swapping;
	 * end-of-frame resets.
	 */
	public void update(World level) {
		onScreen = true;

		// inOperating is cleared again at the end of every update, so an entity that is being
		// operated must set it each frame to keep the player in aiOperating.
		if (inOperating) {
			aiState = aiOperating;
		}

		decreaseInventoryItemFlash();
		if (lives > 0) {
			visible = true;
		}

		// Full opacity is restored every frame, except while climbing out of a vent; the
		// invisibility helmet and exit door lower it again later.
		if (aiState != aiClimbOutOfVent) {
			alpha = 255;
		}
		if (kickBackDelay > 0) {
			kickBackDelay--;
		}
		if (swapWeaponNotification > 0) {
			swapWeaponNotification--;
		}
		if (invincableCount > 0) {
			invincableCount--;
		}
		if (invisibilityCount > 0) {
			invisible = true;
			invisibilityCount--;
		} else {
			invisible = false;
		}
		if (World.CameraTakeOver == true) {		// camera takeover FORCES invincability
			// While the camera has taken over, the player stays invincible for at least 4 more
			// frames.
			if (invincableCount < 4) {
				invincableCount = 4;
			}
		}

		// invisibility helmet?
		if ((helmet > 0) && (helmetType == 3)) {
			// Invisibility helmet: each frame caps alpha at 100 and spends one helmet point, so
			// 300 points last 300 frames. At zero the helmet is removed and the normal head
			// restored.
			invisible = true;
			if (alpha > 100) {
				alpha = 100;
			}

			helmet--;
			if (helmet <= 0) {
				// out of energy for invisability!
				setHead(myHead, myType - 1);
				invisible = false;
				invisibilityCount = 0;
				alpha = 255;

				deleteInventoryItem(helmetType);
				helmetType = -1;
			}
		}
		myHead.alpha = alpha;

		if (altActionPressed == false) {
			altActionLocked = false;
		}
		if (weaponSwapPressed == false) {
			weaponSwapLocked = false;
		}

		// A dead player still gets the timer and flag updates above, but nothing below runs: no
		// movement, drawing or input.
		if (died) {
			return;
		}

		if (livesHitCountdown > 0) {
			livesHitCountdown--;
		}
		if (hitCountdown > 0) {
			hitCountdown--;
		}


		switch (aiState) {
			// While another entity controls the player, only the head is drawn and nothing else
			// moves.
			case aiControlled:
				if (!invisible) {
					SpriteList.addSprite(myHead);
				}
				return;
			default:
				break;
		}


		// first update weapons
		if ((mouseAim == true) || (twinStick == true)) {
			// aim at the second stick offset
			if (weaponAmmoType != -1) {
				// With mouse or twin-stick aiming and a ranged weapon, the second stick becomes
				// the target, and nearBy 14 marks a target as present so the head, weapon and
				// renderTarget aim at it.
				nearMonsterX = x + stick2OffsetX;
				nearMonsterY = y + stick2OffsetY;
				nearBy = 14;
			}
		}

		// Only one timer advances per frame, in priority order: reload, then fire delay, then one
		// queued burst shot per frame from shotCount. An empty pool cancels the rest of the burst.
		if (reloadDelay > 0) {
			reloadDelay--;
		} else if (fireDelay > 0) {
			fireDelay--;
		} else if (shotCount > 0) {
			// do weapon stuff
			if (ammoTypes[weaponAmmoType] > 0) {
				doShoot(myWeapon, 0, true, true);
				World.setScreenshake(World.shakeMild);
				ammoTypes[weaponAmmoType]--;
				if (ammoTypes[weaponAmmoType] <= 0) {
					ammoTypes[weaponAmmoType] = 0;
				}
				weaponOffsetXKickback = 2;
			} else {
				shotCount = 0;
			}
		}
		else if (weaponAmmoType >= 0) {
			// With no queued shot and an empty pool, a non-base weapon is thrown away and the
			// melee slot becomes active.
			if (ammoTypes[weaponAmmoType] <= 0) {
				// out of ammo!!

				// drop off weapon (if not base)
				if (myWeaponID != myBaseWeapon) {
					throwWeapon(true);
				}

				setActiveWeapon(0, false);
			}
		}

		// Recoil recovers only once fireDelay is below 3, so the weapon stays pushed back during
		// the first part of the delay.
		if (fireDelay < 3) {
			if (weaponOffsetXKickback > 0) {
				weaponOffsetXKickback--;
			}
		}



		if (actionPressed == false) {
			actionLocked = false;
		}
		if (onRopeDelay > 0) {
			onRopeDelay--;
		}
		onParachute = false;
		inCover = false;

		// The movement states may change World.slowmotion, and the saved value is written back
		// once movement is done.
		int oldSlowmotion = World.slowmotion;
		int speedCap = runningSpeedMax;


		walkBackwards = false;
		inStealthAction = false;
		inStealthActionEntityUID = -1;
		// Stealth takedown: hands empty, on the ground, target facing the same way as the player,
		// less than 26 px ahead and 16 px vertically. For example, facing right at x 100 with a
		// target at x 120 facing right qualifies, unless the player is hiding, in cover, operating
		// or owned.
		if ((holdingInventoryItem < 0) && (nearMonsterX != -1) && (nearByDirection == myDirection) && (nearByXAbs < 26) && (nearByYAbs < 16) && (onGround == true) && (((myDirection == 1) && (nearMonsterX > x)) || ((myDirection == 3) && (nearMonsterX < x)))) {
			if ((inHiding == false) && (inCover == false) && (inOperating == false) && (myOwnerEntity == null)) {
				inStealthAction = true;
				inStealthActionEntityUID = nearMonsterID;
			}
			if (weaponAmmoType == -1) {
				// The speed cap speedCap is halved for melee stealth and when carrying item 19 or
				// 20. It becomes a quarter plus 2 with shield 19. Crouching then overrides all of
				// these with a quarter. For example, runningSpeedMax 48 gives 24, 14 or 12.
				speedCap = runningSpeedMax >> 1;
				// Zooming out on a melee approach happens only when the current weapon needs no
				// ammo.
				World.setZoom(0.8f);        // zoom out on melees
			}
		}
		else if ((holdingInventoryItem == 19) || (holdingInventoryItem == 20)) {
			// carrying this item slows us down and we walk backwards
			speedCap = runningSpeedMax >> 1;
			// Carrying item 19 or 20 halves the speed cap, and walkBackwards later mirrors the
			// sprite.
			walkBackwards = true;
		}
		else if (shieldType == 19) {
			// Shield 19 leaves a quarter of the run speed plus 2: 48 gives 14.
			speedCap = (runningSpeedMax >> 2) + 2;
		}


		if ((isCrouching == true) || (isCrouchModeActivated == true)) {
			speedCap = runningSpeedMax >> 2;
		}
		// Crouch mode only lasts one frame; the default state sets it again while down is held.
		isCrouchModeActivated = false;


		// update POSITION
		switch (aiState) {
			// ----------------------------------------------------------------------------------------------
			case aiParachuting:
				// Parachuting locks the camera height, keeps the player invincible and raises
				// gravityMax to 128, which the grounded branch later restores to 64.
				onParachute = true;
				World.lockCameraY = 2080 - Render.height;
				invincableCount = 2;
				gravityMax = 128;        // parachuting is slow dropping

				if (leftPressed == true) {
					if (xSpeed > -64) {
						// Left and right steer by 2 per frame within ±64, and also set the facing.
						xSpeed -= 2;
					}
					myDirection = 3;
				} else if (rightPressed == true) {
					if (xSpeed < 64) {
						xSpeed += 2;
					}
					myDirection = 1;
				}
				if (myDirection == 1) {
					flipX = false;
				} else if (myDirection == 3) {
					flipX = true;
				}

				// up/down movement is always done
				if ((ySpeed > -64) && (y > 120 * 16)) {
					// Below pixel row 1920 (tile row 120), ySpeed is pushed down 12 per frame for
					// as long as it is still above -64.
					ySpeed -= 12;
				}
				if ((ySpeed <= 4) && (xSpeed > 0)) {
					xSpeed -= 2;
					if (xSpeed <= 0) { xSpeed = 0; }
				}


				doHorizontalPlatform(level, true, true, true, true);
				// Landing ends the parachute and frees the camera.
				if (doVerticalPlatform(level, true, false, true, true) == true) {
					aiState = aiDefault;
					World.lockCameraY = -1;
				}
				// The canopy trails the drift: at xSpeed 64 it sits 16 px further left than at
				// rest, and tilts by -64.
				myParachute.x = x - 13 - (xSpeed >> 2);
				myParachute.y = y - 34;
				myParachute.rotate = -xSpeed;
				if (visible) {
					SpriteList.addSprite(myParachute);
				}

				if (aiCountdown > 0) {
					aiCountdown--;
				}
				// The chute is cut when ySpeed passes -64 outside slow motion (for example -60
				// becoming -72), or when the 128-frame countdown ends. The drop then becomes a
				// power drop, with a screen shake and debris on landing, and a fly-away effect
				// takes the canopy's tilt.
				if (((World.doSlowmotion == 0) && (ySpeed < -64)) || (aiCountdown <= 0)) {
					actionLocked = true;
					doPowerDrop = true;
					World.lockCameraY = -1;
					aiState = aiDefault;
					ySpeed = -14;

					int addTrash = FXEntityList.add(FXEntity.FX_PLAYERCHUTEFLYAWAY, myParachute.x, myParachute.y, 0, this);
					if (addTrash >= 0) {
						FXEntityList.myList[addTrash].rotate = myParachute.rotate;
					}
				}
				break;


			// ----------------------------------------------------------------------------------------------
			case aiOperating:
				// While operating something, the player only keeps physics. He returns to the
				// default state on the first frame in which inOperating was not set again.
				rotate = 0;
				myHead.rotate = 0;
				doHorizontalPlatform(level, true, true, true, true);
				doVerticalPlatform(level, true, true, false, true);
				if (!inOperating) {
					aiState = aiDefault;
					backOfHead = false;
					myHead.renderPass = 6;
				}
				break;



			// ----------------------------------------------------------------------------------------------
			case aiUppercut:
				// Uppercut: the head spins by xSpeed, shifted right by slowmotion. Each vertical
				// collision bounces with ySpeed = ySpeedAdd, which then grows by 16: starting from
				// -24 the bounces are -24, -8, then 8, and the positive one ends the uppercut.
				myHead.rotate += xSpeed >> World.slowmotion;

				if (doVerticalPlatform(level, true, true, true, true)) {
					ySpeed = ySpeedAdd;
					if (ySpeedAdd > 0) {
						// landed, stop uppercut
						if (died) {
							aiState = aiKilled;
							aiCountdown = 32;
							died = true;
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 4, this);
							FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
						} else {
							xSpeed = 0;
							ySpeed = 0;
							aiState = aiDefault;
							rotate = 0;
							myHead.rotate = 0;
						}
					}
					ySpeedAdd += 16;
				}
				doHorizontalPlatform(level, true, true, false, true);
				FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
				break;


			// Knocked down for good: horizontal speed bleeds off 2 per frame to zero. When
			// aiCountdown runs out the player is marked dead and the security alarm is cleared.
			case aiKilled:
				// literally falling from being uppercut - can not stand up
				if (xSpeed < 0) {
					xSpeed += 2;
					if (xSpeed > 0) {
						xSpeed = 0;
					}
				} else if (xSpeed > 0) {
					xSpeed -= 2;
					if (xSpeed <= 0) {
						xSpeed = 0;
					}
				}

				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					died = true;
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 4, this);
					FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
					World.securityAlarmLevel = 0;
					World.isSecurityAlarm = false;
				}

				doHorizontalPlatform(level, true, true, false, true);
				doVerticalPlatform(level, true, true, true, true);
				break;





			// ----------------------------------------------------------------------------------------------
			case aiClimbOutOfVent:
				// In vents, the player stays hidden until aiCountdown ends. Outside vents,
				// myOwnerEntity is set to the player himself while hidden, which makes canHandleMe
				// and handleMe refuse every other entity until the countdown ends.
				World.setInstructions(World.instruction_UseThings, 13);
				if (World.inVents) {
					if (aiCountdown > 0) {
						visible = false;
						aiCountdown--;
					} else {
						visible = true;
						aiState = aiDefault;
					}

				} else {
					myOwnerEntity = this;
					visible = false;
					invisible = true;
					aiCountdown--;
					if (aiCountdown <= 0) {
						visible = true;
						invisible = false;
						myOwnerEntity = null;
						aiState = aiDefault;
					}
				}

				break;


			// ----------------------------------------------------------------------------------------------
			case aiInChopper:
				// Riding in the chopper pins the player 30 px right and 16 px below its owner,
				// facing left and invincible.
				xSpeed = 0;
				ySpeed = 0;
				x = myOwnerEntity.x + 30;
				y = myOwnerEntity.y + 16;
				myDirection = 3;
				flipX = true;
				onGround = false;
				invincableCount = 4;
				break;


			// ----------------------------------------------------------------------------------------------
			case aiExitDoor:
				// Exiting through a door fades 8 alpha per frame while rising 1/16 px per frame.
				// From 255 that takes 32 frames, then World.exitLevel is set.
				alpha -= 8;
				if (alpha <= 0) {
					alpha = 0;
					World.exitLevel = true;
				} else {
					floatY--;
					y = floatY >> 4;
				}
				break;


			// ----------------------------------------------------------------------------------------------
			case aiLedge:
				// Hanging from a ledge. With weapon 13 in the melee slot the hang has no time
				// limit. Otherwise the player lets go when aiCountdown reaches 0 or
				// onLedgeCountdown reaches 16; that count only drains one per grounded frame, so
				// quick regrabs hang for less time.
				onLedgeCountdown++;
				if (aiCountdown > 0) {
					aiCountdown--;
				}

				if (weaponSlots[0] != 13) {
					if (aiCountdown == 0) {
						ySpeed++;
						if (ySpeed > 12) {
							ySpeed = 12;
						}
						doVerticalPlatform(level, true, false, true, true);
					}
					if ((aiCountdown == 0) || (onLedgeCountdown >= 16)) {
						aiState = aiDefault;
						onLedgeDelay = true;
						onLedge = false;
					}
				}

				// The hang sways: rotate steps by xSpeedAdd and the step reverses at +4 and at -4.
				pivotX = w >> 1;
				pivotY = 0;
				rotate += xSpeedAdd;
				if (rotate > 4) {
					xSpeedAdd = -1;
				} else if (rotate <= -4) {
					xSpeedAdd = 1;
				}
				// Holding toward the wall keeps the hang. Adding up climbs once animDelay runs
				// out: 8 px up, ySpeed -32, and xSpeed set against the pressed direction. Holding
				// toward the wall without up pins x to the grab position. Letting go of the
				// direction drops the player.
				if (((leftPressed == true) && (myDirection == 3)) || ((rightPressed == true) && (myDirection == 1))) {
					animDelay--;
					if (upPressed == true) {
						if (animDelay <= 0) {
							y -= 8;
							floatY = y << 4;
							ySpeed = -32;
							if (rightPressed == true) {
								xSpeed = -16;
							} else if (leftPressed == true) {
								xSpeed = 16;
							}
							floatX = x << 4;
							Audio.playSoundPitched(Audio.FX_MALEEFFORT);
							onLedge = false;
							aiState = aiDefault;
						}
						int animTick = World.worldAge % 3;

					} else {
						x = startX;                            // player maintains at startposition
						floatX = x << 4;
					}
				} else {
					aiState = aiDefault;
				}
				break;

			// ----------------------------------------------------------------------------------------------
			default:
				// just normal
				rotate = 0;
				// Normal movement: walking, pushing, cover, jumping, climbing, landing and
				// grabbing ledges.
				myHead.rotate = 0;
				// Speed moves 4 per frame toward the cap and also comes back down if above it, for
				// example after the cap drops while crouching. With no direction pressed, xSpeed
				// stops at once unless a kick-back is still running.
				if (leftPressed == true) {
					if (xSpeed > -speedCap) {
						xSpeed -= 4;
					} else if (xSpeed < -speedCap) {
						xSpeed += 4;
					}
					myDirection = 3;
					World.doFoliage(x >> 4, y >> 4, xSpeed);
				}
				else if (rightPressed == true) {
					if (xSpeed < speedCap) {
						xSpeed += 4;
					} else if (xSpeed > speedCap) {
						xSpeed -= 4;
					}
					myDirection = 1;
					World.doFoliage(x >> 4, y >> 4, xSpeed);
				}
				else {
					// stop moving
					if (kickBackDelay == 0) {
						if (pushCountdown > 0) {
							pushCountdown--;
						}
						xSpeed = 0;
					}
				}

				// Walking into a wall whose tile above, on the pressed side, is open counts as
				// cover, and pushCountdown climbs. Free movement lets pushCountdown drain instead.
				if (doHorizontalPlatform(level, true, true, true, true) == true) {
					if ((inOperating == false) && (myDirection == 3) && (World.isSolidTile((x >> 4) - 1, (y >> 4) - 1, true) == false) && (leftPressed)) {
						inCover = true;
					} else if ((myDirection == 1) && (World.isSolidTile((x >> 4) + 1, (y >> 4) - 1, true) == false) && (rightPressed)) {
						inCover = true;
					}

					if (pushCountdown < 24) {
						pushCountdown++;
					}
				} else {
					if (pushCountdown > 0) {
						pushCountdown--;
					}

					// While walking without silent shoes or invisibility, every
					// hasStealthSkills-th tick emits an invisible noise trigger at the feet, with
					// radius 48 when crouched and 128 when standing.
					if ((onGround) && (((World.worldAge % hasStealthSkills) == 0) && (xSpeed != 0) && (hasSilentShoes == false) && (invisible == false))) {
						// subtle blip from shoes
						if (isCrouching) {
							BulletEntityList.add(BulletEntity.m_TRIGGER_NOISEINVISIBLE, x + (w >> 1), y + h, 0, 0, 16 * 3, this);
						} else {
							BulletEntityList.add(BulletEntity.m_TRIGGER_NOISEINVISIBLE, x + (w >> 1), y + h, 0, 0, 16 * 8, this);
						}
					}
				}



				isPushing = pushCountdown > 16;

				// Up climbs at -8 on ladders. Otherwise it jumps when standing on ground or an
				// entity, within the 8-frame grace period, or with a double jump left. A jump in
				// the air spends DoubleJumpCountDown, and upLocked makes one press give one jump.
				if ((upPressed == true) && ((upLocked == false) || (isClimbing == true))) {
					if (isClimbing == true) {
						ySpeed = -8;
					} else {
						if ((onGround == true) || (onEntity == true) || (jumpOffCountdown > 0) || (DoubleJumpCountDown > 0)) {
							if ((onGround == false) && (onEntity == false)) {
								DoubleJumpCountDown--;
							}
							ySpeed = -jumpingSpeedMax;
							jumpOffCountdown = 0;
						}
					}
					upLocked = true;
				} else if (downPressed == true) {
					if (isClimbing == true) {
						ySpeed = 8;
					} else {
						isCrouchModeActivated = true;
					}
				} else {
					// On a ladder with no vertical input the player stops.
					if (isClimbing == true) {
						if (GameInput.isTouchscreen) {
							ySpeed = 8;
						}
						ySpeed = 0;
					}
				}

				// KeyUp for jump
				if (upPressed == false) {
					// Releasing up re-arms the jump.
					upLocked = false;
				}

				if (myDirection == 1) {
					flipX = false;
				} else if (myDirection == 3) {
					flipX = true;
				}

				// Walking backwards while carrying 19 or 20 mirrors the sprite so the player faces
				// away from his movement.
				if (walkBackwards) {
					flipX = !flipX;
				}

				// onGround is cleared so that only this frame's vertical collision, or standing on
				// an entity, sets it again.
				onGround = false;
				doVerticalPlatform(level, true, ((hasSilentShoes == false) && (isCrouchModeActivated == false)), (isClimbing == false) && (downPressed), true);

				if (onGround) {
					if (onLedgeCountdown > 0) {
						onLedgeCountdown--;
					} else {
						onLedgeDelay = false;
					}

					// Landing restores the normal gravity cap after parachuting, and plays the
					// power-drop impact once.
					gravityMax = 64;
					if (doPowerDrop == true) {
						doPowerDrop = false;
						World.setScreenshake(World.shakeNormal);

						for (int i = 0; i < 4; i++) {
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(8), 0, this);
							FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x + getMyRandomValue(w), y + getMyRandomValue(8), 16 + getMyRandomValue(8), this);
						}
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
					}
				}
				if (onEntity) {
					onGround = true;
				}


				// Every grounded frame refills the double jump and the 8-frame grace period.
				if (onGround) {
					if (hasDoubleJump == true) {
						DoubleJumpCountDown = 1;
					} else {
						DoubleJumpCountDown = 0;
					}
					jumpOffCountdown = 8;
				} else if (jumpOffCountdown > 0) {
					jumpOffCountdown--;
				}

				// Ledge grab while falling: startX becomes the tile column 4 px beyond the leading
				// edge, startY the tile row of y. The grab needs that tile solid and the three
				// tiles beside it toward the player open.
				if ((onGround == false) && (ySpeed >= 0) && (onLedgeDelay == false)) {
					if (myDirection == 1) {
						startX = (x + w + 4) >> 4;
					} else {
						startX = (x - 4) >> 4;
					}
					startY = y >> 4;

					onLedge = false;
					if ((rightPressed == true) && (World.isSolid(startX - 1, startY, false) == false) && (World.isSolid(startX - 1, startY - 1, false) == false) && (World.isSolid(startX - 1, startY + 1, false) == false) && (World.isSolid(startX, startY, false) == true)) {
						onLedge = true;
						xSpeedAdd = 1;
						// The player is snapped flush against the wall: facing right at x 100 with
						// w 15, startX is 7, whose tile begins at 112, so x becomes 97.
						x = ((startX << 4)) - w - collisionBoxWidthOffset;
						floatX = x << 4;
						FXEntityList.add(FXEntity.FX_DUSTPARTICLE, x + w - getMyRandomValue(4), y + getMyRandomValue(h), 0, this);
					}

					if ((leftPressed == true) && (World.isSolid(startX + 1, startY, false) == false) && (World.isSolid(startX + 1, startY - 1, false) == false) && (World.isSolid(startX + 1, startY + 1, false) == false) && (World.isSolid(startX, startY, false) == true)) {
						onLedge = true;
						xSpeedAdd = -1;
						x = ((startX + 1) << 4) - collisionBoxWidthOffset;
						floatX = x << 4;
						FXEntityList.add(FXEntity.FX_DUSTPARTICLE, x + getMyRandomValue(4), y + getMyRandomValue(h), 0, this);
					}

					// startX and startY switch from tile to pixel units here, holding the hang
					// position that aiLedge pins the player to.
					if (onLedge) {
						aiState = aiLedge;
						aiCountdown = 64 + 8;
						y = ((startY << 4)) + 4;
						floatY = y << 4;
						ySpeed = 0;
						startX = x;        // maintain ledge X position
						startY = y;        // maintain ledge Y position
					}
				}
				break;

		}


		World.slowmotion = oldSlowmotion;		// restore slow motion

		// The collision box is stretched 9 px upward just for the bullet check, so the head can be
		// hit too, and restored right after.
		y -= 9;
		h += 9;
		// harm nearby monsters?
		if ((died == false) && (invincableCount == 0) && (onParachute == false) && (invisible == false) && (aiState != aiClimbOutOfVent) && (collisionDetectionBulletsIgnore(BulletEntity.OWNER_PLAYER) == true) && (hitCountdown == 0)) {
			// Contact with m_TRIGGER_EXPLOSION or higher knocks the player into an uppercut before
			// the hit is applied. The touched entity is destroyed either way.
			if (lastCollidedWith.myType >= BulletEntity.m_TRIGGER_EXPLOSION) {
				initUppercut();
			}

			lastCollidedWith.die();
			hitMe(lastCollidedWith);
		}
		y += 9;
		h -= 9;



		if (World.inDoors == false) {
			// Outdoors, falling below pixel row 2128 (tile row 133) kills the player and loses the
			// briefcase.
			if (y > (133 * 16)) {
				World.hasBriefcase = false;
				lives = -1;
			}
		}
		// die ?
		if (lives <= 0) {
			// Death: lives clamp to 0, slow motion starts, any operated entity is released, and
			// the death effects run through die().
			lives = 0;
			World.doSlowmotion = 0x10;
			inOperating = false;
			myOwnerEntity = null;
			backOfHead = false;
			myHead.renderPass = 6;

			die();
			FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0x04, this);
			visible = false;

			// set status - for Continues
			myCanvas.mySaveGame.charDied[myType] = true;

			// place items on body!
			backPackItems = new InventoryItem[inventory.length];
			// Generic items are copied into backPackItems, packed from index 0. The pickup 0x15
			// dropped below is item 21, which giveItem turns back into these items.
			int backPackIndex = 0;
			for (int i=0; i<inventory.length; i++) {
				if ((inventory[i].itemIDX >= 0) && (inventory[i].itemType == Globals.itemTypeGeneric)) {
					backPackItems[backPackIndex] = new InventoryItem();
					backPackItems[backPackIndex].clone(inventory[i]);
					backPackIndex++;
				}
			}

			MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, 0x15, this);

			// Melee weapon 18 is dropped as a pickup and replaced by weapon 10, as in
			// dropImportantStuff.
			if (weaponSlots[0] == 18) {
				MonsterEntityList.add(MonsterEntity.m_PICKUPGUN, x, y, 18, this);
				weaponSlots[0] = 10;
			}

			uigameover.init();
			return;
		}


		// standing still long enough makes us crouch
		if ((onGround) && (inOperating == false) && (xSpeed == 0) && (ySpeed == 0) && (actionPressed == false) && (actionLocked == false)) {
			// Standing still without action input for 48 frames crouches the player; any movement
			// or action resets the timer and stands him up.
			if (idleHidingTimer >= 16 * 3) {
				isCrouching = true;
			} else {
				idleHidingTimer++;
			}
		} else {
			idleHidingTimer = 0;
			isCrouching = false;
		}

		if (isCrouchModeActivated == true) {
			isCrouching = true;
		}



		// When hiding ends while an effect entity is attached, it is released into its delay state
		// and tossed up to 32 speed units away from the player's facing. getEntityListIDX turns
		// the stored UID into a list index.
		if ((inHiding == false) && (childUID >= 0)) {
			childUID = FXEntityList.getEntityListIDX(childUID);
			FXEntityList.myList[childUID].myOwnerEntity = null;
			FXEntityList.myList[childUID].aiState = FXEntity.aiDelay;
			if (myDirection == 1) {
				FXEntityList.myList[childUID].xSpeed = -FXEntityList.myList[childUID].getMyRandomValue(32);
			} else {
				FXEntityList.myList[childUID].xSpeed = FXEntityList.myList[childUID].getMyRandomValue(32);
			}
			childUID = -1;
		}



		if (aiState == aiParachuting) {
			xOffset = baseXOffset + (w * 8);
		}
		// Animation priority: back view while operating, then the cover frame, then rising,
		// falling, standing and walking. Footstep sounds are requested only when walking without
		// shoes 11 and not crouching.
		if ((backOfHead == true) && (inOperating == true)) {
			setAnimation(animationBack);
		} else if (inCover) {
			setAnimationFrame(5);
		} else if (ySpeed < 0) {
			setAnimation(animationJumpUp);            // jumping up
		} else if (!onGround) {
			setAnimation(animationDropdown);            // dropping down
		} else if (xSpeed == 0) {
			setAnimation(animationBreath);            // breathing
		} else if (inHiding == false) {
			setAnimation(animationWalk);            // walking
			if ((shoeType != 11) && (isCrouching == false)) {
				World.doFootstepsSound = true;
			}
		}

		// always animate?
		if ((onLedge != true) && (inCover != true) && ((isClimbing == false) || (ySpeed != 0))) {
			// The animation freezes on a ledge, in cover, and on a ladder with no vertical
			// movement.
			animateMe();
		}

		// The holstered weapon hangs on the back side of the body, 3 px in from the edge, tilted 6
		// degrees off vertical.
		if (flipX == true) {
			myAltWeapon.x = x + w - 3;
			myAltWeapon.y = myHead.y + 6;
			myAltWeapon.rotate = -90 + 6;
		} else {
			myAltWeapon.x = x + 3;
			myAltWeapon.y = myHead.y + 6;
			myAltWeapon.rotate = -90 - 6;
		}
		if ((visible == true) && (inHiding == false) && (backOfHead == false)) {
			SpriteList.addSprite(myAltWeapon);
		}

		if (myBackpack != null) {
			myBackpack.flipX = flipX;
			if (flipX == true) {
				myBackpack.x = x + 7;
				myBackpack.y = myHead.y;
			} else {
				myBackpack.x = x - 4;
				myBackpack.y = myHead.y;

			}
			if ((visible == true) && (inHiding == false) && (backOfHead == false)) {
				SpriteList.addSprite(myBackpack);
			}
		}




		// Only while y lies between 1 and 131, a per-tile height from World.yOffsetMap is added to
		// y; the map is indexed column + row * 196.
		if ((onGround == true) && (y > 0) && (y < 132)) {
			y += World.yOffsetMap[((x + 4) >> 4) + ((y + h) >> 4) * 196];
		}
		// The frame's bob is added only around queueing the body sprite and taken off again
		// afterwards, so the physics position is unchanged.
		y += verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + animationInfoFirstFrame]];
		if ((visible == true) && (inHiding == false)) {
			SpriteList.addSprite(this);
		}
		y -= verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + animationInfoFirstFrame]];




		myWeapon.rotate = weaponRotateAttack;

		myHead.flipX = flipX;
		// The head turns toward the target. Its angle comes from atan2, mirrored when the head
		// faces left. The weapon keeps the full angle but the head is clamped to ±32 degrees: a
		// target 20 px right and 20 px up gives -45 for the weapon and -32 for the head.
		if ((nearBy != NOTHINGNEARBY) && (aiState != aiLedge)) {
			if ((nearMonsterX < x) && (flipX == false)) {
				myHead.flipX = true;
			} else if ((nearMonsterX > x) && (flipX == true)) {
				myHead.flipX = false;
			}

			double r;
			if (myHead.flipX == false) {
				r = Math.atan2(nearMonsterY - y, nearMonsterX - x);
			} else {
				r = Math.atan2(nearMonsterY - y, x - nearMonsterX);
			}
			myHead.rotate = (int) Math.toDegrees(r);
			if (myHead.rotate > 180) {
				myHead.rotate -= 360;
			}

			myWeapon.rotate = myHead.rotate;
			if (myHead.rotate > 32) {
				myHead.rotate = 32;
			} else if (myHead.rotate < -32) {
				myHead.rotate = -32;
			}

			if (myHead.flipX == true) {
				myHead.rotate = -myHead.rotate;
				myWeapon.rotate = -myWeapon.rotate;
			}


			// Standing still with a target behind for more than 32 frames turns the body around to
			// face it.
			if ((xSpeed == 0) && (walkBackwards == false)) {
				autoFaceEnemyTurnCountdown++;
				if ((autoFaceEnemyTurnCountdown > 32) && (flipX != myHead.flipX)) {
					flipX = myHead.flipX;
					if (flipX == true) {
						myDirection = 3;
					} else {
						myDirection = 1;
					}
				}
			} else {
				autoFaceEnemyTurnCountdown = 0;
			}
		} else {
			myHead.rotate = 0;
		}

		myHead.alpha = alpha;

		// render
		if (backOfHead == true) {
			// Back view while operating: the head is drawn in pass 5, jitters to a new random spot
			// every 16 ticks, and uses the back-of-head sprite row.
			myHead.rotate = 0;
			myHead.renderPass = 5;
			if ((World.worldAge % 16) == 0) {
				myHead.y = y - (getMyRandomValue(2) + 2);
				myHead.x = x + getMyRandomValue(2);
				myHead.flipX = false;

			}
			myHead.flipX = false;
			flipX = false;
			myHead.yOffset = 52 * 9;
		} else {
			// The head's x depends on both facings, so a head looking the other way sits nearer
			// the body's centre.
			if (flipX == true) {
				if (myHead.flipX != flipX) {
					myHead.x = x + 1;
				} else {
					myHead.x = x - 3;
				}
			} else {
				if (myHead.flipX != flipX) {
					myHead.x = x + 2;
				} else {
					myHead.x = x + 6;
				}
			}
			// The head follows the frame's head lift and bob, and sits 4 px lower while hiding, in
			// cover or crouched, or 1 px lower with a melee weapon.
			myHead.y = y - 4 - animationHeadYoffset[animationFrames[animationCycle][animationFrame + animationInfoFirstFrame]];
			myHead.y += verticalOffsetPerFrame[animationFrames[animationCycle][animationFrame + animationInfoFirstFrame]];
			if ((inHiding == true) || (inCover == true) || (isCrouching == true)) {
				myHead.y += 4;
			} else if (weaponAmmoType == -1) {
				myHead.y++;
			}

			// Head frame priority: hit, then firing or reloading, then blinking, then the normal
			// face.
			if (hitCountdown > 0) {
				myHead.yOffset = 501;
			} else if ((fireDelay > 0) || (shotCount > 0) || (reloadDelay > 0)) {
				myHead.yOffset = 490;
			} else if (EyeBlinkCountdown > 0) {
				EyeBlinkCountdown--;
				myHead.yOffset = 479;
			} else {
				myHead.yOffset = 457;
				if (getMyRandomValue(100) > 90) {
					EyeBlinkCountdown = 4;
				}
			}
		}

		myWeapon.flipX = myHead.flipX;
		// A mirrored weapon rotates around its far edge, so it pivots at the hand in both facings.
		if (myWeapon.flipX == true) {
			myWeapon.pivotX = myWeapon.w;
			myWeapon.pivotY = myWeapon.h >> 1;
		} else {
			myWeapon.pivotX = 0;
			myWeapon.pivotY = myWeapon.h >> 1;
		}

		// A melee weapon rests at its idle angle, and while swinging or hanging sits further
		// forward. A ranged weapon drops 14 px lower in cover or on a ledge.
		if ((weaponAmmoType == -1)) {
			if ((fireDelay == 0) && (onLedge == false)) {
				if (myWeapon.flipX == true) {
					myWeapon.rotate = -weaponRotateIdle;
					myWeapon.x = x - weaponOffsetX;
				} else {
					myWeapon.rotate = weaponRotateIdle;
					myWeapon.x = x + weaponOffsetX + weaponOffsetXKickback;
				}
			} else {
				if (myWeapon.flipX == true) {
					myWeapon.x = x + 6 - weaponOffsetX - w + weaponOffsetXKickback;
				} else {
					myWeapon.x = x + weaponOffsetX + weaponOffsetXKickback;
				}
			}
			myWeapon.y = y + 6 + weaponOffsetY;
		} else {
			if ((inCover == false) && (aiState != aiLedge)) {
				myWeapon.y = y + 6 + weaponOffsetY;
			} else {
				myWeapon.y = y + weaponOffsetY - 8;
			}

			if (myWeapon.flipX == false) {
				myWeapon.x = x + weaponOffsetX - weaponOffsetXKickback;
			} else {
				myWeapon.x = x - weaponOffsetX + weaponOffsetXKickback;
			}
		}




		if ((visible == true) && (inHiding == false)) {
			SpriteList.addSprite(myHead);

			// A held item replaces the weapon. Items 19 and 20 are drawn even in back view, 8 px
			// higher, and follow the body's facing.
			if ((backOfHead == false) || (holdingInventoryItem == 19) || (holdingInventoryItem == 20)) {
				if (holdingInventoryItem < 0) {
					SpriteList.addSprite(myWeapon);
				} else {
					// holding an item
					if (((myDirection == 1) && (walkBackwards == false)) || ((myDirection == 3) && (walkBackwards == true))) {
						// The item goes on the side the player faces, with walking backwards
						// counted as the opposite side.
						myItem.x = x + w - 4;
					} else {
						myItem.x = x - myItem.w + 4;
					}

					myItem.y = myHead.y + 8;
					myItem.flipX = myWeapon.flipX;
					myItem.renderPass = renderPass;
					if ((holdingInventoryItem == 19) || (holdingInventoryItem == 20)) {
						myItem.y -= 8;
						myItem.flipX = flipX;
					} else {
						myItem.flipX = myWeapon.flipX;
					}
					SpriteList.addSprite(myItem);
				}
			}
		}



		// When a timed held item's countdown ends, the item is discarded and the attack slot comes
		// back.
		if (holdingInventoryItemCountdown > 0) {
			holdingInventoryItemCountdown--;
			if ((holdingInventoryItemCountdown == 0) && (holdingInventoryItem >= 0)) {
				holdingInventoryItem = -1;
				holdingInventoryItemCountdown = -1;
				setActiveWeapon(1, false);

				Audio.playSoundPitched(Audio.FX_WHOOSH);
			}
		}
		// Items 19 and 20 are let go by pressing action. That empties the hand, so the same press
		// then attacks.
		if ((actionPressed == true) && (actionLocked == false) && (World.doLevelDone == false) && (inOperating == false)) {
			if ((holdingInventoryItem == 19) || (holdingInventoryItem == 20)) {
				holdingInventoryItem = -1;
			}

			if (holdingInventoryItem >= 0) {
				actionLocked = true;

				// A held item is used up: item 29 becomes a bomb, 33 a sticky bomb, 37 a landmine
				// placed at the feet, and any other item a thrown pickup carrying its index.
				int toss = -1;
				if (holdingInventoryItem == 29) {
					toss = BulletEntityList.add(BulletEntity.m_BOMB, x, y, -1, -1, 0, this);
				} else if (holdingInventoryItem == 33) {
					toss = BulletEntityList.add(BulletEntity.m_STICKYBOMB, x, y, -1, -1, 0, this);
				} else if (holdingInventoryItem == 37) {
					MonsterEntityList.add(MonsterEntity.m_LANDMINE, x, y + h, 0, this);
					toss = -1;
				} else {
					toss = BulletEntityList.add(BulletEntity.m_THROWNPICKUP, x, y, -1, -1, holdingInventoryItem, this);
				}
				if (toss >= 0) {
					BulletEntityList.myList[toss].isInVent = true;
				}
				holdingInventoryItem = -1;
				setActiveWeapon(1, false);
				Audio.playSoundPitched(Audio.FX_WHOOSH);
			}

			else {
				// The weapon fires only after being held for its warm-up frames; releasing action
				// reloads the warm-up count.
				if (weaponWarmUpCountdown > 0) {
					weaponWarmUpCountdown--;
				} else {
					actionLocked = true;

					// A weapon with zero reload delay stays unlocked, so holding action keeps
					// firing.
					if (Globals.weapons[myWeaponID][Globals.propWeaponReloaddelay] == 0) {
						actionLocked = false;
					}

					// only attack if no ammo is needed or ammo is left
					if ((weaponAmmoType < 0) || (ammoTypes[weaponAmmoType] > 0)) {
						// A melee attack on a dangerous enough target in reach, in front and
						// facing the same way, moves the player straight onto the target.
						// Otherwise a melee swing on the ground hops forward at 48 and up at 24.
						if ((nearByDangerLevel > 1) && (weaponAmmoType == -1) && (nearByDirection == myDirection) && (nearByXAbs < myWeaponReach) && (nearByYAbs < 16) && (((myDirection == 1) && (nearMonsterX > x)) || ((myDirection == 3) && (nearMonsterX < x)))) {
							// this is a valid melee target... lunge forward to him
							if (myDirection == 1) {
								setPosition(nearMonsterX - 8, nearMonsterY);
							} else {
								setPosition(nearMonsterX, nearMonsterY);
							}
						} else {
							if ((weaponAmmoType == -1) && (onGround == true)) {
								Audio.playSoundPitched(Audio.FX_MELEEWHOOSH);
								if (myDirection == 1) {
									xSpeed = 48;
								} else {
									xSpeed = -48;
								}
								ySpeed = -24;
							}
						}
						if (myWeaponID == 5) {
							myCanvas.unlockAchievement(Globals.achievementRambo);
						}
						doShoot(myWeapon, 0, true, false);
						World.setScreenshake(World.shakeMild);

						if (weaponAmmoType >= 0) {
							ammoTypes[weaponAmmoType]--;
							if (ammoTypes[weaponAmmoType] < 0) {
								ammoTypes[weaponAmmoType] = 0;
							}
						}
						weaponOffsetXKickback = 2;
					}
				}
			}
		} else if (actionPressed == false) {
			// reset shoot delay
			if (myWeaponID >= 0) {
				weaponWarmUpCountdown = Globals.weapons[myWeaponID][Globals.propWeaponWarmupCount];
			}
		}

		// The shield follows the head's facing and the frame's head lift. Shield 19 sits 3 px
		// higher and further out when facing left.
		if (myShield != null) {
			myShield.flipX = myHead.flipX;
			myShield.y = y + 3 - animationHeadYoffset[animationFrames[animationCycle][animationFrame + animationInfoFirstFrame]];

			if (shieldType == 19) {
				myShield.y -= 3;
			}

			if (myShield.flipX == false) {
				if (shieldType == 19) {
					myShield.x = x + 8;
				} else {
					myShield.x = x + 8;
				}
			} else {
				if (shieldType == 19) {
					myShield.x = x - 8;
				} else {
					myShield.x = x - 2;
				}
			}

			if ((visible == true) && (inHiding == false) && (backOfHead == false)) {
				SpriteList.addSprite(myShield);
			}
		}



		// Cleared each frame, so they only hold if something sets them again before the next
		// update.
		onEntity = false;
		isOnRope = false;

		if (inOperating == false) {
			// Holding swap for more than 16 frames opens the inventory screen. Releasing earlier
			// swaps: it puts away a held item or leaves the attack slot for melee, or switches to
			// the attack slot if its pool still has ammo.
			if ((weaponSwapPressed == true) && (weaponSwapLocked == false)) {
				weaponSwapActionDuration++;
				if (weaponSwapActionDuration > 16) {
					weaponSwapActionDuration = 0;
					weaponSwapLocked = true;
					uiinventory.init(this);
				}
			} else if ((weaponSwapPressed == false) && (weaponSwapLocked == false) && (weaponSwapActionDuration > 0)) {
				// swap weapon / held item
				weaponSwapLocked = true;
				weaponSwapActionDuration = 0;

				if (holdingInventoryItem >= 0) {
					setActiveWeapon(0, true);
				} else if (weaponSlotID == 1) {
					setActiveWeapon(0, true);
				} else if (ammoTypes[Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoType]] > 0) {
					setActiveWeapon(1, true);
				}
			}
		}


		// Holding item 18 emits an EMP trigger of radius 128 every frame.
		if (holdingInventoryItem == 18) {
			BulletEntityList.add(BulletEntity.m_TRIGGER_EMP, x, y, -1, -1, 128, this);
		}


		// Without a recent alternate action the arbitration importance resets, so any entity may
		// claim the player next frame.
		if (hasAltAction > 0) {
			hasAltAction--;
		} else {
			firstHandleImportance = -1;
		}

		if (World.inDoors == true) {
			Light.addLight(x + 8, y + 2, 48, 5, 0.8f, 0.8f, 1.0f, 0.8f, false);
		}


		// at end, always disable these
		beAlert = false;
		// The winning entity is passed on to the next frame's handleMe, and the claim and target
		// ID are cleared for the next round.
		lastRenderHandleID = firstHandleID;
		firstHandleID = -1;

		inOperating = false;
		nearMonsterID = -1;
	}





	/**
	 * Runs at the end of each animation cycle. Walking raises breathSpeed by one, up to 16, and
	 * kicks up dust. Each breathing cycle shortens animDelay by breathSpeed, so the breath is
	 * quicker after running, and lowers breathSpeed by one while still. While airborne, the jump
	 * animation is held on its last frame.
	 */
	@Override
	public final void animateCycleEnd() {
		switch (animationCycle) {
			case animationWalk:
				if (breathSpeed < 16) {
					breathSpeed++;
				}
				FXEntityList.add(FXEntity.FX_WHITELITTLESMOKEPARTICLE, x + 7 - getMyRandomValue(3), y + h - getMyRandomValue(2), 0, null);        // blip of dirt on the ground from feet?
				break;

			case animationBreath:
				animDelay -= breathSpeed;
				if (animDelay < 0) {
					animDelay = 0;
				}
				if ((breathSpeed > 0) && (xSpeed == 0)) {
					breathSpeed--;
				}
				break;

			case animationJumpUp:
				if (onGround == false) {
					animationFrame = animationFrames[animationCycle][animationInfoLength] - 1;
				}
				break;
		}
	}




	/**
	 * Adds to dangerLevel, capped at 200. A single increase above 200 also zeroes inDangerDelay.
	 */
	public final void increaseDanger(int howMuch) {
		dangerLevel += howMuch;
		if (dangerLevel > 200) { dangerLevel = 200; }

		// warning?  react immeadeatly?
		if (howMuch > 200) { inDangerDelay = 0; }
	}





	/**
	 * Weighs one monster as the player's target and reports whether its adjusted distance is under
	 * withThisRange. The best candidate so far is kept in the nearBy fields for update and
	 * renderTarget.
	 */
	public final boolean monsterNear(EntitySprite toThis, World level, int withThisRange) {
		if ((toThis.dangerLevel == 0) || (died == true)) {
			return false;
		}

		if ((toThis.dangerLevel < 3) && (holdingInventoryItem > 0)) {
			return false;
		}

		// Distances are measured from the player's corner to the monster's centre.
		int sx = toThis.x + (toThis.w >> 1);
		int sy = toThis.y + (toThis.h >> 1);

		double dist = Math.sqrt(((x - sx) * (x - sx)) + ((y - sy) * (y - sy)));
		int xa = x >> 4;
		int xb = sx >> 4;
		int ya = y >> 4;
		int yb = sy >> 4;

		int xd = Math.abs(sx - x) >> 4;
		int yd = Math.abs(sy - y) >> 4;

		int xs, ys;
		if (x < sx) {
			xs = 1;
		} else {
			if (x > sx) {
				xs = -1;
			} else {
				xs = 0;
			}
		}
		if (y < sy) {
			ys = 1;
		} else {
			if (y > sy) {
				ys = -1;
			} else {
				ys = 0;
			}
		}

		// out of range?
		if ((yd > 5) || (xd > 10) || (dist > 10 << 4)) {
			// Monsters more than 5 tiles up or down, 10 tiles across, or 160 px away are ignored.
			return false;
		}

		int err = xd - yd;
		int e2;

		// do we have line of sights?
		int trace = 4;
		// A target within 16 px of the player's height is taken as visible without a trace, unless
		// the current best target has danger 5 or more.
		if ((sy > y - 16) && (sy < y + 16) && (nearByDangerLevel < 5)) {
			trace = 0;        // very near at eye height - skip the trace
		}


		// Bresenham walk from the player's tile toward the target's. It checks at most 4 tiles,
		// including the player's own, and a solid tile blocks sight; targets further out pass once
		// the budget is spent.
		do {
			// end point reached within trace range?
			if (((xa != xb) || (ya != yb)) && (trace > 0)) {
				trace--;
			} else {
				break;
			}

			if (World.isSolid(xa, ya, true) == true) {
				// obstactle in between us and target
				return false;
			}
			e2 = 2 * err;
			if (e2 > -yd) {
				err -= yd;
				xa += xs;
			}
			if (e2 < xd) {
				err += xd;
				ya += ys;
			}
		} while (true);

		// target behind us? increase distance 1.5 blocks
		if ((myDirection == 1) && (toThis.x < x)) {
			// A target behind the player counts 24 px further away when it is over 70 px off or
			// its danger is below 2.
			if ((dist > 70) || (toThis.dangerLevel < 2)) {
				dist += 24;
			}
		} else if ((myDirection == 3) && (toThis.x > x)) {
			if ((dist > 70) || (toThis.dangerLevel < 2)) {
				dist += 24;
			}
		}

		// Danger pulls a target closer by 8 px per level, down to zero: 40 px at danger 2 counts
		// as 24, within the 32 px melee limit but well inside the 96 px ranged limit.
		dist -= (toThis.dangerLevel * 8);
		if (dist < 0) {
			dist = 0;
		}


		if (((weaponAmmoType == -1) && (dist > 2 << 4)) || ((weaponAmmoType != -1) && (dist > 6 << 4))) {
			// too far away
			return false;
		}


		// The best target is replaced when this one is nearer, or when it is more dangerous and
		// still nearer after a further 2 px per danger level.
		if (((dist < nearBy) && (yb <= nearMonsterY)) || ((dist - (toThis.dangerLevel * 2) < nearBy) && (toThis.dangerLevel > nearByDangerLevel))) {
			nearByYAbs = yd << 4;
			nearByXAbs = xd << 4;
			nearMonsterX = toThis.x + (toThis.w >> 1);
			nearMonsterY = toThis.y + (toThis.h >> 1);

			nearByDangerLevel = toThis.dangerLevel;
			nearByDirection = toThis.myDirection;
			nearBy = (int) dist;
			nearMonsterID = toThis.getUID();

			nearByAlerted = ((toThis.aiState == 4) || (toThis.aiState == 2));
			beAlert = true;

			lastNear = nearBy;
		}

		if (dist < withThisRange) {
			return true;
		} else {
			return false;
		}
	}





	/**
	 * Keeps the player standing on a moving platform. On first contact the x offset to it is
	 * stored in the platform's xSpeedAdd. On later frames without walking, x is set from that
	 * offset, so at offset 10 a platform moving to 94 puts the player at 104. Walking releases the
	 * link.
	 */
	public final void setOnElevator(EntitySprite what, World level) {
		if (died == true) {
			return;
		}

		y = what.y - h;
		floatY = y << 4;
		ySpeed = 0;

		if ((myElevator == what) && (xSpeed == 0)) {
			x = what.x + what.xSpeedAdd;
			floatX = x << 4;
		} else {
			myElevator = what;
			what.xSpeedAdd = x - what.x;
		}
		if (xSpeed != 0) {
			myElevator = null;
		}

		onGround = true;
	}






	/**
	 * Arbitrates which entity may offer an interaction this frame. Entities other than the owner
	 * are refused while the player is owned or operating. Otherwise the current claimant keeps the
	 * claim on ties and loses it only to a higher urgency: against a claim of 2, urgency 2 is
	 * refused and 3 takes over.
	 */
	public final boolean canHandleMe(EntitySprite what, int withUrgency) {
		// only first one waves at me at a time
		if (((myOwnerEntity != null) && (myOwnerEntity != what)) || ((inOperating == true) && (myOwnerEntity != what))) {
			return false;
		}

		if ((firstHandleID >= 0) && (firstHandleID != what.getUID())) {
			if (withUrgency < firstHandleImportance) {
				return false;
			}
		}


		if ((withUrgency <= firstHandleImportance) && (firstHandleImportance >= 0) && (firstHandleID != what.getUID())) {
			return false;
		}

		firstHandleID = what.getUID();
		firstHandleImportance = withUrgency;
		return true;
	}





	/**
	 * Claims the player for who with withPriority, and returns true only when who already won the
	 * previous frame and the alternate action is pressed, fresh or with onRepeat. The first frame
	 * only registers the claim. An accepted action keeps the claim for 4 frames through
	 * hasAltAction.
	 */
	public final boolean handleMe(EntitySprite who, boolean withUrgency, boolean onRepeat, int withPriority) {
		if ((lives < 0) || (((myOwnerEntity != null) && (myOwnerEntity != who)) || ((inOperating == true) && (myOwnerEntity != who)))) {
			return false;
		}

		if ((withUrgency == true) && (firstHandleImportance >= 0) && (firstHandleID != who.getUID())) {
			return false;
		}

		if ((withPriority > firstHandleImportance) || (firstHandleImportance < 0) || (firstHandleID == who.getUID())) {
			firstHandleID = who.getUID();
			firstHandleImportance = withPriority;
		}



		if (lastRenderHandleID == who.getUID()) {
			if ((altActionPressed == true) && ((onRepeat == true) || (altActionLocked == false))) {
				// store as lastrenderhandleID -> so we begin the NEXT frame again with the same id
				firstHandleID = lastRenderHandleID;

				altActionLocked = true;
				hasAltAction = 4;
				return true;
			}
		}
		return false;
	}





	/**
	 * Links the player and who as each other's owner and hands control to who through
	 * aiControlled.
	 */
	public final void setControllingEntity(EntitySprite who) {
		myOwnerEntity = who;
		who.myOwnerEntity = this;
		aiState = PlayerEntity.aiControlled;
		myHead.rotate = 0;
	}


	/**
	 * Breaks the link from both sides, where one exists, and returns to normal movement.
	 */
	public final void removeControllingEntity() {
		if (myOwnerEntity != null) {
			myOwnerEntity.myOwnerEntity = null;
		}
		myOwnerEntity = null;
		aiState = PlayerEntity.aiDefault;
	}



	public final void exitLevel() {
		aiState = aiExitDoor;
	}



	/**
	 * Runs the death effects once: it hides the body, knocks it into an uppercut, clears the
	 * security alarm, plays a splat and scatters coins.
	 */
	@Override
	public final void die() {
		if (died == true) {
			return;
		}
		died = true;
		myHead.rotate = rotate;
		visible = false;

		initUppercut();

		World.securityAlarmLevel = 0;
		World.isSecurityAlarm = false;
		Audio.playSoundPitched(Audio.FX_GORESPLAT);


		// The loop bound is redrawn on every pass, but at least one m_TINYCOIN spawn always happens.
		for (int i = 0; i < getMyRandomValue(3) + 1; i++) {
			MonsterEntityList.add(MonsterEntity.m_TINYCOIN, x + getMyRandomValue(w), y + getMyRandomValue(2), 0, this);
		}
	}





	/**
	 * Launches the player: xSpeed ±48 from his own facing, replaced by the facing of the last
	 * entity that hit him. The body turns to +90 when knocked forward and -90 when knocked
	 * backward. ySpeed -48, with ySpeedAdd -24 for the first bounce.
	 */
	public final void initUppercut() {
		if (myDirection == 3) {
			xSpeed = -48;
		} else if (myDirection == 1) {
			xSpeed = 48;
		}
		// if last collidedwith something - do that direction
		if (lastCollidedWith != null) {
			if (lastCollidedWith.myDirection == 3) {
				xSpeed = -48;
			} else if (lastCollidedWith.myDirection == 1) {
				xSpeed = 48;
			}
		}

		if (xSpeed < 0) {
			if (myDirection == 3) {
				rotate = 90;
			} else {
				rotate = -90;
			}
		} else {
			if (myDirection == 1) {
				rotate = 90;
			} else {
				rotate = -90;
			}
		}
		ySpeed = -48;
		ySpeedAdd = -24;
		xSpeedAdd = xSpeed;

		aiState = PlayerEntity.aiUppercut;
	}







	/**
	 * Equips weapon whichOne, ignored if either slot already holds it or a burst is still firing.
	 * A melee weapon replaces slot 0, which is refused while weapon 18 is held, and drops the old
	 * one. An attack weapon replaces slot 1 and tops up its pool. amountOfAmmo of 0 or less means
	 * the weapon's default count.
	 */
	public final void giveWeapon(int whichOne, int amountOfAmmo) {
		if ((whichOne != weaponSlots[0]) && (whichOne != weaponSlots[1]) && (shotCount <= 0)) {
			// The pickup display shows weapons offset by 500, the same encoding giveItem decodes.
			World.lastPickupItemDelay = 196;
			World.lastPickupItem = whichOne + 500;

			if (Globals.weapons[whichOne][Globals.propWeaponAmmoType] == -1) {
				// melee weapon?

				if (weaponSlots[0] == 18) {
					return;
				}

				// drop previous melee weapon
				MonsterEntityList.add(MonsterEntity.m_PICKUPGUN, x, y - 16, weaponSlots[0], this);

				weaponSlots[0] = whichOne;
				setActiveWeapon(0, true);
			} else {
				// attack weapon - drop old weapon if we have anything
				if ((weaponSlots[1] >= 0) && (whichOne != 10)) {
					// The old attack weapon is dropped as a pickup unless it is the base weapon or
					// its ammo count is 1 or less, and never when the new weapon is 10.
					if ((weaponSlots[1] != myBaseWeapon) && (Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount] > 1)) {
						int addAttack = MonsterEntityList.add(MonsterEntity.m_PICKUPGUN, x, y - 16, weaponSlots[1], this);
						if (addAttack >= 0) {
							MonsterEntityList.myList[addAttack].ySpeed = -48;
							MonsterEntityList.myList[addAttack].energy = ammoTypes[Globals.weapons[whichOne][Globals.propWeaponAmmoType]];
							if (myDirection == 1) {
								MonsterEntityList.myList[addAttack].xSpeed = -32;
							} else {
								MonsterEntityList.myList[addAttack].xSpeed = 32;
							}

						}
					}
				}



				weaponSlots[1] = whichOne;
				if (Globals.weapons[whichOne][Globals.propWeaponAmmoType] >= 0) {
					int ammoMax = Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount];
					if (amountOfAmmo <= 0) {
						amountOfAmmo = ammoMax;
					}

					if (Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount] >= 0) {
						if (ammoTypes[Globals.weapons[whichOne][Globals.propWeaponAmmoType]] < amountOfAmmo) {
							// The pool is only raised, never lowered. With the weapon expert
							// skill, non-bullet pools get double: 10 rounds into an explosives
							// pool of 4 gives 20.
							if ((hasWeaponExpert == true) && (Globals.weapons[whichOne][Globals.propWeaponAmmoType] != 0)) {
								ammoTypes[Globals.weapons[whichOne][Globals.propWeaponAmmoType]] = amountOfAmmo << 1;                // double the ammo you picked up
							} else {
								ammoTypes[Globals.weapons[whichOne][Globals.propWeaponAmmoType]] = amountOfAmmo;
							}
						}
					}
				} else {
					// melee attacks gets a load of the raw stats also
					myWeaponStrength = Globals.weapons[myWeaponID][14];
				}

				setActiveWeapon(1, true);
			}
		}
	}





	/**
	 * Drops the current attack weapon as a pickup with its remaining ammo, unless it is the base
	 * weapon, weapon 6, or has an ammo count of 1 or less. andRunAway gives the pickup state 903
	 * for 64 frames. Slot 1 always falls back to the base weapon.
	 */
	public final void throwWeapon(boolean andRunAway) {
		Audio.playSoundPitched(Audio.FX_WHOOSH);
		// do we have spare weapon?  and do we still have ammo for it
		if ((weaponSlots[1] != myBaseWeapon) && (weaponSlots[1] != 6) && (Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoCount] > 1)) {
			int addAttack = MonsterEntityList.add(MonsterEntity.m_PICKUPGUN, x, y - 16, weaponSlots[1], this);
			if (addAttack >= 0) {
				MonsterEntityList.myList[addAttack].ySpeed = -48;
				MonsterEntityList.myList[addAttack].energy = ammoTypes[Globals.weapons[weaponSlots[1]][Globals.propWeaponAmmoType]];
				if (myDirection == 1) {
					MonsterEntityList.myList[addAttack].xSpeed = -32;
				} else {
					MonsterEntityList.myList[addAttack].xSpeed = 32;
				}

				if (andRunAway) {
					MonsterEntityList.myList[addAttack].aiState = 903;
					MonsterEntityList.myList[addAttack].aiCountdown = 64;
				}

			}
		}
		weaponSlots[1] = myBaseWeapon;
	}





	public final void setActiveWeapon(int whichOne, boolean makeSound) {
		// Before switching, a held item other than 19 and 20 is put away. In-hand-type items go on
		// the ground; others go back into the inventory if there is room, otherwise on the ground.
		if ((holdingInventoryItem >= 0) && (holdingInventoryItem != 19) && (holdingInventoryItem != 20)) {
			// throw back item, if it was personal / disposable
			if (Globals.pickups[holdingInventoryItem][8] == Globals.itemTypeGenericInHand) {
				MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, holdingInventoryItem, this);
				holdingInventoryItem = -1;
			} else {
				if (inventorySpaceFor(holdingInventoryItem) == false) {
					MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, holdingInventoryItem, this);
				} else {
					increaseInventoryCount(holdingInventoryItem, 1);
				}
			}
		}
		holdingInventoryItem = -1;

		if (weaponSlots[whichOne] < 0) {
			return;
		}

		// An empty attack weapon that is not the base weapon is thrown away instead of being
		// equipped.
		if ((whichOne > 0) && (ammoTypes[Globals.weapons[weaponSlots[whichOne]][Globals.propWeaponAmmoType]] <= 0) && (weaponSlots[whichOne] != myBaseWeapon)) {
			throwWeapon(true);
			if (whichOne == 1) {
				return;
			} else {
				makeSound = false;
				whichOne = 1;
			}
		}

		weaponSlotID = whichOne;
		if (makeSound) {
			Audio.playSoundPitched(Audio.FX_GUNMOUNT);
		}
		myWeaponID = weaponSlots[weaponSlotID];


		// Every weapon change shows the swap notice for 64 frames and reloads the sprite and
		// stats.
		swapWeaponNotification = 64;
		prepWeaponSprite();
	}








	/**
	 * Recomputes the values derived from the save game's skill tree, the character specs,
	 * inventory items 9, 10 and 11, the weapon's slowdown, and the helmet and shield. Skill tree
	 * entries are read as row * 3 + column.
	 */
	public final void setCharacterStats() {
		hasDoubleJump = false;
		hasSilentShoes = false;
		hasScavenger = 0;

		if (myCanvas.mySaveGame.characterSkillTree[myType][3 * 3] == true) {
			hasScavenger = 32;
		}
		hasEagleVision = myCanvas.mySaveGame.characterSkillTree[myType][2 * 3 + 1];
		hasEliteSkills = myCanvas.mySaveGame.characterSkillTree[myType][3 * 3 + 1];

		hasMasterWeapon = myCanvas.mySaveGame.characterSkillTree[myType][3 * 3 + 2];
		hasAmmoDoubler = myCanvas.mySaveGame.characterSkillTree[myType][4 * 3 + 1];
		hasWeaponExpert = myCanvas.mySaveGame.characterSkillTree[myType][2 * 3];

		hasStealthSkills = 3 * 4;
		if (GameInput.isTouchscreen) {
			hasStealthSkills += 4 * 4;
		}
		if (myCanvas.mySaveGame.characterSkillTree[myType][2 * 3 + 2] == true) {
			hasStealthSkills += 8 * 5;
		}


		runningSpeedMax = myCharacterSpecs[propCharRunSpeed];
		jumpingSpeedMax = myCharacterSpecs[propCharJumpSpeed];
		maxInventorySize = myCharacterSpecs[propBackpackSize];
		maxReapedSouls = 40 * 2;

		// Only the bullet pool is clamped to its cap here.
		if (ammoTypes[0] > ammoTypesMax[0]) {
			ammoTypes[0] = ammoTypesMax[0];
		}


		// With spec 48 and item 9 the run speed is 60; a weaponSlowDown of 75 then gives 45.
		if (hasInventoryItem(9)) {
			runningSpeedMax += 3 << 2;
		}
		if (hasInventoryItem(10)) {
			hasDoubleJump = true;
		}
		if (hasInventoryItem(11)) {
			hasSilentShoes = true;
		}


		// The scaling truncates toward zero: 50 at 75 percent gives 37.
		runningSpeedMax = (int) ((runningSpeedMax / 100f) * weaponSlowDown);
		jumpingSpeedMax = (int) ((jumpingSpeedMax / 100f) * weaponSlowDown);

		myWeaponStrength = Globals.weapons[weaponSlots[0]][14];
		myWeaponStrength += myCharacterSpecs[propMeleeAttack];

		myWeaponReach = Globals.weapons[myWeaponID][18];
		myWeaponReach += myCharacterSpecs[propMeleeReach];        // reach is extended
		// Helmet 4 doubles the melee strength and adds the reach bonus a second time.
		if (helmetType == 4) {
			myWeaponStrength += myWeaponStrength;            // this helmet doubles your strength
			myWeaponReach += myCharacterSpecs[propMeleeReach];        // reach is extended
		}

		if (helmetType >= 0) {
			myHead.xOffset = Globals.pickups[helmetType][7] * 12;
		}
		// The shield sprite is rebuilt on every call while the shield has power.
		if ((shieldType >= 0) && (shield > 0)) {
			myShield = new Sprite();
			myShield.clone(this);
			myShield.xOffset = Globals.pickups[shieldType][0];
			myShield.yOffset = Globals.pickups[shieldType][1];
			myShield.w = Globals.pickups[shieldType][2];
			myShield.h = Globals.pickups[shieldType][3];
			myShield.rotate = 0;
		}
	}



	/**
	 * Loads the active weapon's table row into the weapon sprite and the per-weapon fields. It
	 * then recomputes stats, which need weaponSlowDown, sets the holstered sprite from the other
	 * slot, adds a backpack for weapon 9, and cancels any pending shots and delays.
	 */
	public final void prepWeaponSprite() {
		int myWeaponID = this.myWeaponID;
		myWeapon.xOffset = Globals.weapons[myWeaponID][Globals.propWeaponX];
		myWeapon.yOffset = Globals.weapons[myWeaponID][Globals.propWeaponY];
		myWeapon.w = Globals.weapons[myWeaponID][Globals.propWeaponW];
		myWeapon.h = Globals.weapons[myWeaponID][Globals.propWeaponH];
		myWeapon.pivotX = 0;
		myWeapon.pivotY = myWeapon.h >> 1;

		weaponOffsetX = Globals.weapons[myWeaponID][Globals.propWeaponXOffset];
		weaponOffsetY = Globals.weapons[myWeaponID][Globals.propWeaponYOffset];
		weaponRotateIdle = Globals.weapons[myWeaponID][Globals.propWeaponRotateIdle];
		weaponRotateAttack = Globals.weapons[myWeaponID][Globals.propWeaponRotateAttack];
		weaponWarmUpCountdown = Globals.weapons[myWeaponID][Globals.propWeaponWarmupCount];
		weaponAmmoType = Globals.weapons[myWeaponID][Globals.propWeaponAmmoType];
		weaponSlowDown = 100f - Globals.weapons[myWeaponID][Globals.propWeaponHeavySlowdown];
		setCharacterStats();

		myAltWeapon.xOffset = Globals.weapons[weaponSlots[1 - weaponSlotID]][Globals.propWeaponX];
		myAltWeapon.yOffset = Globals.weapons[weaponSlots[1 - weaponSlotID]][Globals.propWeaponY];
		myAltWeapon.w = Globals.weapons[weaponSlots[1 - weaponSlotID]][Globals.propWeaponW];
		myAltWeapon.h = Globals.weapons[weaponSlots[1 - weaponSlotID]][Globals.propWeaponH];
		myAltWeapon.pivotY = myAltWeapon.h >> 1;

		// add backpack if necessary
		myBackpack = null;

		if (myWeaponID == 9) {
			myBackpack = new Sprite();
			myBackpack.xOffset = 3 * 13;
			myBackpack.yOffset = 265;
			myBackpack.w = 9;
			myBackpack.h = 11;
			myBackpack.renderPass = 1;
		}

		shotCount = 0;
		fireDelay = 0;
		reloadDelay = 0;
	}


	/**
	 * Columns 0 to 3 of the pickup row give the held item's sheet position and size;
	 * holdingInventoryItem must be a valid index.
	 */
	public final void prepItemSprite() {
		myItem.xOffset = Globals.pickups[holdingInventoryItem][0];
		myItem.yOffset = Globals.pickups[holdingInventoryItem][1];
		myItem.w = Globals.pickups[holdingInventoryItem][2];
		myItem.h = Globals.pickups[holdingInventoryItem][3];
	}



	/**
	 * The body row is 288 plus the body table value times h. Body 7 sets hasDisguise.
	 */
	public final void setBodyType(int bodyType) {
		hasDisguise = false;
		baseYOffset = yOffset = 24 * 12 + (Globals.bodyType[bodyType] * h);
		if (bodyType == 7) {
			hasDisguise = true;
		}
	}




	/**
	 * Does nothing once lives are above maxLives; otherwise caps at maxLives + extendedLives: 5
	 * lives, max 5, extended 2, adding 3 gives 7.
	 */
	public final void addHealth(int value) {
		if (lives > maxLives) {
			return;        // no more than max health
		}
		lives += value;
		if (lives > maxLives + extendedLives) {
			lives = maxLives + extendedLives;
		}
	}


	/**
	 * Hands the player to the chopper, which owns his position while he rides it.
	 */
	public final void inChopper(EntitySprite myChopper) {
		myOwnerEntity = myChopper;
		aiState = aiInChopper;
		invincableCount = 4;
	}




	/**
	 * Applies pickup what by its category in column 8 of the pickup table. Values of 500 and up
	 * are weapons. Returns false only when a generic or in-hand item finds no inventory room.
	 * Every accepted pickup recomputes stats, updates the pickup display and reports the retrieve
	 * mission.
	 */
	public final boolean giveItem(int what) {
		myCanvas.mySaveGame.increaseStat(PlayerSavegame.statItemsPickedup, 1);
		if (what >= 500) {
			// pseudo item -> this is actually a weapon pickup
			giveWeapon(what - 500, -1);
			return true;
		}


		switch (Globals.pickups[what][8]) {
			case Globals.itemTypeGeneric:        // pickup
				// check if we have space for item
				if (inventorySpaceFor(what)) {
					increaseInventoryCount(what, 1);
				} else {
					World.setPlayerTalk(0);
					return false;
				}

				break;

			case Globals.itemTypeGenericInHand:
				// Picking up an in-hand item empties the hand first: an in-hand-type item is
				// dropped, and any other item goes back to the inventory if there is room. Item 19
				// is simply replaced.
				if ((holdingInventoryItem >= 0) && (holdingInventoryItem != 19)) {
					// personal, place on ground?
					if (Globals.pickups[holdingInventoryItem][8] == Globals.itemTypeGenericInHand) {
						MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, holdingInventoryItem, this);
						holdingInventoryItem = -1;
					} else {
						if (inventorySpaceFor(what) == false) {
							World.setPlayerTalk(0);
							return false;
						} else {
							increaseInventoryCount(holdingInventoryItem, 1);
							holdingInventoryItem = -1;
						}
					}
				}

				holdingInventoryItem = what;
				prepItemSprite();
				break;

			case Globals.itemTypeInstant:    // triggers
				switch (what) {
					case 21:
						// back pack
						if ((backPackItems != null) && (backPackItems.length > 0)) {
							// Item 21 hands back the items saved at death, each through giveItem
							// again, so inventory limits still apply.
							for (int i = 0; i < backPackItems.length; i++) {
								if ((backPackItems[i] != null)) {
									if (backPackItems[i].itemIDX > 0) {
										giveItem(backPackItems[i].itemIDX);
									}
								}
							}
							World.setPlayerTalk(2);
						} else {
							World.setPlayerTalk(1);
						}
						break;

					case 24:
						// gold skulls -> skill points
						skillPoints++;
						// A skill point is written to the save game at once and the skills screen
						// opens.
						myCanvas.mySaveGame.charXPPoints[myType] = skillPoints;
						uiskills.init();
						break;

					case 26:
						setBodyType(7);
						World.setPlayerTalk(10);
						break;

					case 27:
						// Bullet packs give 5 plus 2 per difficulty step, and double with the ammo
						// doubler: at difficulty 2 that is 9, or 18.
						if (hasAmmoDoubler) {
							ammoTypes[0] += ((myCanvas.mySaveGame.difficulty * 2) + 5) * 2;        // talents two time bullets
						} else {
							ammoTypes[0] += (myCanvas.mySaveGame.difficulty * 2) + 5;
						}
						break;

					case 28:    // dollars (20)
						World.addCoin(20);
						break;

					case 30:    // item 29 x5
						increaseInventoryCount(29, 5);
						break;
					case 31:    // item 29 x10
						increaseInventoryCount(29, 10);
						break;
					case 32:    // item 29 x20
						increaseInventoryCount(29, 20);
						break;

					case 34:    // item 33 x5
						increaseInventoryCount(33, 5);
						break;

					case 35:    // item 33 x10
						increaseInventoryCount(33, 10);
						break;

					case 36:    // item 33 x20
						increaseInventoryCount(33, 20);
						break;
				}
				break;

			case Globals.itemTypeShield:    // shield
			case Globals.itemTypeShoes:    // shoes
			case Globals.itemTypeHelmets:    // helmet
				// Equipment of the same category is replaced. A different old piece is thrown out
				// as a pickup, unless the new item is 19. The old entry is deleted either way, and
				// the new piece's power is set to its maximum.
				int itemSlot = hasActiveItemByType(Globals.pickups[what][8]);        // find something with the same type in your inventory, if so drop it

				if (itemSlot >= 0) {
					if ((inventory[itemSlot].itemIDX != what) && (what != 19)) {
						int addItem = MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y - 16, inventory[itemSlot].itemIDX, this);
						if (addItem >= 0) {
							MonsterEntityList.myList[addItem].ySpeed = -48;
							if (myDirection == 1) {
								MonsterEntityList.myList[addItem].xSpeed = -32;
							} else {
								MonsterEntityList.myList[addItem].xSpeed = 32;
							}
						}
					}
					deleteInventoryItem(inventory[itemSlot].itemIDX);
				}
				switch (Globals.pickups[what][8]) {
					case Globals.itemTypeShield:        // shield
						maxShield = Globals.pickups[what][6];
						shieldType = what;
						shield = maxShield;

						myShield = new Sprite();
						myShield.clone(this);
						myShield.xOffset = Globals.pickups[shieldType][0];
						myShield.yOffset = Globals.pickups[shieldType][1];
						myShield.w = Globals.pickups[shieldType][2];
						myShield.h = Globals.pickups[shieldType][3];
						myShield.rotate = 0;
						break;
					case Globals.itemTypeShoes:        // boots
						shoeType = what;
						break;

					case Globals.itemTypeHelmets:        // helmet
						helmetType = what;
						maxHelmet = Globals.pickups[what][6];
						helmet = maxHelmet;
						myHead.xOffset = Globals.pickups[helmetType][7] * 12;
						break;
				}
				increaseInventoryCount(what, 1);
				break;


			case Globals.itemTypeConstant: // boost item
				increaseInventoryCount(what, 1);
				// Item 13 resets the soul count; item 12 triggers a revival at once.
				if (what == 13) {
					reapedSouls = 0;
				}
				if (what == 12) {
					doVoodooMask();
				}

				if ((what >= 39) && (what <= 42)) {
					myCanvas.unlockAchievement(Globals.achievementClassicCollector);
				}
				break;
		}

		// some items force the next store
		if (what == 25) {
			// Some items fix which store comes next; item 22 does so only without item 13.
			World.forceNextStore = 15;
		} else if (what == 23) {
			World.forceNextStore = 1;
		} else if ((what == 22) && (hasInventoryItem(13) == false)) {
			World.forceNextStore = 10;
		}


		setCharacterStats();
		World.lastPickupItemDelay = 196;
		World.lastPickupItem = what;

		World.triggerMissionComplete(Globals.missionRETRIEVE, 1, what);
		return true;
	}








	/**
	 * Draws a 7 by 7 marker centred on the target in screen space, then clears the target fields.
	 * That makes monsterNear start each frame from NOTHINGNEARBY, so update has to read them
	 * before this runs.
	 */
	public final void renderTarget(Texture sprites) {
		if ((Globals.weapons[myWeaponID][Globals.propWeaponAutoTarget] == 1) || (twinStick == true) || (mouseAim == true)) {
			if (nearBy != NOTHINGNEARBY) {
				int sx = nearMonsterX - 3 - World.offsetX;
				int sy = nearMonsterY - 3 - World.offsetY;
				Render.dest.set(sx, sy, sx + 7, sy + 7);
				Render.src.set(131, 100, 131 + 7, 100 + 7);
				Render.drawBitmap(sprites, false);
			}
		}

		nearMonsterX = -1;
		nearMonsterY = -1;
		nearBy = NOTHINGNEARBY;
		nearByDangerLevel = -1;

	}




	/**
	 * Starts climbing out of a vent at atX, atY: 48 frames in vents, 72 outside, with any carried
	 * 19 or 20 dropped. The target is nudged 4 px away from a solid tile on either side.
	 */
	public final void initOutVentCrawl(int atX, int atY) {
		// drop carried item before climbing out
		if ((holdingInventoryItem == 20) || (holdingInventoryItem == 19)) {
			holdingInventoryItem = -1;
		}

		aiState = aiClimbOutOfVent;
		if (World.inVents == true) {
			aiCountdown = 16 * 3;
		} else {
			aiCountdown = 16 * 4 + 8;
		}

		targetX = atX;
		targetY = atY;

		int roundX = atX >> 4;
		int roundY = atY >> 4;
		if (World.isSolid(roundX + 1, roundY, true) == true) {
			targetX -= 4;
		}
		if (World.isSolid(roundX - 1, roundY, true) == true) {
			targetX += 4;
		}
	}


	public int getInventoryItemFlash(int whichOne) {
		return inventory[whichOne].flashInStatusbar;
	}

	/**
	 * Fades every slot's status bar flash by 4 per frame, so a full 0xff flash lasts 64 frames.
	 */
	public final void decreaseInventoryItemFlash() {
		int whichOne = inventory.length;
		while (--whichOne >= 0) {
			inventory[whichOne].flashInStatusbar -= 4;
			if (inventory[whichOne].flashInStatusbar < 0) {
				inventory[whichOne].flashInStatusbar = 0;
			}
		}
	}


	/**
	 * Linear search for the slot holding item whichOne; returns -1 when absent.
	 */
	public int getInventoryItemIDX(int whichOne) {
		for (int i=0; i<inventory.length; i++) {
			if (inventory[i].itemIDX == whichOne) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Removes one unit of item whichOne. A stack above 1 is decremented; otherwise the later slots
	 * shift down one place, so entries stay packed from the front, and the last slot is cleared.
	 */
	public void deleteInventoryItem(int whichOne) {
		whichOne = getInventoryItemIDX(whichOne);
		if (whichOne < 0) {
			return;
		}
		if (inventory[whichOne].itemUsageCount > 1) {
			inventory[whichOne].itemUsageCount--;
			return;
		}
		for (int i = whichOne; i < inventory.length - 1; i++) {            // move all
			inventory[i].clone(inventory[i + 1]);
		}
		inventory[inventory.length - 1].itemIDX = -1;
		inventory[inventory.length - 1].itemUsageCount = -1;
		inventory[inventory.length - 1].itemType = -1;
		inventory[inventory.length - 1].flashInStatusbar = 0;
	}

	/**
	 * activeItem counts as owned as well as the inventory slots.
	 */
	public boolean hasInventoryItem(int what) {
		if (activeItem.itemIDX == what) {
			return true;
		}
		what = getInventoryItemIDX(what);

		return what >= 0;
	}

	public boolean isHoldingItem(int what) {
		return holdingInventoryItem == what;
	}


	/**
	 * Spends one use of item what, taking it from activeItem first. An inventory entry is deleted
	 * when its uses run out.
	 */
	public void useInventoryItem(int what) {
		if (activeItem.itemIDX == what) {
			activeItem.itemIDX = -1;
			return;
		}


		int whichOne = getInventoryItemIDX(what);
		if (whichOne >= 0) {
			inventory[whichOne].itemUsageCount--;
			if (inventory[whichOne].itemUsageCount <= 0) {
				deleteInventoryItem(what);
			}
		}
	}


	/**
	 * Returns the first slot whose category is what, or -1.
	 */
	public int hasActiveItemByType(int what) {
		for (int i = 0; i < inventory.length; i++) {
			if (inventory[i].itemType == what) {
				return i;
			}
		}
		return -1;
	}

	public int getInventoryItemUsageCount(int whatIDX) {
		whatIDX = getInventoryItemIDX(whatIDX);
		if (whatIDX >= 0) {
			return inventory[whatIDX].itemUsageCount;

		}
		return 0;
	}


	// add an item (if need be) to inventory
	public void addInventoryItem(int itemIDX, int ammount) {
		// Writes the item into the first slot with itemIDX below 0. A full inventory leaves it
		// unchanged.
		int i = 0;
		while ((inventory[i].itemIDX >= 0) && (i < inventory.length)) {
			i++;
		}
		if (i < inventory.length) {
			inventory[i].itemIDX = itemIDX;
			inventory[i].itemUsageCount = ammount;
			inventory[i].itemType = Globals.pickups[itemIDX][8];
		}
	}


	public boolean inventorySpaceFor(int what) {
		// An item already owned always fits, since it only stacks. Otherwise generic and in-hand
		// entries are counted up to the first empty slot: with a limit of 4 and four such entries,
		// there is no room.
		if (getInventoryItemIDX(what) >= 0) {
			return true;
		}

		int i = 0;
		int howmany = 0;
		while ((inventory[i].itemIDX >= 0) && (howmany < maxInventorySize)) {
			if ((inventory[i].itemType == Globals.itemTypeGeneric) || (inventory[i].itemType == Globals.itemTypeGenericInHand)) {
				howmany++;
			}
			i++;
		}
		return (howmany < maxInventorySize);
	}


	/**
	 * Adds howMany to an existing stack, or creates an entry holding howMany.
	 */
	public void increaseInventoryCount(int what, int howMany) {
		int idx = getInventoryItemIDX(what);
		if (idx < 0) {
			addInventoryItem(what, howMany);        // create
		} else {
			inventory[idx].itemUsageCount += howMany;        // increase pickup count
		}
	}





	/**
	 * Fills all 512 slots with empty items; this must run before any method that reads slots.
	 */
	public final void resetInventory() {
		for (int i = 0; i < inventory.length; i++) {
			inventory[i] = new InventoryItem();
			inventory[i].itemIDX = -1;
			inventory[i].itemUsageCount = 0;
			inventory[i].itemType = 0;
			inventory[i].flashInStatusbar = 0;
		}
	}


	/**
	 * Adds XP and shows a pickup message, kind 10 when quiet and 9 otherwise. On reaching the
	 * target, currentXP is capped there with the excess dropped, the level rises, the target grows
	 * 2.5 times, and a skill point is saved: 390 of 400 plus 30 gives 400, with the next target
	 * 1000.
	 */
	public void increaseXP(int howMuch, boolean quietly, EntitySprite toThis) {
		if (quietly == true) {
			World.addPickupMessage(10, howMuch, toThis);
		} else if (howMuch > 1) {
			World.addPickupMessage(9, howMuch, toThis);
		} else {
			World.addPickupMessage(9, howMuch, toThis);
		}

		currentXP += howMuch;
		if (currentXP >= targetXP) {
			currentXP = targetXP;

			levelXP++;
			targetXP += (targetXP >> 1) + targetXP;
			// add skillpoints
			skillPoints++;
			myCanvas.mySaveGame.charXPPoints[myType] = skillPoints;
		}
	}




	/**
	 * Raises targetXP from 400 by 2.5 times per step until it reaches currentXP: 1500 XP gives
	 * 2500.
	 */
	private void calculateTargetXP() {
		targetXP = 400;
		while (targetXP < currentXP) {
			targetXP += (targetXP >> 1) + targetXP;
		}
	}




	@Override
	public void hitMe(EntitySprite by) {
		hitCountdown = 3;
		livesHitCountdown = 16;
		invincableCount = 8;

		if ((holdingInventoryItem == 19) && (by != null)) {
			if (((by.xSpeed < 0) && (myDirection == 3)) || ((by.xSpeed > 0) && (myDirection == 1))) {
				for (int i = 0; i < 3; i++) {
					FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
					FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
					FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
				}
				return;
			}
		}

		if (holdingInventoryItem == 20) {
			holdingInventoryItem = -1;
			World.setAnnouncement(9, 16 << 3, null);
		}
		// take hit - is there shield power left?
		else if (shield > 0) {
			shield--;
			Audio.playSound(Audio.FX_RICOCHET);
			if (shield <= 0) {
				deleteInventoryItem(shieldType);
				shieldType = -1;
				myShield = null;
				setHead(myHead, myType - 1);
			}
		} else if (helmetType == 2) {
			if (helmet > 0) {
				// helmet eats up damage
				helmet--;
				Audio.playSound(Audio.FX_RICOCHET);
				if (helmet <= 0) {
					deleteInventoryItem(helmetType);
					helmetType = -1;
					setHead(myHead, myType - 1);
				}
			} else {
				lives--;
			}
		} else {
			lives--;
		}

		// Explosions aimed only at the player, and rockets, also launch a surviving player into an
		// uppercut.
		if ((lives > 0) && (lastCollidedWith != null)) {
			if ((lastCollidedWith.myType == BulletEntity.m_TRIGGER_EXPLOSIONPLAYERONLY) || (lastCollidedWith.myType == BulletEntity.m_ROCKET)) {
				initUppercut();
			}
		}


		if (lives <= maxLives) {
			extendedLives = 0;
		}

		FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
		for (int i = 0; i < 3; i++) {
			FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
			FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
			FXEntityList.add(FXEntity.FX_BLOOD, x, y, 0, this);
		}
	}





	/**
	 * Sets the render pass on the body and every attached sprite that exists.
	 */
	public final void setRenderpass(int renderpass) {
		this.renderPass = renderpass;

		if (myWeapon != null) {
			myWeapon.renderPass = this.renderPass;
		}
		if (myAltWeapon != null) {
			myAltWeapon.renderPass = this.renderPass;
		}

		if (myBackpack != null) {
			myBackpack.renderPass = this.renderPass;
		}

		if (myHead != null) {
			myHead.renderPass = this.renderPass;
		}
		if (myShield != null) {
			myShield.renderPass = this.renderPass;
		}
	}




	/**
	 * Hiding while holding item 19 gives 10 XP quietly and marks the hand with -999.
	 */
	public final void doHide() {
		if (holdingInventoryItem == 19) {
			holdingInventoryItem = -999;
			increaseXP(10, true, this);
		}
	}


	/**
	 * Souls count only while item 13 is owned. Each one flashes its status entry, and 80 of them
	 * give one more maximum life.
	 */
	public final void addSoul() {
		int whichOne = getInventoryItemIDX(13);
		if (whichOne < 0) {
			return;
		}

		inventory[whichOne].flashInStatusbar = 0xff;
		reapedSouls++;
		if (reapedSouls >= maxReapedSouls) {
			reapedSouls = 0;
			maxLives++;
			World.setPlayerTalk(7);
		}
	}


	/**
	 * Drops melee weapon 18, replacing it with 10, and lets go of a carried item 20 as a body.
	 */
	public final void dropImportantStuff() {
		if (weaponSlots[0] == 18) {
			MonsterEntityList.add(MonsterEntity.m_PICKUPGUN, x, y, 18, this);
			weaponSlots[0] = 10;
		}

		if (holdingInventoryItem == 20) {
			int addBody = MonsterEntityList.add(MonsterEntity.m_BODY, x - 8, y, 26, this);
			MonsterEntityList.myList[addBody].aiState = 0;
			holdingInventoryItem = -1;
		}
	}


	/**
	 * Writes the character back to the save game, mirroring initNewGame. Skill points are saved
	 * where they are earned, in increaseXP and giveItem.
	 */
	public final void storeCharacter() {
		myCanvas.mySaveGame.charXP[myType] = currentXP;
		myCanvas.mySaveGame.charXPLevel[myType] = levelXP;
		myCanvas.mySaveGame.shoeType[myType] = shoeType;
		myCanvas.mySaveGame.helmetType[myType] = helmetType;
		myCanvas.mySaveGame.shieldType[myType] = shieldType;
		myCanvas.mySaveGame.shield[myType] = shield;
		myCanvas.mySaveGame.maxShield[myType] = maxShield;
		myCanvas.mySaveGame.helmet[myType] = helmet;
		myCanvas.mySaveGame.maxHelmet[myType] = maxHelmet;

		myCanvas.mySaveGame.charLives[myType] = lives;
		myCanvas.mySaveGame.charMaxLives[myType] = maxLives;

		myCanvas.mySaveGame.meleeWeaponID[myType] = weaponSlots[0];
		myCanvas.mySaveGame.attackWeaponID[myType] = weaponSlots[1];

		myCanvas.mySaveGame.charBullets[myType][0] = ammoTypes[0];
		myCanvas.mySaveGame.charBullets[myType][1] = ammoTypes[1];
		myCanvas.mySaveGame.charBullets[myType][2] = ammoTypes[2];
	}



	/**
	 * Revives the first unlocked dead character from index 1 on. It spends one item 12 and spawns
	 * an avatar with that character's head; alreadyDone stops further revivals in the same call.
	 */
	public final void doVoodooMask() {
		boolean alreadyDone = false;
		int i = 1;
		while (i < myCanvas.mySaveGame.charUnlocked.length) {
			if ((alreadyDone == false) && (myCanvas.mySaveGame.charUnlocked[i] == true) && (myCanvas.mySaveGame.charDied[i] == true)) {
				myCanvas.mySaveGame.charDied[i] = false;
				useInventoryItem(12);

				Audio.playSoundPitched(Audio.FX_UI_POPUP);
				myCanvas.initUnlockUsage(12);

				int addAvatar = MonsterEntityList.add(MonsterEntity.m_AVATAR, x, y, 6, null);
				if (addAvatar >= 0) {
					MonsterEntityList.myList[addAvatar].setHead(MonsterEntityList.myList[addAvatar].extraSprites[0], i - 1);
					MonsterEntityList.myList[addAvatar].subType = 9;
					MonsterEntityList.myList[addAvatar].aiState = 6;
					MonsterEntityList.myList[addAvatar].aiCountdown = 64;

					World.itemTextSlowtickerLength = 0;
					World.setAnnouncement(10, 16 << 3, null);
				}

				alreadyDone = true;
			}
			i++;
		}
	}
}
