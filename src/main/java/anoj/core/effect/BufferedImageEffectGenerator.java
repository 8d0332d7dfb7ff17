/*
 * Loads one image file up front and hands that same decoded image to every animation it creates,
 * placed at the requested point; the page size is not used. reset does nothing because no state
 * changes between calls.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BufferedImageEffectGenerator implements EffectGenerator {

	private BufferedImage m_image;
	
	/**
	 * @throws IOException when the file cannot be read or holds no image ImageIO can decode
	 */
	public BufferedImageEffectGenerator(File imageFile) throws IOException {
		m_image = ImageIO.read(imageFile);
		if (m_image == null) {
			throw new IOException("画像ファイルとして読めません: " + imageFile);
		}
	}
	
	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		return new BufferedImageEffectAnimation(p, m_image);
	}

	@Override
	public String getName() {
		return "画像ファイル";
	}

	@Override
	public void reset() {
	}
}
