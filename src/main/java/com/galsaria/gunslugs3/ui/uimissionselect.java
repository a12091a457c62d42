/*
 * Runs the world and mission selection screen. init sets the game state, keeps the selected world
 * within range, dims the ambient light, then fills the shared static state: the tier completion
 * table, the active tier and mission count for the selected world, and the island unlock flags.
 * renderStatus draws each frame: a list of worlds 1 to 4 with tier checkboxes, the selected
 * island's picture and missions, and the handling of up, down, confirm and cancel input. init must
 * run before renderStatus, because renderStatus reads the table that init allocates.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uimissionselect {


	// world, tier sprite
	public static int[][] worldSprites = new int[][]{
		{0,0,0,0},
		{0,0,38,52},
		{39,0,43,50},
		{0,0,38,52},
		{0,0,38,52},
	};

	public static int[][] worldCoords = new int[][]{
		{0,0,0,0},
		{0,47,59,66},
		{25,62,66,32},
		{76,30,49,36},
		{94,97,65,54}
	};

	/**
	 * mapSelected is the highlighted world, from 1 to 4 once init has run; currentActiveTier is
	 * written by calculateMissionsForThisWorld and later passed to initNewLevel.
	 */
	private static int mapSelected, currentActiveTier, currentMissionCount;
	/**
	 * Indexed [world][tier]; calculateCompletedTiers fills worlds 0 to 4 and tiers 1 to 5, and
	 * renderStatus reads worlds 1 to 4 and tiers 1 to 3.
	 */
	public static boolean[][] tierCompletedPerWorld;



	public static final void init(){
		myCanvas.GameState = myCanvas.INMISSIONSELECT;

		mapSelected = World.world;
		// Worlds above 4 fall back to 1; up/down navigation later keeps the selection within 1..4.
		if (mapSelected>4){
			mapSelected = 1;
		}


		Light.setAmbientLight(0.1f, 0.1f, 0.12f, 1);

		// Recreated on each init, so results from an earlier visit are replaced before
		// calculateCompletedTiers writes into it.
		tierCompletedPerWorld = new boolean[10][8];
		calculateCompletedTiers();
		// Needs mapSelected, so it must come after the range check above.
		calculateMissionsForThisWorld();
		checkUnlockedIslands();


	}

	public static final void render(Texture islands, int ticks){
		World.offsetX = 0;
		World.offsetY = 0;

		Render.drawPaint(10, 32, 83, 100);

		// Clearing the lights first means each call leaves exactly one light, at the screen
		// centre.
		Light.resetLights();
		Light.addLight(Render.width>>1, Render.height>>1, 240, 5, 0.3f, 0.6f, 1f, 0.5f, false);

	}

	public static final void renderStatus(Texture islands, int ticks){
		Render.setARGB(110,35,49,100);
		// 24 px bars repeating every 48 px, horizontal and vertical, make the background grid.
		for (int i=0; i<Render.width; i+=48){
			Render.drawRect(i,0,24,Render.height);
		}
		for (int i=0; i<Render.height; i+=48){
			Render.drawRect(0,i,Render.width,24);
		}
		// Right-aligns the seed text 24 px from the edge, e.g. width 640 and text width 100 gives
		// x 516.
		int tx = (Render.width-24)-GUI.calculateWidth("Seed:"+myCanvas.mySaveGame.getSeedValue(),0);
		GUI.renderText("Seed:"+myCanvas.mySaveGame.getSeedValue(), 0, tx , 24, 320,0);


		Render.setARGB(255, 255, 255, 255);

		GUI.setCentered(true);
		GUI.renderText(Globals.gameUIText[13],0,0,16,Render.width,1);
		GUI.setCentered(false);

		int panelX = (Render.width>>1)-200;
		// The first list row ends up at height/2-16-68, e.g. 96 on a 360 px high screen.
		int rowy = (Render.height>>1)-16;

		Render.setAlpha(200);
		myCanvas.renderDialog(panelX, rowy-72, 200, false);
		rowy-=68;

		for (int i=1; i<=4; i++){
			Render.setAlpha(100);

			if (mapSelected==i){
				Render.setARGB(255, 253, 108, 33);
				// The bar height comes from the text drawn most recently, so it depends on the
				// rendering that came before it.
				Render.fillRect(panelX, rowy, 190, GUI.getLastTextHeight()+4);
				Render.setAlpha(200);
			}
			if (!myCanvas.mySaveGame.unlockedMap[i]) {
				GUI.renderText(Globals.gameUIText[30],0,panelX,rowy,196,0);
			} else{
				GUI.renderText(Globals.WORLD_CHAPTERNAMES[i],0,panelX,rowy,196,0);
			}
			for (int k=1; k<4; k++){
				// Tier boxes sit 16 px apart starting at panelX+136, e.g. 136, 152, 168 for tiers
				// 1..3; the tick is inset 2 px.
				Render.dest.set(panelX+120+(16*k), rowy+2, panelX+120+(16*k)+14, rowy+2+10);
				Render.src.set(577,79,591,89);//: 79-89 = 10
				Render.drawBitmap(myCanvas.sprites[0], false);

				if (tierCompletedPerWorld[i][k]){
					Render.dest.set(panelX+120+2+(16*k), rowy+4, panelX+120+2+(16*k)+10, rowy+4+6);
					Render.src.set(566,80,576,86); //: 80-86 = 6
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
			}

			// Each world row advances by two text heights.
			rowy += 2 * GUI.getLastTextHeight();
		}

		// right side
		panelX =(Render.width>>1)+32;
		rowy =(Render.height>>1)-16;
		Render.setAlpha(100);
		myCanvas.renderDialog(panelX, rowy-72, 72, false);
		Render.setAlpha(255);

		if (mapSelected>0 && myCanvas.mySaveGame.unlockedMap[mapSelected]){

			Render.dest.set(panelX, rowy-76, panelX+(192), (rowy-76)+64);
			// Each world uses its own 64 px strip of the islands image, starting at y
			// 128+64*(world-1), e.g. world 3 spans 256 to 320.
			Render.src.set(0, 128+(64*(mapSelected-1)), 192, 128+(64*(mapSelected-1))+64);
			Render.drawBitmap(islands, false);
			Render.setAlpha(160);
			GUI.setCentered(true);
			GUI.renderText(Globals.WORLD_CHAPTERNAMES[mapSelected],0,panelX,rowy-78,196,0);
			GUI.setCentered(false);
			myCanvas.renderDialog(panelX, rowy, 128, false);
			// Only missions whose tier is at or below the active tier are listed; completed ones
			// are dimmed and struck through.
			int tier = currentActiveTier;
			// render all missions, available for this level
			rowy -= 7;
			Render.setAlpha(200);
			GUI.renderText(Globals.gameUIText[12],0,panelX,rowy,196,0);

			for (int i=0; i<myCanvas.mySaveGame.gameMissions[mapSelected].length; i++){
				if (myCanvas.mySaveGame.gameMissions[mapSelected][i].inUse){
					Render.setAlpha(200);
					if (myCanvas.mySaveGame.gameMissions[mapSelected][i].propMissionTier<=tier){
						if (myCanvas.mySaveGame.gameMissions[mapSelected][i].completed){
							Render.setAlpha(120);
						} else{
							Render.setAlpha(200);
						}
						rowy += GUI.getLastTextHeight();
						GUI.renderText(myCanvas.mySaveGame.gameMissions[mapSelected][i].description,0,panelX+16,rowy,196,0);
						if (myCanvas.mySaveGame.gameMissions[mapSelected][i].completed){
							int w = GUI.getLastTextWidth();
							// The strike line is at most 160 px wide, however long the description
							// is.
							if (w>160){
								w = 160;
							}
							Render.dest.set(panelX+16, rowy+8, panelX+16+w, rowy+9);
							Render.src.set(256, 239, 256+w, 240);
							Render.drawBitmap(GUI.guiImage, false);
						}
					}
				}
			}

		} else{

			Render.dest.set(panelX, rowy-76, panelX+(192), (rowy-76)+64);
			Render.src.set(0, 0, 192, 64);
			Render.drawBitmap(islands, false);
			Render.setAlpha(160);
			GUI.setCentered(true);
			GUI.renderText(Globals.WORLD_CHAPTERNAMES[mapSelected],0,panelX,rowy-78,196,0);
			GUI.renderText(Globals.gameUIText[30],0,panelX,rowy-48,196,1);
			GUI.setCentered(false);
		}

		Render.setAlpha(200);
		// Up and down stay within 1 to 4 and recompute the active tier even when the selection did
		// not move.
		if (GameInput.anyUpPressed(true,true)){
			if (mapSelected>1){
				mapSelected--;
			}
			calculateMissionsForThisWorld();
		}
		if (GameInput.anyDownPressed(true,true)){
			if (mapSelected<4){
				mapSelected++;
			}
			calculateMissionsForThisWorld();
		}
		if (GameInput.anyButtonX(true,true)){
			// A locked world ignores confirm; an unlocked one starts a level at the current active
			// tier and moves on to character selection.
			if (myCanvas.mySaveGame.unlockedMap[mapSelected]){
				myCanvas.initNewLevel(mapSelected, currentActiveTier);
				uicharselect.init();
			}
		}
		GUI.renderNavigateInstructions(false, myCanvas.mySaveGame.unlockedMap[mapSelected], true, Globals.gameUIText[4], Globals.gameUIText[7], new GUIListener() {
			@Override
			public void onCancel() {
				super.onCancel();
				// Cancel returns to the main menu screen.
				uimenu.init();
			}
		});

	}

	/**
	 * Walks the world's missions in array order, counts the non-null in-use ones, and takes the
	 * tier of the first one not completed; if every one is completed, the tier stays 1. E.g. tiers
	 * 1 done, 1 done, 2 open, 3 open gives 2.
	 */
	public static final void calculateMissionsForThisWorld(){
		currentMissionCount = 0;
		currentActiveTier = 1;
		boolean foundActive = false;

		for(int i=0; i<myCanvas.mySaveGame.gameMissions[mapSelected].length; i++){

			if (myCanvas.mySaveGame.gameMissions[mapSelected][i] != null) {
				if (myCanvas.mySaveGame.gameMissions[mapSelected][i].inUse) {
					currentMissionCount++;

					if (!myCanvas.mySaveGame.gameMissions[mapSelected][i].completed && !foundActive) {
						currentActiveTier = myCanvas.mySaveGame.gameMissions[mapSelected][i].propMissionTier;
						foundActive = true;
					}
				}
			}
		}
	}

	public static final void checkUnlockedIslands(){
		// World 1 is unlocked on every call; the loop then covers worlds 2 to 4.
		myCanvas.mySaveGame.unlockedMap[1] = true;

		for(int w=2; w<5; w++){
			for(int i=0; i<myCanvas.mySaveGame.gameMissions[w-1].length; i++){
				if (myCanvas.mySaveGame.gameMissions[w-1][i] != null) {
					if (myCanvas.mySaveGame.gameMissions[w-1][i].inUse) {
						if (myCanvas.mySaveGame.gameMissions[w - 1][i].propMissionTier == 1) {
							boolean completed = myCanvas.mySaveGame.gameMissions[w - 1][i].completed;
						}
					}
				}
			}

			// every island gets unlocked, regardless of the previous island's missions
			myCanvas.mySaveGame.unlockedMap[w] = true;
		}
	}

	/**
	 * A tier counts as completed only when it has at least one in-use mission and all of them are
	 * completed, e.g. tier 2 with one done and one open gives false.
	 */
	public static final void calculateCompletedTiers(){
		for(int w=0; w<5; w++){

			for(int t=1; t<6; t++){
				// assume completed, until we find one unfinished
				tierCompletedPerWorld[w][t] = true;
				boolean foundTier = false;
				for(int i=0; i<myCanvas.mySaveGame.gameMissions[w].length; i++){
					if (myCanvas.mySaveGame.gameMissions[w][i] != null) {
						if (myCanvas.mySaveGame.gameMissions[w][i].inUse) {
							if (myCanvas.mySaveGame.gameMissions[w][i].propMissionTier == t) {
								if (!myCanvas.mySaveGame.gameMissions[w][i].completed) {
									tierCompletedPerWorld[w][t] = false;
								}
								foundTier = true;
							}
						}
					}
				}

				// Without this, a tier with no missions would keep the true set at the start of
				// the loop.
				if (!foundTier){
					tierCompletedPerWorld[w][t] = false;
				}
			}

		}
	}
}
