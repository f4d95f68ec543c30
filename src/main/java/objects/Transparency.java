/*
 * Turns every pixel of one colour in a picture fully transparent, by copying it onto an ARGB image
 * and clearing the alpha of each matching pixel.
 */
package objects;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class Transparency {

	/**
	 * The same picture with every pixel of the given colour fully transparent.
	 */
	public static BufferedImage makeColorTransparent(Image image, Color color) {
		BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		result.getGraphics().drawImage(image, 0, 0, null);
		// Only the RGB bits are compared, and writing marker back stores alpha 0.
		int marker = color.getRGB() & 0xFFFFFF;
		for (int x = 0; x < result.getWidth(); x++) {
			for (int y = 0; y < result.getHeight(); y++) {
				if ((result.getRGB(x, y) & 0xFFFFFF) == marker)
					result.setRGB(x, y, marker);
			}
		}
		return result;
	}
}
