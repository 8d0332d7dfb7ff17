package animation;

/**
 * Keeps the status. init does nothing and update returns KEEP unless overridden.
 */
public abstract class AnimationSupport implements Animation {
  private Animation.Status m_status = Animation.Status.RUNNING;

  public void init() {
  }

  public Animation.UpdateTime update(long time) {
    return Animation.UpdateTime.KEEP;
  }

  public Animation.Status getStatus() {
    return m_status;
  }

  public void setStatus(Animation.Status status) {
    m_status = status;
  }
}
