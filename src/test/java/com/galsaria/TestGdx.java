/*
 * Starts a headless libGDX application once per JVM and installs a mock GL, so game code that
 * makes textures, shaders and frame buffers runs without a GPU. The other methods drive the real
 * myCanvas frame by frame on the test's thread. startToTitle waits through loading, startPlay
 * jumps into a level, and press and step feed keys and frames. init must run before these, since
 * their rendering goes through Gdx.gl.
 */
package com.galsaria;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;

/**
 * Headless libGDX for tests: the headless backend leaves Gdx.gl null, so a Mockito GL20 stands in.
 * It hands out non-zero handles, reports shaders as compiled and linked (with no active uniforms or
 * attributes) and frame buffers as complete, so that Textures, fonts, batches and frame buffers
 * can be made. Natives are loaded by the backend.
 */
public class TestGdx {

	private static HeadlessApplication app;

	public static synchronized void init() {
		// Together with synchronized, this makes every test class that calls init share one
		// application.
		if (app != null) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// the backend's own loop calls an empty listener; tests step the game themselves
		config.renderInterval = 1f;
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		// The default answer depends on the return type. An int answer of 1 gives every generated
		// or created object a non-zero handle, true answers every is-query, and the empty string
		// serves as a log. All other return types get null.
		GL20 gl = mock(GL20.class, invocation -> {
			Class<?> type = invocation.getMethod().getReturnType();
			if (type == int.class) {
				return 1;
			}
			if (type == String.class) {
				return "";
			}
			if (type == boolean.class) {
				return true;
			}
			return null;
		});
		// Frame buffer construction checks this status and throws unless the buffer is complete.
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		doAnswer(invocation -> {
			IntBuffer buffer = invocation.getArgument(2);
			int pname = invocation.getArgument(1);
			// Reporting 0 active uniforms and attributes means ShaderProgram asks for no names.
			// Every other program query, link status included, gets 1 for success.
			boolean count = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
			// The absolute put writes at the buffer's current position without moving it, so the
			// caller reads the value where it looks.
			buffer.put(buffer.position(), count ? 0 : 1);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		doAnswer(invocation -> {
			IntBuffer buffer = invocation.getArgument(2);
			buffer.put(buffer.position(), 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		doAnswer(invocation -> {
			IntBuffer buffer = invocation.getArgument(1);
			// Every integer query, such as a maximum texture size, sees 4096, so size checks
			// against a queried limit pass.
			buffer.put(buffer.position(), 4096);
			return null;
		}).when(gl).glGetIntegerv(anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		// Both fields are set because the game and libGDX may read either one.
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	/**
	 * Makes the game and runs it, as the window would, until the title (state 4) or 5000 frames;
	 * the asset manager loads on its own thread meanwhile.
	 */
	public static myCanvas startToTitle() throws InterruptedException {
		myCanvas canvas = new myCanvas();
		canvas.create();
		// The 5000-frame cap makes a stuck start end in a failed assertion instead of a hang.
		for (int frame = 0; frame < 5000 && ArcadeCanvas.GameState != 4; frame++) {
			canvas.render();
			// The sleep leaves time for the loader thread between frames.
			Thread.sleep(1);
		}
		return canvas;
	}

	/**
	 * Starts a new game and runs its first frame in play, as confirming a character does but
	 * without the loading delay; the fade-in is skipped, since no input reaches the player during it.
	 */
	public static void startPlay(myCanvas canvas) {
		myCanvas.startNewGame();
		// With the delay at 0, the render below builds the map at once.
		ArcadeCanvas.GameState = myCanvas.INITMAP;
		myCanvas.initMapDelay = 0;
		canvas.render();
		// Coming after that first frame, this clears whatever fade the frame left running.
		Fader.setFadeOff();
	}

	/** One frame with the key down, one after it is let go. */
	public static void press(ApplicationListener listener, int key) {
		GameInput.myProcessor.keyDown(key);
		// The render between keyDown and keyUp gives the game one frame with the key held. The
		// second render lets it see the release.
		listener.render();
		GameInput.myProcessor.keyUp(key);
		listener.render();
	}

	/** Runs n frames of a listener on the test's thread. */
	public static void step(ApplicationListener listener, int n) {
		for (int i = 0; i < n; i++) {
			listener.render();
		}
	}
}
