/*
 * Builds a level from a 16x16 grid of room cells. It lays a randomly winding main route from the
 * top row downward and marks cells beside it as side rooms. It then has each cell fill its own
 * 10x8 tile block and packs the blocks, with a two-tile border, into one flat map. That map is
 * copied into World's 196-wide tile map before World places monsters and skins the tiles.
 * GenerateWorld runs these steps in order through shared static fields, and separate helpers scan
 * or stamp 10x8 overworld templates.
 */
package com.galsaria.gunslugs3.worldgenerator;

import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;

public class WorldGenerator {

    /**
     * Set by generateTopDown to the route's starting cell, which is always in row 0.
     */
    public static int firstRoomX;
    public static int firstRoomY;

    /**
     * Indexed [column][row]; each cell covers 10 tiles across and 8 down.
     */
    public static WGCell[][] mazeGrid;
    public static final int mazeWidth = 16;
    public static final int mazeHeight = 16;

    public static int mapWidth;
    public static int mapHeight;

    /**
     * Row-major with row length mapWidth; a tile at column c and row r sits at c + r * mapWidth.
     */
    public static int tileMap[];
    public static int renderMap[];


    public static boolean addedShop;
    public static boolean addedDeviceRoom;

    public static int lastConsole;
    public static int consolesNeeded;
    public static int doorWithoutKeys;


    /**
     * While indoors with a known door, rolls come from that door's own generator; otherwise they
     * come from Globals. Every roll in this class goes through here except the direct lastDoor
     * calls in generateTopDown.
     */
    public static final int getGeneratorRandomInt(int v) {
        if ((World.inDoors) && (World.lastDoor != null)) {
            return World.lastDoor.getMyRandomValue(v);
        }
        return Globals.getRandom(v);
    }


    public static final void GenerateWorld() {

        // Every cell is rebuilt with type -1 so that the route pass can tell unused cells apart.
        // The later steps rely on this order: route, tiles per cell, packing, then World.
        mazeGrid = new WGCell[mazeWidth][mazeHeight];

        for (int x = 0; x < mazeWidth; x++) {
            for (int y = 0; y < mazeHeight; y++) {
                mazeGrid[x][y] = new WGCell();
                mazeGrid[x][y].myGridX = x;
                mazeGrid[x][y].myGridY = y;
                mazeGrid[x][y].isFirstRoom = false;
                mazeGrid[x][y].isLastRoom = false;
                mazeGrid[x][y].setType(-1);
            }
        }

        generateTopDown();

        generateRooms();
        assembleRooms();
        copyTileMapToWorld();

    }


    public static final void generateRooms() {
        addedShop = false;
        addedDeviceRoom = false;
        doorWithoutKeys = 0;
        consolesNeeded = 0;


        // 16 cells of 10 tiles plus a two-tile border on each side gives 164; the height is 16 * 8
        // + 4 = 132.
        mapWidth = 10 * 16 + 4;        // 10 wide?
        mapHeight = 8 * 16 + 4;

        tileMap = new int[mapWidth * mapHeight];
        renderMap = new int[mapWidth * mapHeight];

        for (int a = 0; a < (mapWidth * mapHeight); a++) {
            tileMap[a] = 2;
            renderMap[a] = 9;
        }
        World.inDoorTileW = 10;
        World.inDoorTileH = 10;

        for (int x = 0; x < mazeWidth; x++) {
            for (int y = 0; y < mazeHeight; y++) {
                mazeGrid[x][y].fillTileMap();


                // Only the exit cell chosen by generateTopDown has tile type 22 stripped.
                if (mazeGrid[x][y].isLastRoom) {
                    mazeGrid[x][y].stripTileType(22);
                }


                // copy directly into tilemap
                mazeGrid[x][y].copyIntoWorldMap((x * 10), y * 8);
            }
        }

    }

    public static final void assembleRooms() {

        // The flat maps are allocated and refilled here again, so only this pass's packing reaches
        // copyTileMapToWorld.
        mapWidth = 10 * 16 + 4;        // 10 wide?
        mapHeight = 8 * 16 + 4;
        tileMap = new int[mapWidth * mapHeight];
        renderMap = new int[mapWidth * mapHeight];

        for (int a = 0; a < (mapWidth * mapHeight); a++) {
            tileMap[a] = 2;
            renderMap[a] = 9;
        }
        World.inDoorTileW = 10;
        World.inDoorTileH = 10;

        for (int x = 0; x < mazeWidth; x++) {
            for (int y = 0; y < mazeHeight; y++) {

                for (int rx = 0; rx < 10; rx++) {
                    for (int ry = 0; ry < 8; ry++) {
                        // The +2 column and the +mapWidth*2 row shift skip the border. For cell
                        // (3,1) with rx=4 and ry=5, the column is 36 and the row is 15, giving
                        // index 15*164+36 = 2496.
                        tileMap[(x * 10) + rx + 2 + ((y * 8) + ry) * mapWidth + mapWidth * 2] = mazeGrid[x][y].tileMap[rx][ry];

                        // The indoor extent only grows from 10 to the furthest tile-0 column and
                        // row. A 0 at cell column 3 with rx=4 raises inDoorTileW to 34.
                        if (mazeGrid[x][y].tileMap[rx][ry] == 0) {
                            if ((x * 10) + rx > World.inDoorTileW) {
                                World.inDoorTileW = (x * 10) + rx;
                            }
                            if ((y * 8) + ry > World.inDoorTileH) {
                                World.inDoorTileH = (y * 8) + ry;
                            }
                        }
                    }
                }
            }
        }
    }


    public static final void copyTileMapToWorld() {

        mapWidth = 10 * 16 + 4;        // 10 wide?
        mapHeight = 8 * 16 + 4;
        // The whole 196x132 area is filled with 2 first, so world columns 164 to 195 keep that
        // value after the narrower copy.
        World.putarea(0, 0, 196, 132, 2);

        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                // The stride changes from 164 to 196. The tile at x=5 and y=3 moves from index 497
                // to 593.
                World.tileMap[y * 196 + x] = tileMap[y * mapWidth + x];
            }
        }


        // These run only after the tiles are in World, since they work on the finished map.
        World.probability();
        myCanvas.myWorld.createMonsterEntities(false, myCanvas.myPlayer);
        World.skinIt();

    }


    private static void generateTopDown() {
        Globals.debug("generateTopDown()");

        int maxRooms = 0;
        int mapTileW = 0;
        // For every world except the woods, World.lastDoor must be non-null, because it is called
        // directly here.
        switch (World.world) {
            case Globals.WORLD_CITY: {
                maxRooms = 4 + World.lastDoor.getMyRandomValue(2);
                mapTileW = 3;
                break;
            }
            case Globals.WORLD_THEWOODS: {
                maxRooms = 7;
                mapTileW = 2;
                break;
            }
            default: {
                maxRooms = 4 + World.lastDoor.getMyRandomValue(3);
                mapTileW = 4 + World.lastDoor.getMyRandomValue(3);
                break;
            }
        }

        // The highest column index the route may use.
        int mapGridW = (mapTileW - 1);


        // TOP ROOM
        int roomX = 1 + getGeneratorRandomInt(mapGridW);
        World.inDoorTileW = ((roomX + mapTileW) * 10);
        World.inDoorTileH = (maxRooms * 8);

        int directionRoll = getGeneratorRandomInt(9);
        int movedRoom = 1;
        boolean mustdrop = false;

        // go sideways along a row until blocked, then drop down to the next row
        int y = 0;
        // Each pass marks the current cell as part of the route. A sideways move continues on the
        // same row, and a drop or a block ends the row and increments y.
        while (y < maxRooms) {
            mazeGrid[roomX][y].visited = true;
            mazeGrid[roomX][y].partOfMainRoute = true;
            mazeGrid[roomX][y].setType(1);

            // Only the first pass has movedRoom set, so the starting cell is on row 0.
            if (movedRoom > 0) {
                movedRoom--;
                firstRoomX = roomX;
                firstRoomY = y;
                mazeGrid[roomX][y].isFirstRoom = true;
            } else {
                // The roll that led into this cell is still held. A move left records 1 and a move
                // right records 3, which are the opposite of the nextRoomDirection codes; roll 8
                // records 0.
                switch (directionRoll) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        mazeGrid[roomX][y].prevRoomDirection = 1;
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        mazeGrid[roomX][y].prevRoomDirection = 3;
                        break;
                    }
                    case 8: {
                        mazeGrid[roomX][y].prevRoomDirection = 0;
                        break;
                    }
                }
            }

            // At column 0, a left roll is turned into a right roll, and past mapGridW a right roll
            // is turned into a left roll.
            directionRoll = getGeneratorRandomInt(7);
            if (roomX < 1) {

                if (directionRoll < 4) {
                    directionRoll = 6;
                }
            } else if (roomX > mapGridW) {
                if ((directionRoll > 3) && (directionRoll < 8)) {
                    directionRoll = 0;
                }
            }

            // Carried over from a drop, so the cell entered from above becomes type 3.
            if (mustdrop) {
                mazeGrid[roomX][y].setType(3);
                mustdrop = false;
            }

            switch (directionRoll) {
                case 0:
                case 1:
                case 2:
                case 3: {

                    mazeGrid[roomX][y].nextRoomDirection = 3;
                    roomX--;          // go left
                    if (roomX < 0) {
                        roomX = 0;
                        mustdrop = true;
                    } else if ((roomX > 0) && (mazeGrid[roomX][y].visited)) {
                        roomX++;
                        mustdrop = true;

                    }
                    // When the move is free, the loop re-runs for the same y at the new column.
                    if (!mustdrop) {
                        // stay on this row
                        continue;
                    }
                    // This cell becomes the drop-out point. When the cell above was also a
                    // drop-out, up is cleared.
                    mazeGrid[roomX][y].nextRoomDirection = 2;
                    mazeGrid[roomX][y].setType(2);
                    if ((y > 0) && (mazeGrid[roomX][y - 1].roomType == 2)) {
                        mazeGrid[roomX][y].up = false;
                    }
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    mazeGrid[roomX][y].nextRoomDirection = 1;
                    roomX++;        // go right
                    if (roomX >= mapTileW) {
                        roomX = mapTileW - 1;
                        mustdrop = true;
                    } else if ((roomX < (mapTileW - 1)) && (mazeGrid[roomX][y].visited)) {
                        roomX--;          // You went too far, no down
                        mustdrop = true;
                    }

                    if (!mustdrop) {
                        // stay on this row
                        continue;
                    }
                    mazeGrid[roomX][y].nextRoomDirection = 2;
                    mazeGrid[roomX][y].setType(2);
                    if ((y > 0) && (mazeGrid[roomX][y - 1].roomType == 2)) {
                        mazeGrid[roomX][y].up = false;
                    }
                    break;
                }

                case 8: {

                    mazeGrid[roomX][y].setType(2);
                    mazeGrid[roomX][y].nextRoomDirection = 2;
                    if ((y > 0) && (mazeGrid[roomX][y - 1].roomType == 2)) {
                        mazeGrid[roomX][y].up = false;
                    }
                    break;
                }

                default:
                    continue;
            }
            // down
            y++;
            mustdrop = true;
        }


        // The final drop leaves roomX on the column of the last row, and that cell's type 2 is
        // overwritten by the exit. With maxRooms 5, rows 0 to 4 are used and the exit is on row 4.
        maxRooms--;

        // set exit
        mazeGrid[roomX][maxRooms].setType(3);
        mazeGrid[roomX][maxRooms].visited = true;
        mazeGrid[roomX][maxRooms].isLastRoom = true;
        mazeGrid[roomX][maxRooms].partOfMainRoute = true;


        // fillup a small bit
        int neighbours = 0;
        // Only columns 1 to 14 and rows 1 to maxRooms-2 are checked. A cell becomes a type-0 side
        // room when a horizontal neighbour is visited and not itself type 0, so the fill cells
        // never spread further.
        for (int x = 1; x < mazeWidth - 1; x++) {
            for (int fy = 1; fy < maxRooms - 1; fy++) {
                if (mazeGrid[x][fy].visited == false) {
                    neighbours = 0;
                    if (x > 0) {
                        if ((mazeGrid[x - 1][fy].visited) && (mazeGrid[x - 1][fy].roomType != 0)) {
                            neighbours++;
                        }
                    }
                    if (x < (mazeWidth - 1)) {
                        if ((mazeGrid[x + 1][fy].visited) && (mazeGrid[x + 1][fy].roomType != 0)) {
                            neighbours++;
                        }
                    }

                    if (neighbours > 0) {
                        mazeGrid[x][fy].visited = true;
                        mazeGrid[x][fy].setType(0);
                    }
                }
            }
        }
    }


    /**
     * The template is 10x8 and row-major, with 80 entries. A match counts when an entry equals v,
     * v+500 or v+300, so 518 and 318 both count for 18.
     */
    public static final boolean doesTemplateHaveBuilding(int[] t, int v) {
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 8; y++) {
                if (t[x + y * 10] == v) {
                    return true;
                } else if (t[x + y * 10] - 500 == v) {
                    return true;
                } else if (t[x + y * 10] - 300 == v) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Unlike doesTemplateHaveBuilding, only exact matches are counted, without the 300 or 500
     * offsets.
     */
    public static final int countTemplateHasItemType(int[] t, int v) {
        int c = 0;
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 8; y++) {
                if (t[x + y * 10] == v) {
                    c++;
                }
            }
        }
        return c;
    }


    public static int[] overWorldTemplates = new int[40];


    public static final void copyTemplateToOverWorld(int originX, int originY, int[] t, World w, boolean fixed) {
        boolean flipX = false;

        // choose random flip chance
        if (!fixed) {
            // A fixed template is never mirrored, and then no roll is used here.
            if (getGeneratorRandomInt(100) < 50) {
                flipX = true;
            }
        }

        int px = 0;
        int py = 0;
        int v = 0;

        for (int x = 0; x < 10; x++) {
            py = originY;
            for (int y = 0; y < 8; y++) {
                v = t[x + y * 10];
                if (flipX) {
                    // Mirroring reverses the columns: with originX 20, template column 2 lands at
                    // 27.
                    px = originX + (9 - x);
                } else {
                    px = originX + (x);
                }

                if (!fixed) {
                    // In an unfixed template, 12 becomes 35 when unflipped and 0 when mirrored.
                    if (v == 12) {
                        if (!flipX) {
                            v = 35;
                        } else {
                            v = 0;
                        }
                    }
                }

                if (World.WorldHasFeature(Globals.world_HasGaps)) {
                    // The && binds tighter than ||. A plain 18 always opens a gap, 518 does so on
                    // a 50% roll and 318 on a 66% roll. Rolls are drawn only for those values, so
                    // the template contents shape the roll sequence.
                    if ((v == 18) || ((v - 500) == 18) && (getGeneratorRandomInt(100) < 50) || ((v - 300) == 18) && (getGeneratorRandomInt(100) < 66)) {
                        // clear the area from here down to the bottom
                        World.putarea(px, py, 3, 133 - py, 0);
                        v = 0;
                    }
                }

                if (World.cranesRequired > 0) {
                    // When cranes are still needed, both the 500 and 300 variants of 41 are forced
                    // to a plain 41.
                    if (((v - 500) == 41) || ((v - 300) == 41)) {
                        v = 41;
                    }
                }

                World.put(px, py, v);
                py++;
            }
        }
    }

}
