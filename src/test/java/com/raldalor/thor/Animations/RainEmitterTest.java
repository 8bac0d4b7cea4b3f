/*
 * Checks that RainEmitter recycles a drop that has fallen out of view, in place and over two
 * updates, and that Random.rand reaches both signs of int.
 */
package com.raldalor.thor.Animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldalor.thor.Random;

import org.junit.Test;

public class RainEmitterTest {
	@Test
	public void aDropThatFellBelowTheViewIsRespawnedInPlace() {
		RainEmitter rain = new RainEmitter(new Vertex2D(0.5f, 1.1f), new Vertex2D(0f, -0.4f), 5);
		RainParticle drop = rain.rainParticles.get(0);
		drop.currentPosition = new Vertex2D(0.2f, -1.5f);

		// The first update only marks the drop dead and leaves its position at -1.5.
		rain.update();
		assertFalse(drop.alive);
		assertEquals(-1.5f, drop.currentPosition.y, 0f);

		// The second update revives the same object at index 0 rather than adding a new one, so
		// the list stays at five.
		rain.update();
		assertTrue(drop.alive);
		assertEquals(5, rain.rainParticles.size());
		assertEquals(rain.rainParticles.get(0), drop);
		// Respawned between 1 and 10 and moved one step, drawn from a fresh offset.
		assertEquals(drop.gravity.y, drop.translateY, 0f);
		assertTrue(drop.currentPosition.y >= 1 + drop.gravity.y && drop.currentPosition.y < 10);
		// Drawn where it now is: the streak's bottom vertex, moved by translateY.
		assertEquals(drop.currentPosition.x, drop.vertexBuffer.get(0), 0f);
		assertEquals(drop.currentPosition.y, drop.vertexBuffer.get(1) + drop.translateY, 0.0001f);
	}

	@Test
	public void anyIntegerCanBeDrawn() {
		boolean positive = false, negative = false;
		// If draws spread over the whole int range, the odds that all 64 land on one side are
		// about 2 to the power -63.
		for (int i = 0; i < 64; i++) {
			int value = Random.rand();
			positive |= value > 0;
			negative |= value < 0;
		}
		assertTrue(positive && negative);
	}
}
