/*
 * Plays one short overlay animation at a time, drawn from a single sprite sheet near an anchor
 * entity. initAnimations loads the sheet and must run before init. init picks a row of
 * animationSettings, spreads the requested duration evenly across that row's frames, and fixes a
 * screen position. update is then called each tick to advance frames, trigger per-frame sounds and
 * draw the current frame. All state is static, so starting a new animation replaces the one in
 * progress.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class overlayanims {
    public static final int animRETINA = 0;

    public static final int animSABOTAGE = 1;

    public static final int animHOSTAGE = 2;
    public static final int animHACK = 3;
    public static final int animC4 = 4;
    public static final int animCRANES = 5;
    public static final int animSPYCAM = 6;
    public static final int animDRINK = 7;
    public static final int animADRENALINE = 8;

    /**
     * Column indexes into each animationSettings row. Column 0 is the sheet's y offset and column
     * 1 the frame count. Columns from 2 on hold the sound for frame f at f+2, with -1 meaning
     * silence.
     */
    public static final int propYOffset = 0;
    public static final int propFrames = 1;

    /**
     * Index of the active row in animationSettings, matching one of the anim constants above.
     */
    public static int myAnim = animRETINA;


    private static Texture mySprite;
    private static int animationFrameCurrent;
    private static int animationFrameMax;
    private static int animationYOffset;
    private static int animationXOffset;
    private static int animationDelay;
    private static int animationDelayCalculated;
    private static boolean doTyping;
    private static boolean doLaser;
    public static boolean playingAnimation;
    private static int renderX;
    private static int renderY;

    /**
     * Rows follow the anim constant order, so animHACK selects row 3. Rows differ in length, and
     * update checks the length before reading a sound entry.
     */
    private static final int[][] animationSettings = {
                                                        {0,9,-1,-1,-1,Audio.FX_LASER,Audio.FX_LASER,Audio.FX_LASER,-1,Audio.FX_SHORT,-1,Audio.FX_SHORT},
                                                        {48,10,-1,Audio.FX_DROPLANDING,Audio.FX_DROPLANDING,-1,Audio.FX_SHORT,-1,Audio.FX_SHORT,Audio.FX_DROPLANDING,Audio.FX_SHORT,-1},
                                                        {96,9,-1,Audio.FX_MALEEFFORT,Audio.FX_RICOCHET,Audio.FX_MALEEFFORT,-1,Audio.FX_WOOD,Audio.FX_RICOCHET,-1,-1},
                                                        {144,11,-1,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,-1,-1,-1},
                                                        {192,9,-1,Audio.FX_WHOOSH,-1,Audio.FX_TYPING,Audio.FX_TYPING,Audio.FX_TYPING,-1,Audio.FX_TYPING,-1},
                                                        {240,7,-1,-1,Audio.FX_RICOCHET,Audio.FX_RICOCHET,Audio.FX_RICOCHET,Audio.FX_NADEBOUNCE,Audio.FX_WHOOSH},
                                                        {288,10,-1,-1,Audio.FX_CAMERA,-1,Audio.FX_CAMERA,-1,Audio.FX_CAMERA,-1,Audio.FX_CAMERA,-1},
                                                        {336,10,-1,-1,-1,-1,Audio.FX_RICOCHET,-1,-1,Audio.FX_DRINK,-1,-1},
                                                        {384,10,-1,-1,-1,-1,-1,-1,Audio.FX_SNAKE,Audio.FX_SNAKE,Audio.FX_SNAKE,-1,-1}
                                                        };

    public overlayanims() {
    }

    public static final void initAnimations() {
        // The second argument asks libGDX to generate mipmaps for the sheet.
        mySprite = new Texture(Gdx.files.internal("anims.png"), true);
        playingAnimation = false;
    }

    /**
     * The anchor parameter is the entity the overlay anchors to.
     */
    public static final void init(int type, int duration, EntitySprite anchor) {
        int x,y;

        myAnim = type;
        animationFrameCurrent = 0;
        animationXOffset = 0;
        animationYOffset = animationSettings[myAnim][propYOffset];
        animationFrameMax = animationSettings[myAnim][propFrames];

        // Example: duration 90 on a 9-frame row gives 10 ticks per frame. A duration shorter than
        // the frame count gives 0, which advances a frame on every tick.
        animationDelayCalculated = animationDelay  = duration/animationFrameMax;

        // Places the 90x48 overlay to the left of and above the anchor, in screen coordinates
        // after removing the world scroll. getMyRandomValue(24) adds vertical jitter.
        x = anchor.x-90-World.offsetX;
        y = anchor.y-56+anchor.getMyRandomValue(24)-World.offsetY;

        // If the overlay would start too near the left or top edge, it moves to the right of the
        // anchor or down to its bottom edge.
        if (x < 16) { x = anchor.x+anchor.w+16-World.offsetX;}
        if (y < 32) { y = anchor.y+anchor.h-World.offsetY;}

        doLaser = false;

        renderX = x;
        renderY = y;

        playingAnimation = true;
    }

    public static final void stopAnimation() {
        playingAnimation = false;
    }

    public static final void update() {
        // Counts down the per-frame delay. When the delay runs out, the next frame starts and the
        // source x moves one 90-pixel frame along the sheet.
        if (animationDelay > 0) {
            animationDelay--;
        } else {
            animationDelay = animationDelayCalculated;
            animationFrameCurrent++;
            animationXOffset += 90;
            // Playback ends once the frame index passes frameMax. On the step where it equals
            // frameMax, that frame is drawn but no sound is chosen, and doLaser and doTyping keep
            // their previous values.
            if (animationFrameCurrent > animationFrameMax) {
                playingAnimation =false;
            } else {
                if (animationFrameCurrent < animationFrameMax) {
                    // Laser and typing entries are not played here. They set flags that are
                    // forwarded to World each tick, while any other sound id plays once through
                    // Audio.playSoundPitched.
                    doLaser = false;
                    doTyping = false;
                    // Rows shorter than frameMax+2 simply have no sound for their last frames.
                    if (animationFrameCurrent+2 < animationSettings[myAnim].length) {
                        if (animationSettings[myAnim][animationFrameCurrent+2] != -1) {

                            if (animationSettings[myAnim][animationFrameCurrent+2] == Audio.FX_LASER) {
                                doLaser = true;
                            } else if (animationSettings[myAnim][animationFrameCurrent+2] == Audio.FX_TYPING) {
                                doTyping = true;
                            } else {
                                Audio.playSoundPitched(animationSettings[myAnim][animationFrameCurrent+2]);
                            }
                        }
                    }

                }
            }
        }

        // The flags stay set until the next frame change, so World is signalled on every tick of
        // that frame, delay ticks included. This method only ever sets the World flags to true.
        if (doLaser) {
            World.doLaserSound =true;
        }

        if (doTyping) {
            World.doTyping =true;
        }


        // Scales from the game loop's height to the real render height. For example, renderX 200
        // with Render.height 720 and gameloopH 240 gives 600. The destination stays 90x48 and is
        // drawn whether or not playingAnimation is set.
        int x = Render.height*renderX/World.gameloopH;
        int y = Render.height*renderY/World.gameloopH;
        Render.dest.set(x,y,x+90,y+48);
        Render.src.set(animationXOffset,animationYOffset,animationXOffset+90,animationYOffset+48);
        Render.drawBitmap(mySprite,false);
    }
}
