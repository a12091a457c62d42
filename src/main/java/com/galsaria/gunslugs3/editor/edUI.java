/*
 * Draws 16-pixel editor toolbar pieces from the shared edImage texture: a button frame with its
 * icon on top, a thin divider, and filler tiles down to the screen bottom. Button drawing also
 * tests the cursor against the button, stores the hover hint position and text in static fields,
 * and calls the listener on a left press. It sets the left-button lock so the same press does not
 * fire again while the lock stays set.
 */
package com.galsaria.gunslugs3.editor;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.Render;

public class edUI {
    /**
     * For each button ID, the x and y of its 16x16 icon inside edImage; buttonID indexes it
     * directly, so it must be a valid row.
     */
    static int[][]icons;
    static Texture edImage;
    static int hintX, hintY;
    static String hintTip;
    static int inButtonHoverCountdown;
    static boolean inButtonHover;

    public static final void renderButton(int buttonID, int tx, int ty, String tipTxt, edUIListener myListener) {
        Render.dest.set(tx,ty,tx+16,ty+16);
        Render.src.set(0,0,16,16);
        Render.drawBitmap(edImage, false);

        // (16-16)>>1 centres an icon the same size as the frame, so the offset is 0 and the icon
        // sits exactly on the frame.
        tx = tx+((16-16)>>1);
        ty = ty+((16-16)>>1);
        Render.dest.set(tx,ty,tx+16,ty+16);
        Render.src.set(icons[buttonID][0],icons[buttonID][1],icons[buttonID][0]+16,icons[buttonID][1]+16);
        Render.drawBitmap(edImage, false);

        // Both edges are inclusive, so the hit area is 17 pixels wide; with tx=0, cursorX 0
        // through 16 all count.
        if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+16) {
            if (GameInput.cursorY>=ty && GameInput.cursorY<=ty+16) {
                inButtonHover = true;

                Render.setARGB(64, 255, 255, 255);
                Render.fillRect(tx, ty, 16, 16);
                Render.setAlpha(255);

                // The hint is anchored 24 pixels right of the button and 8 down, beside the
                // toolbar.
                hintX = tx + 24;
                hintY = ty + 8;
                hintTip = tipTxt;

                if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    GameInput.mbLeftLocked = true;
                    if (myListener != null) {
                        myListener.onSelected();
                    }
                }
            }
        }
    }

    public static final void renderDivider(int tx, int ty) {
        Render.dest.set(tx,ty,tx+16,ty+2);
        Render.src.set(16,0,32,2);
        Render.drawBitmap(edImage, false);
    }

    public static final void renderButtonBarRemainder(int tx, int ty) {
        // Tiles go down in 16-pixel steps while the tile's top is above the screen height, so the
        // last tile may run past the bottom; nothing is drawn if ty already starts at or below it.
        while (ty<Render.height) {
            Render.dest.set(tx,ty,tx+16,ty+16);
            Render.src.set(32,0,48,16);
            Render.drawBitmap(edImage, false);
            ty+=16;
        }
    }
}
