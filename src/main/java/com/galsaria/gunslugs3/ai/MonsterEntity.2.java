package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Sprite;

public class MonsterEntity extends EntitySprite {
	
    public static Rect specialBox;
    private int aiTakedownCounter;
    private boolean canChaseJump, jumping;
    private int aimOffset, hasShieldCount;
    private int EyeBlinkCountdown;
    private int alertCount;
    public boolean partOfMission;
    private int playerX1, playerX2;
	
	@Override
	public final void init(int spawnX, int spawnY, int spawnType, int spawnSubType, EntitySprite myOwnerEntity, World world) {
		int i, n;
		PlayerEntity p = myCanvas.myPlayer;
		
		
		// The world is not forwarded to the base init. Each case reaches the level through the
		// static World calls instead.
		super.init(spawnX, spawnY, spawnType, spawnSubType, myOwnerEntity, null );
		this.entityType = 2;
		this.dangerLevel = 0;
		this.partOfMission = false;
		this.jumping = false;
		this.spriteSet = 0;
		this.xOffset = properties[myType][0];
		this.yOffset = properties[myType][1];
		this.baseXOffset = this.xOffset;
		this.baseYOffset = this.yOffset;
		this.w = properties[myType][2];
		this.h = properties[myType][3];
		this.maxEnergy = properties[myType][4];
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
		this.renderPass = properties[myType][7];
		this.alertCount = 0;
		
		switch (myType) {
			case 57:
				this.dangerLevel = 2;
				this.fireDelay = getMyRandomValue(32)+16;
				this.aiCountdown = 4;
				this.placeOnFloor();
			break;
			case 56:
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
			case 55:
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
			case 54:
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
			case 53:
				this.extraSprites = new Sprite[2];
				this.startX = x;
				if (this.subType < 0) {
					this.subType = getRandomSoldierType(this);
				}
				
				this.extraSprites[0] = new Sprite();
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][0]);
				this.extraSprites[0].renderPass = 5;
				
				this.extraSprites[1] = new Sprite();
				this.extraSprites[1].xOffset = 88;
				this.extraSprites[1].yOffset = 427;
				this.extraSprites[1].w = 32;
				this.extraSprites[1].h = 9;
				this.extraSprites[1].renderPass = 5;
				
				this.targetY = getMyRandomValue(3);
			break;
			case 52:
				this.placeOnFloor();
			break;
			case 51:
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
			case 49:
				this.rotate = 180;
				this.xSpeed = -1;
				// This works out to 180 + (-1 × 45) = 135.
				this.targetX = this.rotate + (xSpeed*45);
				this.dangerLevel = 1;
			break;
			case 48:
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
			case 47:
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
			case 46:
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
			case 45:
				this.extraSprites = new Sprite[2];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].xOffset = properties[43][0];
				this.extraSprites[0].yOffset = properties[43][1];
				this.extraSprites[0].w = properties[43][2];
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
			case 44:
						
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
			case 43:
				y -= (this.h-12);
				this.myWeaponID = getMyRandomValue(4);
			break;
			case 42:
				y -= 8;	
			break;
			case 41:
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
			case 40:
				this.visible = false;
				this.aiState = 0;
				this.aiCountdown = 256;
				this.fireDelay = 1;
			break;
			case 39:
				// Worlds 5 and 6 use another sprite row and double the energy, for example 10 to
				// 20.
				if (World.world == 5 || World.world == 6) {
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
			case 38:
				this.aiCountdown = 64;
				this.aiState = 0;
			break;
			case 37:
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
			case 36:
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
				this.h = properties[myType][3];
				
				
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
			case 35:
				y +=2;
				this.floatY = y << 4;
				this.aiState = 0;
			break;
			case 34:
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
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][0]);
	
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
				this.energy = this.energy + soldierSettings[this.subType][7];
				
				this.startX = x;
				
				
				this.visible = false;
				this.EyeBlinkCountdown = 0;
					

			break;
			case 33:
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
				this.extraSprites[0].x = x-2;
				this.extraSprites[0].y = y-3;
				this.extraSprites[0].renderPass = 7;
				this.aiState = 1;
			break;
			case 32:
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

				// -1 marks both player columns as not yet recorded.
				this.playerX1 = -1;
				this.playerX2 = -1;
				
			break;

			case 31:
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
			case 30:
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
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][0]);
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
				this.activatedDelay = soldierSettings[this.subType][7];
				this.activatedDelay += 16;
				
				
				
			break;
			
			case 29:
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
			
			case 28:
				this.aiState = 0;
				this.aiState = 2;
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = null;
				this.targetX = this.xOffset;
				
				this.subType =  Globals.getRandomPickupType( false, false, this, -1);

			break;			
			case 26:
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
			case 25:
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
			case 24:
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
			case 23:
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
			case 22:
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
			case 21:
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
			case 20:
				this.y -= this.h;
				this.floatY = this.y << 4;
				this.aiState = 0;
			break;
			case 19:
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
			case 18:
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
			case 17:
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
				if (World.world == 5 || World.world == 6) {
					this.xOffset = 534;
					this.yOffset = 393;
					Audio.playSoundPitched( Audio.FX_SPACESHIPHOOVER );
				}
			break;
			case 16:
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
				
				this.activatedDelay = randomScenery[subType][9];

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
				if (randomScenery[subType][9] == 1) {
					if (!MonsterEntityList.isSpotEmpty(x, y, w, h, this.getUID())) {
						this.died = true;
						return;
					}
				}
				if (getMyRandomValue(100) < 50) {
					if (randomScenery[subType][8] == 1) {
						this.flipX = true;
					}
				}
				
				// For example, h = 20 gives 1 + random + 4.
				this.energy = 1+getMyRandomValue(2)+(h%8);
				if (randomScenery[subType][5] == 1) {
					this.energy = 999;
				}
			
			break;
			
			case 15:
				this.aiCountdown = 16+(getMyRandomValue(4)*16);
				if (getMyRandomValue(100) < 50) {
					this.flipX = true;
				}
			break;
			
			case 14:
				y += 2;
				this.fireDelay = (100)+(getMyRandomValue(3)+1)*5;
			break;
			case 13:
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
			case 12:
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
			case 11:
				this.subType = getMyRandomValue(3); 
				this.xOffset += (this.subType*this.w);
				this.setupShine();
			break;
			case 10:
				if (this.subType < 0) {
					this.subType = getMyRandomValue(1); 
				}
				this.xOffset += (this.subType*this.w);
				this.setupShine();
			break;
			case 9:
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
			case 8:
				this.dangerLevel = 1;
				this.targetX = x >> 4;
				this.visible = false;
				if (World.world == 5 || World.world == 6) {
					this.xOffset = 534;
					this.yOffset = 425;
				}

			break;
			case 7:
				this.visible = false;
				this.aiCountdown = this.subType;
			break;
			case 6:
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
				this.setHead(this.extraSprites[0], soldierSettings[this.subType][0]);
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
				this.baseYOffset = 288 + (Globals.bodyType[soldierSettings[this.subType][0]]*h);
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
				this.myWeaponID = soldierSettings[this.subType][11];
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
				this.fireDelay = soldierSettings[this.subType][4] >> 1;
				this.energy = this.energy + soldierSettings[this.subType][7];
				if (soldierSettings[this.subType][13] == 1) {
					this.canChaseJump = true;
				} else {
					this.canChaseJump = false;
				}
				this.aimOffset =  soldierSettings[this.subType][6];
				this.startX = x;
				
				this.visible = false;
				this.EyeBlinkCountdown = 0;
				
				this.pivotX = this.w >> 1;
				this.pivotY = this.h >> 1;
				
				if (getMyRandomValue(100) > 80) {
					this.aiState = 8;
					this.aiCountdown = (getMyRandomValue(64)+14);
				}
				this.aiState = 8;
				this.aiCountdown = (getMyRandomValue(64)+14);

			break;
			case 5:
				this.dangerLevel = 1;
				this.extraSprites = new Sprite[1];
				this.extraSprites[0] = new Sprite();
				this.extraSprites[0].clone( this );
			break;
			case 3:
				this.dangerLevel = 1;
				y -= this.h;
				
				this.floatY = y << 4;
				this.placeOnFloor();
				
			break;
			
			case 2:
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
			case 1:
				this.aiState = 0;
				if (getMyRandomValue(100)>50) {
					this.myWeaponID = 1;
				} else {
					this.myWeaponID = 0;
				}
			break;
			case 0:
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
		if (this.myType != 36 && this.myType != 23) {
			this.unStuckMe();
		}
		switch( this.myType ) {
			case 49:
				// The entity is removed when the player start lies less than 64 px below its y and
				// within 72 px of its x on either side.
				if (World.playerStartY < y+64 && World.playerStartY > y && World.playerStartX > x-72 && World.playerStartX < x+72) {
					this.died = true;
				}
			break;
			
			case 37:
				// The entity is removed if anything else overlaps it, including a 4 px margin on
				// every side.
				if (!MonsterEntityList.isSpotEmpty( x-4, y-4, w+8, h+8, this.getUID()) ) {
					this.died = true;
				}
			break;
				

				case 36:
					// Mission membership is decided here because missions are checked once the
					// level is built.
					if (World.hasActiveMission(14, -1)) {
						this.partOfMission = true;
					}
					
				break;
				case 2:
				case 20:
				case 24:
				case 43:
				case 45:
					this.placeOnFloor();
					
					if (this.myType == 24) {
						if (this.subType == 14) {
							if ( World.hasActiveMission(11, -1) ) {
								this.partOfMission = true;
							}
						}
					} else if (this.myType == 45) {
						if ( World.hasActiveMission(5, -1) ) {
							this.partOfMission = true;
						}
					} else if (this.myType == 43) {
						if (World.hasActiveMission(6, -1) ) {
							
							this.partOfMission = true;
						}
					}
				break;
				case 16:
					if (this.subType >= 0) {
						if (randomScenery[subType][6] == 1) {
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
	
}
