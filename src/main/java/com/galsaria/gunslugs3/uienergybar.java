/*
 * Holds one floating energy bar tied to a monster by UID. For 48 update ticks it shows value as a
 * fraction of maxValue above that monster, and then it marks itself unused.
 */
package com.galsaria.gunslugs3;

import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.gunslugs3.ai.MonsterEntityList;

public class uienergybar {
    int maxValue;
    int value;
    int x,y;
    int ownerUID;
    boolean unused;

    int countDown;


    public uienergybar() {

    }

    /**
     * The bar sits 14 pixels above the given y. Only the UID is kept, so the bar does not hold a
     * reference to the sprite.
     */
    public final void init(int max, int value, int x, int y, EntitySprite mySprite) {
        maxValue = max;
        this.value = value;
        this.x = x;
        this.y = y-14;
        this.ownerUID = mySprite.UID;
        countDown =48;
        unused = false;

    }

    /**
     * Scales a full width by value/maxValue; for example, width 30 with value 25 of 100 gives 7.5.
     * Because this is float division, a maxValue of 0 yields infinity or NaN rather than an
     * exception.
     */
    public final float calculateWidth(int currentWidth) {
        return (1.0f*currentWidth)/maxValue*value;
    }

    public final void update() {
        countDown--;
        if (countDown <= 0) {unused=true;}
        // For the first 6 ticks the bar stays where init put it. After that it re-reads the
        // owner's position every second tick, and keeps its last spot if the UID is no longer
        // found.
        if (countDown < 42) {
            if (countDown % 2 ==0) {
                // follow UID;
                EntitySprite parent = MonsterEntityList.getEntityByUID(ownerUID);

                if (parent != null) {
                    this.x = parent.x;
                    this.y = parent.y-14;
                }
            }
        }
    }

}
