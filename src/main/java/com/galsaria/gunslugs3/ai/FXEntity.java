/*
 * Creates and runs short-lived visual effects such as smoke, debris, shell casings, blood, flames,
 * speech bubbles, beams and rain. Each effect type is a row index into the properties table. init
 * copies that row into the instance, then applies per-type randomness or subType variants. update
 * then runs once per frame: off-screen culling, alpha fade, frame stepping, optional automatic
 * movement, then per-type behaviour. Positions and speeds carry four fractional bits (x = floatX
 * >> 4), effects end by setting died, and some spawn follow-up effects through FXEntityList or add
 * lights.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class FXEntity extends EntitySprite {
	/*
	 * - PASSIVE ONES -
	 */
	public static final int FX_WHITELITTLESMOKEPARTICLE = 0;
	public static final int FX_SMALLDEBRIS = 1;
	public static final int FX_GUNSHELL = 2;
	public static final int FX_WHITEPUFF = 3;
	public static final int FX_GRAYPUFF = 4;
	public static final int FX_FLAME = 5;
	public static final int FX_STEAMFLAME = 6;
	public static final int FX_SMOKEPUFFLIGHTEFFECT = 7;
	public static final int FX_BLOOD = 8;
	public static final int FX_ALERTEDBUBBLE = 9;
	public static final int FX_QUESTIONMARKBUBBLE = 10;
	public static final int FX_CHATBUBBLE = 11;
	public static final int FX_PLAYERCHUTEFLYAWAY = 12;
	public static final int FX_HUGEEXPLOSION = 13;
	public static final int FX_SIGNALBEAM = 15;
	public static final int FX_RADARBEAM = 16;
	public static final int FX_NOISEBEAM = 17;
	public static final int FX_RAINDROP = 18;
	public static final int FX_SIGNALARROW = 19;
	public static final int FX_MELEESLAY = 20;
	public static final int FX_STEALTHBOX = 21;
	public static final int FX_FLYINGHEAD = 22;
	public static final int FX_PLAYERECHO = 23;
	public static final int FX_PROGRESSMETER = 24;
	public static final int FX_EMPELECTRICTY = 25;
	public static final int FX_LICENSEPLATE = 26;
	public static final int FX_SHORTCIRCUIT = 27;
	public static final int FX_DUSTPARTICLE = 28;
	public static final int FX_DIZZYSTARS = 29;
	public static final int FX_CIGARETTE = 30;
	public static final int FX_SPIDEYSENSE = 31;
	

	/**
	 * Read as properties[myType][column] with the prop* constants as column indices, so row order
	 * must follow the FX_ numbering. The unlabelled row after FX_HUGEEXPLOSION fills index 14,
	 * which no constant names, and keeps FX_SIGNALBEAM on row 15. Speeds are in sixteenths of a
	 * pixel per update. Alpha decrease is subtracted from alpha << 4. A frame-add of 0 ends the
	 * effect as soon as its anim delay runs out.
	 */
	private static final int[][] properties = {
			// 0 - x offset on spritesheet
			// 1 - y offset on spritesheet
			// 2 - width
			// 3 - height
			// 4 - alpha start
			// 5 - alpha decrease
			// 6 - animspeed
			// 7 - animrotate
			// 8 - delete offscreen
			// 9 - animframeadd
			// 10 - max animframe
			// 11 - animloop
			// 12 - last loop delay
			// 13 - movement direction
			// 14 - xspeed on specific movement
			// 15 - yspeed on specific msovement
			// 16 - xspeedadd on specific movement
			// 17 - yspeedadd on specific movement
			// 18 - renderpass
		{ 	 84,  74,   6,   6, 255,   0,   4,   0, 1,   6, 108,   0,   0, 0, 0, 0, 0, 0, 1 }, 	// FX_WHITELITTLESMOKEPARTICLE
		{ 	174,  55,   3,   3, 255,   0, 999,   0, 0,   0,   0,   0,   0, 1, 0, 0, 0, 0, 5 }, 	// FX_SMALLDEBRIS
		{ 	 75,  85,   4,   5, 255,   0, 999,   0, 1,   0,   0,   0,   0, 1, 0, 0, 0, 0, 1 }, 	// FX_GUNSHELL
		{ 	 10, 120,  10,   9, 255,   8,   3,   0, 1,  10,  50,   0,   0, 0, 0, 0, 0,-2, 1 }, 	// FX_WHITEPUFF
		{ 	144, 120,   8,   8, 255,   8,   3,   0, 1,   8, 168,   0,   0, 0, 0, 0, 0,-2, 6 }, 	// FX_GRAYPUFF
		{ 	 60, 120,   8,   8, 255,   2,   3,   0, 1,   8, 100,   0,   0, 0, 0, 0, 0,-1, 6 }, 	// FX_FLAME
		{ 	100, 192,   8,   8, 120,   2,   3,   0, 1,   8, 132,   0,   0, 0, 0, 0, 0,-1, 6 }, 	// FX_STEAMFLAME
		{ 	  0,   0,   0,   0, 255,   0, 999,   0, 1,   0,   0,   0,   0, 1, 0, 0, 0, 0, 6 }, 	// FX_SMOKEPUFFLIGHTEFFECT
		{ 	108, 120,   3,   3, 250,   8, 999,   0, 1,   0,   0,   0,   0, 1, 0,-2, 0, 2, 6 },	// FX_BLOOD
		{ 	176, 119,  10,   9, 250,   0,   2,   0, 1,  10, 206,   0,  24, 0, 0,-2, 0, 0, 6 }, // FX_ALERTEDBUBBLE
		{ 	256, 119,  10,   9, 250,   0,   2,   0, 1,  10, 286,   0,  24, 0, 0,-2, 0, 0, 6 }, // FX_QUESTIONMARKBUBBLE
		{ 	216, 119,  10,   9, 250,   0,   2,   0, 1,  10, 246,   0,  24, 0, 0,-2, 0, 0, 6 }, // FX_CHATBUBBLE
		{ 	  0,  85,  37,  32, 255,   0, 999,   0, 1,   0,   0,   0,   0, 0, 0, 0,-4,-2, 6 }, // FX_PLAYERCHUTEFLYAWAY
		{ 	 96, 128,  32,  32, 255,   0,   4,   0, 0,  32, 288,   0,   0, 0, 0,-1, 0, 0, 7 }, // FX_HUGEEXPLOSION
		{ 	  0,   0,   0,   0, 255,   0,  48,   0, 1,   0,   0,   0,   0, 0, 0,-16, 0, 1,10 },
		{ 	383,   1, 128, 128, 120,  80,  64,   0, 0,   0,   0,   0,   0, 0, 0, 0, 0, 0,10 }, // FX_SIGNALBEAM
		{ 	346,  78,  16,  16, 255,  80,  64,   0, 0,   0,   0,   0,   0, 0, 0, 0, 0, 0, 6 }, // FX_RADARBEAM
		{ 	362,  78,  16,  16, 255, 128,  64,   0, 0,   0,   0,   0,   0, 0, 0, 0, 0, 0, 6 }, // FX_NOISEBEAM
		{ 	 12, 122,   2,   2, 240,   0, 999,   1, 1,   0,   0,   0,   0, 1, 0, 0, 0, 0,10 }, // FX_RAINDROP
		{ 	382, 131,  14,   9, 255,  16,   4,   0, 1,  14, 466,   0,   0, 0, 0,-12,0, 1,10 }, // FX_SIGNALARROW
		{ 	 58, 240,  18,  22, 255,   0,   2,   0, 0,   0,   0,   0,   0, 0, 0, 0, 0, 0, 6 }, // FX_MELEESLAY
		{ 	  0, 359,  24,  17, 255,   0,   3,   0, 0,  24,  72,   0,  32, 0, 0, 0, 0, 0, 7 }, // FX_STEALTHBOX
		{ 	  0, 490,  12,  11, 255,   0,   0,   0, 1,   0, 490,   0,   0, 1, 0, 0, 0, 0, 6 }, // FX_FLYINGHEAD
		{ 	  0,   0,  11,   5, 180,  64,   0,   0, 1,   0,   0,   0,   0, 0, 0, 0, 0, 0, 6 }, // FX_PLAYERECHO
		{ 	225,  30,   8,   8, 255,   0,   2,   0, 1,   0, 225,   0,   0, 0, 0, 0, 0, 0,10 }, // FX_PROGRESSMETER
		{ 	135, 324,  16,   8, 230,   0,   2,   0, 1,   0,   0,   0,   0, 0, 0, 0, 0, 0, 7 }, // FX_EMPELECTRICTY
		{ 	524, 283,   9,  13, 255,   0,   4,   0, 1,   9, 578,   1,   0, 0, 0, 0, 0, 0, 6 }, // FX_LICENSEPLATE
		{ 	 73, 130,   5,   5, 255,   0,   2,   0, 1,   5,  89,   0,   0, 0, 0,-8, 0, 1, 6 }, // FX_SHORTCIRCUIT
		{ 	 31, 101,   1,   1, 255,   0,   4,   0, 1,   0,  31,   0,   0, 1, 0, 0, 0, 1, 6 }, // FX_DUSTPARTICLE
		{ 	382, 173,  12,   7, 255,   0,   4,   0, 1,  12, 406,   0,   0, 1, 0, 0, 0, 1, 6 }, // FX_DIZZYSTARS
		{ 	 17, 322,   4,   1, 255,   0,   7,   0, 1,   0,  17,   0,   0, 1, 0, 0, 0, 1, 6 }, // FX_CIGARETTE
		{ 	176,  20,  17,   7, 255,   0,  32,   0, 1,   0, 124,   0,   0, 0, 0,-2, 0, 0, 6 }, // FX_SPIDEYSENSE

	};

	/**
	 * Effects rejected here set died and return early, before baseXOffset/baseYOffset are
	 * recorded. FX_MELEESLAY, FX_CIGARETTE and FX_PLAYERECHO read prt without a null check, so
	 * they need a parent.
	 */
	@Override
	public final void init(int type, int posX, int posY, int subtype, EntitySprite prt, World world) {
		super.init(type, posX, posY, subtype, prt, null);
		entityType = entityFX;

		alphaDecrease = 0;
		spriteSet = 0;
		xOffset = properties[myType][propFrameX];
		yOffset = properties[myType][propFrameY];
		w = properties[myType][propW];
		h = properties[myType][propH];
		myFrameMax = properties[myType][propFrameMax];

		// A negative table width asks for a random one; for example, -4 becomes
		// getMyRandomValue(4)+1.
		if (w < 0) {
			// random width
			w = -w;	
			w = getMyRandomValue(w) + 1;
		}
		if (h < 0) {
			// random height
			h = -h;	
			h = getMyRandomValue(h) + 1;
		}

		alpha = properties[myType][propAlpha];		
		// alphaFloat holds alpha with four fractional bits so fades can be slower than one step
		// per update. For example, FX_WHITEPUFF starts at 255 << 4 = 4080 and loses 8, i.e. half
		// an alpha step, per update; its animation still ends it first, after 15 updates.
		alphaFloat = alpha << 4;
		alphaDecrease = properties[myType][propAlphaDecrease];
		animSpeed = properties[myType][propAnimSpeed];
		// The first frame step happens after animSpeed updates.
		animDelay = animSpeed;

		xSpeed = properties[myType][propXSpeed];
		ySpeed = properties[myType][propYSpeed];
		xSpeedAdd = properties[myType][propXSpeedAdd];
		ySpeedAdd = properties[myType][propYSpeedAdd];
		renderPass = properties[myType][propRenderpass];

		switch (myType) {
		case FX_FLAME:
		case FX_STEAMFLAME:
			rotate = getMyRandomValue(16)-8;
			ySpeedAdd += getMyRandomValue(3);
			
			if (subType == 1) {
				// remap flame to burning tree
				xOffset = 100;
				yOffset = 200;
			}
			break;
		case FX_WHITELITTLESMOKEPARTICLE:
			// small smoke particle
			ySpeed = -(getMyRandomValue(3) << 1);
			break;
		case FX_SMALLDEBRIS:
			// Horizontal speed is a whole number of pixels per update in either direction, and
			// vertical speed is upward. ySpeedAdd holds half the launch speed because doBounce
			// uses it as the next rebound speed.
			xSpeed = (getMyRandomValue(8)-4)<<4;
			ySpeed = -(getMyRandomValue(6)+2)<<4;
			ySpeedAdd = ySpeed >> 1;

			// Subtypes pick a different sheet region and size. Subtypes 2 and 5 also get
			// aiCountdown, which drives the flame trail of subtype 5 in update.
			switch (subType) {
			case 10:
				xOffset = 496;
				yOffset = 144+getMyRandomValue(3)*16;
				w = 16;
				h = 16;
				break;
			case 1:
				xOffset += getMyRandomValue(3)*3;
				yOffset += getMyRandomValue(2)*3;
				yOffset += 14;
				alpha = 196;
				break;
			case 2:
			case 5:
				xOffset = 240+getMyRandomValue(3)*5;
				yOffset = 48+getMyRandomValue(2)*5;
				w = 5;
				h = 5;
				rotate = getMyRandomValue(350);
				aiCountdown = getMyRandomValue(32)+16;
				break;
			case 3:
				xOffset = 256+getMyRandomValue(2)*8;
				yOffset = 48+getMyRandomValue(2)*8;
				w = 8;
				h = 8;
				rotate = getMyRandomValue(350);
				break;
			case 4:
				xOffset = 240;
				yOffset = 64;
				w = 7;
				h = 9;
				break;
			case 6:
				w = 5;
				h = 5;
				xOffset = 225+getMyRandomValue(4)*w;
				yOffset = 39;
				// Subtype 6 launches only half as high.
				ySpeed = ySpeed >> 1;
				break;
			default:
				xOffset = 240+getMyRandomValue(3)*5;
				yOffset = 58;
				w = 5;
				h = 5;
				break;
			}

			// The pivot goes to the sprite centre so the debris spins around its middle. This must
			// come after the subtype switch, which can change w and h.
			pivotX = w>>1;
			pivotY = h>>1;
			break;
		case FX_GUNSHELL:
			rotate = getMyRandomValue(360);
			
			// Subtype 1 ejects to the left and anything else ejects to the right, in half-pixel
			// steps (<< 3).
			if (subType == 1) {
				xSpeed = -(getMyRandomValue(4)+2)<<3;
			} else {
				xSpeed = (getMyRandomValue(4)+2)<<3;
			}
			ySpeed = -(getMyRandomValue(3)+2)<<4;
			ySpeedAdd = ySpeed >> 1;

			pivotX = w>>1;
			pivotY = h>>1;
			
			break;
		case FX_WHITEPUFF:
			rotate = getMyRandomValue(350);
			break;
		case FX_SMOKEPUFFLIGHTEFFECT:
			// subType gives the size of the puff
			if (subType <= 0) {
				died = true;
				return;
			}
			// aiCountdown delays the first shrink by twice the size. For subType 4 it is 8, so
			// update shrinks the puff on the 9th update and every 5th after that.
			aiCountdown = subType << 1;
			xSpeed = getMyRandomValue(8)-4;
			ySpeed = -(getMyRandomValue(8)+4);
			// Picks the starting sway direction. In the else branch the table value of 0 becomes
			// negative.
			if (getMyRandomValue(100) < 50) {
				xSpeedAdd = getMyRandomValue(2)+1;
			} else {
				xSpeedAdd -= getMyRandomValue(2)+1;
			}
			ySpeedAdd = -1;
			// w is at least half the size. Moving y up by half of w centres the puff on the spawn
			// point, and floatY has to be resynced because update recomputes y from floatY.
			w = (subType>>1) + getMyRandomValue(subType);
			y -= w>>1;
			floatY = y << 4;
			if (w < 16) {
				xSpeed = xSpeed >> 1;
			}
			break;
		case FX_BLOOD:
			// The unseeded roll plus one must not exceed PREF_GOREAMOUNT*10; for example, the
			// limit is 50 at a gore amount of 5.
			if (!Globals.NOBLOOD && Globals.getRandomForcedUnseeded(99)+1 <= World.PREF_GOREAMOUNT*10) {
				// Subtype 1 is the motionless 1x1 trail drop that sprays spawn in update. Other
				// subtypes are sprays with a random side, frame and spin.
				if (subType == 1) {
					ySpeed = 0;
					w = 1;
					h = 1;
				} else {
					ySpeed = -(getMyRandomValue(72)+2);
					xSpeed = (getMyRandomValue(6)+4)<<3;
					if (getMyRandomValue(100) > 50) {
						xSpeed = -xSpeed;
					}
					xOffset += getMyRandomValue(4) * w;
					rotate = getMyRandomValue(300);
				}
			} else {
				died = true;
				return;
			}
			break;
		case FX_FLYINGHEAD:
			// character head to throw against a wall, leaving some blood ;)
			if (prt != null) {
				if (Globals.getRandomForcedUnseeded(99)+1 <= World.PREF_GOREAMOUNT*10) {
					if (subType >= 0) {				
						xOffset = subType * 12;
					} else {
						xOffset = prt.xOffset;
					}
					myDirection = prt.myDirection;
					if (myDirection == 1) {
						xSpeed = 48;
						xSpeedAdd = 48;
					} else {
						xSpeed = -48;
						xSpeedAdd = -48;
					}
					ySpeed = -48;
					ySpeedAdd = -24;
					pivotX = w>>1;
					pivotY = h>>1;
					// This row's frame-add is 0, so the head would end once animDelay ran out. 999
					// here and in update keeps it alive until it breaks or leaves the screen.
					animDelay = 999;
				} else {
					died = true;
					return;
				}
			} else {
				// no valid parent data
				died = true;
				return;
			}
			break;
		case FX_HUGEEXPLOSION:
			size = 2f;
			break;
		case FX_SIGNALBEAM:
		case FX_RADARBEAM:
		case FX_NOISEBEAM:
			// The anchor is kept because update re-centres the beam on it every update while size
			// grows.
			startX = x;
			startY = y;
			size = 0.2f;
			break;
		case FX_RAINDROP:
			w = getMyRandomValue(2)+1;
			h = w;
			
			switch (subType) {
			case 0:
				// fall from the sky
				xSpeed = -40;
				ySpeed = (48+(getMyRandomValue(3)*32))*2;
				xOffset = 14;
				yOffset = 120;
				w = 1;
				h = getMyRandomValue(7)+2;
				alpha = getMyRandomValue(32)+120;
				break;
			case 1:
				// splash
				xSpeed = getMyRandomValue(3)+3<<2;
				ySpeed = (getMyRandomValue(3)+1)<<3;
				if (xSpeed > 0) {
					xSpeedAdd = -8;
				} else {
					xSpeedAdd = 8;
				}
				break;
			case 2:
				// splash / particle
				w = 6;
				h = 5;
				rotate = getMyRandomValue(359);
				xOffset = 61+getMyRandomValue(2)*w;
				yOffset = 130;
				xSpeed = getMyRandomValue(3)<<2;
				ySpeed = (getMyRandomValue(3)+1)<<3;
				if (xSpeed > 0) {
					xSpeedAdd = -8;
				} else {
					xSpeedAdd = 8;
				}
				break;
			default: break;
			}
			break;
		case FX_SIGNALARROW:		
			break;
		case FX_CIGARETTE:
			renderPass = 7;
			rotate = getMyRandomValue(4) << 3;
			// fall through to copy the parent's flip
		case FX_MELEESLAY :
			// prt must not be null here, since both types mirror the parent's horizontal flip.
			flipX = prt.flipX;
			break;
		case FX_STEALTHBOX :
			// aiIdle lets the box play its unfold frames and hold the last one. Switching to
			// aiDelay makes update toss it away.
			aiState = 0;
			break;
		case FX_PLAYERECHO:				
			// Copies the parent's frame and clones the player's head into an extra sprite that
			// update fades along with the echo. animDelay 99 outlasts the fade: alpha 180 << 4 =
			// 2880 drops by 64 per update and is gone after 45 updates.
			xOffset = prt.xOffset;
			yOffset = prt.yOffset;
			
			extraSprites = new Sprite[1];
			extraSprites[0] = new Sprite();
			extraSprites[0].clone(myCanvas.myPlayer.myHead);
			animDelay = 99;
			break;
		case FX_PROGRESSMETER:
			// subType selects the meter frame; for example, 3 gives 225 + 3*8 = 249. The row has
			// frame-add 0 and speed 2, so each meter ends after two updates and only stays visible
			// while new ones keep being added.
			xOffset = xOffset + (subType*w);
			break;
		case FX_EMPELECTRICTY:
			// A roll of 1, 2 or 3 shifts the frame right, down or both within a 32x16 block. Any
			// other value keeps the base frame.
			switch (getMyRandomValue(4)) {
			case 1:
				xOffset = xOffset + 16;
				break;
			case 2:
				yOffset = yOffset + 8;
				break;
			case 3:
				xOffset = xOffset + 16;
				yOffset = yOffset + 8;
				break;
			}
			rotate = getMyRandomValue(350);	
			break;
		case FX_LICENSEPLATE:
			// For this type, fireDelay counts updates spent on the last loop frame before the
			// plate's ending frames play.
			fireDelay = 4;
			break;
		default:
			break;
		}

		// Recorded only after all variants so that FX_LICENSEPLATE can jump relative to the frame
		// actually chosen.
		baseXOffset = xOffset;
		baseYOffset = yOffset;
	}

	/**
	 * The culling and fading steps return early and skip the per-type logic. For example, a flame
	 * culled off-screen leaves no smoke puff.
	 */
	@Override
	public final void update(PlayerEntity player, World world) {
		int oldslow;
		super.update(player, world);

		// Removes the effect once it is more than 128 pixels outside the visible view, but only
		// for rows flagged for off-screen deletion.
		if ((properties[myType][propDeleteOffScreen]==1) && ((x < World.offsetX -128) || (y < World.offsetY -128) || (x > World.offsetX + Render.width + 128) || (y > World.offsetY + Render.height + 128))) {
			died = true;
			return;
		}

		if (alphaDecrease>0) {
			alphaFloat -= alphaDecrease;
			alpha = (alphaFloat>>4);
			if (alpha<=0) {
				alpha = 0;
				died = true;
				return;
			}
		}

		// Every animSpeed updates xOffset moves one frame right. Past myFrameMax the effect dies
		// or loops back to the row's first frame, and landing exactly on the last frame adds the
		// last-frame delay. For FX_DIZZYSTARS the frames are 382, 394 and 406 for four updates
		// each, then 418 ends it after 12 updates.
		animDelay--;
		if (animDelay <= 0) {
			animDelay = properties[myType][propAnimSpeed];
			xOffset += properties[myType][propFrameAdd];
			// Frame-add-0 rows die whenever animDelay expires. The per-type code below resets
			// animDelay each update for debris, shells, heads and dust to keep them alive.
			if (properties[myType][propFrameAdd] == 0) {
				died = true;
			}
			if (xOffset > myFrameMax) {
				if (properties[myType][propFrameLoop]==0) {
					died = true;
				} else {
					xOffset = properties[myType][propFrameX];
				}
			} else {
				if (xOffset == myFrameMax) {
					animDelay += properties[myType][propFrameLastDelay];	// add last frame delay!
				}
			}
		}
		
		
		
		// World.slowmotion is captured here and written back at the end, so a change to it during
		// this update does not outlive the update.
		oldslow = World.slowmotion;
		
		// Speeds are shifted right by the slow-motion level, so each level halves the step; for
		// example, xSpeed 48 moves 3 pixels at level 0 and 1.5 at level 1.
		if (properties[myType][propMovement]==autoMovement) { // 0 is automatic movement, 1 is manual
			rotate = rotate + properties[myType][propAnimRotate];
			if (rotate >= 360) rotate = rotate -360;
			if (rotate < 0) rotate = 360+rotate;

			floatX += (xSpeed >> World.slowmotion);
			floatY += (ySpeed >> World.slowmotion);

			x = floatX >> 4;
			y = floatY >> 4;
			
			xSpeed += xSpeedAdd;
			ySpeed += ySpeedAdd;
		}
		
		switch(myType) {
		case FX_MELEESLAY:
		case FX_CIGARETTE:
			break;
		case FX_PLAYERECHO:
			// The head sprite follows the echo's fade and has to be re-added to SpriteList every
			// update to be drawn.
			extraSprites[0].alpha = alpha;
			SpriteList.addSprite(extraSprites[0]);
			break;
		case FX_STEALTHBOX:
			switch(aiState) {
			// While an owner exists, the box holds its last frame; resetting animDelay each update
			// stops the frame step from moving past it.
			case FXEntity.aiIdle:
				if (myOwnerEntity != null) {
					if (xOffset == properties[myType][propFrameMax]) {
						// holding the 'stand' towards the player, fading out
						animDelay = 999;
					}
				}
				break;
			// Starts the toss by launching upward, showing the frame before the last, and moving
			// on to state 2.
			case FXEntity.aiDelay:
				ySpeed = -48;
				xOffset = properties[myType][propFrameMax]-w;
				aiState = 2;
				break;
			// Uses its own arc: gravity of 2 per update capped at 32, spin from xSpeed, and a fade
			// of 8 per update that removes it within 32 updates.
			case 2:
				floatX += xSpeed;
				floatY += ySpeed;
				rotate += (xSpeed >> 1);
				if (ySpeed < 32) {
					ySpeed += 2;
				}
				alpha -= 8;
				if (alpha<=0) {
					alpha = 0;
					died = true;
				}
				break;
			}
			break;
			
		case FX_FLYINGHEAD:
			// The head rebounds with ySpeedAdd, which grows by 16 per hit. Starting from -24, the
			// first hit rebounds at -24, the second at -8, and the third finds +8 and shatters the
			// head into debris.
			if (doVerticalPlatform(world, true, true, true, true)) {
				// Emits a noise trigger at the bottom centre of the head on each impact.
				BulletEntityList.add(BulletEntity.m_TRIGGER_NOISE, x + (w>>1), y + h, 0, 0, 32, this);
				ySpeed = ySpeedAdd;
				
				if (ySpeedAdd > 0) {
					died = true;
					FXEntityList.add(FX_SMALLDEBRIS, x, y, 4, this);
				}
				ySpeedAdd += 16;		// hitting a wall increases impact to the next one				
			}
			
			rotate += xSpeed;
			doHorizontalPlatform(world, true, true, false, true);
			
			// freeze frame so it removes itself
			animDelay = 999;
			break;
		case FX_PROGRESSMETER:
			break;
		case FX_EMPELECTRICTY:
			// The EMP spins randomly every update and lights the centre of its 16x8 frame.
			rotate = (Globals.getRandomForcedUnseeded(350));
			Light.addLight(x+8, y+4, 24.0f, 5, 0.0f, 0.2f, 1, 1.0f, false);
			break;
		case FX_LICENSEPLATE:
			// fireDelay drops once per update while the last loop frame (578) shows. A frame lasts
			// 4 updates, so the first loop spends 4 and the second loop's 578 jumps to base+6w,
			// raises myFrameMax to 605, and plays 587, 596 and 605 before the plate dies.
			doVerticalPlatform(world, true, false, false, true);
			if (xOffset==myFrameMax) {
				if (myFrameMax < 605) {
					fireDelay--;
					if (fireDelay < 0) {
						xOffset = baseXOffset + w*6;
						myFrameMax = 605;
					}
				}
			}
			if (xOffset >= 605) {
				died = true;
			}
			break;
		case FX_PLAYERCHUTEFLYAWAY:
			break;
		case FX_RAINDROP:
			// Each rain subtype moves itself. Subtype 0 ignores the speed-adds and only tests for
			// solid tiles once y is positive, using 16-pixel tile coordinates (>> 4).
			switch (subType) {
			case 0:
				// falling rain from the sky
				floatX += (xSpeed >> World.slowmotion);
				floatY += (ySpeed >> World.slowmotion);
				
			
				x = floatX >> 4;
				y = floatY >> 4;

				
				if (y > 0) {
					if (World.isSolid(x>>4, y>>4, true)) {
						xOffset = 90;
						yOffset = getMyRandomValue(2)*3+197;
						w = 5;
						h = 3;
						// Turns the drop into a splash handled by case 100 from the next update
						// on.
						subType = 100;
						animDelay = 2;
						// Snaps the splash onto the tile top; for example, y 37 with h 3 gives 32
						// - 3 = 29.
						y = ((y>>4) << 4) - h;
					}
				}
				break;
			case 1:
				floatX += (xSpeed >> World.slowmotion);
				floatX -= (24+getMyRandomValue(16)) >> World.slowmotion;	// wind shift to the left!
				floatY += (ySpeed >> World.slowmotion);
				
			
				x = floatX >> 4;
				y = floatY >> 4;

				if (World.isSolid(x>>4, y>>4, true)) {
					died = true;
				}

				// Makes the splash sway back and forth with a horizontal speed of about ±8.
				xSpeed += xSpeedAdd;
				if (xSpeed > 8) {
					xSpeedAdd = -2;
				} else {
					if (xSpeed < -8) {
						xSpeedAdd = +2;
					}
				}
				break;
			case 2:
				floatX += (xSpeed >> World.slowmotion);
				floatY += (ySpeed >> World.slowmotion);
				
			
				x = floatX >> 4;
				y = floatY >> 4;

				if (World.isSolid(x>>4, y>>4, true)) {
					died = true;
				}

				rotate += (xSpeed >> 2) >> World.slowmotion;
				
				xSpeed += xSpeedAdd;
				if (xSpeed > 8) {
					xSpeedAdd = -2;
				} else {
					if (xSpeed < -8) {
						xSpeedAdd = +2;
					}
				}
				break;
			// The generic step also decrements animDelay, so the value of 2 runs out in the second
			// update. The row's frame-add of 0 then ends the splash.
			case 100:
				if (animDelay > 0) {
					animDelay--;
				} else {
					died = true;
				}
				break;
			}
			break;
		case FX_DIZZYSTARS:
			break;
		case FX_HUGEEXPLOSION:
			Light.addLight(x+(w>>1), y+(h>>1), (w<<2), 5, 0.8f, 0.6f, 0.4f, 1.0f, true);
			break;
		case FX_DUSTPARTICLE:
			doVerticalPlatform(world, true, false, false, true);
			alpha -= 8;
			animDelay = 999;
			if (alpha<=0) {
				alpha = 0;
				died = true;
			}
			break;
		case FX_SPIDEYSENSE:
			break;
		case FX_SIGNALBEAM:
			// grow the beam around its starting point
			if (size < 5.0f) {
				size += 0.1f;
			}
			x = startX - w/2;
			y = startY - h/2;
			break;
		case FX_RADARBEAM:
		case FX_NOISEBEAM:
			if (size < 3.0f) {
				size += 0.1f;
			}
			x = startX - w/2;
			y = startY - h/2;
			break;
		// While idle, the drop flies until a platform hit and loses one unit of horizontal speed
		// per update. A spray (subtype 0) sheds subtype 1 drops when the roll exceeds 80 and
		// passes them half its speed. FXEntityList.add returns the slot index, or a negative value
		// when nothing was added, and targetX holds that index here.
		case FX_BLOOD:
			switch (aiState) {
				case FXEntity.aiIdle:
					if (doHorizontalPlatform(world, true, true, false, true) || doVerticalPlatform(world, true, false, true, true)) {
						aiState = FXEntity.aiDelay;
					} else {
						if (xSpeed < 0) {
							xSpeed +=1;
						} else {
							if (xSpeed > 0) {
								xSpeed -=1;
							}
						}
						
						if (subType == 0) {
							if (getMyRandomValue(100)>80) {
								targetX = FXEntityList.add(FX_BLOOD, x, y, 1, this);
								if (targetX>=0) {
									FXEntityList.myList[targetX].xSpeed = xSpeed >> 1;
								}
							}
						}
					}
				break;
				// Settles downward and fades by 80 per update: 250 goes to 170, 90 and 10, and the
				// drop is gone on the fourth update.
				case FXEntity.aiDelay:
					ySpeed = 2;
					doVerticalPlatform(world, true, false, true, true);
					alpha -= 80;
					if (alpha<=0) {
						alpha = 0;
						die();
					}
					break;
			}
			break;
		case FX_FLAME:
		case FX_STEAMFLAME:
			// Multiplying by 1/255 maps alpha from 0..255 onto 0..1.
			float flameAlpha = alpha * 0.003921569f;
			Light.addLight(x+4, y+4, 16.0f, 5, 0.3f, 0.24f, 0.0f, flameAlpha, false);
			// died may already have been set by the frame step in this update, so a flame that
			// burns out leaves a size-16 smoke puff slightly above it.
			if (died) {
				FXEntityList.add(FX_SMOKEPUFFLIGHTEFFECT, x, y-4, 16, null);
			}
			break;
		case FX_SMOKEPUFFLIGHTEFFECT:
			float smokeAlpha = alpha * 0.003921569f;
			// Puffs smaller than 16 use the first set of light values at alpha divided by 1.2. The
			// light call passes the current w, which shrinks over time.
			if (subType < 16) {
				Light.addLight(x, y, w, 5, 0.5f, 0.44f, 0.52f, smokeAlpha / 1.2f, true);
			} else {
				Light.addLight(x, y, w, 5, 0.3f, 0.24f, 0.32f, smokeAlpha, true);
			}

			floatX += xSpeed;
			floatY += ySpeed;
			xSpeed += xSpeedAdd;
			x = floatX >> 4;
			y = floatY >> 4;

			// sway left and right
			if (xSpeed < -8 && xSpeedAdd < 0) {
				xSpeedAdd = -xSpeedAdd;
			} else if (xSpeed > 8 && xSpeedAdd > 0) {
				xSpeedAdd = -xSpeedAdd;
			}

			// Each shrink also speeds the rise by ySpeedAdd (-1), and the puff is removed once w
			// drops below 2.
			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
				ySpeed += ySpeedAdd;
				aiCountdown = 4;
				w--;
				if (w < 2) {
					died = true;
				}
			}

			// With a fade of 8 per update, a puff lasts at most 32 updates from 255.
			alpha -= 8;
			if (alpha<=0) {
				alpha = 0;
				died = true;
			}
			break;
		case FX_SMALLDEBRIS:
		case FX_GUNSHELL:
			// Resetting to 99 each update keeps this frame-add-0 row alive. Debris and shells end
			// by fading out or leaving the screen.
			animDelay = 99;
			switch (aiState) {
			case 0:
				doBounce(world);
				break;
			case 1:
				// A resting piece goes back to bouncing if it loses the floor. It fades by 2 per
				// update, which takes 128 updates from alpha 255 or 98 updates from 196.
				if (!doVerticalPlatform(world, true, subType == 1, true, true)) {
					aiState = 0;
				}
				alpha -= 2;
				if (alpha<=0) {
					alpha = 0;
					die();
				}
				break;
			}

			// burning debris leaves a trail of flames
			if (myType == FX_SMALLDEBRIS && subType == 5 && aiCountdown > 0) {
				if (aiCountdown % 6 == 0) {
					FXEntityList.add(FX_FLAME, x, y, 0, this);
				}
				aiCountdown--;
			}
			rotate += xSpeed;
			break;
			
		case FX_ALERTEDBUBBLE:
		case FX_QUESTIONMARKBUBBLE:
		case FX_CHATBUBBLE:
			// Keeps the bubble 12 pixels above its owner.
			if (myOwnerEntity != null) {
				x = myOwnerEntity.x;
				y = myOwnerEntity.y-12;
			}
			
			// check for chattime!
			if ((myOwnerEntity != null) && (xOffset >= properties[myType][propFrameMax])) {
				if (!myOwnerEntity.died) {
					if (myOwnerEntity.aiState == 4) {	// dialog aistate!					
						// keep it super open!
						animDelay = 2;
						ySpeed = 0;
						ySpeedAdd = 0;
					}
				}
			}
			break;
		}

		World.slowmotion = oldslow;
	}

	/**
	 * Reverses on wall hits. On a floor hit the rebound uses ySpeedAdd, which then halves and
	 * gains 3 while negative, and horizontal speed halves. Starting at -24 the rebounds are -24
	 * and then -9, after which ySpeedAdd becomes -2, the piece stops, and it rests in aiState 1
	 * with aiCountdown 64.
	 */
	public final void doBounce(World world) {
		if (doHorizontalPlatform(world, false, true, false, true)) {
			xSpeed = -xSpeed;
		}
		
		if (doVerticalPlatform(world, true, false, true, true)) {
			if (onGround) {
				ySpeed = ySpeedAdd;
				xSpeed = xSpeed>>1;
				ySpeedAdd = ySpeedAdd>>1;
				if (ySpeedAdd < 0) {
					ySpeedAdd += 3;
				}
				if (ySpeedAdd > -3) {
					ySpeedAdd = 0;
					xSpeed = 0;
					aiState = 1;
					aiCountdown = 64;
				}
			}
		}
	}
	
	/**
	 * Accelerates downward by 4 per update until the speed reaches 64. All motion stops once y
	 * reaches targetY, so targetY must be set beforehand.
	 */
	public final void dropToFloor() {
		if (ySpeed<64) ySpeed+=4;
		if (y >= targetY) {
			ySpeed = 0;
			xSpeed = 0;
		}
	}

	private static final int manMovement = 1;	
	/**
	 * A movement column of 0 lets update move the effect from its speeds; 1 leaves movement to the
	 * per-type code.
	 */
	private static final int autoMovement = 0;

	/**
	 * aiState values used by the blood and stealth-box logic.
	 */
	public static final int aiIdle = 0;
	public static final int aiDelay = 1;

	/**
	 * Column indices into properties; they must keep the order documented in the table header.
	 */
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propAlpha = 4;
	public static final int propAlphaDecrease = 5;
	public static final int propAnimSpeed = 6;
	public static final int propAnimRotate = 7;
	public static final int propDeleteOffScreen = 8;
	public static final int propFrameAdd = 9;
	public static final int propFrameMax = 10;
	public static final int propFrameLoop = 11;
	public static final int propFrameLastDelay = 12;
	public static final int propMovement = 13;
	public static final int propXSpeed = 14;
	public static final int propYSpeed = 15;
	public static final int propXSpeedAdd = 16;
	public static final int propYSpeedAdd = 17;
	public static final int propRenderpass = 18;
	
	/**
	 * Amount taken from alphaFloat each update, in sixteenths of an alpha step.
	 */
	int alphaDecrease;
	/**
	 * Per-instance copy of the row's last frame so an effect can change it; FX_LICENSEPLATE raises
	 * it to 605.
	 */
	int myFrameMax;
	/**
	 * alpha with four fractional bits; alpha is alphaFloat >> 4.
	 */
	int alphaFloat;
}
