/*
 * Runs a skill-picking screen that pauses play, offers the current hero three random skills and
 * spends one stored point per pick. init saves the game state and paused flag, switches to the
 * skills state and fills skillRandom. renderPostlight is then called each frame to draw the
 * offers, read input and run the fade. A pick goes through selectSkill into handleSkill, which
 * marks the skill owned in the save and applies its effect. When the points run out, the fade
 * drops to zero and the saved state and paused flag are restored.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uiskills {
	/**
	 * skillSelected is an index into skillRandom (0 to 2), or -1 when nothing is chosen, and
	 * fadeAlpha steps by 16 toward fadeAlphaTarget.
	 */
	public static int pageSelect, groupSelected, skillSelected, skillSelectedID, currentHeroID, fadeAlpha, fadeAlphaTarget,
	skillPoints;

	/**
	 * Game state and paused flag from before init, put back once the fade-out reaches zero.
	 */
	private static int preSkillState;
	private static boolean prePausedState;
	/**
	 * Three skill-tree row indices offered this visit, chosen in init.
	 */
	private static int[] skillRandom;
	
	public static final void init(){
		preSkillState = myCanvas.GameState;
		prePausedState = myCanvas.paused;
		
		myCanvas.GameState = myCanvas.INSKILLS;
		myCanvas.paused = true;
		
		Light.setAmbientLight(.14f, .14f, .22f, 1);
		groupSelected = 0;
		pageSelect = 0;
		skillSelected = 0;
		// On touchscreens nothing is highlighted until a tap or a direction press sets an index.
		if(GameInput.isTouchscreen) {
			skillSelected = -1;
		}
		currentHeroID = myCanvas.myPlayer.myType;
		skillPoints = myCanvas.mySaveGame.charXPPoints[currentHeroID];
		fadeAlpha = 0;
		fadeAlphaTarget = 255;
		
		skillRandom = new int[3];
		
		// pick three different skills that are not yet owned and whose required skill is owned
		skillRandom[0] = Globals.getRandom(Globals.skillTree.length);
		
		// Retries until the index is not yet owned and, for skills with column 3 above 1, the
		// skill at column 4 is owned, or stops at once when no index qualifies.
		while(canOfferAny(-1, -1) && (myCanvas.mySaveGame.characterSkillTree[currentHeroID][skillRandom[0]] || 
				(Globals.skillTree[skillRandom[0]][3] > 1 && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][Globals.skillTree[skillRandom[0]][4]]))) {
			skillRandom[0] = Globals.getRandom(Globals.skillTree.length);
		}
		// Starting equal to the first pick forces the loop to run at least once, so the second
		// pick differs from the first whenever another qualifying index exists.
		skillRandom[1] = skillRandom[0];
		while(canOfferAny(skillRandom[0], -1) && (skillRandom[1] == skillRandom[0] || myCanvas.mySaveGame.characterSkillTree[currentHeroID][skillRandom[1]] || 
				(Globals.skillTree[skillRandom[1]][3] > 1 && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][Globals.skillTree[skillRandom[1]][4]]))) {
			skillRandom[1] = Globals.getRandom(Globals.skillTree.length);
		}
		// Same trick as above, with the third pick made to differ from both earlier ones.
		skillRandom[2] = skillRandom[0];
		while(canOfferAny(skillRandom[0], skillRandom[1]) && (skillRandom[2] == skillRandom[0] || skillRandom[2] == skillRandom[1] || myCanvas.mySaveGame.characterSkillTree[currentHeroID][skillRandom[2]] || 
						(Globals.skillTree[skillRandom[2]][3] > 1 && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][Globals.skillTree[skillRandom[2]][4]])) ) {
			skillRandom[2] = Globals.getRandom(Globals.skillTree.length);
		}
		
	}
	
	/**
	 * Reports whether any row other than first and second is unowned and has its required skill
	 * met, the same test the pick loops use; pass -1 to exclude nothing. This keeps those loops
	 * from spinning forever once the hero owns, or cannot yet reach, every remaining skill.
	 */
	private static boolean canOfferAny(int first, int second) {
		for(int id = 0; id < Globals.skillTree.length; id++) {
			if(id != first && id != second && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][id] &&
					!(Globals.skillTree[id][3] > 1 && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][Globals.skillTree[id][4]])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Frames the 32-pixel icon box at xx, yy with four 6-by-6 corner pieces, each drawn 3 pixels
	 * outside the box; left pieces come from source x 382 and right ones from x 507, top pieces
	 * from row 0 and bottom ones from row 124.
	 */
	public static final void rendercorners(Texture mImg, int xx, int yy){
		// corners
		Render.dest.set(			xx-3		,			yy-3		,		xx+6-3		,		yy+6-3	);
		Render.src.set(				(50*7)+32		,			0			,		(50*7)+32+6	,		6		);
		Render.drawBitmap(mImg, false);

		Render.dest.set(			xx+32-3		,			yy-3		,		xx+32+3		,		yy+6-3	);
		Render.src.set(				507	,			0			,		513	,		6		);
		Render.drawBitmap(mImg, false);
		
		Render.dest.set(			xx-3		,			yy+32-3		,		xx+6-3		,		yy+32+3	);
		Render.src.set(				(50*7)+32		,			124			,		(50*7)+32+6	,		130		);
		Render.drawBitmap(mImg, false);
		
		Render.dest.set(			xx+32-3		,			yy+32-3		,		xx+32+3		,		yy+32+3	);
		Render.src.set(				507	,			124			,		513	,		130		);
		Render.drawBitmap(mImg, false);
	}
	
	/**
	 * Three offers sit in a row 64 pixels apart, starting 76 pixels left of centre, and the
	 * selected one also shows corners, name and description. Taps, left/right and the X button
	 * change or confirm the choice, and the fade at the end hands control back.
	 */
	public static final void renderPostlight(Texture mImage, int tick){
		Render.setARGB(110,35,49,100);
		// Vertical and horizontal 24-pixel stripes every 48 pixels form a translucent grid over
		// the whole screen.
		for(int x = 0; x<Render.width; x += 48) {
			Render.drawRect(x, 0, 24, Render.height);
		}
		for(int y = 0; y<Render.height; y += 48) {
			Render.drawRect(0, y, Render.width, 24);
		}
		
		Render.setAlpha(0xff);
		
		GUI.setCentered(true);
		GUI.renderText(Globals.gameUIText[26], 0, 0, 24, Render.width, 1,1);

		int dx = (Render.width>>1)-76;
		int dy = Render.height>>1;
		
		// The point count sits just above the icon row, raised by the title's text height plus 8.
		GUI.renderText(skillPoints+" "+Globals.gameUIText[27], 0, 0, dy-(GUI.getLastTextHeight()+8), Render.width, 1,0);
		
		GUI.setCentered(false);
		
		Render.setAlpha(0xff);
		for(int i = 0; i<skillRandom.length; i++) {
			int s = skillRandom[i];
			// Owned offers are drawn at half alpha and get an extra marker sprite further down.
			if(myCanvas.mySaveGame.characterSkillTree[currentHeroID][s]) {
				Render.setAlpha(128);
			}else {
				Render.setAlpha(0xff);
			}
			if(GameInput.isTouchscreen) {
				// A release inside the 24-pixel box at the slot's top-left picks this slot and
				// consumes the release, so later checks in the same frame ignore it.
				if(GameInput.touchReleased && GameInput.touchX >= dx && GameInput.touchX <= dx+24 && GameInput.touchY >= dy && GameInput.touchY <= dy+24) {
					GameInput.touchReleased = false;
					skillSelected = i;
				}
			}
			Render.dest.set(		dx+8					,			dy+8				,		dx+24					,		dy+24	);
			// Column 2 of the skill row chooses a 16-pixel icon tile in the strip starting at
			// source x 720.
			Render.src.set((16*Globals.skillTree[s][2])+720	,			0					,		(16*Globals.skillTree[s][2])+736	,		16	);
			Render.drawBitmapScaled(mImage, Render.src, Render.dest, 2,false);
			
			if(skillSelected == i) {
				rendercorners(mImage, dx, dy);
				GUI.setCentered(true);
				GUI.renderText(Globals.skillNames[Globals.skillTree[s][0]], 0, dx+16-40, dy+8+34, 80, 0);
				int descX = (Render.width>>1)-(3*32);
				int descY = dy+56;
				// The dialog box starts one text line below descY and is three lines tall, behind
				// the description text.
				myCanvas.renderDialog(descX, descY+GUI.getLastTextHeight(), GUI.getLastTextHeight()*3, false);
				GUI.renderText(Globals.skillDescription[Globals.skillTree[s][0]], 0, 0, descY + GUI.getLastTextHeight(), Render.width, 0);
				
				GUI.setCentered(false);
			}
			
			if(myCanvas.mySaveGame.characterSkillTree[currentHeroID][s]) {
				Render.dest.set(		dx+22								,		dy +1			,		dx+22+9							,		dy+1+7 );
				Render.src.set(			710							,		0				,		710+9					,		7	);
				Render.drawBitmap(mImage, false);				
			}

			dx += 64;
		}
		
		if(GameInput.anyRightPressed(true, true)) {
			// Keys keep the selection within 0 to 2; from -1 on a touchscreen a right press moves
			// to 0 and a left press does nothing.
			if(skillSelected < 2) {
				skillSelected++;
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
		}
		if(GameInput.anyLeftPressed(true, true)) {
			if(skillSelected > 0) {
				skillSelected--;
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
		}
		
		// Confirming is offered only while an unowned skill is selected, so a point is never spent
		// on an owned one here.
		if(skillSelected >= 0) {
			
			if(!myCanvas.mySaveGame.characterSkillTree[currentHeroID][skillRandom[skillSelected]]) {
				if(!GameInput.isTouchscreen && GameInput.anyButtonX(true, true)) {
					selectSkill();
				}else if(GameInput.isTouchscreen) {
					// The confirm label is placed 24 pixels in from the bottom-right corner; any
					// release right of and below a point 8 pixels up-left of it counts as a press.
					dx = Render.width - (GUI.calculateWidth(Globals.gameUIText[4], 1)+24);
					dy = Render.height - (GUI.calculateHeight(Globals.gameUIText[4], 200, 1)+24);
					GUI.renderText(Globals.gameUIText[4], 0, dx, dy, 200, 1);
					
					if(GameInput.touchReleased) {

						if(GameInput.touchX>=dx-8 && GameInput.touchY>=dy-8) {
							GameInput.touchReleased = false;
							selectSkill();
						}					
					}
				}
			}
			
		}
		
		
		// Fade in: starting at 0, the value climbs 16 per frame and clamps at 255 on the sixteenth
		// frame.
		if(fadeAlpha<fadeAlphaTarget){
			fadeAlpha+=16;
			if(fadeAlpha>=fadeAlphaTarget){
				fadeAlpha = fadeAlphaTarget;
			}
		}else
		if(fadeAlpha>fadeAlphaTarget){
			fadeAlpha-=16;
			if(fadeAlpha<=fadeAlphaTarget){
				fadeAlpha = fadeAlphaTarget;
				myCanvas.GameState = preSkillState;
				myCanvas.paused = prePausedState;
			}
		}
	}
	
	/**
	 * Ignored with nothing selected; a refused skill costs no point.
	 */
	private static final void selectSkill() {
		if(skillSelected<0){
			return;
		}
		if(handleSkill(skillRandom[skillSelected])) {
			// The point is taken from the save, the player and the local count together so all
			// three stay equal.
			myCanvas.mySaveGame.charXPPoints[currentHeroID]--;
			myCanvas.myPlayer.skillPoints--;
			skillPoints--;		
			Audio.playSoundPitched(Audio.FX_UISELECT);
			// Spending the last point sets the fade target to zero, which closes the screen in
			// renderPostlight.
			if(skillPoints == 0) {
				fadeAlphaTarget = 0;
				
			}
		}
	}

	/**
	 * Grants a skill-tree row to the current hero, or returns false with no change when column 3
	 * is above 1 and the row named by column 4 is not owned. Column 0 selects the effect; most
	 * cases change a spec in both PlayerEntity.myCharacterSpecs and the save's charSpecs so the
	 * running and saved hero match. Effects with no case still mark the skill owned and return
	 * true.
	 */
	public static final boolean handleSkill(int skillID){

		if(Globals.skillTree[skillID][3] > 1 && !myCanvas.mySaveGame.characterSkillTree[currentHeroID][Globals.skillTree[skillID][4]]) return false;
		
		myCanvas.mySaveGame.characterSkillTree[currentHeroID][skillID] = true;
		
		int skillEffect = Globals.skillTree[skillID][0];

		switch(skillEffect) {
			case 0:
				// Two extra lives go into the player, spec 0 and both saved life fields.
				myCanvas.myPlayer.maxLives+=2;
				PlayerEntity.myCharacterSpecs[0] = myCanvas.myPlayer.maxLives;
				myCanvas.mySaveGame.charSpecs[currentHeroID][0] = myCanvas.myPlayer.maxLives;
				myCanvas.mySaveGame.charMaxLives[currentHeroID] = myCanvas.myPlayer.maxLives;
				break;
			case 1:
				PlayerEntity.myCharacterSpecs[10]+=2;
				myCanvas.mySaveGame.charSpecs[currentHeroID][10]+=2;
				break;
			case 2:
				PlayerEntity.myCharacterSpecs[6]+=2;
				myCanvas.mySaveGame.charSpecs[currentHeroID][6]+=2;
				break;
			case 3:
				PlayerEntity.myCharacterSpecs[12]+=2;
				myCanvas.mySaveGame.charSpecs[currentHeroID][12]+=2;
				break;
			case 4:
				PlayerEntity.myCharacterSpecs[13]+=2;
				myCanvas.mySaveGame.charSpecs[currentHeroID][13]+=2;
				break;
			case 5:
				// Sets spec 13 to a fixed 320 rather than adding to it.
				PlayerEntity.myCharacterSpecs[13] = 320;
				myCanvas.mySaveGame.charSpecs[currentHeroID][13] = 320;
				break;
			case 6:
				myCanvas.myPlayer.ammoTypesMax[0] += 50;
				myCanvas.mySaveGame.charSpecs[currentHeroID][3] = myCanvas.myPlayer.ammoTypesMax[0];
				break;
			case 10:
				myCanvas.mySaveGame.halfMissionCount();
				break;
			case 12:
				// Doubles spec 15, so 10 becomes 20, and saves the doubled value.
				PlayerEntity.myCharacterSpecs[15] += PlayerEntity.myCharacterSpecs[15];
				myCanvas.mySaveGame.charSpecs[currentHeroID][15] = PlayerEntity.myCharacterSpecs[15];
				break;
			default:
				break;
		}
		
		
		// Runs after every grant, including effects with no case.
		myCanvas.myPlayer.setCharacterStats();
		
		return true;
	}
}
