package com.galsaria.gunslugs3.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;

/** Entity rules that no generated level reaches today: the play-once style and the PHAT boss. */
class EntityTest {

	@Test
	void playOnceCycleStopsOnItsLastFrame() {
		EntitySprite sprite = new EntitySprite();
		sprite.w = 16;
		sprite.animationFrames = new int[][] { { 2, 0, EntitySprite.animOnce, 4, 5 } };
		// as init leaves it, so that setAnimation starts the cycle
		sprite.animationCycle = -1;
		sprite.setAnimation(0);
		for (int i = 0; i < 4; i++) {
			sprite.animateMe();
		}
		assertEquals(1, sprite.animationFrame);
		assertEquals(5 * 16, sprite.xOffset);
	}

	@Test
	void phatBossTakesItsEnergyFromItsOwnRow() throws InterruptedException {
		TestGdx.init();
		TestGdx.startToTitle();
		BossEntityList.resetList();
		int slot = BossEntityList.add(BossEntity.boss_PHAT, 320, 144, 0, null);
		assertEquals(320 + 8 * World.world, World.maxBossenergy);
		BossEntityList.myList[slot].hitCountdown = 2;
		BossEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		assertEquals(120, BossEntityList.myList[slot].yOffset);
		BossEntityList.resetList();
	}
}
