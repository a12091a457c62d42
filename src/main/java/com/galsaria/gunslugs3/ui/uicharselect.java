/*
 * Runs the character-select screen: init() picks the first playable slot and seeds the animation
 * state, render() handles touch and left/right input to move the selection, and renderPostlight()
 * draws the portrait, name, stat bars, weapons and hints, and starts the game on button X. All
 * state is static and shared between these calls, so init() must run before either render method.
 * Every selection change follows the same order: deselect the old slot in uicore, search for a new
 * slot, select it, restart the portrait slide and play its voice.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.PlayerSavegame;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicharselect {
    /**
     * Parallel arrays, one entry per speed-line streak; init() allocates 16 of each, so
     * renderFastLines() needs init() to have run first.
     */
    private static int[] lineRenderingW;
    private static int[] lineRenderingX;
    private static int[] lineRenderingXSpeed;
    private static int[] lineRenderingY;
    /**
     * Portrait slide offset in sixteenths of a pixel, since renderPostlight() shifts it right by
     * 4; -512 puts the portrait 32 pixels left of its resting place.
     */
    private static int charSelectXMove = 0;
    private static int charSelectXMoveSpeed = 0;
    /**
     * Selected slot, used as the index into the save-game arrays and heroNames and as the column
     * in the portrait sheet; the searches keep it below 8.
     */
    public static int playerOneSelect = 0;
    /**
     * unlockDelay counts frames before the unlock hint appears, and unlockAlpha then ramps its
     * opacity.
     */
    private static int unlockAlpha=0;
    private static int unlockDelay=0;

    public static final void init() {
        myCanvas.GameState = myCanvas.INCHARSELECT;
        unlockDelay=70;
        unlockAlpha=0;
        uicharselect.playerOneSelect = 1;
        // Starts the search at slot 1, so slot 0 is never the first selection; it needs some later
        // slot that is unlocked and not dead.
        while (!myCanvas.mySaveGame.charUnlocked[uicharselect.playerOneSelect] || myCanvas.mySaveGame.charDied[uicharselect.playerOneSelect]) {
            uicharselect.playerOneSelect++;
        }
        uicore.resetCharacters();
        uicore.setSelectedCharacter(uicharselect.playerOneSelect, true);
        uicharselect.playAudioCharacter();
        // A starting offset of -512 with speed 32 makes the portrait slide in from the left on
        // first display.
        uicharselect.charSelectXMove = -512;
        uicharselect.charSelectXMoveSpeed = 32;
        uicharselect.lineRenderingX = new int[16];
        uicharselect.lineRenderingW = new int[16];
        uicharselect.lineRenderingY = new int[16];
        uicharselect.lineRenderingXSpeed = new int[16];
        for (int i = 0; i < uicharselect.lineRenderingX.length; i++) {
            // Scatters the streaks across the screen and slightly past both edges, so lines are
            // already moving when the screen opens.
            uicharselect.lineRenderingX[i] = Globals.getRandomForcedUnseeded(Render.width + 64) - 32;
            uicharselect.lineRenderingY[i] = Globals.getRandomForcedUnseeded(32);
            uicharselect.lineRenderingW[i] = Globals.getRandomForcedUnseeded(100) + 16;
            uicharselect.lineRenderingXSpeed[i] = Globals.getRandomForcedUnseeded(8) + 16;
        }
        Fader.fadeToWhite = true;
        Fader.initFadeIn(null);
    }

    public static final void render(int tick) {
        int firstCharacter=0;
        // When the general is not unlocked, slot 0 is left out of left/right cycling.
        if (!myCanvas.activePlayer.hasGeneralUnlocked) {
            firstCharacter=1;
        }
        uicore.renderPlayerPlane(tick, true, true);
        // A touch on a character other than the current one takes priority, and the early return
        // skips this frame's left/right input.
        if (uicore.characterTouched >= 0 && uicharselect.playerOneSelect != uicore.characterTouched) {
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, false);
            uicharselect.playerOneSelect = uicore.characterTouched;
            // This search checks charUnlocked and charDied and wraps past slot 7 back to 0.
            while (true) {
                if (uicharselect.playerOneSelect < 8 && myCanvas.mySaveGame.charUnlocked[uicharselect.playerOneSelect] && !myCanvas.mySaveGame.charDied[uicharselect.playerOneSelect]) {
                    break;
                } else if (uicharselect.playerOneSelect >= 8) {
                    uicharselect.playerOneSelect = 0;
                } else {
                    uicharselect.playerOneSelect++;
                }
            }
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, true);
            uicharselect.charSelectXMove = -512;
            uicharselect.charSelectXMoveSpeed = 32;
            uicharselect.playAudioCharacter();
            return;
        }
        if (GameInput.anyLeftPressed(true, true)) {
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, false);
            uicharselect.playerOneSelect--;
            // skip locked or fallen characters, wrapping around to the last slot
            while (true) {
                // The search needs at least one selectable slot from firstCharacter up to 7, or it
                // never stops.
                if (uicharselect.playerOneSelect >= firstCharacter && myCanvas.mySaveGame.charUnlocked[uicharselect.playerOneSelect] && !myCanvas.mySaveGame.charDied[uicharselect.playerOneSelect]) {
                    break;
                } else if (uicharselect.playerOneSelect < firstCharacter) {
                    // Wraps to the last slot, 7, after stepping below the first allowed slot.
                    uicharselect.playerOneSelect = 7;
                } else {
                    uicharselect.playerOneSelect--;
                }
            }
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, true);
            uicharselect.charSelectXMove = -512;
            uicharselect.charSelectXMoveSpeed = 32;
            uicharselect.playAudioCharacter();
        }
        if (GameInput.anyRightPressed(true, true)) {
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, false);
            uicharselect.playerOneSelect++;
            // skip locked or fallen characters, wrapping around to the first slot
            while (true) {
                if (uicharselect.playerOneSelect < 8 && myCanvas.mySaveGame.charUnlocked[uicharselect.playerOneSelect] && !myCanvas.mySaveGame.charDied[uicharselect.playerOneSelect]) {
                    break;
                } else if (uicharselect.playerOneSelect >= 8) {
                    // Wraps to firstCharacter rather than 0, so slot 0 stays skipped while the
                    // general is locked.
                    uicharselect.playerOneSelect = firstCharacter;
                } else {
                    uicharselect.playerOneSelect++;
                }
            }
            uicore.setSelectedCharacter(uicharselect.playerOneSelect, true);
            uicharselect.charSelectXMove = -512;
            uicharselect.charSelectXMoveSpeed = 32;
            uicharselect.playAudioCharacter();
        }
    }

    public static final void renderPostlight(int tick) {
        uicore.renderLogo(tick, 24, false);
        if (uicore.logoScale < 3.0f) {
            uicore.updateSlowType();
        }
        uicharselect.renderFastLines(20);
        // Half of the 64-pixel cell width left of centre, so the 62-pixel portrait sits roughly
        // centred.
        int charX = (Render.width >> 1) - 32;
        int portraitX = charX + (uicharselect.charSelectXMove >> 4);
        Render.setAlpha(255);
        Render.dest.set(portraitX, 16, portraitX + 62, 78);
        // Each slot owns a 64-pixel column in the sheet's row from y 193 to 255; for example, slot
        // 3 reads x 193 to 255.
        Render.src.set((uicharselect.playerOneSelect * 64) + 1, 193, (uicharselect.playerOneSelect * 64) + 1 + 62, 255);
        Render.drawBitmap(uicore.uilogo, false);
        uicharselect.charSelectXMove += uicharselect.charSelectXMoveSpeed;
        // Eases toward zero by one eighth of the remaining distance: -512 becomes -480, then speed
        // 60 gives -420, then 52 gives -368, and so on; the clamp below stops any overshoot past
        // 0.
        uicharselect.charSelectXMoveSpeed = (0 - uicharselect.charSelectXMove) >> 3;
        if (uicharselect.charSelectXMove > 0) {
            uicharselect.charSelectXMove = 0;
        }
        GUI.setCentered(true);
        GUI.fontScale = 1;
        GUI.renderText(Globals.heroNames[uicharselect.playerOneSelect], 0, 0, 64, Render.width, 0, 1);
        GUI.fontScale = 1;
        GUI.setCentered(false);
        charX = (Render.width >> 1) - 96;
        int rowY = 88;
        myCanvas.renderDialog(charX, rowY, 32, false);
        Render.setAlpha(200);
        // The stat block starts at 96 pixels left of centre; the left column of bars sits 60
        // pixels right of its labels.
        GUI.renderText(Globals.gameUIText[16] + ": " + myCanvas.mySaveGame.charXPLevel[uicharselect.playerOneSelect], 0, charX, 80, 80, 0);
        rowY = 80 + GUI.getLastTextHeight();
        GUI.renderText(Globals.gameUIText[20], 0, charX, rowY, 64, 0);
        charX += 60;
        uicharselect.renderProgress(charX, rowY + 4, myCanvas.mySaveGame.charLives[uicharselect.playerOneSelect], 16);
        rowY += GUI.getLastTextHeight();
        GUI.renderText(Globals.gameUIText[22] + " ", 0, charX - 60, rowY, 64, 0);
        // Each bar is value over maximum; this one sums two settings entries against a maximum of
        // 16.
        uicharselect.renderProgress(charX, rowY + 4, PlayerSavegame.characterSettings[uicharselect.playerOneSelect][9] + PlayerSavegame.characterSettings[uicharselect.playerOneSelect][10], 16);
        charX += 20;
        // The second column starts back at the top row, 80 pixels further right than the first
        // column's labels.
        rowY = 80;
        GUI.renderText(Globals.gameUIText[21] + " ", 0, charX, rowY, 64, 0);
        charX += 60;
        // Halves this setting before scaling it against a maximum of 24.
        uicharselect.renderProgress(charX, rowY + 4, PlayerSavegame.characterSettings[uicharselect.playerOneSelect][6] / 2, 24);
        rowY += GUI.getLastTextHeight();
        GUI.renderText(Globals.gameUIText[23] + " ", 0, charX - 60, rowY, 64, 0);
        uicharselect.renderProgress(charX, rowY + 4, PlayerSavegame.characterSettings[uicharselect.playerOneSelect][12] + PlayerSavegame.characterSettings[uicharselect.playerOneSelect][13], 14);
        rowY += GUI.getLastTextHeight();
        GUI.renderText(Globals.gameUIText[24] + " ", 0, charX - 60, rowY, 64, 0);
        uicharselect.renderProgress(charX, rowY + 4, PlayerSavegame.characterSettings[uicharselect.playerOneSelect][14], 14);
        Render.setAlpha(255);
        rowY += 12;
        charX = (Render.width >> 1) - 96;
        GUI.setCentered(true);
        GUI.renderText(Globals.gameUIText[33], 0, charX, rowY, 192, 0);
        GUI.setCentered(false);
        rowY += GUI.getLastTextHeight() << 1;
        charX = (Render.width >> 1) - 36;
        // Settings entries 2 and 1 are weapon indices; weapon rows hold the sprite source x and y
        // at 5 and 6 and width and height at 7 and 8, drawn at 2x scale.
        int drawWeapon = PlayerSavegame.characterSettings[uicharselect.playerOneSelect][2];
        Render.dest.set(charX, rowY, Globals.weapons[drawWeapon][7] + charX, Globals.weapons[drawWeapon][8] + rowY);
        Render.src.set(Globals.weapons[drawWeapon][5], Globals.weapons[drawWeapon][6], Globals.weapons[drawWeapon][5] + Globals.weapons[drawWeapon][7], Globals.weapons[drawWeapon][6] + Globals.weapons[drawWeapon][8]);
        Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2.0f, false);
        charX += 48;
        drawWeapon = PlayerSavegame.characterSettings[uicharselect.playerOneSelect][1];
        Render.dest.set(charX, rowY, Globals.weapons[drawWeapon][7] + charX, Globals.weapons[drawWeapon][8] + rowY);
        Render.src.set(Globals.weapons[drawWeapon][5], Globals.weapons[drawWeapon][6], Globals.weapons[drawWeapon][5] + Globals.weapons[drawWeapon][7], Globals.weapons[drawWeapon][6] + Globals.weapons[drawWeapon][8]);
        Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2.0f, false);
        if (GameInput.isTouchscreen) {
            // Reuses drawWeapon as the x position so the touch prompt sits 24 pixels in from the
            // bottom-right corner.
            drawWeapon = Render.width - (GUI.calculateWidth(Globals.gameUIText[4], 1) + 24);
            int drawY = Render.height - (GUI.calculateHeight(Globals.gameUIText[4], 200, 1) + 24);
            GUI.renderText(Globals.gameUIText[4], 0, drawWeapon, drawY, 200, 1);
        }
        
        if (!myCanvas.activePlayer.hasGeneralUnlocked) {
            // The hint waits 70 frames after init(), then fades in by 8 per frame up to a cap of
            // 180, which takes about 23 frames.
            if (unlockDelay>0) {
                unlockDelay--;
            } else {
                unlockAlpha+=8;
                if (unlockAlpha>180) {
                    unlockAlpha=180;
                }
                Render.setAlpha(unlockAlpha);

                charX = uicore.unlockX;
                rowY = uicore.unlockY;
                // Maps uicore's unlock point from game-loop coordinates to screen pixels; for
                // example, x 100 with a game loop width of 200 on a 400-pixel screen gives 200.
                drawWeapon = (Render.width*charX)/World.gameloopW;
                int drawY = (Render.height*rowY)/World.gameloopH;

                GUI.renderText("Unlock info here:gamestudio.example/sign-up", 0, drawWeapon-16,drawY+20,Render.width,0);
                // Draws a 1-pixel-wide, 16-pixel-high sprite slice squeezed into 10 pixels beside
                // the hint text.
                Render.dest.set(drawWeapon+20, drawY+8, drawWeapon+21, drawY+18);
                Render.src.set(707, 23, 708, 39);
                Render.drawBitmap(myCanvas.sprites[0], false);
            }
                    
        }
        if (GameInput.anyButtonX(true, true)) {
            // The new-game setup runs before the continue check, so both branches start from the
            // chosen slot's state; a fresh game then enters map loading after a 24-frame delay.
            myCanvas.myPlayer.initNewGame(uicharselect.playerOneSelect);
            if (World.doContinue) {
                myCanvas.continueGame();
            } else {
                myCanvas.myPlayer.initNewGame(myCanvas.myPlayer.myType);
                myCanvas.GameState = myCanvas.INITMAP;
                myCanvas.initMapDelay = 24;
            }
        }

    }

    public static final void renderFastLines(int y) {
        // Each call draws every streak and moves it left by its own speed, so the lines animate
        // only while this method is called each frame.
        for (int i = 0; i < uicharselect.lineRenderingX.length; i++) {
            Render.dest.set(uicharselect.lineRenderingX[i], uicharselect.lineRenderingY[i] + y, uicharselect.lineRenderingX[i] + uicharselect.lineRenderingW[i], (uicharselect.lineRenderingY[i] + y) + 1);
            Render.src.set(0, 158, uicharselect.lineRenderingW[i], 159);
            Render.drawBitmap(uicore.uilogo, false);
            uicharselect.lineRenderingX[i] -= uicharselect.lineRenderingXSpeed[i];
            // A line is respawned only once its right end has passed the left edge, and it comes
            // back past the right edge with new values from the same formulas used in init().
            if (uicharselect.lineRenderingX[i] < (-uicharselect.lineRenderingW[i])) {
                uicharselect.lineRenderingX[i] = Render.width + Globals.getRandomForcedUnseeded(64);
                uicharselect.lineRenderingY[i] = Globals.getRandomForcedUnseeded(32);
                uicharselect.lineRenderingW[i] = Globals.getRandomForcedUnseeded(100) + 16;
                uicharselect.lineRenderingXSpeed[i] = Globals.getRandomForcedUnseeded(8) + 16;
            }
        }
    }

    public static final void playAudioCharacter() {
        // Slots 1 to 4 and 7 have their own voice clip; slots 0, 5 and 6 fall back to the generic
        // select sound.
        switch (playerOneSelect) {
            case 1:
                Audio.playSoundPitched(Audio.FX_VOICE_RUMBLE_01);
                return;
            case 2:
                Audio.playSoundPitched(Audio.FX_VOICE_BARACUDA_01);
                return;
            case 3:
                Audio.playSoundPitched(Audio.FX_VOICE_UMA_01);
                return;
            case 4:
                Audio.playSoundPitched(Audio.FX_VOICE_SLY_01);
                return;
            case 7:
                Audio.playSoundPitched(Audio.FX_VOICE_SCARLETT_01);
                return;
            default:
                Audio.playSoundPitched(Audio.FX_UICHARSELECT);
                return;
        }
    }

    public static final void renderProgress(int x, int y, int value, int max) {
        // Scales the value into a 13-pixel bar; for example, value 8 with max 16 gives 6.5, so a
        // 6-pixel fill.
        float numw = 13.0f / max;
        numw *= value;
        Render.dest.set(x, y, x + 13, y + 6);
        Render.src.set(548, 72, 561, 78);
        Render.drawBitmap(myCanvas.sprites[0], false);
        Render.dest.set(x + 1, y + 1, (x + 1) + ((int) numw), (y + 1) + 4);
        // Picks one of three 4-pixel-high strips of the sprite sheet: values under 3 use the strip
        // at y 86, fills under 5 pixels the strip at y 82, and everything else the strip at y 78.
        if (value < 3) {
            Render.src.set(549, 86, ((int) numw) + 549, 90);
        } else if (numw < 5.0f) {
            Render.src.set(549, 82, ((int) numw) + 549, 86);
        } else {
            Render.src.set(549, 78, ((int) numw) + 549, 82);
        }
        Render.drawBitmap(myCanvas.sprites[0], false);
    }
}
