/*
 * Pools 2000 monster entities and keeps per-type tallies. initList builds the pool and the
 * CountPerType array, and must run first. update, doPreLevelPass and updateCount each reset those
 * tallies. Live monsters sit at indexes 0..myListMax, and both update and doPreLevelPass remove
 * died entries by swapping them with the last live one. The overlap queries let callers test a box
 * against monsters, and logicSortBacktoFront reorders the live range so m_RANDOMSTUFF entries come
 * first.
 */
package com.galsaria.gunslugs3.ai;

import com.galsaria.gunslugs3.World;
import com.galsaria.utils.SpriteList;

public class MonsterEntityList {

    public static EntitySprite[] myList;
    ;
    public static int myListMax;
    private static boolean isInitiliased;

    /**
     * Tallies indexed by myType, with 64 entries, so every myType counted here must lie in 0..63.
     */
    static int[] CountPerType;

    public MonsterEntityList() {
    }

    public static final void initList() {
        myList = new MonsterEntity[2000];

        for (int i = myList.length - 1; i >= 0; i--) {
            myList[i] = new MonsterEntity();
        }
        resetList();

        // Created after resetList runs, which works because resetList only touches myList and
        // myListMax.
        CountPerType = new int[64];
    }


    public static final int add(int myType, int x, int y, int variant, EntitySprite ownerParent) {
        if (myListMax >= (myList.length - 1)) {
            return -1;
        }

        myListMax++;
        myList[myListMax].spriteSet = 1;
        myList[myListMax].init(myType, x, y, variant, ownerParent, null);
        return myListMax;
    }

    public static final void resetList() {
        for (int i = 0; i < myList.length; i++) {
            myList[i].deleted = true;
        }
        myListMax = -1;
    }


    public static final void update(PlayerEntity player, World world) {
        EntitySprite temp;

        // The tallies are rebuilt every frame from zero.
        for (int t = 0; t < CountPerType.length; t++) {
            CountPerType[t] = 0;
        }

        for (int i = 0; i <= myListMax; i++) {
            temp = myList[i];
            temp.update(player, world);

            if (temp.died) {
                temp.deleted = true;
                myList[i] = myList[myListMax];
                myList[myListMax] = temp;
                myListMax--;
                // Step back so the entry swapped into slot i is processed in this same pass.
                i--;
            } else {
                if ((temp.visible) && (temp.onScreen)) {
                    // A monster is counted only when it is drawn. After update, each tally
                    // therefore holds visible on-screen survivors, not every live monster.
                    CountPerType[temp.myType]++;
                    SpriteList.addSprite(temp);
                }
            }
        }
    }

    /**
     * Calls preLevelPass on each live monster instead of update, with the same swap removal but no
     * drawing. The tallies are cleared and left at zero, so updateCount is needed afterwards if
     * counts matter.
     */
    public static final void doPreLevelPass(PlayerEntity player, World world) {
        EntitySprite temp;

        for (int t = 0; t < CountPerType.length; t++) {
            CountPerType[t] = 0;
        }

        for (int i = 0; i <= myListMax; i++) {
            temp = myList[i];
            temp.preLevelPass(player, world);

            if (temp.died) {
                temp.deleted = true;
                myList[i] = myList[myListMax];
                myList[myListMax] = temp;
                myListMax--;
                i--;
            }
        }

    }


    public static final EntitySprite getEntityByUID(int targetUID) {
        for (int i = 0; i < myList.length; i++) {
            if (myList[i].UID == targetUID) {
                return myList[i];
            }
        }
        return null;//Error Entity;
    }

    public static final int getEntityListIDX(int targetUID) {
        for (int i = 0; i < myList.length; i++) {
            if (myList[i].UID == targetUID) {
                return i;
            }
        }
        return -1;//Error Entity;
    }


    /**
     * ownerUID leaves out the asking entity so it never blocks itself. The box starts at
     * newx1,newy1 with width newx2 and height newy2, and its edges are inclusive.
     */
    public static final boolean isSpotEmpty(int newx1, int newy1, int newx2, int newy2, int ownerUID) {
        for (int i = 0; i < myList.length; i++) {
            if (myList[i].deleted == false) {
                if ((myList[i].getUID() != ownerUID) && (myList[i].x <= newx1 + newx2) && (myList[i].x + myList[i].w >= newx1) && (myList[i].y <= newy1 + newy2) && (myList[i].y + myList[i].h >= newy1)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Uses the same inclusive box test as isSpotEmpty, but returns true at the first non-deleted
     * m_SOLDIER that overlaps and ignores every other type.
     */
    public static final boolean hitSoldierType(int newx1, int newy1, int newx2, int newy2) {
        for (int i = 0; i < myList.length; i++) {
            if (myList[i].deleted == false) {
                if (myList[i].myType == MonsterEntity.m_SOLDIER) {
                    if ((myList[i].x <= newx1 + newx2) && (myList[i].x + myList[i].w >= newx1) && (myList[i].y <= newy1 + newy2) && (myList[i].y + myList[i].h >= newy1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the tally from the most recent update, doPreLevelPass or updateCount.
     */
    public static final int getCountOfType(int myType) {
        return CountPerType[myType];
    }

    /**
     * Counts every non-deleted, non-died monster in 0..myListMax whatever its visibility, unlike
     * update, which counts only drawn ones.
     */
    public static final void updateCount() {
        for (int t = 0; t < CountPerType.length; t++) {
            CountPerType[t] = 0;
        }
        for (int i = 0; i <= myListMax; i++) {
            if ((myList[i].deleted == false) && (myList[i].died == false)) {
                CountPerType[myList[i].myType]++;
            }
        }
    }

    /**
     * Returns the lowest live slot holding the given type, or -1. The index shifts after removals
     * or after a sort.
     */
    public static final int getFirstIDXOf(int myType) {
        for (int i = 0; i <= myListMax; i++) {
            if ((myList[i].deleted == false) && (myList[i].died == false)) {
                if (myList[i].myType == myType) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * A stable partition: m_RANDOMSTUFF goes first and each group keeps its relative order. A new
     * array is allocated on every call.
     */
    public static final void logicSortBacktoFront() {
        // move all m_RANDOMSTUFF entities to the front of the list;
        EntitySprite temp[] = new EntitySprite[myListMax + 1];
        // Example: live types R,A,R,B become R,R,A,B. index ends at myListMax+1, so temp is filled
        // exactly.
        int index = 0;

        for (int i = 0; i <= myListMax; i++) {
            if (myList[i].myType == MonsterEntity.m_RANDOMSTUFF) {
                temp[index] = myList[i];
                index++;
            }
        }

        for (int i = 0; i <= myListMax; i++) {
            if (myList[i].myType != MonsterEntity.m_RANDOMSTUFF) {
                temp[index] = myList[i];
                index++;
            }
        }

        // Only the live range is copied back; slots past myListMax keep their parked entities.
        for (int i = 0; i <= myListMax; i++) {
            myList[i] = temp[i];
        }
    }

}
