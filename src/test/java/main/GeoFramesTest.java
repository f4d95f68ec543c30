/*
 * Tests the three geometric frames: GeoFaceFrame with lib/face.data, and GeoBodyFrame and
 * AnaglyphGeoBodyFrame, whose shapes match lib/body.data. shapeData and zbuffer are static and
 * shared by every frame, so the tests that read them open their frame through main first, and draw
 * cleans the buffer after each drawing. Printed output is caught by swapping System.out.
 */
package main;

import static main.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import objects.Polygon3D;
import objects.Texture;

public class GeoFramesTest {

	@After
	public void close() throws Exception {
		Swing.closeAll();
	}

	private static String printed(Swing.Action action) throws Exception {
		// System.out is put back in finally, so a failing action cannot leave later output
		// captured; autoflush makes every println reach the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private static BufferedImage draw(GeoFaceFrame frame) throws Exception {
		BufferedImage image = new BufferedImage(frame.WIDTH, frame.HEIGHT, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			frame.drawFace(image);
			// Cleaning after the drawing resets the shared depth buffer so the next drawing starts
			// empty.
			frame.clean();
		});
		return image;
	}

	private static Polygon3D polygon(double... xyz) {
		Polygon3D p = new Polygon3D();
		for (int i = 0; i < xyz.length; i += 3)
			p.addPoint(xyz[i], xyz[i+1], xyz[i+2]);
		return p;
	}

	@Test
	public void geoFaceFrameDrawsTheFaceShadedWithTheNearestSurfaceInFront() throws Exception {
		GeoFaceFrame.main(new String[0]);
		GeoFaceFrame frame = Swing.window(GeoFaceFrame.class);
		// Data lines are those after the first that are neither empty nor contain '#'; each must
		// give one polygon.
		long lines = Files.lines(Paths.get("lib/face.data")).skip(1).filter(l -> !l.isEmpty() && !l.contains("#")).count();
		assertEquals(lines, GeoFaceFrame.shapeData.size());
		BufferedImage image = draw(frame);
		// the front, facing -x: lit by 0.5+0.5*cos(45 degrees)
		float[] hsb = Color.RGBtoHSB(255, 175, 175, null);
		// Expected front colour: the brightness of pink 255,175,175 scaled by 0.5+0.5*cos 45
		// degrees, about 0.854, through HSB.
		float b = hsb[2];
		b *= (float)(0.5+0.5/Math.sqrt(2.0));
		int front = Color.getHSBColor(hsb[0], hsb[1], b).getRGB();
		assertEquals(front, image.getRGB(227, 162));
		// the nose stands out of the front there
		int nose = image.getRGB(240, 270);
		assertNotEquals(front, nose);
		assertNotEquals(Color.WHITE.getRGB(), nose);
	}

	@Test
	public void arrowsTurnTheFaceAboutTheVerticalAxisThroughX162() throws Exception {
		GeoFaceFrame.main(new String[0]);
		GeoFaceFrame frame = Swing.window(GeoFaceFrame.class);
		Polygon3D p = (Polygon3D)GeoFaceFrame.shapeData.elementAt(0);
		double x = p.xpoints[0]-162, y = p.ypoints[0], z = p.zpoints[0];
		// LEFT turns shapeData in place by 0.1 radian about x = 162: a point 10 right of the axis
		// with y 0 goes to x 171.95, y -1.00; z is untouched and RIGHT turns it back.
		onEdt(() -> frame.keyPressed(Swing.key(frame, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(162+x*Math.cos(0.1)+y*Math.sin(0.1), p.xpoints[0], 1e-9);
		assertEquals(y*Math.cos(0.1)-x*Math.sin(0.1), p.ypoints[0], 1e-9);
		assertEquals(z, p.zpoints[0], 0);
		onEdt(() -> frame.keyPressed(Swing.key(frame, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(162+x, p.xpoints[0], 1e-9);
		assertEquals(y, p.ypoints[0], 1e-9);
	}

	@Test
	public void aFrameBuiltByTheConstructorAloneDrawsOnItsPanel() throws Exception {
		// A frame built without main must still draw on its own panel without throwing.
		onEdt(() -> new GeoFaceFrame().drawFace());
	}

	@Test
	public void convertPolygonsPrintsEachPointOnceAndEveryPolygonAsALineOfIndices() throws Exception {
		GeoFaceFrame.main(new String[0]);
		GeoFaceFrame frame = Swing.window(GeoFaceFrame.class);
		Vector polygons = new Vector();
		polygons.add(polygon(0, 0, 0, 1, 0, 0, 0, 1, 0));
		polygons.add(polygon(1, 0, 0, 1, 1, 0, 0, 1, 0));
		// Points are numbered in first-seen order and printed once: the second triangle's (1,1,0)
		// is new, so it becomes 3 and its line reads 1,3,2.
		assertEquals("P=0.0,0.0,0.0_1.0,0.0,0.0_0.0,1.0,0.0_1.0,1.0,0.0\nL=0,1,2\nL=1,3,2",
				printed(() -> frame.convertPolygons(polygons)));
	}

	@Test
	public void decomposePointIntoZBufferKeepsTheNearestColourOnItsPixelAndTheRowsBesideIt() throws Exception {
		GeoFaceFrame.main(new String[0]);
		GeoFaceFrame frame = Swing.window(GeoFaceFrame.class);
		// all three points project to (300, 450); the one furthest along pAsso, towards -x, is nearest
		double s = 10*Math.sin(Math.PI/4);
		onEdt(() -> {
			frame.clean();
			frame.decomposePointIntoZBuffer(0, 0, 0, 1);
			frame.decomposePointIntoZBuffer(10, s, s, 2);
			frame.decomposePointIntoZBuffer(-10, -s, -s, 3);
			frame.decomposePointIntoZBuffer(0, 0, 0, 4);
		});
		// Pixels are stored row by row, 500 to a row: index 500*450+300 is (300, 450), and plus or
		// minus 500 the rows below and above it.
		int pixel = 500*450+300;
		assertEquals(3, GeoFaceFrame.zbuffer[pixel].getRgbColor());
		assertEquals(3, GeoFaceFrame.zbuffer[pixel-500].getRgbColor());
		assertEquals(3, GeoFaceFrame.zbuffer[pixel+500].getRgbColor());
		assertEquals(Color.WHITE.getRGB(), GeoFaceFrame.zbuffer[pixel+1].getRgbColor());
		onEdt(frame::clean);
	}

	@Test
	public void pickColorFromTextureReadsTheRepeatedPictureAlongBothDirections() throws Exception {
		GeoFaceFrame.main(new String[0]);
		GeoFaceFrame frame = Swing.window(GeoFaceFrame.class);
		BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 2; y++)
				picture.setRGB(x, y, 1+x+3*y);
		Texture texture = new Texture(picture);
		objects.Point3D xDirection = new objects.Point3D(2, 0, 0);
		objects.Point3D yDirection = new objects.Point3D(0, 0, 5);
		// Pixel (x, y) holds 1+x+3y; & 0xFFFFFF drops the alpha. The directions are made unit
		// length, so i is the point's x and j its z, each floored and wrapped: (1.5, 0.2) gives 1,
		// 0 and colour 2; (4, 3) gives 1, 1 and 5; (-1, -0.5) gives 2, 1 and 6.
		assertEquals(2, frame.pickColorFromTexture(texture, 1.5, 9, 0.2, xDirection, yDirection) & 0xFFFFFF);
		assertEquals(5, frame.pickColorFromTexture(texture, 4, 0, 3, xDirection, yDirection) & 0xFFFFFF);
		assertEquals(6, frame.pickColorFromTexture(texture, -1, 0, -0.5, xDirection, yDirection) & 0xFFFFFF);
	}

	@Test
	public void geoBodyFrameDrawsTheBodyDataThatBuildPrismDataPrints() throws Exception {
		GeoBodyFrame.main(new String[0]);
		GeoBodyFrame frame = Swing.window(GeoBodyFrame.class);
		Method build = GeoBodyFrame.class.getDeclaredMethod("buildPrismData");
		build.setAccessible(true);
		String[] prism = printed(() -> build.invoke(frame)).split("\n");
		assertEquals(8, prism.length);
		assertEquals(List.of(prism), Files.readAllLines(Paths.get("lib/body.data")).subList(1, 9));
		assertEquals(8, GeoFaceFrame.shapeData.size());
		for (int i = 0; i < 8; i++)
			assertEquals(prism[i], GeoFaceFrame.shapeData.elementAt(i).toString());
		BufferedImage image = draw(frame);
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(200, 550));
	}

	@Test
	public void anaglyphGeoBodyFrameDrawsTheLeftViewInRedAndTheRightViewInCyan() throws Exception {
		AnaglyphGeoBodyFrame.main(new String[0]);
		AnaglyphGeoBodyFrame frame = Swing.window(AnaglyphGeoBodyFrame.class);
		assertEquals(8, GeoFaceFrame.shapeData.size());
		BufferedImage image = draw(frame);
		// along row 550 the body lies behind the origin's depth, so the left view is drawn further left
		int leftOnly = -1, both = -1, rightOnly = -1;
		for (int x = 0; x < 500; x++) {
			Color c = new Color(image.getRGB(x, 550));
			// The right view's grey goes into green and blue alike, so they must match at every
			// pixel.
			assertEquals(c.getGreen(), c.getBlue());
			// leftOnly and both keep the first x they meet, rightOnly the last; darker red with
			// full green means only the left view covers the pixel.
			if (leftOnly < 0 && c.getRed() < 255 && c.getGreen() == 255)
				leftOnly = x;
			if (both < 0 && c.getRed() < 255 && c.getGreen() < 255)
				both = x;
			if (c.getRed() == 255 && c.getGreen() < 255)
				rightOnly = x;
		}
		assertTrue(leftOnly >= 0 && leftOnly < both && both < rightOnly);
	}
}
