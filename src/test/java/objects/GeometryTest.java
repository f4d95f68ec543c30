/*
 * Tests the 3D polygon geometry in two ways: splitting a convex polygon into triangles, and
 * building a hexagonal prism from a regular base, a shifted upper base and six side faces. Two
 * helpers support the checks: one derives an area from a normal's length, and one takes a centroid
 * by averaging vertices.
 */
package objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GeometryTest {

	/**
	 * Half the normal's length is the area only if findNormal returns a vector twice the polygon's
	 * area long, and the triangle sum of 3 below relies on that.
	 */
	private static double area(Polygon3D p) {
		Point3D n = Polygon3D.findNormal(p);
		return Math.sqrt(Point3D.calculateDotProduct(n, n))/2;
	}

	private static Point3D centre(Polygon3D... polygons) {
		Point3D c = new Point3D();
		int count = 0;
		// Every vertex of every given polygon is averaged, so a vertex shared by two polygons
		// counts once per polygon.
		for (Polygon3D p : polygons)
			for (int i = 0; i < p.npoints; i++, count++) {
				c.x += p.xpoints[i];
				c.y += p.ypoints[i];
				c.z += p.zpoints[i];
			}
		return new Point3D(c.x/count, c.y/count, c.z/count);
	}

	@Test
	public void aConvexPolygonSplitsIntoTrianglesThatCoverItAndShareItsNormal() throws Exception {
		// a pentagon of area 3, counterclockwise seen from +z
		Polygon3D pentagon = new Polygon3D();
		pentagon.addPoint(0, 0, 1);
		pentagon.addPoint(2, 0, 1);
		pentagon.addPoint(2, 1, 1);
		pentagon.addPoint(1, 2, 1);
		pentagon.addPoint(0, 1, 1);
		Point3D normal = Polygon3D.findNormal(pentagon).calculateVersor();
		assertEquals(1, normal.z, 1e-12);
		Vector triangles = Polygon3D.divideIntoTriangles(pentagon);
		// Five vertices give three triangles, whose areas must add to 3: the 2 by 1 rectangle plus
		// the triangle up to (1, 2), with base 2 and height 1.
		assertEquals(3, triangles.size());
		double sum = 0;
		for (Object t : triangles) {
			Polygon3D triangle = (Polygon3D)t;
			assertEquals(3, triangle.npoints);
			assertEquals(1, Point3D.calculateDotProduct(Polygon3D.findNormal(triangle).calculateVersor(), normal), 1e-12);
			sum += area(triangle);
		}
		assertEquals(3, sum, 1e-12);
	}

	@Test
	public void thePrismBuildersMakeAClosedPrismWithEveryFaceTurnedOut() throws Exception {
		Polygon3D lower = Polygon3D.buildRegularPolygon(140, 10, 160, 10, 6);
		Polygon3D upper = lower.buildUpperBase(110, -10, 0);
		assertEquals(6, lower.npoints);
		for (int i = 0; i < 6; i++) {
			assertEquals(160, Math.hypot(lower.xpoints[i]-140, lower.ypoints[i]-10), 1e-9);
			// a regular hexagon's side equals its radius
			Point3D side = lower.getPoint(i).substract(lower.getPoint((i+1)%6));
			assertEquals(160, Math.sqrt(Point3D.calculateDotProduct(side, side)), 1e-9);
			assertEquals(10, lower.zpoints[i], 0);
			// The upper base lists its vertices in reverse, so upper vertex (6-i)%6 lies over
			// lower vertex i, shifted by (-10, 0, 110); for i = 1 that is upper vertex 5.
			Point3D over = upper.getPoint((6-i)%6).substract(lower.getPoint(i));
			assertEquals(-10, over.x, 1e-9);
			assertEquals(0, over.y, 1e-9);
			assertEquals(110, over.z, 1e-9);
		}
		Point3D centre = centre(upper, lower);
		Polygon3D[] faces = new Polygon3D[8];
		faces[0] = upper;
		faces[1] = lower;
		for (int i = 0; i < 6; i++) {
			faces[i+2] = Polygon3D.buildPrismIFace(upper, lower, i);
			// Side face i starts at lower vertex i and its fourth point is lower vertex i+1,
			// compared through the underscore-separated toString text.
			assertEquals(lower.toString().split("_")[i], faces[i+2].toString().split("_")[0]);
			assertEquals(lower.toString().split("_")[(i+1)%6], faces[i+2].toString().split("_")[3]);
		}
		// A positive dot product between a face normal and the vector from the prism's centre to
		// the face's centre shows the normal points outward.
		for (Polygon3D face : faces)
			assertTrue(Point3D.calculateDotProduct(Polygon3D.findNormal(face), centre(face).substract(centre)) > 0);
	}
}
