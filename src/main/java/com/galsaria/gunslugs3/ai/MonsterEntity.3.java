package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.overlayanims;
import com.galsaria.gunslugs3.ui.uiworldintro;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Every non-player world object: doors, crates, pickups, traps, vehicles and bosses. myType picks
 * the behaviour in update() and aiState is a per-type state machine. Values from 900 up are used
 * for dying, stunned (909), player-controlled (908) or scripted phases. Many checks use aiState <
 * 900 or < 903 to mean "still active".
 */
public class MonsterEntity extends EntitySprite {
	/**
	 * Box submitted as a collision box by every firing type 29 laser. It is static, so all lasers
	 * hand in the same instance.
	 */
	public static Rect specialBox;
	/**
	 * alertCount limits the type 24 alert icon to once per 64 frames. playerX1 is the rider's x
	 * offset on a type 32 platform, and -1 means nobody rides.
	 */
	private int alertCount, playerX1;
	public boolean partOfMission;
	/**
	 * Type 53 uses this as an immunity timer (24 frames after each rocket). Type 25 treats the
	 * value 1 as its broken, sparking mode.
	 */
	private int hasShieldCount;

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
			// Read as [5] == 1 OR (outdoors AND y >= 2112 AND type not 31 or 41), because && binds
			// tighter than ||. 2112 is tile row 132 (132 * 16). Types 31 and 41 are exempt because
			// their own states carry them down to that depth and back. Type 31's fall, for one,
			// ends at tile row 132.
			if (properties[myType][5] == 1 || !World.inDoors && y >= 2112 && myType != 31 && myType != 41) {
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
			if (properties[myType][6] == 1) {
				return;
			}
		}
		if (!died) {
			// yOffset is reset every frame, so the hit row from column 8 shows only while
			// hitCountdown is above zero.
			yOffset = baseYOffset;
			if (hitCountdown > 0) {
				yOffset = properties[myType][8];
			}
			boolean Collide = Player.collidingWith(this);
			// 909 is the shared stunned state, entered from a type 21 bullet by several types. It
			// always resumes at state 0, not at the state it interrupted, and the per-type code
			// below still runs while it lasts.
			if (aiState == 909) {
				if (aiCountdown <= 0) {
					aiState = 0;
				} else {
					aiCountdown--;
				}
				FXEntityList.add(25, x + getMyRandomValue(w) - 8, y + getMyRandomValue(h), 0, this);
			}
			switch (myType) {
				case 0:
					aiDoor(World, Player, Collide);
					break;
				case 1:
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
				case 2:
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
						int ix = xOffset;
						// Picks one of five damage frames. Float maths keeps 4 / maxEnergy from
						// rounding down to 0. With maxEnergy 16: energy 16 gives frame 0, 8 gives
						// 4 - 2 = 2, 1 gives (int) 3.75 = 3, and 0 gives 4. The wood sound plays
						// only on the frame the picture changes.
						xOffset = baseXOffset + ((int) (4f - 4f / maxEnergy * energy)) * w;
						if (ix != xOffset) {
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
										if (World.WorldHasFeature(16)) MonsterEntityList.add(51, x, y, 0, this);
									}
								} else if ((Globals.pickups[myWeaponID][8] != 3 || myWeaponID != Player.shieldType)
										&& (Globals.pickups[myWeaponID][8] != 4 || myWeaponID != Player.shoeType)
										&& (Globals.pickups[myWeaponID][8] != 5 || myWeaponID != Player.helmetType)) {
									// Column 8 of Globals.pickups gives the slot: 3 shield, 4
									// shoe, 5 helmet. An item the player already wears in that
									// slot is not dropped again, and the fallback spawn is tried
									// instead.
									MonsterEntityList.add(12, x, y - 12, myWeaponID, this);
								} else {
									if (World.WorldHasFeature(16)) MonsterEntityList.add(51, x, y, 0, this);
								}
							} else {
								// A roll above 20 gives pickup 27 instead of the weapon.
								if (getMyRandomValue(100) > 20) MonsterEntityList.add(12, x, y - 16, 27, this); else
									MonsterEntityList.add(13, x, y - 16, myWeaponID - 500, this);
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
								for (int ik = 0; ik < 4; ik++) {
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
				case 3:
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
				case 4:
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
				case 5:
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
				case 6:
				case 34:
				case 39:
					aiSoldier(World, Player);
					break;
				case 7:
					// Type 7 is a timed emitter: it adds type 7 FX with its subType every frame
					// until aiCountdown runs out.
					if (aiCountdown <= 0) {
						die();
					} else {
						aiCountdown--;
					}
					FXEntityList.add(7, x, y, subType, this);
					break;
				case 8:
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
								if (World.world == 5 || World.world == 6) {
									Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
								}
							}
							break;
						case 1:
							if (World.world != 5 && World.world != 6) {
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
							if (World.world != 5 && World.world != 6) {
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
								int soldier = MonsterEntityList.add(6, x + 12, y + 16, -1, this);
								MonsterEntityList.myList[soldier].myDirection = 3;
								MonsterEntityList.myList[soldier].xSpeed = -8;
								MonsterEntityList.myList[soldier].aiState = 6;
								fireDelay = 48;
								aiCountdown--;
								if (aiCountdown < 0) {
									aiCountdown = 32;
									aiState = 4;
									if (World.world == 5 || World.world == 6) {
										Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
									}
								}
							} else {
								fireDelay--;
							}
							break;
						case 4:
							if (World.world != 5 && World.world != 6) {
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
							if (World.world != 5 && World.world != 6) {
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
					h = properties[myType][3];
					// Rotor animation: two frames, 4 frames each. It is not used in worlds 5 and
					// 6, which also play the hover sound instead of the chopper sound.
					if (World.world != 5 && World.world != 6) {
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
				case 9:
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
				case 10:
				case 11:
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
											if (myType == 11) {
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
											if (myType == 11) {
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
							if (myType == 10) {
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
				case 12:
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
				case 13:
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
				case 14:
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
				case 15:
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
				case 16:
					// Type 16 is scenery. Column 6 of randomScenery decides whether it falls.
					// Column 4 picks how it breaks: 0 glass, 1 wood, anything else explodes.
					if (subType >= 0 && randomScenery[subType][6] == 1) {
						doVerticalPlatform(World, true, false, false, true);
					}

					// Energy 999 makes it unbreakable.
					if (energy < 999 && collisionDetectionBulletsIgnore(3)) {
						hitCountdown = 3;
						energy = energy - lastCollidedWith.energy;
						if (energy <= 0) {
							switch (randomScenery[subType][4]) {
								case 0:
									Audio.playSoundPitched(Audio.FX_GLASS);
									addDebris(1);
									break;
								case 1:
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

								for (int lop = 0; lop < 2; lop++) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, this);
								}
								Audio.playSound(Audio.FX_CHIMEPICKUP);

								int fx;
								if (Player.hasInventoryItem(13)) {
									fx = MonsterEntityList.add(12, x, y, 15, this);
								} else {
									fx = MonsterEntityList.add(12, x, y, 13, this);
								}
								if (fx >= 0) {
									MonsterEntityList.myList[fx].ySpeed = -48;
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
								MonsterEntityList.add(48, x + getMyRandomValue(w), y - getMyRandomValue(6), 0, this);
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
									MonsterEntityList.add(12, x, y, 26, this);
								} else if (getMyRandomValue(100) > 80) {
									MonsterEntityList.add(12, x, y, -1, this);
								} else if (getMyRandomValue(100) > 50) {
									MonsterEntityList.add(12, x, y, 27, this);
								} else if (getMyRandomValue(100) > 70) {
									MonsterEntityList.add(12, x, y, 28, this);
								} else if (getMyRandomValue(100) > 40) {
									MonsterEntityList.add(12, x, y, 0, this);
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
				case 17:
					// Type 17 is the extraction vehicle. States: 0 leaves the start, 2 waits at
					// the far end for boarding, 5 carries myOwnerEntity away, 6 takes off and ends
					// the level, 7 is a boardable door.
					switch (aiState) {
						case 0:
							if (World.world < 5) {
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
									MonsterEntityList.add(40, Player.x, Player.y, 11, this);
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
								if (onScreen && World.world < 5) World.doChopperSound = true;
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
										if (World.world == 5 || World.world == 6) {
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
								if (onScreen && World.world != 5 && World.world != 6) {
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
							if (onScreen && World.world < 5) World.doChopperSound = true;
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
							if (onScreen && World.world < 5) World.doChopperSound = true;
							if (World.worldAge % 29 == 0) {
								FXEntityList.add(19, x + 36 - 7, y - 12, 0, this);
							}
							if (Collide) {
								if (Player.canHandleMe(this, 2)) {
									World.setInstructions(0, 1);
								}
								if (Player.handleMe(this, true, false, 2)) {
									if (!World.hasActiveMission(15, -1)) {
										if (World.world == 5 || World.world == 6) {
											Audio.playSoundPitched(Audio.FX_SPACESHIPHOOVER);
										}
										World.moveThroughDoor = true;
										World.moveThroughDoorType = 10;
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
					h = properties[myType][3];
					x = floatX >> 4;
					y = floatY >> 4;

					if (World.world == 5 || World.world == 6) {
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
				case 18:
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
				case 19:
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
				case 20:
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
				case 21:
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
						aiState = 909;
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
				case 22:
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
				case 23:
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
						aiState = 909;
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
				case 24:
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
													MonsterEntityList.add(9, x, y, 0, this);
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
				case 25:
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
				case 26:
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
				case 27:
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
									spawned = MonsterEntityList.add(22, x, y + 5, 1, this);
								} else if (targetX == 1) {
									spawned = MonsterEntityList.add(22, x + 19, y, 1, this);
									if (spawned >= 0) {
										MonsterEntityList.myList[spawned].ySpeed = MonsterEntityList.myList[spawned].ySpeed << 1;
										MonsterEntityList.myList[spawned].xSpeed = getMyRandomValue(8) - 4 << 3;
									}
								} else {
									myDirection = 3;
									spawned = MonsterEntityList.add(22, x + 41, y + 5, 1, this);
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
				case 28:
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
				case 29:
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
						aiState = 909;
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
				case 30:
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
							int pilot = MonsterEntityList.add(6, Player.x, Player.y, 0, this);
							if (pilot >= 0) {
								Player.inOperating = true;
								Player.myOwnerEntity = this;
								MonsterEntityList.myList[pilot].aiState = 901;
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
							FXEntityList.add(22, extraSprites[0].x, extraSprites[0].y, soldierSettings[subType][0], this);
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
				case 31:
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
								MonsterEntityList.add(9, x + 8 - 4, y - 4, -1, this);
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
				case 32:
					if (aiState != 909) {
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
						aiState = 909;
						aiCountdown = 64;
					}
					// carry the player standing on top
					if (!myCanvas.myPlayer.collidingWith(this) || myCanvas.myPlayer.ySpeed < 0 || myCanvas.myPlayer.y >= y) {
						// Riding needs overlap, no upward jump, and the player's top above the
						// platform's top. Otherwise the offset is cleared to -1.
						playerX1 = -1;
					} else {
						if (playerX1 < 0) {
							playerX1 = myCanvas.myPlayer.x - x;
						}
						// A moving player sets a new offset; a still player is carried along at
						// the stored offset.
						if (myCanvas.myPlayer.xSpeed != 0) {
							playerX1 = myCanvas.myPlayer.x - x;
						} else {
							myCanvas.myPlayer.setPosition(x + playerX1, myCanvas.myPlayer.y);
						}
					}
					World.addCollisionBox(this, 0);
					break;
				case 33:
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
								World.moveThroughDoorType = 8;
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
				case 35:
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
				case 36:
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
						h = properties[myType][3];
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
				case 37:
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
				case 38:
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
				case 40:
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
				case 41:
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
				case 42:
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
									int rescued = MonsterEntityList.add(24, x, y, 6, null);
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
									int rescued = MonsterEntityList.add(24, x + (w >> 1), y - 4, 0, null);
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
				case 43:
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
				case 44:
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
						aiState = 909;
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
				case 45:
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
				case 46:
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
								int chopper = MonsterEntityList.add(17, World.offsetX - 64, y - 96, 10, this);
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
				case 47:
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
									World.moveThroughDoorType = 9;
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
				case 48:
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
				case 49:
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
						aiState = 909;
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
				case 50:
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
				case 51:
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
				case 52:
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
								int weapon = MonsterEntityList.add(13, x + 29, y + 2, 17, this);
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
				case 53:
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
									int fx;
									if (!flipX) fx = BulletEntityList.add(1, x + 30, y + 5, -1, -1, 0, this); else fx = BulletEntityList.add(1, x, y + 5, -1, -1, 0, this);
									if (fx >= 0) {
										BulletEntityList.myList[fx].myOwner = 0;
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
				case 54:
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
												MonsterEntityList.add(6, x + 8 + (getMyRandomValue(4) << 4), y + h - 16, 7, null);
												MonsterEntityList.add(6, x + 8 + (getMyRandomValue(4) << 4), y + h - 16, 7, null);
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
				case 55:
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
								int soldier = MonsterEntityList.add(6, x + w, y + 2, -1, this);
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
				case 56:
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
										MonsterEntityList.add(13, x + (w >> 1), y, -1, this);
									} else {
										MonsterEntityList.add(12, x + (w >> 1), y, -1, this);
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
				case 57:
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
							MonsterEntityList.add(48, x + getMyRandomValue(w), y - getMyRandomValue(6), 1, this);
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

}
