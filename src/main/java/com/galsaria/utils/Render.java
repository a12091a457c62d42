/*
 * Owns the static SpriteBatch, the off-screen frame buffer and two y-down cameras that all game
 * drawing goes through. Drawing calls only work between beginFrame and endFrame, because they feed
 * the batch begun in beginFrame. endFrame closes both the batch and the buffer, then draws the
 * buffer's texture to the window in a second batch pass. Fills tint a shared 1x1 white texture,
 * while bitmaps go through draw, which applies the alpha set by setAlpha and flips Y for the
 * y-down camera.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Static 2D drawing. A frame is drawn into a virtual screen of width x height logical pixels
 * (y down) and shown stretched over the whole window with nearest filtering.
 * Frame order: beginFrame, the game's world drawing (zoomed by zoomTarget), Light.renderLights
 * (composites the lights and switches to the unzoomed camera), HUD drawing, endFrame.
 */
public class Render {

	/** Source area in texture pixels (top-left origin) and destination area in screen pixels. */
	public static final Rect src = new Rect(), dest = new Rect();
	/** The virtual screen, set by setVirtualSize. */
	public static int width, height;
	/** The window in real pixels, kept by endFrame; GameInput maps the mouse with it. */
	public static int fullScreenWidth = 1, fullScreenHeight = 1;
	/** Camera zoom the world drawing eases to (OrthographicCamera sense: below 1 magnifies); World resets it to 1 each update. */
	public static float zoomTarget = 1f;
	/** Cleared by the menu; nothing tilts the camera. */
	public static boolean tiltedCamera;
	/** Begun between beginFrame and endFrame; code needing raw GL ends and re-begins it. */
	public static SpriteBatch batch;

	/** The virtual screen. */
	static FrameBuffer screen;
	/** worldCamera carries the zoom, screenCamera never does; both are y down. */
	static final OrthographicCamera worldCamera = new OrthographicCamera(), screenCamera = new OrthographicCamera();

	private static Texture white;
	/**
	 * Persists across calls and frames. Every drawBitmap reads it, so a value left below 255 fades
	 * all later bitmaps.
	 */
	private static int alpha = 255;
	/**
	 * Set by setARGB. Each fillRect puts it on the batch, so the batch colour stays at it until
	 * something else sets one.
	 */
	private static final Color fill = new Color(Color.WHITE);

	/** Once, at start: the batch and the 1x1 white texture the fills use. */
	public static void initRender() {
		batch = new SpriteBatch();
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		p.setColor(Color.WHITE);
		p.fill();
		white = new Texture(p);
		// The texture holds its own copy of the pixels, so the pixmap can be freed here.
		p.dispose();
	}

	/** Sets the virtual screen (logical pixels) and makes its frame buffer. */
	public static void setVirtualSize(int w, int h) {
		width = w;
		height = h;
		if (screen != null) {
			// Without this, each resize would keep the old buffer's GPU memory alive.
			screen.dispose();
		}
		screen = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
		screen.getColorBufferTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		// yDown true puts (0,0) at the top-left of the virtual screen, matching Rect's top and
		// left.
		worldCamera.setToOrtho(true, w, h);
		screenCamera.setToOrtho(true, w, h);
	}

	/** Starts a frame in the virtual screen, cleared to black, with the zoomed world camera. */
	public static void beginFrame() {
		// Moves an eighth of the remaining distance each frame, so the zoom approaches the target
		// without landing on it exactly. Example: from 1 towards 0.5 it goes 0.9375, then
		// 0.8828125.
		worldCamera.zoom += (zoomTarget - worldCamera.zoom) * 0.125f;
		worldCamera.update();
		// begin redirects GL output into the buffer, so the clear below wipes only the virtual
		// screen, not the window.
		screen.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();
	}

	/** Switches the drawing to the unzoomed camera, for everything drawn after the world. */
	static void useScreenCamera() {
		batch.setProjectionMatrix(screenCamera.combined);
	}

	/** Ends the frame and shows the virtual screen stretched over the window. */
	public static void endFrame() {
		// The batch must be ended first so its pending sprites are flushed into the buffer rather
		// than into the window.
		batch.end();
		screen.end();
		// Kept at least 1 even when the backbuffer reports 0, for example in a minimised window.
		fullScreenWidth = Math.max(1, Gdx.graphics.getBackBufferWidth());
		fullScreenHeight = Math.max(1, Gdx.graphics.getBackBufferHeight());
		// The screen camera spans width x height, and after screen.end the viewport is the whole
		// backbuffer, so the quad below stretches over the window.
		useScreenCamera();
		// With blending off, the buffer's pixels replace what is in the window instead of mixing
		// with it.
		batch.disableBlending();
		batch.setColor(Color.WHITE);
		batch.begin();
		// a frame buffer's texture is stored bottom-up, which the y-down camera turns upright
		batch.draw(screen.getColorBufferTexture(), 0, 0, width, height);
		batch.end();
		// Turned back on because all in-frame drawing relies on blending for alpha.
		batch.enableBlending();
	}

	/** Alpha 0..255 (beyond is clamped) for later bitmaps and GUI text. */
	public static void setAlpha(int a) {
		// Example: 300 becomes 255 and -5 becomes 0.
		alpha = Math.max(0, Math.min(255, a));
	}

	public static int getAlpha() {
		return alpha;
	}

	/** Colour of fillRect and drawRect, 0..255 each. */
	public static void setARGB(int a, int r, int g, int b) {
		// Example: setARGB(128, 255, 0, 0) gives red at about 0.502 alpha.
		fill.set(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public static void fillRect(int x, int y, int w, int h) {
		batch.setColor(fill);
		// The white texel is stretched to w x h and takes the batch colour.
		batch.draw(white, x, y, w, h);
	}

	/** The callers draw bands with it: filled, like fillRect. */
	public static void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w, h);
	}

	/** Covers the whole screen with a colour, 0..255 each. */
	public static void drawPaint(int a, int r, int g, int b) {
		// Sets the batch colour directly and leaves fill unchanged, so a later fillRect still uses
		// the setARGB colour.
		batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
		batch.draw(white, 0, 0, width, height);
	}

	/** Stretches src into dest. */
	public static void drawBitmap(Texture t, boolean flipX) {
		drawBitmap(t, src, dest, 0, 0, 1f, 0, flipX);
	}

	/** Scales dest about its centre. */
	public static void drawBitmapScaled(Texture t, Rect s, Rect d, float scale, boolean flipX) {
		// With the origin at the centre, the image grows evenly: scale 2 on a 16x16 dest at (0,0)
		// covers -8 to 24 on both axes.
		drawBitmap(t, s, d, d.width * 0.5f, d.height * 0.5f, scale, 0, flipX);
	}

	/** Rotates clockwise by deg about the pivot, given relative to dest's top-left. */
	public static void drawBitmapRotated(Texture t, Rect s, Rect d, int deg, int pivotX, int pivotY, boolean flipX) {
		drawBitmap(t, s, d, pivotX, pivotY, 1f, deg, flipX);
	}

	/** Rotates clockwise by deg about dest's centre. */
	public static void drawBitmapRotated(Texture t, Rect s, Rect d, int deg, boolean flipX) {
		drawBitmap(t, s, d, d.width * 0.5f, d.height * 0.5f, 1f, deg, flipX);
	}

	private static void drawBitmap(Texture t, Rect s, Rect d, float originX, float originY, float scale, float deg, boolean flipX) {
		// Rects hold areas as corners, but draw takes position and size, so it uses the width and
		// height cached by Rect.set.
		draw(t, d.left, d.top, d.width, d.height, originX, originY, scale, deg, s.left, s.top, s.width, s.height, flipX, alpha);
	}

	/** Draws a texture area at (x,y,w,h), scaled and rotated about the origin (relative to x,y), with alpha 0..255. */
	static void draw(Texture t, float x, float y, float w, float h, float originX, float originY, float scale, float deg, int srcX, int srcY, int srcW, int srcH, boolean flipX, int a) {
		// The tint is white so only the texture's own colours show; alpha 128 becomes about 0.502.
		batch.setColor(1f, 1f, 1f, a / 255f);
		// flipY because the y-down camera would show textures upside down
		batch.draw(t, x, y, originX, originY, w, h, scale, scale, deg, srcX, srcY, srcW, srcH, flipX, true);
	}
}
