/*
 * Draws and runs the settings menu, one frame for each call. initSettings switches the canvas into
 * the settings state on the main page. Each tickSettings call then draws the current page's title,
 * the dialog, that page's options, the button art and the input hints, and finally handles cancel.
 * Every option is rebuilt each tick with anonymous GUIListener callbacks. These write the active
 * player's stored preference and the live Audio, Light, World or GameInput value together, so a
 * change takes effect at once. Page changes made in a callback go through the static settingsPage
 * and are drawn on the next call. Cancel saves the settings, then returns to the main page or
 * leaves the menu.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uisettings {

    /**
     * Holds one of the five page constants below. It is static, so the page persists between
     * ticks. Listener callbacks change it while options are being drawn, and tickSettings reads it
     * at the start of its next call.
     */
    private static int settingsPage;
    public final static int settingsMain 		= 0;
    public final static int settingsGraphics 	= 1;
    public final static int settingsInput 		= 2;
    public final static int settingsAudio 		= 3;
    public final static int settingsAdvanced 	= 4;

    /**
     * Sets the game state and resets the page, so settings always open on the main page whatever
     * page was left last time.
     */
    public static final void initSettings(){
        myCanvas.GameState = myCanvas.INSETTINGS;
        settingsPage=settingsMain;
    }

    public static final void tickSettings(int t){
        GUI.menuSelectedItem2=0;
        Render.setAlpha(uicore.menuAlpha);


        GUI.setCentered(true);

        // Centred drawing is switched on only for the page title and off again before any option
        // is laid out, so options use left-aligned coordinates.
        switch(settingsPage){
            case settingsMain:
                GUI.renderText("Settings",0,0,24,Render.width,1,1);
                break;
            case settingsGraphics:
                GUI.renderText("PIXELS",0,0,24,Render.width,1,1);
                break;
            case settingsInput:
                GUI.renderText("FINGERS",0,0,24,Render.width,1,1);
                break;
            case settingsAudio:
                GUI.renderText("BLEEP BLOOPS",0,0,24,Render.width,1,1);
                break;
            case settingsAdvanced:
                GUI.renderText("FEELING",0,0,24,Render.width,1,1);
                break;
        }
        GUI.setCentered(false);


        int lineSpacing=20;
        // Options start 96 pixels left of centre, and the 184-tall dialog is drawn 10 pixels up
        // and left of that. On a 480-wide screen xPos is 144 and the dialog starts at 134.
        int xPos=(Render.width>>1)-96;
        // The 184-tall dialog starts at yPos-10, so buttonPos (yPos+174) is its bottom edge. On a
        // 320-tall screen yPos is 86, the dialog spans 76 to 260 and buttonPos is 260.
        int yPos=((Render.height>>1)-74);
        int buttonPos = yPos+174;
        int dialogHeight = 184;

        // The dialog is drawn before the options so the option text appears on top of it.
        myCanvas.renderDialog(xPos-10, yPos-10, dialogHeight, false);



        switch(settingsPage){
            case settingsMain:
                GUI.renderMenuOptionThin("Graphics", xPos, yPos, new GUIListener(){
                    public void onSelected() {
                        settingsPage = settingsGraphics;
                    }
                });
                // Desktop rows are 20 pixels apart and all other platforms use 32. The same rule
                // is repeated between every row on the main and advanced pages.
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                GUI.renderMenuOptionThin("Input",xPos,yPos,new GUIListener(){
                    public void onSelected() {
                        // On a touchscreen the Input entry skips the input page and opens the
                        // touch setup screen directly. It sets returnState first so that screen
                        // can come back to settings.
                        if (GameInput.isTouchscreen) {
                            uitouchsetup.returnState = myCanvas.INSETTINGS;
                            myCanvas.GameState = myCanvas.INTOUCHSETUP;
                        } else {
                            settingsPage = settingsInput;
                        }
                    }
                });
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                GUI.renderMenuOptionThin("Audio",xPos,yPos,new GUIListener(){
                    public void onSelected() {
                        settingsPage = settingsAudio;
                    }
                });
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                GUI.renderMenuOptionThin("Advanced",xPos,yPos,new GUIListener(){

                    @Override
                    public void onSelected() {
                        settingsPage = settingsAdvanced;
                    }
                });
                break;
            case settingsGraphics:
                if (!Globals.isDesktop && !Globals.isAndroidTV) {
                    // The checkbox is shown ticked when highRes is false. Toggling flips highRes
                    // and asks for a pixel size of 240 when highRes becomes true, or 180 when it
                    // becomes false. Desktop and Android TV skip this row without moving yPos.
                    GUI.renderCheckboxOption("Bulky Graphics", xPos, yPos, !myCanvas.activePlayer.highRes, new GUIListener(){

                        @Override
                        public void onSelected() {
                            super.onSelected();
                            myCanvas.activePlayer.highRes=!myCanvas.activePlayer.highRes;
                            if (myCanvas.activePlayer.highRes) {
                                myCanvas.askPixelSize(240);
                            } else {
                                myCanvas.askPixelSize(180);
                            }
                        }
                    });
                }
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                    // Shown ticked either when the canvas really is fullscreen or when the last
                    // windowed mode is selected.
                    GUI.renderCheckboxOption("fullscreen", xPos, yPos, myCanvas.isFullScreen || (myCanvas.windowedModeID==myCanvas.windowedModes.length-1), new GUIListener(){

                        @Override
                        public void onSelected() {
                            super.onSelected();

                            // the last windowed mode counts as fullscreen, so leave it by stepping back one mode
                            if (myCanvas.windowedModeID==myCanvas.windowedModes.length-1){
                                myCanvas.windowedModeID--;
                                myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
                            } else {
                                // Only raises the flag; this callback does not change the display
                                // itself.
                                myCanvas.triggerFullScreenSwitch = true;
                            }

                            // The stored preference follows the checkbox: windowed after stepping
                            // back, else the opposite of what is shown now.
                            myCanvas.activePlayer.useFullscreen=myCanvas.triggerFullScreenSwitch && !myCanvas.isFullScreen;
                        }
					});
                    // The resolution selector appears only while windowed and not on the last
                    // mode. Stepping onto the last mode therefore ticks the fullscreen box and
                    // hides this row on the next tick.
                    if (!myCanvas.isFullScreen && (myCanvas.windowedModeID != myCanvas.windowedModes.length - 1)) {
                        yPos+=lineSpacing;
                        // The label is built from columns 1 and 2 of the current mode row, so a
                        // row holding 1280 and 720 there shows "1280x720".
                        GUI.menuSelectionTitle = myCanvas.windowedModes[myCanvas.windowedModeID][1] + "x" + myCanvas.windowedModes[myCanvas.windowedModeID][2];
                        GUI.renderMenuOptionSelector("Windowed",xPos,yPos, new GUIListener() {
                            @Override
                            public void onPrevious() {
                                // Clamped at 0. The display is changed only when the id differs
                                // from the stored one, so pressing at index 0 does nothing more.
                                // The stored id is updated before the change. The width and height
                                // come from the row whose index fetchWindowMode returns, not
                                // directly from windowedModeID.
                                if (myCanvas.windowedModeID > 0) {
                                    myCanvas.windowedModeID--;
                                }

                                if (myCanvas.windowedModeID != myCanvas.activePlayer.storedWindowedModeID) {
                                    myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
                                    int modeIndex = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                                    myCanvas.setDisplayMode(myCanvas.windowedModes[modeIndex][1], myCanvas.windowedModes[modeIndex][2], myCanvas.activePlayer.useFullscreen);
                                }
                            }

                            @Override
                            public void onNext() {
                                // Clamped at the last index, which is the mode the fullscreen
                                // checkbox treats as fullscreen. As with onPrevious, the display
                                // changes only when the id actually moved.
                                if (myCanvas.windowedModeID < myCanvas.windowedModes.length-1) {
                                    myCanvas.windowedModeID++;
                                }

                                if (myCanvas.windowedModeID != myCanvas.activePlayer.storedWindowedModeID) {
                                    myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
                                    int modeIndex = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                                    myCanvas.setDisplayMode(myCanvas.windowedModes[modeIndex][1], myCanvas.windowedModes[modeIndex][2], myCanvas.activePlayer.useFullscreen);
                                }
                            }
                        });
                    }
                }
                yPos+=lineSpacing;
                // Gamma runs from 0 to 20 in steps of 4 and is clamped after each step. For
                // example, 20 goes to 16 and then down to 0, and a loaded value of 18 goes to 22
                // and is clamped to 20. Light.setGamma applies each new value at once.
                GUI.renderMenuOptionProgress("Gamma", xPos, yPos, myCanvas.activePlayer.gamma,20, new GUIListener(){

                    @Override
                    public void onPrevious() {
                        myCanvas.activePlayer.gamma-=4;
                        if (myCanvas.activePlayer.gamma<0){
                            myCanvas.activePlayer.gamma=0;
                        }
                        Light.setGamma(myCanvas.activePlayer.gamma);
                    }

                    @Override
                    public void onNext() {
                        myCanvas.activePlayer.gamma+=4;
                        if (myCanvas.activePlayer.gamma>20){
                            myCanvas.activePlayer.gamma=20;
                        }
                        Light.setGamma(myCanvas.activePlayer.gamma);
                    }
                });
                break;
            case settingsInput:
                if (Globals.isDesktop) {
                    GUI.renderMenuOptionThin("Keyboard setup", xPos, yPos, new GUIListener(){
                        public void onSelected() {
                            // With touch or mouse input, the selected item is set to -1 before the
                            // state switches to the controller setup screen. returnState brings
                            // that screen back to settings.
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem=-1;
                            }
                            uicontrollersetup.returnState = myCanvas.INSETTINGS;
                            myCanvas.GameState = myCanvas.INCONTROLLERSETUPPC;
                        }
                    });
                    yPos+=lineSpacing;
                    // Flips the player's ignoreMouseAim preference directly. The checkbox reads
                    // the same field, so it shows the new value on the next tick.
                    GUI.renderCheckboxOption("Ignore mouse aim", xPos, yPos, myCanvas.activePlayer.ignoreMouseAim, new GUIListener() {
                        @Override
                        public void onSelected() {
                            super.onSelected();
                            myCanvas.activePlayer.ignoreMouseAim=!myCanvas.activePlayer.ignoreMouseAim;
                        }
                    });
                    yPos+=lineSpacing;
                }
                // Gamepad rows appear only when a gamepad is the input. On iOS the setup entry is
                // left out and the deadzone slider moves up into its place.
                if (GameInput.isGamepad){
                    if (!Globals.isIOS) {
                        GUI.renderMenuOptionThin("Gamepad setup", xPos, yPos, new GUIListener(){
                            public void onSelected() {
                                if (GameInput.isTouchscreen || GameInput.isMouse) {
                                    GUI.menuSelectedItem=-1;
                                }
                                uicontrollersetup.returnState = myCanvas.INSETTINGS;
                                myCanvas.GameState = myCanvas.INGAMEPADSETUP;
                            }
                        });
                        yPos+=lineSpacing;
                    }

                    // The deadzone step runs from 0 to 10. GameInput.deadzone1 is set to ten times
                    // the step, so step 3 gives 30. Both are written only when the step actually
                    // changes.
                    GUI.renderMenuOptionProgress("Gamepad deadzone", xPos, yPos, myCanvas.activePlayer.gamepadDeadzone, 10, new GUIListener() {
                        @Override
                        public void onPrevious() {
                            if (myCanvas.activePlayer.gamepadDeadzone > 0) {
                                myCanvas.activePlayer.gamepadDeadzone--;
                                GameInput.deadzone1 = myCanvas.activePlayer.gamepadDeadzone * 10;
                            }
                        }

                        @Override
                        public void onNext() {
                            if (myCanvas.activePlayer.gamepadDeadzone<10){
                                myCanvas.activePlayer.gamepadDeadzone++;
                                GameInput.deadzone1=myCanvas.activePlayer.gamepadDeadzone*10;
                            }
                        }
                    });
                    yPos+=lineSpacing;
                }
                if (GameInput.isTouchscreen){
                    // The last row on this page, so yPos is not advanced after it.
                    GUI.renderMenuOptionThin("Touchbutton setup", xPos, yPos, new GUIListener(){
                        public void onSelected() {
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem=-1;
                            }
                            uitouchsetup.returnState = myCanvas.INSETTINGS;
                            myCanvas.GameState = myCanvas.INTOUCHSETUP;
                        }
                    });

                }
                break;
            case settingsAudio:
                // Music volume runs from 0 to 10. The player's musicVolume is copied from Audio
                // after every press, even at either limit.
                GUI.renderMenuOptionProgress("Music volume", xPos,yPos,Audio.MusicVolume, 10, new GUIListener(){

                    @Override
                    public void onPrevious() {
                        if (Audio.MusicVolume>0){
                            Audio.MusicVolume--;
                            // Reaching 0 stops the background music and turns music off in both
                            // the player settings and Audio, so muting is stored as disabled, not
                            // just as silent.
                            if (Audio.MusicVolume==0){
                                Audio.MusicVolume=0;
                                Audio.stopBackgroundMusic();
                                myCanvas.activePlayer.useMusic=false;
                                Audio.useMusic=false;
                            }
                        }
                        myCanvas.activePlayer.musicVolume=Audio.MusicVolume;
                    }

                    @Override
                    public void onNext() {
                        if (Audio.MusicVolume<10){
                            // Once volume is at least 1 and music is on, the press only
                            // increments. From 0, or whenever Audio.useMusic is off, music is
                            // re-enabled in both places and then incremented. For example, 0
                            // becomes 1 with music on.
                            if (Audio.MusicVolume>=1 && Audio.useMusic){
                                Audio.MusicVolume++;
                                if (!myCanvas.activePlayer.useMusic){
                                    myCanvas.activePlayer.useMusic=true;
                                    Audio.useMusic=true;
                                }
                            } else {
                                myCanvas.activePlayer.useMusic=true;
                                Audio.useMusic=true;
                                Audio.MusicVolume++;
                            }
                        }
                        myCanvas.activePlayer.musicVolume=Audio.MusicVolume;
                    }
                });
                yPos+=lineSpacing;
                GUI.renderMenuOptionProgress("Sound volume", xPos,yPos,Audio.SoundVolume, 10,new GUIListener() {
                    @Override
                    public void onPrevious() {
                        // Works like music volume except that reaching 0 only turns SFX off; no
                        // playback is stopped.
                        if (Audio.SoundVolume>0){
                            Audio.SoundVolume--;
                            if (Audio.SoundVolume==0){
                                Audio.SoundVolume=0;
                                myCanvas.activePlayer.useSFX=false;
                                Audio.useSFX=false;
                            }
                        }
                        myCanvas.activePlayer.soundVolume=Audio.SoundVolume;
                    }

                    @Override
                    public void onNext() {

                        if (Audio.SoundVolume<10){
                            // From 0 the first press turns SFX back on and sets the volume to 1.
                            // Higher values just increment up to 10.
                            if (Audio.SoundVolume==0){
                                myCanvas.activePlayer.useSFX=true;
                                Audio.SoundVolume++;
                                Audio.useSFX=true;
                            } else {
                                Audio.SoundVolume++;
                            }
                        }
                        myCanvas.activePlayer.soundVolume=Audio.SoundVolume;
                    }
                });

                break;
            case settingsAdvanced:
                // Both advanced checkboxes flip the player's flag directly. The box reads the same
                // field, so it shows the new value on the next tick.
                GUI.renderCheckboxOption("Random game", xPos, yPos, myCanvas.activePlayer.randomSEED, new GUIListener(){

                    @Override
                    public void onSelected() {
                        super.onSelected();
                        myCanvas.activePlayer.randomSEED=!myCanvas.activePlayer.randomSEED;
                    }
                });
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                GUI.renderCheckboxOption("Permadeath", xPos, yPos, myCanvas.activePlayer.Permadeath, new GUIListener(){
                    @Override
                    public void onSelected() {
                        super.onSelected();
                        myCanvas.activePlayer.Permadeath=!myCanvas.activePlayer.Permadeath;
                    }
                });
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                // Gore amount and screenshake each step from 0 to 10 on World's live value. The
                // result is mirrored into the player's matching pref field after every press, even
                // at a limit.
                GUI.renderMenuOptionProgress("Gore amount", xPos, yPos, World.PREF_GOREAMOUNT,10, new GUIListener(){
                    public void onPrevious() {
                        if (World.PREF_GOREAMOUNT>0) {
                            World.PREF_GOREAMOUNT--;
                        }
                        myCanvas.activePlayer.pref_GoreAmount=World.PREF_GOREAMOUNT;
                    }
                    public void onNext() {
                        if (World.PREF_GOREAMOUNT<10) {
                            World.PREF_GOREAMOUNT++;
                        }
                        myCanvas.activePlayer.pref_GoreAmount=World.PREF_GOREAMOUNT;
                    }
                });
                if (Globals.isDesktop){
                    yPos+=lineSpacing;
                } else {
                    yPos+=lineSpacing+12;
                }
                GUI.renderMenuOptionProgress("Screenshake", xPos, yPos, World.PREF_SCREENSHAKE,10, new GUIListener(){
                    public void onPrevious() {
                        if (World.PREF_SCREENSHAKE>0) {
                            World.PREF_SCREENSHAKE--;
                        }
                        myCanvas.activePlayer.pref_ScreenShake=World.PREF_SCREENSHAKE;
                    }
                    public void onNext() {
                        if (World.PREF_SCREENSHAKE<10) {
                            World.PREF_SCREENSHAKE++;
                        }
                        myCanvas.activePlayer.pref_ScreenShake=World.PREF_SCREENSHAKE;
                    }
                });
                break;
        }


        // Runs after every option of the current page has been drawn for this tick.
        GUI.handleMenuSelection();


        // display buttons
        boolean back=false;
        // The button art is positioned from buttonPos, while xPos is left at the option column.
        // With buttonPos 260, yPos becomes 212.
        yPos=buttonPos-48;



        // Copies a 95x41 sprite region at 1:1 scale. The destination is shifted 24 pixels left of
        // and 24 pixels below yPos, matching the 95x41 source size.
        Render.dest.set(xPos-24,yPos+24,xPos+95-24,yPos+41+24);
        Render.src.set(708,24,803,65);
        Render.drawBitmap(myCanvas.sprites[0],false);
        // middle button

        xPos+=130;
        // The middle button is a 114x74 region drawn 1:1, 130 pixels right of the option column at
        // yPos.
        Render.dest.set(xPos, yPos, xPos + 114, yPos + 74);
        Render.src.set(805,24,919,98);
        Render.drawBitmap(myCanvas.sprites[0],false);

        // Only one set of hints is drawn, chosen in this order: gamepad, then keyboard, then
        // touchscreen.
        if (GameInput.isGamepad){
            GUI.renderText("~d:select", 0,16,Render.height - 24,160,0,0);
            GUI.renderText("~1:back", 0,Render.width - 48,Render.height - 24,64,0,0);
        } else {
            if (GameInput.isKeyboard) {
                GUI.renderText("~d:select", 0,16,Render.height - 24,160,0,0);
                GUI.renderText("~6:back", 0,Render.width - 58,Render.height - 24,64,0,0);
            } else {
                if (GameInput.isTouchscreen) {
                    // render BACK button
                    xPos = Render.width -(GUI.calculateWidth("back",1)+32);
                    yPos = Render.height -(GUI.calculateHeight("back",200,1)+16);
                    GUI.renderText("back", 0,xPos+3,yPos+1,200,0,1);
                    // The hit test checks only that the release lies right of and below the
                    // label's corner less 16 pixels, so any release in that bottom-right area
                    // counts. touchReleased is cleared so the same release cannot fire again.
                    if (GameInput.touchReleased && GameInput.touchX>=xPos-16 && GameInput.touchY>=yPos-16){
                        GameInput.touchReleased=false;
                        back=true;
                    }



                    Render.setAlpha(255);
                }
            }
        }


        // Cancel fires on an unlocked keyboard cancel press, an unlocked B press on gamepad 0, or
        // a touch on the back label.
        if (GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel] || GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] || back ){
            // Whichever input fired is locked, so a held button does not cancel again on the next
            // tick. A touch back with B not pressed locks the keyboard cancel key.
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]){
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]=true;
            } else {
                GameInput.keyboardLocked[GameInput.kbGUICancel]=true;
            }
            GUI.setDefaultSelected(0);
            // Settings are saved on every back press, from any page, before the page or state
            // changes.
            myCanvas.activePlayer.saveSettings();
            if (settingsPage != settingsMain){
                settingsPage=settingsMain;
            } else {
                // From the main page the menu exits to game state 6 when the game is paused, and
                // to state 5 otherwise.
                if (myCanvas.paused){
                    myCanvas.GameState=6;
                } else {
                    GUI.setDefaultSelected(0);
                    myCanvas.GameState=5;
                }
            }
        }

    }


}
