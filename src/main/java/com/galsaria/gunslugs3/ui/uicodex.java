/*
 * Draws a dialog panel centred on the screen and places a pickup's icon, scaled 2x, in its
 * top-left corner, with the icon's source rectangle read from that pickup's row in
 * Globals.pickups.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Render;

public class uicodex {
    public static final void renderCodexItemInfo(Texture texture,int pickup) {
        int dialogHeight = 180;
        int dialogX = (Render.width>>1)-88;
        int dialogY = (Render.height>>1)-64;

        myCanvas.renderDialog(dialogX,dialogY,dialogHeight,false);
        

        
        // Columns 0 and 1 of a pickup row hold the icon's source x and y, and columns 2 and 3 hold
        // its width and height, placed 4 pixels inside the dialog.
        Render.dest.set(dialogX+4,dialogY+4,dialogX+4+Globals.pickups[pickup][2],dialogY+4+Globals.pickups[pickup][3]);
        Render.src.set(Globals.pickups[pickup][0], Globals.pickups[pickup][1], Globals.pickups[pickup][0]+Globals.pickups[pickup][2], Globals.pickups[pickup][1]+Globals.pickups[pickup][3]);

        Render.drawBitmapScaled(texture,Render.src,Render.dest,2.0f, false);
    }
}
