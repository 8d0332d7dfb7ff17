/*
 * Paints a component's background as a flat color, or as one image from a list scaled to fit and
 * centered over that color. With images set, the picture is pre-rendered into a VolatileImage back
 * buffer the size of the component. display copies that buffer after revalidating it, and fills
 * the plain color when no buffer exists. Setting images builds the buffer and resizing rebuilds
 * it. Changing the color or stepping to the next image redraws it in place, and clearing the
 * images frees it.
 */
package animation.java2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

public class Java2DBackground extends Java2DAnimationSupport {

  // Target component(Jpanel etc)
  private Component m_component;
  /**
   * Fill color behind the image, or for the whole area when there is no buffer.
   */
  private Color m_color;
  private BufferedImage[] m_images;
  /**
   * Index into m_images of the picture in the buffer; reset to 0 whenever the images are replaced.
   */
  private int m_currentImageIndex = 0;

  // BackBuffer
  private VolatileImage m_bufferImage;

  public Java2DBackground(Component component, Color color) {
    m_component = component;
    m_color = color;

    // サイズ変更時にBackBufferを作り直す
    m_component.addComponentListener(new ComponentAdapter(){
      // The buffer is rebuilt only in image mode, so it keeps the component's current size.
      public void componentResized(ComponentEvent e) {
        // 自動的に拡大縮小するのでサイズが変わったときは描画し直す
        if ( m_bufferImage != null ) createBufferImage();
      }
    });
  }

  // BackBufferがあればそれを、無ければ背景色を描画
  public void display(Graphics2D g) {
    if ( m_bufferImage != null ) {
      do {
        // validate reports the buffer as restored with its contents gone (redraw), as incompatible
        // with the screen (recreate), or as usable; the loop draws again if the contents were lost
        // meanwhile.
        int returnCode = m_bufferImage.validate(
                     m_component.getGraphicsConfiguration());

        if ( returnCode == VolatileImage.IMAGE_RESTORED ) {
          updateBufferImage();
        }
        else if (returnCode == VolatileImage.IMAGE_INCOMPATIBLE ) {
          createBufferImage();
        }
        g.drawImage(m_bufferImage, 0, 0, null);
      }
      while (m_bufferImage.contentsLost());
    }
    else {
      g.setPaint(m_color);
      g.fill(new Rectangle(0, 0, m_component.getWidth(),
          m_component.getHeight()));
    }
  }

  public Color getColor() {
    return m_color;
  }

  public void setColor(Color color) {
    m_color = color;
    // The buffer keeps the old color until it is redrawn.
    if ( m_bufferImage != null ) updateBufferImage();
  }

  public BufferedImage[] getImages() {
    return m_images;
  }

  public void setImage(BufferedImage image) {
    // Replaces any list with a one-entry list; a null image leaves an array holding null, which
    // nextImage treats as empty.
    m_images = new BufferedImage[1];
    m_currentImageIndex = 0;
    m_images[m_currentImageIndex] = image;
    if ( image != null ) {
      createBufferImage();
    }
    else {
      if ( m_bufferImage != null ) {
        m_bufferImage.flush();
        m_bufferImage = null;
      }
    }
  }

  public void setImages(BufferedImage[] images) {
    if ( images == null || images.length == 0 ) {
      // 画像の設定が無い場合。
      m_images = null;
      if ( m_bufferImage != null ) {
        m_bufferImage.flush();
        m_bufferImage = null;
      }
      return;
    }

    // 画像の配列を保持
    m_images = new BufferedImage[images.length];
    m_currentImageIndex = 0;
    // Copies the references into a new array, so later edits to the caller's array do not change
    // this list.
    for ( int i = 0 ; i < m_images.length ; i++ ) {
      m_images[i] = images[i];
    }

    // バッファに背景作成
    createBufferImage();
  }

  /**
   * バッファにスライドの画像を生成
   */
  private void createBufferImage() {
    if ( m_bufferImage != null ) {
      m_bufferImage.flush();
    }
    m_bufferImage =
      m_component.createVolatileImage(
          m_component.getWidth(),
          m_component.getHeight());

    updateBufferImage();
  }

  /**
   * スライドの内容を更新する
   */
  private void updateBufferImage() {
    Graphics2D g = m_bufferImage.createGraphics();
    g.setRenderingHint(
        RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);

    g.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    // 画像に背景色塗る。
    g.setPaint(m_color);
    // The color goes on first so the bands beside or above the fitted image show it.
    g.fill(new Rectangle(0, 0, m_component.getWidth(),
        m_component.getHeight()));

    // 画像の座標・サイズ取得
    Rectangle pos = calcImagePosition();

    g.drawImage(
        m_images[m_currentImageIndex],
        pos.x, pos.y,
        pos.width, pos.height, null);

    g.dispose();
  }

  /**
   * 画像を一番綺麗に描画できる座標とサイズを取得<br>
   * @return x,y,width,heightが割り当てられた矩形
   */
  private Rectangle calcImagePosition()
  {
    // パネルの縦横比と画像の縦横比に基づいて描画内の矩形のサイズを計算
    double orgWidth = m_images[m_currentImageIndex].getWidth();
    double orgHeight= m_images[m_currentImageIndex].getHeight();
    double destWidth= m_bufferImage.getWidth();
    double destHeight=m_bufferImage.getHeight();

    // 描画先画像と元画像の縦横比を計算
    double orgRatio = orgWidth/orgHeight;
    double destRatio= destWidth/destHeight;

    Rectangle rect = new Rectangle();
    // Fits the whole image inside the buffer, keeping its ratio and centering it on the free axis.
    // An 800x600 image (1.33) in a 1000x500 buffer (2.0) gets scale 500/600, width about 667 and x
    // about 167. In a 400x400 buffer the else branch gives scale 0.5, height 300 and y 50. Equal
    // ratios fill the buffer exactly, and Rectangle snaps to whole pixels.
    if(orgRatio < destRatio){
      //画像のアスペクト比(縦横比)よりもパネルのアスペクト比の方が大きいので、パネルは横長画像なので縦について考える。
      double scale = destHeight/orgHeight; // 画像の倍率算出
      double imageWidth = orgWidth * scale; //描画する幅を計算
      //画像を描画。一番上から一番下までの長さにあわせる場合の左上の座標は
      //(画面の幅 - 描画する画像の幅)/2,0,描画する画像の幅, 画面の高さ
      rect.setRect(( destWidth - imageWidth)/2, 0, imageWidth, destHeight);
    }
    else{
      //画像の幅を画面の幅と一致させる場合
      double scale = destWidth/orgWidth; // 画像のパネル幅にあわせる場合の倍率を算出
      double imageHeight = orgHeight * scale; // 描画する高さを計算
      //画像の左上の座標は0,(画面の高さ - 描画する画像の高さ)/2, 画面の幅, 描画する画像の高さ
      //例　上下黒帯を設定する場合
      rect.setRect(0, (destHeight - imageHeight)/2, destWidth, imageHeight);
    }
    return rect;
  }

  /**
   * Steps through the images and wraps to 0 after the last. Does nothing when no images are set,
   * nor after setImage(null).
   */
  public void nextImage() {
    // With three images the index runs 0, 1, 2, then wraps to 0, and the buffer is redrawn at each
    // step.
    if ( m_images == null || m_images[0] == null ) return;

    m_currentImageIndex++;

    if ( m_images.length <= m_currentImageIndex ) {
      m_currentImageIndex = 0;
    }

    updateBufferImage();
  }
}
