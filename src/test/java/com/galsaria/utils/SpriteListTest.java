/*
 * Queues one Sprite three times with changed fields, then renders pass 1 twice through a Mockito
 * spy of the batch and captures the x of each draw.
 */
package com.galsaria.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.World;

class SpriteListTest {

	@Test
	void renderListDrawsItsPassInOrderAsQueued() {
		TestGdx.init();
		Render.initRender();
		Render.setVirtualSize(320, 180);
		SpriteBatch batch = spy(Render.batch);
		Render.batch = batch;
		Texture sheet = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		// Drawn positions are world minus offset: x 110 - 100 = 10 and 130 - 100 = 30, y 60 - 50 =
		// 10.
		World.offsetX = 100;
		World.offsetY = 50;
		SpriteList.initList();
		Sprite s = new Sprite();
		s.w = 8;
		s.h = 8;
		s.renderPass = 1;
		s.x = 110;
		s.y = 60;
		// queued, then moved back (as PlayerEntity does): the queued copy keeps x 110
		SpriteList.addSprite(s);
		s.x = 150;
		s.renderPass = 2;
		// This copy is on pass 2, so renderList(1) never draws it.
		SpriteList.addSprite(s);
		s.renderPass = 1;
		s.x = 130;
		SpriteList.addSprite(s);

		Render.beginFrame();
		// drawn twice, as some screens do: the list is kept
		SpriteList.renderList(1, null, new Texture[] { sheet });
		SpriteList.renderList(1, null, new Texture[] { sheet });

		ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
		verify(batch, times(4)).draw(eq(sheet), x.capture(), eq(10f), anyFloat(), anyFloat(), eq(8f), eq(8f), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
		// Queue order holds, and the second call draws the same two sprites again, so rendering
		// does not empty the list.
		assertEquals(List.of(10f, 30f, 10f, 30f), x.getAllValues());
	}
}
