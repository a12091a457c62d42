/*
 * Lays out text with the real font while Render.batch is a Mockito mock, so draw calls are
 * recorded and can be inspected. Sizes come from calculateWidth, calculateHeight and the last-text
 * getters after renderText. Alignment is read from the x coordinates of the vertices handed to the
 * batch.
 */
package com.galsaria.utils;

// text layout: wrapping, new lines, icons, centring and right alignment

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.TestGdx;

class GUITextTest {

	@BeforeAll
	static void loadFont() {
		TestGdx.init();
		GUI.initGui("uipcfont.png");
		GUI.loadFont("piXelize.ttf", Color.WHITE, 10, false, true);
		// The mock replaces the batch after the font has loaded, so every draw in the tests only
		// records its arguments.
		Render.batch = mock(SpriteBatch.class);
	}

	@Test
	void textWrapsAtItsWidthAndBreaksAtNewLines() {
		int line = GUI.calculateHeight("word", 200, 0);
		int two = GUI.calculateWidth("word word", 0);
		// The width fits exactly two words, so the third one wraps onto a second line.
		GUI.renderText("word word word", 0, 0, 0, two, 0);
		assertEquals(2 * line, GUI.getLastTextHeight());
		assertEquals(two, GUI.getLastTextWidth());
		// One pixel short of two words, so "word word" splits as well, and with the new line that
		// gives three lines.
		assertEquals(3 * line, GUI.calculateHeight("word\nword word", two - 1, 0));
		// an icon takes a 12 pixel cell and a pixel of room
		assertEquals(GUI.calculateWidth("x", 0) + 13, GUI.calculateWidth("~4x", 0));
	}

	@Test
	void centredAndRightAlignedTextSitsInItsWidth() {
		int w = GUI.calculateWidth("word", 0);
		GUI.setCentered(true);
		// The 1.5 pixel tolerance allows for rounding the half width.
		assertEquals((200 - w) / 2, left(), 1.5f);
		GUI.setCentered(false);
		GUI.setRightAligned(true);
		assertEquals(200 - w, left(), 1.5f);
		GUI.setRightAligned(false);
		assertEquals(0, left(), 1.5f);
	}

	/** Left edge of "word" drawn in a width of 200: the smallest x among its vertices. */
	private static float left() {
		clearInvocations(Render.batch);
		GUI.renderText("word", 0, 0, 0, 200, 0);
		ArgumentCaptor<float[]> vertices = ArgumentCaptor.forClass(float[].class);
		ArgumentCaptor<Integer> count = ArgumentCaptor.forClass(Integer.class);
		// Captures the vertex array and float count of the last draw call.
		verify(Render.batch, atLeastOnce()).draw(any(Texture.class), vertices.capture(), anyInt(), count.capture());
		float min = Float.MAX_VALUE;
		// A SpriteBatch vertex is five floats with x first, so stepping by 5 reads every x.
		for (int i = 0; i < count.getValue(); i += 5) {
			min = Math.min(min, vertices.getValue()[i]);
		}
		return min;
	}
}
