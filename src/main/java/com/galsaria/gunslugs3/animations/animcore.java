/*
 * Serves as the shared base for scripted cutscenes. init clears the bullet, monster, effect and
 * indoor scenery lists and the lights, saves the current world, switches to the animation game
 * state, fills the map with one tile and starts a fade-in; subclasses call it first and then build
 * their scene. update runs one frame of entities, player, camera and rendering, and it raises
 * doProgress when the player passes a type-10 door. progress restores the saved world and clears
 * that flag.
 */
package com.galsaria.gunslugs3.animations;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ui.uicontrollersetup;
import com.galsaria.gunslugs3.ui.uitouchsetup;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class animcore {
	public static final int animIntro=0;
	public static final int animAmazonUnlock=1;
	public static final int animTutorial=2;
	public static final int animArctic=3;
	public static final int animSandy=4;
	public static final int animAlien=5;
	public static final int animPhatt=6;
	public static final int animDone=7;
	/**
	 * Count of animation IDs, one past the last ID, animDone.
	 */
	public static final int animMax=8;
	
	public int myAnimID;
	public boolean doProgress;
	
	public int preAnimWorld;
	
	public void init(World myWorld,PlayerEntity myPlayer) {
		
		World.inAnimation=true;
		World.inDoorName=Globals.WORLD_CHAPTERNAMES[Globals.WORLD_GUNSLUGSHQ];
		
		// Saved before subclasses load or relabel a world, so that progress can put it back.
		preAnimWorld = World.world;
		
		BulletEntityList.resetList();
		MonsterEntityList.resetList();
		FXEntityList.resetList();
		SceneryIndoorEntityList.resetList();
		Light.resetLights();
		
		World.inDoors=true;
		World.prepareBuilding();
		
		// The setup screens below return to INANIMATIONS, which is this animation state.
		myCanvas.GameState = myCanvas.INANIMATIONS;
		myCanvas.activePlayer.setAnimation(myAnimID);
		
		World.missionAlphaFadeTarget=0;
		World.showCinematicBars();

		// Covers the full 196 by 132 map with tile 2, so each subclass carves its scene out of a
		// uniform fill.
		World.putarea(0,0,196,132,2);
		World.clearRendermap();

		World.doLevelDone=false;
		World.didObjectivePopup=true;
		
		World.moveThroughDoor=false;
		doProgress=false;
		
		Fader.initFadeIn(new FaderListener() {
			@Override
			public void onDone() {
				super.onDone();
				
				// Runs when the fade-in ends. If input was never set up, the game pauses and opens
				// a setup screen chosen in this order: keyboard or mouse, then gamepad (not on
				// iOS), then touch. Each screen is told to return to the animation state.
				if (myCanvas.activePlayer.didInputSetup==false) {
					myCanvas.paused = true;
					
					// keyboard input?
					if (GameInput.isKeyboard || GameInput.isMouse) {
						uicontrollersetup.returnState = myCanvas.INANIMATIONS;
						myCanvas.GameState = myCanvas.INCONTROLLERSETUPPC;
					} else if (GameInput.isGamepad && !Globals.isIOS) {
						uicontrollersetup.returnState = myCanvas.INANIMATIONS;
						myCanvas.GameState = myCanvas.INGAMEPADSETUP;
					} else if (GameInput.isTouchscreen) {
						uitouchsetup.returnState = myCanvas.INANIMATIONS;
						myCanvas.GameState = myCanvas.INTOUCHSETUP;
					}

				}
			}
		});
	}
	
	public void progress() {
		World.world=preAnimWorld;
		World.inAnimation=false;
		doProgress=false;
	}
	
	public void update(World myWorld, PlayerEntity myPlayer) {
		World.inAnimation=true;
		GameInput.convertMouseToScreenCoords();
		World.showCinematicBars();
		// Cleared at the start of the frame because the entity list updates add this frame's
		// drawable sprites to it.
		SpriteList.resetList();
		
		Light.resetLights();

		// UPDATE ENTITIES
		myWorld.update(myPlayer);
		
		// DO THE LIST, EXECUTE SCRIPTS AS NECESSARY
		FXEntityList.update(myPlayer, myWorld);

		// weather particles depending on the world
		if (World.world==Globals.WORLD_CITY && World.inDoors==false) {
			World.doRain=true;
			if (Globals.getRandomForcedUnseeded(16)>4) {
				// Adds four rain effects, each at a random x across the screen width from the
				// camera's left edge and a random distance above its top.
				for (int i=4;--i>=0;) {
					FXEntityList.add(18,World.offsetX+Globals.getRandomForcedUnseeded(Render.width),World.offsetY-(Globals.getRandomForcedUnseeded(16)+11), 0, null);	
				}
			}
			
		} else if (World.world==Globals.WORLD_ARCTIC && Globals.getRandomForcedUnseeded(16)>4 && (World.worldAge%4)==0) {
			for (int i=4;--i>=0;) {
				FXEntityList.add(18,World.offsetX+Globals.getRandomForcedUnseeded(Render.width),World.offsetY-(Globals.getRandomForcedUnseeded(16)+11), 1, null);
			}
		} else if (World.world==Globals.WORLD_THEWOODS && Globals.getRandomForcedUnseeded(16)>4 && (World.worldAge%16)==0) {
			FXEntityList.add(18,World.offsetX+Globals.getRandomForcedUnseeded(Render.width),World.offsetY-(Globals.getRandomForcedUnseeded(16)+11), 2, null);
		}
		
		if (World.inDoors) {
			SceneryIndoorEntityList.update(myPlayer, myWorld);
		} else {
			SceneryEntityList.update(myPlayer, myWorld);	
		}

		
		// DO THE LIST, EXECUTE SCRIPTS AS NECESSARY
		MonsterEntityList.update(myPlayer, myWorld);
		
		// DO THE LIST, MOVE BULLETS, CHECK COLLISION, EXECUTE SCRIPTS AS NECESSARY
		BulletEntityList.update(myPlayer, myWorld);

		// UPDATE THE PLAYER
		myPlayer.update(myWorld);

		myCanvas.setAmbientLight();
		
		// LAST, FOCUS THE CAMERA
		myWorld.handleCamera(myPlayer);
		
		// Rendering follows the camera step so that the frame is drawn from the camera's final
		// position after the player moved.
		myCanvas.renderScene();

		if (	World.moveThroughDoor
			&&	!Fader.inFade()
			&&	!myPlayer.died
		) {
			// Only a type-10 door ends the cutscene, and the fade and death checks keep it from
			// ending mid-fade or after the player died.
			if (World.moveThroughDoorType==10) {
				doProgress=true;
			}
		}
	}
}
