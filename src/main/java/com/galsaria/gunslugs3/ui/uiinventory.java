/*
 * Runs the pause-screen inventory. init switches the game into the inventory state, pauses it and
 * starts a fade-in. tickInventory is then called every frame to draw the panel, read mouse, touch,
 * gamepad and keyboard input, and apply use or drop actions to the player. Page 0 shows the two
 * weapon slots followed by inventory items whose pickup type (column 8) is 0 or 1; page 1 shows
 * all other items, plus a disguise entry when the player has one. Selection lives in static fields
 * shared by the tick and the draw helpers. Closing fades alpha to 0, then restores the saved game
 * state.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.overlayanims;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uiinventory {
	/**
	 * Value that alpha steps toward by 16 per tick: 255 while open and 0 once closing starts.
	 * Reaching 0 from above ends the inventory.
	 */
	public static int targetAlpha;
	public static int alpha;
	
	/**
	 * GameState saved by init and written back when the fade-out completes.
	 */
	private static int preInventoryState;
	
	/**
	 * Selection on the current page. On page 0, -2 and -1 are weapon slots 0 and 1. From 0 upward
	 * it counts shown entries in draw order, not inventory array indices.
	 */
	public static int menuSelected;
	/**
	 * Inventory array index of the selected entry. It is found while drawing, when the loop
	 * reaches the entry whose ordinal equals menuSelected, so a title drawn before the loop uses
	 * the value from the previous tick.
	 */
	public static int menuSelectedIDX;
	/**
	 * True while focus is on the tab column. Arrow keys then switch pages instead of moving
	 * between items, and no item box is highlighted.
	 */
	public static boolean inTabPageSelect;
	public static int tabPageSelected;
	/**
	 * Indices into Globals.pickups whose sprites serve as the icons for tab 0 and tab 1.
	 */
	public static int[] tabPageIcons = {21, 6};
	/**
	 * Item ids of page 1 entries that have no inventory slot, indexed by menuSelected -
	 * specialItemStart.
	 */
	private static int[] specialItems;
	/**
	 * Ordinal of the first special entry on page 1, or -1 when there is none. It is rebuilt on
	 * every page 1 tick.
	 */
	private static int specialItemStart;
	/**
	 * Running count of entries drawn so far this tick; after the loop it is the number of entries
	 * on the page. renderInventoryItem compares it with menuSelected before it is incremented, so
	 * both refer to the same entry.
	 */
	public static int allowedIdxItems;
	/**
	 * Cleared at the start of each tick and set only while the selected entry is drawn. They
	 * decide which button labels appear and whether a drop request is acted on.
	 */
	public static boolean canUseItem;
	public static boolean canDropItem;
	
	// must pass in player
	public static final void init(PlayerEntity myPlayer) {
		// Returning early on re-entry keeps preInventoryState from being overwritten with
		// ININVENTORY. Otherwise the fade-out would restore the inventory state itself and the
		// menu could never be left.
		if (myCanvas.GameState == myCanvas.ININVENTORY) {
			return;
		}
		// Selection starts on a weapon slot: weaponSlotID 0 maps to -2 (slot 0), and any other
		// value maps to -1 (slot 1).
		if (myPlayer.weaponSlotID == 0) {
			menuSelected = -2;
		} else {
			menuSelected = -1;
		}
		preInventoryState = myCanvas.GameState;
		myCanvas.GameState = myCanvas.ININVENTORY;
		myCanvas.paused = true;
		alpha = 0;
		// Starting alpha at 0 with target 255 makes tickInventory fade the panel in over 16 ticks.
		targetAlpha = 255;
		
		// Sixteen entries hold page 1's special items; only the disguise is ever added, at offset
		// 0.
		specialItems = new int[16];
		
		inTabPageSelect = true;
		tabPageSelected = 0;
		
		// Paired with Audio.hardenVolumes, which tickInventory calls when closing starts.
		Audio.softenVolumes();
		specialItemStart = -1;
	}
	
	/**
	 * Must be called once per frame while GameState is ININVENTORY. Drawing and hit-testing are
	 * interleaved, so a click handled in one part of the frame changes what is highlighted for the
	 * rest of that same frame.
	 */
	public static final void tickInventory(Texture myTexture, int frame, PlayerEntity myPlayer) {
		boolean markSelected;


		int panelX;
		int panelY, xx, iy;
		int allowedCount = 0;
		// left-most selectable index on the current tab page
		int minSelected = 0;
		
		// Recomputed every tick from whichever entry is drawn as selected, so stale permissions
		// never survive a selection change.
		canDropItem = false;
		canUseItem = false;
		Render.setAlpha(alpha);
		boolean beginUse = false;
		boolean beginDrop = false;
		boolean closeMenu = false;
		
		// The panel is 190 pixels wide and centred. Item rows wrap at panelX+190.
		panelX = ((Render.width>>1) -95);

		// Desktop and TV place the panel a quarter of the screen above centre; other platforms
		// place it 70 px above. The term 15-(alpha>>4) slides it upward as it fades in. For
		// example, alpha 0 gives 15 px lower, alpha 128 gives 7 px, and alpha 255 gives 0.
		if (Globals.isDesktop || Globals.isAndroidTV) {
			panelY = (Render.height>>1) -(Render.height>>2) + (15-(alpha>>4));
		} else {
			panelY = (Render.height>>1) -70 + (15-(alpha>>4));
		}

		// draw tab pages
		int tt = 0;
		
		// Tabs are 26x32 pixels, attached to the left edge of the panel and stacked vertically.
		int tw = 26;
		int th = 32;
		int tx = panelX-tw;
		int ty = panelY+4;
		
		for(int t=0;t < 2;t++) {
			markSelected = false;
			// Unselected tabs are drawn 8 pixels further right. The hit area spans tx..panelX, so
			// it covers both positions.
			if (t == tabPageSelected) {
				// The selected tab sits flush against the panel; unselected tabs are pushed 8 px
				// right so they appear tucked behind it.
				tt = tx;
			} else {
				tt = tx+8;
			}
			Render.dest.set(tt, ty, (tt+tw), (ty + th));
			Render.src.set(512, 96, 538, 128);			// point to top of tab pages in texture
			Render.drawBitmap(myTexture, false);
			
			// check if anyone clicked the tab
			if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+32) && GameInput.cursorX >= (tx) 
					&& GameInput.cursorX <= (panelX)) {
				// Hovering highlights the tab icon without changing the page; only a click
				// switches it.
				markSelected = true;
				// mouse over item?
				if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
					// Locking the button stops a held click from firing again on following frames.
					GameInput.mbLeftLocked = true;
					Audio.playSoundPitched(Audio.FX_UISELECT);
					inTabPageSelect = true;
					tabPageSelected = t;
					// A page switch resets selection to that page's first entry: ordinal 0 on page
					// 1, weapon slot 0 (-2) on page 0.
					if (tabPageSelected == 1) {
						menuSelected = 0;
					} else {
						menuSelected = -2;
					}
				}
			} else if (GameInput.isTouchscreen && GameInput.touchReleased && GameInput.touchY >= ty && GameInput.touchY <= (ty+32) && GameInput.touchX >= (tx) && GameInput.touchX <= (panelX)) {
				// Consuming the release stops any later hit test in this frame from also reacting
				// to the same tap.
				GameInput.touchReleased = false;
				Audio.playSoundPitched(Audio.FX_UISELECT);
				inTabPageSelect = true;
				tabPageSelected = t;
				if (tabPageSelected == 1) {
					menuSelected = 0;
				} else {
					menuSelected = -2;
				}
			}
			
			// mark as selected?
			if ((t == tabPageSelected && inTabPageSelect) || markSelected) {
				// The highlighted icon is taken from the sprite row directly below the normal icon
				// (source y offset by the icon height) and scaled by 1.24. The normal icon is then
				// drawn over it.
				Render.dest.set((tt+6), (ty+8), ((tt+6)+Globals.pickups[tabPageIcons[t]][2]), ((ty+8)+Globals.pickups[tabPageIcons[t]][3]));
				Render.src.set(Globals.pickups[tabPageIcons[t]][0], Globals.pickups[tabPageIcons[t]][1]+Globals.pickups[tabPageIcons[t]][3], Globals.pickups[tabPageIcons[t]][0]+Globals.pickups[tabPageIcons[t]][2], Globals.pickups[tabPageIcons[t]][1]+Globals.pickups[tabPageIcons[t]][3]+Globals.pickups[tabPageIcons[t]][3]);			// highlighted tab icon
				Render.drawBitmapScaled(myTexture, Render.src, Render.dest, 1.24F, false);
			}
			Render.dest.set((tt+6), (ty+8), ((tt+6)+Globals.pickups[tabPageIcons[t]][2]), ((ty+8)+Globals.pickups[tabPageIcons[t]][3]));
			Render.src.set(Globals.pickups[tabPageIcons[t]][0], Globals.pickups[tabPageIcons[t]][1], Globals.pickups[tabPageIcons[t]][0]+Globals.pickups[tabPageIcons[t]][2], Globals.pickups[tabPageIcons[t]][1]+Globals.pickups[tabPageIcons[t]][3]);			// tab icon
			Render.drawBitmap(myTexture, false);
			// Move down one tab height for the next tab.
			ty += th;
		}
		
		// render dialog
		myCanvas.renderDialog((panelX), panelY, 66, false);
		
		int left = panelX+4;
		// Only pages 0 and 1 are reachable through the tab clicks and up/down keys.
		switch(tabPageSelected) {
			case 0:
				// selection of weapons
				
				// show the name of weapon/item selected
				if (menuSelected < 0 && menuSelected >= -2) {
					// menuSelected+2 maps -2 to slot 0 and -1 to slot 1. The name tables hold two
					// strings per id: the name at id*2 and the description at id*2+1.
					GUI.renderText(Globals.gameUIText[31]+" - "+Globals.weaponNames[myPlayer.weaponSlots[(menuSelected+2)]*2], 0, left-2, panelY-8, 200, 0);
				} else if (myPlayer.inventory[menuSelectedIDX].itemIDX>0) {
					GUI.renderText(Globals.gameUIText[31]+" - "+Globals.itemInfo[myPlayer.inventory[menuSelectedIDX].itemIDX*2], 0, left-2, panelY-8, 200, 0);
				}
				
				// prep x,y for items
				tt = left;
				// Item rows start below the title line just drawn.
				ty = panelY+GUI.getLastTextHeight();
				
				xx = myPlayer.weaponSlots[0];
				// Hovering selects the slot, and the select sound plays only when the selection
				// actually changes.
				if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+25) && GameInput.cursorX >= (tt) && GameInput.cursorX <= (tt+24)) {
					// mouse over item?
					if (menuSelected != -2) {
						Audio.playSoundPitched(Audio.FX_UISELECT);
					}
					menuSelected = -2;
					inTabPageSelect = false;
				} else if (GameInput.touchReleased && GameInput.touchX >= (tt) && GameInput.touchX <= (tt+24) && GameInput.touchY >= ty && GameInput.touchY <= (ty+25)) {
					// check touches
					GameInput.touchReleased = false;
					
					if (menuSelected != -2) {
						Audio.playSoundPitched(Audio.FX_UISELECT);
					}
					menuSelected = -2;
					inTabPageSelect = false;
				}
				// The frame is drawn 6 px above the row's y; the sprite is vertically centred on
				// ty+6.
				renderItemBox(myTexture, tt, ty-6, (menuSelected == -2 && !inTabPageSelect));

				// Weapon columns 7 and 8 give the sprite width and height, and 5 and 6 give its
				// texture origin. Halving the size centres the sprite in the 24 px box; for a 16
				// px wide sprite, tx = tt+12-8 = tt+4.
				tx = tt+12-(Globals.weapons[xx][7]>>1);
				iy = ty+6-(Globals.weapons[xx][8]>>1);

				// The selected weapon shifts 1 px up and left and first draws its highlighted
				// variant from the texture row below. Slot 0 can be used but never dropped.
				if (menuSelected == -2 && !inTabPageSelect) {
					tx--;
					iy--;
					
					Render.dest.set(tx, iy, (tx+(Globals.weapons[xx][7])), (iy+Globals.weapons[xx][8]));
					Render.src.set(Globals.weapons[xx][5], Globals.weapons[xx][6]+Globals.weapons[xx][8], Globals.weapons[xx][5]+Globals.weapons[xx][7], Globals.weapons[xx][6]+(Globals.weapons[xx][8]<<1));
					Render.drawBitmap(myTexture, false);
					canUseItem = true;
				}
				Render.dest.set(tx, iy, (tx+(Globals.weapons[xx][7])), (iy+Globals.weapons[xx][8]));
				Render.src.set(Globals.weapons[xx][5], Globals.weapons[xx][6], Globals.weapons[xx][5]+Globals.weapons[xx][7], Globals.weapons[xx][6]+Globals.weapons[xx][8]);
				Render.drawBitmap(myTexture, false);
				
				// Slots are 25 px apart: a 24 px box plus a 1 px gap.
				tt += 25;
				xx = myPlayer.weaponSlots[1];
				
				if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+25) && GameInput.cursorX >= (tt) && GameInput.cursorX <= (tt+24)) {
					// mouse over item?
					if (menuSelected != -1) {
						Audio.playSoundPitched(Audio.FX_UISELECT);
					}
					menuSelected = -1;
					inTabPageSelect = false;
				} else if (GameInput.touchReleased && GameInput.touchX >= (tt) && GameInput.touchX <= (tt+24) && GameInput.touchY >= ty && GameInput.touchY <= (ty+25)) {
					GameInput.touchReleased = false;
					// over touchbox item?
					if (menuSelected != -1) {
						Audio.playSoundPitched(Audio.FX_UISELECT);
					}
					menuSelected = -1;
					inTabPageSelect = false;
				}
				// render second item background
				renderItemBox(myTexture, tt, ty-6, (menuSelected == -1 && !inTabPageSelect));
				
				tx = tt+12-(Globals.weapons[xx][7]>>1);
				iy = ty+6-(Globals.weapons[xx][8]>>1);
								
				if (menuSelected == -1 && !inTabPageSelect) {
					tx--;
					iy--;
					
					Render.dest.set(tx, iy, (tx+(Globals.weapons[xx][7])), (iy+Globals.weapons[xx][8]));
					Render.src.set(Globals.weapons[xx][5], Globals.weapons[xx][6]+Globals.weapons[xx][8], Globals.weapons[xx][5]+Globals.weapons[xx][7], Globals.weapons[xx][6]+(Globals.weapons[xx][8]<<1));
					Render.drawBitmap(myTexture, false);
					canUseItem = true;
					
					// Slot 1 can be dropped unless it holds the player's base weapon.
					if (xx != myPlayer.myBaseWeapon) {
						canDropItem = true;
					}
				}
				Render.dest.set(tx, iy, (tx+(Globals.weapons[xx][7])), (iy+Globals.weapons[xx][8]));
				Render.src.set(Globals.weapons[xx][5], Globals.weapons[xx][6], (Globals.weapons[xx][5]+Globals.weapons[xx][7]), Globals.weapons[xx][6]+Globals.weapons[xx][8]);
				Render.drawBitmap(myTexture, false);

				// divider for weapons and items
				tt += 25;
				// A 2 px wide divider separates the weapons from the items.
				Render.dest.set(tt, panelY+5, tt+2, panelY+28);
				Render.src.set(545, 72, 547, 95);			// divider in texture
				Render.drawBitmap(myTexture, false);
				
				//prep x,y for items
				tt += 4;

				// render the items list
				allowedIdxItems = 0;
				// Starting at -1 lets a page with no entries leave allowedCount at -1, so the
				// clamps below keep selection on the weapon slots.
				allowedCount = -1;
				for (int idx = 0;idx < myPlayer.inventory.length;idx++) {
					if (myPlayer.inventory[idx].itemIDX >= 0 ) {
						// Page 0 lists only pickup types 0 and 1; page 1 lists the rest.
						if (Globals.pickups[myPlayer.inventory[idx].itemIDX][8] != 0 && Globals.pickups[myPlayer.inventory[idx].itemIDX][8] != 1) {
							continue;
						}
						int item = myPlayer.inventory[idx].itemIDX;

						if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+25) && GameInput.cursorX >= (tt) && GameInput.cursorX <= (tt+24)) {
							// mouse over item?
							if (menuSelected != allowedIdxItems) {
								Audio.playSoundPitched(Audio.FX_UISELECT);
							}
							menuSelected = allowedIdxItems;
							inTabPageSelect = false;
						} else if (GameInput.touchReleased && GameInput.touchX >= (tt) && GameInput.touchX <= (tt+24) && GameInput.touchY >= ty && GameInput.touchY <= (ty+25)) {
							// check touches
							GameInput.touchReleased = false;
							// over touchbox item?
							if (menuSelected != allowedIdxItems) {
								Audio.playSoundPitched(Audio.FX_UISELECT);
							}
							menuSelected = allowedIdxItems;
							inTabPageSelect = false;
						}
						
						renderItemBox(myTexture, tt, ty-6, (allowedIdxItems == menuSelected && !inTabPageSelect));

						tx = tt+12-(Globals.pickups[item][2]>>1);
						iy = ty+6-(Globals.pickups[item][3]>>1);

						// The entry whose ordinal matches the selection records its inventory
						// index and allows both use and drop.
						if (allowedIdxItems == menuSelected && !inTabPageSelect) {
							iy--;
							tx--;
							menuSelectedIDX = idx;
							Render.dest.set(tx, iy, (tx+(Globals.pickups[item][2])), (iy+Globals.pickups[item][3]));
							Render.src.set(Globals.pickups[item][0], Globals.pickups[item][1]+Globals.pickups[item][3], Globals.pickups[item][0]+Globals.pickups[item][2], (Globals.pickups[item][1]+Globals.pickups[item][3]+Globals.pickups[item][3]));			// point to texture
							Render.drawBitmapScaled(myTexture, Render.src, Render.dest, 1.24F, false);
							canUseItem = true;
							canDropItem = true;
						}
						Render.dest.set(tx, iy, (tx+(Globals.pickups[item][2])), (iy+Globals.pickups[item][3]));
						Render.src.set(Globals.pickups[item][0], Globals.pickups[item][1], Globals.pickups[item][0]+Globals.pickups[item][2], (Globals.pickups[item][1]+Globals.pickups[item][3]));			// point to texture
						Render.drawBitmap(myTexture, false);
						
						// A count is printed only for stacks larger than one.
						if (myPlayer.inventory[idx].itemUsageCount > 1) {
							GUI.renderText(Integer.toString(myPlayer.inventory[idx].itemUsageCount), 0, tt, ty, 64, 0);
						}

						tt += 25;
						// check for overflow?
						if ((tt+25) > panelX+190) {
							ty += 25;
							tt = left;
						}
						
						allowedIdxItems++;
						// allowedCount ends equal to the number of entries drawn on this page.
						if (allowedIdxItems > allowedCount) {
							allowedCount = allowedIdxItems;
						}
					}
				}
				
				// draw background of text item description
				tw = panelX-4;
				// The description box sits 67 px below the panel top. renderDialog's return value
				// is kept in tx and used below as the y of the button bar.
				ty = panelY+67;
				tx = myCanvas.renderDialog((tw+4), ty, 60, false);
				
				// Description text is drawn at half the current fade alpha.
				Render.setAlpha(alpha>>1);

				if (!inTabPageSelect) {
					if (menuSelected < 0 && menuSelected >= -2) {
						GUI.renderText(Globals.weaponNames[myPlayer.weaponSlots[(menuSelected+2)]*2+1], 0, tw+8, ty, 180, 0);
					} else if (menuSelectedIDX >= 0) {
						GUI.renderText(Globals.itemInfo[(1+(myPlayer.inventory[menuSelectedIDX].itemIDX*2))], 0, tw+8, ty, 180, 0);
					}
					
					Render.setAlpha(alpha);
					
					// Button labels start at panelX+90. The bar behind them is built from a left
					// cap, a stretched body and a separator at panelX+128.
					tw = panelX+90;
					ty = tx-1;
					Render.dest.set(panelX+72, ty, panelX+78, ty+15);
					Render.src.set(512, 113, 518, 128);			// button bar in texture
					Render.drawBitmap(myTexture, false);

					Render.dest.set(panelX+78, ty, panelX+184, ty+15);		
					Render.src.set(596, 113, 700, 128);
					Render.drawBitmap(myTexture, false);
					
					Render.dest.set(panelX+128, ty, panelX+130, ty+15);		
					Render.src.set(512, 153, 514, 168);
					Render.drawBitmap(myTexture, false);
				}
				
				// Labels follow the active input device. Gamepad labels use the button names from
				// the first pad's mapping, and touch labels are also hit areas.
				if (GameInput.isGamepad) {
					if (canUseItem) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+": use  ", 0, tw, ty, Render.width, 0, 0);
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_Y]+": drop", 0, tw, ty, Render.width, 0, 0);
					}
				} else if (GameInput.isTouchscreen) {
					if (canUseItem) {
						GUI.renderText(" use ", 0, tw, ty, Render.width, 0, 0);
						// The use hit area spans the rendered label width and extends 4 px above
						// and 18 px below the text y.
						if (GameInput.touchReleased && GameInput.touchX >= tw && GameInput.touchX <= (tw+GUI.getLastTextWidth()) && GameInput.touchY >= ty-4 && GameInput.touchY <= ty+18) {
							GameInput.touchReleased = false;
							beginUse = true;
						}
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText(" drop ", 0, tw, ty, Render.width, 0, 0);
						// The drop hit area here is a fixed 64 px wide.
						if (GameInput.touchReleased && GameInput.touchX >= tw && GameInput.touchX <= tw+64 && GameInput.touchY >= ty-4 && GameInput.touchY <= ty+18) {
							GameInput.touchReleased = false;
							beginDrop = true;
						}
					}
				} else {
					if (canUseItem) {
						GUI.renderText("~4: use  ", 0, tw, ty, Render.width, 0, 0);
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText("~5: drop", 0, tw, ty, Render.width, 0, 0);
					}
				}
				
				// After this step allowedCount is the last valid ordinal on page 0, which is why
				// page 0 clamps against allowedCount while page 1 clamps against allowedCount-1.
				// For example, 3 items give 3, then 2.
				if (allowedCount > -1) {
					allowedCount--;
				}
				// Page 0 lets selection move left into the weapon slots (-2). Page 1's minimum
				// stays 0.
				minSelected = -2;
				break;
			case 1:
				// show the name of item selected
				if ((menuSelected >= 0 && menuSelected < allowedIdxItems && myPlayer.inventory[menuSelectedIDX].itemIDX > 0) || menuSelected == specialItemStart) {
					// Ordinals at or after specialItemStart name a special entry rather than an
					// inventory slot.
					if (menuSelected >= specialItemStart && specialItemStart >= 0) {
						GUI.renderText(Globals.gameUIText[31]+" - "+Globals.itemInfo[specialItems[menuSelected-specialItemStart]*2], 0, left-2, panelY-8, 200, 0);
					} else if (menuSelectedIDX >= 0 && myPlayer.inventory[menuSelectedIDX].itemIDX >= 0) {
						GUI.renderText(Globals.gameUIText[31]+" - "+Globals.itemInfo[myPlayer.inventory[menuSelectedIDX].itemIDX*2], 0, left-2, panelY-8, 200, 0);
					}
				} else {
					GUI.setCentered(true);
					GUI.renderText(Globals.gameUIText[32], 0, left, panelY+16, 192, 0);
					GUI.setCentered(false);
				}
				tt = left;
				// Rows start below whichever text was last rendered.
				ty = GUI.getLastTextHeight()+panelY;
				allowedIdxItems = 0;
				allowedCount = -1;
				
				for (int idx = 0;idx < myPlayer.inventory.length;idx++) {
					if (myPlayer.inventory[idx].itemIDX >= 0 ) {
						if (Globals.pickups[myPlayer.inventory[idx].itemIDX][8] == 0 || Globals.pickups[myPlayer.inventory[idx].itemIDX][8] == 1) {
							continue;
						}
						
						xx = myPlayer.inventory[idx].itemIDX;
						
						if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+25) && GameInput.cursorX >= (tt) && GameInput.cursorX <= (tt+24)) {
							// mouse over item?
							if (menuSelected != allowedIdxItems) {
								Audio.playSoundPitched(Audio.FX_UISELECT);
							}
							menuSelected = allowedIdxItems;
							inTabPageSelect = false;
						} else if (GameInput.touchReleased && GameInput.touchX >= (tt) && GameInput.touchX <= (tt+24) && GameInput.touchY >= ty && GameInput.touchY <= (ty+25)) {
							// check touches
							GameInput.touchReleased = false;
							// over touchbox item?
							if (menuSelected != allowedIdxItems) {
								Audio.playSoundPitched(Audio.FX_UISELECT);
							}
							menuSelected = allowedIdxItems;
							inTabPageSelect = false;
						}

						// inventory item
						renderInventoryItem(myTexture, myPlayer, tt, ty, xx);
						
						if (allowedIdxItems == menuSelected && !inTabPageSelect) {
							menuSelectedIDX = idx;
						}

						if (myPlayer.inventory[idx].itemUsageCount > 1) {
							GUI.renderText(Integer.toString(myPlayer.inventory[idx].itemUsageCount), 0, tt, ty, 64, 0);
						}
				
						tt += 25;
						allowedIdxItems++;
						if (allowedIdxItems > allowedCount) {
							allowedCount = allowedIdxItems;
						}
					}
				}
				// Reset every tick so the special block is rebuilt only when the disguise is
				// present.
				specialItemStart = -1;
				
				// The disguise is drawn as pickup 26 after all inventory entries and stored in
				// specialItems rather than in the inventory.
				if (myPlayer.hasDisguise) {
					renderInventoryItem(myTexture, myPlayer, tt, ty, 26);
					if (specialItemStart < 0)	{ specialItemStart = allowedIdxItems; }
					
					// specialItemStart has just been set to allowedIdxItems, so this always writes
					// index 0.
					specialItems[(0+(allowedIdxItems-specialItemStart))] = 26;
					allowedIdxItems++;
					if (allowedIdxItems > allowedCount) {
						allowedCount = allowedIdxItems;
					}
				}
				
				// draw background of text item description
				tw = panelX-4;
				ty = panelY+67;
				// The return value again gives the button bar's y through tx.
				tx = myCanvas.renderDialog((tw+4), ty, 60, false);
				myCanvas.renderDialog((tw+4), ty, 60, false);
				
				Render.setAlpha(alpha>>1);
				
				if (!inTabPageSelect) {
					if (menuSelected >= specialItemStart && specialItemStart >= 0) {
						GUI.renderText(Globals.itemInfo[(1+(specialItems[menuSelected-specialItemStart])*2)], 0, tw+8, ty, 180, 0);
					} else if (menuSelectedIDX >= 0 && myPlayer.inventory[menuSelectedIDX].itemIDX >= 0) {
						GUI.renderText(Globals.itemInfo[(1+(myPlayer.inventory[menuSelectedIDX].itemIDX*2))], 0, tw+8, ty, 180, 0);
					}
					Render.setAlpha(alpha);
					
					tw = panelX+90;
					ty = tx-1;
					Render.dest.set(panelX+72, ty, panelX+78, ty+15);
					Render.src.set(512, 113, 518, 128);			// button bar in texture
					Render.drawBitmap(myTexture, false);

					Render.dest.set(panelX+78, ty, panelX+184, ty+15);		
					Render.src.set(596, 113, 700, 128);
					Render.drawBitmap(myTexture, false);

					Render.dest.set(panelX+128, ty, panelX+130, ty+15);		
					Render.src.set(512, 153, 514, 168);
					Render.drawBitmap(myTexture, false);
				}
				
				// Button labels are drawn at full alpha whether or not the description was shown.
				Render.setAlpha(alpha);
				
				if (GameInput.isGamepad) {
					if (canUseItem) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+": use  ", 0, tw, ty, Render.width, 0, 0);
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_Y]+": drop", 0, tw, ty, Render.width, 0, 0);
					}
				} else if (GameInput.isTouchscreen) {
					if (canUseItem) {
						GUI.renderText(" use ", 0, tw, ty, Render.width, 0, 0);
						if (GameInput.touchReleased && GameInput.touchX >= tw && GameInput.touchX <= (tw+GUI.getLastTextWidth()) && GameInput.touchY >= ty-4 && GameInput.touchY <= ty+18) {
							GameInput.touchReleased = false;
							beginUse = true;
						}
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText(" drop ", 0, tw, ty, Render.width, 0, 0);
						if (GameInput.touchReleased && GameInput.touchX >= tw && GameInput.touchX <= (tw+GUI.getLastTextWidth()) && GameInput.touchY >= ty-4 && GameInput.touchY <= ty+18) {
							GameInput.touchReleased = false;
							beginDrop = true;
						}
					}
				} else {
					if (canUseItem) {
						GUI.renderText("~4: use  ", 0, tw, ty, Render.width, 0, 0);
						tw += GUI.getLastTextWidth()+16;
					}
					if (canDropItem) {
						GUI.renderText("~5: drop", 0, tw, ty, Render.width, 0, 0);
					}
				}
				break;
			default:
				allowedCount = 2;
				break;
		}
		
		// While on the tab column, down and up change the page and reset selection, and right
		// moves focus into the page.
		if (inTabPageSelect) {
			if (GameInput.anyDownPressed(true, true)) {
				if (tabPageSelected < 1) {
					tabPageSelected++;
					menuSelected = 0;
					Audio.playSoundPitched(Audio.FX_UI_POPUP);
				}
			}
			if (GameInput.anyUpPressed(true, true)) {
				if (tabPageSelected > 0) {
					tabPageSelected--;
					menuSelected = -2;
					Audio.playSoundPitched(Audio.FX_UI_POPUP);
				}
			}
			if (GameInput.anyRightPressed(true, true)) {
				// Page 0 can always be entered because it has the weapon slots; page 1 only when
				// it has at least one entry.
				if (tabPageSelected == 0 || allowedCount > 0) {
					inTabPageSelect = false;
					Audio.playSoundPitched(Audio.FX_UISELECT);
				}
			}
			// RT on the first gamepad, or the swap key, closes the menu from the tab column.
			// Locking the button makes a held press count once.
			if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonRT] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonRT]) {
				GameInput.gamepads[0].buttonLocked[GameInput.gpButtonRT] = true;
				closeMenu = true;
			}
			if (GameInput.keyboardPressed[GameInput.kbSwap] ) {
				if (!GameInput.keyboardLocked[GameInput.kbSwap]) {
					GameInput.keyboardLocked[GameInput.kbSwap] = true;
					closeMenu = true;
				}
			}
		} else {
			if (GameInput.anyRightPressed(true, true)) {
				menuSelected++;
				if (tabPageSelected == 1) {
					if (menuSelected > allowedCount-1) {menuSelected = allowedCount-1;}
				} else {
					if (menuSelected > allowedCount) {menuSelected = allowedCount;}
				}
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
			if (GameInput.anyLeftPressed(true, true)) {
				menuSelected--;
				// Moving left past the first entry clamps there and returns focus to the tab
				// column.
				if (menuSelected < minSelected) {
					menuSelected = minSelected;
					inTabPageSelect = true;
				}
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
			if (GameInput.anyUpPressed(true, true)) {
				// Up and down move 7 entries, one full wrapped row on page 0, clamped to the same
				// limits as left and right.
				menuSelected-=7;
				if (menuSelected < minSelected) {
					menuSelected = minSelected;
				}
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
			if (GameInput.anyDownPressed(true, true)) {
				menuSelected+=7;
				if (tabPageSelected == 1) {
					if (menuSelected > allowedCount-1) {menuSelected = allowedCount-1;}
				} else {
					if (menuSelected > allowedCount) {menuSelected = allowedCount;}
				}
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
			// Use comes from the X-mapped input or the touch use label. The targetAlpha check
			// ignores input once the fade-out has begun.
			if ((GameInput.anyButtonX(true, true) || beginUse) && targetAlpha != 0) {
				switch(tabPageSelected) {
					case 0:
						// make this weapon your primary/secondary
						if (menuSelected < 0) {
							myPlayer.setActiveWeapon(menuSelected+2, false);
						} else {
							// An item already in hand goes back into the inventory before the new
							// one is taken, except item 19.
							if (myPlayer.holdingInventoryItem >= 0) {
								if (myPlayer.holdingInventoryItem != 19) {
									myPlayer.increaseInventoryCount(myPlayer.holdingInventoryItem, 1);
								}
							}
							myPlayer.holdingInventoryItem = myPlayer.inventory[menuSelectedIDX].itemIDX;
							// The hold countdown is pickup column 10 scaled by 60.
							myPlayer.holdingInventoryItemCountdown = Globals.pickups[myPlayer.holdingInventoryItem][10]*60;
							myPlayer.prepItemSprite();

							// The item is removed from the inventory once it is in hand, and
							// selection moves to weapon slot 1.
							myPlayer.deleteInventoryItem(myPlayer.holdingInventoryItem);
							menuSelected = -1;
						}
						break;
					case 1:
						// Special ordinals map through specialItems; every other ordinal uses the
						// inventory slot found while drawing.
						int item = (specialItemStart >= 0 && menuSelected >= specialItemStart) ? specialItems[menuSelected-specialItemStart] : myPlayer.inventory[menuSelectedIDX].itemIDX;
						switch(item) {
							case 7:
								// Each handled item consumes one use and then applies its effect.
								// Item 7 adds 4 extended lives and refills lives to maxLives plus
								// extendedLives.
								myPlayer.useInventoryItem(7);
								myPlayer.extendedLives+=4;
								myPlayer.lives = myPlayer.maxLives+myPlayer.extendedLives;
								overlayanims.init(8, 64, myPlayer);
								break;
							case 14:
								myPlayer.useInventoryItem(14);
								myPlayer.addHealth(6);
								overlayanims.init(7, 64, myPlayer);
								break;
							case 15:
								myPlayer.useInventoryItem(15);
								myPlayer.lives = myPlayer.maxLives;
								overlayanims.init(7, 64, myPlayer);
								break;
							
							case 12:
								// revive the first unlocked character that died
								boolean revived = false;
								// Starts at character 1 and revives only the first unlocked
								// character marked dead; the revived flag skips the rest.
								for (int c = 1;c<myCanvas.mySaveGame.charUnlocked.length;c++ ) {
									if (!revived && myCanvas.mySaveGame.charUnlocked[c]) {
										if (myCanvas.mySaveGame.charDied[c]) {
											myCanvas.mySaveGame.charDied[c] = false;
											myCanvas.mySaveGame.resetCharacter(c);
											myPlayer.useInventoryItem(12);
											
											World.setAnnouncement(10, 128, null);
											revived = true;
										}
									}
								}
								break;
							case 43:
								World.setPlayerTalk(12);
								
								// In worlds with feature 14, a type 41 monster is moved to 64 px
								// right of the player at y 2112 if it is idle (aiState 0), or
								// spawned there if none exists.
								if (World.WorldHasFeature(14)) {
									if (MonsterEntityList.getCountOfType(41) > 0) {
										int monsterIdx = MonsterEntityList.getFirstIDXOf(41);
										if (MonsterEntityList.myList[monsterIdx].aiState == 0) {
											MonsterEntityList.myList[monsterIdx].resetMyXY((((myPlayer.x+64))), 2112);
										}
									} else {
										MonsterEntityList.add(41, myPlayer.x+64, 2112, 0, null);
									}
								}
								break;
								
							case 39:
							case 40:
							case 41:
							case 42:
								// Items 39 to 42 need item 38. Item id n plays music 101+(n-39)
								// and sets forcedMusic to n-39; for example, 41 gives music 103
								// and forcedMusic 2.
								if (myPlayer.hasInventoryItem(38)) {
									Audio.stopBackgroundMusic();
									Audio.getMusic(101+myPlayer.inventory[menuSelectedIDX].itemIDX-39);
									Audio.forcedMusic = myPlayer.inventory[menuSelectedIDX].itemIDX-39;
									Audio.playBackgroundMusic(0, 80);
								}
								break;
							case 38:
								// Item 38 clears forcedMusic and switches back to music 2.
								// renderInventoryItem allows using it only while forcedMusic is
								// set.
								Audio.stopBackgroundMusic();
								Audio.forcedMusic = -1;
								Audio.getMusic(2);
								Audio.playBackgroundMusic(0, 80);
								
								break;
						}
						break;
				}
				// Any use closes the menu, including when the chosen item had no effect.
				closeMenu = true;
			}
			// Drop and close keys are read only while the menu is not already fading out.
			if (targetAlpha != 0) {
				// keys
				if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY] = true;
					beginDrop = true;
				}
				if (GameInput.keyboardPressed[GameInput.kbUse] ) {
					GameInput.keyboardLocked[GameInput.kbUse] = true;
					beginDrop = true;
				}
				// Gamepad X and the swap key close the menu without using anything.
				if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonX]) {
					if (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonX]) {
						GameInput.gamepads[0].buttonLocked[GameInput.gpButtonX] = true;
						closeMenu = true;
					}
				}
				if (GameInput.keyboardPressed[GameInput.kbSwap] ) {
					if (!GameInput.keyboardLocked[GameInput.kbSwap]) {
						GameInput.keyboardLocked[GameInput.kbSwap] = true;
						closeMenu = true;
					}
				}
				
				// Drop item
				if (canDropItem && beginDrop) {
					Audio.playSoundPitched(Audio.FX_UISELECT);
					// Dropping a weapon throws it. If slot 1 was dropped, that slot is refilled
					// with the base weapon and made active.
					if (menuSelected < 0) {
						myPlayer.throwWeapon(false);
						
						if (menuSelected == -1) {
							myPlayer.weaponSlots[1] = myPlayer.myBaseWeapon;
							myPlayer.setActiveWeapon(1, false);
						}
					} else if (tabPageSelected == 0 || specialItemStart < 0 || menuSelected < specialItemStart) {
						// The dropped item is spawned as entity type 12 at the player's position,
						// carrying the item id. Tab 1's special entries hold no inventory slot,
						// so they drop nothing.
						MonsterEntityList.add(12, myPlayer.x, myPlayer.y, myPlayer.inventory[menuSelectedIDX].itemIDX, null);
						
						// Stepping selection back one keeps it on a remaining entry; from ordinal
						// 0 on page 0 it lands on weapon slot 1 (-1).
						myPlayer.deleteInventoryItem(myPlayer.inventory[menuSelectedIDX].itemIDX);
						menuSelected--;
					}
					closeMenu = true;
				}
			}
		}

		if (GameInput.isTouchscreen) {
			// Touchscreens show a hint line in the bottom-right corner, 16 px in from both edges.
			panelX = Render.width-(GUI.calculateWidth(Globals.gameUIText[7],0)+16);
			panelY = Render.height-(GUI.getLastTextHeight()+16);
			GUI.renderText(Globals.gameUIText[7], 0, panelX, panelY, 200, 0);
		}
		
		// done
		if (closeMenu || GameInput.anyBackPressed(true, true)) {
			// Volumes are restored as soon as closing starts, while the panel is still fading out.
			Audio.hardenVolumes();
			Audio.playSoundPitched(Audio.FX_UISELECT);
			targetAlpha = 0;
		}
		
		// Fading moves 16 per tick: opening reaches 255 after 16 ticks. Closing from 255 reaches
		// 15 after 15 ticks and clamps to 0 on the 16th, and only then restores the game state and
		// unpauses.
		if (alpha < targetAlpha) {
			alpha +=16;
			if (alpha >= targetAlpha) {
				alpha = targetAlpha;
			}
		} else if (alpha > targetAlpha) {
			alpha -=16;
			if (alpha <= targetAlpha) {
				alpha = targetAlpha;
				myCanvas.GameState = preInventoryState;
				myCanvas.paused = false;
			}
		}
	}
	
	/**
	 * Draws the 24x25 slot frame, using the highlighted texture region when the entry is selected
	 * or when the mouse pointer is over the frame. While hovering it also sets mbLeftLocked.
	 */
	private static final void renderItemBox(Texture myTexture, int tx, int ty, boolean selected) {
		if (GameInput.isMouse && GameInput.cursorY >= ty && GameInput.cursorY <= (ty+25) && GameInput.cursorX >= (tx) && GameInput.cursorX <= (tx+24)) {
			// mouse over item?
			GameInput.mbLeftLocked = true;
			
			// keep this item highlighted, don't even check selection
			selected = true;
		}

		if (selected) {
			Render.dest.set(tx, ty, (tx+24), (ty+25));
			Render.src.set(735, 98, 759, 123);			// point to texture
			Render.drawBitmap(myTexture, false);

		} else {			
			Render.dest.set(tx, ty, (tx+24), (ty+25));
			Render.src.set(710, 98, 734, 123);			// point to texture
			Render.drawBitmap(myTexture, false);
		}
	}
	
	/**
	 * Inventory render, requires texture, player, and X/Y on screen for top-left corner.
	 * @param myTexture
	 * @param myPlayer
	 * @param tx
	 * @param ty
	 * @param item
	 */
	public static final void renderInventoryItem(Texture myTexture, PlayerEntity myPlayer, int tx, int ty, int item) {
		
		// render inventory item box
		renderItemBox(myTexture, tx, ty-6, (allowedIdxItems == menuSelected && !inTabPageSelect));
		
		// Pickup columns 2 and 3 give the sprite width and height, and 0 and 1 its texture origin.
		// A 10x12 sprite is placed at tx+7 and ty+0, centring it in the box.
		tx = tx+12-(Globals.pickups[item][2]>>1);
		ty = ty+6-(Globals.pickups[item][3]>>1);

		// The highlight test uses the shared allowedIdxItems and menuSelected as the caller leaves
		// them, so the caller must not advance the counter before this call.
		if (allowedIdxItems == menuSelected && !inTabPageSelect) {

			ty--;
			tx--;
			Render.dest.set(tx, ty, (tx+(Globals.pickups[item][2])), (ty+Globals.pickups[item][3]));
			Render.src.set(Globals.pickups[item][0], Globals.pickups[item][1]+Globals.pickups[item][3], Globals.pickups[item][0]+Globals.pickups[item][2], (Globals.pickups[item][1]+Globals.pickups[item][3]+Globals.pickups[item][3]));			// highlighted item in texture
			Render.drawBitmapScaled(myTexture, Render.src, Render.dest, 1.24F, false);
			
			// what items can you use?
			switch(item) {
				case 12:
					// what players are dead
					for (int c = 1;c<myCanvas.mySaveGame.charUnlocked.length;c++ ) {
						if (myCanvas.mySaveGame.charUnlocked[c]) {
							if (myCanvas.mySaveGame.charDied[c]) {
								canUseItem = true;
							}
						}
					}
					break;
				case 13:
					canDropItem = true;
					break;
				case 38:
					if (Audio.forcedMusic >= 0) {
						canUseItem = true;
					}
					break;
				case 39:
				case 40:
				case 41:
				case 42:
					if (myPlayer.hasInventoryItem(38)) {
						canUseItem = true;
					}
					break;
				default:
					// can usually use items or drop them, unless specified here
					if (Globals.pickups[item][8] !=5 && Globals.pickups[item][8] != 3 && Globals.pickups[item][8] !=4) {
						canUseItem = true;
						canDropItem = true;
					}
					break;
			}
		}
		Render.dest.set(tx, ty, (tx+(Globals.pickups[item][2])), (ty+Globals.pickups[item][3]));
		Render.src.set(Globals.pickups[item][0], Globals.pickups[item][1], Globals.pickups[item][0]+Globals.pickups[item][2], (Globals.pickups[item][1]+Globals.pickups[item][3]));			// item in texture
		Render.drawBitmap(myTexture, false);
		
		// fill level of reaped souls
		if (item == 13) {
			// The fill height is the sprite height divided by maxReapedSouls, times reapedSouls;
			// for a 16 px sprite, max 8 and 4 souls it is 8 px. The fill comes from the strip just
			// right of the sprite in the texture and is bottom-aligned, so it rises as souls are
			// collected.
			float t = ((Globals.pickups[item][3]/myPlayer.maxReapedSouls)*1.0F)*myPlayer.reapedSouls;
			
			Render.dest.set(tx, ty+Globals.pickups[item][3]-(int)t, (tx+(Globals.pickups[item][2])), (ty+Globals.pickups[item][3]));
			Render.src.set(Globals.pickups[item][0]+Globals.pickups[item][2], Globals.pickups[item][1]+Globals.pickups[item][3]-(int)t, Globals.pickups[item][0]+Globals.pickups[item][2]+Globals.pickups[item][2], (Globals.pickups[item][1]+Globals.pickups[item][3]));
			Render.drawBitmap(myTexture, false);
		}
	}

}
