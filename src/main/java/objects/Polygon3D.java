package objects;

import java.util.Arrays;
import java.util.Vector;

/**
 * A flat polygon in space, its vertices in order. The order sets the side its normal points to.
 */
public class Polygon3D {

	public int npoints = 0;
	public double[] xpoints = new double[0];
	public double[] ypoints = new double[0];
	public double[] zpoints = new double[0];

	public Polygon3D() {
	}

	public void addPoint(double x, double y, double z) {
		// Every add copies all three arrays, so each array's length always equals npoints.
		// Building n points costs about n*n copies.
		xpoints = Arrays.copyOf(xpoints, npoints+1);
		ypoints = Arrays.copyOf(ypoints, npoints+1);
		zpoints = Arrays.copyOf(zpoints, npoints+1);
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		zpoints[npoints] = z;
		npoints++;
	}

	private void addPointOf(Polygon3D p, int i) {
		addPoint(p.xpoints[i], p.ypoints[i], p.zpoints[i]);
	}

	public Point3D getPoint(int i) {
		return new Point3D(xpoints[i], ypoints[i], zpoints[i]);
	}

	/**
	 * Splits a convex polygon into the fan of triangles (0, i, i+1), which keep its vertex order
	 * and so its normal.
	 */
	public static Vector divideIntoTriangles(Polygon3D p) {
		Vector triangles = new Vector();
		// n points give n-2 triangles. A polygon with fewer than 3 points gives an empty Vector.
		for (int i = 1; i < p.npoints-1; i++) {
			Polygon3D triangle = new Polygon3D();
			triangle.addPointOf(p, 0);
			triangle.addPointOf(p, i);
			triangle.addPointOf(p, i+1);
			triangles.add(triangle);
		}
		return triangles;
	}

	/**
	 * (p1-p0) x (p2-p0), not of unit length: it points to the side from which the vertices turn
	 * counterclockwise.
	 */
	public static Point3D findNormal(Polygon3D p) {
		Point3D p0 = p.getPoint(0);
		// Needs at least 3 points. If the first three points lie on a line, the result is the zero
		// vector.
		return Point3D.calculateCrossProduct(p.getPoint(1).substract(p0), p.getPoint(2).substract(p0));
	}

	/**
	 * A regular polygon of the given number of sides, on the circle of the given radius about
	 * (xc, yc) at height z. Its vertices turn clockwise seen from above, so it faces down, as the
	 * lower base of a prism.
	 */
	public static Polygon3D buildRegularPolygon(double xc, double yc, double radius, double z, int sides) {
		Polygon3D polygon = new Polygon3D();
		for (int i = 0; i < sides; i++) {
			// The negative angle makes the vertices turn clockwise. With 4 sides, radius 1 and
			// centre (0,0), the vertices are (1,0), (0,-1), (-1,0), (0,1).
			double angle = -2*Math.PI*i/sides;
			polygon.addPoint(xc+radius*Math.cos(angle), yc+radius*Math.sin(angle), z);
		}
		return polygon;
	}

	/**
	 * The other base of a prism with this polygon as its lower base: every vertex moved up by
	 * height and across by dx, dy. Vertex 0 stays first and the others come in reverse order, so
	 * the upper base faces up: upper vertex (n-i)%n stands over lower vertex i.
	 */
	public Polygon3D buildUpperBase(double height, double dx, double dy) {
		Polygon3D upper = new Polygon3D();
		for (int i = 0; i < npoints; i++) {
			// With 4 points, j runs 0, 3, 2, 1. An empty polygon never enters the loop, so there
			// is no modulo by zero.
			int j = (npoints-i)%npoints;
			upper.addPoint(xpoints[j]+dx, ypoints[j]+dy, zpoints[j]+height);
		}
		return upper;
	}

	/**
	 * The side face of the prism on edge i of the lower base, from vertex i to vertex i+1, and on
	 * the edge of the upper base over it, facing out.
	 */
	public static Polygon3D buildPrismIFace(Polygon3D upper, Polygon3D lower, int i) {
		int n = lower.npoints;
		// The last edge wraps back to vertex 0.
		int next = (i+1)%n;
		Polygon3D face = new Polygon3D();
		face.addPointOf(lower, i);
		// (n-i)%n is the upper vertex above lower vertex i, matching the order buildUpperBase
		// gives.
		face.addPointOf(upper, (n-i)%n);
		face.addPointOf(upper, (n-next)%n);
		face.addPointOf(lower, next);
		return face;
	}

	/**
	 * The row of a shape file: "x,y,z" for each vertex, joined by '_'.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < npoints; i++) {
			if (i > 0)
				str.append("_");
			// Doubles print with Double.toString, so (1, 0, 0) becomes "1.0,0.0,0.0".
			str.append(xpoints[i]+","+ypoints[i]+","+zpoints[i]);
		}
		return str.toString();
	}
}
