/*
 * Runs Render and Light against the test Gdx, whose gl is a Mockito mock, so framebuffer binds can
 * be counted. The second test compares the batch's projection with a plain 320 by 180 y-down
 * camera before and after the light pass.
 */
package com.galsaria.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.galsaria.TestGdx;

class LightTest {

	@Test
	void lightPassRunsOnlyWhileLightRenderingIsOn() {
		TestGdx.init();
		Render.initRender();
		Render.setVirtualSize(320, 180);
		Light.resetLights();
		Render.beginFrame();

		ArcadeCanvas.isLightRendering = false;
		// Earlier calls are cleared, so only binds made by renderLights are counted.
		clearInvocations(Gdx.gl);
		Light.renderLights();
		verify(Gdx.gl, never()).glBindFramebuffer(anyInt(), anyInt());

		ArcadeCanvas.isLightRendering = true;
		Light.renderLights();
		verify(Gdx.gl, atLeastOnce()).glBindFramebuffer(anyInt(), anyInt());
		Render.endFrame();
	}

	@Test
	void zoomReachesTheWorldButNotWhatIsDrawnAfterTheLights() {
		TestGdx.init();
		Render.initRender();
		Render.setVirtualSize(320, 180);
		OrthographicCamera plain = new OrthographicCamera();
		// The y-down orthographic camera is what the batch projection must equal once the zoom is
		// taken off.
		plain.setToOrtho(true, 320, 180);
		ArcadeCanvas.isLightRendering = false;
		Render.zoomTarget = 0.8f;

		Render.beginFrame();
		assertFalse(Arrays.equals(plain.combined.val, Render.batch.getProjectionMatrix().val));
		// The zoom of 0.8 is on the projection from beginFrame until renderLights, which sets the
		// plain projection back even with light rendering off.
		Light.renderLights();
		assertArrayEquals(plain.combined.val, Render.batch.getProjectionMatrix().val);
		Render.endFrame();
	}
}
