/*
 * Shows the overlay at the start of a level, listing that world's missions before play resumes.
 * init enters INWORLDINTRO, pauses, and softens audio; render sets a dim ambient light plus one
 * light. renderPostlight slides in the chapter title and sets objectiveY, which renderStatusbar
 * then reads to place the mission dialog and sprites. After a short delay renderStatusbar waits
 * for a button to unpause and switch to state 7. renderMissionDialog lists uncompleted missions
 * and places one snapshot each from the snapshots table.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uiworldintro
{
  /**
   * Horizontal slide offset shared by the title, the mission dialog and the sprites; reset to 0 by
   * init.
   */
  private static int slideInLogo;
  private static int slideInLogoSpeed;
  private static int playerActionDelay;
  public static int dialogHeight;
  public static int objectiveY;
  /**
   * Three ints per snapshot, an x offset, a y offset and the rotation given to drawBitmapRotated,
   * for four entries in all.
   */
  public static final int[] snapshots = { 0, 0, -16, 50, 24, 24, 72, 12, -8, 90, 16, 0 };
  
  public static final void init() {
    myCanvas.GameState = myCanvas.INWORLDINTRO;
    slideInLogo = 0;
    slideInLogoSpeed = 2;
    myCanvas.paused = true;
    World.didObjectivePopup = false;
    Audio.softenVolumes();
    Audio.playSoundPitched(Audio.FX_UI_POPUP);
    
    // Number of status-bar frames to wait before the prompt is shown and input is accepted.
    playerActionDelay = 48;
    
    World.showIntro = false;
  }
  
  public static final void render(int frames) {
    World.hideCinematicBars();
    
    Light.setAmbientLight(0.1F, 0.1F, 0.12F, 1.0F);
    Render.drawPaint(80, 32, 83, 100);
    
    Light.resetLights();
    Light.addLight(World.offsetX + (Render.width >> 1) + 48, World.offsetY + (Render.height >> 1), 240.0F, 5, 0.3F, 0.6F, 1.0F, 0.5F, false);
  }
  
  public static final void renderPostlight(int frames)
  {
    World.doChopperSound = false;
    World.doFootstepsSound = false;
    
    int xOnScreen = slideInLogo + 48;
    

    Render.setAlpha(2555);
    
    if (World.level > 1) {
      GUI.renderText(World.chapterName + " part " + World.level, 0, xOnScreen, 32, 400, 1);
    } else
      GUI.renderText(World.chapterName, 0, xOnScreen, 32, 400, 1);
    uicore.renderGameProgressBar(Render.width - 136, 16);
    objectiveY = 32 + (GUI.getLastTextHeight() << 1);
    // The speed doubles each frame, so the offset goes 0, 2, 6, 14, 30 and then stops, since 30 is
    // not below 16.
    if (slideInLogo < 16) {
      slideInLogo += slideInLogoSpeed;
    }
    if (slideInLogoSpeed < 80) {
      slideInLogoSpeed += slideInLogoSpeed;
    }
  }
  
  public static final void renderStatusbar(int frames, boolean showEnter)
  {
    Render.setARGB(110, 35, 49, 100);
    for (int i = 0; i < Render.width; i += 48) {
      Render.drawRect(i, 0, 24, Render.height);
    }
    for (int i = 0; i < Render.height; i += 48) {
      Render.drawRect(0, i, Render.width, 24);
    }
    Render.setAlpha(255);
    
    // Scales objectiveY from the game loop height to the screen height.
    int yOnScreen = objectiveY * Render.height / World.gameloopH;
    int missionCount = renderMissionDialog(32 + slideInLogo, yOnScreen, true);
    
    int totalMissionsDialogHeight = yOnScreen + dialogHeight;
    // missionCount is the number of missions listed. The overlay is placed using the last
    // mission's snapshot y offset. The guard keeps that index inside the table and skips the
    // overlay when none are listed.
    int lastID = missionCount - 1;
    if ((lastID >= 0) && (lastID * 3 + 1 < snapshots.length)) {
      Render.dest.set(32 + slideInLogo - 24, totalMissionsDialogHeight + 52 + snapshots[(lastID * 3 + 1)], 32 + slideInLogo + 95 - 24, totalMissionsDialogHeight + 52 + snapshots[(lastID * 3 + 1)] + 41);
      

      Render.src.set(708, 24, 803, 65);
      Render.drawBitmap(myCanvas.sprites[0], false);
    }
    
    yOnScreen = objectiveY * Render.height / World.gameloopH + 120;
    
    Render.dest.set(104 + slideInLogo, yOnScreen, 104 + slideInLogo + 114, yOnScreen + 74);
    Render.src.set(805, 24, 919, 98);
    Render.drawBitmap(myCanvas.sprites[0], false);
    
    if (showEnter) {
      if (playerActionDelay > 0) {
        playerActionDelay -= 1;
      } else {
        // Blinks the prompt: shown for 24 frames out of every 48.
        if (frames % 48 < 24) {
          String renderThis;
          if (GameInput.isTouchscreen) {
            renderThis = "tap!";
            GUI.renderText(renderThis, 0, (Render.width >> 1) - (GUI.calculateWidth(renderThis, 0) >> 1), Render.height - 24, Render.width, 0, 0);
            GUI.fontScale = 1;
          }
          else if (GameInput.isGamepad) {
            // centered on the placeholder width, then drawn with the gamepad's own button label
            renderThis = "~2 Okay!";
            int xOnScreen = (Render.width >> 1) - (GUI.calculateWidth(renderThis, 0) >> 1);
            renderThis = GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + " Okay!";
            GUI.renderText(renderThis, 0, xOnScreen, Render.height - 24, Render.width, 0, 0);
          }
          else {
            renderThis = "~4 Okay!";
            GUI.renderText(renderThis, 0, (Render.width >> 1) - (GUI.calculateWidth(renderThis, 0) >> 1), Render.height - 24, Render.width, 0, 0);
          }
        }
        // Confirming undoes what init set up: it returns to state 7, unpauses, marks the popup as
        // done and restores lighting and volumes.
        if (GameInput.anyButtonX(true, true)) {
          myCanvas.GameState = 7;
          myCanvas.paused = false;
          World.didObjectivePopup = true;
          myCanvas.setAmbientLight();
          Audio.hardenVolumes();
        }
      }
    }
  }
  
  /**
   * The mission type picks a sprite index, and unlisted types keep 0. The index is laid out in
   * columns of seven, so index 9 gives column 1, row 2, source (512,134). A snapshotID of 4 or
   * more draws nothing.
   */
  public static final void renderSnapshot(int missionType, int offsetX, int offsetY, int snapshotID) {
    int snapshotSprite = 0;
    switch (missionType) {
    case 0: 
      snapshotSprite = 3;
      break;
    case 1: 
      snapshotSprite = 4;
      break;
    case 13: 
      snapshotSprite = 6;
      break;
    case 5: 
      snapshotSprite = 7;
      break;
    case 6: 
      snapshotSprite = 8;
      break;
    case 17: 
      snapshotSprite = 9;
      break;
    case 4: 
      snapshotSprite = 6;
      break;
    case 11: 
      snapshotSprite = 1;
      break;
    case 2: 
    case 3: 
      snapshotSprite = 2;
      break;
    case 12: 
      snapshotSprite = 5;
    }
    
    if (snapshotID * 3 < snapshots.length) {
      if (snapshotID * 3 + 2 < snapshots.length)
      {
        int x = offsetX + snapshots[(snapshotID * 3)];
        int y = offsetY + snapshots[(snapshotID * 3 + 1)];
        
        Render.setAlpha(255);
        Render.dest.set(x, y, x + 68, y + 67);
        int srcX = 444 + snapshotSprite / 7 * 68;
        int srcY = 0 + snapshotSprite % 7 * 67;
        Render.src.set(srcX, srcY, srcX + 68, srcY + 67);
        Render.drawBitmapRotated(GUI.guiImage, Render.src, Render.dest, snapshots[(snapshotID * 3 + 2)], 32, 32, false);
      }
    }
  }
  
  /**
   * The height is header + 6, plus line + 4 for every in-use mission (completed ones included),
   * with a minimum of 75. With a line height of 12 and three in use that is 18 + 48 = 66, raised
   * to 75. Returns how many uncompleted missions were listed.
   */
  public static final int renderMissionDialog(int x, int y, boolean dialog) {
    int yOnScreen = y;
    dialogHeight = GUI.getLastTextHeight() + 6;
    for (int i = 0; i < myCanvas.mySaveGame.gameMissions[World.world].length; i++) {
      if (myCanvas.mySaveGame.gameMissions[World.world][i].inUse) {
        dialogHeight += GUI.getLastTextHeight() + 4;
      }
    }
    if (dialogHeight < 75) {
      dialogHeight = 75;
    }
    Render.setAlpha(255);
    if (dialog) {
      myCanvas.renderDialog(x - 8, yOnScreen, dialogHeight, false);
    }
    GUI.renderText(Globals.gameUIText[12], 0, x, yOnScreen, Render.width, 0);
    yOnScreen += GUI.getLastTextHeight() + 6;
    int xOnScreen = x + 12;
    // Snapshots are anchored below the dialog, measured from the first mission line.
    int snapshotY = yOnScreen + dialogHeight;
    int snapshotXYOffset = 0;
    for (int i = 0; i < myCanvas.mySaveGame.gameMissions[World.world].length; i++) {
      Render.setAlpha(120);
      if ((myCanvas.mySaveGame.gameMissions[World.world][i].inUse) && (!myCanvas.mySaveGame.gameMissions[World.world][i].completed)) {
        GUI.renderText(myCanvas.mySaveGame.gameMissions[World.world][i].description, 0, xOnScreen, yOnScreen, Render.width, 0);
        renderSnapshot(myCanvas.mySaveGame.gameMissions[World.world][i].propMissionType, xOnScreen, snapshotY, snapshotXYOffset);
        snapshotXYOffset++;
        yOnScreen += GUI.getLastTextHeight() + 4;
      }
    }
    Render.setAlpha(255);
    return snapshotXYOffset;
  }
}
