// One cell of the indoor level generator's room grid, and the room templates the generator and the
// overworld builder copy from.
package com.galsaria.gunslugs3.worldgenerator;

import com.galsaria.gunslugs3.World;

/**
 * A room of WorldGenerator's 16x16 grid: its place on the main route, its openings (roomType) and
 * the 10x8 tiles it gets from a template. tileMap is indexed [x][y]; templates are stored row by
 * row (x + y*10).
 */
public class WGCell {

	public int myGridX, myGridY;
	/** -1 unused (solid), 0 filler, 1 exits left+right, 2 also bottom, 3 also top, 4 all four. */
	public int roomType;
	/** Direction to the next route room: 0 up, 1 right, 2 down, 3 left; -1 unset. */
	public int nextRoomDirection = -1;
	/**
	 * Direction back to the previous route room, with the same codes as nextRoomDirection.
	 */
	public int prevRoomDirection = -1;
	/**
	 * isFirstRoom and isLastRoom make fillTileMap skip special rooms and keep exactly one exit
	 * tile.
	 */
	public boolean isFirstRoom, isLastRoom, visited, partOfMainRoute;
	/** Cleared by the generator for a drop room right under another drop room. */
	public boolean up = true;
	/**
	 * Column-major, as [x][y] with 10 columns and 8 rows; fillTileMap writes every entry, and
	 * copyIntoWorldMap reads them.
	 */
	public int[][] tileMap = new int[10][8];


	/**
	 * Route rooms only gain openings: a top (3) and a bottom (2) on one room make 4, and 1 keeps
	 * what the room has. -1 and 0 are set as given.
	 */
	public final void setType(int type) {
		// Two different openings above 1 combine: roomType 2 given type 3 becomes 4, and 4 given 2
		// stays 4 because this branch sets 4 again.
		if (type > 1 && roomType > 1 && roomType != type) {
			roomType = 4;
		} else if (type != 1 || roomType < 1) {
			// Reached when type is 0, -1 or a repeat, or when type is 1 on an empty or unused
			// cell. For example, 0 given 1 becomes 1, 2 given 1 stays 2 because neither branch
			// runs, and 3 given 0 becomes 0.
			roomType = type;
		}
	}

	/**
	 * Copies a template of the room's set into tileMap; an unused cell becomes solid. A middle room
	 * becomes a special room (ROOM5) while the building still needs one for its missions, and a
	 * filler room becomes one at random (1 in 4). The first and the last room take a template with
	 * an exit tile and keep exactly one exit, all others lose theirs: createMonsterEntities needs
	 * exactly the entry and the start door.
	 */
	public final void fillTileMap() {
		// Stays null for an unused cell (roomType -1), which the loop below turns into solid
		// tiles.
		int[] t = null;
		boolean ends = isFirstRoom || isLastRoom;
		if (roomType >= 0) {
			// roomType is used as an index into the five sets, so it must be 0-4 here; anything
			// above 4 throws ArrayIndexOutOfBoundsException.
			int[][] set = (new int[][][] {ROOM0.data, ROOM1.data, ROOM2.data, ROOM3.data, ROOM4.data})[roomType];
			if (!ends) {
				// Special rooms are tried first, so a room that gets one never draws the 1-in-4
				// chance below.
				t = specialRoom();
			}
			// The random draw happens only when no special room was chosen and the room is filler.
			// Changing the order of these calls changes which value each generator draw is used
			// for.
			if (t == null && roomType == 0 && WorldGenerator.getGeneratorRandomInt(4) == 0) {
				t = pickTemplate(ROOM5.data, -1);
			}
			if (t == null && ends) {
				// Null when no template of the set holds an exit tile; the plain random pick below
				// then applies.
				t = pickTemplate(set, World.tEXIT);
			}
			if (t == null) {
				t = pickTemplate(set, -1);
			}
		}

		int exitX = -1;
		int exitY = -1;
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 8; y++) {
				// Templates are row by row and tileMap is [x][y], so template index 23 goes to x
				// 3, y 2.
				tileMap[x][y] = (t == null) ? World.tSOLID : t[x + y * 10];
				// Only the first plain exit found in column order is remembered, and only for the
				// first and last rooms; in other rooms exitX stays -1.
				if (ends && exitX < 0 && tileMap[x][y] == World.tEXIT) {
					exitX = x;
					exitY = y;
				}
			}
		}
		// Clears every exit, including the +500 and +300 forms, before the remembered one is
		// restored, so an end room keeps exactly one exit and any other room keeps none.
		stripTileType(World.tEXIT);
		if (exitX >= 0) {
			tileMap[exitX][exitY] = World.tEXIT;
		}
	}

	/**
	 * A special room holding what the building's missions still need, or null: the control room
	 * once, a prison (hostages) once, and rockets until there are enough to sabotage.
	 */
	private static int[] specialRoom() {
		// Reads and updates shared World and WorldGenerator flags, so each call depends on what
		// earlier rooms in the same run already took.
		int[] t = null;
		if (World.needControlRoom && !WorldGenerator.addedDeviceRoom) {
			// addedDeviceRoom is set whether or not a template was found, so the control room is
			// not tried again while the flag stays set.
			t = pickTemplate(ROOM5.data, World.tCONTROLROOM);
			WorldGenerator.addedDeviceRoom = true;
		} else if (World.needPrison) {
			// needPrison is cleared even when no template holds a hostage, so at most one prison
			// is tried.
			t = pickTemplate(ROOM5.data, World.tHOSTAGE);
			World.needPrison = false;
		} else if (World.needSabotage > 0) {
			t = pickTemplate(ROOM5.data, World.tROCKET);
			if (t != null) {
				// Subtracts every rocket the template holds, e.g. 3 needed and a template with 2
				// leaves 1, and one more such room takes it to -1, which ends rocket rooms. When
				// no template holds rockets, the count is unchanged and every later middle room
				// tries again.
				World.needSabotage -= WorldGenerator.countTemplateHasItemType(t, World.tROCKET);
			}
		}
		return t;
	}

	/**
	 * A random template of the set. With v >= 0, the first template from there on (wrapping round
	 * once) that holds a plain v, or null when none does.
	 */
	private static int[] pickTemplate(int[][] set, int v) {
		// The random index is drawn in both cases, so a search uses up one generator draw just as
		// a plain pick does.
		int r = WorldGenerator.getGeneratorRandomInt(set.length);
		if (v < 0) {
			return set[r];
		}
		for (int i = 0; i < set.length; i++) {
			// Starts at r and wraps: with 4 templates and r 2, it checks 2, 3, 0, 1 and returns
			// the first hit.
			if (WorldGenerator.countTemplateHasItemType(set[(r + i) % set.length], v) > 0) {
				return set[(r + i) % set.length];
			}
		}
		return null;
	}

	/**
	 * Clears tile v and its optional forms (v+500, v+300).
	 */
	public final void stripTileType(int v) {
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 8; y++) {
				// For v 20 this clears 20, 520 and 320; any other tile is left as is.
				if (tileMap[x][y] == v || tileMap[x][y] == v + 500 || tileMap[x][y] == v + 300) {
					tileMap[x][y] = World.tEMPTY;
				}
			}
		}
	}

	/**
	 * Writes the room into WorldGenerator.tileMap with its top-left at (ox, oy), inside the map's
	 * 2-tile border.
	 */
	public final void copyIntoWorldMap(int ox, int oy) {
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 8; y++) {
				// Flat index in the world map: for ox 10, oy 8 and cell (0,0), it writes column 12
				// of row 10, i.e. 12 + 10*mapWidth. ox+12 must stay below mapWidth, or the write
				// spills onto the next row.
				WorldGenerator.tileMap[(ox + x + 2) + (oy + y + 2) * WorldGenerator.mapWidth] = tileMap[x][y];
			}
		}
	}


	// Templates, as the level editor's "Save templates" writes them (leveleditor.saveTemplates), so
	// its output can replace everything below. Sets: ROOM0 filler, ROOM1 exits left+right, ROOM2
	// also bottom, ROOM3 also top, ROOM4 all four, ROOM5 special rooms (open on all four sides, so
	// they fit any room), ROOM6 overworld blocks (bottom row stands on the ground). Rooms have a
	// floor at row 7 and a ceiling at row 0; side exits are rows 1-6 of columns 0 and 9; top and
	// bottom exits are columns 3-5, with jump-through platforms (4) every second row up the shaft.
	// Every template of sets 1-4 holds one exit (13). The crane (41), tank (54) and watchtower (58)
	// blocks hold several, as createOverworld reserves only some blocks for a mission's targets.
	public static final class ROOM0
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,0,0,11,0,0,0,11,0,0,	  0,0,0,0,0,0,0,0,526,0,	  0,0,0,0,0,0,4,4,4,4,	  0,0,0,0,0,0,0,0,0,0,	  0,0,4,4,4,0,0,0,0,0,	  0,516,21,0,0,22,0,0,44,0,	  2,2,2,2,2,2,2,2,2,2
						},
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,49,0,0,0,0,0,0,11,0,	  0,0,0,0,0,0,0,0,526,0,	  0,0,0,0,0,0,0,4,4,4,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,4,4,4,0,0,0,	  0,52,0,30,0,0,22,0,542,0,	  2,2,2,2,2,2,2,2,2,2
						},
					};

				};

	/**
	 * Two templates of 80 values each (8 rows of 10); pickTemplate chooses among them by index, so
	 * any number of templates may be added.
	 */
	public static final class ROOM1
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,0,0,11,0,0,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,526,0,0,0,0,0,0,0,0,	  0,4,4,4,0,0,0,0,0,0,	  0,516,0,0,22,0,0,13,0,544,	  2,2,2,2,2,2,2,2,2,2
						},
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,49,0,0,0,11,0,0,0,0,	  0,0,0,0,0,0,0,0,526,0,	  0,0,0,0,0,0,4,4,4,4,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,30,0,522,0,0,13,0,0,521,	  2,2,2,2,2,2,2,2,2,2
						},
					};

				};

	/**
	 * The bottom row leaves columns 3-5 open as the drop into the room below.
	 */
	public static final class ROOM2
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,0,0,0,11,0,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,4,4,4,0,0,0,0,0,0,	  0,526,0,0,0,0,22,13,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
						{
							  2,2,2,2,2,2,2,2,2,2,	  0,49,0,0,0,0,0,11,0,0,	  0,0,0,0,0,0,0,526,0,0,	  0,0,0,0,0,0,4,4,4,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,4,4,	  0,13,0,0,522,0,0,30,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
					};

				};

	/**
	 * The top row is open at columns 3-5, where the shaft from the room above arrives.
	 */
	public static final class ROOM3
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,0,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,516,0,0,0,22,0,13,0,0,	  2,2,2,2,2,2,2,2,2,2
						},
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,11,0,4,4,4,0,0,49,0,	  0,0,0,0,0,0,0,526,0,0,	  0,0,0,4,4,4,4,4,4,4,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,521,0,0,22,0,0,13,0,44,	  2,2,2,2,2,2,2,2,2,2
						},
					};

				};

	/**
	 * Open at columns 3-5 on both the top and the bottom row, so it joins rooms above and below.
	 */
	public static final class ROOM4
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,0,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,516,22,0,0,0,0,13,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,49,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,526,0,	  0,0,0,4,4,4,0,4,4,4,	  0,13,0,0,522,0,30,0,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
					};

				};

	/**
	 * Four templates. specialRoom searches them for a mission tile, and filler rooms draw from
	 * them at random, so each must fit a room open on every side.
	 */
	public static final class ROOM5
	{		public static int[][] data=
				 new int[][]
					{
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,11,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,22,0,0,0,0,0,47,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,49,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,51,0,0,0,0,51,0,0,51,	  2,2,2,4,4,4,2,2,2,2
						},
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,46,0,0,0,22,0,46,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
						{
							  2,2,2,0,0,0,2,2,2,2,	  0,11,0,4,4,4,0,0,11,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,4,4,4,0,0,0,0,	  0,32,0,0,0,0,33,0,0,0,	  2,2,2,4,4,4,2,2,2,2
						},
					};

				};

	/**
	 * Ten overworld blocks with no border; fillTileMap never uses them, as its set array stops at
	 * ROOM4.
	 */
	public static final class ROOM6
	{		public static int[][] data=
				 new int[][]
					{
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  12,0,0,0,0,0,0,0,522,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,27,0,0,522,0,0,516,0,22
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,522,0,0,0,0,0,	  0,0,0,2,2,2,2,0,0,0,	  0,516,2,2,2,2,2,2,521,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,58,0,0,0,0,20,0,58,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,4,4,0,0,	  0,0,41,0,0,541,0,0,541,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,54,0,0,554,0,55,0,554,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,56,0,0,0,0,0,557,0,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,23,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,28,0,0,0,0,0,527,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,2,2,0,0,0,	  0,51,0,0,20,2,2,0,51,0
						},
						{
							  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,46,0,0,0,0,47,0,0,0
						},
					};

				};

}
