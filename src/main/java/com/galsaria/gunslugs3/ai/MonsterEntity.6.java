package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.SpriteList;

/**
 * Soldier-style enemy: patrols, investigates noises, shoots the player, and can be stomped, taken
 * down, or taken over and steered by the player. aiState values of 900 and up are knocked, dying
 * or player-held states that skip detection.
 */
public class MonsterEntity extends EntitySprite {

	private int aiTakedownCounter;
	public static final int[] verticalOffsetPerFrameTanksuit = {0,-1,0,-1,0,-1,0};
	private int aimOffset;
	private boolean jumping;
	private int alertCount;
	private int hasShieldCount;
	
	/**
	 * Runs one frame: timers, stomp check, state machine, bullet hits, sight checks, then queues
	 * sprites in draw order.
	 */
	private final void aiSoldier(World map, PlayerEntity player) {
		// True when the soldier's and player's boxes overlap, with each top raised by 9 pixels.
		boolean vizScreen = (x<=(player.x+player.w)) && ((x+w)>=player.x) &&((y-9)<=(player.y+player.h)) && (y+h)>=(player.y-9);
		if (player.invisible || player.inHiding || player.died) {
			vizScreen = false;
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
						fireDelay += soldierSettings[subType][4]-(World.worldDifficulty<<2);
					}
				}
			}
		}

		// Stomp: the player is falling onto an overlapping soldier while holding item 6.
		if (this.aiState < 900 && vizScreen == true && player.ySpeed >= 0 && !player.onGround && player.hasInventoryItem(6)) {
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
			if (myType!=34) initUppercutSoldier();
			if (myType!=39) Audio.playSoundPitched(Audio.FX_MALEHURT);
			if (player.myDirection==1) {
				xSpeed = 32;
			} else {
				xSpeed = -32;
			}
		}
	

		// While jumping, horizontal speed is forced to twice the alarm walk speed every frame.
		if (jumping) {
			if (myDirection==3) {
				if (myType==39) {
					xSpeed = -24;
				} else {
					xSpeed = -(soldierSettings[subType][2])<<1;
				}
			} else {
				
				if (myType==39) {
					xSpeed = 24;
				} else {
					xSpeed = (soldierSettings[subType][2])<<1;
				}
			}
		}

		switch(aiState) {
			case 0:	// area check, idle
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
					aiState = 1;
				}
				player.monsterNear(this, map, 64);
			break;
			case 1:	// patrol to area x
				dangerLevel = 3;
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					
					if (x > targetX) {
						if (myType==39) {
							xSpeed = -16;
						} else {
							// A negative subType keeps the previous xSpeed.
							if (subType>=0) {
								if (World.isSecurityAlarm) {
									xSpeed = -(soldierSettings[subType][2]);
								} else {
									xSpeed = -soldierSettings[subType][1];
								}
							}							
						}
						myDirection = 3;
						flipX = true;
					} else if (x < targetX) {
						
						if (myType==39) {
							xSpeed = 16;
						} else {
							if (subType>=0) {
								if (World.isSecurityAlarm) {
									xSpeed = (soldierSettings[subType][2]);
								} else {
									xSpeed = soldierSettings[subType][1];
								}
							}							
						}
						myDirection = 1;
						flipX = false;
					} else {
						xSpeed = 0;
					}
					if (myType==34) {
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
					aiState = 0;
					if (World.isSecurityAlarm) {
						aiCountdown = 16;
					} else {
						
						aiCountdown = getMyRandomValue(10)+60;

						// Without an alarm, about one arrival in ten leads to resting for 100
						// frames plus up to 128 more.
						if (getMyRandomValue(100)>90) {
							aiState = 8;
							aiCountdown = 100+getMyRandomValue(128);
						}
					}
				}
			break;
			case 2:	// face & shoot player
				dangerLevel = 4;
				// The 16-pixel dead zone stops jitter. The soldier only turns early when the
				// player is behind its facing.
				if (player.x<=x-16 || (myDirection==1 && player.x<x)) {
					
					if (myType==39) {
						xSpeed = -24;
					} else {
						xSpeed = -soldierSettings[subType][2];
					}
					myDirection = 3;
					flipX = true;
				} else if (player.x>=x+16 || (myDirection==3 && player.x>x)) {
					
					if (myType==39) {
						xSpeed = 24;
					} else {
						xSpeed = soldierSettings[subType][2];
					}

					myDirection = 1;
					flipX = false;
				} else if (onGround) {
					xSpeed = 0;
				}
				
				targetX = nearMonsterX = player.x;
				targetY = nearMonsterY = player.y;
				nearBy = 1;
				if (myType!=39 && soldierSettings[subType][12]==1) {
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
				if (myType!=39) maxRange = soldierSettings[subType][5]<<2;

				if (player.inLineOfSight(x, y, maxRange, 56, myDirection,true) || aiState!=2) {
					aiCountdown=0;
				} else {
					// Counts frames out of sight; after 65 it gives up and goes back to idle.
					aiCountdown++;
					if (aiCountdown>64) {
						aiCountdown = getMyRandomValue(60)+60;
						aiState = 0;
						childUID = FXEntityList.add(10, x, y-12, 0, this);
						if (myType!=39) {
							Audio.playSoundPitched(Audio.FX_MALEHMM);
						} else {
							if (World.world!=5 && World.world!=6) Audio.playSoundPitched(Audio.FX_DOGBARK);
						}
						if (childUID>=0) {
							FXEntityList.myList[childUID].myOwnerEntity = this;
						}
					}
				}
			break;
			case 4:	// move to the target location
				dangerLevel = 3;
				if (targetX<=x-16) {
					if (myType==39) {
						xSpeed = -24;
					} else {
						xSpeed = -soldierSettings[subType][2];
					}
					myDirection = 3;
					flipX = true;
				} else if (targetX>=x+16) {
					if (myType==39) {
						xSpeed = 24;
					} else {
						xSpeed = soldierSettings[subType][2];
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
					aiState = 5;
					childUID = FXEntityList.add(10, x, y-12, 0, this);
					if (myType!=39) {
						Audio.playSoundPitched(Audio.FX_MALEHMM);
					} else {
						if (World.world!=5 && World.world!=6) Audio.playSoundPitched(Audio.FX_DOGBARK);
					}
					if (childUID>=0) {
						FXEntityList.myList[childUID].myOwnerEntity = this;
					}
				}
			break;
			case 5:	// wait, then back to idle
				doHorizontalPlatform(map, true, true, false, false);
				doVerticalPlatform(map, true, false, true, false);
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					aiCountdown = getMyRandomValue(60)+60;
					aiState = 0;
				}
				
				
			break;
			case 6:	// descending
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
					aiState = 1;
				}
				
				
				extraSprites[2].x = x-13-(xSpeed>>2);
				extraSprites[2].y = y-34;
				extraSprites[2].rotate = -(xSpeed>>World.slowmotion);
				SpriteList.addSprite( extraSprites[2] );
				
				// Detection range is the base range plus difficulty*4. Higher alarm levels fix a
				// shorter delay instead.
				int detectionRange = soldierSettings[subType][5]+(World.worldDifficulty<<2);

				if (player.nearPosition(x, y, detectionRange, 12 + getMyRandomValue(12)) && doShoot(extraSprites[1], 0, false, false)) {
					if (World.securityAlarmLevel>75) {
						fireDelay = 8;
					} else if (World.securityAlarmLevel>50) {
						fireDelay = 16;
					} else {
						fireDelay += soldierSettings[subType][4]-(World.worldDifficulty<<2);
					}
				}
				player.monsterNear(this, map, 64);
			break;
			case 8:	//resting
				setAnimation(0);
				doVerticalPlatform(map, true, false, false, false);
				// Resting needs the head sprite for the effect positions.
				if (extraSprites[0]==null) {
					aiState = 0;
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
					aiState = 0;
					aiCountdown = 32;
				}
			break;
			case 900:	// knocked into the air
				dangerLevel = 0;
				if (myType==39) {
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
							aiState=903;
							aiCountdown = 32;
							died = true;
							FXEntityList.add(1, x,y, 4, this);
							FXEntityList.add(8, x,y, 0, this);
						} else {
							xSpeed = 0;
							ySpeed = 0;
							aiCountdown = 8;
							aiState = 0;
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
				
				int oldpassive = this.energy;
				player.monsterNear(this, map, 64);
			break;
			case 906:	// tumbling, then dies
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
			case 907:	// knocked down
				doVerticalPlatform(map, true, false, false, true);
				if (onGround) {
					// On the ground a fixed frame, column 9 of the sheet, is shown.
					xOffset = properties[myType][0]+(w*9);
					yOffset = properties[myType][1];
				} else {
					setAnimation(3);
					animateMe();
				}
			break;
			case 901:	// held in a takedown by the player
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
						if (getMyRandomValue(100)>(60-player.hasScavenger)) MonsterEntityList.add(12, x,y,0,this);
					} 
					
					if (aiTakedownCounter>64) {
						if (xSpeedAdd==1) {
							aiTakedownCounter = 0;
							initUppercutSoldier();
						} else {
							renderPass = 7;
							aiState = 902;
							player.increaseXP(40, true, this);
							myCanvas.mySaveGame.increaseStat(0, 1);
						}
					}
					
				} else {
					aiTakedownCounter=0;
				}
				
				// Reads as (not finishing and player airborne) or counter zero. A failed handleMe
				// resets the counter, so letting go of the hold also releases the soldier.
				if (aiState!=902 && !player.onGround || aiTakedownCounter==0) {
					// break free or final shot
					rotate = 0;
					if (player.myDirection==3) {
						xSpeed = 32;
					} else {
						xSpeed = 32;
					}
					ySpeed = -24;
					aiState = 0;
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
			case 902:	// takedown finishing move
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
						int index = MonsterEntityList.add(46, x,y,soldierSettings[subType][0], this);
						MonsterEntityList.myList[index].energy = this.energy;
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
						World.triggerMissionComplete(1,1, this.myType);
						// Each drop here uses up one from doorWithoutKeys.
						if (WorldGenerator.doorWithoutKeys>0) {
							index = MonsterEntityList.add(12, x,y-8,5, this);
							WorldGenerator.doorWithoutKeys--;
						} else {
							if (getMyRandomValue(100)>(70-myCanvas.myPlayer.hasScavenger)) {
								for( int ici = 0; ici < 1+getMyRandomValue(3);ici++) {
									index = MonsterEntityList.add(9, x+getMyRandomValue(w),y-6-getMyRandomValue(2),0, this);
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
						int index = MonsterEntityList.add(46, x,y,soldierSettings[subType][0], this);

						MonsterEntityList.myList[index].energy = this.energy;
						Audio.playSoundPitched(Audio.FX_DROPLANDING);
						died = true;
						player.inOperating = false;
						player.myOwnerEntity = null;
						return;
					}
				}
			break;
			case 903:	// dying, sliding to a stop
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
			case 904:	// waiting to be taken over by the player
				doVerticalPlatform(map, true, false, false, true);
				if (vizScreen && player.myOwnerEntity==null) {
					// The prompt effect shows every 29 frames and the area bullet every 3, only
					// while nobody is being controlled.
					if (World.worldAge%29==0) {
						FXEntityList.add(19, x+(w>>1)-7, y-12, 0, this);

					}
					if (player.handleMe(this, true, false, 2)) {
						player.setControllingEntity(this);
						aiState = 908;
						setAnimation(0);
						myCanvas.unlockAchievement(7);
					}
					if (World.worldAge%3==0) {
						BulletEntityList.add(20, (x+(w>>1)), (y+(h>>1)), -1,-1,w<<1,this);
					}
				}
			break;
			case 908:	// player controlling
				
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
					aiState = 904;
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
		if (aiState<900 && myType==6) {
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
						MonsterEntityList.add(12, x, y-4,1, this);
					}
					aiState = 901;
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
					int weaponStrength = player.myWeaponStrength;
					xSpeedAdd = 0;
					Audio.playSoundPitched(Audio.FX_MALEHURT);
				}
			}
		}

		
		
		// collision detection, with the hitbox stretched upward
		y-=9;
		h+=9;
		if (collisionDetectionBulletsType(18)) {
			if (aiState<2 || aiState== 4 || aiState == 5) {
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
					if (this.alertCount==0 && this.aiState!=4 && this.aiState!=5) {
						childUID = FXEntityList.add(31, x, y-12, 0, this);
						if (childUID>=0) {
							FXEntityList.myList[childUID].myOwnerEntity = this;
						}
						if ( getMyRandomValue(100)>97 && myType!=39) Audio.playSoundPitched(Audio.FX_MALEHEY);
						this.alertCount = 96;
					}
					aiState = 4;
				}
			}
		}
		if (subType==7) {
			if (collisionDetectionBulletsType(21)) {
				aiState = 909;
				aiCountdown = 200;
			}
		}
		if (collisionDetectionBulletsIgnore(1)) {
			
			if (aiState<900 || aiState==909) {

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
					if (aiState!=902 && aiState!=901) {
						// The shield soaks the bullet's energy first, then the bullet carries on
						// at half strength. With shield 4 and bullet 6, the shield drops to -2 and
						// is removed, and 3 damage gets through.
						if (hasShieldCount>0) {
							Audio.playSoundPitched(Audio.FX_RICOCHET);
							hasShieldCount -= lastCollidedWith.energy;
							if (hasShieldCount<=0) {
								hasShieldCount = 0;
								extraSprites[3] = null;
								if (getMyRandomValue(100)>90) MonsterEntityList.add(12, x, y-4,1, this);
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
						if (!died && aiState!=6 && aiState<900) {
							fireDelay = 4;
							aiState = 4;
							// Hits from bullets with myOwner 0 that are not type 12 go straight to
							// attacking instead of searching.
							if (lastCollidedWith.myOwner==0 && lastCollidedWith.myType!=12) aiState = 2;
							childUID = 1;
						}
					}
					
					if (myType!=39) World.increaseSecurityAlarm(1);
					lastCollidedWith.die();
					
					if (myType==39 && World.world!=5 && World.world!=6) {
						if (lastCollidedWith.myType==12 && lastCollidedWith.subType==8) {
							// Type 39 hit by type 12 subtype 8 is knocked down for good.
							aiState = 907;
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
			if (myType!=39 && subType>=0) {
				maxRange = soldierSettings[subType][5]+(World.worldDifficulty<<1);
				if (World.securityAlarmLevel>50) {
					maxRange+=World.securityAlarmLevel;
				}
			}
			if (player.hasDisguise) {
				maxRange = maxRange>>2;
			}
			
			
			// Overlap triggers an attack, except while searching in state 4.
			if ((aiState != 4 && vizScreen) || player.inLineOfSight(x, y, maxRange, 56, myDirection, true)) {
				aiState = 2;
				
				if (myType==39) {
					if (vizScreen) {
						if (myDirection==1) {
							BulletEntityList.add(16, x+w,y+6, player.x,player.y, 20, this);
						} else {
							BulletEntityList.add(16, x,y+6, player.x,player.y, 20, this);
						}
						if (fireDelay==0) {
							if (World.world==5 || World.world==6) {
								Audio.playSoundPitched(Audio.FX_GORESPLAT);
							} else {
								Audio.playSoundPitched(Audio.FX_DOGBARK);
							}
							fireDelay =24;
						}
					}
				} else {
					// A shot fires when the roll beats setting 3, or always above alarm 50.
					if (getMyRandomValue(100) > soldierSettings[subType][3] || World.securityAlarmLevel>50) {
						nearMonsterY = player.y;
						nearMonsterX = player.x;
						nearMonsterX += getMyRandomValue(12)-6;
						nearMonsterY += getMyRandomValue(12)-6;
	
						nearBy = 1;
						
						if (doShoot(extraSprites[1], 0, false, false)) {
							fireDelay += soldierSettings[subType][4]-(World.worldDifficulty<<2);
	
						}
					}
				}
			}
			
			
			
			
			
			// A second, tighter check, 24 short of maxRange, that also needs monsterNear.
			int detectionRange = maxRange-24;
			boolean twoAbove = player.monsterNear(this, map, 64);
			if (player.inLineOfSight(x, y, detectionRange, 32, myDirection, true) && twoAbove && aiState!=4) {
				aiState = 2;
				targetX = player.x;
				targetY = player.y;
				if (myType==39) {
					if (World.world!=5 && World.world!=6) Audio.playSoundPitched(Audio.FX_DOGGROWL);
				}
				
				// The alert effect is held back while alertCount runs or a child effect exists.
				if (alertCount==0 && childUID<0) {
					if (myType==39) {
						childUID = FXEntityList.add(9, x, y-5, 0, this);
					} else {
						childUID = FXEntityList.add(9, x, extraSprites[0].y-5, 0, this);
					}
					if (childUID>=0) {
						FXEntityList.myList[childUID].myOwnerEntity = this;
					}
					alertCount = 32;
				}
				if (myType!=39) World.increaseSecurityAlarm(1);

			}
			
			
			if (myType==39 && (hitCountdown>0 || fireDelay>0)) {
				setAnimation(4);
			} else if (ySpeed<0) {
				setAnimation(2);
			} else if (!onGround) {
				setAnimation(3);
			} else {
				if ( aiState==4 && xSpeed==0) {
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

		if (myType!=39) {
			if (myType==34) {
				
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
			
			if (myType==34) {
				extraSprites[index].y += 4;
				
				if (flipX) {
					extraSprites[index].x += 2;
				} else {
					extraSprites[index].x += 4;
				}
			}
			
			
			
			animateMyHead();
			
			if (aiState==4 || aiState==2) {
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
				
				
			} else if (aiState==902 || aiState==901) {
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
				int gunX = (int) (((double)((x))) - ((double)(((y)-(y+3)))*Globals.sinTable[barrelFace]) + ((double)(Globals.cosTable[barrelFace])));
				int gunY = (int) (((double)((y)-(y+3)))*Globals.cosTable[barrelFace] + ((double)(y+3)) + ((double)(Globals.sinTable[barrelFace])));
				
				
				Light.addLightRotate((extraSprites[0].flipX ? gunX+16 : gunX), gunY, 48, barrelFace, 0.4f, 0.7f, 1.0f, 1.0f, true);
			}
		}
		
		
		// weapon
		if (extraSprites[1]!=null && aiState!=8) {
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
		if ((aiState==2 || aiState == 4) && World.worldAge%16==0) {
			World.addSignal(x+7, y, 24, 1);
		}

	}
	
	
}
