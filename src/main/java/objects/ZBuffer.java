package objects;

/**
 * One pixel of the depth buffer: its colour and the depth of the surface that gave it. A larger
 * depth lies nearer the viewer, and a cleaned pixel holds depth 0.
 */
public class ZBuffer {

	private int rgbColor;
	private double z;

	public ZBuffer(int rgbColor, double z) {
		this.rgbColor = rgbColor;
		this.z = z;
	}

	/**
	 * Takes the colour when its depth is larger than the one held, so the nearest surface wins.
	 */
	public void update(double z, int rgbColor) {
		// The comparison is strict: at equal depth the first colour stays. Surfaces at depth 0 or
		// below never cover a cleaned pixel.
		if (z > this.z) {
			this.z = z;
			this.rgbColor = rgbColor;
		}
	}

	public int getRgbColor() {
		return rgbColor;
	}

	public void setRgbColor(int rgbColor) {
		this.rgbColor = rgbColor;
	}

	public void setZ(double z) {
		this.z = z;
	}

	/**
	 * The texture's colour at p, with the picture laid over the plane along xDirection and
	 * yDirection, one pixel a unit of length, and repeated in both directions.
	 */
	public static int pickRGBColorFromTexture(Texture texture, Point3D p, Point3D xDirection, Point3D yDirection) {
		int width = texture.image.getWidth();
		int height = texture.image.getHeight();
		// Floor, not a cast, so that -0.5 gives -1. floorMod then wraps it: -1 with width 3 gives
		// 2. The directions may have any length, since they are normalised.
		int i = (int)Math.floor(Point3D.calculateDotProduct(p, xDirection.calculateVersor()));
		int j = (int)Math.floor(Point3D.calculateDotProduct(p, yDirection.calculateVersor()));
		return texture.image.getRGB(Math.floorMod(i, width), Math.floorMod(j, height));
	}
}
