/*
 * A pool of Sprite copies. addSprite fills slots in order, each renderList call walks the filled
 * slots and draws those of its own pass, and resetList empties the pool by resetting count while
 * keeping the objects.
 */
package com.galsaria.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.galsaria.gunslugs3.World;

// The sprites queued this frame; each render pass draws its own share of them.
public class SpriteList {

	/** Copies of the queued sprites; entries past count are kept for reuse. */
	private static final Array<Sprite> list = new Array<Sprite>();
	private static int count;

	/** Fills the pool: 2000 bullets, 2000 FX, 2000 monsters and their extra sprites; it grows if a frame needs more. */
	public static void initList() {
		// Only grows the pool; a second call adds nothing and just empties the queue.
		while (list.size < 12000) {
			list.add(new Sprite());
		}
		count = 0;
	}

	public static void resetList() {
		count = 0;
	}

	/** Queues a copy, so later changes to the sprite do not reach this frame's drawing. */
	public static void addSprite(Sprite s) {
		// When every slot is filled, one new Sprite is appended, so a busy frame never runs out of
		// room.
		if (count == list.size) {
			list.add(new Sprite());
		}
		list.get(count++).clone(s);
	}

	/** Draws, in the order they were added, the queued sprites of this pass; the list is kept. */
	public static void renderList(int pass, World world, Texture[] sprites) {
		for (int i = 0; i < count; i++) {
			Sprite s = list.get(i);
			if (s.renderPass != pass) {
				continue;
			}
			// A negative pivot means the centre: a 32x16 sprite with pivotX -1 turns about x 16.
			float px = s.pivotX < 0 ? s.w * 0.5f : s.pivotX;
			float py = s.pivotY < 0 ? s.h * 0.5f : s.pivotY;
			// Subtracting World.offsetX and offsetY turns world positions into screen positions.
			// The source area equals the drawn w x h, so any scaling comes only from size.
			Render.draw(sprites[s.spriteSet], s.x - World.offsetX, s.y - World.offsetY, s.w, s.h, px, py, s.size, s.rotate, s.xOffset, s.yOffset, s.w, s.h, s.flipX, s.alpha);
		}
	}
}
