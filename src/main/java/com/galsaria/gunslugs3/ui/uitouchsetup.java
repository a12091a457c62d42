/*
 * Runs one frame of the touch-control layout screen: it paints a striped backdrop, draws the seven
 * on-screen buttons of the active player and lets each be dragged, then draws and hit-tests the
 * reset, size, transparency and done controls. tickTouchsetup is the per-frame entry point. It
 * first sets the shared scale from dpadScale, and only then does handlePlatformSettings call each
 * render method. Each render method passes its own index into the player's stickX/stickY arrays to
 * handleDragging. The static drag fields carry one grab across frames, so only one button moves at
 * a time.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uitouchsetup
{
  /**
   * Not assigned in this class; whatever it holds is copied into myCanvas.GameState when done is
   * tapped.
   */
  public static int returnState;
  
  /**
   * Index of the button being dragged, or -1 when no drag is in progress; it persists between
   * ticks.
   */
  private static int buttonSelected = -1;
  /**
   * Distance from the button's stored position to the touch point at grab time, so the button
   * keeps its offset under the finger instead of jumping.
   */
  private static int buttonXOffset;
  private static int buttonYOffset;
  /**
   * Size multiplier for drawn buttons and their hit boxes, refreshed from dpadScale at the start
   * of every tick.
   */
  private static float scale;
  
  public static final void tickTouchsetup()
  {
    // dpadScale 0, 1 and 2 give 0.7, 1.0 and 1.3; any other value falls through to the default of
    // 1.0.
    switch (myCanvas.activePlayer.dpadScale)
    {
    case 0: 
      scale = 0.7F;
      break;
    case 1: 
    default: 
      scale = 1.0F;
      break;
    case 2: 
      scale = 1.3F;
    }
    Render.drawPaint(80, 32, 83, 100);
    
    Render.setARGB(110, 35, 49, 100);
    // Draws 24-pixel bands every 48 pixels in both directions, giving a grid of alternating
    // stripes over the paint.
    for (int i = 0; i < Render.width; i += 48) {
      Render.drawRect(i, 0, 24, Render.height);
    }
    for (int i = 0; i < Render.height; i += 48) {
      Render.drawRect(0, i, Render.width, 24);
    }
    Render.setAlpha(255);
    
    int x = (Render.width >> 1) - 96;
    GUI.setCentered(true);
    GUI.renderText("drag and drop the buttons", 0, 0, 32, Render.width, 0, 0);
    // Twice the header text height, reused as the touch hit-box height of every dialog below.
    int boxHeight = GUI.getLastTextHeight() * 2;
    // Buttons are drawn and dragged before the dialogs are checked, so a tap that grabs a button
    // clears touchReleased and cannot also trigger a dialog in the same frame.
    handlePlatformSettings();
    

    myCanvas.renderDialog(x, 72, boxHeight, false);
    GUI.renderText("reset defaults", 0, 0, 64, Render.width, 0, 0);
    // Accepts a released touch or a fresh unlocked left click inside the box; the touch bottom
    // edge is 64 + boxHeight - 8, e.g. 80 when boxHeight is 24, while the mouse range is fixed at
    // 55..88.
    if (((com.galsaria.controller.GameInput.touchReleased) && (com.galsaria.controller.GameInput.touchX >= x) && (com.galsaria.controller.GameInput.touchX <= x + 192) && (com.galsaria.controller.GameInput.touchY >= 55) && (com.galsaria.controller.GameInput.touchY <= 64 + boxHeight - 8)) || ((com.galsaria.controller.GameInput.mbLeft) && (!com.galsaria.controller.GameInput.mbLeftLocked) && (com.galsaria.controller.GameInput.cursorX >= x) && (com.galsaria.controller.GameInput.cursorX <= x + 192) && (com.galsaria.controller.GameInput.cursorY >= 55) && (com.galsaria.controller.GameInput.cursorY <= 88)))
    {
      // Consumes the input so it does not fire again: a click locks the mouse button, a touch
      // clears the release flag.
      if (com.galsaria.controller.GameInput.mbLeft) {
        com.galsaria.controller.GameInput.mbLeftLocked = true;
      } else {
        com.galsaria.controller.GameInput.touchReleased = false;
      }
      // Restores the player's button layout, given the current screen size.
      myCanvas.activePlayer.resetControls(Render.width, Render.height);
      Audio.playUISelect();
    }
    myCanvas.renderDialog(x, 96, GUI.getLastTextHeight() * 2, false);
    GUI.renderText("change button size", 0, 0, 88, Render.width, 0, 0);
    if (((com.galsaria.controller.GameInput.touchReleased) && (com.galsaria.controller.GameInput.touchX >= x) && (com.galsaria.controller.GameInput.touchX <= x + 192) && (com.galsaria.controller.GameInput.touchY >= 79) && (com.galsaria.controller.GameInput.touchY <= 88 + boxHeight - 8)) || ((com.galsaria.controller.GameInput.mbLeft) && (!com.galsaria.controller.GameInput.mbLeftLocked) && (com.galsaria.controller.GameInput.cursorX >= x) && (com.galsaria.controller.GameInput.cursorX <= Render.width - 64) && (com.galsaria.controller.GameInput.cursorY >= 79) && (com.galsaria.controller.GameInput.cursorY <= 106)))
    {
      if (com.galsaria.controller.GameInput.mbLeft) {
        com.galsaria.controller.GameInput.mbLeftLocked = true;
      } else {
        com.galsaria.controller.GameInput.touchReleased = false;
      }
      // Cycles 0 -> 1 -> 2 -> 0; the new scale only applies on the next tick, when the switch at
      // the top reads it.
      myCanvas.activePlayer.dpadScale += 1;
      if (myCanvas.activePlayer.dpadScale == 3) {
        myCanvas.activePlayer.dpadScale = 0;
      }
      Audio.playUISelect();
    }
    GUI.setCentered(false);
    
    // The bar shows 255 - controlsAlpha, so it fills as the buttons get more transparent;
    // onPrevious raises alpha by 8 and onNext lowers it, each clamped to 0..255.
    GUI.renderMenuOptionProgress("Transparency", x, 120, 255 - myCanvas.activePlayer.controlsAlpha, 255, new com.galsaria.utils.GUIListener()
    {
      public void onPrevious()
      {
        myCanvas.activePlayer.controlsAlpha += 8;
        if (myCanvas.activePlayer.controlsAlpha > 255) {
          myCanvas.activePlayer.controlsAlpha = 255;
        }
      }
      
      public void onNext()
      {
        myCanvas.activePlayer.controlsAlpha -= 8;
        if (myCanvas.activePlayer.controlsAlpha < 0) {
          myCanvas.activePlayer.controlsAlpha = 0;
        }
      }
    });
    GUI.setCentered(true);
    // Unlike the two dialogs above, the done box is hit-tested only for touch, not for the mouse.
    myCanvas.renderDialog(x, 160, GUI.getLastTextHeight() * 2, false);
    GUI.renderText("DONE", 0, x, 152, 200, 0, 0);
    GUI.setCentered(false);
    
    if ((com.galsaria.controller.GameInput.touchReleased) && (com.galsaria.controller.GameInput.touchX >= x) && (com.galsaria.controller.GameInput.touchX <= x + 192) && (com.galsaria.controller.GameInput.touchY >= 143) && (com.galsaria.controller.GameInput.touchY <= 152 + boxHeight - 8)) {
      com.galsaria.controller.GameInput.touchReleased = false;
      
      // Switches the state and marks setup as done before saving, so didInputSetup is stored along
      // with the new layout.
      myCanvas.GameState = returnState;
      myCanvas.activePlayer.didInputSetup = true;
      
      myCanvas.activePlayer.saveSettings();
      Audio.playUISelect();
    }
  }
  

  /**
   * Draws every button at the player's controlsAlpha; each index 0..6 selects that button's slot
   * in stickX/stickY. Alpha goes back to opaque afterwards so the menu draws fully.
   */
  public static final void handlePlatformSettings()
  {
    Render.setAlpha(myCanvas.activePlayer.controlsAlpha);
    

    renderLeftButton(0);
    renderRightButton(1);
    

    renderSHOOTButton(2);
    renderXButton(3);
    renderAButton(4);
    renderYButton(5);
    renderDownButton(6);
    
    Render.setAlpha(255);
  }
  
  /**
   * The hit box is a square of 48*scale starting 9 pixels up and left of the stored position,
   * larger than the 30*scale sprite; at scale 1.0 it is a 48-pixel box from (x-9, y-9). A touch
   * release inside the box starts the drag and consumes that release.
   */
  public static final void handleDragging(int virtualButton) {
    int size = (int)(48.0F * scale);
    int xPos = myCanvas.activePlayer.stickX[virtualButton] - 9;
    int yPos = myCanvas.activePlayer.stickY[virtualButton] - 9;
    if (buttonSelected == -1)
    {
      if ((com.galsaria.controller.GameInput.touchReleased) && (com.galsaria.controller.GameInput.touchX >= xPos) && (com.galsaria.controller.GameInput.touchY >= yPos) && (com.galsaria.controller.GameInput.touchX <= xPos + size) && (com.galsaria.controller.GameInput.touchY <= yPos + size))
      {
        buttonSelected = virtualButton;
        buttonXOffset = ((int)(com.galsaria.controller.GameInput.touchX - myCanvas.activePlayer.stickX[virtualButton]));
        buttonYOffset = ((int)(com.galsaria.controller.GameInput.touchY - myCanvas.activePlayer.stickY[virtualButton]));
        com.galsaria.controller.GameInput.touchReleased = false;
      }
    } else if (buttonSelected == virtualButton)
    {
      // While touchReleased stays false the button follows the touch point minus the grab offset;
      // the next release drops it and frees the slot for the other buttons.
      if (!com.galsaria.controller.GameInput.touchReleased) {
        myCanvas.activePlayer.stickX[virtualButton] = ((int)(com.galsaria.controller.GameInput.touchX - buttonXOffset));
        myCanvas.activePlayer.stickY[virtualButton] = ((int)(com.galsaria.controller.GameInput.touchY - buttonYOffset));
      } else {
        buttonSelected = -1;
      }
    }
  }
  
  /**
   * The position is read before handleDragging runs, so a moved button appears at its new place on
   * the following frame. The base sprite is drawn first, then a 10x6 icon inset at (10,12) at
   * scale 1.0.
   */
  public static final void renderDownButton(int activeButton) {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(315, 152, 345, 182);
    Render.drawBitmap(GUI.guiImage, false);
    
    Render.dest.set(xPos + (int)(10.0F * scale), yPos + (int)(12.0F * scale), xPos + (int)(10.0F * scale) + (int)(10.0F * scale), yPos + (int)(12.0F * scale) + (int)(6.0F * scale));
    Render.src.set(346, 163, 356, 169);
    Render.drawBitmap(GUI.guiImage, false);
  }
  
  public static final void renderLeftButton(int activeButton)
  {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(315, 152, 345, 182);
    Render.drawBitmap(GUI.guiImage, false);
    
    // Arrow icon 6x10, inset at (12,10) and scaled with the base.
    Render.dest.set(xPos + (int)(12.0F * scale), yPos + (int)(10.0F * scale), xPos + (int)(18.0F * scale), yPos + (int)(20.0F * scale));
    Render.src.set(346, 152, 352, 162);
    Render.drawBitmap(GUI.guiImage, false);
  }
  
  public static final void renderRightButton(int activeButton)
  {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(315, 152, 345, 182);
    Render.drawBitmap(GUI.guiImage, false);
    
    Render.dest.set(xPos + (int)(12.0F * scale), yPos + (int)(10.0F * scale), xPos + (int)(18.0F * scale), yPos + (int)(20.0F * scale));
    Render.src.set(346, 152, 352, 162);
    // Uses the same arrow region as renderLeftButton; only the final drawBitmap flag differs.
    Render.drawBitmap(GUI.guiImage, true);
  }
  
  /**
   * The face buttons draw a single 30x30 sprite with no inner icon; SHOOT, X, A and Y differ only
   * in the source region.
   */
  public static final void renderSHOOTButton(int activeButton) {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(339, 120, 369, 150);
    Render.drawBitmap(GUI.guiImage, false);
  }
  
  public static final void renderXButton(int activeButton)
  {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(308, 120, 338, 150);
    Render.drawBitmap(GUI.guiImage, false);
  }
  
  public static final void renderAButton(int activeButton)
  {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(370, 120, 400, 150);
    Render.drawBitmap(GUI.guiImage, false);
  }
  
  public static final void renderYButton(int activeButton)
  {
    int xPos = myCanvas.activePlayer.stickX[activeButton];
    int yPos = myCanvas.activePlayer.stickY[activeButton];
    
    handleDragging(activeButton);
    
    Render.dest.set(xPos, yPos, xPos + (int)(30.0F * scale), yPos + (int)(30.0F * scale));
    Render.src.set(370, 151, 400, 181);
    Render.drawBitmap(GUI.guiImage, false);
  }
}
