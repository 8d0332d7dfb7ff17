/*
 * Converts UI points to animation coordinates with the axes swapped: (0.25, 0.5) on an 800x600
 * component gives (400, 450).
 */
package anoj.core;

import java.awt.geom.Point2D;

public abstract class AbstractAnoJContainer implements AnoJContainer {

  public Point2D convertPoint(Point2D p) {
    //画面の大きさを元にUI座標をアニメーション座標に変換
    double x = p.getY()* getComponent().getWidth();
    double y = (1 - p.getX()) * getComponent().getHeight() ;
    return new Point2D.Double(x, y);
  }
}
