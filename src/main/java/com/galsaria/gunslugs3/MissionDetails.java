// One mission slot of a world in the save game.
package com.galsaria.gunslugs3;

/**
 * A mission: its type (Globals.mission...), how many of its target are needed (max) and done
 * (count), the target (extraID: a monster type, or a hero for type 2) and the text shown for it.
 * Saved with libGDX Json, so it keeps a no-argument constructor.
 */
public class MissionDetails {

	public boolean inUse, completed, updated, propMissionIndoors;
	public int propMissionType, propMissionMax, propMissionCount, propMissionExtraID, propMissionTier, propMissionRequiresBuilding;
	/**
	 * Null after reset; setDescription fills it from the current count and max.
	 */
	public String description;


	/**
	 * Empties the slot. The type becomes -1 and requiresBuilding 0, because hasActiveMission and
	 * hasMissionsRequireBuildings look at every slot, in use or not.
	 */
	public final void reset() {
		inUse = false;
		completed = false;
		updated = false;
		propMissionIndoors = false;
		propMissionType = -1;
		propMissionMax = 0;
		propMissionCount = 0;
		propMissionExtraID = 0;
		propMissionTier = 0;
		propMissionRequiresBuilding = 0;
		description = null;
	}

	/**
	 * Resets first, so the count, the indoor flag and the done flags of an earlier mission are
	 * cleared. For example, init(type, 3, 5, 0) with a monster type names entityNames[11], the
	 * plural form of monster 5.
	 */
	public final void init(int type, int max, int extraID, int requiresBuilding) {
		reset();
		inUse = true;
		propMissionType = type;
		propMissionMax = max;
		propMissionExtraID = extraID;
		propMissionRequiresBuilding = requiresBuilding;
		propMissionTier = 1;
		// The count is written into the text here, so propMissionCount changing later leaves the
		// text stale until setDescription runs again.
		setDescription();
	}

	/**
	 * Fills the type's text: %1 becomes the count, %2 the max and %3 the target's name (the hero's
	 * name for type 2, else the monster's, plural when more than one is needed). A mission without
	 * a target (extraID -1, as the informant's intel) has no name.
	 */
	public final void setDescription() {
		// Stays empty when extraID is negative, so %3 is replaced with nothing.
		String name = "";
		if (propMissionType == Globals.missionRESCUEHERO) {
			name = Globals.heroNames[propMissionExtraID];
		} else if (propMissionExtraID >= 0) {
			// entityNames holds two forms per monster: singular at 2*id, plural at 2*id+1. A max
			// of 1 picks 2*id, e.g. index 10 for monster 5.
			name = Globals.entityNames[propMissionExtraID * 2 + (propMissionMax > 1 ? 1 : 0)];
		}
		// String.replace swaps every occurrence, so a text may use each placeholder more than
		// once.
		description = Globals.missionDescriptions[propMissionType]
				.replace("%1", Integer.toString(propMissionCount))
				.replace("%2", Integer.toString(propMissionMax))
				.replace("%3", name);
	}
}
