/*
 * Services that playing modes and input code need from the instrument: the current mode, output
 * request factory, playing manager, target component, event dispatcher and background images, plus
 * conversion of UI points to animation points.
 */
package anoj.core;

import anoj.core.event.EventDispatcher;
import anoj.core.output.OutputRequestFactory;
import anoj.core.playingmode.PlayingMode;
import anoj.core.slide.BackgroundImageManager;

import java.awt.Component;
import java.awt.geom.Point2D;

public interface AnoJContainer {
  public abstract PlayingMode getPlayingMode();
  public abstract OutputRequestFactory getOutputRequestFactory();
  public abstract PlayingManager getPlayingManager();
  public abstract Component getComponent();
  public abstract EventDispatcher getEventDispatcher();
  public Point2D convertPoint(Point2D p);
  public abstract BackgroundImageManager getBackgroundImageManager();

}
