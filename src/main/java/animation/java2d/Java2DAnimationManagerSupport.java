package animation.java2d;

import animation.Animation;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the animations in the order added and leaves the timer to subclasses. Copy-on-write lists
 * let add come from MIDI and OSC threads and remove from inside an animation's own update.
 */
public abstract class Java2DAnimationManagerSupport implements Java2DAnimationManager {

  private static class Entry {
    private Java2DAnimation m_animation;
    private long m_startTime;

    Entry(Java2DAnimation animation, long startTime) {
      m_animation = animation;
      m_startTime = startTime;
    }
  }

  /** Added animations wait here; their init runs at the start of the next update. */
  private List<Java2DAnimation> m_addedAnimations = new CopyOnWriteArrayList<Java2DAnimation>();
  private List<Entry> m_entries = new CopyOnWriteArrayList<Entry>();
  private int m_updatePeriod = 33;

  public void add(Java2DAnimation animation) {
    m_addedAnimations.add(animation);
  }

  public void remove(Java2DAnimation animation) {
    m_addedAnimations.remove(animation);
    for ( Entry e : m_entries ) {
      if ( e.m_animation == animation ) m_entries.remove(e);
    }
  }

  public void update() {
    long now = System.currentTimeMillis();
    for ( Java2DAnimation a : m_addedAnimations ) {
      m_addedAnimations.remove(a);
      a.init();
      m_entries.add(new Entry(a, now));
    }
    for ( Entry e : m_entries ) {
      if ( e.m_animation.update(now - e.m_startTime) == Animation.UpdateTime.RESET ) {
        e.m_startTime = now;
      }
      if ( e.m_animation.getStatus() == Animation.Status.FINISHED ) m_entries.remove(e);
    }
  }

  public void display(Graphics2D g) {
    for ( Entry e : m_entries ) {
      e.m_animation.display(g);
    }
  }

  public int getUpdatePeriod() {
    return m_updatePeriod;
  }

  public void setUpdatePeriod(int updatePeriod) {
    m_updatePeriod = updatePeriod;
    setUpdateTimerPeriod(updatePeriod);
  }

  public int getFps() {
    return 1000 / m_updatePeriod;
  }

  public void runAsynchronous() {
    startUpdateTimer();
  }

  public void cancel() {
    stopUpdateTimer();
  }

  protected abstract void setUpdateTimerPeriod(int updatePeriod);

  protected abstract void startUpdateTimer();

  protected abstract void stopUpdateTimer();
}
