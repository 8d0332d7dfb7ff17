/*
 * Holds one recording: the time-stamped input events in order, total length in milliseconds, a
 * frame rate, a creation date and a format version string. Its bean getters and setters are the
 * properties ReplayDecoder allows XMLDecoder to restore.
 */
package anoj.core.replay;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Replay
{
  public static final String VERSION = "1.0" ;

  /**
   * getEvents returns this list itself, and InputEventRecorder appends to it directly.
   */
  private List<InputEventContainer> m_events = new LinkedList<InputEventContainer>() ;

  public List<InputEventContainer> getEvents()
  {
    return m_events;
  }

  public void setEvents(List<InputEventContainer> events)
  {
    m_events = events;
  }

  private int m_fps = 30 ;

  public int getFps()
  {
    return m_fps;
  }

  public void setFps(int fps)
  {
    m_fps = fps;
  }

  private Date m_createdDate = null ;

  /**
   * Starts as VERSION; a loaded file's value replaces it through setVersion.
   */
  private String m_version = VERSION ;

  public String getVersion()
  {
    return m_version;
  }

  public void setVersion(String version)
  {
    m_version = version;
  }

  private long m_totalTime = 0 ;

  public long getTotalTime()
  {
    return m_totalTime;
  }

  public void setTotalTime(long totalTime)
  {
    m_totalTime = totalTime;
  }

  public Date getCreatedDate()
  {
    return m_createdDate;
  }

  public void setCreatedDate(Date createdDate)
  {
    m_createdDate = createdDate;
  }
}
