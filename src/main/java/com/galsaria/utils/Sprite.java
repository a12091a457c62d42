/*
 * Holds one entity's draw state. SpriteList queues copies of it, so the entity can keep changing
 * its Sprite after queuing.
 */
package com.galsaria.utils;

// The drawable part of an entity: position, frame in a sprite sheet and how to draw it.
public class Sprite {

	/** x,y,w,h: world position and size; xOffset,yOffset: top-left of the frame in sheet myCanvas.sprites[spriteSet]. */
	public int x, y, w, h, xOffset, yOffset, spriteSet;
	/** alpha 0..255, rotate in degrees (clockwise), pivot relative to the top-left (negative = centre). */
	public int alpha, rotate, pivotX, pivotY;
	/** renderPass picks the SpriteList.renderList call that draws it. */
	public int renderPass, depth;
	/** Scale, about the pivot. */
	public float size;
	public boolean flipX, deleted;

	public Sprite() {
		init();
	}

	/**
	 * Resets only the look: alpha, size, rotation and flip. Position, frame, pivot, pass, depth
	 * and deleted keep their values, so a reused sprite has to set those itself.
	 */
	public void init() {
		alpha = 255;
		size = 1f;
		rotate = 0;
		flipX = false;
	}

	/**
	 * Copies every field, depth and deleted included, so the queued copy matches the source
	 * exactly as it was at queue time.
	 */
	public void clone(Sprite s) {
		x = s.x;
		y = s.y;
		w = s.w;
		h = s.h;
		xOffset = s.xOffset;
		yOffset = s.yOffset;
		spriteSet = s.spriteSet;
		alpha = s.alpha;
		rotate = s.rotate;
		pivotX = s.pivotX;
		pivotY = s.pivotY;
		renderPass = s.renderPass;
		depth = s.depth;
		size = s.size;
		flipX = s.flipX;
		deleted = s.deleted;
	}
}
