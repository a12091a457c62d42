package com.galsaria.gunslugs3;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {


	public static PlayerEntity myPlayer = null;

	private static int tx,ty;
	// enemyupdate stuff
	private float percent;


	// draw EnergyBars on enemies
	public final void renderEnergyBars() {
		Render.setAlpha(255);
		
		for (int i=0; i<World.enemyEnemybars.length; i++) {

			if (World.enemyEnemybars[i].unused == false) {

				percent = World.enemyEnemybars[i].calculateWidth(10);
				
				int tvalue = World.enemyEnemybars[i].value;
				
				// Value and width are read before update(), so this frame draws the state from
				// before the update.
				World.enemyEnemybars[i].update();


				tx=(World.enemyEnemybars[i].x - World.offsetX);
				ty=(World.enemyEnemybars[i].y - World.offsetY);

				



				// Scales world position to screen size, e.g. tx 100 with gameloopW 320 and
				// Render.width 640 gives 200.
				tx = (tx * Render.width) / World.gameloopW;
				ty = (ty * Render.height) / World.gameloopH;
				
				
				Render.dest.set(tx,ty,tx+13,ty+6);
				Render.src.set(548,72,561,78);					
				Render.drawBitmap(sprites[0],false);
				// The fill sits one pixel inside the 13x6 frame and is 4 pixels tall.
				tx++; ty++;
				Render.dest.set(tx,ty,tx+(int)percent,ty+4);

				// Values below 3 use their own strip; otherwise a width under 5 picks a different
				// strip.
				if (tvalue  < 3) {
					Render.src.set(549,86,549+(int)percent,90);							
				} else {
					if (percent < 5) {
						Render.src.set(549,82,549+(int)percent,86);										
					} else {
						Render.src.set(549,78,549+(int)percent,82);											
					}
				}
				
				Render.drawBitmap(sprites[0],false);
			


			}						
			
		}
	}

	public final void renderSignals() {
		for (int i=0; i<World.uisignals.length; i++) {
			World.uisignals[i].update(sprites[0]);	
		}		
	}

	public final void renderFrontScenery() {
		if (World.inDoors) return;
		
		Render.setAlpha(255);
		for (int i=0; i<World.frontX.length; i++) {
			// Scenery moves at twice the camera offset, so it scrolls faster than the world.
			tx=World.frontX[i]-(World.offsetX<<1);
			ty=(World.frontY[i])-(World.offsetY*2);
			
			Render.dest.set(tx,ty,tx+96,ty+64);
			Render.src.set(416,0,512,64);
			Render.drawBitmapRotated(sprites[1], Render.src, Render.dest, World.frontRotate[i], World.frontFlipX[i]);

			// scenery piece left the screen: respawn it on the opposite side
			if (tx<-80 || tx>(Render.width+48)) {
				if (tx<0) {
					World.frontX[i]=Render.width+Globals.getRandomForcedUnseeded(32);
				} else {
					World.frontX[i]=-(Globals.getRandomForcedUnseeded(32)+96);
				}
				// Adding the doubled offset back makes next frame's tx land on the chosen screen
				// position.
				World.frontX[i]+=(World.offsetX<<1);
				World.frontY[i]=(1024-(World.offsetY*2)+Globals.getRandomForcedUnseeded(64));
				if (World.frontY[i] < Render.height-64) {
					World.frontY[i]=Render.height-64;
				}
				World.frontRotate[i]=Globals.getRandomForcedUnseeded(16)-8;
				if (Globals.getRandomForcedUnseeded(100)<50) {
					World.frontFlipX[i]=true;
				} else {
					World.frontFlipX[i]=false;
				}
			}
			
		}
					
	}

	
	public static final void renderChopper(int sx, int sy) {
		Render.setAlpha(255);
		// Swaps between two chopper frames every 4 ticks.
		if ((worldTicks % 8)<4) {
			Render.dest.set(sx,sy,sx+64,sy+32);
			Render.src.set(159,81,223,113);
			Render.drawBitmapRotated(sprites[0],Render.src,Render.dest,16,false);
		} else {
			Render.dest.set(sx,sy,sx+64,sy+32);
			Render.src.set(223,81,287,113);
			Render.drawBitmapRotated(sprites[0],Render.src,Render.dest,16,false);
		}		
		Light.addLightRotate(sx+60,sy+24, 74,132, 0.7f, 0.9f, 1f, 1f, true);


		Render.dest.set((sx+28),sy+10,(sx+28)+12,sy+10+11);
		// myPlayer must be set before this is called.
		Render.src.set(myPlayer.myHead.xOffset,457,myPlayer.myHead.xOffset+12,457+11);
		Render.drawBitmap(sprites[0],false);
	}
	
	


}
