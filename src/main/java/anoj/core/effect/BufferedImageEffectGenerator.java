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
	 * A read failure is only printed, and m_image then stays null.
	 */
	public BufferedImageEffectGenerator(File imageFile) {
		try {
			m_image = ImageIO.read(imageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		// Every animation shares the same decoded image.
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
