/*
 * Base callback for editor buttons: onSelected does nothing here, and one constructor keeps a tile
 * and icon ID.
 */
package com.galsaria.gunslugs3.editor;

public class edUIListener {
    int iconID;
    int tileID;

    public edUIListener() {

    }

    public edUIListener(int tileB, int iconB) {
        tileID = tileB;
        iconID = iconB;
    }

    public void onSelected() {

    }
}
