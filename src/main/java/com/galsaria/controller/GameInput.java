/*
 * Collects keyboard, mouse, touch and gamepad input into static flags and arrays that menu and
 * game code poll. initGameInput must run first: it picks the platform, allocates the key tables,
 * binds named keys and creates two Gamepad slots. initControllers then gives each connected
 * controller a button mapping, fills the gamepad tables through getMapping and attaches a listener
 * that writes into that controller's slot. myProcessor turns keyboard, mouse and touch events into
 * the same flags, and the any*Pressed pollers read them, setting matching locked flags so a held
 * input reports once until its release clears the lock.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.utils.Render;

import java.util.Locale;

public class GameInput {
    /**
     * Computed once at class load by a lowercase substring match on the os.name system property.
     */
    public static final boolean IS_MAC = (System.getProperty("os.name").toLowerCase().contains("mac"));
    public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
    public static  final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
    /**
     * When true, initControllers returns at once, so no controller is mapped or given a listener.
     */
    public static boolean ARGUMENT_NOCONTROLLERS = false;
    public static boolean IS_IPHONEWITHGAP = false;
    public static boolean IS_ANDROID = false;
    public static boolean IS_IOS = false;
    public static boolean isDesktop = false;
    /**
     * When true, touchDown and touchDragged rotate touch coordinates by the device rotation before
     * storing them.
     */
    public static boolean IS_IOSPRE8 = false;

    /**
     * Passed to Gdx.input.setCursorCatched on every mouse move, so changing it takes effect at the
     * next mouseMoved event.
     */
    public static boolean catchCursor=false;
    /**
     * When true, a controller whose name matches none of the known patterns gets the XBox mapping;
     * when false it is left without a slot.
     */
    public static boolean controllersAllowUnknown=true;
    /**
     * When true, initControllers skips every controller that reports a non-empty name, so none of
     * them gets a slot.
     */
    public static boolean skipFirst=false;

    /**
     * Active input source. After any of isKeyboard(), isGamepad(), isTouchscreen() or isMouse()
     * runs, exactly one of these four is true; initGameInput starts with touch on Android and iOS
     * and keyboard elsewhere.
     */
    public static boolean isTouchscreen=false;
    public static boolean isKeyboard=false;
    public static boolean isGamepad=false;
    public static boolean isMouse=false;
    /**
     * Set by findHashpad the first time a mapped controller sends an event; after that findHashpad
     * no longer reorders the gamepads array.
     */
    private static boolean firstDeviceSet=false;

    /**
     * Axis values are scaled to about -128..128; axisMoved treats anything strictly inside plus or
     * minus deadzone1 as 0.
     */
    public static int deadzone1 = 40;
    public static int deadzone2 = 40;
    /**
     * Number of gamepad slots filled by initControllers, at most 2; it is also the slot index the
     * next mapped controller receives.
     */
    public static int controllersFound=0;

    /**
     * keyTyped stores the last typed character and raises keyTypedNew; nothing in this class
     * clears the flag again.
     */
    public static boolean keyTypedNew=false;
    public static Character keyTyped=null;
    /**
     * When true, keyDown, keyUp, buttonDown, buttonUp and povMoved return before changing any
     * pressed flag; axisMoved and the mouse and touch handlers do not check it.
     */
    public static boolean blockControls=false;

    /**
     * Each mouse event sets this to 999; convertMouseToScreenCoords only produces a cursor
     * position while it is above 0, and reports -1 otherwise. Nothing here lowers it.
     */
    public static int hideMouse;
    /**
     * The Orig pair holds the last accepted window position; cursorX and cursorY hold it scaled to
     * render coordinates.
     */
    public static float cursorXOrig=-1, cursorYOrig=-1;
    public static float cursorX=-1, cursorY=-1;

    public static int joystick1CenterX, joystick1CenterY, joystick1TouchID, joystick1X, joystick1Y;


    /**
     * touchReleased turns true when a finger lifts and is cleared by anyButtonX or anyBackPressed
     * when they lock a tap, so one tap fires once. The mb flags track mouse buttons held down.
     */
    public static boolean touchReleased=true, mbLeft, mbMid, mbRight, scrollWheelUp, scrollWheelDown;
    public static boolean mbLeftLocked, mbMidLocked, mbRightLocked;
    /**
     * Primary touch in render coordinates, written by convertTouchToScreenCoords from pointer 0
     * and reset to -1 by touchUp.
     */
    public static float touchX=-1, touchY=-1;
    /**
     * Six slots per array; the touch handlers only write pointers 0 to 4. The screenTouch arrays
     * hold raw window positions, -1 after a lift, and mTouch holds them scaled to render
     * coordinates.
     */
    public static int[] mTouchX = new int[6], mTouchY = new int[6], screenTouchX = new int[6], screenTouchY = new int[6];

    /**
     * Set and cleared in keyDown and keyUp straight from the arrow keycodes, independent of the
     * binding tables.
     */
    public static boolean kbUILeft, kbUIRight, kbUIUp, kbUIDown, kbUISelect, kbUICancel;
    public static boolean kbUILeftLocked, kbUIRightLocked, kbUIUpLocked, kbUIDownLocked,  kbUISelectLocked, kbUICancelLocked;

    /**
     * Parallel tables indexed by the slot number bindKey returns: name, current keycode, default
     * keycode, and whether the key is held and whether a poller has locked it.
     */
    public static String keyboardConfigNames[];
    public static int keyboardConfig[];
    public static int keyboardConfigDefaults[];
    /**
     * Slot indices into the keyboard tables; boundKeys counts the slots in use.
     */
    public static int boundKeys, kbHide, kbLeft, kbRight, kbUp, kbDown, kbUse, kbAction, kbPause, kbSwap, kbCancel;
    public static boolean keyboardPressed[], keyboardLocked[];


    //gamepad stuff
    public static String gamepadConfigNames[][];
    /**
     * Indexed as [pad slot][button slot], holding the controller button code bound to each slot.
     * The button slot indices such as gpButtonA are shared by every pad row.
     */
    public static int gamepadConfig[][];
    public static int gamepadConfigDefaults[][];
    public static int boundButtons, gpButtonA, gpButtonB, gpButtonBGame, gpButtonFireAlt, gpButtonX, gpButtonY, gpButtonLT, gpButtonRT, gpRight, gpLeft, gpUp, gpDown, gpStart, gpOption;
    /**
     * Same layout as the button tables, but for axis codes, with six axis slots per pad row.
     */
    public static int gamepadAxisConfig[][];
    public static int gamepadAxisConfigDefaults[][];
    public static String gamepadAxisConfigNames[][];
    /**
     * Two slots created by initGameInput; a controller is matched to its slot by comparing its
     * hashCode with the slot's hashcode field.
     */
    public static Gamepad[] gamepads;
    /**
     * Slot of the pad whose event was last matched by findHashpad.
     */
    public static int lastGamePadID=0;
    /**
     * lastAxis and lastAxisValue record the code and scaled value of the latest axis movement from
     * a known pad, whether or not that axis is bound.
     */
    public static int boundAxis, lastAxis, gpAxisX1, gpAxisY1, gpAxisX2, gpAxisY2;
    public static float lastAxisValue;

    public static GameInputGamepadListener myGamepadListener;

    /**
     * lastKeyCode is written on every key press, blocked or not, and set to -1 on every key
     * release. If a caller sets lastGamepadButtonLocked, the next buttonUp for lastGamepadButton
     * clears both values and returns before any slot flag changes.
     */
    public static int lastKeyCode=0;
    public static boolean lastKeyLocked=false, lastGamepadButtonLocked=false;
    /**
     * gbGUIEND and kbGUIEND hold the number of slots bound before the gameplay bindings start, so
     * GUI bindings occupy the slots below them.
     */
    public static int lastGamepadButton=0, gbGUIEND, kbGUIEND, kbGUILeft, kbGUIRight, kbGUIUp, kbGUIDown, kbGUISelect, kbGUICancel;
    /**
     * backPressed is raised by the key in the kbGUICancel slot or by the Android BACK key and
     * cleared on their release.
     */
    public static boolean backLocked, backPressed;

    /**
     * Resets the source flags, picks the platform and reallocates every table, so calling it again
     * drops earlier bindings and gamepad slots.
     */
    public static final void initGameInput() {

        isTouchscreen=false;
        isKeyboard=false;
        isGamepad=false;
        isMouse=false;

        // Android and iOS start as touch devices; every other application type counts as desktop
        // with keyboard input.
        switch (Gdx.app.getType()) {
            case Android:
                IS_ANDROID=true;
                isTouchscreen();
                break;

            case iOS:
                IS_IOS=true;
                isTouchscreen();
                break;

            default:
                isDesktop=true;
                isKeyboard=true;
                break;
        }

        // Capacity is 24 slots; bindKey does not check it, so a 25th distinct name throws
        // ArrayIndexOutOfBoundsException.
        keyboardConfigNames=new String[24];
        keyboardConfig=new int[24];
        keyboardConfigDefaults=new int[24];
        keyboardPressed=new boolean[24];
        keyboardLocked=new boolean[24];
        boundKeys=0;

        //bind keys
        kbGUILeft = bindKey("_Left", Input.Keys.LEFT, Input.Keys.LEFT);
        kbGUIRight = bindKey("_Right", Input.Keys.RIGHT, Input.Keys.RIGHT);
        kbGUIUp = bindKey("_Up", Input.Keys.UP, Input.Keys.UP);
        kbGUIDown = bindKey("_Down", Input.Keys.DOWN, Input.Keys.DOWN);
        kbGUISelect = bindKey("_Select", Input.Keys.ENTER, Input.Keys.ENTER);
        kbGUICancel = bindKey("_Cancel", Input.Keys.ESCAPE, Input.Keys.ESCAPE);
        kbGUIEND = boundKeys;


        kbLeft = bindKey("Left", Input.Keys.LEFT, Input.Keys.LEFT);
        kbRight = bindKey("Right", Input.Keys.RIGHT, Input.Keys.RIGHT);
        kbUp = bindKey("Up", Input.Keys.UP, Input.Keys.UP);
        kbDown = bindKey("Down",Input.Keys.DOWN, Input.Keys.DOWN);

        kbAction = bindKey("Shoot", Input.Keys.X, Input.Keys.X);
        kbCancel = bindKey("Cancel", Input.Keys.ESCAPE, Input.Keys.ESCAPE);

        // Both slots exist even with no controller connected, so the pollers can loop over
        // gamepads without meeting null.
        gamepads = new Gamepad[2];
        gamepads[0] = new Gamepad();
        gamepads[1] = new Gamepad();


        // Rows are pad slots and columns are button slots; the axis tables below follow the same
        // pattern with six columns.
        gamepadConfigNames=new String[4][24];
        gamepadConfig=new int[4][24];
        gamepadConfigDefaults=new int[4][24];
        boundButtons=0;


        gamepadAxisConfigNames=new String[4][6];
        gamepadAxisConfig=new int[4][6];
        gamepadAxisConfigDefaults=new int[4][6];
        boundAxis=0;

        Globals.debug("GameInput initialised");
    }

    /**
     * Looks for a slot already holding cName and reuses it; otherwise it appends at boundKeys.
     * Either way the keycode and default are overwritten and the slot index is returned. Calling
     * bindKey("Left", A, LEFT) after initGameInput returns 6, rebinds slot 6 to A and leaves
     * boundKeys at 12.
     */
    public static final int bindKey(String cName, int dKey, int dKeyDefault) {
        boolean foundKey=false;
        int cKey=boundKeys;
        for (int cC=0; cC<boundKeys; cC++) {
            if (keyboardConfigNames[cC].equals(cName)) {
                cKey=cC;
                foundKey=true;
                break;
            }
        }

        keyboardConfigNames[cKey]=cName;
        keyboardConfig[cKey]=dKey;
        keyboardConfigDefaults[cKey]=dKeyDefault;

        if (!foundKey) {
            boundKeys++;
        }

        return cKey;
    }

    /**
     * Works like bindKey but on one pad row of the axis tables. The counter boundAxis is shared by
     * all rows, so it must be reset before the bindings for each pad are rebuilt.
     */
    public static final int bindGamepadAxis(int pID, String cName, int dKey, int dKeyDefault) {
        boolean foundKey=false;
        int cKey=boundAxis;
        for (int cC=0; cC<boundAxis; cC++) {
            if (cName.equals(gamepadAxisConfigNames[pID][cC])) {
                cKey=cC;
                foundKey=true;
                break;
            }
        }

        gamepadAxisConfigNames[pID][cKey]=cName;
        gamepadAxisConfig[pID][cKey]=dKey;
        gamepadAxisConfigDefaults[pID][cKey]=dKeyDefault;

        if (!foundKey) {
            boundAxis++;
        }

        return cKey;
    }


    /**
     * Names are lowercased with Locale.ENGLISH, so "Select" and "select" share a slot and the
     * match does not depend on the system locale. A reused slot keeps its current button code and
     * only gets a new default; a new slot takes the default as its current code.
     */
    public static final int bindGamepadButton(int pID, String cName, int dKeyDefault) {
        boolean foundKey=false;
        int cKey=boundButtons;

        cName=cName.toLowerCase(Locale.ENGLISH);

        for (int cC=0; cC<boundButtons; cC++) {
            if (cName.equals(gamepadConfigNames[pID][cC])) {
                cKey=cC;
                foundKey=true;
                break;
            }
        }

        gamepadConfigNames[pID][cKey]=cName;
        gamepadConfigDefaults[pID][cKey]=dKeyDefault;

        if (!foundKey) {
            gamepadConfig[pID][cKey]=dKeyDefault;
            boundButtons++;
        }

        return cKey;
    }

    /**
     * Makes the keyboard the only active source; the three methods below do the same for gamepad,
     * touchscreen and mouse.
     */
    public static final void isKeyboard() {
        isTouchscreen=false;
        isGamepad=false;
        isKeyboard=true;
        isMouse=false;
    }

    public static final void isGamepad() {
        isTouchscreen=false;
        isGamepad=true;
        isKeyboard=false;
        isMouse=false;
    }

    public static final void isTouchscreen() {
        isTouchscreen=true;
        isGamepad=false;
        isKeyboard=false;
        isMouse=false;
    }

    public static final void isMouse() {
        isMouse=true;
        isTouchscreen=false;
        isGamepad=false;
        isKeyboard=false;
    }

    /**
     * Gives up to two connected controllers a mapping and a slot, then registers a listener on
     * each one. The listener looks up its slot again on every event through findHashpad.
     */
    public static final void initControllers() {
        if (ARGUMENT_NOCONTROLLERS) {
            return;
        }

        // An empty controller list, or a GdxRuntimeException from the controller backend, ends the
        // method before any slot is reset.
        try {
            if (Controllers.getControllers().size == 0) {
                return;
            }

        }catch (GdxRuntimeException e) {
            return;
        }

        ControllerMapping cMap = null;

        controllersFound=0;
        // A hashcode of -1 detaches both slots from earlier controllers before the list is walked
        // again.
        gamepads[0].hashcode=-1;
        gamepads[1].hashcode=-1;

        lastAxisValue=-999;
        lastAxisValue=0;

        try {
            for (Controller currController : Controllers.getControllers()) {

                Globals.debug(".....getControllers()");

                // each controller starts without a mapping
                cMap = null;

                if (currController!=null) {
                    // A controller with a null or empty name keeps cMap null and gets no slot.
                    if ((currController.getName()!=null) && (!currController.getName().isEmpty())) {

                        if (skipFirst) {
                            continue;
                        }

                        // On Android every named controller uses the Android mapping whatever its
                        // name. Elsewhere the checks run in order, so a name containing "xbox" is
                        // never tested against the later patterns; on Linux such a name that also
                        // contains "wireless receiver" takes the alternate mapping.
                        if (IS_ANDROID ) {
                            cMap = new GSGamePadAndroid();
                        } else if ((currController.getName().toLowerCase().contains("xbox")) || (currController.getName().toLowerCase().contains("x-box" )) || (currController.getName().toLowerCase().contains("gamepad f" ))) {
                            if (IS_MAC) {
                                cMap = new XBoxOSX();
                            } else if (IS_LINUX) {
                                if (currController.getName().toLowerCase().contains("wireless receiver" )) {
                                    cMap = new XBoxLinuxAlt();
                                }else {
                                    cMap = new XBoxLinux();
                                }
                            } else {
                                cMap = new XBox();
                            }
                        } else if ((currController.getName().toLowerCase().contains("playstation" ))) {
                            cMap = new PS3();
                        } else if ((currController.getName().contains("Wireless Controller"))) {
                            if (IS_MAC) {
                                cMap = new PS4OSX();
                            } else {
                                cMap = new PS4();
                            }

                        } else if ((currController.getName().contains("Pro Ex"))) {
                            cMap = new ProExPowerA();
                        } else if (currController.getName().toLowerCase().contains("flight" )) {
                            // flight sticks get no mapping
                        } else {
                            Globals.debug(".....unknown controller:"+currController.getName());
                            Gdx.app.log("opdebug", "Unknown controller: "+currController.getName()+" hash:"+currController.hashCode());
                            if (controllersAllowUnknown) {
                                cMap = new XBox();
                                Globals.debug(".....unknown controller allowed");
                            }
                        }
                    }

                    if (cMap!=null) {
                        //found correct mapping for this controller

                         if (controllersFound<2) {
                             gamepads[controllersFound].hashcode=currController.hashCode();
                            gamepads[controllersFound].mapping=cMap;
                            gamepads[controllersFound].name=currController.getName();

                            // The slot name becomes "moga", which the Android axis fallback in
                            // axisMoved tests for.
                            if (currController.getName().toLowerCase().contains("moga" )) {
                                gamepads[controllersFound].name="moga";
                            }

                            Globals.debug(".....controller set:"+currController.getName()+" controllerID:"+controllersFound);

                            // Runs before controllersFound is incremented because it binds the row
                            // of the slot just filled; silent is false, so any registered listener
                            // hears about each pad.
                            getMapping(controllersFound, false);

                            controllersFound++;

                            // The listener captures no slot index; it resolves the slot from
                            // controller.hashCode() on every event, because findHashpad can move
                            // pads between slots.
                            currController.addListener(new ControllerListener() {
                                @Override
                                public void connected(Controller controller) {

                                }

                                @Override
                                public void disconnected(Controller controller) {

                                }

                                @Override
                                public boolean buttonDown(Controller controller, int buttonCode) {
                                    // Recorded before the block and slot checks, so presses from
                                    // blocked or unknown controllers still update
                                    // lastGamepadButton.
                                    lastGamepadButton=buttonCode;

                                    if ((controller==null) || (blockControls)) {
                                        return false;
                                    }

                                    int myPad=findHashpad(controller.hashCode());
                                    if (myPad<0) {
                                        return false;
                                    }
                                    lastGamePadID=myPad;

                                    isGamepad();

                                    boolean buttonFound=false;
                                    // Every slot bound to this button code is set, so one physical
                                    // button can drive several actions; with the layout from
                                    // getMapping, BUTTON_A sets both the "select" slot 4 and the
                                    // "jump" slot 6.
                                    for (int cC=0; cC<=boundButtons; cC++) {
                                        if (buttonCode == gamepadConfig[myPad][cC]) {
                                            gamepads[myPad].buttonPressed[cC]=true;
                                            buttonFound=true;
                                        }
                                    }
                                    return buttonFound;
                                }

                                @Override
                                public boolean buttonUp(Controller controller, int buttonCode) {
                                    // A press that a caller locked through lastGamepadButtonLocked
                                    // is consumed on its release: both values are cleared and the
                                    // method returns before the slot flags are touched.
                                    if ((buttonCode == lastGamepadButton) && (lastGamepadButtonLocked)) {
                                        lastGamepadButton = -1;
                                        lastGamepadButtonLocked=false;
                                        return false;
                                    }

                                    if ((controller==null) || (blockControls)) {
                                        return false;
                                    }

                                    int myPad=findHashpad(controller.hashCode());
                                    if (myPad<0) {
                                        return false;
                                    }

                                    lastGamePadID=myPad;

                                    isGamepad();

                                    boolean buttonFound=false;
                                    for (int cC=0; cC<=boundButtons; cC++) {
                                        if (buttonCode == gamepadConfig[myPad][cC]) {
                                            // Clearing the lock with the pressed flag lets the
                                            // next press of the button report again to pollers
                                            // that check locks.
                                            gamepads[myPad].buttonPressed[cC]=false;
                                            gamepads[myPad].buttonLocked[cC]=false;
                                            buttonFound=true;
                                        }
                                    }

                                    return buttonFound;
                                }

                                @Override
                                public boolean axisMoved(Controller controller, int axisCode, float value) {
                                    if (controller==null)
                                        return false;

                                    // libGDX reports axes in about -1..1; scaling by 128 gives the
                                    // range the thresholds use. Tracing 0.25: newVal is 32 and,
                                    // being inside the default deadzone of 40, value becomes 0, so
                                    // axis gets 0 while axisRaw keeps 32. At 0.7 both are 89, past
                                    // the 80 threshold the pollers use.
                                    value*=128;
                                    int newVal=(int)value;

                                    int myPad=findHashpad(controller.hashCode());
                                    if (myPad<0) {
                                        return false;
                                    }
                                    lastGamePadID=myPad;

                                    if ((value>-deadzone1) && (value<deadzone1)) {
                                        value = 0;
                                    }


                                    lastAxis=axisCode;
                                    lastAxisValue=newVal;

                                    isGamepad();

                                    // The first bound slot with this axis code takes the value and
                                    // the method returns true; unbound axis codes fall through.
                                    for (int cC=0; cC<=boundAxis; cC++) {
                                        if (axisCode==gamepadAxisConfig[myPad][cC]) {
                                            gamepads[myPad].axis[cC]=(int)value;
                                            gamepads[myPad].axisRaw[cC]=newVal;
                                            // The lock is released only when the stick returns
                                            // inside the deadzone, so a stick held to one side
                                            // reports once to pollers that check locks.
                                            if ((value>-deadzone1) && (value<deadzone1)) {
                                                gamepads[myPad].axisLocked[cC]=false;
                                            }
                                            return true;
                                        }
                                    }


                                    // For unbound axis codes on Android, except on pads named
                                    // "moga", codes 8 and 4 drive the left and right d-pad slots
                                    // and codes 9 and 5 drive down and up. The value is already
                                    // deadzoned, so a small deflection releases both directions of
                                    // its pair.
                                    if (IS_ANDROID) {
                                        if (gamepads[myPad].name!="moga") {
                                            if ((axisCode == 8) || (axisCode == 4)) {
                                                if (value > 0) {
                                                    gamepads[myPad].buttonPressed[gpRight] = true;
                                                } else {
                                                    gamepads[myPad].buttonPressed[gpRight] = false;
                                                    gamepads[myPad].buttonLocked[gpRight] = false;
                                                }

                                                if (value < 0) {
                                                    gamepads[myPad].buttonPressed[gpLeft] = true;
                                                } else {
                                                    gamepads[myPad].buttonPressed[gpLeft] = false;
                                                    gamepads[myPad].buttonLocked[gpLeft] = false;
                                                }
                                            }

                                            if ((axisCode == 9) || (axisCode == 5)) {
                                                if (value > 0) {
                                                    gamepads[myPad].buttonPressed[gpDown] = true;
                                                } else {
                                                    gamepads[myPad].buttonPressed[gpDown] = false;
                                                    gamepads[myPad].buttonLocked[gpDown] = false;
                                                }

                                                if (value < 0) {
                                                    gamepads[myPad].buttonPressed[gpUp] = true;
                                                } else {
                                                    gamepads[myPad].buttonPressed[gpUp] = false;
                                                    gamepads[myPad].buttonLocked[gpUp] = false;
                                                }
                                            }
                                        }
                                    }

                                    return false;
                                }

                                @Override
                                public boolean povMoved(Controller controller, int povCode, PovDirection value) {

                                    if ((controller==null) || (blockControls)) {
                                        return false;
                                    }

                                    int myPad=findHashpad(controller.hashCode());
                                    if (myPad<0) {
                                        return false;
                                    }
                                    lastGamePadID=myPad;


                                    isGamepad();

                                    // Each direction flag is set only when the reported direction
                                    // equals the mapping's constant for it. A flag that was held
                                    // but no longer matches is cleared along with its lock; flags
                                    // that were not held are left as they are.
                                    if (value==gamepads[myPad].mapping.DPAD_UP) {
                                        gamepads[myPad].buttonPressed[gpUp]=true;
                                    }else {
                                        if (gamepads[myPad].buttonPressed[gpUp]) {
                                            gamepads[myPad].buttonPressed[gpUp]=false;
                                            gamepads[myPad].buttonLocked[gpUp]=false;
                                        }
                                    }

                                    if (value==gamepads[myPad].mapping.DPAD_DOWN) {
                                        gamepads[myPad].buttonPressed[gpDown]=true;
                                    }else {
                                        if (gamepads[myPad].buttonPressed[gpDown]) {
                                            gamepads[myPad].buttonPressed[gpDown]=false;
                                            gamepads[myPad].buttonLocked[gpDown]=false;
                                        }
                                    }

                                    if (value==gamepads[myPad].mapping.DPAD_LEFT) {
                                        gamepads[myPad].buttonPressed[gpLeft]=true;
                                    }else {
                                        if (gamepads[myPad].buttonPressed[gpLeft]) {
                                            gamepads[myPad].buttonPressed[gpLeft]=false;
                                            gamepads[myPad].buttonLocked[gpLeft]=false;
                                        }
                                    }

                                    if (value==gamepads[myPad].mapping.DPAD_RIGHT) {
                                        gamepads[myPad].buttonPressed[gpRight]=true;
                                    }else {
                                        if (gamepads[myPad].buttonPressed[gpRight]) {
                                            gamepads[myPad].buttonPressed[gpRight]=false;
                                            gamepads[myPad].buttonLocked[gpRight]=false;
                                        }
                                    }

                                    return false;
                                }

                                // Slider and accelerometer events are ignored and reported as not
                                // handled.
                                @Override
                                public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
                                    return false;
                                }

                                @Override
                                public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
                                    return false;
                                }

                                @Override
                                public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
                                    return false;
                                }
                            });
                        }
                    }
                }

            }
        } catch (Exception e) {
            Globals.debug("Controllers:can't process controllers");
            Globals.debug(e.getMessage());
        }

    }

    /**
     * Created at class load, before initGameInput may have run; the keyboardConfig null checks
     * make key events do nothing until the tables exist.
     */
    public static InputProcessor myProcessor=new InputProcessor() {
        // The arrow flags are set straight from the keycode first; the scan then sets every slot
        // bound to the key, so LEFT sets slots 0 and 6. Only the kbGUICancel slot raises
        // backPressed, not the gameplay Cancel slot bound to the same key.
        public boolean keyDown(int keyCode) {
            lastKeyCode=keyCode;

            if ((blockControls) || (keyboardConfig==null)) {
                return false;
            }

            if (keyCode == Input.Keys.LEFT) {
                kbUILeft = true;
            }

            if (keyCode == Input.Keys.RIGHT) {
                kbUIRight = true;
            }

            if (keyCode == Input.Keys.UP) {
                kbUIUp = true;
            }

            if (keyCode == Input.Keys.DOWN) {
                kbUIDown = true;
            }

            boolean keyFound=false;
            for (int cC=0; cC<=boundKeys; cC++) {
                if (keyCode == keyboardConfig[cC]) {
                    isKeyboard();
                    keyboardPressed[cC]=true;
                    if (cC==kbGUICancel) {
                        backPressed=true;
                    }
                    keyFound=true;
                }
            }

            // Android back key
            if (keyCode== Input.Keys.BACK) {
                backPressed = true;
                return true;
            }

            return keyFound;
        }

        // Not blocked by blockControls; every typed character replaces the previous one and is
        // reported as handled.
        public boolean keyTyped(char key) {
            keyTyped=key;
            keyTypedNew=true;
            return true;
        }

        // The last-key state is cleared before the block check, so a release always forgets the
        // last key even while controls are blocked. Each matching slot has its pressed and locked
        // flags cleared so its next press reports again.
        public boolean keyUp(int keyCode) {
            lastKeyCode=-1;
            lastKeyLocked=false;

            if ((blockControls) || (keyboardConfig==null)) {
                return false;
            }

            if (keyCode == Input.Keys.LEFT) {
                kbUILeft = false;
                kbUILeftLocked=false;
            }

            if (keyCode == Input.Keys.RIGHT) {
                kbUIRight = false;
                kbUIRightLocked=false;
            }

            if (keyCode == Input.Keys.UP) {
                kbUIUp = false;
                kbUIUpLocked=false;
            }

            if (keyCode == Input.Keys.DOWN) {
                kbUIDown = false;
                kbUIDownLocked=false;
            }

            boolean keyFound=false;
            for (int cC=0; cC<=boundKeys; cC++) {
                if (keyCode == keyboardConfig[cC]) {
                    keyboardPressed[cC]=false;
                    keyboardLocked[cC]=false;
                    if (cC==kbGUICancel) {
                        backPressed=false;
                        backLocked=false;
                    }
                    keyFound=true;
                }
            }

            if (keyCode== Input.Keys.BACK) {
                backPressed = false;
                backLocked = false;
                return true;
            }

            return keyFound;
        }

        // On desktop any mouse button press makes the mouse the active source and refreshes the
        // cursor. On touch platforms the raw position is only stored here; touchX and touchY
        // change only when convertTouchToScreenCoords runs.
        public boolean touchDown(int x, int y, int pointer, int button) {
            if (isDesktop) {
                isMouse();

                if (button==Input.Buttons.LEFT) {
                    mbLeft=true;
                }

                if (button==Input.Buttons.RIGHT) {
                    mbRight=true;
                }

                if (button==Input.Buttons.MIDDLE) {
                    mbMid=true;
                }


                //already did this in mouseMoved, but it can happen if we press a button first thing when switching to the game
                hideMouse=999;
                processMouse(x, y);

            } else {
                isTouchscreen();
                if (pointer<5) {
                    // On the usual path a touch at (100, 40) is stored
                    // as screenTouchX 100, screenTouchY 40. Only pre-8 iOS rotates. At 90 degrees
                    // with fullScreenHeight 768 the same touch becomes X 40, Y 668; at 270 with
                    // fullScreenWidth 1024 it becomes X 984, Y 100.
                    int realX=x, realY=y;

                    if (IS_IOSPRE8) {
                        int rotation = Gdx.input.getRotation();
                        if (rotation == 90) {
                            realY = Render.fullScreenHeight-x;
                            realX = y;
                        }else if (rotation == 270) {
                            realX = Render.fullScreenWidth-y;
                            realY = x;
                        }
                    }else {
                        realY = y;
                        realX = x;
                    }

                    screenTouchX[pointer] = realX;
                    screenTouchY[pointer] = realY;

                }
            }


            return false;
        }


        // Releasing a mouse button clears its lock so anyButtonX can report the next click. On
        // touch platforms any finger lift clears that pointer's slot and the primary touch and
        // sets touchReleased, even when another finger is still down.
        public boolean touchUp(int x, int y, int pointer, int button) {
            if (isDesktop) {
                hideMouse = 999;
                if (button == Input.Buttons.LEFT) {
                    mbLeft = false;
                    mbLeftLocked = false;
                }

                if (button == Input.Buttons.RIGHT) {
                    mbRight = false;
                    mbRightLocked = false;
                }

                if (button == Input.Buttons.MIDDLE) {
                    mbMid = false;
                    mbMidLocked = false;
                }

            }else {
                if (pointer<5) {
                    screenTouchX[pointer] = -1;
                    screenTouchY[pointer] = -1;
                }

                touchX=-1;
                touchY=-1;

                touchReleased=true;

            }

            return false;
        }

        // Uses the same rotation rule as touchDown, so a dragged finger keeps updating its pointer
        // slot in the same coordinate space.
        public boolean touchDragged(int x, int y, int pointer) {
            if (isDesktop) {
                isMouse();
                hideMouse=999;
                processMouse(x, y);
            }else {
                isTouchscreen();
                if (pointer<5) {
                    int realX=x, realY=y;

                    if (IS_IOSPRE8) {
                        int rotation = Gdx.input.getRotation();
                        if (rotation == 90) {
                            realY = Render.fullScreenHeight-x;
                            realX = y;
                        }else if (rotation == 270) {
                            realX = Render.fullScreenWidth-y;
                            realY = x;
                        }
                    }else {
                        realY = y;
                        realX = x;
                    }

                    screenTouchX[pointer] = realX;
                    screenTouchY[pointer] = realY;

                }
            }

            return false;
        }

        // Any scroll makes the mouse the active source, on every platform.
        public boolean scrolled(float amountX, float amountY) {
            isMouse();

            // Both flags are reset on each scroll event and at most one is set; an amountY of 0
            // clears both. Nothing in this class clears them between events.
            scrollWheelDown=false;
            scrollWheelUp=false;

            if (amountY<0) {
                scrollWheelUp=true;
            }else if (amountY>0) {
                scrollWheelDown=true;
            }

            return false;

        }

        // Every move re-applies catchCursor, restores hideMouse and updates the cursor position.
        public boolean mouseMoved(int x, int y) {
            isMouse();
            Gdx.input.setCursorCatched(catchCursor);
            hideMouse=999;
            processMouse(x, y);

            return false;
        }


    };

    /**
     * Shared by the mouse handlers to turn a window position into the render-space cursor.
     * Positions on or outside the window border are dropped, leaving the previous cursor in place;
     * with fullScreenWidth 1024 only x from 1 to 1022 is accepted.
     */
    private static final void processMouse(int x, int y) {

        // A caught cursor is clamped to at least 1 on the left and top edges so the border test
        // below accepts it; the right and bottom edges are not clamped.
        if (Gdx.input.isCursorCatched()) {
            // keep a caught cursor inside the window
            if (x<1)
                x=1;
            if (y<1)
                y=1;
        }


        // ignore positions on or outside the window border
        if ((x<1) || (y<1) || (x>Render.fullScreenWidth-2) || (y>Render.fullScreenHeight-2)) {
            return;
        }


        cursorXOrig=x;
        cursorYOrig=y;
        // The conversion subtracts 4, so positions near the left or top edge can come out below 1;
        // the clamps below raise them back to 1.
        convertMouseToScreenCoords();

        if (cursorX<1)
            cursorX=1;

        if (cursorY<1)
            cursorY=1;

    }

    /**
     * Scales window coordinates to render coordinates, which works out to x times Render.width
     * over fullScreenWidth, truncated, then shifted 4 pixels up and left. With Render.width 480
     * and fullScreenWidth 1920, x 960 gives 240 and then 236. While hideMouse is 0 or less, the
     * cursor is reported as -1, -1.
     */
    public static final void convertMouseToScreenCoords() {
        if (hideMouse>0) {
            cursorX = (int) (((float) Render.width / 100) * ((100f / Render.fullScreenWidth) * cursorXOrig));
            cursorY = (int) (((float) Render.height / 100) * ((100f / Render.fullScreenHeight) * cursorYOrig));

            cursorX= cursorX-4;
            cursorY= cursorY-4;
        }else {
            cursorX=-1;
            cursorY=-1;
        }
    }


    /**
     * Must run after touch events and before polling, because the handlers only fill the raw
     * arrays. touchX keeps its fraction while mTouch is truncated. A lifted pointer stored as -1
     * scales to a small negative value, such as -0.25 with 480 over 1920, so the touchX
     * greater-than-0 tests in anyButtonX fail for it.
     */
    public static final void convertTouchToScreenCoords() {
        touchX = ((float)Render.width /100) * ((100f/Render.fullScreenWidth)*screenTouchX[0]);
        touchY = ((float)Render.height /100) * ((100f/Render.fullScreenHeight)*screenTouchY[0]);

        //scale raw screen touch positions to render coordinates
        for (int cC=0; cC<screenTouchX.length; cC++) {
            mTouchX[cC] = (int)(((float)Render.width /100) * ((100f/Render.fullScreenWidth)*screenTouchX[cC]));
            mTouchY[cC] = (int)(((float)Render.height /100) * ((100f/Render.fullScreenHeight)*screenTouchY[cC]));
        }
    }


    /**
     * Returns the slot of the mapped pad with this hashcode, or -1. The first pad ever to send an
     * event is swapped into slot 0: if the pad in slot 1 speaks first the two Gamepad objects
     * trade places and 0 is returned. Only the Gamepad objects move; the rows of gamepadConfig and
     * gamepadAxisConfig stay where they were.
     */
    private static final int findHashpad(int hashcode) {
        for (int cC=0; cC<gamepads.length; cC++) {
            if (gamepads[cC]==null)
                continue;

            if (gamepads[cC].mapping==null)
                continue;

            if (gamepads[cC].hashcode==hashcode) {
                //not the first, then make first
                if (!firstDeviceSet) {

                    if (cC!=0) {
                        Gamepad oldFirst = gamepads[0];
                        gamepads[0] = gamepads[cC];
                        gamepads[cC] = oldFirst;
                    }

                    cC=0;
                    firstDeviceSet=true;

                }
                return cC;
            }
        }

        return -1;
    }


    /**
     * With doCheckLocked true, a held input counts only while unlocked; with doLock true, the
     * input found is locked so the next locked check returns false until it is released. Keyboard
     * slots are checked first, then each pad's button and stick, and only the first hit is locked.
     * The stick must be below -80, such as -100. Unlike anyUpPressed, the raw kbUILeft flag is not
     * tested here; only its lock is set.
     */
    public static final boolean anyLeftPressed(boolean doCheckLocked, boolean doLock) {

        if ((keyboardPressed[kbGUILeft] && (!keyboardLocked[kbGUILeft] || !doCheckLocked))
                ||
                (keyboardPressed[kbLeft] && (!keyboardLocked[kbLeft] || !doCheckLocked))
                ) {

            if (doLock) {
                kbUILeftLocked=true;

                if (keyboardPressed[kbGUILeft]) {
                    keyboardLocked[kbGUILeft] = true;
                }

                if (keyboardPressed[kbLeft]) {
                    keyboardLocked[kbLeft] = true;
                }
            }

            return true;
        }

        for (int cC=0; cC<gamepads.length; cC++) {
            if ((gamepads[cC].buttonPressed[gpLeft]) && ((!gamepads[cC].buttonLocked[gpLeft]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpLeft] = true;
                }
                return true;
            }

            if ((gamepads[cC].axis[gpAxisX1] < -80) && ((!gamepads[cC].axisLocked[gpAxisX1]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].axisLocked[gpAxisX1] = true;
                }
                return true;
            }
        }

        return false;
    }



    /**
     * Mirrors anyLeftPressed for the right direction; the stick must be above 80 on the same X
     * axis slot.
     */
    public static final boolean anyRightPressed(boolean doCheckLocked, boolean doLock) {

        if ((keyboardPressed[kbGUIRight] && (!keyboardLocked[kbGUIRight] || !doCheckLocked))
                ||
                (keyboardPressed[kbRight] && (!keyboardLocked[kbRight] || !doCheckLocked))
                ) {

            if (doLock) {
                kbUIRightLocked=true;

                if (keyboardPressed[kbGUIRight]) {
                    keyboardLocked[kbGUIRight] = true;
                }

                if (keyboardPressed[kbRight]) {
                    keyboardLocked[kbRight] = true;
                }
            }

            return true;
        }

        for (int cC=0; cC<gamepads.length; cC++) {
            if ((gamepads[cC].buttonPressed[gpRight]) && ((!gamepads[cC].buttonLocked[gpRight]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpRight] = true;
                }
                return true;
            }

            if ((gamepads[cC].axis[gpAxisX1] > 80) && ((!gamepads[cC].axisLocked[gpAxisX1]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].axisLocked[gpAxisX1] = true;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Also accepts the raw kbUIUp flag set directly from the UP key. On the stick, up is a Y value
     * below -80.
     */
    public static final boolean anyUpPressed(boolean doCheckLocked, boolean doLock) {
        if (((kbUIUp) && ((!kbUIUpLocked) || (!doCheckLocked)))
                ||
                (keyboardPressed[kbGUIUp] && (!keyboardLocked[kbGUIUp] || !doCheckLocked))
                ||
                (keyboardPressed[kbUp] && (!keyboardLocked[kbUp] || !doCheckLocked))
                ) {

            if (doLock) {
                kbUIUpLocked=true;

                if (keyboardPressed[kbGUIUp]) {
                    keyboardLocked[kbGUIUp] = true;
                }

                if (keyboardPressed[kbUp]) {
                    keyboardLocked[kbUp] = true;
                }
            }

            return true;
        }


        for (int cC=0; cC<gamepads.length; cC++) {

            if ((gamepads[cC].buttonPressed[gpUp]) && ((!gamepads[cC].buttonLocked[gpUp]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpUp] = true;
                }
                return true;
            }

            if ((gamepads[cC].axis[gpAxisY1] < -80) && ((!gamepads[cC].axisLocked[gpAxisY1]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].axisLocked[gpAxisY1] = true;
                }
                return true;
            }

        }
        return false;
    }


    /**
     * Mirrors anyUpPressed; on the stick, down is a Y value above 80.
     */
    public static final boolean anyDownPressed(boolean doCheckLocked, boolean doLock) {
        if (((kbUIDown) && ((!kbUIDownLocked) || (!doCheckLocked)))
                ||
                (keyboardPressed[kbGUIDown] && (!keyboardLocked[kbGUIDown] || !doCheckLocked))
                ||
                (keyboardPressed[kbDown] && (!keyboardLocked[kbDown] || !doCheckLocked))
                ) {

            if (doLock) {
                kbUIDownLocked=true;

                if (keyboardPressed[kbGUIDown]) {
                    keyboardLocked[kbGUIDown] = true;
                }

                if (keyboardPressed[kbDown]) {
                    keyboardLocked[kbDown] = true;
                }
            }

            return true;
        }


        for (int cC=0; cC<gamepads.length; cC++) {
            if ((gamepads[cC].buttonPressed[gpDown]) && ((!gamepads[cC].buttonLocked[gpDown]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpDown] = true;
                }
                return true;
            }

            if ((gamepads[cC].axis[gpAxisY1] > 80) && ((!gamepads[cC].axisLocked[gpAxisY1]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].axisLocked[gpAxisY1] = true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sources are tried in order: an unreleased touch with positive coordinates, kbUISelect, the
     * keyboard select and action slots, the left mouse button, then each pad's A slot. Locking a
     * touch clears touchReleased until the finger lifts. For the keyboard both slots are locked
     * together even when only one is held.
     */
    public static final boolean anyButtonX(boolean doCheckLocked, boolean doLock) {
        if (((touchX>0) && (touchY>0)) && ((touchReleased) || (!doCheckLocked)) ) {
            if (doLock) {
                touchReleased = false;
            }

            return true;
        }

        if ((kbUISelect) && ((!kbUISelectLocked) || (!doCheckLocked))) {

            if (doLock) {
                kbUISelectLocked=true;
            }
            return true;

        }

        if ((keyboardPressed[kbGUISelect] && (!keyboardLocked[kbGUISelect] || !doCheckLocked))
                ||
                (keyboardPressed[kbAction] && (!keyboardLocked[kbAction] || !doCheckLocked))
                ) {

            if (doLock) {
                keyboardLocked[kbGUISelect] = true;
                keyboardLocked[kbAction] = true;
            }

            return true;
        }


        if (((mbLeft) && ((!mbLeftLocked) || (!doCheckLocked)))) {
            if (doLock) {
                mbLeftLocked=true;
            }

            return true;
        }

        for (int cC=0; cC<gamepads.length; cC++) {
            if ((gamepads[cC].buttonPressed[gpButtonA]) && ((!gamepads[cC].buttonLocked[gpButtonA]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpButtonA] = true;
                }
                return true;
            }
        }

        return false;
    }
    /**
     * Checks the GUI cancel slot, then each pad's gpButtonB slot, then a tap in the bottom-right
     * 48 by 48 corner of the render area; with Render.width 480 and height 270 that is x from 432
     * and y from 222. The corner test always requires touchReleased, whatever doCheckLocked is,
     * and locks by clearing it when doLock is true.
     */
    public static final boolean anyBackPressed(boolean doCheckLocked, boolean doLock) {


        if ((keyboardPressed[kbGUICancel] && (!keyboardLocked[kbGUICancel] || !doCheckLocked))
                ) {

            if (doLock) {
                keyboardLocked[kbGUICancel] = true;
            }

            return true;
        }

        for (int cC=0; cC<gamepads.length; cC++) {
            if ((gamepads[cC].buttonPressed[gpButtonB]) && ((!gamepads[cC].buttonLocked[gpButtonB]) || (!doCheckLocked))) {
                if (doLock) {
                    gamepads[cC].buttonLocked[gpButtonB] = true;
                }
                return true;
            }
        }


        if ((touchReleased) && (touchX>=Render.width-48) && (touchY>=Render.height-48)) {
            touchReleased=!doLock;
            return true;
        }
        return false;
    }

    /**
     * Clears pressed and locked flags only for pad slot 0.
     */
    public static final void resetButtonpressed() {
        for (int cC=0; cC<=boundButtons;cC++) {
            gamepads[0].buttonPressed[cC]=false;
            gamepads[0].buttonLocked[cC]=false;
        }
    }

    /**
     * Clears every keyboard slot, bound or not, and the raw arrow flags, but not the kbUI lock
     * flags. It also forgets the last key and gamepad button so a later release is not matched
     * against them.
     */
    public static final void resetKeypressed() {
        for (int cC=0; cC<keyboardPressed.length;cC++) {
            keyboardPressed[cC]=false;
            keyboardLocked[cC]=false;
        }

        kbUILeft = false;
        kbUIRight = false;
        kbUIUp = false;
        kbUIDown = false;
        lastKeyCode=-1;
        lastGamepadButton=-1;
    }

    /**
     * Rebuilds the binding table for one pad row from its mapping's defaults. Because the counters
     * restart at 0, every name is bound as new and each slot's current code is reset to its
     * default. The layout is the same for every pad: slots 0 to 5 for the GUI, gbGUIEND 6, jump 6,
     * pause 7, shoot 8, use 9, d-pad 10 to 13, swap 14, alt shoot 15, and axis slots 0 to 3.
     */
    public static final void getMapping(int gpID, boolean silent) {
        boundButtons=0;
        boundAxis=0;

        bindGamepadButton(gpID, "down", gamepads[gpID].mapping.BUTTON_DPAD_DOWN);
        bindGamepadButton(gpID, "right", gamepads[gpID].mapping.BUTTON_DPAD_RIGHT);
        bindGamepadButton(gpID, "left", gamepads[gpID].mapping.BUTTON_DPAD_LEFT);
        bindGamepadButton(gpID, "up", gamepads[gpID].mapping.BUTTON_DPAD_UP);
        bindGamepadButton(gpID, "Select", gamepads[gpID].mapping.BUTTON_A);
        bindGamepadButton(gpID, "Cancel", gamepads[gpID].mapping.BUTTON_B);
        gbGUIEND=boundButtons;

        gpButtonA=bindGamepadButton(gpID, "Jump", gamepads[gpID].mapping.BUTTON_A);
        gpButtonB=bindGamepadButton(gpID, "Pause", gamepads[gpID].mapping.BUTTON_B);
        gpButtonRT=bindGamepadButton(gpID, "Shoot", gamepads[gpID].mapping.BUTTON_RB);

        gpButtonY=bindGamepadButton(gpID, "Use", gamepads[gpID].mapping.BUTTON_Y);



        gpDown=bindGamepadButton(gpID, "dpad-down", gamepads[gpID].mapping.BUTTON_DPAD_DOWN);
        gpRight=bindGamepadButton(gpID, "dpad-right", gamepads[gpID].mapping.BUTTON_DPAD_RIGHT);
        gpLeft=bindGamepadButton(gpID, "dpad-left", gamepads[gpID].mapping.BUTTON_DPAD_LEFT);
        gpUp=bindGamepadButton(gpID, "dpad-up", gamepads[gpID].mapping.BUTTON_DPAD_UP);

        gpButtonX=bindGamepadButton(gpID, "Swap weapon", gamepads[gpID].mapping.BUTTON_X);
        gpAxisX1=bindGamepadAxis(gpID, "left stick-x", gamepads[gpID].mapping.AXIS_LX, gamepads[gpID].mapping.AXIS_LX);
        gpAxisY1=bindGamepadAxis(gpID, "left stick-y", gamepads[gpID].mapping.AXIS_LY, gamepads[gpID].mapping.AXIS_LY);
        gpAxisX2=bindGamepadAxis(gpID, "right stick-x", gamepads[gpID].mapping.AXIS_RX, gamepads[gpID].mapping.AXIS_RX);
        gpAxisY2=bindGamepadAxis(gpID, "right stick-y", gamepads[gpID].mapping.AXIS_RY, gamepads[gpID].mapping.AXIS_RY);
        // Bound with -1, so no button code sets this slot until it is rebound; getVisualMapping
        // reports the slot index for it.
        gpButtonFireAlt=bindGamepadButton(gpID, "Alt Shoot", -1 );



        if ((myGamepadListener!=null) && (!silent)) {
            myGamepadListener.onNewGamepadMapping();
        }
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public static final void setListener(GameInputGamepadListener myListener) {
        myGamepadListener=myListener;
    }

    /**
     * button is a slot index, not a button code. If the mapping has no visual table, the error
     * text is returned; if the slot holds a negative code, the slot index is returned as text.
     * Otherwise the slot's button code indexes visualKeyMapping, so the jump slot 6 bound to code
     * c returns visualKeyMapping[c].
     */
    public static final String getVisualMapping(int padID, int button, String error) {
        if (gamepads[padID].mapping.visualKeyMapping==null) {
            return error;
        }
        if (gamepadConfig[padID][button]<0) {
            return Integer.toString(button);
        }

        return gamepads[padID].mapping.visualKeyMapping[gamepadConfig[padID][button]];
    }
}
