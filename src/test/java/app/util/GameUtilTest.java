/*
 * Checks GameUtil's distance, random-number and point-in-rectangle helpers with fixed numbers.
 * rect builds a Rect by setting its four public fields. containsPoint counts only the left and top
 * edges, while inside counts all four edges but still rejects a rectangle of zero width.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameUtilTest {
	private static Rect rect(float x, float y, float width, float height) {
		Rect r = new Rect();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	@Test
	public void distanceIsTheWholePartOfTheEuclideanDistance() {
		// distance truncates: (0,0) to (1,1) is about 1.414 and gives 1, and (10,10) to (7,6) is a
		// 3-4-5 triangle, the same as the first case with the points reversed.
		assertEquals(5, GameUtil.distance(0, 0, 3, 4));
		assertEquals(5, GameUtil.distance(10, 10, 7, 6));
		assertEquals(1, GameUtil.distance(0, 0, 1, 1));
		assertEquals(0, GameUtil.distance(2, 2, 2, 2));
		assertEquals(1000, GameUtil.distance(0, 0, 600, 800));
	}

	@Test
	public void randomIntStaysWithinBothBoundsAndReachesThem() {
		boolean low = false, high = false;
		// With three possible values, 2000 draws make it very unlikely that an end is never
		// reached, if draws are spread evenly.
		for (int i = 0; i < 2000; i++) {
			int n = GameUtil.randomInt(3, 5);
			assertTrue(n >= 3 && n <= 5);
			low |= n == 3;
			high |= n == 5;
		}
		assertTrue(low && high);
	}

	@Test
	public void randomIsNeverNegative() {
		for (int i = 0; i < 2000; i++) {
			assertTrue(GameUtil.random() >= 0);
		}
	}

	@Test
	public void containsPointCountsTheLeftAndTopEdgesOnly() {
		// r spans x 10 to 40 and y 20 to 60: (10, 20) is inside, while (40, 30) and (20, 60) lie
		// on the far edges and are outside.
		Rect r = rect(10, 20, 30, 40);
		assertTrue(GameUtil.containsPoint(10, 20, r));
		assertTrue(GameUtil.containsPoint(39.9f, 59.9f, r));
		assertFalse(GameUtil.containsPoint(40, 30, r));
		assertFalse(GameUtil.containsPoint(20, 60, r));
		assertFalse(GameUtil.containsPoint(9.9f, 30, r));
		assertFalse(GameUtil.containsPoint(20, 19.9f, r));
		// A null rectangle gives false instead of throwing.
		assertFalse(GameUtil.containsPoint(20, 30, null));
		// With zero width no x satisfies 10 <= x < 10, so even the corner is outside.
		assertFalse(GameUtil.containsPoint(10, 20, rect(10, 20, 0, 40)));
	}

	@Test
	public void insideCountsEveryEdge() {
		// The arguments are the point, then the rectangle's x, y, width and height; both corners
		// (10, 20) and (40, 60) count.
		assertTrue(GameUtil.inside(10, 20, 10, 20, 30, 40));
		assertTrue(GameUtil.inside(40, 60, 10, 20, 30, 40));
		assertFalse(GameUtil.inside(40.1f, 30, 10, 20, 30, 40));
		assertFalse(GameUtil.inside(20, 60.1f, 10, 20, 30, 40));
		assertFalse(GameUtil.inside(9.9f, 30, 10, 20, 30, 40));
		// Unlike the closed edges above, a rectangle of zero width contains nothing, not even its
		// own corner.
		assertFalse(GameUtil.inside(10, 20, 10, 20, 0, 40));
	}
}
