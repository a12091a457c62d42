package com.galsaria.gunslugs3;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {

    public static PlayerProfile activePlayer;
    private static boolean isCheatOn = false;
    public static PlayerEntity myPlayer;
    /**
     * These are shared scratch coordinates that each draw step overwrites. tx2 also carries the
     * item flash alpha.
     */
    private static int tx = 0;
    private static int tx2 = 0;
    private static int ty = 0;
    private static int ty2 = 0;

    private static int statusX = 24;
    private static int statusY = 8;
    /**
     * This offset moves the whole top HUD down, since every row adds it to statusY.
     */
    private static int statusBelowY = 0;

    /**
     * This is a scratch fill width reused by every bar in the HUD.
     */
    private float percent;

    private void renderHud() {
        // Alpha is reset first, so a fade left by earlier drawing never dims the HUD. This happens
        // even when a cinematic skips the rest.
        Render.setAlpha(255);

        if (World.isCinematic) {
            return;
        }

        tx = statusX;
        ty = statusY + statusBelowY + 5;
        // The heart icon always shows while lives are above 3. At 3 or fewer it blinks: worldAge %
        // 64 < 32 draws it for 32 of every 64 ticks.
        if ((myPlayer.lives > 3) || (World.worldAge % 64 < 32)) {
            Render.dest.set(tx, ty, tx + 13, ty + 12);
            Render.src.set(64, 179, 77, 191);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
        }
        GUI.renderText("" + myPlayer.lives, 0, tx + 20, ty, 32, 1);
        // This must come after the lives text, because getLastTextWidth reads that text's width so
        // "/max" follows it with no gap.
        GUI.renderText("/" + myPlayer.maxLives, 0, tx + 20 + GUI.getLastTextWidth(), ty, 32, 0);

        if (myPlayer.shield > 0) {
            Render.dest.set(tx + 64, ty, tx + 64 + Globals.pickups[myPlayer.shieldType][2], ty + Globals.pickups[myPlayer.shieldType][3]);
            Render.src.set(Globals.pickups[myPlayer.shieldType][0], Globals.pickups[myPlayer.shieldType][1], Globals.pickups[myPlayer.shieldType][0] + Globals.pickups[myPlayer.shieldType][2], Globals.pickups[myPlayer.shieldType][1] + Globals.pickups[myPlayer.shieldType][3]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
            GUI.renderText(Integer.toString(myPlayer.shield), 0, tx + 72, ty, 64, 0, 1);
        }


        // render center hud (current gun)
        tx = (Render.width >> 1) - 12;
        ty = statusY + statusBelowY;

        // left side
        Render.dest.set(tx, ty, tx + 18, ty + 32);
        Render.src.set(512, 138, 530, 170);
        Render.drawBitmap(sprites[0], false);

        // right side
        Render.dest.set(tx + 18, ty, tx + 36, ty + 32);
        Render.src.set(694, 138, 712, 170);
        Render.drawBitmap(sprites[0], false);

        // render center icon
        tx += 18;
        ty += 16;
        int wid = myPlayer.myWeaponID;
        if (myPlayer.holdingInventoryItem >= 0) {
            tx2 = Globals.pickups[myPlayer.holdingInventoryItem][2];
            ty2 = Globals.pickups[myPlayer.holdingInventoryItem][3];

            int pid = myPlayer.holdingInventoryItem;

            // The icon is centred on tx,ty using half sizes. An odd size loses a pixel: width 15
            // gives 7 each side, a 14 pixel rect.
            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            Render.src.set(Globals.pickups[pid][0], Globals.pickups[pid][1], Globals.pickups[pid][0] + Globals.pickups[pid][2], Globals.pickups[pid][1] + Globals.pickups[pid][3]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
        }
        else {
            tx2 = Globals.weapons[wid][7];
            ty2 = Globals.weapons[wid][8];
            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            // Each weapon takes two stacked frames in the sheet. The frame one height below is
            // drawn first and the main frame is drawn over it at the same place.
            Render.src.set(Globals.weapons[wid][5], Globals.weapons[wid][6] + Globals.weapons[wid][8], Globals.weapons[wid][5] + Globals.weapons[wid][7], Globals.weapons[wid][6] + Globals.weapons[wid][8] + Globals.weapons[wid][8]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            Render.src.set(Globals.weapons[wid][5], Globals.weapons[wid][6], Globals.weapons[wid][5] + Globals.weapons[wid][7], Globals.weapons[wid][6] + Globals.weapons[wid][8]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

            if (myPlayer.weaponSlotID == 1) {
                // weapon 2nd slot
                if (myPlayer.weaponAmmoType >= 0) {
                    // weapon uses ammo
                    int ammoW = Globals.ammoPickupsStatusbar[0][2];
                    int ammoH = Globals.ammoPickupsStatusbar[0][3];
                    int ammoID = Globals.weapons[wid][13];

                    // show ammo count
                    ty = statusY + statusBelowY;
                    if (myPlayer.ammoTypes[ammoID] > 0) {
                        GUI.renderText("" + myPlayer.ammoTypes[ammoID], 0, tx + 16, ty, 64, 1);
                    }
                }
            }
        }


        // render security alarm
        if ((World.inDoors) && (World.inPopup == false)) {
            if (World.securityAlarmLevel > 0) {
                tx = (Render.width >> 1) - 32;
                ty = statusY + statusBelowY + 70;

                // The bar frame is 64 wide with a 1 pixel border, so a level of 100 fills 62
                // pixels. Level 50 gives 31. Thresholds 75 and 40 pick the fill row by level.
                percent = (World.securityAlarmLevel * 0.62f);

                Render.dest.set(tx, ty, tx + 64, ty + 6);
                Render.src.set(592, 77, 656, 83);
                Render.drawBitmap(sprites[0], false);

                tx += 1;
                ty += 1;

                Render.dest.set(tx, ty, tx + (int) percent, ty + 4);
                if (World.securityAlarmLevel > 75) {
                    Render.src.set(593, 91, 593 + (int) percent, 95);
                }
                else if (World.securityAlarmLevel > 40) {
                    Render.src.set(593, 87, 593 + (int) percent, 91);
                }
                else {
                    Render.src.set(593, 83, 593 + (int) percent, 87);
                }
                Render.drawBitmap(sprites[0], false);
            }
        }



        // render coins
        tx = (Render.width >> 1) + 76;
        ty = statusY + statusBelowY + 5;

        // render coin icon
        Render.dest.set(tx, ty, tx + 10, ty + 11);
        Render.src.set(78, 180, 88, 191);
        Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

        GUI.renderText("" + World.coins, 0, tx + 18, ty, 96, 1);


        // render equipped shoes and pickups
        tx = statusX + 10;
        ty = statusY + statusBelowY + 20;
        wid = myPlayer.shoeType;
        // A shoeType of 0 draws nothing. Otherwise the item row starts after the shoe plus a 4
        // pixel gap.
        if (wid > 0) {
            Render.dest.set(tx, ty, (tx + Globals.pickups[wid][2]), ty + Globals.pickups[wid][3]);
            Render.src.set(Globals.pickups[wid][0], Globals.pickups[wid][1], Globals.pickups[wid][0] + Globals.pickups[wid][2], Globals.pickups[wid][1] + Globals.pickups[wid][3]);
            Render.drawBitmap(sprites[0], false);
            tx += (Globals.pickups[wid][2] + 4);
        }

        // inventory items
        for (int q = 1; q < 44; q++) {
            if (Globals.pickups[q][8] < 3) {
                if (myPlayer.hasInventoryItem(q)) {
                    // render item to screen
                    Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                    Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                    Render.drawBitmap(sprites[0], false);

                    // A count is shown only when it is above 1, so single items show just the
                    // icon.
                    if (myPlayer.getInventoryItemUsageCount(q) > 1) {
                        GUI.renderText(Integer.toString(myPlayer.getInventoryItemUsageCount(q)), 0, tx, ty, 64, 0);
                    }

                    tx += (Globals.pickups[q][2] + 4);
                }
            }
        }
        tx = Render.width - 16;
        ty = statusY + statusBelowY + 16;
        for (int q = 1; q < 44; q++) {
            if (Globals.pickups[q][8] == 6) {
                if (myPlayer.hasInventoryItem(q)) {
                    // tx drops before each draw, so these items pack leftward from 16 pixels
                    // inside the right edge.
                    tx -= (Globals.pickups[q][2] + 4);
                    Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                    Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                    Render.drawBitmap(sprites[0], false);

                    if (myPlayer.getInventoryItemUsageCount(q) > 1) {
                        GUI.renderText(Integer.toString(myPlayer.getInventoryItemUsageCount(q)), 0, tx, ty, 64, 0);
                    }

                    if (q == 13) {
                        // item 13 also shows the reaped souls fill level
                        percent = ((float) Globals.pickups[q][3] / (myPlayer.maxReapedSouls * 1f) * myPlayer.reapedSouls);
                        Render.dest.set(tx, ty + Globals.pickups[q][3] - (int) percent, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                        Render.src.set(Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3] - (int) percent, Globals.pickups[q][0] + Globals.pickups[q][2] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                        Render.drawBitmap(sprites[0], false);
                    }

                    // check if this item is flashing
                    tx2 = myPlayer.getInventoryItemFlash(myPlayer.getInventoryItemIDX(q));
                    if (tx2 > 0) {
                        Render.setAlpha(tx2);
                        Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                        Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1] + Globals.pickups[q][3], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3] + Globals.pickups[q][3]);
                        Render.drawBitmap(sprites[0], false);
                        Render.setAlpha(255);
                    }
                }
            }
        }

        // boss energy bar
        if (World.currentBossenergy > 0) {
            tx = (Render.width >> 1) - 32;
            ty = statusY + statusBelowY + 40;

            // This scales the boss energy to the same 62 pixel fill. For example, max 200 and
            // current 100 give 31 pixels.
            percent = (((float) (62) / (float) World.maxBossenergy) * (float) World.currentBossenergy);

            Render.dest.set(tx, ty, tx + 64, ty + 6);
            Render.src.set(592, 77, 656, 83);
            Render.drawBitmap(sprites[0], false);

            tx += 1;
            ty += 1;

            Render.dest.set(tx, ty, tx + (int) percent, ty + 4);
            if (percent > 75) {
                Render.src.set(593, 91, 593 + (int) percent, 95);
            }
            else if (percent > 40) {
                Render.src.set(593, 87, 593 + (int) percent, 91);
            }
            else {
                Render.src.set(593, 83, 593 + (int) percent, 87);
            }
            Render.drawBitmap(sprites[0], false);
        }


        // render XP
        tx = Render.width - 116;
        ty = statusY + statusBelowY;
        Render.dest.set(tx, ty, tx + 100, ty + 3);
        Render.src.set(566, 74, 566 + 100, 77);
        Render.drawBitmap(sprites[0], false);

        // The XP fill scales to the 100 pixel bar. For example, target 200 and current 50 give 25
        // pixels.
        percent = (((float) 100 / (float) myPlayer.targetXP) * myPlayer.currentXP);
        Render.dest.set(tx, ty, tx + (int) percent, ty + 3);
        Render.src.set(566, 69, 566 + (int) percent, 69 + 3);
        Render.drawBitmap(sprites[0], false);

        if (myPlayer.skillPoints > 0) {
            // print the skill point text
            GUI.renderText(Globals.gameUIText[28] + myPlayer.skillPoints, 0, tx, ty, 100, 0);
        }

        // The skill point text and the count share a line, the count pinned right. rightAlign must
        // be reset or every later text aligns right.
        GUI.rightAlign = true;
        GUI.renderText(myPlayer.currentXP + "/" + myPlayer.targetXP, 0, tx, ty, 100, 0);
        GUI.rightAlign = false;

        ty += (GUI.getLastTextHeight());


        // look for HQ systems disabled message
        if ((World.isSystemsDisabledCountdown > 0) && (World.isSystemsDisabledCountdown <= 180) && (World.inDoors)) {
            GUI.setCentered(true);
            ty = (Render.height >> 1) + 24;
            GUI.renderText(Globals.gameUIText[29], 0, 0, ty, Render.width, 1);
            ty += (GUI.getLastTextHeight() + 8);
            GUI.renderText(Integer.toString(World.isSystemsDisabledCountdown / 60), 0, 0, ty, Render.width, 1);
            GUI.setCentered(false);
        }

    }

    private void renderControls() {
        float multi = 1f;

        if (!GameInput.isTouchscreen) {
            return;
        }

        // The controls dim to a third of the chosen alpha while a message or talk is active or in
        // game states 23 and 30.
        if ((World.announceMessage < 0) && (World.inPlayerTalk < 0) && (GameState != 23) && (GameState != 30)) {
            Render.setAlpha(activePlayer.controlsAlpha);
        }
        else {
            Render.setAlpha(activePlayer.controlsAlpha / 3);
        }

        // Any dpadScale other than 0, 1 or 2 keeps the 1.0 scale.
        switch (activePlayer.dpadScale) {
            case 0:
                multi = 0.7f;
                break;
            case 1:
                multi = 1.0f;
                break;
            case 2:
                multi = 1.3f;
                break;
        }

        // draw DPad
        tx = activePlayer.stickX[0];
        ty = activePlayer.stickY[0];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        // Each offset and size is cast on its own, so rounding is per term. At 0.7, 12 becomes 8
        // and 6 becomes 4.
        Render.dest.set(tx + (int) (12.0f * multi), ty + (int) (10.0f * multi), tx + (int) (12.0f * multi) + (int) (6.0f * multi), ty + (int) (10.0f * multi) + (int) (10.0f * multi));
        Render.src.set(346, 152, 352, 162);
        Render.drawBitmap(GUI.guiImage, false);


        // draw DPad
        tx = activePlayer.stickX[1];
        ty = activePlayer.stickY[1];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (12.0f * multi), ty + (int) (10.0f * multi), tx + (int) (12.0f * multi) + (int) (6.0f * multi), ty + (int) (10.0f * multi) + (int) (10.0f * multi));
        Render.src.set(346, 152, 352, 162);
        // The second stick reuses the first stick's knob frame, drawn with the flip flag set.
        Render.drawBitmap(GUI.guiImage, true);



        // draw buttons
        tx = activePlayer.stickX[2];
        ty = activePlayer.stickY[2];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(339, 120, 339 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[3];
        ty = activePlayer.stickY[3];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(308, 120, 308 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[4];
        ty = activePlayer.stickY[4];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(370, 120, 370 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[5];
        ty = activePlayer.stickY[5];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(370, 151, 370 + 30, 151 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[6];
        ty = activePlayer.stickY[6];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (10.0f * multi), ty + (int) (12.0f * multi), tx + (int) (10.0f * multi) + (int) (10.0f * multi), ty + (int) (12.0f * multi) + (int) (6.0f * multi));
        Render.src.set(346, 163, 356, 169);
        Render.drawBitmap(GUI.guiImage, true);

        // center button
        tx = (Render.width >> 1) - 7;
        ty = Render.height - 48;
        Render.dest.set(tx, ty, tx + (int) (13.0f * multi), ty + (int) (24.0f * multi));
        Render.src.set(300, 152, 300 + 13, 152 + 24);
        Render.drawBitmap(GUI.guiImage, false);

        // Alpha is restored so drawing after the controls is opaque.
        Render.setAlpha(255);
    }

    private void setDebugMode(boolean value) {
        // A repeated call with the same value returns early, so the notice prints only when
        // switching on. Switching off prints nothing.
        if (isCheatOn == value) {
            return;
        }
        isCheatOn = value;
        if (isCheatOn) {
            Globals.debug("^5DEBUG MODE^0 : ON");
            Globals.debug("you are now playing in debug mode. This mode is used for testing.");
            Globals.debug("no game progress will be saved in debug mode.");
            Globals.debug("you have to quit and restart the game to undo this.");
        }
    }
}
