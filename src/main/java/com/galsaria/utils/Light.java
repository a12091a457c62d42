/*
 * Collects a frame's lights as pooled Spot records and composites them once, multiplying a light
 * map over the scene. add fills the next Spot, growing the pool only when every one is in use, and
 * resetLights rewinds it. renderLights interrupts Render.batch: it draws every Spot through the
 * world camera into an off-screen map cleared to the ambient colour. It then returns to
 * Render.screen and draws the map with multiply blending. It leaves the batch begun on the screen
 * camera with normal blending for the HUD. Ambient colour and gamma are shared state, applied as
 * clamped factors to the clear colour and to every light.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.galsaria.gunslugs3.World;

/**
 * Static lighting. Each frame the game adds lights (world pixels); renderLights draws them into a
 * light map cleared to the ambient colour and multiplies that over the scene drawn so far.
 * The light sheet (lights.png, at least 256x256) holds 64x64 cells in rows of four: shape n at
 * ((n % 4) * 64, (n / 4) * 64). Shapes 0..11 are addLight's (0, 2, 4, 5, 6 and 11 are used),
 * cell 12 is the cone of addLightRotate (tip at the cell's left middle, pointing right) and
 * cell 13 the beam of addLightBeam (top to bottom).
 */
public class Light {

	/**
	 * CONE and BEAM are cell indices, placed on the sheet like any shape: 12 at (0,192) and 13 at
	 * (64,192).
	 */
	private static final int CELL = 64, CONE = 12, BEAM = 13;

	/** Brightness of the light map, 1 neutral: setGamma, or the console's gamma command (n/50). */
	public static float gamma = 1f;

	private static Texture sheet;
	private static FrameBuffer lightMap;
	/**
	 * White, which leaves the scene unchanged when multiplied, until setAmbientLight is called.
	 */
	private static float ambientR = 1f, ambientG = 1f, ambientB = 1f;

	/** One queued light: its sheet cell, area on the world (x,y = top-left), rotation, colour and blending. */
	private static class Spot {
		int cell, deg;
		float x, y, w, h, originX, originY, r, g, b, a;
		boolean additive;
	}

	private static final Array<Spot> spots = new Array<Spot>();
	/**
	 * How many pooled spots this frame uses; without a resetLights each frame, lights pile up
	 * across frames.
	 */
	private static int count;

	public static void initLights(String png) {
		sheet = new Texture(Gdx.files.internal(png));
		// Linear filtering keeps the 64 px cells smooth when drawn larger or smaller.
		sheet.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	public static void resetLights() {
		count = 0;
	}

	/** The light map's colour where no light falls; a (0..1) is how far it darkens from white. */
	public static void setAmbientLight(float r, float g, float b, float a) {
		// a = 0 keeps white and a = 1 gives the colour itself, e.g. r 0.2 at a 0.5 gives 0.6.
		ambientR = 1f - a + a * r;
		ambientG = 1f - a + a * g;
		ambientB = 1f - a + a * b;
	}

	/** Gamma setting 0..20: 0 is neutral, 20 brightens by half. */
	public static void setGamma(int value) {
		// E.g. 10 gives 1.25 and 20 gives 1.5.
		gamma = 1f + value / 40f;
	}

	/**
	 * A light of shape cell "shape", size pixels across, centred on x,y. Additive lights add to the
	 * light map (they pile up); the others are blended over it by their alpha.
	 */
	public static void addLight(int x, int y, float size, int shape, float r, float g, float b, float a, boolean additive) {
		// Converts the centre to the top-left corner, e.g. size 64 at (100,100) starts at (68,68).
		add(shape, x - size * 0.5f, y - size * 0.5f, size, size, 0, 0, 0, r, g, b, a, additive);
	}

	/** A cone size pixels long from x,y, turned deg degrees clockwise from pointing right. */
	public static void addLightRotate(int x, int y, int size, int deg, float r, float g, float b, float a, boolean additive) {
		// The origin (0, size/2) is the cone's tip: the quad is shifted up by half so the tip sits
		// on x,y, and rotation turns around it.
		add(CONE, x, y - size * 0.5f, size, size, 0, size * 0.5f, deg, r, g, b, a, additive);
	}

	/** An additive beam w wide and len long down from its top-left x,y. */
	public static void addLightBeam(int x, int y, int len, int w, float r, float g, float b, float a) {
		add(BEAM, x, y, w, len, 0, 0, 0, r, g, b, a, true);
	}

	private static void add(int cell, float x, float y, float w, float h, float originX, float originY, int deg, float r, float g, float b, float a, boolean additive) {
		// The pool grows only when every Spot is in use; later frames reuse them.
		if (count == spots.size) {
			spots.add(new Spot());
		}
		Spot s = spots.get(count++);
		s.cell = cell;
		s.x = x;
		s.y = y;
		s.w = w;
		s.h = h;
		s.originX = originX;
		s.originY = originY;
		s.deg = deg;
		s.r = r;
		s.g = g;
		s.b = b;
		s.a = a;
		s.additive = additive;
	}

	/**
	 * Composites this frame's lights over the scene drawn so far (skipped while
	 * ArcadeCanvas.isLightRendering is false), then switches Render to the unzoomed camera for
	 * the HUD drawn after it.
	 */
	public static void renderLights() {
		if (!ArcadeCanvas.isLightRendering) {
			Render.useScreenCamera();
			return;
		}
		// flushed before a new light map is made: making one binds the window's frame buffer
		Render.batch.end();
		// Remade whenever the virtual size changes, so the map always covers the screen pixel for
		// pixel.
		if (lightMap == null || lightMap.getWidth() != Render.width || lightMap.getHeight() != Render.height) {
			if (lightMap != null) {
				lightMap.dispose();
			}
			lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, Render.width, Render.height, false);
		}
		lightMap.begin();
		// Ambient times gamma, clamped, e.g. 0.8 × 1.5 gives 1.2, drawn as 1.
		Gdx.gl.glClearColor(Math.min(1f, ambientR * gamma), Math.min(1f, ambientG * gamma), Math.min(1f, ambientB * gamma), 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// lights go through the same (zoomed) camera as the world
		Render.batch.setProjectionMatrix(Render.worldCamera.combined);
		Render.batch.begin();
		for (int i = 0; i < count; i++) {
			Spot s = spots.get(i);
			// Additive lights add src × alpha to the map; the others blend over it by alpha.
			Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, s.additive ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
			Render.batch.setColor(Math.min(1f, s.r * gamma), Math.min(1f, s.g * gamma), Math.min(1f, s.b * gamma), s.a);
			// World positions become screen positions by subtracting World's offset; the source
			// cell is (cell & 3, cell >> 2) × 64, e.g. 13 gives (64,192).
			Render.batch.draw(sheet, s.x - World.offsetX, s.y - World.offsetY, s.originX, s.originY, s.w, s.h, 1f, 1f, s.deg, (s.cell & 3) * CELL, (s.cell >> 2) * CELL, CELL, CELL, false, true);
		}
		Render.batch.end();
		lightMap.end();

		// scene = scene * light map, then back to plain blending for the HUD
		Render.screen.begin();
		Render.useScreenCamera();
		// Multiplies: result = light × scene, e.g. a scene value of 0.8 under 0.5 light gives 0.4.
		Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
		Render.batch.setColor(1f, 1f, 1f, 1f);
		Render.batch.begin();
		Render.batch.draw(lightMap.getColorBufferTexture(), 0, 0, Render.width, Render.height);
		// Normal blending is back and the batch stays begun, so renderPostLights and the HUD draw
		// straight after.
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
