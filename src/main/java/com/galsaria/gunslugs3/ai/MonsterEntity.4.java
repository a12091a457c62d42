package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class MonsterEntity extends EntitySprite {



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
            if (myType==6) {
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
        if (myType==39) {
            visible=true;
            xOffset=properties[myType][0]+(w*8);
            yOffset=properties[myType][1];
            // In worlds 5 and 6 a type 39 splatters at once instead of flying.
            if (World.world==5 || World.world==6) {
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
        aiState=900;
    }

    @Override
    public final void die() {
        // Cleared first, so every case leaves the entity alive unless it sets died itself.
        died = false;
        switch (myType) {
            case 6:
                World.doSlowmotion=8;
                if (subType==9) {
                    // Subtype 9 hands its energy to a new type 46 entity and breaks out early, so
                    // it skips the soul, the stat and the mission updates below.
                    int a=MonsterEntityList.add(46,x-8,y,26,this);
                    MonsterEntityList.myList[a].energy=energy;
                    died=true;
                    World.hasGeneral=true;
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    Audio.playSoundPitched(Audio.FX_MALEHURT);
                    break;
                } else if (lastCollidedWith.energy==999 || lastCollidedWith.energy<3) {
                    int a=MonsterEntityList.add(46,x-8,y,soldierSettings[subType][0],this);
                    MonsterEntityList.myList[a].energy=energy;
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    Audio.playSoundPitched(Audio.FX_MALEHEY);
                    died=true;
                } else {
                    initUppercutSoldier();
                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                    // A pending keyless door always drops its key first, and the random loot only
                    // rolls when no door is waiting.
                    if (WorldGenerator.doorWithoutKeys>0) {
                        MonsterEntityList.add(12, x, y-8, 5, this);
                        WorldGenerator.doorWithoutKeys--;
                    } else if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                        // The loop bound is drawn again on each check, so the count comes from
                        // several rolls.
                        for (int i=0;i<getMyRandomValue(3)+1;i++) {
                            MonsterEntityList.add(9, x+getMyRandomValue(w), y-(getMyRandomValue(2)+6), 0, this);
                        }
                    }
                    if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                        MonsterEntityList.add(12, x+getMyRandomValue(w), y-(getMyRandomValue(2)+6), 27, this);
                    }
                    setHead(extraSprites[0],19);
                    if (myWeaponID>0) {
                        if (getMyRandomValue(100)>70-myCanvas.myPlayer.hasScavenger) {
                            int b=MonsterEntityList.add(13,x, y - 8,myWeaponID, this);
                            // A negative index means nothing was added, so no speed is set.
                            if (b>=0) {
                                MonsterEntityList.myList[b].ySpeed=-48;
                                if (myDirection==1) {
                                    MonsterEntityList.myList[b].xSpeed=-32;
                                } else {
                                    MonsterEntityList.myList[b].xSpeed=32;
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

            case 37:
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

            case 41:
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

            case 22:
            case 30:
            case 29:
                World.doSlowmotion=8;

                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(4);
                FXEntityList.add(13,x+(w>>1),y+(h>>1),0,this);
                BulletEntityList.add(15,x + (w>>1), y + (h>>1), -1, -1,64,null);
                addDebris(2);
                addDebris(5);
                died=true;
                break;

            case 23:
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

            case 51:
                Audio.playSoundPitched(Audio.FX_GORESPLAT);
                for (i=0;i<4;i++) {
                    FXEntityList.add(1, x+getMyRandomValue(w),y+getMyRandomValue(h),0,this);
                    if (i<2) {
                        FXEntityList.add(8, x+getMyRandomValue(w), y+ getMyRandomValue(h), 0, this);
                    }
                }
                died=true;
                break;

            case 39:
                initUppercutSoldier();
                visible=true;
                aiCountdown=128;
                aiState=906;
                break;

            case 34:
                World.doSlowmotion=8;
                Audio.playSoundPitched(Audio.FX_GORESPLAT);
                // extraSprites[0] must be set on entry here and in case 53, and both cases clear
                // it afterwards.
                FXEntityList.add(22,extraSprites[0].x,extraSprites[0].y,soldierSettings[subType][0],this);
                if (WorldGenerator.doorWithoutKeys>0) {
                    MonsterEntityList.add(12, x, y-8, 5, this);
                    WorldGenerator.doorWithoutKeys--;
                } else if (getMyRandomValue(100)>60) {
                    MonsterEntityList.add(12, x, y - 8, -1, this);
                } else {
                    for (i=0;i<getMyRandomValue(5)+2;i++) {
                        MonsterEntityList.add(9, x + getMyRandomValue(w), y - (getMyRandomValue(2) + 6), 0, this);
                    }
                }
                extraSprites[0]=null;
                xOffset=baseXOffset;
                aiCountdown=48;
                aiState=904;

                break;

            case 21:
                World.doSlowmotion=8;
                aiState=900;
                ySpeed=-32;
                ySpeedAdd=-32;
                if (lastCollidedWith!=null) {
                    xSpeed=lastCollidedWith.xSpeed;
                }
                xOffset=baseXOffset;
                break;

            case 35:
                World.doSlowmotion=8;
                Audio.playSound(Audio.FX_EXPLOSION);
                World.setScreenshake(4);
                FXEntityList.add(13, x+(w>>1), y+(h>>1), 0, this);
                BulletEntityList.add(15, x+(w>>1), y+ (h>>1), -1, -1, 64, null);
                addDebris(2);
                addDebris(5);
                died=true;
                break;

            case 20:
                died = false;
                break;

            case 53:
                aiState=903;
                FXEntityList.add(22,extraSprites[0].x,extraSprites[0].y,soldierSettings[subType][0],this);
                xSpeedAdd=0;
                World.triggerMissionComplete(7, 1, myType);
                extraSprites[0]=null;

                died = false;
                break;
            case 50:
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
            int rc=soldierSettings[i][8];

            if (soldierSettings[i][9]>World.world) {
                rc/=(soldierSettings[i][9]-World.world)+2;
            }
            if (soldierSettings[i][10]<World.world) {
                rc/=(World.world-soldierSettings[i][10])+1;
            }
            // Type 3 gets no weight unless world feature 5 is present.
            if (i==3 && !World.WorldHasFeature(5)) {
                rc=0;
            }
            total+=rc;
        }

        int amount=sprite.getMyRandomValue(total);
        total=0;

        for (int i=0;i<7;i++) {
            // check if we are supposed to show this soldier
            int rc=soldierSettings[i][8];

            if (soldierSettings[i][9]>World.world) {
                rc/=(soldierSettings[i][9]-World.world)+1;
            }
            // Weighted pick, second pass: each type's weight from column 8 is cut by integer
            // division. With weight 40, column 10 at 2 and world 4, the weight becomes
            // 40/(4-2+1)=13. The first pass that built the total must give the same weights for
            // the picks to line up.
            if (soldierSettings[i][10]<World.world) {
                rc/=(World.world-soldierSettings[i][10])+1;
            }
            if (i==3 && !World.WorldHasFeature(5)) {
                rc=0;
            }
            total+=rc;
            if (amount<=total) {
                return i;
            }
        }

        // Reached only if the draw is above every running total, and type 0 is then the fallback.
        return 0;
    }

    public final int getRandomSceneryStuff(boolean onGround, boolean floorVisible) {
        int maxAmount=0;
        int r;
        boolean isEarth=false;


        if ((World.world==5) || (World.world==6)) {
            isEarth=true;
        }

        for (int i=0;i<randomScenery.length;i++) {

            // Column 7 is the pick weight and only positive weights count. Column 12 must be 1 in
            // worlds 5 and 6 and 0 elsewhere.
            if ((randomScenery[i][7]>0) && (randomScenery[i][12]==(isEarth?1:0))) {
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

            if ((randomScenery[i][7]>0) && (randomScenery[i][12]==(isEarth?1:0))) {
                if ((World.inDoors && randomScenery[i][10]==1) || (!World.inDoors && randomScenery[i][11]==1)) {
                    if (!onGround || randomScenery[i][9]==1) {
                        if (randomScenery[i][9]==1) {
                            if (onGround||floorVisible) {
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


}
