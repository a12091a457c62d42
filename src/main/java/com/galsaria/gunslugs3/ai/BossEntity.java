/*
 * Runs the boss fights: init reads the properties row for the boss type, loads that boss's sprite
 * sheet into sprite slot 2, sets its size and maximum energy, and builds extra sprites for some
 * types. update runs once per tick and dispatches first on myType, then on aiState. The SWATTOR,
 * SPIBOT, ROCKETEER and SMASHROCK branches stay hidden in aiIdle until the player comes near, run
 * an entry with the camera taken over, fill the energy bar in aiUppenergy, fight, and after
 * aiKilled count down, explode and report the takedown mission. Other parts of the game see the
 * fight through World static fields such as maxBossenergy, currentBossenergy, the camera targets
 * and the effect flags.
 */
package com.galsaria.gunslugs3.ai;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ui.uibossintro;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class BossEntity extends EntitySprite {
	/**
	 * The prop* constants are column indices into each row of properties.
	 */
	public static final int propFrameX			= 0;
	public static final int propFrameY			= 1;
	public static final int propW				= 2;
	public static final int propH				= 3;
	public static final int propEnergy			= 4;
	public static final int propFlashFrameY		= 5;
	/**
	 * The boss_* values index properties, bossNames and bossSpriteFilename, which all hold
	 * boss_MAX (5) entries.
	 */
	public static final int boss_SWATTOR		= 0;
	public static final int boss_SPIBOT			= 1;
	public static final int boss_ROCKETEER		= 2;
	public static final int boss_SMASHROCK		= 3;
	public static final int boss_PHAT			= 4;
	public static final int boss_MAX			= 5;
	
	/**
	 * Each row holds the frame x and y in the boss sheet, the width and height, the base energy
	 * and the frame y used while flashing from a hit. For SMASHROCK, init replaces the energy
	 * column with the sum of its wall parts.
	 */
	private static final int[][] properties= {
			{   0,128,    51,57, 16, 186},
			{   0, 128, 80,52, 18, 192},
			{   0, 128, 52,52, 24, 181},
			{   0, 128, 64,64, 60, 192},
			// PHAT: the cells of phatt.png that MonsterEntity's m_PHATT row uses
			{   0,  93,113,24,320, 120}
			};


	/**
	 * The order of these values matters: update uses range tests such as aiState>aiIdle &&
	 * aiState<aiKilled to select the fighting states, and aiKilled (901) is above all of them.
	 */
	public static final int aiIdle=0;
	public static final int aiBossEntry=1;
	public static final int aiUppenergy=2;
	public static final int aiDefault=3;
	public static final int aiActive=4;
	public static final int aiDeactivate=5;
	public static final int aiPreFinalStep=6;
	public static final int aiUppercut=900;
	public static final int aiKilled=901;

	public static final String[] bossNames = {"SWATTOR","ARACHNA","ROCKETEER","SMASHROCK","PHAT"};
	/**
	 * init loads the entry for the boss type into myCanvas.sprites[2], which spriteSet 2 refers
	 * to.
	 */
	public static final String[] bossSpriteFilename = {"uiboss01.png","uiboss02.png","uiboss03.png","uiboss04.png","phatt.png"};

	/**
	 * SMASHROCK only: a per-part countdown of the ticks left in that wall part's hit flash.
	 */
	private int[] variousHits;
	/**
	 * SMASHROCK only: hits left on each of the six wall parts. Their sum is the boss energy shown
	 * on the bar.
	 */
	private int[] variousEnergies;
	
	
	@Override
	public final void init(int type, int x, int y, int direction, EntitySprite owner, World myWorld) {
		// Only the World statics are used after this, so the world argument is not passed on. The
		// table lookups below rely on myType already holding type.
		super.init(type, x, y, direction, owner, null);
		
		spriteSet=2;
		baseXOffset=xOffset=properties[myType][propFrameX];
		baseYOffset=yOffset=properties[myType][propFrameY];
		w=properties[myType][propW];
		h=properties[myType][propH];

		renderPass=1;
		// The base energy grows by 8 per World.world. For example, SWATTOR in world 2 gets
		// 16+16=32. energy starts at 0 and is filled one point per tick in aiUppenergy.
		maxEnergy=properties[myType][propEnergy]+8*World.world;
		energy=0;
		aiState=aiIdle;
		dangerLevel=5;
		
		
		// The true argument asks libGDX to build mipmaps. Slot 2 holds only one boss sheet at a
		// time.
		myCanvas.sprites[2]=new Texture(Gdx.files.internal(bossSpriteFilename[type]), true);

		switch (type) {
			case boss_SWATTOR:
				// SWATTOR gets two extra 12x17 sprites in render pass 6. The second is cloned from
				// the first.
				extraSprites= new Sprite[2];
				
				extraSprites[0]=new Sprite();
				extraSprites[0].xOffset=106;
				extraSprites[0].yOffset=128;
				extraSprites[0].spriteSet=spriteSet;
				extraSprites[0].renderPass=6;
				extraSprites[0].w=12;
				extraSprites[0].h=17;
				extraSprites[1]=new Sprite();
				extraSprites[1].clone(extraSprites[0]);
								
				// Direction 3 moves left and direction 1 moves right, which matches the flipX rule
				// in update.
				xSpeedAdd=16;
				myDirection=3;
				flipX=true;
				xSpeed=-xSpeedAdd;
			break;
			case boss_SPIBOT	:
				xSpeedAdd=16;
				myDirection=3;
				xSpeed=-xSpeedAdd;
				
				World.maxBossenergy=maxEnergy;
				
				renderPass=1;
				// SPIBOT's extra sprite is a 29x14 cell at x 128 of the sheet. update picks one of
				// its three frames from the sign of xSpeed.
				this.extraSprites= new Sprite[1];
				this.extraSprites[0]=new Sprite();
				
				this.extraSprites[0].w=29;
				this.extraSprites[0].h=14;
				this.extraSprites[0].xOffset=128;
				this.extraSprites[0].yOffset=0;
				
				this.extraSprites[0].spriteSet=spriteSet;
				this.extraSprites[0].renderPass=renderPass;
			break;
			case boss_ROCKETEER	:
				myDirection=3;
				
				World.maxBossenergy=maxEnergy;
				
				// With gravityMax 0, the ROCKETEER moves only through the floatX/floatY steering
				// in update.
				gravityMax=0;
			break;
			case boss_SMASHROCK	:
				// There are 12 extra sprites: parts 0-2 form the left wall column, parts 3-5 form
				// the right wall column, and parts 6-11 are the bolt sprites drawn over parts 0-5.
				this.extraSprites= new Sprite[12];
				
				// This converts pixels to 16-px tiles and climbs to the first solid tile above;
				// the row below it becomes startY. startX is the first solid tile to the left,
				// moved w (64) px further left; targetX is the left edge of the first solid tile
				// to the right. Both columns therefore start hidden in the walls. Precondition:
				// solid tiles must exist above and on both sides, or these loops do not stop.
				targetX=startX=(this.x>>4);
				startY=(this.y>>4);
				while (!World.isSolid(startX, startY, true)) {
					--startY;
				}
				++startY;
				startY=startY<<4;
				while (!World.isSolid(startX, (startY>>4), true)) {
					--startX;
				}
				startX=(startX<<4)-w;
				
				while (!World.isSolid(targetX, (startY>>4), true)) {
					++targetX;
				}
				targetX=(targetX<<4);
				
				// Six parts with 10 hits each make maxEnergy 60, which replaces the table value
				// and the world bonus.
				variousEnergies=new int[6];
				variousHits=new int[6];
				maxEnergy=0;

				for (int i=0;i<6;++i) {
					
					this.extraSprites[i]=new Sprite();
					this.extraSprites[i].clone(this);
					
					if (i<3) {
						this.extraSprites[i].flipX=true;
						this.extraSprites[i].x=startX;
						// The three parts of a column are stacked 64 px apart, 192 px in total,
						// which matches the collision boxes added in update.
						this.extraSprites[i].y=startY+i*64;
					} else {
						this.extraSprites[i].x=targetX;
						this.extraSprites[i].y=startY+(i-3)*64;
					}
					
					variousEnergies[i]=10;
					variousHits[i]=0;

					// Bolt i+6 belongs to part i and starts from a copy of it. It is moved 8 px
					// down and given a 43x44 cell.
					int bolt=i+6;
					this.extraSprites[bolt]=new Sprite();
					this.extraSprites[bolt].clone(this.extraSprites[i]);
					this.extraSprites[bolt].xOffset=64;
					this.extraSprites[bolt].yOffset=128;
					this.extraSprites[bolt].y+=8;
					this.extraSprites[bolt].w=43;
					this.extraSprites[bolt].h=44;
					if (i<3) {
						this.extraSprites[bolt].x=this.extraSprites[i].x+16;
					} else {
						this.extraSprites[bolt].x=this.extraSprites[i].x+6;
					}

					maxEnergy+=variousEnergies[i];
				}
				
				// The boss sprite itself is hidden. Only the wall parts and their bolts are queued
				// for drawing in update.
				visible=false;	
				
				World.maxBossenergy=maxEnergy;
				
				gravityMax=0;
			break;
			case boss_PHAT	:
			default:
				
				
			break;
		}
		World.maxBossenergy=maxEnergy;

		// update resets yOffset from baseYOffset every tick, so the base is stored after each type
		// has set its own offsets.
		baseXOffset=xOffset;
		baseYOffset=yOffset;
	
	}
	
	@Override
	public final void update(PlayerEntity player, World myWorld) {
		super.update(player, myWorld);
		
		// A hit sets hitCountdown to 5, and the end of the same update lowers it to 4. The flash
		// row therefore shows on the following four ticks.
		yOffset=baseYOffset;
		if (hitCountdown>0) {
			yOffset=properties[myType][propFlashFrameY];
		}

		if (aiState==aiBossEntry) {
			World.showCinematicBars();
		}
		
		switch (myType) {
			case boss_SWATTOR:

				switch(aiState) {
					case aiIdle: {
						visible=false;
						// While hidden, the tank still runs its vertical platform handling. It is
						// triggered inside the 80 by 128 area around its position.
						doVerticalPlatform(myWorld, true, false, true, true);

						if (player.nearPosition(x, y, 80, 128)) {
							visible=true;
							energy=0;
							// targetX keeps the spawn x, where the entry drive stops. startX is
							// then reused as the pixel x of the wall, where the debris spawns.
							targetX=x;
							
							// start inside the wall to the right and drive out of it
							startX=(x>>4);
							while (!World.isSolid(startX, (y>>4), true)) {
								++startX;
							}
							x=(startX<<4);
							// floatX holds x in 1/16-pixel units. For example, x=336 gives
							// floatX=5376.
							floatX=x<<4; 
							startX=x;
							xSpeed=-16;
							aiCountdown=64;
							aiState=aiBossEntry;
							
							World.doExplosion=true;
						}
					}
					break;
					case aiBossEntry: {
						World.cameraTargetX=x;
						World.cameraTargetY=y;
						World.CameraTakeOver=true;

						// The tank holds still for 64 ticks, then moves left 24/16 = 1.5 px per
						// tick. Driving from 336 to a targetX of 300 takes 24 ticks.
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							floatX-=24;
						}
						
						FXEntityList.add(FXEntity.FX_SMALLDEBRIS, startX-getMyRandomValue(16),y-16+getMyRandomValue(32), 5, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, startX-getMyRandomValue(16),y-16+getMyRandomValue(32), 2, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y-(5+getMyRandomValue(2)), 16, null);

						x=floatX>>4;
						
						if (x<=targetX) {
							x=targetX;
							floatX=x<<4;
							
							uibossintro.init(myType);
							
							aiState=aiUppenergy;
							renderPass=6;
						}
					}
					break;
					case aiUppenergy: {
						// The energy bar fills one point per tick. The value reaches the HUD
						// through World.currentBossenergy, set further down.
						if (energy<maxEnergy) {
							++energy;
						} else {
							energy=maxEnergy;
							aiState=aiDefault;
						}
					}
					break;
					case aiDefault: {
						doHorizontalPlatform(myWorld, true, false, true, true);
						if (World.worldAge%4==0) {
							FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
						}

						// When horizontal movement has brought xSpeed to zero, the tank turns
						// around at xSpeedAdd.
						switch (myDirection) {
							case 1: {
								if (xSpeed==0){
									xSpeed=-xSpeedAdd;
									myDirection=3;
								}
							}
							break;
							case 3: {
								if (xSpeed==0){
									xSpeed=xSpeedAdd;
									myDirection=1;
								}
							} break;
						}
						
						// Firing cycle: after a shot, fireDelay is 128. When it reaches 24, one
						// shot is queued, and above 12 energy the tank stops in aiDeactivate for
						// the last 24 ticks. The firing block below then fires at fireDelay 0 and
						// returns the tank to aiDefault. At 12 energy or below, it keeps driving
						// while firing.
						if (fireDelay>0) {
							--fireDelay;
							if (fireDelay==24) {
								shotCount=1;
								if (energy>12) {
									aiState=aiDeactivate;
								}
							}
						}
					}
					break;
					case aiDeactivate: {
						if (fireDelay>0) {
							--fireDelay;
						}
					}
					break;
					case aiPreFinalStep: {
						// shake in place
						x=startX+getMyRandomValue(4)-2;
						y=startY+getMyRandomValue(3)-1;
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							aiState=aiDefault;
						}
						if (aiCountdown%8==0) {
							Audio.playSoundPitched(Audio.FX_RICOCHET);
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
						}
					}
					break;
					case aiKilled: {
						// The tick that starts with aiCountdown at 0 sets died and reports the
						// takedown. The explosion bursts fire at counts 24, 16, 8 and 0.
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							died=true;
							World.inBossfight=false;
							World.triggerMissionComplete(Globals.missionBOSSTAKEDOWN,1,myType);
						}

						if ((aiCountdown<32) && ((aiCountdown)%8==0)) {
							for (int i=0;i<16;++i) {
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
							}
			
							FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+(w>>1),y+(h>>1), 0, this);
		
							World.doExplosion=true;
							World.setScreenshake(World.shakeHeavy);
						}
					}
					break;
				}

				if ((aiState>aiIdle) && (aiState<aiKilled)) {
					World.doTankSound=true;
				}

				// smoke when badly damaged
				if ((aiState>aiBossEntry) && (energy<24) && (World.worldAge%3==0)) {
					FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
					FXEntityList.add(FXEntity.FX_FLAME, x+getMyRandomValue(w-6),y+4+getMyRandomValue(h-6), 16, null);
				}

				// This block fires in aiDefault, aiActive, aiDeactivate and aiPreFinalStep once
				// fireDelay is 0. The spawn offset depends on facing, and a negative index from
				// the list means no ball was added.
				if ((aiState<aiKilled) && (aiState>aiUppenergy) && (fireDelay==0)) {
					int missile;
					if (myDirection==3) {
						missile=MonsterEntityList.add(MonsterEntity.m_BOUNCEBALL, x+26, y+4, 1, this);
					} else {
						missile=MonsterEntityList.add(MonsterEntity.m_BOUNCEBALL, x+16, y+4, 1, this);
					}
					if (missile>=0) {
						MonsterEntityList.myList[missile].renderPass=1;
					}
					fireDelay=48;
					--shotCount;
					if (shotCount<=0) {
						fireDelay=128;
						aiState=aiDefault;
					}
				}

				if (myDirection==1) {
					flipX=false;
				} else {
					flipX=true;
				}

				if ((aiState>aiBossEntry) && (aiState<aiKilled)) {
					player.monsterNear(this, myWorld, 80);
					doVerticalPlatform(myWorld, true, false, true, true);

					if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTERS)) {
						// only hits on the rear do damage
						if ((myDirection==3 && lastCollidedWith.myDirection==3 && lastCollidedWith.x>x+w-10
								&& lastCollidedWith.y>y+12 && lastCollidedWith.y<y+38)
								|| (myDirection==1 && lastCollidedWith.myDirection==1 && lastCollidedWith.x<x+10
								&& lastCollidedWith.y>y+12 && lastCollidedWith.y<y+38)) {
							int hitStrength=lastCollidedWith.energy>>1;
							if (hitStrength<1) {hitStrength=1;}
							if (hitStrength>8) {hitStrength=8;}
							energy-=hitStrength;
							hitCountdown=5;
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+4+getMyRandomValue(4), 5, this);

							// Only an energy of exactly 12 after a hit starts the shaking phase
							// and raises the drive speed by 8. A hit that lowers energy from above
							// 12 to below it does not start the phase.
							if (energy==12) {
								startX=x;
								startY=y;
								aiState=aiPreFinalStep;
								aiCountdown=128;
								xSpeedAdd+=8;
							}

							if (energy<=0) {
								aiState=aiKilled;
								aiCountdown=64;
							}
						} else {
							Audio.playSoundPitched(Audio.FX_RICOCHET);
						}
						lastCollidedWith.die();
					}

					// The mild shake runs on every fighting tick.
					World.setScreenshake(World.shakeMild);

					// The sprite toggles xOffset between 0 and w once every 5 ticks.
					if (animDelay>0) {
						--animDelay;
					} else {
						animDelay=4;
						if (xOffset==0) {
							xOffset=w;
						} else {
							xOffset=0;
						}
					}

					if (aiState>aiIdle) {
						World.currentBossenergy=energy;
					}
				}
			break;
			case boss_SPIBOT:
				switch(aiState) {
					case aiIdle: {
						visible=false;
						// Only 16 px of horizontal closeness triggers this boss. It then leaps out
						// with ySpeed -90.
						if (player.nearPosition(x, y, 16, 128)) {
							visible=true;
							energy=0;
							ySpeed=-90;
							xSpeed=0;
							aiCountdown=64;
							aiState=aiBossEntry;
							World.doExplosion=true;
						}
					}
					break;
					case aiBossEntry: {
						World.cameraTargetX=x;
						World.cameraTargetY=y;
						World.CameraTakeOver=true;

						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							floatX-=24;
						}

						doVerticalPlatform(myWorld, true, false, false, true);
						// Once the leap has stopped rising, the intro starts and the boss heads
						// toward the player's side at speed 32. Three landings must pass before
						// the first attack.
						if (ySpeed>=0) {
							uibossintro.init(myType);

							aiState=aiUppenergy;
							if (player.x<x+(w>>1)) {
								xSpeed=-32;
							} else if (player.x>x+(w>>1)) {
								xSpeed=32;
							} else {
								xSpeed=0;
							}
							
							aiCountdown=3;
							renderPass=6;
							// The extra sprite uses pass 7, one above the body's pass 6.
							extraSprites[0].renderPass=7;
						}
						FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y-16+getMyRandomValue(32), 5, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w),y-16+getMyRandomValue(32), 2, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y-(5+getMyRandomValue(2)), 16, null);
					}
					break;
					case aiUppenergy: {
						if (energy<maxEnergy) {
							++energy;
						} else {
							energy=maxEnergy;
							aiState=aiDefault;
						}
					}
					break;
					case aiDefault: {
						// jump again each time it lands
						if (doVerticalPlatform(myWorld, true, false, false, true) && onGround) {
							// Each landing bounces it up again at -80 and turns it around if it
							// has stopped moving sideways.
							ySpeed=-80;
							World.setScreenshake(World.shakeNormal);
							for (int i=0;i<4;++i) {
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 2, this);
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
							}
							World.doExplosion=true;

							switch (myDirection) {
								case 1: {
									if (xSpeed==0){
										xSpeed=-xSpeedAdd;
										myDirection=3;
									}
								}
								break;
								case 3: {
									if (xSpeed==0){
										xSpeed=xSpeedAdd;
										myDirection=1;
									}
								} break;
							}

							// Landings count down aiCountdown first, 3 at entry and 6 after an
							// attack. If two m_SPIDERBOT monsters already exist, it waits another 16
							// landings.
							if (aiCountdown>0) {
								--aiCountdown;
							} else if (MonsterEntityList.getCountOfType(MonsterEntity.m_SPIDERBOT)<2) {
								// Entering aiActive zeroes ySpeed. The first spawn comes 16 ticks
								// later.
								aiState=aiActive;
								fireDelay=16;
								aiCountdown=3;
								ySpeed=0;
							} else {
								aiCountdown=16;
							}
						}
						doHorizontalPlatform(myWorld, true, false, true, true);
					}
					break;
					case aiActive: {
						// A spawn attempt happens every 32 ticks, skipped while two spiderbots
						// exist. aiCountdown 3 counts down through 2, 1 and 0, so there are four
						// attempts before it returns to aiDefault with 6 landings to wait.
						if (fireDelay>0) {
							--fireDelay;
						} else {
							if (MonsterEntityList.getCountOfType(MonsterEntity.m_SPIDERBOT)<2) {
								MonsterEntityList.add(MonsterEntity.m_SPIDERBOT, x+40, y+36, 1, this);
							}
							fireDelay=32;
							if (aiCountdown>0) {
								--aiCountdown;
							} else {
								aiState=aiDefault;
								aiCountdown=6;
							}
						}
					}
					break;
					case aiKilled: {
						doVerticalPlatform(myWorld, true, false, false, true);
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							died=true;
							World.inBossfight=false;
							World.triggerMissionComplete(Globals.missionBOSSTAKEDOWN,1,myType);
						}

						if ((aiCountdown<32) && ((aiCountdown)%8==0)) {
							for (int i=0;i<16;++i) {
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
							}
			
							FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+(w>>1),y+(h>>1), 0, this);
		
							World.doExplosion=true;
							World.setScreenshake(World.shakeHeavy);
						}
					}
					break;
				}
				
				// While rising faster than 8, the body uses the next frame, w to the right, and
				// the extra sprite sits 3 px lower.
				if (ySpeed<-8) {
					xOffset=baseXOffset+w;
				} else {
					xOffset=baseXOffset;
				}

				extraSprites[0].x=x+27;
				extraSprites[0].y=y+26;
				
				if (xOffset==baseXOffset+w) {
					extraSprites[0].y=y+29;
				}
				
				// The extra frame is chosen from the direction: 128 when moving left, 157 when
				// still, and 186 when moving right.
				if (xSpeed<0) {
					extraSprites[0].xOffset=128;
				} else if (xSpeed>0) {
					extraSprites[0].xOffset=extraSprites[0].w*2+128;
				} else {
					extraSprites[0].xOffset=extraSprites[0].w+128;
				}
				
				// The extra sprite is queued only while visible, so it is not drawn while the boss
				// is hidden in aiIdle.
				if (visible) {
					SpriteList.addSprite(extraSprites[0]);
				}
				if ((aiState>aiIdle) && (aiState<aiKilled)) {
					Light.addLight(x+43, y+62, 80f, 5, 1f, 0.2f, 0f, 1f, true);
					Light.addLight(x+43, y+62, 48f, 4, 1f, 0.2f, 0f, 1f, false);

					// A player overlapping the body, inset 16 px on each side and below y+4, is
					// knocked away with an uppercut.
					if ((player.x+8>x+16)&&(player.x<(x+w)-16)&&(player.y>y+4)&&(player.y<y+h)) {
						player.initUppercut();
					}

					player.monsterNear(this, myWorld, 80);

					if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTERS)&&(aiState<aiKilled)) {
							// Damage lands only inside x+24..x+w-24 and below y+21. The wider band
							// x+16..x+w-16 below y+16 only ricochets. Bullets outside both bands
							// are left alone and not removed.
							if ((lastCollidedWith.x>x+24)
									&&(lastCollidedWith.x<(x+w)-24)
									&&(lastCollidedWith.y>y+21)) {
								int hitStrength=lastCollidedWith.energy>>1;
								if (hitStrength<1) {hitStrength=1;}
								if (hitStrength>8) {hitStrength=8;}
								energy-=hitStrength;
								hitCountdown=5;
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+4+getMyRandomValue(4), 2, this);
								if (energy<=0) {
									aiState=aiKilled;
									aiCountdown=64;
								}
								lastCollidedWith.die();
							} else	if ((lastCollidedWith.x>x+16)
									&&(lastCollidedWith.x<(x+w)-16)
									&&(lastCollidedWith.y>y+16)) {
								Audio.playSoundPitched(Audio.FX_RICOCHET);	
								lastCollidedWith.die();
							}
						
					}
				}
			
				if (aiState>aiIdle) {
					World.currentBossenergy=energy;
				}
				
			break;
			case boss_ROCKETEER:

				switch(aiState) {
					case aiIdle: {
						visible=false;
						// The trigger area is tall, 48 by 320, and the boss then clears a 6x6 tile
						// block around itself.
						if (player.nearPosition(x, y, 48, 320)) {
							visible=true;
							
							energy=0;
							startY=(y>>4);
							startX=(x>>4);
							
							// break out of the surrounding tiles
							for (int tileX=startX-2;tileX<startX+4;++tileX) {
								for (int tileY=startY-2;tileY<startY+4;++tileY) {
									World.destroyTile(tileX, tileY, this,true);
								}
							}
							
							// From here on, the shared steering block below moves the boss. The
							// entry ends when y reaches targetY, 72 px above the player's y at
							// trigger time.
							floatY=y<<4;
							startY=y;
							startX=x;
							targetY=player.y-72;
							targetX=x;
							xSpeed=0;
							xSpeedAdd=0;
							ySpeed=8;
							aiCountdown=64;
							aiState=aiBossEntry;
							World.doExplosion=true;
						}
					}
					break;
					case aiBossEntry: {
						World.cameraTargetX=x;
						World.cameraTargetY=y;
						World.CameraTakeOver=true;
						
						FXEntityList.add(FXEntity.FX_SMALLDEBRIS, startX-getMyRandomValue(16), startY+getMyRandomValue(32), 5, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, startX-getMyRandomValue(16), startY+getMyRandomValue(32), 2, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6), startY-(5+getMyRandomValue(2)), 16, null);
						
						y=floatY>>4;
						
						if (y>=targetY) {
							uibossintro.init(myType);
							
							aiState=aiUppenergy;
							targetX=player.x;
							// After the entry, the boss hovers 64 px above where the player is
							// now.
							targetY=player.y-64;
							renderPass=6;
						}
					}
					break;
					case aiUppenergy: {
						if (energy<maxEnergy) {
							++energy;
						} else {
							energy=maxEnergy;
							aiState=aiDefault;
							// aiCountdown starts at 0 so that aiDefault begins at attack step 0.
							aiCountdown=0;
						}
					}
					break;
					case aiDefault: {
						// aiCountdown is the attack step here
						switch (aiCountdown) {
							case 0: {
								// fly to the left wall
								targetX=(x+(w>>1))>>4;
								while (!World.isSolid(targetX, (y>>4), true)) {
									--targetX;
								}
								targetX=(targetX+2)<<4;
								++aiCountdown;
							}
							break;
							case 1: {
								targetY=player.y-96-getMyRandomValue(8);
								// Within 16 px of the target, three shots are loaded. The first
								// comes after 32 ticks and each later one after 256 ticks.
								if ((x<=targetX+16) && (x>=targetX-16)) {
									++aiCountdown;
									shotCount=3;
									fireDelay=32;
								}
							}
							break;
							case 2: {
								// The boss hovers near y 224 with jitter until the shots are
								// spent, then targets the right wall.
								targetY=getMyRandomValue(8)+224;
								if (shotCount<=0) {
									aiCountdown=3;
									// fly to the right wall
									targetX=((x+w)>>4)+1;
									while (!World.isSolid(targetX, (y+(h>>1))>>4, true)) {
										++targetX;
									}
									// This is the first solid tile right of the boss's right edge,
									// minus w, so the right edge of the boss stops at the wall.
									targetX=(targetX<<4)-w;
								}
							}
							break;
							case 3: {
								// The height target is tile row 12 plus a small random number of
								// rows, with pixel jitter.
								targetY=((getMyRandomValue(3)+12)<<4)+getMyRandomValue(8);
								if ((x<=targetX+16) && (x>=targetX-16)) {
									++aiCountdown;
									shotCount=3;
									fireDelay=32;
								}
							}
							break;
							case 4: {
								targetY=((getMyRandomValue(3)+12)<<4)+getMyRandomValue(8);
								if (shotCount<=0) {
									// After the right-wall volley, the cycle restarts at step 0
									// with the left wall.
									aiCountdown=0;
								}
							}
							break;
						}
					}
					break;
					case aiKilled: {
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							died=true;
							World.inBossfight=false;
							World.triggerMissionComplete(Globals.missionBOSSTAKEDOWN,1,myType);
						}

						if ((aiCountdown<32) && ((aiCountdown)%8==0)) {
							for (int i=0;i<16;++i) {
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
							}
			
							FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+(w>>1),y+(h>>1), 0, this);
		
							World.doExplosion=true;
							World.setScreenshake(World.shakeHeavy);
						}
					}
					break;
				}

				if ((aiState>aiIdle) && (aiState<aiKilled)) {
					// Acceleration is ±2 toward the target. Inside the 16 px (vertical) and 18 px
					// (horizontal) bands the last acceleration carries on, so the boss sways
					// around its target. Speeds are clamped to ±18, which is 18/16 px per tick.
					if (y<targetY-16) {
						ySpeedAdd=2;
					} else 	if (y>targetY+16) {
						ySpeedAdd=-2;
						if (myDirection<0) {
							FXEntityList.add(FXEntity.FX_GRAYPUFF, x+w-3,y+h-2, 0, this);
						} else if (myDirection<0) {
							FXEntityList.add(FXEntity.FX_GRAYPUFF, x+3,y+h-2, 0, this);
						}
					}
					ySpeed+=ySpeedAdd;
					if (ySpeed<-18) {
						ySpeed=-18;
					} else if (ySpeed>18){
						ySpeed=18;
					}
					
					if (x<targetX-18) {
						xSpeedAdd=2;
					} else if (x>targetX+18){
						xSpeedAdd=-2;
					}
					xSpeed+=xSpeedAdd;
					if (xSpeed<-18) {
						xSpeed=-18;
					} else if (xSpeed>18){
						xSpeed=18;
					}

					// The speeds are added in 1/16-pixel units, and the pixel position is derived
					// from them.
					floatY+=ySpeed;
					floatX+=xSpeed;
					
					y=floatY>>4;
					x=floatX>>4;
					
					// Facing follows the sign of xSpeed, and the jet flame is emitted at the rear.
					if (xSpeed>0) {
						flipX=true;
						myDirection=1;
						FXEntityList.add(FXEntity.FX_FLAME, x+3+getMyRandomValue(10),y+35+getMyRandomValue(4), 0, this);
					} else {
						flipX=false;
						myDirection=3;
						FXEntityList.add(FXEntity.FX_FLAME, x+40+getMyRandomValue(10),y+35+getMyRandomValue(4), 0, this);
					}
					
					if (fireDelay>0) {
						--fireDelay;
					} else {
						// fireDelay runs during entry too, but rockets leave only from aiDefault
						// on. shotCount still drops on every expiry.
						fireDelay=256;
						
						if (aiState>aiUppenergy) {
							// The rocket falls at 8, flies sideways at 16 toward the player's side
							// of the boss's centre, and is rotated 90.
							int bullet=BulletEntityList.add(BulletEntity.m_ROCKET, x+3,y, -1, -1, 10, this);
							if (bullet>=0) {
								BulletEntityList.myList[bullet].ySpeed=8;
								
								if (player.x>x+(w>>1)) {
									BulletEntityList.myList[bullet].xSpeed=16;
								} else 	if (player.x<x+(w>>1)) {
									BulletEntityList.myList[bullet].xSpeed=-16;
								} else {
									BulletEntityList.myList[bullet].xSpeed=0;
								}
							
								BulletEntityList.myList[bullet].rotate=90;
								BulletEntityList.myList[bullet].flipX=false;
								BulletEntityList.myList[bullet].myDirection=2;
							}
						}
						--shotCount;
					}

					player.monsterNear(this, myWorld, 80);

					if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTERS)&&(aiState<aiKilled)) {
						// only hits on the back do damage
						if ((lastCollidedWith.myType<BulletEntity.m_TRIGGER_EXPLOSION)
								&&(lastCollidedWith.y<y+39)
								&&(((lastCollidedWith.x<x+32)&&(myDirection==1))
								||((lastCollidedWith.x>x+32)&&(myDirection==3)))) {
							
							int hitStrength=lastCollidedWith.energy>>1;
							if (hitStrength<1) {hitStrength=1;}
							if (hitStrength>8) {hitStrength=8;}
							energy-=hitStrength;
							hitCountdown=5;
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+4+getMyRandomValue(4), 2, this);
		
							if (energy<=0) {
								aiState=aiKilled;
								aiCountdown=64;
							}
						} else {
							Audio.playSoundPitched(Audio.FX_RICOCHET);	
						}
						lastCollidedWith.die();
					}
					
					if (aiState>aiIdle) {
						World.currentBossenergy=energy;
					}
				}

			break;
			
			case boss_SMASHROCK:
				switch(aiState) {
					case aiIdle: {
						visible=false;
						doVerticalPlatform(myWorld, true, false, true, true);

						// The trigger area is 80 by 400. The boss sprite stays hidden; the walls
						// are what the player sees.
						if (player.nearPosition(x, y, 80, 400)) {
							energy=0;
							xSpeed=-8;
							aiCountdown=64;
							aiState=aiBossEntry;
							World.doExplosion=true;
						}
					}
					break;
					case aiBossEntry: {
						// The camera follows the left column's x and the middle part's y.
						World.cameraTargetX=extraSprites[0].x;
						World.cameraTargetY=extraSprites[1].y;
						World.CameraTakeOver=true;
						World.doPushStone=true;

						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							// walls move in from both sides
							extraSprites[0].x++;
							extraSprites[1].x++;
							extraSprites[2].x++;
							extraSprites[3].x--;
							extraSprites[4].x--;
							extraSprites[5].x--;
							extraSprites[6].x=extraSprites[0].x+16;
							extraSprites[7].x=extraSprites[1].x+16;
							extraSprites[8].x=extraSprites[2].x+16;
							extraSprites[9].x=extraSprites[3].x+6;
							extraSprites[10].x=extraSprites[4].x+6;
							extraSprites[11].x=extraSprites[5].x+6;
						}

						FXEntityList.add(FXEntity.FX_SMALLDEBRIS, extraSprites[0].x-getMyRandomValue(16),extraSprites[0].y+getMyRandomValue(92), 5, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, extraSprites[0].x-getMyRandomValue(16),extraSprites[0].y+getMyRandomValue(92), 2, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, extraSprites[0].x+getMyRandomValue(w-6),extraSprites[0].y+getMyRandomValue(92), 16, null);

						if (extraSprites[0].x>=startX+64) {
							uibossintro.init(myType);
							aiState=aiUppenergy;
							renderPass=6;
						}
					}
					break;
					case aiUppenergy: {
						if (energy<maxEnergy) {
							++energy;
						} else {
							energy=maxEnergy;
							aiState=aiDefault;
						}
					}
					break;
					case aiDefault: {
						// World.doPushStone is set while a gap remains between the left column's
						// right side (x+64) and the right column's x.
						if (extraSprites[0].x+64<extraSprites[3].x) {
							World.doPushStone=true;
						}

						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							// After a reset to 8, the columns close 1 px every 9 ticks. A
							// destroyed part sets aiCountdown to 128, which delays the next
							// squeeze step.
							aiCountdown=8;
							if (extraSprites[0].x+64<extraSprites[3].x) {
								extraSprites[0].x++;
								extraSprites[1].x++;
								extraSprites[2].x++;
								extraSprites[3].x--;
								extraSprites[4].x--;
								extraSprites[5].x--;
							}
						}

						// player touching a wall gets hit
						if ((player.x<extraSprites[0].x+64) || (player.x+player.w>extraSprites[3].x)) {
							player.hitMe(null);
							player.initUppercut();
						}

						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, extraSprites[0].x-getMyRandomValue(16),extraSprites[0].y+getMyRandomValue(92), 2, this);
						FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, extraSprites[3].x+getMyRandomValue(w-6),extraSprites[0].y+getMyRandomValue(92), 16, null);
					}
					break;
					case aiKilled: {
						if (aiCountdown>0) {
							--aiCountdown;
						} else {
							died=true;
							World.inBossfight=false;
							World.triggerMissionComplete(Globals.missionBOSSTAKEDOWN,1,myType);
						}

						if ((aiCountdown<32) && ((aiCountdown)%8==0)) {
							for (int i=0;i<16;++i) {
								FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
							}
			
							FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+(w>>1),y+(h>>1), 0, this);
		
							World.doExplosion=true;
							World.setScreenshake(World.shakeHeavy);
						}
					}
					break;
				}

				// The bar is rebuilt each tick from the parts' remaining hits, so it reads 0 until
				// the fight reaches aiDefault.
				World.currentBossenergy=0;
				if (aiState>aiUppenergy) {
					// each wall part is hit separately, borrowing x,y for the collision check
					for (int i=0;i<6;++i) {
						// After a hit, a part flashes for 2 ticks, then returns to the normal
						// frame row.
						if (variousHits[i]>0) {
							variousHits[i]--;
							if (variousHits[i]==0) {
								extraSprites[i].yOffset=properties[myType][propFrameY];
							}
						}

						if (variousEnergies[i]>0) {
							x=extraSprites[i].x;
							y=extraSprites[i].y;
							// Each bullet costs a part exactly one point, whatever its energy. At
							// 0, the part narrows by 9 px, explodes, and moves 4 px back toward
							// its wall. x and y keep the last checked live part's position, where
							// the aiKilled explosions later appear.
							if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTERS)) {
								lastCollidedWith.die();
								variousHits[i]=2;
								extraSprites[i].yOffset=properties[myType][propFlashFrameY];
								variousEnergies[i]--;
								if (variousEnergies[i]<=0) {
									extraSprites[i].w-=9;
									extraSprites[i].xOffset+=9;
									aiCountdown=128;
									for (int j=0;j<16;++j) {
										FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+getMyRandomValue(w),y+getMyRandomValue(h), 5, this);
										FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+getMyRandomValue(w-6),y+h-getMyRandomValue(2), 16, null);
									}
									FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x,y, 0, this);
									World.doExplosion=true;
									World.setScreenshake(World.shakeHeavy);
									if (i<3) {
										extraSprites[i].x-=4;
									} else {
										extraSprites[i].x+=4;
									}
								}
							}
						}
						World.currentBossenergy+=variousEnergies[i];
					}

					// The boss is killed once all six parts are at 0.
					if ((World.currentBossenergy==0) && (aiState<aiKilled)) {
						aiState=aiKilled;
						aiCountdown=64;
					}
				}

				// The bolts are placed again after this tick's movement.
				extraSprites[6].x=extraSprites[0].x+6;
				extraSprites[7].x=extraSprites[1].x+6;
				extraSprites[8].x=extraSprites[2].x+6;
				extraSprites[9].x=extraSprites[3].x+16;
				extraSprites[10].x=extraSprites[4].x+16;
				extraSprites[11].x=extraSprites[5].x+16;

				// Each collision box covers one whole column: 56 wide and 192 tall, the height of
				// three 64-px parts.
				World.addCollisionBox(extraSprites[0].x, extraSprites[0].y, 56, 192, 0);
				World.addCollisionBox(extraSprites[3].x+8, extraSprites[3].y, 56, 192, 0);

				for (int i=0;i<6;++i) {
					SpriteList.addSprite(extraSprites[i]);
					// A bolt is drawn only while its part still has hits left.
					if (variousEnergies[i]>0) {
						SpriteList.addSprite(extraSprites[i+6]);
					}
				}
			break;
		}
		// On the tick a hit sets hitCountdown to 5, World.doSlowmotion is set to 8.
		if (hitCountdown==5) {
			World.doSlowmotion=8;
		}
		
		// The count keeps falling below zero. It is only tested with >0 and ==5, so negative
		// values do no harm.
		--hitCountdown;
	}
	
}
