package animation;

/**
 * One animated item. The manager calls init once, then update on every tick with the time in ms
 * since the item started, or since it last returned RESET; it drops the item once FINISHED.
 */
public interface Animation {
  public enum UpdateTime { KEEP, RESET }

  public enum Status { RUNNING, FINISHED }

  public void init();

  public UpdateTime update(long time);

  public Status getStatus();
}
