/*
 * A hand-painting editor for the room templates that world generation uses, with all its state in
 * static fields shared by its methods and its button listeners. Templates live in roomTemplates
 * and are copied from WGCell ROOM0 to ROOM6 by grabTemplates when init first runs. Each frame,
 * update draws the chosen template and handles key browsing, and render either paints cells under
 * the cursor through toggleTile or shows the template picker, depending on menuState.
 * renderStatusbar draws the button bar, whose listeners change the selection, clear templates,
 * save, play or exit. Play calls pushTemplates, which copies the edits back into WGCell and writes
 * them out through saveTemplates before WorldGenerator builds a world.
 */
package com.galsaria.gunslugs3.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.worldgenerator.WGCell;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

// use a basic editor to paint the levels by hand
public class leveleditor {
    
    /**
     * Position counter for the top-level buttons in renderButtonBar. It is reset to 0 at the start
     * and incremented after each button and its submenu. Listeners copy its value into
     * mainButtonSelected when onSelected runs, and a submenu is drawn while mainButtonSelected
     * equals the counter at that button's place, so the buttons and the increments must stay in
     * step.
     */
    static int buttonID;
    
    /**
     * Indexed by room type 0..6, the same index as the first dimension of roomTemplates.
     * renderStatusbar and renderTemplates read it with editRoomType, so it needs one entry per
     * type.
     */
    public final static String[] roomDescription = new String[] {
        "roomtype 0: anything goes",
        "roomtype 1: has exits on left and right side",
        "roomtype 2: exits on left, right and bottom",
        "roomtype 3: exits on left, right and top",
        "roomtype 4: exits in all four directions",
        "roomtype 5: special rooms",
        "topworld  : only used in top world"};
    /**
     * grabTemplates sizes this as 7 types by 48 slots by 80 cells, and a cell sits at x+y*10 on a
     * grid 10 wide and 8 tall. A cell holds 0 for empty or a tile value from tileButtons, raised
     * by 500 or 300 when toggleTile moves it to another layer. For example, soldier 22 can become
     * 522 or 322.
     */
    public static int[/* type */][/* template */][] roomTemplates;
    
    /**
     * Screen position of the grid's top-left corner, recomputed in update every frame. render maps
     * the cursor to cells with these values, so both methods depend on the same numbers.
     */
    public static int worldPaddingX;
    public static int worldPaddingY;
    
    /**
     * Holds -1 while no submenu is open, otherwise the buttonID of the button whose submenu is
     * shown. It is cleared when a submenu entry is chosen, or after the bar has gone unhovered for
     * more than 64 calls.
     */
    private static int mainButtonSelected;
    
    /**
     * Both start at -1, meaning nothing is chosen, and update and render draw and edit the grid
     * only when both are 0 or more. A room-type button sets the type and resets the template to -1
     * until renderTemplates picks a slot.
     */
    private static int editRoomType;
    private static int editRoomTemplate;
    
    /**
     * Value that a left click writes into a cell. It starts at 2, which matches the first
     * tileButtons pair, solid.
     */
    private static int editTile;        
    private static int editTileIcon;    //icon located on edui.edImage
    
    // 0 - edit the selected template
    // 1 - select template
    private static int menuState;
    /**
     * A room-type button switches render to statePickTemplate, and clicking a slot in
     * renderTemplates returns it to stateMain.
     */
    private static final int stateMain = 0;
    private static final int statePickTemplate = 1;
    
    /**
     * The icon numbers index edUI.icons, which init fills with 63 texture offsets, one for each
     * constant from 0 to 62. From iconTileSolid (13) to iconWATCHTOWER (62) the icons run in the
     * same order as the pairs in tileButtons, so pair tb uses icon tb+iconTileSolid. update draws
     * tiles by that rule, so a new tile needs its icon at the same place in both lists.
     */
    private static final int iconLoad = 0;
    private static final int iconPlay = 1;
    private static final int iconExit = 2;
    private static final int iconSave = 3;
    private static final int iconRoom0 = 4;
    private static final int iconRoom1 = 5;
    private static final int iconRoom2 = 6;
    private static final int iconRoom3 = 7;
    private static final int iconRoom4 = 8;
    private static final int iconRoom5 = 9;
    private static final int iconRoom6 = 10;
    private static final int iconTileType = 11;
    private static final int iconEraseTemplate = 12;
    private static final int iconTileSolid = 13;
    private static final int iconTileClimbable = 14;
    private static final int iconLevelExit = 15;
    private static final int iconLevelTorch = 16;
    private static final int iconLevelSpikes = 17;

    // available level tiles
    private static final int iconCRATE = 18;
    private static final int iconBUILDING = 19;
    private static final int iconLANTARN = 20;
    private static final int iconCHASM = 21;
    private static final int iconFLAG = 22;
    private static final int iconFENCE = 23;
    private static final int iconBARREL = 24;
    private static final int iconSOLDIER = 25;
    private static final int iconCHOPPER = 26;
    private static final int iconPOLE = 27;

    private static final int iconUNDESTROYABLETILE = 28;
    private static final int iconSOLIDFROMABOVE = 29;
    private static final int iconLOOTCRATE = 30;
    private static final int iconLOOTCRATESMALL = 31;
    private static final int iconTREE = 32;
    private static final int iconSHOP = 33;
    private static final int iconVERTICALBLOCKAGE = 34;
    private static final int iconCONSOLE = 35;
    private static final int iconWALLMOUNT = 36;
    private static final int iconSPECIALDOOR = 37;

    private static final int iconVENT = 38;
    private static final int iconWALLLASER = 39;
    private static final int iconDROPPLATFORM = 40;
    private static final int iconHORIZONTALPLATFORM = 41;
    private static final int iconJETPACK = 42;
    private static final int iconTANKSUIT = 43;
    private static final int iconLANDMINE = 44;
    private static final int iconCRANE = 45;
    private static final int iconINDOORSCENERY = 46;
    private static final int iconGASSEXHAUST = 47;

    private static final int iconHIDESCENERY = 48;
    private static final int iconLASER = 49;
    private static final int iconROCKET = 50;
    private static final int iconCONTROLROOM = 51;
    private static final int iconGASSOUTLET = 52;
    private static final int iconCAMERA = 53;
    private static final int iconC4SPOT = 54;
    private static final int iconPRISON = 55;
    private static final int iconLOCKER = 56;
    private static final int iconTREASURE = 57;

    private static final int iconTANK = 58;
    private static final int iconBLOCKADE = 59;
    private static final int iconHANGAR = 60;
    private static final int iconTRUCK = 61;
    private static final int iconWATCHTOWER = 62;


    // pairs of: icon, tile value placed in the template
    public static int[] tileButtons = new int[] {
            iconTileSolid,2,
            iconTileClimbable,1,
            iconLevelExit,13,
            iconLevelTorch,11,
            iconLevelSpikes,8,
            iconCRATE,16,
            iconBUILDING,12,
            iconLANTARN,17,
            iconCHASM,18,
            iconFLAG,19,
            iconFENCE,20,
            iconBARREL,21,
            iconSOLDIER,22,
            iconCHOPPER,23,
            iconPOLE,24,

            iconUNDESTROYABLETILE,3,
            iconSOLIDFROMABOVE,4,
            iconLOOTCRATE,25,
            iconLOOTCRATESMALL,26,
            iconTREE,27,
            iconSHOP,28,
            iconVERTICALBLOCKAGE,1,
            iconCONSOLE,30,
            iconWALLMOUNT,31,
            iconSPECIALDOOR,32,

            iconVENT,34,
            iconWALLLASER,36,
            iconDROPPLATFORM,14,
            iconHORIZONTALPLATFORM,37,
            iconJETPACK,38,
            iconTANKSUIT,39,
            iconLANDMINE,40,
            iconCRANE,41,
            iconINDOORSCENERY,42,

            iconGASSEXHAUST, 43,
            iconHIDESCENERY,44,
            iconLASER,45,
            iconROCKET,46,
            iconCONTROLROOM,47,
            iconGASSOUTLET,48,
            iconCAMERA,49,
            iconC4SPOT,50,
            iconPRISON,51,
            iconLOCKER,52,
            iconTREASURE,53,

            iconTANK,54,
            iconBLOCKADE,55,
            iconHANGAR,56,
            iconTRUCK,57,
            iconWATCHTOWER,58};


    /**
     * Holds one description for each of the 50 icon/value pairs in tileButtons, matched by the
     * pair index t when the palette is drawn. In tileButtons, tile value 1 appears twice, once for
     * climbables and once for vertical blocking.
     */
    public static String[] tileButtonDescriptions = new String[] {
                                                                        "Always solid",
                                                                        "Climbables",
                                                                        "exit (2 tiles wide)",
                                                                        "Torch/light",
                                                                        "spikes",
                                                                        "wooden-crate",
                                                                        "building",
                                                                        "lantarn",
                                                                        "chasm point",
                                                                        "flag (Scenery)",
                                                                        "fence (scenery)",
                                                                        "explodable",
                                                                        "soldier types",
                                                                        "chopper",
                                                                        "pole",

                                                                        "undestroyable",
                                                                        "jump-through",
                                                                        "big lootcrate",
                                                                        "tiny lootcrate",
                                                                        "tree",
                                                                        "shop!",
                                                                        "vertical blocking (door,laser)",
                                                                        "Console / hostage / hack-pc",
                                                                        "Wall mounted",
                                                                        "Special door (treasure-room)",
                                                                        "Vent shaft",

                                                                        "Wall laser",
                                                                        "Drop Platform",
                                                                        "Horizontal platform",
                                                                        "Jetpack",
                                                                        "Tanksuit",
                                                                        "Landmine",
                                                                        "Crane",
                                                                        "Indoor scenery",
                                                                        "Cracked tube",
                                                                        "Hideable-object",
                                                                        "Moving Laser",

                                                                        "Rocket",
                                                                        "Control room",
                                                                        "Gass outlet",
                                                                        "Security Camera",
                                                                        "C4-Spot",
                                                                        "Hostages",
                                                                        "Locker",
                                                                        "Treasure - random items",
                                                                        "Tank - overworld only!",
                                                                        "Blockade",
                                                                        "Hangar Doors",
                                                                        "Truck",
                                                                        "Watch towers"};








    //
    //          INIT
    //
    public final static void init() {
        // Templates are taken from WGCell only when none exist yet, so edits survive leaving and
        // re-entering the editor, while the texture is loaded again on every call.
        if (roomTemplates==null ) {
            grabTemplates();
        }
        // The second argument asks libGDX to build mipmaps for the texture.
        edUI.edImage = new Texture(Gdx.files.internal("uieditor.png"),true);
        // Each entry is the top-left pixel of a 16x16 icon in edImage, indexed by the icon
        // constants. Callers add 16 to both values to get the source rectangle.
        edUI.icons = new int[][] {   {0,16},{16,16},{32,16},{64,16},
                                    {64,32},{0,32},{16,32},{32,32},
                                    {48,32},{80,32},{96,32},{80,16},
                                    {96,16},{0,48},{16,48},{16,80},
                                    {32,48},{48,48},{64,48},{80,48},
                                    {96,48},{112,48},{0,64},{48,64},
                                    {64,64},{80,64},{96,64},{112,64},
                                    {80,80},{64,80},{0,80},{0,96},
                                    {32,80},{16,96},{16,48},{96,80},
                                    {112,80},{32,96},{48,96},{64,96},
                                    {80,96},{96,96},{112,96},{0,112},
                                    {16,112},{32,112},{48,112},{64,112},
                                    {80,112},{96,112},{112,112},
                                    {0,128},{64,128},{16,128},{32,128},
                                    {48,128},{80,128},{96,128},{112,128},
                                    {0,144},{16,144},{32,144},{48,144},
                                       };

        // Resets the selection, so the editor opens with no submenu, no template and the solid
        // tile as the current brush.
        mainButtonSelected = -1;
        menuState=stateMain;
        editRoomType=-1;
        editRoomTemplate=-1;
        editTile=2;
        editTileIcon=iconTileSolid;    //icon located on edui.edImage
        // Camera offsets are zeroed and light rendering is switched off, and the Play and Exit
        // buttons switch lighting back on.
        World.offsetX=0;
        World.offsetY=0;
        myCanvas.isLightRendering=false;
        
    }

    /**
     * Allocates a fresh zeroed store, which drops any edits held in roomTemplates, and copies each
     * WGCell ROOMn into type n row by row. Each WGCell array may have at most 48 rows of at most
     * 80 values, or the copy throws ArrayIndexOutOfBoundsException. Slots past its rows stay all
     * zero and show as empty.
     */
    public final static void grabTemplates() {
        roomTemplates = new int[7][48][80];
        // pull data from worldgenerator as a start
        for (int j=0;j<WGCell.ROOM0.data.length;j++) {
            for (int i=0;i<WGCell.ROOM0.data[j].length;i++) {
                roomTemplates[0][j][i]=WGCell.ROOM0.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM1.data.length;j++) {
            for (int i=0;i<WGCell.ROOM1.data[j].length;i++) {
                roomTemplates[1][j][i]=WGCell.ROOM1.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM2.data.length;j++) {
            for (int i=0;i<WGCell.ROOM2.data[j].length;i++) {
                roomTemplates[2][j][i]=WGCell.ROOM2.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM3.data.length;j++) {
            for (int i=0;i<WGCell.ROOM3.data[j].length;i++) {
                roomTemplates[3][j][i]=WGCell.ROOM3.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM4.data.length;j++) {
            for (int i=0;i<WGCell.ROOM4.data[j].length;i++) {
                roomTemplates[4][j][i]=WGCell.ROOM4.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM5.data.length;j++) {
            for (int i=0;i<WGCell.ROOM5.data[j].length;i++) {
                roomTemplates[5][j][i]=WGCell.ROOM5.data[j][i];
            }
        }
        for (int j=0;j<WGCell.ROOM6.data.length;j++) {
            for (int i=0;i<WGCell.ROOM6.data[j].length;i++) {
                roomTemplates[6][j][i]=WGCell.ROOM6.data[j][i];
            }
        }
    }

    /**
     * Copies the edited templates into WGCell so that WorldGenerator uses them, then writes them
     * to file. Each WGCell array may hold no more than 48 rows, because every row reads the
     * roomTemplates slot of the same index.
     */
    public final static void pushTemplates() {
        // WGCell arrays only grow, up to the last filled template, with fresh rows of 80. Every
        // existing WGCell row is then overwritten from the matching roomTemplates slot.
        if (getMaxTemplates(0)>WGCell.ROOM0.data.length) {
            WGCell.ROOM0.data = new int[getMaxTemplates(0)][80];
        }
        if (getMaxTemplates(1)>WGCell.ROOM1.data.length) {
            WGCell.ROOM1.data = new int[getMaxTemplates(1)][80];
        }
        if (getMaxTemplates(2)>WGCell.ROOM2.data.length) {
            WGCell.ROOM2.data = new int[getMaxTemplates(2)][80];
        }
        if (getMaxTemplates(3)>WGCell.ROOM3.data.length) {
            WGCell.ROOM3.data = new int[getMaxTemplates(3)][80];
        }
        if (getMaxTemplates(4)>WGCell.ROOM4.data.length) {
            WGCell.ROOM4.data = new int[getMaxTemplates(4)][80];
        }
        if (getMaxTemplates(5)>WGCell.ROOM5.data.length) {
            WGCell.ROOM5.data = new int[getMaxTemplates(5)][80];
        }
        if (getMaxTemplates(6)>WGCell.ROOM6.data.length) {
            WGCell.ROOM6.data = new int[getMaxTemplates(6)][80];
        }
        for (int j=0;j<WGCell.ROOM0.data.length;j++) {
            for (int i=0;i<WGCell.ROOM0.data[j].length;i++) {
                WGCell.ROOM0.data[j][i] = roomTemplates[0][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM1.data.length;j++) {
            for (int i=0;i<WGCell.ROOM1.data[j].length;i++) {
                WGCell.ROOM1.data[j][i] = roomTemplates[1][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM2.data.length;j++) {
            for (int i=0;i<WGCell.ROOM2.data[j].length;i++) {
                WGCell.ROOM2.data[j][i] = roomTemplates[2][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM3.data.length;j++) {
            for (int i=0;i<WGCell.ROOM3.data[j].length;i++) {
                WGCell.ROOM3.data[j][i] = roomTemplates[3][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM4.data.length;j++) {
            for (int i=0;i<WGCell.ROOM4.data[j].length;i++) {
                WGCell.ROOM4.data[j][i] = roomTemplates[4][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM5.data.length;j++) {
            for (int i=0;i<WGCell.ROOM5.data[j].length;i++) {
                WGCell.ROOM5.data[j][i] = roomTemplates[5][j][i];
            }
        }

        for (int j=0;j<WGCell.ROOM6.data.length;j++) {
            for (int i=0;i<WGCell.ROOM6.data[j].length;i++) {
                WGCell.ROOM6.data[j][i] = roomTemplates[6][j][i];
            }
        }
        // Because of this call, every push, and so every Play, also rewrites gs3templates.txt.
        saveTemplates();
    }

    // writes the templates out as java source for WGCell
    public final static void saveTemplates() {
        // Writes blocks for ROOM0 to ROOM6 that mirror WGCell's data fields, each with
        // getMaxTemplates(type) rows. Empty slots after the last filled one are dropped, while
        // empty slots between filled ones are kept.
        FileHandle fileSave;
        fileSave = Gdx.files.external("gs3templates.txt");
        // Every write below appends, so the old file is deleted first to make the output start
        // empty.
        if (fileSave.exists()) fileSave.delete();
        int templateCount=0;
        for (int roomT=0;roomT<=6;roomT++) {
            templateCount=getMaxTemplates(roomT);

        fileSave.writeString("\tpublic static final class ROOM"+roomT+"\n", true);
        // No newline is written here, so the data field line follows the brace on the same line.
        fileSave.writeString("\t{", true);
        fileSave.writeString("\t\tpublic static int[][] data=\n", true);
        fileSave.writeString("\t\t\t\t new int[][]\n", true);
        fileSave.writeString("\t\t\t\t\t{\n", true);

            for (int k=0;k<templateCount;k++) {
                fileSave.writeString("\t\t\t\t\t\t{\n", true);
                fileSave.writeString("\t\t\t\t\t\t\t", true);
                // n walks the 8 grid rows and p the 10 cells of each row, because p+n*10 equals
                // x+y*10. A grid row comes out as two spaces and then ten comma-separated values,
                // rows are joined by a comma and a tab, and the last row ends with a newline. For
                // example, a template whose first row is all 1 starts with "
                // 1,1,1,1,1,1,1,1,1,1,\t".
                for (int n=0;n<8;n++) {

                    for (int p=0;p<10;p++) {
                        if (p!=0) {
                            fileSave.writeString(","+roomTemplates[roomT][k][p+(n*10)], true);
                        } else {
                            fileSave.writeString("  "+roomTemplates[roomT][k][p+(n*10)], true);
                        }

                    }
                    if (n < 7) {
                        fileSave.writeString(",\t", true);
                    } else {
                        fileSave.writeString("\n", true);
                    }
                }
                fileSave.writeString("\t\t\t\t\t\t},\n", true);
            }

        fileSave.writeString("\t\t\t\t\t};\n\n", true);
        fileSave.writeString("\t\t\t\t};\n\n", true);

        }
    }




    //
    //          UPDATING
    //
    public final static void update() {
        GameInput.catchCursor=false;
        myCanvas.isLightRendering=false;                // ensure no lights are drawn

        Light.setAmbientLight(0.2f, 0.25f, 0.3f, 1.0f);


        // The grid is 160x128 pixels (10 and 8 cells of 16), so half of each is subtracted from
        // the screen centre. A 480x320 screen, for example, gives padding of 160 and 96.
        worldPaddingX=(Render.width>>1)-80;   // keep world centered on screen
        worldPaddingY=(Render.height>>1)-64;

        // draw the tiles of the selected template
        int colCo=0;
        // The outer loop walks the 10 columns and the inner loop the 8 rows, and each cell takes
        // 16 pixels on screen.
        int rowCo=0;

        if (editRoomType>=0 && editRoomTemplate>=0) {
            colCo=worldPaddingX;
            for (int co=0;co<10;co++) {
                rowCo=worldPaddingY;
                for (int ro=0;ro<8;ro++) {
                    // A template index past the end of this type's slots is clamped to the last
                    // slot before the cell is read.
                    if (editRoomTemplate>=roomTemplates[editRoomType].length) editRoomTemplate=roomTemplates[editRoomType].length-1;
                    int tile=roomTemplates[editRoomType][editRoomTemplate][co+(ro*10)];
                    int elv=0;
                    // Values above 500 are drawn with the layer-1 overlay and values above 300
                    // with the layer-2 overlay, and what is left is the base tile. So 522 draws
                    // tile 22 with the layer-1 overlay, and 322 draws the same tile with the
                    // layer-2 overlay.
                    if (tile>500) { tile-=500; elv=1; } else if (tile>300) { tile-=300; elv=2; }

                    // Solid (2) is drawn straight from the same spot as iconTileSolid, and every
                    // other value is found by scanning tileButtons for pairs with that value.
                    // Every match is drawn, so value 1 gets two icons with the later one on top,
                    // and a value with no pair, such as 0, draws nothing.
                    if (tile==2) {
                        Render.dest.set(colCo, rowCo, colCo+16, rowCo+16);
                        Render.src.set(0,48,16,64);
                        Render.drawBitmap(edUI.edImage, false);
                    } else {
                        for (int tb=0;tb<tileButtons.length>>1;tb++) {
                            if (tileButtons[(tb<<1)+1]==tile) {
                                Render.dest.set(colCo, rowCo, colCo+16, rowCo+16);
                                Render.src.set(edUI.icons[tb+iconTileSolid][0],edUI.icons[tb+iconTileSolid][1],edUI.icons[tb+iconTileSolid][0]+16,edUI.icons[tb+iconTileSolid][1]+16);
                                Render.drawBitmap(edUI.edImage, false);
                            }
                        }
                    }
                    // The overlay is taken from the icon row at y 64, 16*elv across, which is x 16
                    // for layer 1 and x 32 for layer 2.
                    if (elv>0) {
                        Render.dest.set(colCo, rowCo, colCo+16, rowCo+16);
                        Render.src.set(16*elv,64,(16*elv)+16,64+16);
                        Render.drawBitmap(edUI.edImage, false);
                    }
                    rowCo+=16;
                }
                colCo+=16;
            }

            // browse templates and room types with the direction keys
            if (GameInput.anyLeftPressed(true,true)) {
                // Left and right step through the slots, stopping at 0 and at the last slot of
                // type 0 (47). This can land on empty slots past getMaxTemplates.
                if (editRoomTemplate>0) editRoomTemplate--;
            }
            if (GameInput.anyRightPressed(true,true)) {
                if (editRoomTemplate<roomTemplates[0].length-1) editRoomTemplate++;
            }

            // Up and down step the type between 0 and 5. Type 6 can be reached only from its
            // button, and pressing down while on it leaves the type unchanged.
            if (GameInput.anyUpPressed(true,true)) {
                if (editRoomType>0) editRoomType--;
            }
            if (GameInput.anyDownPressed(true,true)) {
                if (editRoomType<5) editRoomType++;
            }
        }
    }

    /**
     * Draws the button bar first, which also sets edUI.inButtonHover, which render reads, and then
     * the status lines for the chosen template.
     */
    public final static void renderStatusbar() {
        int currentY=0;
        renderButtonBar();
        currentY=Render.height-32;

        if (editRoomType>=0 && editRoomTemplate>=0) {
            GUI.renderText(roomDescription[editRoomType],0,24,currentY,200,0,0);
            currentY+=8;
            if (editRoomType<4) {
                // Only types 0 to 3 show the template number, together with a world number of
                // template/4 + 1. Templates 0 to 3 show world 1, and template 9 shows world 3.
                GUI.renderText("Template: "+editRoomTemplate+" (world:"+((editRoomTemplate/4)+1)+")",0,30,currentY,200,0,0);
            }
        }
    }

    //
    //          Rendering
    //
    public final static void render() {
        // Each frame either paints on the grid or shows the template picker, depending on
        // menuState.
        int y=0;
        int mx=0;
        int my=0;
        World.offsetX=0;
        World.offsetY=0;
        if (menuState != statePickTemplate) {
            // Painting is off while no template is chosen or while the cursor is over a bar
            // button, which renderButtonBar flags through edUI.inButtonHover. This keeps a click
            // on the bar from also painting a cell.
            if (editRoomTemplate!=-1 && editRoomType!=-1 && !edUI.inButtonHover) {
                // mouse over level?
                if (GameInput.cursorX>=worldPaddingX && GameInput.cursorY>=worldPaddingY && GameInput.cursorX<=worldPaddingX+160 && GameInput.cursorY<=worldPaddingY+128  ) {
                    // cursor position relative to world
                    mx = (int) GameInput.cursorX-worldPaddingX;
                    // Shifting right by 4 divides by the 16-pixel cell size, so a cursor 37 pixels
                    // right of worldPaddingX lands in column 2. The bounds test includes the far
                    // edges, so the cursor can reach column 10 or row 8, which toggleTile then
                    // ignores.
                    my = (int) GameInput.cursorY-worldPaddingY;
                    mx=mx>>4;
                    my=my>>4;

                    // Draws the hover frame over the cell under the cursor.
                    Render.dest.set(worldPaddingX+(mx<<4), worldPaddingY+(my<<4), worldPaddingX+(mx<<4)+16, worldPaddingY+(my<<4)+16);
                    Render.src.set(48,0,64,16);
                    Render.drawBitmap(edUI.edImage, false);

                    // edit map
                    mx = (int) GameInput.cursorX-worldPaddingX;
                    my = (int) GameInput.cursorY-worldPaddingY;
                    mx=mx>>4;
                    my=my>>4;
                    GUI.renderText("tile:"+mx+","+my, 0, 24,4, 200, 0, 0);

                    // Setting the lock makes a held button act only once. A right click clears the
                    // cell, and a left click writes editTile or cycles that tile's layer through
                    // toggleTile.
                    if (GameInput.mbRight && !GameInput.mbRightLocked) {
                        GameInput.mbRightLocked=true;
                        toggleTile(mx,my,0);
                    }
                    if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked=true;
                        toggleTile(mx,my,editTile);
                    }

                }

                // currently selected tile
                y=((Render.height>>1)-8);
                Render.dest.set(24,y,24+16,y+16);
                Render.src.set(edUI.icons[editTileIcon][0],edUI.icons[editTileIcon][1],edUI.icons[editTileIcon][0]+16,edUI.icons[editTileIcon][1]+16);
                Render.drawBitmap(edUI.edImage, false);
            }
        } else {
            // pick a template to edit
            renderTemplates();

        }
    }

    /**
     * Draws the bar down the left edge in a fixed order of buttons, with a room-type row or a tile
     * palette to their right when mainButtonSelected opens one. Each button gets an edUIListener
     * whose onSelected changes the editor's static state. After the bar is drawn, the method
     * tracks how long nothing has been hovered and shows one hint tip.
     */
    public final static void renderButtonBar() {
        buttonID = 0;
        // Cleared before any button is drawn, so it stays false unless a button reports hover
        // during this call.
        edUI.inButtonHover=false;

        // Opens the room-type row beside this button.
        edUI.renderButton(iconLoad,0,0,"Select template",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
            }
        });
        if (mainButtonSelected==buttonID) {
            // Each room-type button chooses its type, clears the template, opens the picker and
            // closes the row.
            edUI.renderButton(iconRoom0,16,0,"Room type 0: anything goes, not part of the path",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=0;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom1,32,0,"Room type 1: horizontal exits only",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=1;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom2,48,0,"Room type 2: horizontal and down",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=2;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom3,64,0,"Room type 3: horizontal and up",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=3;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom4,80,0,"Room type 4: horizontal and vertical",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=4;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom5,96,0,"Room type 5: special rooms (replace some room 0's)",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=5;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });

            edUI.renderButton(iconRoom6,112,0,"Overworld: blocks used to generate overworld",new edUIListener() {
                @Override
                public void onSelected() {
                    super.onSelected();
                    editRoomType=6;
                    editRoomTemplate=-1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
        }
        buttonID++;

        edUI.renderButton(iconTileType,0,16,"Tile type to place",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
            }
        });
        if (mainButtonSelected==buttonID) {
            // The palette starts at 16,16 and wraps once x passes 128, which gives 8 icons per
            // row, so the 50 tiles take 7 rows.
            int y = 16;
            int x = 16;
            // Pair t gives the icon at t*2 and the tile value at t*2+1, and the description comes
            // from the same index t.
            for (int t = 0; t < tileButtons.length >> 1; t++) {
                    // listener that gets selected
                edUI.renderButton(tileButtons[(t << 1)],x,y,tileButtonDescriptions[t], new edUIListener(tileButtons[(t << 1) + 1],tileButtons[(t << 1)]) {
                    @Override
                    public void onSelected() {
                        super.onSelected();
                        mainButtonSelected=-1;
                        // The listener got the tile value as its first argument and the icon as
                        // its second.
                        editTile=this.tileID;
                        editTileIcon=this.iconID;
                    }
                });
                    x += 16;
                    if (x > 128) {
                        x = 16;
                        y += 16;
                    }
            }
        }
        buttonID++;

        edUI.renderButton(iconEraseTemplate,0,32,"Clear template",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                // Nothing is cleared while no template is chosen.
                if (editRoomType>=0 && editRoomTemplate>=0) {
                    for (int x=0;x<10;x++) {
                        for (int y=0;y<8;y++) {
                            // Zeroing every cell drops the template from getMaxTemplates' count
                            // only when it is the last filled one.
                            roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 0;
                        }
                    }
                }
            }
        });
        buttonID++;

        edUI.renderDivider(0,48);
        // Copies the edits into WGCell and saves them before generating a world, then switches to
        // game state 7 with lights on. Exit below switches to the same state without pushing the
        // edits.
        edUI.renderButton(iconPlay,0,50,"Play level",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                pushTemplates();
                WorldGenerator.GenerateWorld();
                mainButtonSelected = buttonID;
                myCanvas.isLightRendering=true;
                myCanvas.GameState = 7;
            }
        });
        buttonID++;

        edUI.renderDivider(0,66);
        // Saving on its own writes the file but leaves WGCell unchanged until Play pushes the
        // edits.
        edUI.renderButton(iconSave,0,68,"Save templates",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
                saveTemplates();
            }
        });
        buttonID++;
        edUI.renderButton(iconExit,0,84,"Exit editor",new edUIListener() {
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
                myCanvas.isLightRendering=true;
                myCanvas.GameState = 7;
            }
        });

        buttonID++;
        edUI.renderButtonBarRemainder(0,100);
        // The count goes up once per call while no button is hovered and resets on hover, so an
        // open submenu closes after more than 64 calls without hover.
        if (edUI.inButtonHover==false) {
            edUI.inButtonHoverCountdown++;
            if (edUI.inButtonHoverCountdown>64) {
                mainButtonSelected = -1;
            }
        } else {
            edUI.inButtonHoverCountdown=0;
        }

        // The tip is drawn at the bottom and then cleared, so it shows only in calls where a
        // button has set it again.
        if (edUI.hintTip!=null) {
            Render.setAlpha(255);
            GUI.renderText(edUI.hintTip,0,24,Render.height-16,200,0,0);
            Render.setAlpha(255);
            edUI.hintTip=null;
        }
    }


    /**
     * Lays out small thumbnails of the current type's templates from 40,44, each in a 22x18 cell,
     * followed by the slot for a new template. Rows wrap after four cells, or earlier when the
     * next cell would pass the right screen edge.
     */
    public final static void renderTemplates() {
        int x=40;
        int y=44;
        int ro=0;

        GUI.renderText("select template to edit, or add new one", 0, 24, 24, 200, 0, 2);
        GUI.renderText(roomDescription[editRoomType], 0, 24, 34, 200, 0, 0);
        int getMax = getMaxTemplates(editRoomType);
        // Slots 0..getMax-1 are shown as the templates up to the last filled one and slot getMax
        // as the next free one. The "new" slot appears only while fewer than 48 are in use.
        for (int t=0;t<=getMax;t++) {
            if (t==getMax) {
                // render next blank template
                if (t<roomTemplates[0].length) renderNewTemplate(x,y);
            } else {
                renderTemplate(x,y, roomTemplates[editRoomType][t]);
            }

            // Hovering alone makes a slot the current template. A click then leaves the picker,
            // first filling in a new template when the clicked slot is the new one. Slots not
            // under the cursor are darkened with a translucent black fill.
            if (GameInput.cursorX>=x && GameInput.cursorY>=y && GameInput.cursorX<=x+22 && GameInput.cursorY<=y+18) {
                editRoomTemplate=t;
                if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    GameInput.mbLeftLocked=true;
                    if (t==getMax) {
                        createNewTemplate();
                    }
                    menuState = stateMain;
                }
            } else {
                Render.setARGB(96,0,0,0);
                Render.fillRect(x,y,22,18);
            }
            x+=22;
            ro++;
            if (x>Render.width-22 || ro==4) { y+=18; x=40; ro=0; }
        }
    }

    /**
     * Gives the slot chosen in renderTemplates a starting border of value 1 on its top and bottom
     * rows, shaped by the room type.
     */
    public final static void createNewTemplate() {
        // preset new templates differently based on type selected
        switch (editRoomType) {
            // Types 3 and 4 have no case here, so their new slot stays all zero and counts in
            // getMaxTemplates only after a cell is painted.
            case 0:
            case 5:
                // The top and bottom rows are filled and then cleared at columns 3 to 5, leaving a
                // gap in each, so row 0 becomes 1,1,1,0,0,0,1,1,1,1.
                for (int x=0;x<10;x++) {
                    for (int y =0;y<8;y++) {
                        if (y==0 || y==8-1) {
                            roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 1;
                            if (x>2 && x<6) if (y==8-1) roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 0;
                            if (x>2 && x<6) if (y==0) roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 0;
                            if (x>2 && x<6) roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 0;
                        }
                    }
                }
                break;
            case 1:
            case 2:
                // Both rows are filled. For type 2 the bottom row gets a gap at columns 3 to 5,
                // while type 1 stays closed.
                for (int x=0;x<10;x++) {
                    for (int y =0;y<8;y++) {
                        if (y == 0 || y == 8 - 1) {
                            roomTemplates[editRoomType][editRoomTemplate][x + (y * 10)] = 1;
                            if (editRoomType==2 && x>2 && x<6) if (y == 8 - 1)
                                roomTemplates[editRoomType][editRoomTemplate][x + (y * 10)] = 0;
                            if (editRoomType==3 && x>2 && x<6) if (y == 0)
                                roomTemplates[editRoomType][editRoomTemplate][x + (y * 10)] = 0;
                            if (editRoomType==4 && x>2 && x<6)
                                roomTemplates[editRoomType][editRoomTemplate][x + (y * 10)] = 0;
                        }
                    }
                }
                break;

            case 6:
                // overworld
                for (int x=0;x<10;x++) {
                    // Overworld blocks get full top and bottom rows with no gaps.
                    for (int y =0;y<8;y++) {
                        if (y==0 || y==8-1) {
                            roomTemplates[editRoomType][editRoomTemplate][x+(y * 10)] = 1;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns one past the last template with at least one non-zero cell. All-zero templates
     * before it are counted, trailing ones are not.
     */
    public final static int getMaxTemplates(int id) {
        // For example, with slots 0 and 2 holding tiles and slot 1 empty, result ends at 3, so
        // slot 1 still shows as a blank thumbnail and is saved.
        int result=0;
        int filled;
        for (int t=0;t<roomTemplates[id].length;t++) {
            // check if any of the fields are used
            filled=0;
            // Exactly 80 cells are checked, the full 10x8 grid.
            for (int i=0;i<80;i++) {
                if (roomTemplates[id][t][i]!=0) { filled = 1; }
            }
            if (filled==1) result=t+1;
        }
        return result;
    }

    /**
     * Draws a 20x16 box the same size as a thumbnail, made of 10 by 8 blocks of 2 pixels with
     * white edges and a dark inside, labelled "new".
     */
    public final static void renderNewTemplate(int x, int y) {
        int tileSize=2;
        int tx=x;
        int ty=y;

        for (int i=0;i<10;i++) {
            ty=y;
            for (int ic=0;ic<8;ic++) {
                if (i == 0 || ic == 0 || i == 10-1 || ic == 8-1) {
                    Render.setARGB(255, 255, 255, 255);
                } else {
                    Render.setARGB(255, 64, 64, 64);
                }
                Render.fillRect(tx,ty,tileSize,tileSize);
                ty+=tileSize;
            }
            tx+=tileSize;
        }
        GUI.renderText("new",0,x+2,y+2,200,0,0);
    }
    /**
     * Shows only the grid shape. Values 1 to 4 (climbable or vertical blocking, solid,
     * undestroyable, jump-through) are drawn as white blocks, and every other value, including
     * layered values above 300, as dark ones.
     */
    public final static void renderTemplate(int x,int y, int[] template) {
        int tileSize=2;
        int tx=x;
        int ty=y;
        for (int i=0;i<10;i++) {
            ty=y;
            for (int ic=0;ic<8;ic++) {
                if (template[i+(ic* 10)]>0 && template[i+(ic*10)]<=4) {
                    Render.setARGB(255,255,255,255);
                } else {
                    Render.setARGB(255,64,64,64);
                }
                Render.fillRect(tx,ty,tileSize,tileSize);
                ty+=tileSize;
            }
            tx+=tileSize;
        }
    }

    /**
     * Writes one cell of the current template and ignores coordinates outside the 10x8 grid, so
     * editRoomType and editRoomTemplate must already be valid. Placing the same base tile again
     * cycles its layer from plain to +500, from +500 to +300 and from +300 back to plain, so 22
     * goes to 522, then 322, then 22. A different tile replaces the cell outright.
     */
    public final static void toggleTile(int x, int y, int type) {
        if (x<0 || y<0 || x>10-1 || y>8-1) return;


        // type 0 clears the cell and skips the layer logic.
        if (type==0) {
            // empty tile
            roomTemplates[editRoomType][editRoomTemplate][x+(y*10)] = 0;
           return;
        }

        int previous = roomTemplates[editRoomType][editRoomTemplate][x+(y*10)];
        // The new tile is compared with the cell's value with each layer offset removed, so a cell
        // holding 322 matches type 22.
        if (previous==type || (previous-300)==type  || (previous-500)==type  ) {
            // toggle layers, above,same,below
            if (previous<300) type=previous+500;
            else if (previous>=500) { previous-=500; type=300+previous; }
            else if (previous>=300) { type=previous-300; }
        }
        roomTemplates[editRoomType][editRoomTemplate][x+(y*10)]=type;
    }

}
