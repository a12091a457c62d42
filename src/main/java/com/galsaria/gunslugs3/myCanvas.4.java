package com.galsaria.gunslugs3;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.animations.animcore;
import com.galsaria.gunslugs3.editor.leveleditor;
import com.galsaria.gunslugs3.ui.uicharselect;
import com.galsaria.gunslugs3.ui.uicontrollersetup;
import com.galsaria.gunslugs3.ui.uicore;
import com.galsaria.gunslugs3.ui.uidifficulty;
import com.galsaria.gunslugs3.ui.uigameover;
import com.galsaria.gunslugs3.ui.uigamestats;
import com.galsaria.gunslugs3.ui.uiinventory;
import com.galsaria.gunslugs3.ui.uimenu;
import com.galsaria.gunslugs3.ui.uimissionselect;
import com.galsaria.gunslugs3.ui.uisettings;
import com.galsaria.gunslugs3.ui.uiskills;
import com.galsaria.gunslugs3.ui.uitouchsetup;
import com.galsaria.gunslugs3.ui.uiworldintro;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

/**
 * Canvas for the game; renderStatusbar draws the overlay layer for the current GameState and also
 * reads input for several of those screens.
 */
public class myCanvas extends ArcadeCanvas {
	
	public static int unlockID=0;
	/**
	 * Scratch coordinates shared by all drawing code; they hold no meaning between calls.
	 */
	private static int tx=0, ty=0, tx2=0, ty2=0;
	
	/**
	 * State that the pause screen returns to when resuming, whether by menu, touch button or the
	 * pause key.
	 */
	private static int PrePauseGamestate=0;

	public static int unlockDelay=0;
	
	private static int pointerArrowFrame=0, pointerArrowDelay=0;
	public static PlayerEntity myPlayer;
	public static PlayerProfile activePlayer;
	public static PlayerSavegame mySaveGame;
	public static animcore myAnimation = new animcore();
	
	private static int avatarHeadOffset=0;

	

	@Override
	public final void renderStatusbar() {

		switch (GameState) {
		case 4:
			uimenu.renderPostLightStartscreen(worldTicks);
			
			// reset the controls layout on request
			if (activePlayer.stickX[0]<-8) {
			    activePlayer.resetControls(Render.width, Render.height);
			}
			break;
			
		case 5: 
			uimenu.renderPostLight(mySaveGame, worldTicks);
			break;
		
		// Pause screen: striped background, seed info, character switcher, mission dialog and the
		// resume, settings and quit options.
		case 6:
			Render.setARGB(110, 35, 49, 100);
			// Bands 24 px wide every 48 px, horizontally and vertically.
			for (int i=0;i<Render.width;i+=48) { Render.drawRect(i,0,24,Render.height); }
			for (int i=0;i<Render.height;i+=48) { Render.drawRect(0,i,Render.width,24); }
			
				Render.setAlpha(255);
						ty=24;
						GUI.setCentered(true);
						GUI.renderText(Globals.gameUIText[5], 0, 0, ty, Render.width, 1, 1);
						GUI.setCentered(false);
						
						Render.setAlpha(120);
						if (mySaveGame!=null && mySaveGame.hasRandomSEED) {
							tx = Render.width-24-GUI.calculateWidth("Seed:"+mySaveGame.getSeedValue(), 0);
							ty=24;
							GUI.renderText("Seed:"+mySaveGame.getSeedValue(), 0, tx,ty,320, 0);
							ty-=GUI.getLastTextHeight()+4;
							GUI.renderText("Difficulty:"+Globals.difficulty[mySaveGame.difficulty], 0, tx,ty,320, 0);
							Render.setAlpha(255);
						}
						
						
				tx=32; tx2=tx; ty=50;
				GUI.renderText("Characters", 0,tx2, ty, 192, 0);
				ty+=GUI.getLastTextHeight();
				

				// startType keeps the character shown at the start of this frame; a click in the
				// list or an arrow key below may move startID, and the two are compared afterwards
				// to decide on a switch.
				int startID=myCanvas.myPlayer.myType; int startType=startID;
				// Each unlocked character takes a 32 px column starting at x=32; characters that
				// are not selected are drawn faded.
				for (int i=0; i<mySaveGame.charUnlocked.length; i++) {
					if ((i==0 && activePlayer.hasGeneralUnlocked) || (mySaveGame.charUnlocked[i])) { 
					
						if (myCanvas.myPlayer.myType!=i) {
							Render.setAlpha(120);
						} else {
							// selected character, draw the bouncing pointer arrow
							Render.setAlpha(255);
							// The arrow rises as the frame advances: (frame-382)/7 gives 0, 2, 4
							// ... 12 px across the seven frames 382, 396 ... 466.
							Render.dest.set(tx+7,ty-16-((pointerArrowFrame-382)/7),(tx+7)+14,(ty-16)+9-((pointerArrowFrame-382)/7));
							Render.src.set(pointerArrowFrame,131,pointerArrowFrame+14,140);
							Render.drawBitmap(sprites[0], false);
							
							// Each frame is held for five calls (delay 4 down to 0), and it only
							// advances while the selected character is drawn; once past 467 it
							// returns to 382.
							if (pointerArrowDelay>0) { pointerArrowDelay--; } else { pointerArrowDelay=4; pointerArrowFrame+=14;
								if (pointerArrowFrame>467) { pointerArrowFrame=382; } 
							}
						}
						
						if (mySaveGame.charDied[i]==true) {
							renderAvatar(tx,ty, i-1);
							Render.dest.set(tx+2,ty+2,(tx+2)+26,(ty+2)+25);
							Render.src.set(714,125,714+26,125+25);
							Render.drawBitmap(sprites[0], false);
							GUI.renderText(Globals.gameUIText[15], 0, tx, ty+28, 64, 0);
						} else {
							avatarHeadOffset=457;
							
							renderAvatar(tx,ty, i-1);
							// Both hit boxes cover a 28 px tall tile from (tx,ty); the click is
							// consumed below so no other button reacts to it in the same frame.
							if ((GameInput.isTouchscreen && GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=(tx+28) && GameInput.touchY>=ty && GameInput.touchY<=(ty+27))
							|| (GameInput.isMouse && GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX>=tx && GameInput.cursorX<=(tx+28) && GameInput.cursorY>=ty && GameInput.cursorY<(ty+28))) {
								if (GameInput.isMouse) {
									GameInput.mbLeftLocked=true;
								} else {
									GameInput.touchReleased=false;
								}
								Audio.playUISelect();
								startID=i;
							}
							GUI.renderText(Integer.toString(mySaveGame.charLives[i]), 0, tx+10, ty+28-GUI.getLastTextHeight(), 64, 0);
							
							GUI.renderText(Globals.gameUIText[16]+" "+mySaveGame.charXPLevel[i], 0, tx, ty+28, 64, 0);
							GUI.renderText(Globals.gameUIText[17]+" "+mySaveGame.charXP[i], 0, tx, ty+28+GUI.getLastTextHeight(), 64, 0);
							
							Render.dest.set(tx+2,ty+22,(tx+2)+6,(ty+22)+6);
							Render.src.set(88,180,88+6,180+6);
							Render.drawBitmap(sprites[0], false);
							Render.setAlpha(255);
						}
						
						tx+=32;
					}
				}

				int minID=0; 
				// Character 0 is shown in the list when it is unlocked either way, but the arrow
				// keys only reach it when hasGeneralUnlocked is set.
				if (!activePlayer.hasGeneralUnlocked) {
					minID=1;
				}
				if (GameInput.anyLeftPressed(true, true)) {
					Audio.playUISelect();
					startID--;
					// step down to the previous unlocked, living character, wrapping around
					while (startID<minID || !mySaveGame.charUnlocked[startID] || mySaveGame.charDied[startID]) {
						if (startID<minID) {
							startID=7;
							continue;
						}
						startID--;
					}
				}
				if (GameInput.anyRightPressed(true, true)) { 
					Audio.playUISelect(); 
					startID++;
					// step up to the next unlocked, living character, wrapping around
					while (startID>=8 || !mySaveGame.charUnlocked[startID] || mySaveGame.charDied[startID]) {
						if (startID>=8) {
							startID=minID;
							continue;
						}
						startID++;
					}
				}
				
				// Order matters: the outgoing character drops its items and is stored before
				// initNewGame replaces it with the new one.
				if (startType!=startID) {
					myCanvas.myPlayer.dropImportantStuff();
					myCanvas.myPlayer.storeCharacter();
					myCanvas.myPlayer.initNewGame(startID);
				}

				
				tx=32; ty=160;
				uiworldintro.objectiveY=24+(GUI.getLastTextHeight()<<1);
				// The returned value is offset by one so it can index the snapshot list; it is
				// negative when nothing usable is returned.
				int ti=uiworldintro.renderMissionDialog(tx, ty, false)-1;
				
				if (GameInput.isTouchscreen) {
					ty=Render.height-64;
					tx=Render.width-120;
				} else {
					ty=Render.height-64;
					tx=(Render.width>>1)-46;
				}
				
				// Snapshots are read at ti*3+1, so the frame is drawn only when that slot exists;
				// for example ti=2 needs at least 8 entries. A negative ti draws nothing.
				if (ti>=0 && (ti*3)+1<uiworldintro.snapshots.length) {
					Render.dest.set((tx-24),ty,(tx-24)+71+24,ty+41);
					Render.src.set(708,24,779+24,65);
					Render.drawBitmap(sprites[0], false);
				}

				GUI.menuSelectedItem2=0;
				Render.setAlpha(255);
				if (!GameInput.isTouchscreen) {
					ty=50;
					tx=Render.width-192;
					// Keeps the menu panel from moving left of x=260 on narrow screens.
					if (tx<260) { tx=260; }
					renderDialog(tx,ty,96,false);
					GUI.renderText("Menu", 0, tx+4, ty-4, 192, 0);
					ty+=GUI.getLastTextHeight();
					ty+=4;
					tx+=8;
					GUI.renderMenuOptionThin(Globals.gameUIText[1], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							ArcadeCanvas.GameState=PrePauseGamestate;
							Audio.hardenVolumes();
						}
					});
					// Desktop menus use 16 px rows, other platforms 28 px.
					if (Globals.isDesktop) { ty+=16; } else { ty+=28; }
					GUI.renderMenuOptionThin(Globals.gameUIText[2], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							ArcadeCanvas.GameState=11;
						}
					});
					if (Globals.isDesktop) { ty+=16; } else { ty+=28; }
					GUI.renderMenuOptionThin(Globals.gameUIText[3], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							uimenu.init();
						}
					});
				
					GUI.handleMenuSelection();
				} else {
					ty=50;
					tx=Render.width-50;
					
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+8,ty+8,tx+8+16,ty+8+16);
					Render.src.set(792,153,816,153+24);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("continue", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						GameState=PrePauseGamestate;
						Audio.hardenVolumes();
					}
					
					ty+=50;
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+7,ty+7,tx+7+19,ty+7+19);
					Render.src.set(762,153,762+26,153+26);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("settings", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						Audio.playUISelect();
						ArcadeCanvas.GameState=11;
					}
					
					ty+=50;
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+8,ty+7,tx+8+15,ty+7+20);
					Render.src.set(872,153,872+23,153+27);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("quit", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						Audio.playUISelect();
						uimenu.init();
					}
				}
				
				// Locking the key stops the same press from being seen again in the next state.
				if (GameInput.keyboardPressed[GameInput.kbPause]==true && GameInput.keyboardLocked[GameInput.kbPause]==false) {
					GameInput.keyboardLocked[GameInput.kbPause]=true;
					ArcadeCanvas.GameState=PrePauseGamestate;
					Audio.hardenVolumes();
				}
				break;
								
		case 7:
		case 27:
			// in-game
			if (!World.showCodeOfConduct) {
				handleInput();
			} else {
				// no movement while the code of conduct is shown
				myPlayer.leftPressed=false;
				myPlayer.rightPressed=false;
				myPlayer.downPressed=false;
				myPlayer.upPressed=false;
			}
			renderPickupmessages();
			renderEnergyBars();
			renderSignals();
			
			if (!World.doGameOver) {
				if (World.inPlayerTalk>=0) {
					int dialogHeight=GUI.calculateHeight(Globals.playerTalk[World.inPlayerTalk], 180, 2)+16;
					tx=(Render.width>>1)-100;
					ty=myPlayer.y-(dialogHeight+16)-World.offsetY;
					// Scales from gameloop coordinates to screen pixels; multiplying before
					// dividing keeps integer precision, e.g. height 360, gameloopH 180, ty 50
					// gives 100.
					ty=Render.height*ty/World.gameloopH;
					Render.setAlpha(200);
					renderAvatar(tx-32, ty-8, myPlayer.myType-1);
					renderDialog(tx, ty, dialogHeight, false);
					Render.setAlpha(255);
					GUI.slowTick(Globals.playerTalk[World.inPlayerTalk], World.playerTalkSlowtickerLength, tx, ty, 195, 0);
					// The typed text grows by one character every other worldAge tick until it
					// reaches the full length.
					if (World.playerTalkSlowtickerLength<World.playerTalkLength && World.worldAge%2==0) {
						World.playerTalkSlowtickerLength++;
					}
				} else if (World.inInstructions) {
					Render.setAlpha(220);
					tx=(Render.width>>1)-64;
					ty=(Render.height>>1)+64;
					Render.dest.set(tx,ty+2,tx+128,ty+14);
					Render.src.set(255,202,382,214);
					Render.drawBitmap(GUI.guiImage, false);
					Render.setAlpha(255);
					
					tx2=GUI.calculateWidth(World.instructionText, 0);
					if (World.instructionButtonID>=0) { tx2+=8; }
					tx=(Render.width>>1)-(tx2>>1);
					if (World.instructionButtonID>=0) {
						// Bobs the button down 1 px for the first 32 ticks of every 64; ty is
						// restored right after so the text keeps its line.
						if (World.worldAge%64<32) { ty++; }
						int buttonWidth=GUI.renderButton(tx, ty, World.instructionButtonID, true, 0);
						if (World.worldAge%64<32) { ty--; }
						tx+=buttonWidth;
					}
					GUI.renderText(World.instructionText, 0, tx, ty, Render.width, 0);
					
					// Instruction IDs 1 and 3 also show the first pickup icon with
					// lastInstructionVar beside it.
					if (World.lastInstructionID==3 || World.lastInstructionID==1) {
						ty+=GUI.getLastTextHeight()+8;
						tx=(Render.width>>1)-(Globals.pickups[0][2]+4);
						Render.dest.set(tx, ty, tx+Globals.pickups[0][2], ty+Globals.pickups[0][3]);
						Render.src.set(Globals.pickups[0][0], Globals.pickups[0][1], Globals.pickups[0][0]+Globals.pickups[0][2], Globals.pickups[0][1]+Globals.pickups[0][3]);
						Render.drawBitmap(sprites[0], false);
						tx+=Globals.pickups[0][2]+4;
						ty-=4;
						GUI.renderText(Integer.toString(World.lastInstructionVar), 0, tx, ty, 128, 0);
					}
					
					// When the delay runs out the instruction is hidden and the button ID returns
					// to -1, meaning no button.
					if (World.instructionShowDelay>0) {
						World.instructionShowDelay--;
					} else {
						World.inInstructions=false;
						World.instructionButtonID=-1;
					}
					Render.setAlpha(255);
				}
				
				if (World.announceMessage>=0) {
					int dialogHeight=GUI.calculateHeight(Globals.announcements[World.announceMessage], 180, 2)+16;
					tx=(Render.width>>1)-100;
					ty=24;
					ty=Render.height*ty/World.gameloopH;
					renderAvatar(tx-32, ty-8, 10);
					renderDialog(tx, ty, dialogHeight, false);
					GUI.slowTick(World.announceText, World.announceTextSlowtickerLength, tx, ty, 195, 0);
					if (World.announceTextSlowtickerLength<World.announceTextLength && World.worldAge%2==0) {
						World.announceTextSlowtickerLength++;
					}
				}
				
				if (World.itemAlpha>0) {
					Render.setAlpha(World.itemAlpha);
					if (World.itemAvatar!=null) {
						int dialogHeight=GUI.calculateHeight(World.itemText, 180, 2)+16;
						tx=(Render.width>>1)-100;
						ty=World.itemAvatar.y-(dialogHeight+16)-World.offsetY;
						ty=Render.height*ty/World.gameloopH;
						// Clamped so the popup never goes above y=32 when the item is near the
						// top.
						if (ty<32) { ty=32; }
						// The popup drops as it fades: alpha 255 adds 0 px, alpha 0 adds 7 px.
						ty+=(255-World.itemAlpha)>>5;
						renderAvatar(tx-32, ty-8, World.itemAvatar.parentUID);
						renderDialog(tx, ty, dialogHeight, true);
						tx=(Render.width>>1)-100;
						GUI.slowTick(World.itemText, World.itemTextSlowtickerLength, tx, ty, 195, 0);
						if (World.itemTextSlowtickerLength<World.itemTextLength && World.worldAge%2==0) {
							World.itemTextSlowtickerLength++;
						}
					}
					Render.setAlpha(255);
				}
			}
			
			tx=16;
			ty=64;
			if (World.didObjectivePopup && (!World.isCinematic || World.inAnimation)) {
				renderObjective(tx, false);
			}
			
			if (uicore.actionHeroShow) {
				uicore.renderActionHero((Render.height>>1)-49);
			}
			
			if (World.doLevelDone) {
				ty=(Render.height>>1)-24;
				Render.setAlpha(255);
				// On level completion the character is stored, the game saved and the next screen
				// started; returning skips the rest of this frame, including cursor, cinematic
				// bars and controls.
				if (World.gameOverdelay<=0) {
					Audio.stopAllLoops();
					myPlayer.storeCharacter();
					SaveGame("Gunslugs3");
					initNextMissionScreenOrAnimation();
					return;
				}
				World.gameOverdelay--;
			} else if (World.doGameOver) {
				ty=(Render.height>>1)-24;
				uigameover.render(worldTicks);
			}
			
			// The HUD and chapter titles appear only when no game over, announcement or player
			// talk is showing, and state 27 never draws the HUD.
			if (!World.doGameOver && World.announceMessage<0 && World.inPlayerTalk<0) {
				if (GameState!=27) {
					renderHud();
				}
				
				if (World.chapterAlpha>0) {
					Render.setAlpha(World.chapterAlpha);
					tx=24;
					ty=(Render.height>>1)-24;
					GUI.setCentered(true);
					GUI.renderText(World.chapterName, 0, 0, ty, Render.width, 1, 1);
					GUI.setCentered(false);
					Render.setAlpha(255);
				} else if (World.inDoors && World.inDoorName!=null) {
					ty=36;
					GUI.setCentered(true);
					GUI.renderText(World.inDoorName, 0, 0, ty, Render.width, 1, 1);
					GUI.setCentered(false);
				}
			}
			
			if (GameState==27 && myAnimation.doProgress) {
				myAnimation.progress();
			}
			
			if (overlayanims.playingAnimation) {
				overlayanims.update();
			}
			break;

		// Menu overlay; both the third option and cancel return to state 5.
		case 10:
			GUI.menuSelectedItem2=0;
			Render.drawPaint(180, 0, 0, 0);
			
			// Sixteen 4 px stripes from the top and bottom edges; the first eight are opaque, then
			// alpha drops by 16 per stripe, from 191 at i=8 to 79 at i=15.
			for (int i=0;i<16; i++) {
				if (i<8) {
					Render.setARGB(255, 36, 42, 38);
				} else {
					Render.setARGB(255-((i-4)<<4), 36, 42, 38);
				}
				Render.fillRect(0, i<<2, Render.width, 4);
				Render.fillRect(0,Render.height-(i<<2), Render.width, 4);
			}
			
			Render.setAlpha(uicore.menuAlpha);
			
			ty=24;
			GUI.setCentered(true);
			GUI.renderText(Globals.gameUIText[6], 0, 0, ty, Render.width, 1, 1);
			GUI.setCentered(false);
		
			tx=(Render.width>>1)-108;
			ty=Render.height>>1;
			GUI.renderMenuOptionThin(Globals.gameUIText[8], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
				}
			});

			if (Globals.isDesktop) { ty+=16; } else { ty+=20; }
			GUI.renderMenuOptionThin(Globals.gameUIText[2], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					uisettings.initSettings();
				}
			});
			if (Globals.isDesktop) { ty+=16; } else { ty+=20; }
			GUI.renderMenuOptionThin(Globals.gameUIText[7], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState = 5;
				}
			});

			GUI.handleMenuSelection();
			
			GUI.renderNavigateInstructions(true, true, true, Globals.gameUIText[4], Globals.gameUIText[7], new GUIListener() {
				@Override
				public void onCancel() {
					super.onCancel();
					GUI.setDefaultSelected(0);
					GameState = 5;
				}
			});

			break;
			
		case 11:
			Render.setAlpha(255);
			uisettings.tickSettings(worldTicks);
			break;
			
		case 13:
		case 12:
			uicontrollersetup.tickControllerSetup(worldTicks);
			break;
			
		case 15:
		case 14:
			uicontrollersetup.tickGamepadsetup(worldTicks);
			break;

		case 16:
			uitouchsetup.tickTouchsetup();
			break;
			
		case 26:
			uiskills.renderPostlight(sprites[0], worldTicks);
			break;

		case 25:
			uimissionselect.renderStatus(sprites[2], worldTicks);
			break;
			
		case 24:
			if (Globals.isDesktop || Globals.isAndroidTV) {
				uiinventory.tickSettings(sprites[0], worldTicks, myCanvas.myPlayer);
			}
			break;
			
		case 32:
			uidifficulty.renderPostlight(sprites[0], worldTicks);
			break;

		case 20:
			uicore.renderLogo(worldTicks, (Render.height>>1)-49, false);
			if (uicore.logoScale<3) { uicore.updateSlowType(); }

			break;
			
		case 21:
			uicharselect.renderPostlight(worldTicks);
			break;
			
		case 23:
			uiworldintro.renderStatusbar(worldTicks, true);
			break;
			
		case 28:
			Render.drawPaint(80, 32, 83, 100);
			Render.setARGB(110, 35, 49, 100);
			for (int i=0;i<Render.width;i+=48) { Render.drawRect(i,0,24,Render.height); }
			for (int i=0;i<Render.height;i+=48) { Render.drawRect(0,i,Render.width,24); }
			Render.setAlpha(255);
					
			
			// Clamped so the title never starts above the top edge.
			ty=(Render.height<<1)-(120)-GUI.getLastTextHeight();
			if (ty<0) { ty=0; }
			GUI.setCentered(true);
			GUI.renderText("DEVELOPER NOTE", 0, 0, ty, Render.width, 1, 1);
			GUI.setCentered(false);
			
			Render.setAlpha(255);
			tx=(Render.width>>1)-(180);
			ty=(Render.height>>1)-120;
			renderDialog(tx,ty,110,false);

			Render.dest.set(tx,ty,tx+(114),ty+(101));
			// The source region is twice the size of the destination, so the image is drawn at
			// half size.
			Render.src.set(0,0,(114*2),(101*2));
			Render.drawBitmap(sprites[3], false);

			
			tx+=(114);
			ty=(Render.height>>1)-120;
			renderDialog(tx,ty,240,false);
			GUI.renderText("Hi! I'm Sam the solo developer of Gunslugs:Rogue Tactics.\n\nWith this game my idea was to make a game which mixes action with stealth and tactics, giving you the freedom to take down the enemy the way you prefer!\n\nI really hope you enjoy it!", 0,tx,ty,192, 0);
			
			ty+=GUI.getLastTextHeight();
			GUI.renderText("\n\nif you do, or if you don't,  come tell me in chat.example/studio and we can talk about it!", 0, tx, ty, 192, 0);
			ty+=GUI.getLastTextHeight()<<1;
			GUI.renderText("Enjoy!", 0, tx, ty, Render.width-(32+tx), 0);

			// Blinks the prompt: shown 24 ticks out of every 48.
			if ((worldTicks%48)<24) {
				ty+=GUI.getLastTextHeight()<<1;

				if (GameInput.isTouchscreen) {
					GUI.renderText("touch to start", 0, tx, ty, Render.width, 0, 0); GUI.fontScale=1;
				} else {
					if (GameInput.isGamepad) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+" Okay!", 0, tx, ty, Render.width, 0, 0);
					} else {
						GUI.renderText("~4 Okay!", 0, tx, ty, Render.width, 0, 0);
					}
				}
			}

			// Confirming loads the save before moving to state 5.
			if (GameInput.anyButtonX(true,true)) {
				Audio.playSound(Audio.FX_UI_POPUP);
				LoadGame("Gunslugs3");
						    
				GameState=5;
			}

			
			break;

		case 29:
			Render.setAlpha(128); 
			int di=12;
			// Draws 12 random one-pixel streaks with new positions and widths every frame.
			while (--di>=0) {
				tx=Globals.getRandomForcedUnseeded(Render.width)-32;
				ty=(Render.height>>1)-24+Globals.getRandomForcedUnseeded(54);
				tx2=16+Globals.getRandomForcedUnseeded(32);
				Render.dest.set(tx,ty,tx+tx2,ty+1);
				Render.src.set(382,0,382+tx2, 1);
				Render.drawBitmap(sprites[0], false);
			}
			
			Render.setAlpha(255);
			tx=(Render.width>>1)-(27);
			ty=(Render.height>>1)-24;
			GUI.setCentered(true);
			// itemInfo holds two entries per item, so the name of item unlockID sits at index
			// unlockID*2, e.g. 3 gives 6.
			GUI.renderText(Globals.itemInfo[unlockID<<1], 0, 0, ty, Render.width, 1);
			GUI.setCentered(false);
						
			tx=(Render.width>>1)-Globals.pickups[unlockID][2];
			ty=(Render.height>>1)-(Globals.pickups[unlockID][3]);
			Render.dest.set(tx, ty, tx+Globals.pickups[unlockID][2], ty+Globals.pickups[unlockID][3]);
			Render.src.set(Globals.pickups[unlockID][0], Globals.pickups[unlockID][1], Globals.pickups[unlockID][0]+Globals.pickups[unlockID][2], Globals.pickups[unlockID][1]+Globals.pickups[unlockID][3]);
			Render.drawBitmapScaled(sprites[0], Render.src,Render.dest,2.0f,false);
						
			// show the unlocked item until the delay runs out
			if (unlockDelay>0) { unlockDelay--; } else { GameState=7; }
			break;
			
		case 30:
			uigamestats.renderStatusbar(worldTicks);
		break;
		
		case 31:
			uigameover.renderContinueGame(sprites[0], worldTicks);
		break;
			
		case 99:
			leveleditor.renderStatusbar();
			break;
			
		}

		// The cursor is drawn only at positive coordinates and never in state 7; the null checks
		// cover frames before the sprites exist.
		if (GameInput.cursorX>0 && GameInput.cursorY>0) {
			Render.setAlpha(255);
			tx=(int)GameInput.cursorX;
			ty=(int)GameInput.cursorY;
			if (sprites!=null) {
				if (sprites[0]!=null) {
					if (GameState!=7) {
						Render.dest.set(tx,ty,tx+7,ty+7);
						Render.src.set(131,107,138,114);
						Render.drawBitmap(sprites[0], false);
					}
				}	
			}
		}
		
		// Cinematic bars and the code of conduct are drawn after the state content, so they cover
		// it.
		if (GameState==7 || GameState==27 || GameState==23 || GameState==30) {
			World.updateCinematicBars();
			World.renderCinematicBars();
			
			if (World.showCodeOfConduct) {
					tx=(Render.width>>1)-104;
					ty=(Render.height>>1)-(240>>1);
					renderCodeOfConduct(tx,ty,240);

					ty+=8;
					Render.dest.set(tx+24,ty,tx+24+160,ty+50);
					Render.src.set(761,99,921,149);
					Render.drawBitmap(sprites[0], false);
					
					ty+=54; tx+=8;
					GUI.setCentered(true);
					GUI.renderText("Gunslugs Code of Conduct:", 0, tx , ty, 192, 2); GUI.setCentered(false);
					ty+=4+GUI.getLastTextHeight(); tx+=8;
					GUI.renderText("Article I", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall play it smart, and not rush.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article II", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall open inventory by holding ", 0, tx+8, ty, 192, 2);
					GUI.renderButton(tx+GUI.getLastTextWidth()+8, ty+4, GameInput.kbSwap, true);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article III", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall gain more XP using stealth.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article IV", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall complete missions before I progress.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article V", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall write a good review.", 0, tx+8, ty, 192, 2);

					ty+=10+GUI.getLastTextHeight();
					tx=(Render.width>>1);
					if (GameInput.isTouchscreen) {
						tx-=(GUI.calculateWidth("tap!", 0)>>1);
						GUI.renderText("tap!", 0, tx, ty, Render.width, 0, 0); 
						GUI.fontScale=1;
					} else {
						if (GameInput.isGamepad) {
							tx-=(GUI.calculateWidth("~2 Okay!", 0)>>1);
							GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+" Okay!", 0, tx, ty, Render.width, 0, 0);
						} else {
							tx-=(GUI.calculateWidth("~4 Okay!", 0)>>1);
							GUI.renderText("~4 Okay!", 0, tx, ty, Render.width, 0, 0);
						}
					}
					
					
					// Dismissing the code of conduct also triggers its mission completion, and
					// only happens once because the flag is cleared.
					if (GameInput.anyButtonX(true,true)) {
						World.showCodeOfConduct=false;
						World.triggerMissionComplete(15,1, -1);
					}
			}
			// render the controls
			if (!World.doGameOver) {
			    // State 30 shows stats, so the on-screen controls stay hidden there.
			    if (GameState!=30) {
			        renderControls();
			    }
			}
		}
	}

}
