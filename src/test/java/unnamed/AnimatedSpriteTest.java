/*
 * Checks AnimatedSprite motion and frame lookup on a bare sprite at (100, 50) with strips of 4 and
 * 3 frames. step() speeds a sprite toward its target, slows it and flips its direction against it,
 * and holds it inside clamp bounds.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class AnimatedSpriteTest {

	private static AnimatedSprite sprite() {
		return new AnimatedSprite(null, new int[] {4, 3}, 1, 100, 50, 0);
	}

	@Test
	public void motionTowardTheTargetRisesByTheStepUpToTheTopSpeed() {
		AnimatedSprite s = sprite();
		s.setXMotion(0, 16, 40, false);
		// baseX follows the running sum of speeds divided by 16: the sums 16, 48, 88 and 128 give
		// 1, 3, 5 and 8, hence the steps of 1, 2, 2 and 3.
		int[] speeds = {16, 32, 40, 40};
		for (int speed : speeds) {
			AnimatedSprite.step(s);
			assertEquals(speed, s.xSpeed);
		}
		assertEquals(100 + 1 + 2 + 2 + 3, s.baseX);

		s.resetXMotion();
		// With a step of 0 the speed still rises 16, 32 and then 40, doubling until it meets the
		// top speed.
		s.setXMotion(0, 0, 40, false);
		int[] doubling = {16, 32, 40};
		for (int speed : doubling) {
			AnimatedSprite.step(s);
			assertEquals(speed, s.xSpeed);
		}
	}

	@Test
	public void motionAgainstTheTargetSlowsThenTurns() {
		AnimatedSprite s = sprite();
		// Moving against the target at 40, one step slows it by 16 to 24. Two steps later it reads
		// 8 with xFlipped set, and the next step lowers baseX.
		s.setXMotion(40, 16, 64, true);
		AnimatedSprite.step(s);
		assertEquals(24, s.xSpeed);
		assertFalse(s.xFlipped);
		AnimatedSprite.step(s);
		AnimatedSprite.step(s);
		assertEquals(8, s.xSpeed);
		assertTrue(s.xFlipped);
		int x = s.baseX;
		AnimatedSprite.step(s);
		assertTrue(s.baseX < x);
	}

	@Test
	public void verticalMotionWithoutAStepHalvesToTheTopSpeedAndAgainstTheTarget() {
		AnimatedSprite s = sprite();
		// With no step, vertical speed halves toward the top speed: 64, 32, 16. Against the
		// target, 40 halves to 20 and, five steps later, reaches 0 with yFlipped set.
		s.setYMotion(64, 0, 16, false);
		AnimatedSprite.step(s);
		assertEquals(32, s.ySpeed);
		AnimatedSprite.step(s);
		assertEquals(16, s.ySpeed);

		s.resetYMotion();
		s.setYMotion(40, 0, 64, true);
		AnimatedSprite.step(s);
		assertEquals(20, s.ySpeed);
		for (int i = 0; i < 5; i++) {
			AnimatedSprite.step(s);
		}
		assertEquals(0, s.ySpeed);
		assertTrue(s.yFlipped);
	}

	@Test
	public void aClampedSpriteStaysWithinItsBounds() {
		AnimatedSprite s = sprite();
		s.clamped = true;
		s.minX = 0;
		s.maxX = 102;
		// A speed of 64 would carry baseX to 104, but it is held at maxX 102; a flipped sprite at
		// 2 stops at minX 0.
		s.setXMotion(64, 0, 64, false);
		AnimatedSprite.step(s);
		assertEquals(102, s.baseX);
		s.setXMotion(64, 0, 64, true);
		s.xFlipped = true;
		s.baseX = 2;
		AnimatedSprite.step(s);
		assertEquals(0, s.baseX);
	}

	@Test
	public void frameIndexesMapOntoTheirStrips() {
		AnimatedSprite s = sprite();
		// Index 3 is the last frame of the 4-frame strip and 4 the first of the 3-frame strip; -1
		// falls into strip 0.
		assertEquals(0, s.getImageIndex(3));
		assertEquals(1, s.getImageIndex(4));
		assertEquals(1, s.getImageIndex(6));
		assertEquals(0, s.getImageIndex(-1));
		// past the last strip the index is the strip count
		assertEquals(2, s.getImageIndex(7));
	}
}
