/*
 * Builds and runs the static and scripted scenery of a level, one entity per prop: buildings,
 * fences, poles, billboards, pop-up shops, trees, tree tops, indoor props, containers, light beam
 * emitters, campfires and watch towers. init reads the sprite frame and size for myType from the
 * properties table, builds any extra sprites and snaps the prop to the floor. preLevelPass then
 * fits fences and watch towers to the finished tile map. update runs once per frame, submitting
 * extra sprites and lights and driving each type's aiState. activate starts a building's collapse,
 * which update animates until the building reaches the ground. Fields such as targetX, targetY,
 * startY and aiCountdown carry a different meaning for each type.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.PlayerSavegame;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class SceneryEntity extends EntitySprite {

	/**
	 * Type ids; each one is also the row index into properties.
	 */
	public final static int m_BUILDING=0;
	public final static int m_FENCE=1;
	public final static int m_POLE=2;
	public final static int m_BILLBOARD=3;
	public final static int m_POPUPSHOP=4;
	public final static int m_TREE=5;
	public final static int m_TREETOP=6;
	public final static int m_INDOORSCENERY=7;
 	public final static int m_CONTAINER=8;
	public final static int m_LIGHTBEAMEMITTER=9;
	public final static int m_CAMPFIRE=10;
	public final static int m_WATCHTOWER=11;
	
	/**
	 * Column indices into each properties row.
	 */
	public final static int propFrameX=0;
	public final static int propFrameY=1;
	public final static int propW=2;
	public final static int propH=3;
	public final static int propDeleteOffScreen=4;

	/**
	 * One row per type: atlas frame x and y, width, height, and a delete-off-screen flag. init
	 * treats a negative width or height as a random size. Only a value of 1 in the last column
	 * makes update kill the entity once it is far off screen. The light beam emitter row is all
	 * zero because that entity is made invisible.
	 */
	private final static int[][] properties={
		{224,     0,   160,   48, 0},
		{384,     0,    32,   64, 0},
		{384,    64,    12,   48, 0},
		{288,   112,   128,   62, 0},
		{224,     0,   160,   48, 0},
		{416,    96,    48,   48, 0},
		{416,    64,    48,   32, 0},
		{416,   144,    64,   32, 0},
		{416,   176,    80,   48, 0},
		{  0,     0,     0,    0, 0},
		{496,   258,    22,   17, 0},
		{498,   367,    32,   80, 0},
	};

	/**
	 * Trees also use aiState 2 (out of drops) and 999 (never acts).
	 */
	public final static int aiIdle=0;
	public final static int aiActivated=1;

	int alphaDecrease,alphaFloat;
	
	
	/**
	 * Always passes null as the world to the super init. Sizes and offsets are set from the table
	 * before the per-type setup, so every case below can read w and h.
	 */
	public final void init(int type, int posX, int posY, int subtype, EntitySprite parent, World theworld) {
		super.init(type, posX, posY, subtype, parent, null);
		alphaDecrease=0;
		spriteSet=1;
		xOffset=properties[myType][propFrameX];
		yOffset=properties[myType][propFrameY];
		w=properties[myType][propW];
		h=properties[myType][propH];
		// A negative table width such as -20 becomes getMyRandomValue(20)+1, which is never zero.
		if (w<0) {
			w=-w;
			w=getMyRandomValue(w)+1;
		}
		if (h<0) {
			h=-h;
			h=getMyRandomValue(h)+1;
		}

		alpha=255;
		renderPass = 4;
		switch (myType) {
		case m_BUILDING:
				// A building is drawn as two 64-wide halves. The left half uses the frame's left
				// 64 columns and the right half uses the frame's right 64 columns (xOffset+w-64).
				// During a collapse update rotates the two halves in opposite directions.
				int buildingX = x + 16;
				extraSprites = new Sprite[4];
				extraSprites[0] = new Sprite();
				extraSprites[0].xOffset=xOffset;
				extraSprites[0].yOffset=yOffset;
				extraSprites[0].w=64;
				extraSprites[0].h=h;
				extraSprites[0].x=buildingX;
				extraSprites[0].y=y-h+2;
				extraSprites[0].renderPass=0;
				extraSprites[0].spriteSet=1;
				extraSprites[0].pivotX=w>>1;
				extraSprites[0].pivotY=h;
				
				extraSprites[1] = new Sprite();
				extraSprites[1].xOffset=xOffset+w-64;
				extraSprites[1].yOffset=yOffset;
				extraSprites[1].w=64;
				extraSprites[1].h=h;
				extraSprites[1].x=buildingX+64;
				extraSprites[1].y=y-h+2;
				extraSprites[1].renderPass=0;
				extraSprites[1].spriteSet=1;
				extraSprites[1].pivotX=w>>1;
				extraSprites[1].pivotY=h;
				
				// The lamp (sprite 2) and the mast beside it (sprite 3) sit at a random spot above
				// the roof. update draws them, and spawns the signal beam from sprite 2, only
				// while the building is idle.
				int lightX=buildingX + getMyRandomValue(96);
				extraSprites[2] = new Sprite();
				extraSprites[2].xOffset=192;
				extraSprites[2].yOffset=0;
				extraSprites[2].w=16;
				extraSprites[2].h=20;
				extraSprites[2].renderPass=0;
				extraSprites[2].x=lightX;
				extraSprites[2].y=y-h-18;
				extraSprites[2].spriteSet=1;
				
				extraSprites[3] = new Sprite();
				extraSprites[3].xOffset=208;
				extraSprites[3].yOffset=0;
				extraSprites[3].w=4;
				extraSprites[3].h=32;
				extraSprites[3].renderPass=0;
				extraSprites[3].x=lightX+18;
				extraSprites[3].y=y-h-30;
				extraSprites[3].spriteSet=1;
				
				
				renderPass=0;
				
				pivotX=w>>1;
				pivotY=h;
				// Remembers the roof line before any fall.
				startY=y-h;
				break;
		case m_FENCE:
				renderPass=1;
				break;
		case m_POLE:
				// Shortens the pole by a random amount below h-16. With h=48 and a random 10 the
				// pole is 38 tall, and it is then set on the floor.
				h=h-getMyRandomValue(h-16);
				placeOnFloor();
				break;
		case m_BILLBOARD:
				// Uses four to six leg sprites, depending on getMyRandomValue(3).
				extraSprites = new Sprite[4 + getMyRandomValue(3)];

				// find floor
				targetY=130;
				targetX=(x+(w>>1)) >> 4;
				while (World.isSolidTile(targetX,  targetY, false)==true && targetY>0) {
					targetY--;
				}
				targetY++;

				// Lifts the board so the stacked legs end on the floor. With targetY=120, h=62 and
				// 5 legs, y=1920-62-64=1794, and the last leg spans 1888 to 1904+16=1920.
				y=(targetY<<4)-h - ((extraSprites.length-1)*16);
				for (int t=0;t<extraSprites.length;t++) {
					extraSprites[t] = new Sprite();
					extraSprites[t].xOffset=384;
					extraSprites[t].yOffset=80;
					extraSprites[t].w=16;
					extraSprites[t].h=16;
					extraSprites[t].x=x+(w>>1)-6;
					extraSprites[t].y=y+h-16+(t*16);
					extraSprites[t].renderPass=renderPass;
					extraSprites[t].spriteSet=spriteSet;
				}
				// Hangs four lanterns 25 px apart along the board, each with this billboard as its
				// parent.
				MonsterEntityList.add(MonsterEntity.m_TINYLANTARN, x+25,  y, 0, this);
				MonsterEntityList.add(MonsterEntity.m_TINYLANTARN, x+50,  y, 0, this);
				MonsterEntityList.add(MonsterEntity.m_TINYLANTARN, x+75,  y, 0, this);
				MonsterEntityList.add(MonsterEntity.m_TINYLANTARN, x+100,  y, 0, this);
				
				break;
		case m_POPUPSHOP:
				// Unlike the building, the pivot Y here is absolute (y+h), not relative.
				pivotX=w>>1;
				pivotY=y+h;
				
				renderPass=0;
				// Reuses the lightX local declared in the building case, because all switch cases
				// share one scope.
				lightX=x+16+getMyRandomValue(16);
				extraSprites = new Sprite[5];
				extraSprites[0] = new Sprite();
				extraSprites[0].xOffset=28;
				extraSprites[0].yOffset=317;
				extraSprites[0].w=69;
				extraSprites[0].h=22;
				extraSprites[0].x=lightX;
				extraSprites[0].y=y-extraSprites[0].h;
				extraSprites[0].renderPass=0;
				extraSprites[0].spriteSet=0;
				// Sprite 1 is drawn only while aiCountdown runs, which gives the flicker in
				// update. Sprites 2 to 4 use render pass 1.
				extraSprites[0].pivotX=w>>1;
				extraSprites[0].pivotY=y+h;
				
				extraSprites[1] = new Sprite();
				extraSprites[1].xOffset=98;
				extraSprites[1].yOffset=317;
				extraSprites[1].w=12;
				extraSprites[1].h=21;
				extraSprites[1].x=lightX+17;
				extraSprites[1].y=y-extraSprites[0].h;
				extraSprites[1].renderPass=0;
				extraSprites[1].spriteSet=0;
				extraSprites[1].pivotX=w>>1;
				extraSprites[1].pivotY=y+h;
			
				extraSprites[2] = new Sprite();
				extraSprites[2].xOffset=111;
				extraSprites[2].yOffset=317;
				extraSprites[2].w=9;
				extraSprites[2].h=8;
				extraSprites[2].x=lightX+8+getMyRandomValue(80);
				extraSprites[2].y=y+6;
				extraSprites[2].renderPass=1;
				extraSprites[2].spriteSet=0;
				extraSprites[2].pivotX=w>>1;
				extraSprites[2].pivotY=y+h;
				
				extraSprites[3] = new Sprite();
				extraSprites[3].xOffset=111;
				extraSprites[3].yOffset=326;
				extraSprites[3].w=23;
				extraSprites[3].h=15;
				extraSprites[3].x=lightX+60;
				extraSprites[3].y=y+16;
				extraSprites[3].renderPass=1;
				extraSprites[3].spriteSet=0;
				extraSprites[3].pivotX=w>>1;
				extraSprites[3].pivotY=y+h;
			
				extraSprites[4] = new Sprite();
				extraSprites[4].xOffset=111;
				extraSprites[4].yOffset=326;
				extraSprites[4].w=23;
				extraSprites[4].h=15;
				extraSprites[4].x=extraSprites[3].x+23+1;
				extraSprites[4].y=y+16;
				extraSprites[4].renderPass=1;
				extraSprites[4].spriteSet=0;
				extraSprites[4].pivotX=w>>1;
				extraSprites[4].pivotY=y+h;
			
				// Starts the flicker counter at zero.
				aiCountdown=0;
				break;
		case m_TREE:
				spriteSet=1;
				// cut part of tree
				y=y-(getMyRandomValue(3)*32);
				
				startX=((x+8)>>4);
				startY=y>>4;
				
				// Only raises startY to row 132 and never lowers it, so for a tree above that row
				// the distance is 2112-y. For example, y=1900 gives a distance of 212.
				while (startY<132) {
					startY++;
				}
			
				int distance= (startY<<4)-y;
				
				targetY=distance; // save real distance
				boolean notAddTop=false;
				
				// Adds trunk copies below the main sprite. With distance 212 and h=48 that is
				// 1+164/48=4 copies, at y+48, y+96, y+144 and y+192. A copy whose bottom passes
				// the limit is cut short, and it is set to null if its height would turn negative;
				// update skips those null entries.
				if (distance > h) {
					// let's add a few more sprites
					extraSprites=new Sprite[1+((distance-h)/h)];

					for (int t=0;t<extraSprites.length;t++) {
						extraSprites[t]=new Sprite();

						extraSprites[t].clone(this);
						
						extraSprites[t].y=y+h+(h*t);
						if (extraSprites[t].y+extraSprites[t].h>( startY<<4 ) +distance) {
							extraSprites[t].h=distance-extraSprites[t].y;
							if (extraSprites[t].h<0) {
								extraSprites[t]=null;
							}
						}							
					}

				} else {
					// final distance is NOT higher then normal h
					h=distance-32;
					if (h<0) {
						yOffset=yOffset-32;
						h=32;
						notAddTop=true;
					}
				}
				// place entity for tree top
				if (notAddTop==false) {
					SceneryEntityList.add(SceneryEntity.m_TREETOP, x, y-32, 0, this);
				}
			
				// A tree drops one to three soldiers, and fireDelay holds the first drop back.
				shotCount=getMyRandomValue(3)+1;
				fireDelay=4;
				
				aiState=0;
				boolean getBrave=false;
				if (World.WorldHasFeature(Globals.world_HasNinjas)) {
					if (getMyRandomValue(100)<=30) {
						getBrave=true;
					}
				}
				if (getBrave==false) {
					// 999 matches no aiState case, so the tree stays inert. Only with
					// world_HasNinjas, and then about 30% of the time, does a tree stay in aiIdle.
					aiState=999;
				}
				
				break;
		case m_TREETOP:
				spriteSet=1;
				break;
		case m_INDOORSCENERY:
				// Raises the prop by its height. Its first update then calls placeOnFloor once.
				y=y-h;
				aiState=0;
				break;
		case m_CONTAINER:
				spriteSet=1;
				// find floor
				targetY=130;
				targetX=(x+(w>>1)) >> 4;
				while (World.isSolidTile(targetX,  targetY, false)==true && targetY>0) {
					targetY--;
				}
				targetY++;
				boolean validFloor=true;
				for (int t=0;t<5;t++) {
					if (World.isSolidTile(targetX+t, targetY, false)==false) {
						validFloor=false;
						break;
					}
				}
				if (validFloor==false) {
					died=true;
					return;
				}
				 
				y=(targetY<<4)-h;
				break;
		case m_LIGHTBEAMEMITTER:
				visible=false;
				// Sets a beam size of 64 plus a random multiple of 4. update passes it to the
				// beams with per-beam offsets of +24 and -32.
				energy=64+(getMyRandomValue(32)<<2);
				break;
		case m_CAMPFIRE:
				spriteSet=0;
				// find floor
				targetY=130;
				targetX=(x+(w>>1)) >> 4;
				while (World.isSolidTile(targetX,  targetY, false)==true && targetY>0) {
					targetY--;
				}
				targetY++;
				renderPass=5;
				y=(targetY<<4)-h;
				// baseXOffset is the first animation frame; update cycles xOffset from there.
				baseXOffset=xOffset;
				break;
		case m_WATCHTOWER:
				// Uses render pass 7, which update also gives the flag it spawns.
				renderPass=7;
				spriteSet=0;
			
				aiState=0;
				break;
		}
		// Position is fixed point with 4 fractional bits, so pixel 100 becomes 1600. The building
		// fall steps floatY and reads back y=floatY>>4.
		floatX = x << 4;
		floatY = y << 4;
	}
	
	/**
	 * Runs for fences and watch towers. A fence scans down from its own tile row until both of its
	 * tile columns are solid, or until row 132, and takes that row's top edge as its bottom. For
	 * example, y=1000 starts at row 62, and solid ground at row 66 gives h=1056-1000=56.
	 */
	public final void preLevelPass(PlayerEntity pe, World theworld) {
		switch (myType) {
		case m_FENCE:
				targetY=y>>4;
				while (targetY<132) {
					if (World.isSolidTile(x>>4,targetY,true) && World.isSolidTile((x>>4)+1,targetY,true)) {
						break;
					}
					targetY++;
				}
				targetY=targetY<<4;
				h=targetY-y;
				
				// A fence taller than 64 px is clamped to 64 and then dropped onto the floor.
				if (h>64) {
					h=64;
					floatY=y<<4;
					ySpeed=12;
					
					placeOnFloor();
				}
				
				// targetX now counts zero to two extra fence segments, placed 32 px apart. update
				// draws exactly that many. The fence dies if any of the 2+targetX tiles just under
				// its bottom edge is not solid.
				targetX=getMyRandomValue(3);
				if (targetX>0) {
					extraSprites = new Sprite[targetX]; 
					for (int t=0;t<extraSprites.length;t++) {
						extraSprites[t]=new Sprite();
						extraSprites[t].clone(this);
						extraSprites[t].x=x+(t*32);
					}
				}	
				for (int t=0;t<2+targetX;t++) {
					if (World.isSolidTile((x>>4)+t, (y+h+4)>>4, false)==false) {
						died=true;
						break;
					}
				}
				
				break;
		case m_WATCHTOWER:
				placeOnFloor();
				break;
		} 
	}
	
	public final void update(PlayerEntity pe, World theworld) {

		// In vents, any entity not marked isInVent is hidden and skips all work, including the
		// base update.
		if (World.inVents==true && isInVent==false) {
			onScreen=false;
			return;
		}

		super.update(pe, theworld);

		// Keeps a margin of 128 px around the view before deleting.
		if (properties[myType][propDeleteOffScreen]==1) {
			if (x<World.offsetX-128-w || y<World.offsetY-128 || x>World.offsetX+Render.width+128 || y>World.offsetY+Render.height+128) {
				died=true;
				return;
			}
		}

		switch (myType) {
		case m_BUILDING:
				
				switch (aiState) {
				case aiIdle:
						// Counts down 64 frames between signal beams after the first, so a beam
						// spawns every 65th frame.
						if (aiCountdown>0) {
							aiCountdown--;
						} else {
							FXEntityList.add(FXEntity.FX_SIGNALBEAM, extraSprites[2].x, extraSprites[2].y+5, 0, this);
							aiCountdown=64;
						}
						
						// World-specific window and roof lights are added only while the building
						// is on screen.
						if (World.world==Globals.WORLD_ARCTIC && onScreen) {
							Light.addLight(x+32+3, y+6, 180, 5, 1, 0.88f, 0.40f, 0.8f, false);
							Light.addLight(x+32+3, y+6, 24, 4, 1, 0.7f, 0.3f, 1, false);
							Light.addLight(x+32+3, y+6, 56, 5, 1, 0.5f, 0.2f, 1, true);
							Light.addLight(x+32+3, y+6, 64, 11, 1, 0.93f, 0.91f, 1, false);
							
							Light.addLight(x+32+3+92, y+6, 180, 5, 1, 0.88f, 0.40f, 0.8f, false);
							Light.addLight(x+32+3+92, y+6, 24, 4, 1, 0.7f, 0.3f, 1, false);
							Light.addLight(x+32+3+92, y+6, 56, 5, 1, 0.5f, 0.2f, 1, true);
							Light.addLight(x+32+3+92, y+6, 64, 11, 1, 0.93f, 0.91f, 1, false);
						} else if (World.world==Globals.WORLD_ALIEN && onScreen) {
							
							Light.addLight(x+7,  y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
							Light.addLight(x+40, y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
							Light.addLight(x+72, y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
							Light.addLight(x+105,y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
							Light.addLight(x+136,y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
							Light.addLight(x+153,y+17, 48, 11, 0.43f, 0.9f, 1f, 1f, false);
						}
						break;
				case aiActivated:
						// The collapse state. The building falls with floatY growing by ySpeed,
						// and ySpeed rises by 1 every fourth frame up to 48, which is 3 px per
						// frame. The halves tilt apart every fourth frame. Every 16th frame brings
						// a huge explosion and a player-owned trigger explosion. Smoke and debris
						// spawn up from targetY, the original base that activate stored.
						if (World.worldAge%4==0) {
							if (getMyRandomValue(100)>50) {
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+ getMyRandomValue(w), targetY-getMyRandomValue(h), 16+getMyRandomValue(16), this);
							} else {
								FXEntityList.add(FXEntity.FX_SMOKEPUFFLIGHTEFFECT, x+ getMyRandomValue(w), targetY-getMyRandomValue(h), 16+getMyRandomValue(16), this);
							}
						}
						
						floatY+=ySpeed;
						y=floatY>>4;
						
						if (World.worldAge%4==0) {
							if (ySpeed<48) {
								ySpeed++;
							}
						}
						
						if (World.worldAge%4==0) {
							rotate=rotate+1;
							extraSprites[0].rotate=-rotate>>1;
							extraSprites[1].rotate=rotate>>1;
						}
						if (World.worldAge%16==0) {
							World.doExplosion=true;
							FXEntityList.add(FXEntity.FX_HUGEEXPLOSION, x+ getMyRandomValue(w), y-getMyRandomValue(h), 16+getMyRandomValue(16), this);
							int exp = BulletEntityList.add(BulletEntity.m_TRIGGER_EXPLOSION, x + getMyRandomValue(w), y - getMyRandomValue(h), -1, -1, 64, null);
							if (exp>=0) {
								BulletEntityList.myList[exp].myOwner=BulletEntity.OWNER_PLAYER;
							}
						}
						World.setScreenshake(World.shakeNormal);
						
						// Holds slow motion at 4 for the 64 frames that activate set.
						if (aiCountdown>0) {
							aiCountdown--;
							World.doSlowmotion=4;
						}
						if (getMyRandomValue(100)>80) {
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+ getMyRandomValue(w), targetY-getMyRandomValue(h), 5, this);
						} else {
							FXEntityList.add(FXEntity.FX_SMALLDEBRIS, x+ getMyRandomValue(w), targetY-getMyRandomValue(h), 2, this);
						}
						
						extraSprites[0].y=y-h;
						extraSprites[1].y=y-h;
						
						// reached real ground
						if (y>2112) {
							die();
							pe.increaseXP(50, true, this);
							myCanvas.mySaveGame.increaseStat(PlayerSavegame.statBuildingsDown, 1);
							World.towerCompleted++;
							World.triggerMissionComplete(Globals.missionDESTROYTOWER, 1, 0);
							myCanvas.unlockAchievement(Globals.achievementEasyPeasy);
							
							MonsterEntityList.add(MonsterEntity.m_CHOPPER, pe.x, 1952, 0, null);
						}
						break;
				}
				
				// add all sprites
				SpriteList.addSprite(extraSprites[0]);
				SpriteList.addSprite(extraSprites[1]);
				
				if (aiState<aiActivated) {
					SpriteList.addSprite(extraSprites[3]);
					Light.addLight(extraSprites[3].x + 2,extraSprites[3].y + 6, 48, 5, 0.9f, 0.2f, 0f, 1.0f, true);
					SpriteList.addSprite(extraSprites[2]);
					Light.addLight(extraSprites[2].x + 8,extraSprites[2].y + 5, 64, 6, 0.9f, 0.8f, 0.4f, 1.0f, false);
				}
				break;

		case m_FENCE:
				// targetX holds the extra segment count from preLevelPass.
				for (int t=0;t<targetX;t++) {
					SpriteList.addSprite(extraSprites[t]);
				}
				break;
		case m_POLE:
				// The pole acts as a vertical platform. Near the top of the map it is also shifted
				// by yOffsetMap, indexed by tile column plus row times a stride of 196.
				doVerticalPlatform(theworld, true, false, false, true);
				
				if (onGround && y<240) {
					y=y+World.yOffsetMap[ (x+4 >>4) +((y+h)>>4) * 196];
				}
				break;
		case m_BILLBOARD:

				for (int t=0;t<extraSprites.length;t++) {
					SpriteList.addSprite(extraSprites[t]);
				}
				break;
		case m_POPUPSHOP:
				SpriteList.addSprite(extraSprites[0]);
				SpriteList.addSprite(extraSprites[2]);
				SpriteList.addSprite(extraSprites[3]);
				SpriteList.addSprite(extraSprites[4]);
				
				// add light
				Light.addLight(extraSprites[0].x+44, extraSprites[0].y+11, 48, 5, 0.8f, 0.6f, 0.1f, 1.0f, true);
				// While aiCountdown runs, the shop draws the flicker sprite with a second light.
				// When the count reaches zero, a roll of getMyRandomValue(100) above 80 restarts
				// it for 4 frames; otherwise only a small light shows.
				if (aiCountdown>0) {
					aiCountdown--;
					SpriteList.addSprite(extraSprites[1]);
					Light.addLight(extraSprites[0].x+23, extraSprites[0].y+11, 48, 5, 0.8f, 0.6f, 0.1f, 1.0f, true);
				} else {
					if (getMyRandomValue(100)>80) {
						aiCountdown=4;
					} 
					Light.addLight(extraSprites[0].x+10, extraSprites[0].y+11, 16, 5, 0.8f, 0.6f, 0.1f, 1.0f, true);
				}
				break;
		case m_TREE:

				if (extraSprites!=null) {
					for (int i=0;i<extraSprites.length;i++) {
						if (extraSprites[i]!=null) {
							SpriteList.addSprite(extraSprites[i]);
						}
					}
				}
			
				// An idle tree waits until it is on screen and the player is within 80 px of its
				// width. Once active, it drops one soldier each time fireDelay runs out. When
				// shotCount reaches zero it moves to state 2, which no case handles.
				switch (aiState) {
				case aiIdle:
						// check if player is in the open
						if (onScreen==false) {
							break;
						}
							
						if (pe.x > x-80 && pe.x < x+w+80) {
							aiState=aiActivated;
							fireDelay=2;								
						}
						break;
				
				case aiActivated:
						if (fireDelay>0) {
							fireDelay--;
							break;
						} else {
							shotCount--;
						}
						// The soldier enters at about the player's height, moving up and to the
						// left, already set to aiState 1 and aimed at the player's position.
						int drop=MonsterEntityList.add(MonsterEntity.m_SOLDIER, x+getMyRandomValue(w-10), pe.y-32+getMyRandomValue(32), MonsterEntity.soldierNINJA, this);
						if (drop>=0) {
							MonsterEntityList.myList[drop].ySpeed=-32;
							MonsterEntityList.myList[drop].myDirection=3;
							MonsterEntityList.myList[drop].xSpeed=-16;
							MonsterEntityList.myList[drop].targetX=pe.x;
							MonsterEntityList.myList[drop].targetY=pe.y;
							MonsterEntityList.myList[drop].aiState=1;
						}
						Audio.playSoundPitched(Audio.FX_WHOOSH);
						fireDelay=8+getMyRandomValue(16);								

						if (shotCount<=0) {
							aiState=2;
						}
					
						break;
				}
							
				break;
			case m_TREETOP:
					// do nothing
					break;
			case m_INDOORSCENERY:
				if (aiState==0) {
					placeOnFloor();
					aiState=1;
				}
				if (World.world==Globals.WORLD_CITY) {
					Light.addLight(x+25+2, y+8+4, 64, 5, 0.1f, 0.4f, 0.7f, 1.0f, false);
				}
				break;
			case m_LIGHTBEAMEMITTER:
				// Beams are skipped outside a window reaching 160 px left of the view and 320 px
				// past its right edge.
				if (x<World.offsetX-160 || x>World.offsetX+Render.width+320) {
					return;
				}
				
				// Mirrors the emitter's height against row 2112; y=100 gives 1692.
				targetY=2112-(y+320);
				
				Light.addLightBeam(x-64, targetY-32, energy, 14, 0.7f,0.9f,1.0f,1.0f);
				Light.addLightBeam(x, targetY-64, energy+24, 14, 0.5f,0.7f,1.0f,1.0f);
				Light.addLightBeam(x+32, targetY-16, energy-32, 14, 0.7f,0.9f,1.0f,1.0f);
				break;
			case m_CAMPFIRE:
				if (!onScreen) {
					return;
				}			
				
				// Advances one frame width every fifth frame and wraps after the third frame. With
				// w=22 the offsets run base, base+22, base+44.
				if (animDelay>0) {
					animDelay--;
				} else {
					xOffset+=w;
					if (xOffset>baseXOffset+(w<<1)) {
						xOffset=baseXOffset;
					}
					animDelay=4;
				}
				
				
				// The random term of -3 to +2 makes both fire lights flicker in radius.
				Light.addLight(x+11, y+10, 48+getMyRandomValue(6)-3, 4, 1, 0.3f, 0.1f, 1.0f, false);
				Light.addLight(x+11, y+10, 24+getMyRandomValue(6)-3, 5, 1, 0.30f, 0.05f, 1.0f, true);
				FXEntityList.add(FXEntity.FX_FLAME, x + 4+getMyRandomValue(10), y+11, 0, null);
				break;
			case m_WATCHTOWER:
				// The tower's side collision boxes exist only while the guard's UID is set.
				if (childUID>0) {
					World.addCollisionBox(x    , y+24,  4,  9, 0);
					World.addCollisionBox(x+w-2, y+24,  2,  9, 0);
				}
				
				// On the first update, marks the two floor tiles at tower height with value 2 and
				// spawns the guard soldier, keeping its UID, and the flag. It then switches to
				// aiState 1 so this runs once.
				if (aiState==0) {
					startX=x>>4;
					startY=(y+32)>>4;
					
					// create watcher in tower
					World.put(startX, startY, 2);
					World.put(startX+1, startY, 2);
					
					int tmp=MonsterEntityList.add(MonsterEntity.m_SOLDIER, x+6, y+8, MonsterEntity.soldierWATCHTOWER, null);
					if (tmp>=0) {
						childUID=MonsterEntityList.myList[tmp].getUID();
					}
					
					tmp=MonsterEntityList.add(MonsterEntity.m_FLAG, x + 8, y + 33, 0, this);
					if (tmp>=0) {
						MonsterEntityList.myList[tmp].renderPass=7;
					}
					aiState=1;
				}
				
				// Clears the render map for those two tiles every frame.
				World.putRendermap(startX, startY, -1);
				World.putRendermap(startX+1, startY, -1);
				
				// Every 128 frames checks whether the guard is gone or dead. If so, childUID is
				// reset to -1, which removes the collision boxes above.
				if (World.worldAge%128==0) {
					// ckeck if child entity is missing
					int tmp=MonsterEntityList.getEntityListIDX(childUID);
					if (tmp<0 || MonsterEntityList.myList[tmp].died==true) {
						childUID=-1;
					}
				}
				break;
		}
	}

	
	/**
	 * Adds 4 to ySpeed each call while it is below 64, so from zero it reaches exactly 64. Both
	 * speeds stop once y reaches targetY.
	 */
	public final void dropToFloor() {
		if (ySpeed<64) {
			ySpeed+=4;
		}
		if (y>=targetY) {
			ySpeed=0;
			xSpeed=0;
		}
	}

	/**
	 * Only buildings respond. activate stores the base line in targetY, which the collapse's smoke
	 * and debris use. It starts a 64-frame slow-motion countdown and sets an initial slow motion
	 * of 82.
	 */
	public final void activate() {
		switch (myType) {
		case m_BUILDING:
				targetY=y+h;
				aiState=aiActivated;
				aiCountdown=64;
				
				World.doSlowmotion=82;
				break;
		}
	}

}
