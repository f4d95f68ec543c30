package main;

import java.awt.Color;
import java.awt.image.BufferedImage;

import objects.Point3D;
import objects.Polygon3D;
import objects.Texture;

/**
 * GeoFaceFrame drawn as a red-cyan anaglyph: the shape is drawn once for each eye, each view moved
 * sideways by an amount that grows with depth, and the grey of the left view goes into the red
 * channel, the grey of the right view into green and blue.
 */
public class AnaglyphGeoFaceFrame extends GeoFaceFrame {

	// Pixels each view moves sideways per unit of depth along pAsso; zero at the origin's depth
	public static double EYE_SHIFT = 0.05;
	// 1 while the left view is drawn, -1 for the right view
	private int eye = 1;

	public void drawFace(BufferedImage buf){
		BufferedImage left = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		eye = 1;
		super.drawFace(left);
		// Clears the depths the left view left behind, so that the right view is not hidden behind
		// them.
		clean();
		eye = -1;
		super.drawFace(buf);
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y++) {
				int grey = grey(buf.getRGB(x, y));
				// The left view's grey goes to red and the right view's grey goes to green and
				// blue, so a point that is white in both views stays white.
				buf.setRGB(x, y, grey(left.getRGB(x, y))<<16 | grey<<8 | grey);
			}
		}
	}

	private static int grey(int rgb) {
		Color c = new Color(rgb);
		// The weights add up to 1, so the grey stays within 0 to 255. The cast drops the fraction.
		return (int)(0.299*c.getRed()+0.587*c.getGreen()+0.114*c.getBlue());
	}

	/**
	 * Moves each vertex along y, which the projection shows as a sideways move, by the eye's
	 * shift: nearer points move right in the left view and left in the right view.
	 */
	public void decomposeTriangleIntoZBuffer(Polygon3D p3d, Color color, Texture texture){
		Polygon3D moved = new Polygon3D();
		for (int i = 0; i < p3d.npoints; i++) {
			Point3D p = p3d.getPoint(i);
			// The shift is eye*EYE_SHIFT*(p·pAsso). For example, a dot product of 100 moves the
			// vertex by 5 along y, with opposite signs for the two eyes.
			moved.addPoint(p.x, p.y+eye*EYE_SHIFT*Point3D.calculateDotProduct(p, pAsso), p.z);
		}
		super.decomposeTriangleIntoZBuffer(moved, color, texture);
	}
}
