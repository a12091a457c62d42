/*
 * Runs the boss introduction overlay. init switches the game state, resets the animation counters,
 * seeds 64 streaking lines with random position, size, speed and alpha, and plays a sound.
 * renderPostlight is called each frame with a ticker and both draws and advances the animation:
 * the streaks, black bars growing from the top and bottom with rotated edge pieces, a bouncing
 * boss sprite, the player portrait, the boss name and a white flash that fades out. Once the flash
 * is gone, a countdown that a button press can cut short ends by setting the game state to 7;
 * render draws nothing.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.BossEntity;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uibossintro {
    private static int bossID;
    private static int blackBarsY;
    private static int charSelectXMove;
    private static int charSelectXMoveSpeed;

    private static int whiteFade;
    private static int whiteFadeDelay;

    private static int showDurationDelay;

    private static int bopY;
    private static int bopYSpeed;

    private static int edgeThingieStartID;

    private static int[] lineRenderingX;
    private static int[] lineRenderingW;
    private static int[] lineRenderingH;
    private static int[] lineRenderingY;
    private static int[] lineRenderingXSpeed;
    private static int[] lineRenderingAlpha;
    private static int[] lineRenderinYOffset;

    public static final void init(int iBossID) {
        myCanvas.GameState = myCanvas.INBOSSINTRO;
        bossID            = iBossID;

        // The slide offset is fixed-point and read as >>4, >>6 and >>8, so three layers move
        // different amounts; 6400 starts the boss sprite 400 pixels, the portrait 100 and the name
        // 25 pixels from their resting places.
        charSelectXMove = 100<<6;
        // Starts at 160 and loses 2 per frame while sliding, but never drops below 4.
        charSelectXMoveSpeed = 10<<4;
        // Frames the intro stays up after the white flash has fully faded.
        showDurationDelay = 200;
        blackBarsY = 0;

        lineRenderingX = new int[64];
        lineRenderingW = new int[64];
        lineRenderingH = new int[64];
        lineRenderingY = new int[64];
        lineRenderingXSpeed = new int[64];
        lineRenderingAlpha = new int[64];
        lineRenderinYOffset = new int[64];

        for (int i=0; i<lineRenderingX.length; i++) {
            lineRenderingX[i] = (Globals.getRandomForcedUnseeded(Render.width+64))-32;
            lineRenderingY[i] = Globals.getRandomForcedUnseeded(Render.height);
            lineRenderingW[i] = Globals.getRandomForcedUnseeded(100)+16;
            lineRenderingH[i] = Globals.getRandomForcedUnseeded(5)+2;
            // The random bound shrinks as the strip gets taller, keeping each source strip inside
            // a band that starts at row 158.
            lineRenderinYOffset[i] = Globals.getRandomForcedUnseeded(30 - lineRenderingH[i])+158;

            lineRenderingXSpeed[i] = Globals.getRandomForcedUnseeded(8)+16;
            lineRenderingAlpha[i] = Globals.getRandomForcedUnseeded(100)+10;
        }

        // The screen starts fully white, holds for 16 frames, then fades by 12 per frame.
        whiteFade = 255;
        whiteFadeDelay = 16;

        bopY = 0;
        bopYSpeed = 16;

        edgeThingieStartID = 0;

        Audio.playSound(Audio.FX_MINIBOSS);
    }

    public static final void render(int ticker) {

    }

    public static final void renderPostlight(int ticker) {
        // Footstep sounds are switched off on every frame the intro is shown.
        World.doFootstepsSound = false;
        Render.drawPaint(180, 0, 32, 96);
        renderFastLineAngle();

        Render.setAlpha(255);
        // The source ends at row 457 and starts blackBarsY rows above it, so the bar shows the
        // bitmap's bottom edge and reveals more of it as it grows.
        Render.dest.set(0,0,310,blackBarsY);
        Render.src.set(0,457-blackBarsY,310,457);
        Render.drawBitmap(GUI.guiImage, false);

        int tx = 0;
        // Edge pieces start on the bar's lower edge and step 6 right and 1 up, each rotated 168
        // degrees, cycling through 8 frames from edgeThingieStartID.
        int ty = blackBarsY-1;
        int etID = edgeThingieStartID;

        while (tx<Render.width) {
            Render.dest.set(tx,ty,tx+8,ty+8);
            Render.src.set(270+(etID*8),29,270+((etID*8)+8),37);
            Render.drawBitmapRotated(GUI.guiImage,  Render.src, Render.dest, 168, 4, 0, false);
            etID++;
            if (etID>7) {
                etID=0;
            }
            tx+=6;
            ty--;
        }

        // The bottom bar is right-aligned and takes blackBarsY rows from row 336 downward.
        Render.dest.set(Render.width-310,Render.height-blackBarsY,Render.width-310+310,Render.height-blackBarsY+blackBarsY);
        Render.src.set(0,336,310,336+blackBarsY);
        Render.drawBitmap(GUI.guiImage, false);

        tx = Render.width;
        ty = (Render.height-blackBarsY)-8;
        etID = edgeThingieStartID;

        // The lower edge pieces run right to left, stepping 5 left and 1 down, rotated -12
        // degrees.
        while (tx>0) {
            Render.dest.set(tx,ty,tx+8,ty+8);
            Render.src.set(270+(etID*8),29,270+((etID*8)+8),37);
            Render.drawBitmapRotated(GUI.guiImage,  Render.src, Render.dest, -12, 4, 0, false);
            etID++;
            if (etID>7) {
                etID=0;
            }
            tx-=5;
            ty++;
        }

        // Every 4th tick the starting frame shifts by one, so the edge pattern appears to scroll.
        if ( (ticker%4)==0) {
            edgeThingieStartID++;
            if (edgeThingieStartID>7) {
                edgeThingieStartID = 0;
            }
        }

        // Growing 2 per frame from 0 hits exactly 60 after 30 frames; the else branch only clamps
        // a value already past 60.
        if (blackBarsY<60) {
            blackBarsY+=2;
        } else if (blackBarsY>60){
            blackBarsY = 60;
        }

        // Acts as a spring around 0: speed drops by 2 while above 0 and rises by 2 while below,
        // capped at 16 either way, so bopY keeps oscillating.
        bopY +=bopYSpeed;
        if (bopY>0) {
            if (bopYSpeed>-16) {
                bopYSpeed-=2;
            }
        } else if (bopY<0) {
            if (bopYSpeed<16) {
                bopYSpeed+=2;
            }
        }

        // A 128x128 boss sprite from sprites[2]; its slide and bop both use >>4, so they move it
        // the most.
        int renderx = Render.width-160-(charSelectXMove>>4);
        int rendery = (Render.height-168)+(bopY>>4);
        Render.dest.set(renderx,rendery,renderx+128,rendery+128);
        Render.src.set(0,0,128,128);
        Render.drawBitmap(myCanvas.sprites[2], false);

        // The player type picks a 62x62 cell in 64-pixel columns from row 193; this layer bops in
        // the opposite direction and only a quarter as far.
        int pt = myCanvas.myPlayer.myType;
        renderx = 32+(charSelectXMove>>6);
        rendery = (Render.height-80)-(bopY>>6);
        Render.setAlpha(255);
        Render.dest.set(renderx,rendery,renderx+62,rendery+62);
        Render.src.set(pt*64 +1,193,(pt*64)+1+62,255);
        Render.drawBitmapScaled(uicore.uilogo, Render.src, Render.dest, 3, false);

        int namex = 32+(charSelectXMove>>8);

        GUI.renderText(BossEntity.bossNames[bossID], 0, namex+20, 32, 200, 2, 1);

        // The slide begins only once the bars reach 50, after 25 frames; at the -80 clamp the
        // offsets are -5, -2 and -1, as >>6 and >>8 round down.
        if (blackBarsY>=50) {
            charSelectXMove -= charSelectXMoveSpeed;
            charSelectXMoveSpeed -= 2;
            if (charSelectXMoveSpeed<4) {
                charSelectXMoveSpeed = 4;
            }

            if (charSelectXMove<-80) {
                charSelectXMove = -80;
            }
        }

        // After the 16-frame hold, 255 falls by 12 per frame and reaches 0 on the 22nd step.
        if (whiteFade>0) {
            Render.drawPaint(whiteFade, 255,255,255);
            if (whiteFadeDelay>0) {
                whiteFadeDelay--;
            } else {
                whiteFade-=12;
                if (whiteFade<=0) {
                    whiteFade = 0;
                }
            }
        } else {
            // A press zeroes the countdown, so the else branch below sets the state to 7 in the
            // same frame.
            if (showDurationDelay<300 && GameInput.anyButtonX(true, true)) {
                showDurationDelay = 0;
            }
            if (showDurationDelay>0) {
                showDurationDelay--;
            } else {
                myCanvas.GameState = 7;
            }
        }
    }

    /**
     * Each streak is drawn twice, rotated -12 degrees about the screen centre, then moved left by
     * its speed and down by a quarter of it. A streak fully off the left edge is given new random
     * values and respawns past the right edge.
     */
    public static final void renderFastLineAngle() {
        int tx,ty;
        for (int i=0; i<lineRenderingX.length; i++) {
            tx = lineRenderingX[i];
            ty = lineRenderingY[i];

            Render.setAlpha(lineRenderingAlpha[i]);
            Render.dest.set(tx,ty, tx+lineRenderingW[i],ty+lineRenderingH[i]);
            Render.src.set(0,lineRenderinYOffset[i],lineRenderingW[i],lineRenderinYOffset[i]+lineRenderingH[i]);
            Render.drawBitmapRotated(uicore.uilogo, Render.src, Render.dest, -12, Render.width>>1,Render.height>>1, false);


            // Second copy at half x and double y; a streak at (200,50) is drawn again at
            // (100,100).
            tx = tx>>1;
            ty = ty<<1;

            Render.setAlpha(lineRenderingAlpha[i]);
            Render.dest.set(tx,ty, tx+lineRenderingW[i],ty+lineRenderingH[i]);
            Render.src.set(0,lineRenderinYOffset[i],lineRenderingW[i],lineRenderinYOffset[i]+lineRenderingH[i]);
            Render.drawBitmapRotated(uicore.uilogo, Render.src, Render.dest, -12, Render.width>>1,Render.height>>1, false);


            lineRenderingX[i] -= lineRenderingXSpeed[i];
            lineRenderingY[i] += lineRenderingXSpeed[i]>>2;

            if (lineRenderingX[i]<-lineRenderingW[i]) {
                // Respawned streaks can be wider (up to 140 random extra) and take even speeds
                // from 12 upward.
                lineRenderingX[i] = Render.width+(Globals.getRandomForcedUnseeded(64));
                lineRenderingY[i] = Globals.getRandomForcedUnseeded(Render.height)-64;
                lineRenderingW[i] = Globals.getRandomForcedUnseeded(140)+16;
                lineRenderingH[i] = Globals.getRandomForcedUnseeded(5)+2;
                lineRenderinYOffset[i] = Globals.getRandomForcedUnseeded(30 - lineRenderingH[i])+158;
                lineRenderingXSpeed[i] = (Globals.getRandomForcedUnseeded(8)*2)+12;
                lineRenderingAlpha[i] = Globals.getRandomForcedUnseeded(100)+10;
            }
        }

        // Restores full alpha so later drawing is not left faded by the last streak.
        Render.setAlpha(255);
    }
}
