/*
 * Checks that making white transparent clears the alpha of exactly matching pixels and leaves
 * every other pixel opaque and unchanged.
 */
package objects;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TransparencyTest {

	@Test
	public void onlyThePixelsOfTheColourBecomeFullyTransparent() throws Exception {
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.WHITE.getRGB());
		image.setRGB(1, 0, Color.RED.getRGB());
		image.setRGB(2, 0, 0xFEFFFF);
		BufferedImage result = Transparency.makeColorTransparent(image, Color.WHITE);
		assertEquals(0, result.getRGB(0, 0) >>> 24);
		assertEquals(Color.RED.getRGB(), result.getRGB(1, 0));
		// 0xFEFFFF differs from white by one red bit, so it keeps its opaque 0xFF alpha.
		assertEquals(0xFFFEFFFF, result.getRGB(2, 0));
	}
}
