package com.galsaria.gunslugs3.ai;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.overlayanims;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

// Entity-based monsters and NPC behaviour.
public class MonsterEntity extends EntitySprite {
    private int EyeBlinkCountdown;
    private boolean canChaseJump;
    private boolean jumping;

    private final void animateMyHead() {
        // Priority order is hit flash, then firing face (fireDelay above 16), then the blink
        // countdown, then the idle face.
        if (hitCountdown > 0) {
            this.extraSprites[0].yOffset = 501;
        } else {
            if (this.fireDelay > 16) {
                this.extraSprites[0].yOffset = 490;
            } else {
                if (EyeBlinkCountdown > 0) {
                    EyeBlinkCountdown--;
                    this.extraSprites[0].yOffset = 479;
                } else {
                    this.extraSprites[0].yOffset = 457;
                    // When the random value exceeds 90, a 4-frame blink starts.
                    if (getMyRandomValue(100) > 90) {
                        EyeBlinkCountdown = 4;
                    }
                }
            }
        }
    }

    // Position the weapon sprite and add it to the render list.
    public final void handleMyWeapon() {
        this.extraSprites[1].flipX = this.flipX;
        this.extraSprites[1].rotate = this.weaponRotateAttack;
        // When flipped, the pivot moves to the right edge so rotation mirrors around the grip.
        // pivotY stays at mid-height.
        if (this.extraSprites[1].flipX) {
            this.extraSprites[1].pivotX = this.extraSprites[1].w;
            this.extraSprites[1].pivotY = this.extraSprites[1].h >> 1;
        } else {
            this.extraSprites[1].pivotX = 0;
            this.extraSprites[1].pivotY = this.extraSprites[1].h >> 1;
        }
        if (this.weaponAmmoType == -1) {
            if (this.fireDelay == 0) {
                if (this.extraSprites[1].flipX) {
                    this.extraSprites[1].rotate = -this.weaponRotateIdle;
                    this.extraSprites[1].x = this.x - this.weaponOffsetX;
                } else {
                    this.extraSprites[1].rotate = this.weaponRotateIdle;
                    this.extraSprites[1].x = this.x + this.weaponOffsetX;
                }
            } else {
                if (this.extraSprites[1].flipX) {
                    this.extraSprites[1].rotate = -this.weaponRotateAttack;
                    // The two w terms cancel, so this equals x - weaponOffsetX.
                    this.extraSprites[1].x = this.x + this.w - this.weaponOffsetX - this.w;
                } else {
                    this.extraSprites[1].rotate = this.weaponRotateAttack;
                    this.extraSprites[1].x = this.x + this.weaponOffsetX;
                }
            }
            // The weapon follows the head bob. animationFrames rows must reach index
            // animationFrame+3.
            this.extraSprites[1].y = this.y + 6 + this.weaponOffsetY - PlayerEntity.animationHeadYoffset[animationFrames[animationCycle][animationFrame + 3]];
        } else {
            // Weapons with ammo use fixed hand offsets. The idle and attack placement above
            // applies only when weaponAmmoType is -1.
            this.extraSprites[1].y = this.y + 7 + this.weaponOffsetY - PlayerEntity.animationHeadYoffset[animationFrames[animationCycle][animationFrame + 3]];
            if (!this.flipX) {
                this.extraSprites[1].x = this.x + 6;
            } else {
                this.extraSprites[1].x = this.x - 4;
            }
        }
        SpriteList.addSprite(this.extraSprites[1]);
    }

    // Start a jump when the terrain ahead calls for one.
    public final void handleJumpingChecks(World myWorld, boolean walking) {
        if (!this.onGround) {
            return;
        }

        // The addition happens before the shift, so this is the tile row at mid-body height. For
        // example, y=40 and h=16 give (40+8)>>4 = 3.
        int feetY = this.y + (this.h >> 1) >> 4;
        if (this.myDirection == 3) {
            // In this direction the checks look one column left of frontX.
            int frontX = this.x + 2 >> 4;

            // Subtypes 8 and 7 skip the terrain test and jump every time they are on ground. Other
            // subtypes jump only if the tiles in front at body and head height are open, the space
            // above is clear, the next column is solid at feet level with ground one or two rows
            // lower, and neither column has a block-map solid.
            if (this.subType == 8 || this.subType == 7 || (!World.isSolid(frontX, feetY - 1, true) && !World.isSolid(frontX - 1, feetY - 2, true) && !World.isSolidBox(this.x - 16, this.y - 16, -1, true) && World.isSolid(frontX - 1, feetY, true) && (World.isSolid(frontX - 1, feetY + 1, true) || World.isSolid(frontX - 1, feetY + 2, true)) && !World.isBlockMapSolid(frontX, feetY - 1) && !World.isBlockMapSolid(frontX - 1, feetY - 1))) {
                if (this.subType == 8) {
                    // Subtype 8 jumps higher (-72) than the others (-56).
                    this.ySpeed = -72;
                } else {
                    this.ySpeed = -56;
                }
                this.jumping = true;
            }
        } else {
            // frontX is taken from the right edge, 2 pixels inside the body.
            int frontX = this.x + this.w - 2 >> 4;

            if (this.subType == 8 || this.subType == 7 || (!World.isSolid(frontX, feetY - 1, true) && !World.isSolid(frontX + 1, feetY - 2, true) && !World.isSolidBox(this.x + 16 + 4, this.y - 16, -1, true) && World.isSolid(frontX + 1, feetY, true) && (World.isSolid(frontX + 1, feetY + 1, true) || World.isSolid(frontX + 1, feetY + 2, true)) && !World.isBlockMapSolid(frontX, feetY - 1) && !World.isBlockMapSolid(frontX + 1, feetY - 1))) {
                if (this.subType == 8) {
                    this.ySpeed = -72;
                } else {
                    this.ySpeed = -56;
                }
                this.jumping = true;
            }
        }

        // Java binds && tighter than ||, so this cancels when the monster may not chase-jump and
        // is not walking, or when aiState is 1 and the random value is under 20. It runs even when
        // no jump started this frame, and it always resets targetX to the current x.
        if (!this.canChaseJump && !walking || this.aiState == 1 && getMyRandomValue(100) < 20) {
            this.jumping = false;
            this.ySpeed = 0;
            this.targetX = this.x;
        }
    }
    private final void openDoorInit() {
        this.aiState = 2;
        this.aiCountdown = 2;
        this.xSpeedAdd = 4;
        this.xSpeed = 0;
        // startX and targetX are in 1/16-pixel units. Fully open, -176>>4 = -11, so each panel is
        // 12-11 = 1 pixel wide and the left panel's xOffset is 85+11 = 96.
        this.targetX = -176;
        this.startX = 0;
        // The panels are drawn translucent while the door is open. Closing sets them back to 0xff.
        this.extraSprites[0].alpha = 160;
        this.extraSprites[1].alpha = 160;
        // Starts the opening state 2 with the acceleration at 4 and startX at 0.
        Audio.playSoundPitched(Audio.FX_DOOR);
    }
    // Door state machine: closed, opening, open, closing and swinging sign.
    private final void aiDoor(World myWorld, PlayerEntity player, boolean doorHit) {
        int doorTileX;
        int doorTileY;

        if (this.isFirstFrame) {
            doorTileX = this.x >> 4;
            doorTileY = (this.y + this.h + 2) >> 4;
            // The map rows are 196 tiles wide. This clears the y offsets of the two tiles under
            // the door on its first frame.
            World.yOffsetMap[doorTileX + (doorTileY * 196)] = 0;
            World.yOffsetMap[(doorTileX + 1) + (doorTileY * 196)] = 0;
        }

        switch (this.aiState) {
            case 0: // closed door..
                // Doors react only when no boss fight is running and the player is not already
                // bound to another entity.
                if (doorHit && !World.inBossfight && (player.myOwnerEntity == null)) {
                    if (player.canHandleMe(this, 1)) {
                        World.setInstructions(0, 1);
                    }
                    // Shows the hint effect once every 29 ticks while the player stands at a
                    // closed door.
                    if ((World.worldAge % 29) == 0) {
                        FXEntityList.add(19, this.x + (this.w >> 1) - 7, this.y - 12, 0, this);
                    }

                    if (player.handleMe(this, true, false, 1)) {
                        // The checks run in this order. The first matching block shows its
                        // announcement and the door stays closed.
                        if (subType == 0 && World.C4Active > 0) {
                            World.setAnnouncement(4, 128, null);
                        } else {
                            if (subType == 0 && World.hasActiveMission(12, -1) && World.hasGeneral && World.hasGeneralOutdoors == false && player.holdingInventoryItem != 20) {
                                World.setAnnouncement(5, 128, null);
                            } else {
                                if (subType == 0 && World.hasBriefcase && player.weaponSlots[0] != 18) {
                                    World.setAnnouncement(6, 128, null);
                                } else {
                                    if (subType == 10 && World.hasActiveMission(15, -1)) {
                                        World.setAnnouncement(8, 128, null);
                                    } else {
                                        // A subtype 2 door with energy left needs item 19 or 20
                                        // and goes to the hold-to-operate state 6.
                                        if (subType == 2 && energy > 0) {
                                            if (player.holdingInventoryItem == 19 || player.holdingInventoryItem == 20) {
                                                aiState = 6;
                                                overlayanims.init(0, energy, player);
                                            } else {
                                                World.setPlayerTalk(11);
                                            }
                                        } else {
                                            player.inOperating = true;
                                            player.myOwnerEntity = this;
                                            player.backOfHead = true;
                                            player.xSpeed = 0;
                                            openDoorInit();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Adds a type 20 bullet at the door's centre every third tick while it is closed,
                // passing twice the door width.
                if ((World.worldAge % 3) == 0) {
                    BulletEntityList.add(20, this.x + (this.w >> 1), this.y + (this.h >> 1), -1, -1, (this.w << 1), this);
                }
                break;
            case 1: // opened door...
                targetX = -176;
                startX = -176;
                this.extraSprites[0].x = this.x + 1;
                this.extraSprites[0].xOffset = 85 - (startX >> 4);
                this.extraSprites[0].w = (startX >> 4) + 12;
                this.extraSprites[1].x = this.x + 12 - (startX >> 4);
                this.extraSprites[1].w = (startX >> 4) + 12;


                // The door closes once the player leaves its hit area and no walk-through is in
                // progress. This releases the player's operating lock.
                if (!doorHit && !World.moveThroughDoor) {
                    targetX = 0;
                    xSpeedAdd = 0;
                    xSpeed = 0;
                    aiState = 3;
                    Audio.playSoundPitched(Audio.FX_DOOR);
                    player.inOperating = false;
                    player.myOwnerEntity = null;
                    player.backOfHead = false;
                } else {
                    // The door closes if the player starts operating some other entity.
                    if (player.inOperating && player.myOwnerEntity != this && player.myOwnerEntity != null) {
                        targetX = 0;
                        xSpeedAdd = 0;
                        xSpeed = 0;
                        aiState = 3;
                        Audio.playSoundPitched(Audio.FX_DOOR);
                    } else {
                        // fireDelay is cleared once the walk-through fires, so it fires at most
                        // once per opening. Subtype 11 never lets the player walk through.
                        if (fireDelay == 1 && doorHit && player.onGround && subType != 11) {
                            // moving through door
                            World.moveThroughDoor = true;
                            World.moveThroughDoorType = subType;
                            if (!World.inDoors) {
                                // The return point is recorded only when entering from outdoors.
                                World.lastDoor.clone(this);
                            }
                            resetRandomValue();
                            fireDelay = 0;
                        }
                    }
                }
                break;
            case 2: // opening door...
                player.inOperating = true;
                player.myOwnerEntity = this;
                player.backOfHead = true;
                player.xSpeed = 0;
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    // This is a spring step. The acceleration moves by 2 toward targetX and is
                    // capped at ±24. Speed accumulates it, so startX can overshoot before the
                    // clamp below. Every branch that starts this state resets aiCountdown to 2, so
                    // one step runs on every third call.
                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    // The door counts as open only once it reaches targetX. fireDelay=1 then arms
                    // the single walk-through trigger in state 1.
                    if (startX <= targetX) {
                        startX = targetX;
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[1].x = this.x + 12 - (startX >> 4);
                        aiState = 1;
                        fireDelay = 1;
                        World.setScreenshake(1);
                    }

                }
                break;
            case 3: // closing door...
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    if (startX >= targetX) {
                        startX = targetX;

                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].w = 12;
                        this.extraSprites[0].xOffset = 85;
                        this.extraSprites[0].alpha = 0xff;

                        this.extraSprites[1].x = this.x + 13;
                        this.extraSprites[1].w = 12;
                        this.extraSprites[1].alpha = 0xff;

                        aiState = 0;
                        // Subtype 1 doors indoors go to the sign state 903 instead of closed.
                        if (subType == 1 && World.inDoors) {
                            aiState = 903;
                        }
                        World.setScreenshake(1);
                    }

                }
                break;
            case 6:
                player.myDirection = 1;
                player.setPosition(this.extraSprites[8].x, player.y);
                // Each frame the player keeps operating drains one energy point. Letting go
                // refills energy to 160 and returns to closed, so progress is lost.
                if (doorHit && player.handleMe(this, false, true, 1)) {
                    energy--;
                    if (energy <= 0) {
                        // At zero energy the indicator advances one frame, the held item is
                        // consumed, and the door opens.
                        this.extraSprites[8].xOffset += this.extraSprites[8].w;
                        player.holdingInventoryItem = -1;
                        openDoorInit();
                    } else {
                        // The stage value rises as energy drains. For example, energy 160 gives 0,
                        // 96 gives 2 and 1 gives 5.
                        FXEntityList.add(24, player.x + 4, player.y - 12, 5 - (energy / 32), this);
                        player.inOperating = true;
                        player.backOfHead = true;
                        player.xSpeed = 0;
                    }
                } else {
                    energy = 160;
                    aiState = 0;
                    if (overlayanims.playingAnimation && overlayanims.myAnim == 0) {
                        overlayanims.stopAnimation();
                    }
                }
                break;
            case 900:
                if (aiCountdown > 0) {
                    aiCountdown--;
                } else {
                    aiCountdown = 2;

                    xSpeed += xSpeedAdd;
                    if (startX > targetX && xSpeedAdd > -24) {
                        xSpeedAdd -= 2;
                    } else {
                        if (startX < targetX && xSpeedAdd < 24) {
                            xSpeedAdd += 2;
                        }
                    }

                    startX += xSpeed;
                    if (startX < 0) {
                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].xOffset = 85 - (startX >> 4);
                        this.extraSprites[0].w = (startX >> 4) + 12;
                        this.extraSprites[1].w = (startX >> 4) + 12;
                    } else {
                        this.extraSprites[0].x = this.x + 1 + (startX >> 4);
                    }
                    this.extraSprites[1].x = this.x + 13 - (startX >> 4);

                    if (startX >= targetX) {
                        startX = targetX;

                        this.extraSprites[0].x = this.x + 1;
                        this.extraSprites[0].w = 12;
                        this.extraSprites[0].xOffset = 85;
                        this.extraSprites[0].alpha = 0xff;

                        this.extraSprites[1].x = this.x + 13;
                        this.extraSprites[1].w = 12;
                        this.extraSprites[1].alpha = 0xff;

                        this.aiState = 903;
                        World.setScreenshake(1);

                        // The sign sprite is created only once. It starts tilted at -24, so startX
                        // is -24<<4 = -384, and targetX becomes the swing amplitude of 24.
                        if (this.extraSprites[6] == null) {
                            this.extraSprites[6] = new Sprite();
                            this.extraSprites[6].x = this.x + 1;
                            this.extraSprites[6].y = this.y + 6;
                            this.extraSprites[6].xOffset = 46;
                            this.extraSprites[6].yOffset = 156;
                            this.extraSprites[6].w = 23;
                            this.extraSprites[6].h = 13;
                            this.extraSprites[6].renderPass = 6;
                            this.extraSprites[6].rotate = -24;
                            this.extraSprites[6].pivotX = this.extraSprites[6].w >> 1;
                            this.extraSprites[6].pivotY = 0;
                            targetX = 24;
                            xSpeedAdd = 4;
                            startX = this.extraSprites[6].rotate << 4;
                            Audio.playSoundPitched(Audio.FX_WHOOSH);
                        }
                    }

                }
                break;
            case 903:
                if (extraSprites[6] != null) {
                    if (targetX != 0) {
                        startX += xSpeedAdd;

                        // This is a damped swing. Each time the rotation passes ±targetX, the
                        // amplitude drops by 1. Within ±1 the sign stops at 0 and later frames do
                        // nothing.
                        extraSprites[6].rotate = startX >> 4;
                        if (extraSprites[6].rotate > targetX || extraSprites[6].rotate < -targetX) {
                            targetX--;
                            if (targetX > -2 && targetX < 2) {
                                targetX = 0;
                                xSpeedAdd = 0;
                                extraSprites[6].rotate = 0;
                            }
                        }
                        if (extraSprites[6].rotate < targetX && xSpeedAdd < 16) {
                            xSpeedAdd += 4;
                        } else if (extraSprites[6].rotate > -targetX && xSpeedAdd > -16) {
                            xSpeedAdd -= 4;
                        }
                    }
                }
                break;
        }
        SpriteList.addSprite(this.extraSprites[0]);
        SpriteList.addSprite(this.extraSprites[1]);
        SpriteList.addSprite(this.extraSprites[2]);
        if (this.subType == 4 || this.subType == 5) {
            SpriteList.addSprite(this.extraSprites[4]);
            // Subtypes 4 and 5 draw an extra sprite and an orange light.
            Light.addLight(this.x + (this.w >> 1), this.y + (this.h >> 1), 64, 5, 1.0f, 0.4f, 0.0f, 1.0f, false);
        }
        if (World.inBossfight) {
            SpriteList.addSprite(this.extraSprites[5]);
        }

        if (this.extraSprites[6] != null) {
            SpriteList.addSprite(this.extraSprites[6]);
        }

        if (this.extraSprites[7] != null) {
            this.extraSprites[7].x = this.x + 8;
            this.extraSprites[7].y = this.y - 8;
            SpriteList.addSprite(this.extraSprites[7]);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 180, 5, 0.4f, 0.88f, 1.0f, 0.8f, false);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 24, 4, 0.3f, 0.7f, 1.0f, 1.0f, false);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 56, 5, 0.2f, 0.5f, 1.0f, 1.0f, true);
            Light.addLight(extraSprites[7].x + 3, extraSprites[7].y + 5, 64, 11, 0.91f, 0.93f, 1.0f, 1.0f, false);        //white core
        }

        if (this.extraSprites[8] != null) {
            SpriteList.addSprite(this.extraSprites[8]);
            // The indicator light is red while energy remains and green once it is used up.
            if (this.energy > 0) {
                Light.addLight(this.extraSprites[8].x + 2, this.extraSprites[8].y + 9, 40, 11, 1.0f, 0.01f, 0.0f, 1.0f, false);
            } else {
                Light.addLight(this.extraSprites[8].x + 5, this.extraSprites[8].y + 9, 40, 11, 0.0f, 1.0f, 0.01f, 1.0f, false);
            }
        }

        // The door's pixel y comes from floatY in 1/16 units. Indoors it is then snapped to the
        // floor.
        this.y = (this.floatY >> 4);
    if (World.inDoors) {
        setYOnFloor();
	}

    // The panels are placed after y is final so they follow the snapped position.
    this.extraSprites[0].y = this.y + 1;
    this.extraSprites[1].y = this.y + 1;
    this.extraSprites[2].y = this.y - 1;

	}

}
