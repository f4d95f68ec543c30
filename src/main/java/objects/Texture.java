package objects;

import java.awt.image.BufferedImage;

/**
 * A picture laid over a surface, repeated; ZBuffer.pickRGBColorFromTexture reads it.
 */
public class Texture {

	/**
	 * Package-private, so that ZBuffer, in the same package, can read the picture directly.
	 */
	BufferedImage image;

	public Texture(BufferedImage image) {
		this.image = image;
	}
}
