/*
 * Describes one floating pickup message. The caller fills itemType, itemAmount and the position.
 * generateText then builds the text, lifetime and rise speed, and update is called each tick to
 * move the message up, slow its rise and retire it when its time runs out. lootBoxDescription
 * supplies the suffix for each loot type.
 */
package com.galsaria.gunslugs3;

import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.utils.GUI;

public class uimessages {
    public static final int lootMEDIKIT = 0;
    public static final int lootAMMOBOX = 1;
    public static final int lootGOLDBOX = 2;
    public static final int lootBULLETS = 3;
    public static final int lootEXPLOSIVES = 4;
    public static final int lootENERGY = 5;
    public static final int lootPICKUPITEM = 6;
    public static final int lootPICKUPGUN = 7;
    public static final int lootGUN = 8;
    public static final int lootXP = 9;
    public static final int lootSTEALTHXP = 10;
    public static final int lootSKILLPOINT = 11;

    /**
     * Indexed by the loot constants, so the entry order must match them. Entries 6 to 9 are not
     * read, because those types take their own branches in generateText.
     */
    public static final String[] lootBoxDescription = {
                                                        " hp",
                                                        " weapons",
                                                        " gold",
                                                        " bullets",
                                                        " explosives",
                                                        " energy",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "stealth bonus ",
                                                        "Skill point available"};
    int x,y;
    int itemType;
    int itemAmount;
    String myText;
    int w;
    boolean unused;
    int itemDelay;
    int ySpeed;
    EntitySprite mySource;

    public uimessages() {

    }

    public final void generateText() {
        // generate text;
        itemDelay = 128;
        // ySpeed is in sixteenths of a pixel per tick, so -80 moves the message 5 pixels up on the
        // first tick.
        ySpeed = -80;
        if ((itemType == lootXP) || (itemType == lootSTEALTHXP)) {
            myText = "+"+itemAmount+"xp";
            ySpeed = -60;
        } else if (itemType == lootSKILLPOINT) {
            myText = lootBoxDescription[itemType];
            itemDelay = 320;
        } else if (itemType == lootPICKUPITEM) {
            // itemAmount is used as an index and doubled before reading the Globals arrays.
            myText = Globals.itemInfo[itemAmount*2];
        } else if (itemType == lootPICKUPGUN) {
            myText = Globals.weaponNames[itemAmount*2];
        } else if (itemType == lootGUN) {
            // A gun label does not rise and lasts a single tick. It is shifted 16 pixels up and
            // left by a third of its character count.
            myText = Globals.weaponNames[itemAmount*2];
            ySpeed = 0;
            itemDelay = 1;
            y -= 16;
            x -= myText.length()/3;
        } else {
            // Other types print the amount plus a suffix; for example, lootGOLDBOX with 25 gives
            // "+25 gold".
            myText = "+"+itemAmount+lootBoxDescription[itemType];
        }

        w = GUI.calculateWidth(myText,0);
    }

    public final void update() {
        // Arithmetic shift rounds toward minus infinity, so even a speed of -2 still moves the
        // message one pixel up. Starting from -80, it rises for 14 ticks before the speed reaches
        // 0.
        y = y+(ySpeed>>4);

        if (ySpeed < 0) {
            ySpeed += 6;
        }



        // The step of 6 can overshoot past zero, for example -2 becomes 4, and this clamp stops
        // the message instead of letting it fall.
        if (ySpeed > 0) { ySpeed = 0;}

        itemDelay--;
        // Besides marking the message unused, moving it to -1000,-1000 puts it off screen.
        if (itemDelay <= 0) {
            unused = true;
            x = -1000;
            y = -1000;
        }
    }
}
