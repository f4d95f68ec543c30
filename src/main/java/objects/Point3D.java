package objects;

/**
 * A point, or a vector, in space.
 */
public class Point3D {

	public double x;
	public double y;
	public double z;

	public Point3D() {
	}

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * The vector of length 1 with this one's direction.
	 */
	public Point3D calculateVersor() {
		// A zero vector has a norm of 0, so every component comes out as NaN.
		double norm = Math.sqrt(calculateDotProduct(this, this));
		return new Point3D(x/norm, y/norm, z/norm);
	}

	/**
	 * This point minus p.
	 */
	public Point3D substract(Point3D p) {
		return new Point3D(x-p.x, y-p.y, z-p.z);
	}

	public static double calculateDotProduct(Point3D a, Point3D b) {
		return a.x*b.x+a.y*b.y+a.z*b.z;
	}

	public static Point3D calculateCrossProduct(Point3D a, Point3D b) {
		// This follows the right-hand rule: (1,0,0) x (0,1,0) gives (0,0,1).
		return new Point3D(a.y*b.z-a.z*b.y, a.z*b.x-a.x*b.z, a.x*b.y-a.y*b.x);
	}
}
