/*
 * Configures and steps projectiles and short-lived trigger areas such as explosions, noises, EMP
 * and gas fields, and security-camera probes. init copies the type's row of properties into sprite
 * frame, size, energy, lifetime and render pass, and sorts the owner into player, monsters or
 * anyone. A switch on myType then sets speeds, sprites and trigger bounds. update advances the
 * entity by one tick: it culls and ages it, moves it by type and, on impact or expiry, spawns
 * follow-up triggers, effects and lights through BulletEntityList, FXEntityList and Light, and
 * destroys tiles through World. Moving types keep floatX and floatY in sixteenths of a pixel, and
 * a further shift right by 4 turns pixels into tile coordinates.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class BulletEntity extends EntitySprite {


	// BULLETS
	public static final int m_BASEBULLET = 0;
	/**
	 * Each type value is also its row index in properties, so the values 0 to 23 must stay in the
	 * same order as the table rows; the triggers start at row 15.
	 */
	public static final int m_ROCKET = 1;
	public static final int m_GRENADES = 2;
	public static final int m_BOMB = 3;
	public static final int m_VERTICALBULLET = 4;
	public static final int m_FIREBALL = 5;
	public static final int m_MELEESTAB = 6;
	public static final int m_ENERGYBOLT = 7;
	public static final int m_ENERGYBOLTSMALL = 8;
	public static final int m_ENERGYBOLTDEFAULT = 9;
	public static final int m_WALLLASER = 10;
	public static final int m_LASER = 11;
	public static final int m_THROWNPICKUP = 12;
	public static final int m_STICKYBOMB = 13;
	public static final int m_BOSSBULLET = 14;
	
	// TRIGGERS
	public static final int m_SPECIALTRIGGERS = 20;

	/**
	 * The three explosion triggers are 15 to 17. die picks exactly these with >=
	 * m_TRIGGER_EXPLOSION and < m_TRIGGER_NOISE, and it treats any value below 15 as a real
	 * projectile for hit statistics.
	 */
	public static final int m_TRIGGER_EXPLOSION = 15;
	public static final int m_TRIGGER_EXPLOSIONPLAYERONLY = 16;
	public static final int m_TRIGGER_EXPLOSIONENEMYONLY = 17;
	public static final int m_TRIGGER_NOISE = 18;
	public static final int m_TRIGGER_NOISEINVISIBLE = 19;
	/**
	 * Has the same value as m_SPECIALTRIGGERS, so the m_SPECIALTRIGGERS case in init is the one
	 * that configures this trigger.
	 */
	public static final int m_TRIGGER_LEAVESPACE = 20;
	public static final int m_TRIGGER_EMP = 21;
	public static final int m_TRIGGER_GASS = 22;

	public static final int m_TRIGGER_SECURITYCAM = 23;

	public static final int aiIdle = 0;
	public static final int aiDefault = 1;
	public static final int aiActive = 2;
	public static final int aiDeactivate = 3;

	public static final int OWNER_PLAYER = 0;	// this is good to hit monsters (only monsters though)
	/**
	 * init assigns these from the firing entity, and some trigger types overwrite them; only
	 * m_TRIGGER_EXPLOSION is given OWNER_NOIGNORES.
	 */
	public static final int OWNER_MONSTERS = 1;
	public static final int OWNER_ANYONE = 2;	// doesn't matter who causes it
	public static final int OWNER_NOIGNORES = 3;// doesn't matter who causes it

	/**
	 * There is one row per type, read with the prop* column indexes below. Frames and sizes are in
	 * pixels. Base speed is in sixteenths of a pixel per tick for types that move through floatX
	 * and floatY, so 64 is 4 pixels per tick at slowmotion 0. Lifetime counts update ticks before
	 * init adjusts it by owner and perks.
	 */
	public static final int[][] properties = {
			{80, 92, 9, 4,  4, 0, 64, 1, 24,  6},       // "BASEBULLET",
			{90, 91, 10, 7,  12, 0, 64, 1, 48,  6},      // "ROCKET",
			{101, 91, 6, 8, 12, 0, 64, 1, 64,  6},       // "GRENADE",
			{112, 359, 8, 7,  1, 0, 64, 0, 64,  6},      // "BOMB",
			{96, 99, 4, 9,  4, 0, 64, 1, 24,  6},         // "VERTICALBULLET",
			{60, 120, 16, 16,  3, 0, 48, 1, 64,  6},      // "FIREBALL",
			{0, 0, 24, 8,  4, 0, 8, 1, 64,  6},         // "MELEESTAB",
			{86, 100, 8, 8, 16, 0, 64, 1, 64,  6},        // "ENERGYBOLT",
			{80, 101, 6, 6,  8, 0, 64, 1, 64,  6},        // "ENERGYSMALL",
			{86, 100, 8, 8, 12, 0, 64, 1, 64,  6},       // "ENERGYBOLTDEFAULT",
			{280, 210, 6, 8, 12, 0, 8, 1, 64,  6},        // "WALLLASER",
			{111, 91, 1, 16, 4, 0, 6, 0, 2,  1},       // "LASER",
			{0, 0, 6, 6,  1, 0, 6, 0,128,  6},		// "THROWN PICKUP",
			{156, 358, 8, 7,  1, 0, 64, 0,64,  6},		// "STICKYBOMB",
			
		    {416, 336, 21, 12,  4, 0, 80, 1, 24,  6},			// "BOSS BULLET",
			{0, 0, 4, 4,   64, 0, 0, 1, 64,  6},			// "EXPLOSION",
			{0, 0, 4, 4,   64, 0, 0, 1, 64,  6},			// "EXPLOSION PLAYERONLY",
			{0, 0, 4, 4,   64, 0, 0, 1, 64,  6},			// "EXPLOSION ENEMYONLY",
			{0, 0, 4, 4,   1, 0, 0, 1,  64,  6},			// "NOISE",
			{0, 0, 4, 4,   1, 0, 0, 1,  64,  6},			// "NOISEINVISIBLE",
			{0, 0, 4, 4,   1, 0, 0, 1,  64,  6},			// "LEAVESPACE",
			{0, 0, 4, 4,   1, 0, 0, 1,  64,  6},			// "EMP",
			{0, 0, 4, 4,   1, 0, 0, 1,  64,  6},			// "GASS",
			{0, 0, 8, 8,   1, 0, 32, 1,  16,  6}			// "SECURITYCAM",
	};
	
	
	/**
	 * These are column indexes into a properties row; init treats a negative propW or propH as a
	 * request for a random size.
	 */
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propEnergy = 4;
	public static final int propDeleteOffScreen = 5;
	public static final int propBaseSpeed = 6;
	public static final int propExplodeOnTouch = 7;
	public static final int propLifetime = 8;
	public static final int propRenderpass = 9;
	
	/**
	 * When alphaDecrease is positive, update subtracts it from alphaFloat each tick and sets alpha
	 * to alphaFloat >> 4, so a value of 16 lowers alpha by 1 per tick; the entity dies at 0. init
	 * resets alphaDecrease to 0.
	 */
	int alphaDecrease = 0;
	int alphaFloat = 0;
	
	/**
	 * Ticks left before update sets died. Grenades, bombs and sticky bombs refill it while they
	 * bounce or fly.
	 */
	public int lifeTime = 0;
	
	

	
	private Sprite[] extraSprites;
	
	/**
	 * Must run before the first update. It calls super.init first and then overwrites the type
	 * fields. Aiming happens only when targetX and targetY are both non-negative, which is why the
	 * spawning calls in this file pass -1, -1. Most types read subType as a parameter: a trigger's
	 * edge length, a laser's direction, a bullet pattern or a pickup index.
	 */
	public final void init(int type, int posX, int posY, int targetX, int targetY, int extra, EntitySprite owner, World level) {
		super.init(type, posX, posY, extra, owner, null);
		entityType = entityBullet; // bullet
		alphaDecrease=0;
		myOwnerEntity = owner;
		// Only a shot whose owner has the player's UID is OWNER_PLAYER. Every other shot is
		// monster-owned, unless its owner is null or one of the two listed turret types.
		if (owner!=null && owner.UID == myCanvas.myPlayer.UID) {
			myOwner = OWNER_PLAYER;
		} else {
			myOwner = OWNER_MONSTERS;
			// ownerless bullets and those of wall-mounted shooters and laser canons can hit anyone
			if (owner==null || owner.myType==MonsterEntity.m_WALLMOUNTSHOOTER || owner.myType==MonsterEntity.m_LASER_CANON) {
				myOwner = OWNER_ANYONE;
			}
		}
		
		spriteSet = 0;
		xOffset = properties[myType][propFrameX];
		yOffset = properties[myType][propFrameY];
		w = properties[myType][propW];
		h = properties[myType][propH];
		energy = properties[myType][propEnergy];
		
		// A negative table size becomes getMyRandomValue of its magnitude plus one.
		if (w<0) {
			w = -w;
			w = getMyRandomValue(w) + 1;
		}
		if (h<0) {
			h = -h;
			h = getMyRandomValue(h) + 1;
		}
		
		alpha = 255;

		renderPass = properties[myType][propRenderpass];

		lifeTime = properties[myType][propLifetime];
		// Monster shots live twice as long as the table says, and player shots with eagle vision
		// gain half again. A base bullet's 24 ticks therefore become 48 for a monster and 36 for
		// such a player.
		if (myOwner!=OWNER_PLAYER) {
			lifeTime = lifeTime << 1;
		} else {
			if (myCanvas.myPlayer.hasEagleVision) {
				// eagle vision gives player bullets a longer life
				lifeTime = lifeTime + (lifeTime >> 1);
				
			}
			if (myCanvas.myPlayer.hasMasterWeapon) {
				// more damage
				energy = energy + energy; 
			}
		}
		
		// directions: 0 = up, 1 = right, 2 = down, 3 = left
		if (myOwnerEntity != null && myOwnerEntity.myDirection == 1) {
			flipX = false;
			xSpeed = properties[myType][propBaseSpeed];
			myDirection = 1;
		} else if (myOwnerEntity != null) {
			flipX = true;
			xSpeed = -properties[myType][propBaseSpeed];
			myDirection = 3;
		}
		// When the player's head faces away from the body, only myDirection is reversed. Rockets,
		// grenades, bombs and thrown pickups derive xSpeed from myDirection below, so they follow
		// the head, while the xSpeed set above keeps the body's facing.
		if (myOwner==OWNER_PLAYER) {
			if (myCanvas.myPlayer.myHead.flipX != myCanvas.myPlayer.flipX) {
				if (myCanvas.myPlayer.myDirection == 3) {
					myDirection = 1;
				} else if (myCanvas.myPlayer.myDirection == 1) {
					myDirection = 3;
				}
			}
		}
		
		switch (myType) {
			case m_BASEBULLET:
				// Monster shots use the frame one sprite height lower. There is no break, so base
				// bullets fall into the boss-bullet code.
				if (myOwner!=OWNER_PLAYER) {
					yOffset += h;
				}
			case m_BOSSBULLET:
				// some "random" vertical movement
				ySpeed = (getMyRandomValue(5)-3);

				if (myType!=m_BOSSBULLET) {
					// apply very custom bullets
					switch(subType) {
					// subType 1 doubles the random vertical spread. subType 3 picks, with even
					// odds, a steep negative ySpeed or a small multiple of 3; update also splits
					// these bullets on walls.
					case 1:
						ySpeed = (getMyRandomValue(6)-3) * 2;
						break;
					case 3:
						if (getMyRandomValue(100)<50) {
							ySpeed = -(2+getMyRandomValue(4)) * 3; 
						} else {
							ySpeed = (getMyRandomValue(2)) * 3;
						}
						break;
					}
				}
				// are we aiming somewhere?
				if (targetX>=0 && targetY>=0) {
					// subType -1 aims exactly, and any other subType aims at a random point within
					// a spread of 4 around the target. calculateMyRotation then turns the sprite
					// along the new speed.
					if (subType == -1) {
						calculateSpeed(targetX, targetY, properties[myType][propBaseSpeed]);
					} else {
						calculateSpeed(targetX, targetY, properties[myType][propBaseSpeed], 4);
					}
					calculateMyRotation();
				}
				break;
				
			case m_ROCKET:
				// subType 10 swaps in a 16 by 16 sprite. Rockets start at speed 8 and accelerate
				// in update. ySpeedAdd -1 starts the weave, and update ignores solid tiles for the
				// 16 ticks of aiCountdown.
				if (subType==10) {
					xOffset = 76;
					yOffset = 163;
					w = 16;
					h = 16;
				}
				
				if (myDirection == 3) {
					xSpeed =  -8;
				} else {
					myDirection = 1;
					xSpeed =  8;
				}
				ySpeedAdd = -1;
				aiCountdown = 8*2;
				
				if (targetX>=0 && targetY>=0) {
					calculateSpeed(targetX, targetY, properties[myType][propBaseSpeed], 4);
					calculateMyRotation();
				}
				
				break;
				
			case m_THROWNPICKUP:
				// A negative subType cannot index Globals.pickups, so the entity dies at once and
				// returns before the base offsets and the shot counter are set.
				if (subType < 0) {
					died = true;
					return;
				}
				xOffset = Globals.pickups[subType][0];
				yOffset = Globals.pickups[subType][1];
				w = Globals.pickups[subType][2];
				h = Globals.pickups[subType][3];
				
				if (myDirection == 3) {
					// These speeds are four times a bomb's for the same random roll. ySpeedAdd
					// keeps the launch speed as the first bounce speed, and update halves it on
					// each landing.
					xSpeed = -(12+getMyRandomValue(6)) << 2;
				} else {
					xSpeed = (12+getMyRandomValue(8)) << 2;
				}

				ySpeed = -(16+getMyRandomValue(8)) << 1;
				ySpeedAdd = ySpeed;

				break;
			case m_GRENADES:
				if (myDirection == 3) {
					xSpeed = -(8+getMyRandomValue(6)) ;
				} else {
					xSpeed = (8+getMyRandomValue(6)) ;
				}
				
				// An airborne owner throws four times as fast, and half of the owner's xSpeed is
				// added when the owner moves in the throw direction. A base of 10 thrown in the
				// air while running at 8 becomes 40 + 4 = 44.
				if (myOwnerEntity!=null) {
					if (!myOwnerEntity.onGround) {
						// thrown while airborne
						xSpeed = xSpeed << 2;
						
					}
					if (myOwnerEntity.xSpeed<0 && myDirection == 3) {
						xSpeed = xSpeed + (myOwnerEntity.xSpeed >> 1);
					} else if (myOwnerEntity.xSpeed>0 && myDirection == 1) {
						xSpeed = xSpeed + (myOwnerEntity.xSpeed >> 1);
					}
					
				}
				ySpeed = -(24+getMyRandomValue(8)) << 1;
				ySpeedAdd = ySpeed;
				
				break;
			case m_TRIGGER_SECURITYCAM:
				// An invisible probe moves at speed 32 toward a random point within a spread of 32
				// around the target. Unlike the other aimed types, it aims without checking that
				// the target is non-negative.
				myOwner = OWNER_MONSTERS;
				visible = false;
				calculateSpeed(targetX, targetY, 32, 32);
				
				
				break;
			case m_BOMB:
			case m_STICKYBOMB:
				if (myDirection == 3) {
					xSpeed = -(12+getMyRandomValue(6)) ;
				} else {
					xSpeed = (12+getMyRandomValue(8)) ;
				}
				// Uses the same owner boost as grenades, but an airborne throw only doubles the
				// speed.
				if (myOwnerEntity!=null) {
					if (!myOwnerEntity.onGround) {
						// thrown while airborne
						xSpeed = xSpeed << 1;
						
					}
					if (myOwnerEntity.xSpeed<0 && myDirection == 3) {
						xSpeed = xSpeed + (myOwnerEntity.xSpeed >> 1);
					} else if (myOwnerEntity.xSpeed>0 && myDirection == 1) {
						xSpeed = xSpeed + (myOwnerEntity.xSpeed >> 1);
					}
					
				}
				ySpeed = -(16+getMyRandomValue(8)) << 1;
				// The thrown body gets energy 0. When it dies, update spawns an explosion trigger
				// and raises energy to 256.
				energy = 0;
				
				ySpeedAdd = ySpeed;
				
				break;
			case m_VERTICALBULLET: 
				if (myOwner!=OWNER_PLAYER) {
					yOffset += h;
				}
				// subType gives a sideways drift of 4 sixteenths of a pixel per unit.
				xSpeed = subType << 2; 
				ySpeed = properties[myType][propBaseSpeed];
				break;
			case m_MELEESTAB:
				// An invisible 4-tick hitbox whose energy is subType. It reads the owner's
				// direction, so it needs a non-null owner.
				visible = false;
				lifeTime = 4;
				energy = subType;
				myDirection = myOwnerEntity.myDirection;
				break;
			case m_FIREBALL: 
				// Monster fireballs start 2 pixels higher. subType 1 flies flat at half speed with
				// an 8-tick countdown; others start with minus a random ySpeed. aiState 1 is the
				// flying state that update steps.
				if (myOwner!=OWNER_PLAYER) {
					y = y -2;
				}
				if (myDirection == 3) {
					xSpeed = xSpeed - getMyRandomValue(3);
				} else { 
					xSpeed = xSpeed + getMyRandomValue(3);
				}
				visible = false;
				
				if (subType==1) {
					ySpeed = 0;
					aiCountdown = 8;
					xSpeed = xSpeed >> 1;
				} else {
					ySpeed = -getMyRandomValue(4);
				}
				aiState = 1;
				fireDelay = 0;
				
				break;
			case m_ENERGYBOLT:
			case m_ENERGYBOLTSMALL:
				if (myOwner!=OWNER_PLAYER) {
					yOffset += h;
				}
				ySpeed = (getMyRandomValue(5)-3) << 2;
				if (getMyRandomValue(100)>50) {
					ySpeed = -ySpeed;
				}
				ySpeedAdd = ySpeed;
				xSpeedAdd = xSpeed;
				// aiState 0 marks a bolt that has not yet hit a wall sideways. update switches it
				// to 1 on the first horizontal hit and passes aiState > 0 to later vertical
				// checks.
				aiState = 0;
				
				if (targetX>=0 && targetY>=0) {
					calculateSpeed(targetX, targetY, properties[myType][propBaseSpeed], 4);
					calculateMyRotation();
				}
				break;
			case m_ENERGYBOLTDEFAULT:
				if (myOwner!=OWNER_PLAYER) {
					yOffset += h;
				}
				// Starts at a quarter of the base speed; update then adds 4 per tick up to 80.
				xSpeed = xSpeed >> 2;
				ySpeed = 0;
				if (getMyRandomValue(100)>50) {
					ySpeed = -ySpeed;
				}
				
				if (targetX>=0 && targetY>=0) {
					calculateSpeed(targetX, targetY, properties[myType][propBaseSpeed], 4);
					calculateMyRotation();
				}
				break;
			case m_LASER:
				// Lasers do not move, and subType is their direction. The horizontal directions 1
				// and 3 use a 16 by 1 frame instead of the table's 1 by 16.
				xSpeed = 0;
				ySpeed = 0;
				myDirection = subType;
				
				switch(subType) {
				case 3:
				case 1:
					w = 16;
					h = 1;
					xOffset = 117;
					yOffset = 74;
					break;
				}
				break;
			case m_WALLLASER:
				// wall laser prepare
				myDirection = subType;
				switch(myDirection) {
				case 3:
					xOffset = 287;
					yOffset = 210;
					w = 8;
					h = 6;
					xSpeed = -8;
					ySpeed = 0;
					break;
				case 2:
					xSpeed = 0;
					ySpeed = 8;
					break;
				case 0:
					xSpeed = 0;
					ySpeed = -8;
					break;
				case 1:
					xOffset = 287;
					yOffset = 210;
					w = 8;
					h = 6;
					xSpeed = 8;
					ySpeed = 0;
					break;
				}
				
				// The launch point anchors the jitter that update applies across the flight path.
				startX = x;
				startY = y;
				
				break;
				
			case m_SPECIALTRIGGERS:
				// Also handles m_TRIGGER_LEAVESPACE, which has the same value. The trigger becomes
				// a subType-sized square centred on the spawn point: subType 128 gives 128 by 128,
				// with x and y moved back 64.
				myOwner = OWNER_ANYONE;
				w = subType;
				h = subType;
				x = x - (subType>>1);
				y = y - (subType>>1);
				visible = false;
				lifeTime = 4;
				break;

			case m_TRIGGER_NOISE:
				// Only m_TRIGGER_NOISE posts a sound signal. It uses the size from before any
				// stealth halving and then falls through.
				World.addSignal(x, y, subType, uisignals.signalSound);
			case m_TRIGGER_NOISEINVISIBLE:
				// This owner test runs before the shared code below rewrites the owner to
				// OWNER_PLAYER. Stealth halves the area, for example 80 to 40, and the invisible
				// variant is relabelled m_TRIGGER_NOISE from here on.
				if (myOwner==OWNER_PLAYER && myCanvas.myPlayer.hasStealthSkills>0) {
					subType = subType >> 1;
				}
				myType=m_TRIGGER_NOISE;
			case m_TRIGGER_EMP:
			case m_TRIGGER_GASS:
				myOwner = OWNER_PLAYER;
				w = subType;
				h = subType;
				x = x - (subType>>1);
				y = y - (subType>>1);
				visible = false;
				lifeTime = 4;
				break;
	
			case m_TRIGGER_EXPLOSION:
				// floatX and floatY are rebuilt in sixteenths so that they match the moved corner.
				w = subType;
				h = subType;
				x = x - (subType>>1);
				y = y - (subType>>1);
				floatY = y << 4;
				floatX = x << 4;
				visible = false;
				lifeTime = 3;
				myOwner = OWNER_NOIGNORES;
				
				break;
			case m_TRIGGER_EXPLOSIONENEMYONLY:
				// Falls through: enemy-only explosions are marked player-owned, while player-only
				// ones keep the owner chosen at the top of init. Both then get the same 3-tick
				// square.
				myOwner = OWNER_PLAYER;
			case m_TRIGGER_EXPLOSIONPLAYERONLY:
				w = subType;
				h = subType;
				x = x - (w>>1);
				y = y - (h>>1);
				floatY = y << 4;
				floatX = x << 4;
				visible = false;
				lifeTime = 3;
				break;
		}
		// The base frame is saved after all type changes, and grenades alternate between it and
		// the frame one height lower.
		baseYOffset = yOffset;
		baseXOffset = xOffset;
		
		// Counts player shots, and die adds to World.totalBulletsHit for matching hits.
		if (myOwner==OWNER_PLAYER) {
			World.totalBullets = World.totalBullets + 1;
		}
	}

	/**
	 * Runs after super.update. The off-screen cull and the fade can return before the type switch.
	 * An expired lifeTime only sets died, so each type's branch reacts in the same tick, for
	 * example by exploding.
	 */
	public final void update(PlayerEntity entity, World world) {
		super.update(entity, world);

		// Kills the entity when it is more than 128 pixels outside the visible area and its row's
		// propDeleteOffScreen is 1.
		if (properties[myType][propDeleteOffScreen]==1) {
			if (x<World.offsetX-128-w || y < World.offsetY-128 || x>World.offsetX+Render.width+128 || y>World.offsetY+Render.height+128) {
				died = true;
				return;
			}
		}
		// died is set only when lifeTime is already 0 at the start of a tick, so a value of 1
		// lasts two ticks.
		if (lifeTime>0) {
			lifeTime -= 1;	
		} else {
			died = true;	
		}	
		if (alphaDecrease>0) {
			alphaFloat -= alphaDecrease;
			alpha = alphaFloat >> 4;
			if (alpha<=0) {
				alpha = 0;
				died = true;
				return;
			}
		}
		// remember slowmotion so it can be restored afterwards
		int curSlow = World.slowmotion;
		
		switch(myType) {
			case m_TRIGGER_SECURITYCAM:
				floatX += xSpeed;
				floatY += ySpeed;
				x = floatX >> 4;
				y = floatY >> 4;
				
				// Any solid tile on the probe's path ends it.
				if (World.isSolid((x>>4), (y>>4), true)) {
					died = true;
				}

				// Hidden or invisible players are not seen. A standing player sets
				// isPlayerDetected and raises the alarm by 25, and a crouching one raises it by 1.
				// The probe dies either way, so each probe raises the alarm at most once.
				if (!entity.inHiding && !entity.invisible && entity.collidingWith(this)) {
					if (entity.isCrouching==false) {
						World.isPlayerDetected = true;
						World.increaseSecurityAlarm(25);
					} else {
						World.increaseSecurityAlarm(1);
					}
					died = true;
				}
				break;

			case m_GRENADES:
				// Grenades blink between two frames for 8 ticks each, then fall into the shared
				// bouncing code.
				if (World.worldAge%16<8) {
					yOffset = baseYOffset; 
				} else {
					yOffset = baseYOffset+h; 
				}
			case m_THROWNPICKUP:
			case m_BOMB:
				// A thrown pickup with subType 18 emits a 128-sized EMP trigger every tick. All
				// three types leave an invisible noise of 80 every 8 ticks.
				if (myType != m_THROWNPICKUP) {
					FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x, y, 8, this);
				} else if (subType == 18) {
					BulletEntityList.add(BulletEntity.m_TRIGGER_EMP, x, y, -1, -1, 128, this);
				}
				if ((World.worldAge % 8)==0) {
					BulletEntityList.add(BulletEntity.m_TRIGGER_NOISEINVISIBLE, x+(w>>1), y+h, -1, -1, 80, this);
				}
				// Set every tick and cleared below only on a hard landing.
				disabled = true;
				// targetX holds the speed from before the wall check, so a wall hit rebounds at a
				// quarter of it: 40 becomes -10.
				targetX = xSpeed;
				if (doHorizontalPlatform(world, true, false, true, true)) {
					xSpeed = -(targetX >> 2);
				}
				doVerticalPlatform(world, true, true, true, true);

				// Each landing relaunches at the stored speed and halves it. From -56 the bounces
				// go -56, -28, -14 and -7, and all four play the sound and post a noise. lifeTime
				// resets to 128 after the first three, so it counts down only once bounces are
				// small.
				if (onGround) {
					ySpeed = ySpeedAdd;
					ySpeedAdd = ySpeedAdd >> 1;
					if (ySpeedAdd<-6) {
						lifeTime = 128;
					}
					if (ySpeed<-6) {
						Audio.playSoundPitched(Audio.FX_NADEBOUNCE);
						BulletEntityList.add(BulletEntity.m_TRIGGER_NOISEINVISIBLE, x+(w>>1), y+h, -1, -1, 80, this);
						disabled = false;
					}
				}
				// Every 8 ticks the sideways speed moves one step toward 0.
				if ((World.worldAge % 8)==0) {
					if (xSpeed<0) {
						xSpeed++;
					} else if (xSpeed>0) {
						xSpeed--;
					}
				}
				
				// In its last 32 ticks a bomb is visible for 4 ticks out of every 8.
				if (myType==m_BOMB && lifeTime<32) {
					if ((lifeTime%8)<4) {
						visible = true;
					} else {
						visible = false;
					}
				}
				// Spins by the sideways speed, reduced by slowmotion, and wraps into 0 to 359 once
				// per tick.
				rotate = rotate + (xSpeed >> World.slowmotion);
				if (rotate>359) {
					rotate = rotate-360;
				} if (rotate<0) {
					rotate = rotate+360;
				}
				
				// For a thrown pickup, died is undone while it still moves or has energy. Each
				// still tick costs one energy. When it finally ends, pickups whose column 9 is 1
				// leave an m_PICKUP monster.
				if (died) {
					if (myType == m_THROWNPICKUP) {
						if (energy>0 || xSpeed!=0) {
							died = false;
							if (xSpeed==0) {
								energy--;
							}
						} else {
							if (Globals.pickups[subType][9]==1) {
								MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, subType, this);
							}
						}
					} else {
						// Bombs leave a 128-sized explosion trigger and grenades a 48-sized one.
						// The 3 by 3 block of tiles around the centre tile is then destroyed.
						if (myType==m_BOMB) {
							BulletEntityList.add(BulletEntity.m_TRIGGER_EXPLOSION, x, y, -1, -1, 128, this);
						} else {
							BulletEntityList.add(BulletEntity.m_TRIGGER_EXPLOSION, x, y, -1, -1, 48, this);
						}
						FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+8, y+8, 0, this);

						energy = 256;
						
						startX = (x+(w>>1))>>4;
						startY = (y+(h>>1))>>4;
						World.destroyTile(startX, startY, this, true);
						
						World.destroyTile(startX-1, startY, this, true);
						World.destroyTile(startX+1, startY, this, true);
						World.destroyTile(startX, startY-1, this, true);
						World.destroyTile(startX, startY+1, this, true);
						World.destroyTile(startX-1, startY-1, this, true);
						World.destroyTile(startX+1, startY-1, this, true);
						World.destroyTile(startX-1, startY+1, this, true);
						World.destroyTile(startX+1, startY+1, this, true);

						World.doExplosion = true;
						World.setScreenshake(World.shakeNormal);
						
						for (int i=0; i<4; i++) {
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, null);
						}
					}
					
				}
				break; 

			case m_STICKYBOMB:
				switch (aiState) {
				// While flying, lifeTime is held at 64, so the bomb cannot expire in the air. The
				// first wall, floor or ceiling contact stops it and starts a 128-tick fuse in
				// state 1.
				case 0:
					lifeTime = 64;
					rotate = rotate + (xSpeed >> World.slowmotion);
					if (rotate>359) {
						rotate = rotate-360;
					} if (rotate<0) {
						rotate = rotate+360;
					}
					// stick to the first wall, floor or ceiling we hit
					if (doHorizontalPlatform(world, true, false, true, true) || doVerticalPlatform(world, true, false, false, true)) {
						xSpeed = 0;
						ySpeed = 0;
						aiState = 1;
						lifeTime = 128;
					}
					break;
				case 1:
					if (myType==m_BOMB && lifeTime<32) {
						if ((lifeTime%8)<4) {
							visible = true;
						} else {
							visible = false;
						}
					}
					// When the fuse ends, the bomb destroys the same 3 by 3 block with a 96-sized
					// explosion trigger.
					if (died) {
						BulletEntityList.add(BulletEntity.m_TRIGGER_EXPLOSION, x, y, -1, -1, 96, this);
						FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+8, y+8, 0, this);

						energy = 256;
						
						startX = (x+(w>>1))>>4;
						startY = (y+(h>>1))>>4;
						World.destroyTile(startX, startY, this, true);
						
						World.destroyTile(startX-1, startY, this, true);
						World.destroyTile(startX+1, startY, this, true);
						World.destroyTile(startX, startY-1, this, true);
						World.destroyTile(startX, startY+1, this, true);
						World.destroyTile(startX-1, startY-1, this, true);
						World.destroyTile(startX+1, startY-1, this, true);
						World.destroyTile(startX-1, startY+1, this, true);
						World.destroyTile(startX+1, startY+1, this, true);

						World.doExplosion = true;
						World.setScreenshake(World.shakeNormal);
						
						for (int i=0; i<4; i++) {
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w), y+getMyRandomValue(h), 3, null);
						}
					}
					break;
				}
				// Adds an invisible 48-sized noise every tick in both states.
				BulletEntityList.add(BulletEntity.m_TRIGGER_NOISEINVISIBLE, x+5, y+5, -1, -1, 48, this);
				break;
				
			
			case m_BOSSBULLET:
			case m_BASEBULLET:
				// xSpeed 64 moves 4 pixels per tick at slowmotion 0 and 2 pixels at slowmotion 1.
				floatY += ySpeed >> World.slowmotion;
				y = floatY >> 4;

				floatX += xSpeed >> World.slowmotion;
				x = floatX >> 4;

				// subType 900 slows by 1 per tick and dies once its speed is between -1 and 1,
				// re-rotating along the way.
				if (subType==900) {
					if (xSpeed<0) {
						xSpeed++;
					} else if (xSpeed>0) {
						xSpeed--; 
					}
					if (xSpeed>-2 && xSpeed<2) {
						died = true;
					} else {
						calculateMyRotation();
					}
				}
					
				// The tile at the bullet's centre is tested. Only a live bullet destroys that tile
				// and adds a noise of 120. A bullet that already died, for example by expiry,
				// still gets the debris, puff and placement.
				if (died || World.isSolid( (x+(w>>1))>>4, (y+(h>>1))>>4 , true) ) {
					if (!died) {
						World.destroyTile((x+(w>>1))>>4, (y+(h>>1))>>4, this, false);
						BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+(h>>1), -1, -1, 120, this);
					}

					if (myType==m_BOSSBULLET) {
						World.setScreenshake(World.shakeNormal);
						World.doExplosion = true;		// make light flash
					}
					
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0, this);
					// subType 3 splits on a wall: its direction flips and, while energy is above
					// 1, it spends one and spawns two bullets that copy the reduced energy, the
					// owner and the frame. At energy 1 no more are spawned.
					if (!died && subType==3) {
						if (myDirection==1) {
							myDirection=3;
						} else {
							myDirection=1;
						}						
						
						if (energy>1) {
							energy--;
							for (int i=0; i<2; i++) {
								int newBullet = BulletEntityList.add(myType, x, y, -1, -1, 3, this);
								if (newBullet>=0) {
									if (getMyRandomValue(100)<50) {
										BulletEntityList.myList[newBullet].ySpeed = -(3+getMyRandomValue(3))*16; 
									} else {
										BulletEntityList.myList[newBullet].ySpeed = (3+getMyRandomValue(3))*16;
									}
									BulletEntityList.myList[newBullet].energy = energy;
									BulletEntityList.myList[newBullet].myOwner = myOwner;
									BulletEntityList.myList[newBullet].yOffset = yOffset;
									BulletEntityList.myList[newBullet].calculateMyRotation();
								}
							}
						}
					}
					
					died = true;
				
					// Places the puff at the wall face: the centre's tile column times 16, minus
					// 10 when moving right and plus 15 otherwise. A centre at x 100 gives column
					// 6, so x becomes 86 or 111.
					if (xSpeed>0) {
						x = (((x+(w>>1))>>4)<<4)-10;
					} else {
						x = (((x+(w>>1))>>4)<<4)+15;
					}

					FXEntityList.add(FXEntity.FX_WHITEPUFF, x, y, 0, null);
				}
				// Player shots cast a (0.4, 1, 0) light and all others a (1, 0.4, 0) light.
				if (myOwner==OWNER_PLAYER) {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 0.4f,1f,0f, 1.0f,false);
				} else {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 1f,0.4f,0f, 1.0f,false);
					
				}
				break;
				
			case m_MELEESTAB:
				// Moves only sideways, at the speed init took from the owner's facing, with no
				// wall check.
				floatX += xSpeed >> World.slowmotion;
				x = floatX >> 4;
				
				break;
			
			case m_VERTICALBULLET:
				
				floatY += ySpeed >> World.slowmotion;
				y = floatY >> 4;

				floatX += xSpeed >> World.slowmotion;
				x = floatX >> 4;

				if (died || World.isSolid( (x+(w>>1))>>4, (y+(h>>1))>>4 , true) ) {
					
					// Only player-owned vertical bullets destroy the tile and make noise.
					if (!died && myOwner==OWNER_PLAYER) {
						World.destroyTile((x+(w>>1))>>4, (y+(h>>1))>>4, this,false);
						BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+(h>>1), -1, -1, 120, this);
					}
					
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0, this);
					
					if (!died && subType==3) {
						if (myDirection==1) {
							myDirection=3;
						} else {
							myDirection=1;
						}						
						// The split bullets are of the same type and are spawned with 900 as the
						// last argument. No energy is spent or copied here.
						for (int i=0; i<2; i++) {
							int newBullet = BulletEntityList.add(myType, x, y, -1, -1, 900, this);
							if (newBullet>=0) {
								if (getMyRandomValue(100)<50) {
									BulletEntityList.myList[newBullet].ySpeed = -(3+getMyRandomValue(3))*16; 
								} else {
									BulletEntityList.myList[newBullet].ySpeed = (3+getMyRandomValue(3))*16;
								}
								BulletEntityList.myList[newBullet].myOwner = myOwner;
								BulletEntityList.myList[newBullet].yOffset = yOffset;
							}
						}
					}

					died = true;
				
					if (xSpeed>0) {
						x = (((x+(w>>1))>>4)<<4)-10;
					} else {
						x = (((x+(w>>1))>>4)<<4)+15;
					}

					FXEntityList.add(FXEntity.FX_WHITEPUFF, x, y, 0, null);
				}
				if (myOwner==OWNER_PLAYER) {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 0.4f,1f,0f, 1f,false);
				} else {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 1f,0.4f,0f, 1f,false);
					
				}
				break; 
			case m_ROCKET:
				// Accelerates by 4 per tick up to 80 in the facing direction, or by 2 per tick up
				// to 64 when facing 2.
				if (myDirection == 3) {
					if (xSpeed > -(80)) { 
						xSpeed -= 4;
					}
				} else if (myDirection == 1) {
					if (xSpeed < 80) { 
						xSpeed += 4;
					}
				} else if (myDirection == 2) {
					if (ySpeed < 64) {
						ySpeed += 2;
					}
				}
				// ySpeedAdd turns around whenever ySpeed passes 6 in either direction, so ySpeed
				// swings back and forth and the rocket weaves.
				ySpeed += ySpeedAdd;
				if (ySpeed<-6 && ySpeedAdd<0) {
					ySpeedAdd = 1;
				} else if (ySpeed>6 && ySpeedAdd>0) {
					ySpeedAdd = -1;
				}
				FXEntityList.add(FXEntity.FX_GRAYPUFF, x-getMyRandomValue(w)+(w>>1), y+getMyRandomValue(h)-4, 4, this);
				
				if (aiCountdown>0) {
					aiCountdown--;
				}
				floatY += ySpeed >> World.slowmotion;
				y = floatY >> 4;

				floatX += xSpeed >> World.slowmotion;
				x = floatX >> 4;

					
				// On impact, or on a death from any cause, a plus-shaped group of five tiles is
				// destroyed and a 48-sized explosion trigger is spawned. The noise is added only
				// for a live impact.
				if (died || ( aiCountdown == 0 && World.isSolid( (x+(w>>1))>>4, (y+(h>>1))>>4 , true))) {
					World.setScreenshake(World.shakeHeavy);
					
					startX = ((x+(w>>1))>>4);
					startY = ((y+(h>>1))>>4);
					World.destroyTile(startX, startY, this, true);
					
					World.destroyTile(startX-1, startY, this, true);
					World.destroyTile(startX+1, startY, this, true);

					World.destroyTile(startX, startY-1, this, true);
					World.destroyTile(startX, startY+1, this, true);

					if (!died) {
						BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+(h>>1), -1, -1, 120, this);
					}
					BulletEntityList.add(BulletEntity.m_TRIGGER_EXPLOSION, x, y, -1, -1, 48, this);
					Audio.playSoundPitched(Audio.FX_EXPLOSION);
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0, this);
					FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x, y, 0, this);

					died = true;
				
					if (xSpeed>0) {
						x = (((x+(w>>1))>>4)<<4)-10;
					} else {
						x = (((x+(w>>1))>>4)<<4)+15;
					}

					FXEntityList.add(FXEntity.FX_WHITEPUFF, x, y, 0, null);
				}
				if (myOwner==OWNER_PLAYER) {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 0.4f,1f,0f, 1f,false);
				} else {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 1f,0.4f,0f, 1f,false);
					
				}
				break; 
				
			case m_FIREBALL:
				// subType 1 is steam, with a flickering light and a steam flame each tick. Other
				// fireballs leave a flame every other tick.
				if (subType==1) {
					if ((World.worldAge%2)==0) {
						Light.addLight(x+getMyRandomValue(w-2), (y+((getMyRandomValue(2)+1))), w, 5, 0.60f,0.54f,0.62f, (alpha * 0.003921569f)/1.4f, true);
					}
					FXEntityList.add(FXEntity.FX_STEAMFLAME, x-2+getMyRandomValue(4), y-2+getMyRandomValue(4), 0, this);
				} else {
					if ((World.worldAge%2)==0) {
						FXEntityList.add(FXEntity.FX_FLAME, x-2+getMyRandomValue(8), y-2+getMyRandomValue(8), 0, this);
					}
				}
				switch (aiState) {
				case 1:
					floatY += ySpeed >> World.slowmotion;
					y = floatY >> 4;

					// Steam rises, losing 1 ySpeed every third tick down to -32, while its
					// countdown runs. Other fireballs fall, gaining speed up to 32. xSpeed decays
					// toward 0 by 1 per tick.
					if (subType == 1) {
						if (ySpeed>-32 && (World.worldAge%3)==0) {
							ySpeed--;
						}
						if (aiCountdown>0) {
							aiCountdown--;
						}
					} else {
						if (ySpeed<(32) && (World.worldAge%3)==0) {
							ySpeed++;
						}
					}
					floatX += xSpeed >> World.slowmotion;
					x = floatX >> 4;
					if (xSpeed>0) {
						xSpeed--;
					} else if (xSpeed<0) {
						xSpeed++;
					}
					// A solid tile, or the end of the steam countdown, moves the fireball to state
					// 3 with 64 ticks. Steam dies at once, and other fireballs stay in place for
					// those ticks.
					if (World.isSolid( (x+(w>>1))>>4, (y+(h>>1))>>4 , true) || (aiCountdown==0 && subType == 1)) {
						aiState = 3;
						aiCountdown = 8*8;
						if (subType == 1) {
							died = true;
						}
					}
					break;
				case 3:
					if (aiCountdown>0) {
						aiCountdown--;
					} else {
						died = true;
					}
					break;
				}
				
				// lifeTime -1 makes die skip the early-death noise. Because init made the fireball
				// invisible, no puff follows.
				if (died) {
					lifeTime = -1;
					die();
				}
				break;
			
			case m_ENERGYBOLTDEFAULT:
				// Gravity is switched off each tick. Any floor, ceiling or wall contact destroys
				// the tile at the centre and kills the bolt.
				gravityMax=0;
				if (myDirection == 3 && xSpeed > -80) {
					xSpeed -= 4;
				} else if (myDirection == 1 && xSpeed < 80) {
					xSpeed += 4;
				}
				
				if (doVerticalPlatform(world, this.aiState > 0, false, true, true)) {
					World.destroyTile((x+(w>>1))>>4, (y+(h>>1))>>4, this, false);
					died = true;
				}
				if (doHorizontalPlatform(world, true, false, true, true)) {
					World.destroyTile((x+(w>>1))>>4, (y+(h>>1))>>4, this, false);
					died = true;
				}
				
				if (died) {
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0, this);
					
					died = true;
				
					if (xSpeed>0) {
						x = (((x+(w>>1))>>4)<<4)-10;
					} else {
						x = (((x+(w>>1))>>4)<<4)+15;
					}
					
				}
				if (myOwner==OWNER_PLAYER) {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 0f,0.4f,1f, 1f,false);
				} else {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 1f,0.4f,0f, 1f,false);
					
				}
				break;
			case m_ENERGYBOLTSMALL:
			case m_ENERGYBOLT:
				gravityMax=0;
				// Saves the speeds from before the collision checks, so that a hit can reverse
				// them.
				ySpeedAdd = ySpeed;
				xSpeedAdd = xSpeed;
				
				// update my collisions

				boolean gotCollisionVertical = doVerticalPlatform(world, this.aiState > 0, false, true, true );
				
				// A floor or ceiling hit reverses ySpeed and picks a random sideways speed and
				// sign. A wall hit does the same across the axes and sets aiState 1.
				if (gotCollisionVertical) {
					ySpeed = -ySpeedAdd;
					xSpeed = (3+getMyRandomValue(2)) << 4;
					if(getMyRandomValue(100)>50) {
						xSpeed = -xSpeed;
					}
				} 
				boolean gotCollisionHorizontal = doHorizontalPlatform(world, true,false,true,true);
				if (gotCollisionHorizontal) {
					xSpeed = -xSpeedAdd;
					ySpeed = (3+getMyRandomValue(2)) << 4;
					if(getMyRandomValue(100)>50) {
						ySpeed = -ySpeed;
					}
					aiState = 1;
				} 
				// While subType is below 2, each bounce refreshes lifeTime to 64, shrinks the
				// bolt, raises subType and spawns a mirrored small bolt with the same subType. A
				// bolt at 0 becomes two at 1, and each of those splits once more into bolts at 2
				// that only bounce.
				if ((gotCollisionVertical||gotCollisionHorizontal) && subType<2) {
					lifeTime = 64;
					subType++;
					xOffset = properties[m_ENERGYBOLTSMALL][propFrameX];
					yOffset = properties[m_ENERGYBOLTSMALL][propFrameY];
					w = properties[m_ENERGYBOLTSMALL][propW];
					h = properties[m_ENERGYBOLTSMALL][propH];

					int newEnergy = BulletEntityList.add(m_ENERGYBOLTSMALL, x, y, -1, -1, subType, this);
					if (newEnergy>=0) {
						if (gotCollisionVertical) {
							BulletEntityList.myList[newEnergy].xSpeed = -xSpeed;
							BulletEntityList.myList[newEnergy].ySpeed = ySpeed;
						}
						if (gotCollisionHorizontal) {
							BulletEntityList.myList[newEnergy].xSpeed = xSpeed;
							BulletEntityList.myList[newEnergy].ySpeed = -ySpeed;
						}
						BulletEntityList.myList[newEnergy].myOwner = myOwner;
						BulletEntityList.myList[newEnergy].yOffset = yOffset;
						BulletEntityList.myList[newEnergy].subType = subType;
					}
				}
				
				if (aiCountdown>0) {
					aiCountdown--;
				}
				
				if (died) {
					FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x, y, 0, this);
					
					died = true;
				
					if (xSpeed>0) {
						x = (((x+(w>>1))>>4)<<4)-10;
					} else {
						x = (((x+(w>>1))>>4)<<4)+15;
					}
					
				}
				if (myOwner==OWNER_PLAYER) {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 0f,0.4f,1f, 1f,false);
				} else {
					Light.addLight(x+(w>>1), y+(h>>1), 24, 5, 1f,0.4f,0f, 1f,false);
					
				}
				break;
			case m_WALLLASER:
				// Moves in whole pixels and jitters across the path around the start line. floatX
				// and floatY are rebuilt from x and y.
				if (ySpeed!=0) {
					y+=ySpeed;
					x = startX+(getMyRandomValue(3))-1; 
				} else {
					x+=xSpeed; 
					y = startY+(getMyRandomValue(3))-1;					
				}
				floatY = y << 4;
				floatX = x << 4;
				
				if (World.isSolid( (x+4)>>4, (y+4)>>4 , true) ) {
					died = true;
				}
				break;
		}
		// Restores the slowmotion value saved before the switch, so changes made inside the
		// branches do not outlast this update.
		World.slowmotion = curSlow;
	}

	/**
	 * Only thrown pickups respond. Zeroing energy and xSpeed stops update from undoing died, so at
	 * the next tick the pickup ends and may leave its m_PICKUP monster.
	 */
	public final void forceDeath() {
		if (myType==m_THROWNPICKUP) {
			died = true;
			energy = 0;
			xSpeed = 0;
			lifeTime = 0;
		}
		
	}
	
	/**
	 * Emits a noise of 32 for anything that dies with lifeTime left, or four times subType for an
	 * expired explosion trigger (48 gives 192). Thrown pickups, bombs, lasers and triggers other
	 * than the security camera keep their lifeTime, and all others drop it to 0. A visible entity
	 * at 0 leaves a puff and counts as a hit for player projectiles.
	 */
	public final void die() {
		if (lifeTime>0) {
			BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+(h>>1), -1, -1, 32, this);
		} else if (myType>=BulletEntity.m_TRIGGER_EXPLOSION && myType<BulletEntity.m_TRIGGER_NOISE) {
			BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x+(w>>1), y+(h>>1), -1, -1, subType<<2, this);
			
		}

		switch(myType) {
		case m_THROWNPICKUP:
			// A thrown pickup loses one energy per call, clamped at 0.
			energy--;
			if (energy <= 0) {
				energy = 0;
			}
		case m_BOMB:
		case m_STICKYBOMB:
		case m_TRIGGER_EXPLOSION:// trigger 
		case m_TRIGGER_EXPLOSIONPLAYERONLY:// trigger 
		case m_TRIGGER_EXPLOSIONENEMYONLY:// trigger 
		case m_TRIGGER_NOISE:// trigger 
		case m_TRIGGER_NOISEINVISIBLE:// trigger 
		case m_TRIGGER_LEAVESPACE:// trigger 
		case m_TRIGGER_EMP:
		case m_TRIGGER_GASS:
		
			
			break;
		case m_LASER:
			break;
		default:
			lifeTime = 0;
			break;
		}
		if (lifeTime==0 && visible) {
			FXEntityList.add(FXEntity.FX_WHITEPUFF, x, y, 0, null);
			if (myOwner==OWNER_PLAYER && myType < m_TRIGGER_EXPLOSION) {
				World.totalBulletsHit++;
			}
		}
		
	}

	/**
	 * Adds 4 per call while ySpeed is below 64, so it can end at up to 67. All motion stops once y
	 * reaches targetY.
	 */
	public final void dropToFloor() {
		if (ySpeed<64) {
			ySpeed += 4;	
		}
		if (y>=targetY) {
			ySpeed = 0;
			xSpeed = 0;
		}
	}
	
	/**
	 * Offsets the target by getMyRandomValue(randomBetween) minus half of randomBetween on each
	 * axis, then scales the direction to length moveSpeed.
	 */
	public final void calculateSpeed(int xx, int yy, int moveSpeed, int randomBetween) {
		// aim somewhere inside a randomBetween-sized area around the target
		xx = xx + getMyRandomValue(randomBetween);
		xx -= randomBetween >> 1;
		
		yy = yy + getMyRandomValue(randomBetween);
		yy -= randomBetween >> 1;
		
		double c = java.lang.Math.sqrt(((xx-x)*(xx-x))+((yy-y)*(yy-y)));
		
		xSpeed = (int)(((xx-x)*1.0f)/c*moveSpeed);
		ySpeed = (int)(((yy-y)*1.0f)/c*moveSpeed);
	}

	/**
	 * Scales the direction to length moveSpeed. From (0, 0) toward (30, 40) at 64, the distance is
	 * 50, so xSpeed is 38 and ySpeed 51 after truncation. If the target equals the position, 0/0
	 * gives NaN, which the int cast turns into 0.
	 */
	public final void calculateSpeed(int xx, int yy, int moveSpeed) {
		double c = java.lang.Math.sqrt(((xx-x)*(xx-x))+((yy-y)*(yy-y)));
		xSpeed = (int)(((xx-x)*1.0f)/c*moveSpeed);
		ySpeed = (int)(((yy-y)*1.0f)/c*moveSpeed);
	}
	
}
