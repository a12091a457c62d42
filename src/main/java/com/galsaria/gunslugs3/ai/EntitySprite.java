/*
 * Provides the base game entity that sits on Sprite and adds movement, collision, animation, a
 * private random sequence and weapon firing. Position is kept twice, as x/y in pixels and as
 * floatX/floatY in sixteenths of a pixel, and the setters, init and both platform methods keep the
 * pair in step. doHorizontalPlatform and doVerticalPlatform move the entity by its speeds, test
 * the World tile map and collision boxes, snap it against whatever it hits, and swap World.inVents
 * for this entity's isInVent while they run. The bullet checks scan the shared BulletEntityList,
 * and doShoot gates firing on delays before spawnBullet turns the gun sprite's rotation into a
 * muzzle point and adds bullets and effects. animateMe reads one row of animationFrames, so
 * setAnimation must pick a row first.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class EntitySprite extends Sprite {

	/**
	 * Sentinel kept in nearBy when nothing is tracked; init stores it, and spawnBullet compares
	 * against it to choose between aiming at lockedShootX/Y and firing along the gun.
	 */
	public static final int NOTHINGNEARBY = 65535;

	/**
	 * myRandom is the live state that getMyRandomValue advances; myRandomStartSeed holds the first
	 * state so resetRandomValue can replay the same sequence.
	 */
	public int myRandom, myRandomStartSeed;

	/**
	 * Playstyle codes that animateMe reads from slot animationInfoPlaystyle of the current
	 * animation row.
	 */
	public static final int animHaltAtEnd=3,animLoopBack=2,animLoop=1,animOnce=0;
	/**
	 * Slot indexes into each animationFrames row: slot 0 is the frame count, 1 the hold time, 2
	 * the playstyle, and slots from 3 on give the strip column of each frame. For example, row
	 * {3,2,animLoop,5,6,7} shows columns 5, 6 and 7, each for three animateMe calls.
	 */
	public static final int animationInfoLength = 0;
	public static final int animationInfoSpeed = 1;
	public static final int animationInfoPlaystyle = 2;
	public static final int animationInfoFirstFrame = 3;

	public EntitySprite lastCollidedWith;
	/**
	 * Set from the static counter at construction; clone overwrites it with the source's value, so
	 * a clone and its source share a UID, which the bullet checks compare against parentUID.
	 */
	public int UID=-1;
	public static final int entityUnset=0,entityPlayer=1,entityMonster=2,entityBullet=3,entityFX=4;
	public int entityType;
	public String name;
	public int myQuestID;
	public int aiState,aiCountdown, movementDelay;
	/**
	 * Indexed [cycle][slot] as laid out by the animationInfo constants; init leaves animationCycle
	 * at -1, and indexing row -1 throws, so setAnimation has to run before animateMe.
	 */
	public int[][] animationFrames;
	public int animationFrame, animDelay, animSpeed, animationFrameAdd,animationCycle;
	/**
	 * init stores startX/startY in sixteenths of a pixel, the same scale as floatX/floatY, not in
	 * pixels.
	 */
	public int startX,startY,targetX,targetY;
	/**
	 * doVerticalPlatform adds gravitySpeed to ySpeed on each call while ySpeed is below
	 * gravityMax; a gravityMax of 0 turns gravity off.
	 */
	public int gravityMax, gravitySpeed;
	public int energy,maxEnergy;
	public int myType, subType;
	public int dangerLevel;
	public int fireDelay, reloadDelay;
	public int hitCountdown,kickBackDelay;
	public boolean visible,died;
	public boolean onScreen;
	public int parentUID,childUID;
	public boolean disabled;
	public boolean activated;
	public int activatedDelay;
	public boolean alwaysOn;
	public EntitySprite myOwnerEntity;
	public int myOwner;
	public int myDirection;
	public int myWeaponID,myWeaponStrength,myWeaponReach;
	public int xSpeed,ySpeed,xSpeedAdd,ySpeedAdd;
	public boolean onGround, isClimbing;
	public int collisionBoxWidthOffset,collisionBoxTopOffset, collisionBoxBottomOffset;
	public int baseXOffset, baseYOffset;
	public boolean isPlayer;
	/**
	 * Written by the platform methods: a tile id from World.getTile, -99 for a box hit sideways,
	 * and -1 for nothing or for a box hit vertically.
	 */
	public int lastTileHit;
	public boolean atACliff;
	public boolean invisible;
	public boolean isFirstFrame;
	public boolean isInVent;

	// collision information
	public int lastNear;
	public int nearBy;
	public int nearMonsterX, nearMonsterY, nearMonsterID;
	public int nearByDirection, nearByXAbs, nearByYAbs, nearByDangerLevel;
	public boolean inHiding, nearByAlerted, inCover;
	public boolean beAlert, inOperating;

	// advanced tricks
	public boolean isCrouching;
	public int shotCount;
	public int weaponX, weaponY,weaponTargetX,weaponTargetY;
	public int weaponOffsetX, weaponOffsetY;
	public int weaponAmmoType;					// what type of ammo to shoot
	public int lockedShootX,lockedShootY;		// automatically adjust shooting at this location

	public int weaponRotateAttack=0;
	public int weaponRotateIdle=0;

	public int weaponWarmUpCountdown;			// how long does the weapon take to really do its thing?
	/**
	 * lastDropSpeed is the ySpeed at the last landing snap and is zeroed at the start of every
	 * doVerticalPlatform call; lastGroundY is the y where the entity last stood, -1 before the
	 * first landing, and it is the base for fall height.
	 */
	public int lastDropSpeed, lastGroundY;
	/**
	 * Sub-pixel position where x == floatX>>4; speeds are added here, so an xSpeed of 8 moves half
	 * a pixel per call at slowmotion 0.
	 */
	public int floatX, floatY;

	// handy settings vars. Used for storing any number of things on-the-fly
	public int[] settings;
	/**
	 * Default gravityMax set by init; in sixteenths of a pixel it caps falling at 4 pixels per
	 * call.
	 */
	public final static int GRAVITYDEFAULT = 64;

	public int[] delayArrayX,delayArrayY,delayArrayRotate;

	public Sprite[] extraSprites;		// for monsters with multiple pieces

	public boolean backOfHead;


	/**
	 * Next UID to hand out, shared by every instance and only ever incremented.
	 */
	private static int mUID;
	/**
	 * Takes the next UID and a fresh random seed; lastGroundY starts at -1 so that the first
	 * landing does not count as a measured fall.
	 */
	public EntitySprite() {
		UID = mUID;
		mUID++;
		this.regenerateMyRandomSeed();
		this.lastGroundY = -1;
	}

	public void regenerateMyRandomSeed() {
		this.myRandom = Globals.getRandom(2048);
		this.myRandomStartSeed = this.myRandom;
	}

	/**
	 * Copies state from another entity, deep-copying the int arrays and each non-null extra
	 * sprite. If a source array is null, this object's own array is left as it was rather than
	 * cleared.
	 */
	public void clone(EntitySprite entity) {
		super.clone(entity);
		this.UID = entity.UID;

		this.name = entity.name;
		this.myRandom = entity.myRandom;
		this.myRandomStartSeed = entity.myRandomStartSeed;
		this.isFirstFrame = entity.isFirstFrame;
		this.isInVent = entity.isInVent;
		this.floatX = entity.floatX;
		this.floatY = entity.floatY;
		this.deleted = entity.deleted;
		this.startX = entity.startX;
		this.startY = entity.startY;
		this.targetX = entity.targetX;
		this.targetY = entity.targetY;
		this.xSpeed = entity.xSpeed;
		this.ySpeed = entity.ySpeed;
		this.xSpeedAdd = entity.xSpeedAdd;
		this.ySpeedAdd = entity.ySpeedAdd;
		this.onGround = entity.onGround;
		this.lastGroundY = entity.lastGroundY;
		this.isClimbing = entity.isClimbing;
		this.alwaysOn = entity.alwaysOn;
		this.lastTileHit = entity.lastTileHit;
		this.collisionBoxWidthOffset = entity.collisionBoxWidthOffset;
		this.collisionBoxTopOffset = entity.collisionBoxTopOffset;
		this.collisionBoxBottomOffset = entity.collisionBoxBottomOffset;
		this.parentUID = entity.parentUID;
		this.childUID = entity.childUID;
		this.gravityMax = entity.gravityMax;
		this.gravitySpeed = entity.gravitySpeed;
		this.onScreen = entity.onScreen;
		this.visible = entity.visible;
		this.myDirection = entity.myDirection;

		this.animDelay = entity.animDelay;
		this.animSpeed = entity.animSpeed;
		this.hitCountdown = entity.hitCountdown;
		this.baseXOffset = entity.baseXOffset;
		this.baseYOffset = entity.baseYOffset;
		this.aiState = entity.aiState;
		this.aiCountdown = entity.aiCountdown;
		this.activated = entity.activated;
		this.activatedDelay = entity.activatedDelay;
		this.movementDelay = entity.movementDelay;
		this.energy = entity.energy;
		this.fireDelay = entity.fireDelay;
		this.dangerLevel = entity.dangerLevel;
		this.myType = entity.myType;
		this.subType = entity.subType;
		this.myOwner = entity.myOwner;
		this.myWeaponID = entity.myWeaponID;
		this.myQuestID = entity.myQuestID;
		// These two are object references, so the clone points at the same owner and collider as
		// the source.
		this.lastCollidedWith = entity.lastCollidedWith;
		this.myOwnerEntity = entity.myOwnerEntity;
		this.died = entity.died;
		this.disabled = entity.disabled;

		if (entity.settings != null) {
			this.settings = new int[entity.settings.length];
			for (int i=0;i<entity.settings.length;i++) {
				this.settings[i] = entity.settings[i];
			}
		}

		if (entity.animationFrames != null) {
			this.animationFrames = new int[entity.animationFrames.length][];
			for (int i=0;i<entity.animationFrames.length;i++) {
				this.animationFrames[i] = new int[entity.animationFrames[i].length];
				for (int j=0;j<entity.animationFrames[i].length;j++) {
					this.animationFrames[i][j] = entity.animationFrames[i][j];
				}
			}
		}
		this.maxEnergy=entity.maxEnergy;

		if (entity.extraSprites != null) {
			this.extraSprites = new Sprite[entity.extraSprites.length];
			for (int i=0;i<this.extraSprites.length;i++) {
				if (entity.extraSprites[i] != null) {
					this.extraSprites[i] = new Sprite();
					this.extraSprites[i].clone(entity.extraSprites[i]);
				}
			}
		}

		if (entity.delayArrayX != null) {
			this.delayArrayX = new int[entity.delayArrayX.length];
			for (int i=0;i<entity.delayArrayX.length;i++) {
				this.delayArrayX[i] = entity.delayArrayX[i];
			}
		}
		if (entity.delayArrayY != null) {
			this.delayArrayY = new int[entity.delayArrayY.length];
			for (int i=0;i<entity.delayArrayY.length;i++) {
				this.delayArrayY[i] = entity.delayArrayY[i];
			}
		}
		if (entity.delayArrayRotate != null) {
			this.delayArrayRotate = new int[entity.delayArrayRotate.length];
			for (int i=0;i<entity.delayArrayRotate.length;i++) {
				this.delayArrayRotate[i] = entity.delayArrayRotate[i];
			}
		}

		this.animationCycle = entity.animationCycle;
		this.animationFrame = entity.animationFrame;
		this.animationFrameAdd = entity.animationFrameAdd;
		this.myRandom = entity.myRandom;
		this.myRandomStartSeed = entity.myRandomStartSeed;
	}


	public int getUID() {
		return this.UID;
	}

	/**
	 * Returns the UID the next constructed entity will receive, which is also the number of
	 * entities built so far.
	 */
	public static int showCurrentUID() {
		return EntitySprite.mUID;
	}


	/**
	 * Keeps floatX in step, so that the next doHorizontalPlatform call starts from the new pixel
	 * rather than recomputing x from an older floatX.
	 */
	public final void setX(int xx) {
		x = xx;
		floatX = x << 4;
	}
	public final void setY(int yy) {
		y = yy;
		// Resetting lastGroundY makes the landing check in doVerticalPlatform measure any later
		// fall from this placed height.
		lastGroundY = y;
		floatY = y << 4;
	}


	/**
	 * Unlike setY, this leaves lastGroundY alone, so a later landing still measures from the
	 * previous ground.
	 */
	public final void resetMyXY(int xx, int yy) {
		x = xx;
		y = yy;
		floatX = x << 4;
		floatY = y << 4;
	}

	public final void resetRandomValue() {
		myRandom = myRandomStartSeed;
	}

	/**
	 * Returns the current state modulo mod and then advances the state with shift-and-xor steps.
	 * With myRandom 5 and mod 3 it returns 2 and the state becomes 10283. A mod of 0 throws
	 * ArithmeticException. Java's % keeps the sign of the state, so if the state ever turns
	 * negative the result can be negative.
	 */
	public int getMyRandomValue(int mod) {
		int realRandom = myRandom;
		int realMod = realRandom%mod;
		int tempRandom = ((realRandom << 11) ^ realRandom) + 1;
		myRandom = realRandom ^ (realRandom >> 19) ^ tempRandom ^ (tempRandom >> 8);
		return realMod;
	}


	/**
	 * The test is a strict open box: with xx 100 and w 20, x must lie in 81..119. A dead entity
	 * never counts as near.
	 */
	public boolean nearPosition(int xx, int yy, int w, int h) {
		if (!died) {
			if (x > xx-w && x < xx+w) {
				if (y > yy-h && y < yy+h) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sees the target only when the entity is not hiding, invisible or dead, faces the right way
	 * and is within range. The view is then traced tile by tile toward the target. A direction of
	 * 1 rejects targets to the right of x, and a direction of 3 rejects targets to the left; other
	 * directions skip the side test.
	 */
	public boolean inLineOfSight(int targetX, int targetY, int maxXDistance, int maxYDistance, int direction, boolean canSeeFromAnywhere) {
		// test if we're looking at the monster from the correct side
		if (!inHiding && !invisible && !died) {

			if (direction == 1 && x < targetX) {
				return false;
			}
			if (direction == 3 && x > targetX) {
				return false;
			}

			// Crouching quarters both ranges, so a reach of 128 becomes 32.
			if (isCrouching) {
				maxXDistance = maxXDistance>>2;
				maxYDistance = maxYDistance>>2;
			}

			int xDifference = Math.abs(targetX - x);
			int yDifference = Math.abs(targetY - y);

			if (xDifference <= maxXDistance && yDifference <= maxYDistance) {
				// within range, now do a trace. Start from our position
				int startX = x;
				// These locals hide the startX/startY fields, which the trace leaves unchanged.
				int startY = y;
				int endX = targetX;
				int endY = targetY;

				// start the trace!!
				int tempX = startX>>4;
				int tempY = startY>>4;

				// convert to tile positions
				startX = tempX;
				startY = tempY;
				endX = endX>>4;
				endY = endY>>4;

				int dx = Math.abs(endX - startX);
				int dy = Math.abs(endY - startY);

				// The step signs come from pixel positions, not tiles, which only matters when
				// both ends share a tile row or column and the matching delta is 0.
				int sx = x < targetX ? 1 : -1;
				int sy = y < targetY ? 1 : -1;

				int err = dx - dy;
				int e2;

				// Caps the walk at 64 tiles; a longer line stops early and is reported as visible.
				int traceok = 64;

				// walk the tiles between us and the target, stop at the first solid tile
				while ((tempX != endX || tempY != endY) && traceok > 0) {

					boolean blocked=false;
					// The current tile is tested before stepping, so the start tile is checked and
					// the target's own tile is not. From tile (2,5) to (6,5), tiles 2 through 5
					// are tested.
					if (World.isSolidTile(tempX, tempY, true)) {
						blocked=true;
					} else {
						if (World.isBlockMapSolid(tempX, tempY)) {
							blocked=true;
						}
					}
					if (blocked) {
						return false;
					}

					// determine the next tile on the line
					e2 = 2*err;
					// Bresenham step: err holds the scaled distance from the ideal line, and a
					// diagonal move happens when both tests pass.
					if (e2 > -dy){
						err -= dy;
						tempX += sx;
					}
					if (e2 < dx) {
						err += dx;
						tempY += sy;
					}

					traceok--;
				}

				// end of trace. If we get here, enemy has a clear shot at player!
				return true;
			}
		}
		return false;			// we are not looking at the enemy at some angle
	}

	/**
	 * Resets the entity for reuse. Positions go into both pixel and fixed-point fields, an owner's
	 * UID becomes parentUID, and AI and animation state restart. The World argument is not read
	 * here.
	 */
	public void init(int myType, int startX, int startY, int subType, EntitySprite uniqueOwner, World myGame) {
		super.init();
		this.regenerateMyRandomSeed();

		this.entityType = entityUnset;
		this.isInVent = false;
		this.nearMonsterX = this.nearMonsterY = -1;
		this.nearBy = NOTHINGNEARBY;
		this.isFirstFrame = true;
		this.isPlayer = false;
		this.x = startX;
		this.y = startY;
		this.gravityMax = GRAVITYDEFAULT;
		this.gravitySpeed = 4;
		this.dangerLevel=2;
		this.animationCycle = -1;
		this.childUID = -1;
		this.parentUID = -1;
		this.myOwnerEntity = null;
		if (uniqueOwner != null) {
			this.parentUID = uniqueOwner.UID;
			this.myOwnerEntity = uniqueOwner;
		}
		this.floatX = this.x<<4;
		this.floatY = this.y<<4;
		this.pivotX = -1;
		this.pivotY = -1;
		this.flipX = false;
		// startX/startY are taken from floatX/floatY, so they are 16 times the pixel start.
		this.startX = floatX;
		this.startY = floatY;
		this.xSpeed = 0;
		this.ySpeed = 0;
		this.collisionBoxWidthOffset = 0;
		this.collisionBoxTopOffset=0;
		this.collisionBoxBottomOffset=0;
		this.deleted = false;
		this.died = false;
		this.disabled = false;
		this.visible = true;
		this.alpha = 255;
		this.rotate = 0;
		this.myType = myType;
		this.subType = subType;
		this.depth = 0;			// unless overwritten. No depth

		this.aiState = 0;
		this.aiCountdown = 0;
	}

	/**
	 * This overload only reseeds the random state; none of the other resets in the first init run.
	 */
	public void init(int myType, int startX, int startY, int subType, int extra1, int extra2, EntitySprite uniqueOwner, World myGame) {
		this.regenerateMyRandomSeed();
	}

	/**
	 * Drops the entity with a small starting ySpeed until doVerticalPlatform reports ground. An
	 * entity that passes y 2112 without landing is marked died and the loop ends.
	 */
	public final void placeOnFloor() {
		// Move down until we hit a solid tile or fall off the map
		onGround = false;
		ySpeed=8;
		while (!onGround) {
			// Without this bound the loop never ends over an open column, since onGround is only
			// set by a landing.
			if (y > 2112) {
				// if we reach the bottom of the level, stop trying
				onGround = true;
				died = true;
			} else {
				doVerticalPlatform(myCanvas.myWorld, true, false, false,false);
			}
		}
		floatY = y<<4;
	}

	/**
	 * Sets onScreen when the bounding box overlaps the view widened by 64 pixels plus the entity's
	 * own size. The bullet checks return false early when it is off.
	 */
	public void update(PlayerEntity player, World myGame) {
		int buffer = 64;
		// With offsetX 0, a view width of 320 and w 16, x must fall within -95..383 to count as on
		// screen.
		if (x+w > World.offsetX-buffer-w && x < World.offsetX+Render.width+buffer) {
			if (y+h > World.offsetY-buffer-h && y < World.offsetY+Render.height+buffer) {
				onScreen = true;
			} else {
				onScreen = false;
			}
		} else {
			onScreen = false;
		}
	}

	public void forceDeath() {
	}

	public boolean beHitBy(BulletEntity bullet) { return true; }

	public void preLevelPass(PlayerEntity player, World aLevel) {}

	/**
	 * Edges are inclusive, so boxes that only touch still collide.
	 */
	public final boolean collidingWith(Sprite otherSprite) {
		if (x <= otherSprite.x+otherSprite.w && x+w >= otherSprite.x) {
			if (y <= otherSprite.y+otherSprite.h && y+h >= otherSprite.y) {
				return true;
			}
		}
		return false;
	}


	// use boxes, but also adjust for sprite scaling
	public final boolean collidingWith(EntitySprite otherSprite, int paddingBox) {
		// The other sprite's box is scaled by its size and shrunk by paddingBox on every side.
		// With other.x 100, w 10, size 2 and padding 3, this entity must satisfy x <= 117 and x+w
		// >= 103.
		if (x <= otherSprite.x+(otherSprite.w*otherSprite.size)-paddingBox && x+w >= otherSprite.x+paddingBox) {
			if (y <= otherSprite.y+(otherSprite.h*otherSprite.size)-paddingBox && y+h >= otherSprite.y+paddingBox) {
				return true;
			}
		}
		return false;
	}

	public final boolean collidingWith(Rect box) {
		if (x <= box.right && x+w >= box.left) {
			if (y <= box.bottom && y+h >= box.top) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the first match with -1 instead of shrinking the array, so the length stays the same.
	 */
	public final void removeSetting(int setting) {
		if (settings != null) {
			for (int i=0;i<settings.length;i++) {
				if (settings[i] == setting) {
					settings[i] = -1;
					return;
				}
			}
		}
	}

	/**
	 * Builds a copy one slot longer and puts the new value last. It returns before replacing the
	 * array if the value is already present. Old slots holding -1 come out as 0 in the copy,
	 * because the new array starts zeroed.
	 */
	public final void addSetting(int setting) {
		int[] newSettings;
		if (settings != null) {
			newSettings = new int[settings.length+1];
			for (int i=0;i<settings.length;i++) {
				if (settings[i] != -1) {
					newSettings[i] = settings[i];
				}
				// already set, keep the current list
				if (settings[i] == setting) {
					return;
				}
			}
		} else {
			newSettings = new int[1];
		}
		newSettings[newSettings.length-1] = setting;
		settings = newSettings;
	}

	/**
	 * Returns false for a null or empty list, and true on the first slot equal to setting.
	 */
	public final boolean hasSetting(int setting) {
		if (settings != null && settings.length != 0) {
			for (int i=0;i<settings.length;i++) {
				if (settings[i] == setting) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts animDelay down and advances only when it reaches 0. It then applies the playstyle at
	 * either end, reloads the hold time and calls animateCycleEnd. xOffset is recomputed on every
	 * call, even while holding a frame.
	 */
	public final void animateMe() {
		if (animDelay > 0) {
			animDelay--;
		} else {
			// animationFrameAdd is 1 going forward, -1 in the return pass of animLoopBack, and 0
			// once a one-shot has halted.
			animationFrame += animationFrameAdd;
			// animLoopBack turns around at the last frame, animOnce and animHaltAtEnd stay on it.
			// When the frame passes below 0 it restarts forward and calls animateCycleLoop.
			if (animationFrame > animationFrames[animationCycle][animationInfoLength]-1) {
				switch (animationFrames[animationCycle][animationInfoPlaystyle]) {
					case animLoop:
						animationFrame = 0;
						break;
					case animLoopBack:
						animationFrame = animationFrames[animationCycle][animationInfoLength]-1;
						animationFrameAdd = -1;
						break;
					case animOnce:
					case animHaltAtEnd:
						animationFrame = animationFrames[animationCycle][animationInfoLength]-1;
						animationFrameAdd = 0;
						break;
				}
			} else if (animationFrame < 0) {
				// looped back to the start
				animationFrame = 0;
				animationFrameAdd = 1;
				animateCycleLoop();
			}
			// Reloading after the step means a hold time of 2 keeps each frame on screen for three
			// calls.
			animDelay = animationFrames[animationCycle][animationInfoSpeed];
			animateCycleEnd();
		}
		// Picks the strip column for the current frame from slots 3 and up, then multiplies by w
		// to get the pixel offset of that cell.
		xOffset = (short) (baseXOffset + animationFrames[animationCycle][animationFrame+animationInfoFirstFrame]*w);
	}

	/**
	 * Choosing the cycle that is already running does nothing, so calling this every tick with the
	 * same cycle does not restart it.
	 */
	public void setAnimation(int newCycle) {
		if (animationCycle != newCycle) {
			animationCycle = newCycle;
			animationFrame = 0;
			animationFrameAdd = 1;
			animDelay = 0;
			xOffset = (short) (baseXOffset + animationFrames[animationCycle][animationFrame+animationInfoFirstFrame]*w);
		}
	}

	/**
	 * Shows a raw strip column, not a table frame. The next animateMe call recomputes xOffset from
	 * the current cycle, so this image lasts only until then.
	 */
	public void setAnimationFrame(int frame) {
		xOffset = (short) (baseXOffset + frame*w);
		animDelay = 4;
	}

	public void hitMe(EntitySprite hitByThis) { }	// maybe not all sprites need to be hit from something?

	/**
	 * Only sets the flag; nearPosition, inLineOfSight and handlePlayerPlatform check it.
	 */
	public void die() {
		died = true;
	}

	/**
	 * Base versions do nothing; animateMe calls the first after every frame step and the second
	 * when a backward pass wraps past frame 0.
	 */
	public void animateCycleEnd() { }
	public void animateCycleLoop() { }

	/**
	 * Returns true on the first live bullet that overlaps this entity, skipping its own bullets
	 * and those owned by myOwnerType. An owner type of OWNER_NOIGNORES accepts any owner.
	 * lastCollidedWith keeps that bullet. The bullet's hitMe runs only when its propExplodeOnTouch
	 * column is 1.
	 */
	public final boolean collisionDetectionBulletsIgnore(int myOwnerType) {
		// Off-screen entities also leave lastCollidedWith untouched, since it is cleared only
		// after this test.
		if (!onScreen)
			return false;
		// first, see if we can be hit by any bullets
		EntitySprite cBullet;

		lastCollidedWith = null;
		// The loop runs up to and including myListMax and reads each slot without a null check.
		for (int i = 0; i <= BulletEntityList.myListMax; i++) {
			cBullet = BulletEntityList.myList[i];

			if (cBullet.parentUID != this.UID && (myOwnerType == BulletEntity.OWNER_NOIGNORES || cBullet.myOwner != myOwnerType)) {
				if ( !cBullet.died && !cBullet.deleted && !cBullet.disabled) {
					// Skips m_TRIGGER_NOISE, the type doVerticalPlatform passes to
					// BulletEntityList.add on landing, and also m_SPECIALTRIGGERS (20) and up.
					if (cBullet.myType != BulletEntity.m_TRIGGER_NOISE && cBullet.myType < BulletEntity.m_SPECIALTRIGGERS) {
						if (cBullet.collidingWith(this)) {
							if (BulletEntity.properties[cBullet.myType][BulletEntity.propExplodeOnTouch]==1) {
								cBullet.hitMe(this);
							}
							lastCollidedWith = cBullet;
							return true;
						}
					}
				}
			}
		}
		return false;
	}


	/**
	 * Like collisionDetectionBulletsIgnore, but it filters by owner entity instead of owner type.
	 * Bullets fired by the given monster, or parented to this entity, are ignored. Trigger-noise
	 * bullets are not skipped here.
	 */
	public final boolean collisionDetection(MonsterEntity monster) {
		if (!onScreen)
			return false;
		// first, see if we can be hit by any bullets
		EntitySprite cBullet;

		lastCollidedWith = null;
		for (int i = 0; i <= BulletEntityList.myListMax; i++) {
			cBullet = BulletEntityList.myList[i];

			if (cBullet.parentUID != this.UID) {
				// A bullet with no owner entity always qualifies.
				if (cBullet.myOwnerEntity ==null || (cBullet.myOwnerEntity != null && cBullet.myOwnerEntity.getUID() != monster.getUID())) {
					if ( !cBullet.died && !cBullet.deleted && !cBullet.disabled) {
						if (cBullet.myType < BulletEntity.m_SPECIALTRIGGERS) {
							if (cBullet.collidingWith(this)) {
								if (BulletEntity.properties[cBullet.myType][BulletEntity.propExplodeOnTouch]==1) {
									cBullet.hitMe(this);
								}
								lastCollidedWith = cBullet;
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * Reacts only to live bullets whose myOwner equals myOwnerType, with the same noise,
	 * special-trigger and explode-on-touch rules as collisionDetectionBulletsIgnore.
	 */
	public final boolean collisionDetectionBulletsFromOwner(int myOwnerType) {
		if (!onScreen)
			return false;
		// first, see if we can be hit by any bullets
		EntitySprite cBullet;
		lastCollidedWith = null;
		for (int i = 0; i <= BulletEntityList.myListMax; i++) {
			cBullet = BulletEntityList.myList[i];

			if (cBullet.parentUID != this.UID && cBullet.myOwner == myOwnerType) {
				if ( !cBullet.died && !cBullet.deleted && !cBullet.disabled) {
					if (cBullet.myType != BulletEntity.m_TRIGGER_NOISE && cBullet.myType < BulletEntity.m_SPECIALTRIGGERS) {
						if (cBullet.collidingWith(this)) {
							if (BulletEntity.properties[cBullet.myType][BulletEntity.propExplodeOnTouch]==1) {
								cBullet.hitMe(this);
							}
							lastCollidedWith = cBullet;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Calls hitMe on every live overlapping bullet that is not its own and not owned by except.
	 * There is no onScreen test, type filter or explode-on-touch check, lastCollidedWith is not
	 * set, and the scan continues past the first hit.
	 */
	public final void collisionRemoveAllBulletsThatHitMe(int except) {

		// first, see if we can be hit by any bullets
		EntitySprite cBullet;

		for (int i = 0; i <= BulletEntityList.myListMax; i++) {
			cBullet = BulletEntityList.myList[i];

			if (cBullet.parentUID != this.UID && cBullet.myOwner != except) {
				if ( !cBullet.died && !cBullet.deleted && !cBullet.disabled) {
					if (cBullet.collidingWith(this)) {
						cBullet.hitMe(this);
					}
				}
			}
		}
		return;
	}


	/**
	 * A negative type matches any bullet. Bullets are skipped by owner reference rather than by
	 * parentUID, and hitMe always runs on the first overlap found.
	 */
	public final boolean collisionDetectionBulletsType(int type) {
		if (!onScreen)
			return false;
		// first, see if we can be hit by any bullets
		EntitySprite cBullet;
		lastCollidedWith = null;
		for (int i = 0; i <= BulletEntityList.myListMax; i++) {
			cBullet = BulletEntityList.myList[i];

			if (cBullet.myOwnerEntity != this) {
				if (cBullet.myType == type || type < 0) {
					if ( !cBullet.died && !cBullet.deleted && !cBullet.disabled) {
						if (cBullet.collidingWith(this)) {
							lastCollidedWith = cBullet;
							cBullet.hitMe(this);
							return true;
						}
					}
				}
			}
		}
		return false;
	}




	/**
	 * Applies xSpeed to floatX, then tests the wall on the side of travel at mid-height and near
	 * the feet, first against tiles and then against collision boxes. It snaps the entity flush
	 * when setMovement is set and may stop it at a ledge. Returns true when blocked by a wall, a
	 * box or a ledge stop, and false when movement can continue.
	 */
	public boolean doHorizontalPlatform(World aLevel, boolean setMovement, boolean checkFalling, boolean skipUntilSolidTile, boolean ignoreOtherHorizontalBoxes) {

		int hTile, vTile, vTileBottom;

		// World.inVents is saved, narrowed to this entity's vent state for the tile queries, and
		// restored before returning.
		boolean lastInVent = World.inVents;
		if (World.inVents) {			// player cannot go outside box!
			World.inVents = isInVent;
		}

		atACliff = false;

		boolean hitTile = true;

		// Each slowmotion level halves the step; an xSpeed of 24 at level 1 adds 12 sixteenths.
		floatX += xSpeed>>World.slowmotion;
		x = floatX>>4;
		// position might have changed, check the tiles at the middle and near the feet
		int heightNearMiddle = y+(h>>1);
		int heightNearFeet = y+(h-collisionBoxBottomOffset)-4;	// a few pixels above the bottom of the collision box

		// The right wall is checked when moving right, or when standing still and not facing
		// direction 3; moving left or standing still facing 3 checks the left wall.
		lastTileHit = -1;
		// check the right wall when walking right, otherwise the left wall
		if (xSpeed >= 0 && (xSpeed != 0 || myDirection != 3)) {
			// ok, check the right wall
			hTile = x+w-collisionBoxWidthOffset>>4;

			boolean blockMapSolid = false;

			vTile = heightNearMiddle>>4;	// tile in the middle-ish from sprite
			vTileBottom = heightNearFeet>>4; //feet same tile as bottom 'wall'

			// Right snap example: with w 16 and a width offset of 2, a right edge landing in tile
			// 3 puts x at 48-16+2 = 34, so the box edge sits on pixel 48.
			if (World.isSolidTile(hTile, vTile, false) || World.isSolidTile(hTile, vTileBottom, false)) {
				lastTileHit = World.getTile(hTile,vTile);
				if (setMovement) {
					x = (hTile<<4)-w+collisionBoxWidthOffset;
					floatX = x<<4;
					xSpeed = 0;
				}
				blockMapSolid = true;
			}

			if (!blockMapSolid) {
				// World.lastCollisionBox is read only after isSolidBox returns true, which the &&
				// order guarantees. Boxes of myType 1 are passed through when
				// ignoreOtherHorizontalBoxes is set.
				if (World.isSolidBox(x+w-collisionBoxWidthOffset,y+(h>>1), getUID(), false) && (!ignoreOtherHorizontalBoxes || (ignoreOtherHorizontalBoxes && World.lastCollisionBox.myType != 1))) {
					// we have collided with a box
					lastTileHit = -99;
					if (setMovement) {
						x = World.lastCollisionBox.left-(w+collisionBoxWidthOffset);
						floatX = x<<4;
						xSpeed = 0;
					}
					blockMapSolid = true;
				}
			}

			if (!skipUntilSolidTile) {
				// A ledge is an open tile one row below the feet tile in the leading column; only
				// this right-hand branch records it in atACliff.
				if (!blockMapSolid && !World.isSolidTile(hTile,vTileBottom+1, true)) {
					atACliff = true;
					// The entity is held at the ledge when it walks on the ground without
					// checkFalling, or when outdoors and that column is open at tile row 131.
					// Otherwise hitTile takes blockMapSolid, which is false here, so the caller
					// sees free movement.
					if ((!checkFalling && setMovement && onGround) || (!World.inDoors && !World.isSolidTile(hTile,131, true))) {
						// we're about to fall off a cliff, so hit something!
						x = (hTile<<4)-w+collisionBoxWidthOffset;
						floatX = x<<4;
						xSpeed = 0;
					} else {
						hitTile = blockMapSolid;
					}
				} else {
					hitTile = blockMapSolid;
				}
			} else {
				hitTile = blockMapSolid;
			}
		} else {
			// ok, check the LEFT wall
			// we walk left, so check the left side of the collision box			x+collisionBoxWidthOffset
			hTile = x+collisionBoxWidthOffset>>4;

			boolean blockMapSolid = false;

			vTile = heightNearMiddle>>4;	// tile in the middle-ish from sprite
			vTileBottom = heightNearFeet>>4; //feet same tile as bottom 'wall'

			if (World.isSolidTile(hTile, vTile, false) || World.isSolidTile(hTile, vTileBottom, false)) {
				lastTileHit = World.getTile(hTile,vTile);
				if (setMovement) {
					// Left snap puts the box's left edge on the right side of the wall tile, at
					// hTile*16+16.
					x = (hTile<<4)+16-collisionBoxWidthOffset;
					floatX = x<<4;
					xSpeed = 0;
				}
				blockMapSolid = true;
			}

			if (!blockMapSolid) {
				if (World.isSolidBox(x+collisionBoxWidthOffset,y+(h>>1), getUID(), false) && (!ignoreOtherHorizontalBoxes || (ignoreOtherHorizontalBoxes && World.lastCollisionBox.myType != 1))) {
					// we have collided with a box
					lastTileHit = -99;
					if (setMovement) {
						x = World.lastCollisionBox.right-collisionBoxWidthOffset;
						floatX = x<<4;
						xSpeed = 0;
					}
					blockMapSolid = true;
				}
			}

			if (!skipUntilSolidTile) {
				// Same ledge rule as the right side, but it tests tile row 130 and leaves atACliff
				// false.
				if (!blockMapSolid && !World.isSolidTile(hTile,vTileBottom+1, true)) {
						if ((!checkFalling && setMovement && onGround) || (!World.inDoors && !World.isSolidTile(hTile,130, true))) {
							// we're about to fall off a cliff, so hit something!
							x = (hTile<<4)+16-collisionBoxWidthOffset;
							floatX = x<<4;
							xSpeed = 0;
						} else {
							hitTile = blockMapSolid;
						}
				} else {
					hitTile = blockMapSolid;
				}
			} else {
				hitTile = blockMapSolid;
			}
		}

		World.inVents = lastInVent;
		return hitTile;		// true means we hit a wall
	}


	/**
	 * Applies gravity and ySpeed to floatY. Rising checks the ceiling and falling checks the
	 * floor, first against tiles and then against collision boxes. When setMovement is set it
	 * snaps, zeroes ySpeed and sets onGround on landing. Returns true when something above or
	 * below was hit.
	 */
	public boolean doVerticalPlatform(World aLevel, boolean setMovement, boolean checkGroundHit, boolean stopIfHazard, boolean ignoreOtherHorizontalBoxes) {
		boolean lastGround = onGround;
		boolean lastInVent = World.inVents;
		if (World.inVents) {			// player cannot go outside box!
			World.inVents = isInVent;
		}

		boolean hitTileBottom = false;

		int hTileLeft,hTileRight;
		int vTileBottom;

		lastDropSpeed = 0;

		onGround = false;
		// The cap is tested before adding, so ySpeed can overshoot gravityMax by less than
		// gravitySpeed; 62 plus 4 gives 66.
		if (ySpeed < gravityMax && gravityMax != 0) {
			ySpeed+=gravitySpeed;
		}
		floatY += ySpeed>>World.slowmotion;
		y = floatY>>4;				// position might have changed. Adjust position, and also the collision box offsets.

		// The columns are inset two pixels inside the collision box so that a wall beside the
		// entity is not read as floor or ceiling.
		hTileLeft = (x+2+collisionBoxWidthOffset) >>4;
		hTileRight = (x+w-2-collisionBoxWidthOffset) >>4;

		// when checking head collision, check near collisionboxwidthoffset, because falling will hit an earlier tile than it should.
		if (ySpeed < 0) {
			// ... up trajectory. Only check for solid ceiling / up collision
			int vTileHead;

			vTileHead = ( y+2+collisionBoxTopOffset ) >>4;

			if (World.isSolidTile(hTileLeft, vTileHead, false) || World.isSolidTile(hTileRight, vTileHead, false)) {
				// solid tile above head
				lastTileHit = World.getTile(hTileLeft, vTileHead);
				hitTileBottom = true;
				if (setMovement) {
					// Ceiling snap puts the top of the collision box just under the tile: y =
					// vTileHead*16 + 16 - collisionBoxTopOffset.
					y = (vTileHead<<4)+16-collisionBoxTopOffset;
					floatY = y<<4;
					ySpeed = 0;
					onGround = false;		// we hit a ceiling
				}
			} else {
				int pleft,pright;
				pleft = x+1+collisionBoxWidthOffset;
				pright = x+w-1-collisionBoxWidthOffset;
				if (World.isSolidBox(pleft,y+collisionBoxTopOffset, UID, false) || World.isSolidBox(pright,y+collisionBoxTopOffset, UID, false)) {
					if (!ignoreOtherHorizontalBoxes || (ignoreOtherHorizontalBoxes && World.lastCollisionBox.myType != 1)) {
						lastTileHit = -1;
						hitTileBottom = true;
						if (setMovement) {
							y = World.lastCollisionBox.bottom-collisionBoxTopOffset;
							floatY = y<<4;
							ySpeed = 0;
						}
					}
				}
			}

		} else if (ySpeed >= 0) {
			// we fall, so check for the wall's bottom side
			vTileBottom = ((y+h+collisionBoxBottomOffset)) >>4;

			// The floor row is the tile under the box bottom; with h 16, an offset of 0 and y 149,
			// the bottom at 165 gives row 10.
			if (World.isSolidTile(hTileLeft, vTileBottom, true) || World.isSolidTile(hTileRight, vTileBottom, true)) {
				// solid tile under feet
				lastTileHit = World.getTile(hTileLeft, vTileBottom);

				// Returns before snapping, so the fall has already been applied, onGround stays
				// false and World.inVents is restored first.
				if (stopIfHazard) {
					if (lastTileHit == 4 || World.getTile(hTileRight, vTileBottom) == 4) {
						World.inVents = lastInVent;
						return false;					// going to fall into some spikes
					}
				}

				hitTileBottom = true;
				if (setMovement) {
					if (checkGroundHit) {
						// Impact effects play only on the first landing after being airborne and
						// faster than 16. A player whose fall exceeded 48 pixels makes noise with
						// value 72 and a grunt; a non-player always makes noise with value 48; a
						// player with a shorter fall makes none.
						if (!lastGround && ySpeed > 16) {
							// landing impact
							if (isPlayer && ( (this.y-this.lastGroundY) > 48 && this.lastGroundY != -1) ) {
								BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+h, 0, 0, 72, this);
								Audio.playSoundPitched(Audio.FX_MALEEFFORT);
							} else {
								if (!isPlayer) {
									BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+h, 0, 0, 48, this);
								}
							}
							World.setScreenshake(World.shakeMild);
							if (ySpeed > 16) {
								// Both particle positions draw from getMyRandomValue, so each
								// landing advances this entity's random sequence four times.
								FXEntityList.add(FXEntity.FX_WHITELITTLESMOKEPARTICLE, x+getMyRandomValue(w)-2, y+h-getMyRandomValue(8),0,null);
								FXEntityList.add(FXEntity.FX_WHITELITTLESMOKEPARTICLE, x+getMyRandomValue(w)-2, y+h-getMyRandomValue(8),0,null);

								if (ySpeed > 72) {
									World.setScreenshake(World.shakeMild);
								}
							}
						}
					}

					// Using the row-10 example, y becomes 160-16 = 144 and the feet rest on pixel
					// 160; lastGroundY records this standing height.
					y = (vTileBottom<<4)-(h+collisionBoxBottomOffset);
					lastDropSpeed = ySpeed;
					floatY = y<<4;
					ySpeed = 0;
					onGround = true;
					lastGroundY = y;
				}
			} else {

				int pleft,pright;
				pleft = x+1+collisionBoxWidthOffset;
				pright = x+w-1-collisionBoxWidthOffset;

				// Box landing has the same blocker pass-through rule as the sideways checks, and
				// its snap puts the box bottom on the box's top edge.
				if (World.isSolidBox(pleft,y+h-collisionBoxBottomOffset, UID, true) || World.isSolidBox(pright,y+h-collisionBoxBottomOffset, UID, true)) {

					// allow monster to jump through blockers
					if (!ignoreOtherHorizontalBoxes || (ignoreOtherHorizontalBoxes && World.lastCollisionBox.myType != 1)) {
						lastTileHit = -1;
						hitTileBottom = true;
						if (setMovement) {
							y = World.lastCollisionBox.top-(h-collisionBoxBottomOffset);
							floatY = y<<4;
							ySpeed = 0;
							onGround = true;
							lastGroundY = y;
						}
					}
				}
			}
		}

		// Resyncs the pixel y with floatY on every path, so the two stay consistent even when
		// nothing was hit.
		y = floatY>>4;
		World.inVents = lastInVent;
		return hitTileBottom;
	}

	/**
	 * Clears the owner link only if it points at the given entity; parentUID is left as it was.
	 */
	public final void unChild(EntitySprite whoToRemove) {
		if (whoToRemove == myOwnerEntity) {
			myOwnerEntity = null;
		}
	}

	public final boolean isChild(EntitySprite entity) {
		return (entity == myOwnerEntity);
	}

	public final boolean handlePlayerPlatform(PlayerEntity player, World aLevel) {
		if (!died) {
			boolean hit=false;
			if (player.isChild(this) || (player.ySpeed >= 0
					&& player.x+player.w > x && player.x < x+w
					&& player.y+player.h <= y+h+1 && player.y+player.h >= y)) {		// on elevator
				// A player already linked to this entity keeps riding it. Otherwise the player
				// must be falling or still, overlap horizontally, and have feet within y..y+h+1;
				// for a platform at y 200 with h 8, that is feet at 200..209.
				player.setOnElevator(this,aLevel);
				hit=true;
			}
			return hit;
		} else {
			return false;
		}
	}

	/**
	 * Fires only when fireDelay and reloadDelay are both at or below 0; this method sets them but
	 * never counts them down. Each shot spawns bullets, applies recoil and spends one round of the
	 * burst in shotCount.
	 */
	public final boolean doShoot(Sprite bullet, int shootingHeight, boolean playerOwned, boolean allowRotate) {
		boolean shot = false;
		int addedRecoil=0;

		if (fireDelay <= 0 && reloadDelay <= 0) {
			// can shoot! double-check gun
			if (myWeaponID >= 0 && myWeaponID < 19) {
				if (shotCount == 0) {
					if (myWeaponID >= 0 && myWeaponID < 19) {
						// A burst is refilled only when empty. After the last round, reloadDelay
						// replaces the per-shot fireDelay as the wait.
						shotCount = Globals.weapons[myWeaponID][Globals.propWeaponShotCount];
					}
				}

				// The lock is taken before spawnBullet, which aims at lockedShootX/Y whenever
				// nearBy holds a target.
				if (!allowRotate) {
					lockedShootX = nearMonsterX;
					lockedShootY = nearMonsterY;
				}

				spawnBullet(this,bullet,shootingHeight,playerOwned);

				if (isPlayer) {
					// The player's kickback is scaled by a percentage: a scale of 50 and a
					// kickback of 8 give 4.
					addedRecoil = (int) ((PlayerEntity.myCharacterSpecs[PlayerEntity.propCharSlowdownScale]/100f)*Globals.weapons[myWeaponID][Globals.propWeaponKickback]);
				} else {
					if (myWeaponID >= 0) {
						addedRecoil = Globals.weapons[myWeaponID][Globals.propWeaponKickback];
					}
				}

				shot = true;
				fireDelay = Globals.weapons[myWeaponID][Globals.propWeaponFiredelay];

				shotCount--;
				if (shotCount <= 0) {
					shotCount = 0;
					reloadDelay = Globals.weapons[myWeaponID][Globals.propWeaponReloaddelay];
				}

				// slightly hard-coded: but because melee is a left/right thing, just use xspeed for it
				if (Globals.weapons[myWeaponID][Globals.propWeaponAmmoType] == -1) {
					if (myDirection == 1) {
						FXEntityList.add(FXEntity.FX_MELEESLAY, x+w-2, y-6, 0, this);
					} else {
						FXEntityList.add(FXEntity.FX_MELEESLAY, x-12, y-6, 0, this);
					}

					// no recoil: this is an attack move
					addedRecoil = 0;
				}
				// xSpeed is assigned, not added, so even a melee swing with zero recoil stops
				// horizontal movement for that tick; direction 1 pushes toward negative x.
				if (myDirection == 1) {
					xSpeed = -addedRecoil;
				} else {
					xSpeed = addedRecoil;
				}

				kickBackDelay = 4;
			}
		}
		return shot;
	}


	// an 'uber spawnBullet', because we cannot pass the bullet along unless the monster uses the same sprite... so just create it in here
	public final void spawnBullet(EntitySprite dude, Sprite bullet, int shootingHeight, boolean playerOwned) {

		// bullet here is the gun sprite whose position and rotation give the muzzle. The weapon id
		// comes from dude, while direction, strength, reach, random values and the owner come from
		// this.
		if (bullet == null)
			return;

		int rotateOrigin = bullet.rotate;

		// Maps a negative rotation to an index from 0 to 359, so -90 reads table slot 270.
		if (rotateOrigin < 0)
			rotateOrigin = 360+rotateOrigin;

		int pivotX = bullet.x+bullet.pivotX;		// center of gun sprite from grip
		int pivotY = bullet.y+bullet.pivotY+shootingHeight;

		double temp1, temp2,temp3, temp4;

		// rotate the bullet start position around the gun pivot
		temp1 = bullet.x+3-pivotX;
		temp2 = Globals.cosTable[rotateOrigin];
		temp3 = bullet.y-pivotY;
		temp4 = Globals.sinTable[rotateOrigin];
		// Rotates the muzzle point (bullet.x+3, bullet.y) about the grip pivot: x' = px + dx*cos -
		// dy*sin and y' = py + dy*cos + dx*sin.
		int bulletX = (int) (pivotX+(temp1*temp2 - temp3*temp4));

		temp1 = bullet.y-pivotY;
		temp2 = Globals.cosTable[rotateOrigin];
		temp3 = bullet.x+3-pivotX;
		temp4 = Globals.sinTable[rotateOrigin];
		int bulletY = (int) (pivotY+(temp1*temp2 + temp3*temp4));

		int targetX,targetY;
		if (nearBy != NOTHINGNEARBY) {
			// aim at the locked target
			targetX = lockedShootX;
			targetY = lockedShootY;
		} else {
			targetX = -1;	// just shoot where we're pointing
			targetY = -1;
		}

		int bulletID = -1;
		// Ids 10 to 18 spawn nothing in this switch and rely on the melee path below when their
		// ammo type is -1.
		switch (dude.myWeaponID) {
			case 0:
			case 1:
			case 2:
				bulletID = BulletEntityList.add(BulletEntity.m_BASEBULLET, bulletX, bulletY - 1, targetX, targetY, dude.myWeaponID, this);
				Audio.playSoundPitched(Audio.FX_GUNDEFAULT);
				FXEntityList.add(FXEntity.FX_GUNSHELL, bulletX, bullet.y-2, myDirection,this);
				break;
			case 3:
				bulletID = BulletEntityList.add(BulletEntity.m_BASEBULLET,bulletX,bulletY-1,targetX,targetY,dude.myWeaponID,this);
				if (bulletID >= 0) {
					// ySpeed alternates every four worldAge ticks, -20 for ages 0..3 mod 8 and +20
					// for 4..7, and the bullet's rotation is recomputed to match.
					if ((World.worldAge%8) < 4) BulletEntityList.myList[bulletID].ySpeed = -20;
					else BulletEntityList.myList[bulletID].ySpeed = 20;
					BulletEntityList.myList[bulletID].calculateMyRotation();
				}
				Audio.playSoundPitched(Audio.FX_GUNDEFAULT);
				FXEntityList.add(FXEntity.FX_GUNSHELL, bulletX, bullet.y-2, myDirection,this);
				break;
			case 4:
				// Adds a vertical spread of -4..+3 pixels from getMyRandomValue(8) when the state
				// is non-negative, and doubles the bullet's size.
				bulletID = BulletEntityList.add(BulletEntity.m_BASEBULLET, bulletX, bulletY - 4 + getMyRandomValue(8), targetX, targetY, dude.myWeaponID, this);
				if (bulletID>=0) {
					BulletEntityList.myList[bulletID].size = 2;
				}
				Audio.playSoundPitched(Audio.FX_GUNDEFAULT);
				FXEntityList.add(FXEntity.FX_GUNSHELL, bulletX, bullet.y-2, myDirection,this);

				break;
			case 5:
				bulletID = BulletEntityList.add(BulletEntity.m_ROCKET,bulletX,bulletY,targetX,targetY,0,this);
				Audio.playSound(Audio.FX_ROCKETLAUNCH);
				break;
			case 6:
				bulletID = BulletEntityList.add(BulletEntity.m_GRENADES, bulletX, y-8, targetX,targetY, 0, this);
				break;
			case 7:
				// This bolt always gets -1 targets, so it ignores any locked target.
				bulletID = BulletEntityList.add(BulletEntity.m_ENERGYBOLT,bulletX,bulletY-1,-1,-1,0,this);
				Audio.playSoundPitched(Audio.FX_GUNPLASMA);
				break;
			case 8:
				bulletID = BulletEntityList.add(BulletEntity.m_ENERGYBOLTDEFAULT,bulletX,bulletY-4,targetX,targetY,0,this);
				Audio.playSoundPitched(Audio.FX_GUNPLASMA);
				break;
			case 9:
				bulletID = BulletEntityList.add(BulletEntity.m_FIREBALL,bulletX,bulletY-4,targetX,targetY,0,this);
				World.doFlamethrower = 4;
				break;
			default:
				break;
		}


		// A melee weapon adds a stab bullet 8 pixels left of x or 14 pixels right, which
		// overwrites bulletID. Its width is set to the weapon reach and its subType to the weapon
		// id.
		if (Globals.weapons[dude.myWeaponID][Globals.propWeaponAmmoType] == -1) {
			int pX = bullet.x;
			int pPivotX = bullet.pivotX;
			int pY = bullet.y+bullet.pivotY;

			// create a new swing bullet (of type melee, so it hits no matter what)
			if (myDirection == 3) {
				bulletID = BulletEntityList.add(BulletEntity.m_MELEESTAB,this.x-8, pY-1, targetX,targetY, myWeaponStrength+1,this);
				if (bulletID >= 0) {
					BulletEntityList.myList[bulletID].subType = dude.myWeaponID;
					BulletEntityList.myList[bulletID].w = myWeaponReach;
				}
			} else {
				bulletID = BulletEntityList.add(BulletEntity.m_MELEESTAB,this.x+14, pY-1, targetX,targetY, myWeaponStrength+1,this);
				if (bulletID >= 0) {
					BulletEntityList.myList[bulletID].subType = dude.myWeaponID;
					BulletEntityList.myList[bulletID].w = myWeaponReach;
				}
			}
			Audio.playSoundPitched(Audio.FX_WHOOSH);
		}

		// Only the last bullet spawned gets OWNER_PLAYER.
		if (bulletID >= 0) {
			if (playerOwned) {
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			}
		}
	}

	/**
	 * Turns the velocity into degrees in 0..359; xSpeed -10 and ySpeed -10 give -135, which
	 * becomes 225. The cast truncates toward zero.
	 */
	public void calculateMyRotation() {
		rotate = (int) Math.toDegrees(Math.atan2(ySpeed, xSpeed));

		if (rotate < 0)
			rotate += 360;
	}


	/**
	 * Stores in weaponX/weaponY the gun's end point (x+rx, y+13) rotated about the grip pivot by
	 * the sprite's rotation. rx is 0 for a flipped sprite and w otherwise. calculateTargetXY reads
	 * the result, so it must run after this.
	 */
	public final void calculateWeaponXY(Sprite player) {
		int pivotX = player.x+player.pivotX;		// center of gun sprite from grip
		int pivotY = player.y+player.pivotY;

		// calculate offset when gun is rotated!
		int gunAngle = player.rotate;
		int rx = 0;

		// need to find out if we're pointing left or right to angle properly
		if (player.flipX) {
			rx = 0;
		} else {
			rx = player.w;
		}

		// Angles above 359 leave weaponX/weaponY at their previous values; negative angles get 359
		// added, so -1 reads slot 358.
		if (gunAngle > 359)
			return;

		if (gunAngle < 0)
			gunAngle += 359;

		double temp1, temp2,temp3, temp4;

		temp1 = player.x+rx-pivotX;
		temp2 = Globals.cosTable[gunAngle];
		temp3 = (player.y+13)-pivotY;
		temp4 = Globals.sinTable[gunAngle];

		weaponX = (int) (pivotX+(temp1*temp2 - temp3*temp4));

		temp1 = (player.y+13)-pivotY;
		temp2 = Globals.cosTable[gunAngle];
		temp3 = player.x+rx-pivotX;
		temp4 = Globals.sinTable[gunAngle];

		weaponY = (int) (pivotY+(temp1*temp2 + temp3*temp4));
	}

	/**
	 * Scales weaponX and weaponY by the table cosine of the gun angle times range into
	 * weaponTargetX/Y, with the same angle limits as calculateWeaponXY.
	 */
	public final void calculateTargetXY(Sprite player, int range) {
		int pX = player.x;
		int pPivotX = player.pivotX;
		int pY = player.y;
		int pPivotY = player.pivotY;

		int gunAngle = player.rotate;
		int rx = player.w;
		boolean invert = player.flipX;

		int convertAngle = gunAngle;
		if (convertAngle > 359)
			return;

		if (convertAngle < 0)
			convertAngle += 359;

		double temp1, temp2;
		// based on weapon OFFSETS x, y, which will move bullets
		temp1 = weaponX;
		temp2 = Globals.cosTable[convertAngle];
		temp1 *= (temp2*range);
		weaponTargetX = (int) temp1;

		temp1 = weaponY;
		temp2 = Globals.cosTable[convertAngle];
		temp1 *= (temp2*range);
		weaponTargetY = (int) temp1;
	}

	/**
	 * Points head at a 12x11 cell in row 457 of the sheet, column frame*12, so frame 3 starts at
	 * 36 and a negative frame shows column 10. Non-players pivot at this entity's bottom centre;
	 * players pivot at the head's own centre (6,5).
	 */
	public void setHead(Sprite head, int frame) {
		if (frame < 0)
			frame = 10;

		head.xOffset = frame*12;
		head.yOffset = 457;
		head.w = 12;
		head.h = 11;
		head.pivotX = w>>1;
		head.pivotY = h;
		if (entityType == EntitySprite.entityPlayer) {
			head.pivotY = head.h>>1;
			head.pivotX = head.w>>1;
		}
	}


	public void unStuckMe() {
		int hTile = (x+w)>>4;
		int vTile = (((y+h)-3))>>4;
		// Does nothing when the foot tile lies within two tiles of the edges it checks.
		if (vTile < 2 ||vTile > 130 || hTile < 2 || hTile > 194)
			return;

		// Steps left a pixel at a time while the right edge near the feet is inside a solid tile,
		// then right while the left edge is, then up while the bottom centre is. Only x and y
		// move; floatX and floatY keep their old values.
		while (World.isSolid(hTile, vTile, true) && hTile > 0) {
			this.x--;
			hTile = (x+w)>>4;
		}

		hTile = x>>4;
		while (World.isSolid(hTile, vTile, true) && hTile < 196) {
			this.x++;
			hTile = x>>4;
		}

		// try top if bottom did not work

		hTile = (x+(w>>1))>>4;
		vTile = (y+h)>>4;

		while (World.isSolid(hTile, vTile, true) && vTile > 0) {
			this.y--;
			vTile = (y+h)>>4;
		}

	}

}
