/*
 * Records input events from the dispatcher into a Replay, each stamped with milliseconds since
 * recording began. record registers as an event consumer and either starts the clock at once or
 * waits until the first event arrives, which then sets time zero. While recording, update feeds
 * the elapsed time to the listener each frame. stop stores the elapsed time as the replay's total,
 * unregisters and resets the state; setReplay must be called before events arrive or stop runs.
 */
package anoj.core.replay;

import animation.Animation;
import animation.java2d.Java2DAnimationSupport;

import anoj.core.AnoGakki;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.event.InputEvent;

public class InputEventRecorder extends Java2DAnimationSupport implements EventConsumer
{
  private Replay m_replay ;
  
  /** 経過時間。録画中は今までに経過した時間 */
  private long m_time = -1 ;
  
  /** 録画が始まった時間 */
  private long m_startTime = -1 ;
  
  private boolean m_recording = false ;
  
  /**
   * True between a waiting record call and the first event; the clock and animation registration
   * start only then.
   */
  private boolean m_waitForInputEvent = false ;
  
  private ReplayManagerListener m_replayManagerListener ;

  private AnoGakki m_anoGakki ;
  
  @Override
  public Animation.UpdateTime update(long time)
  {
    if(m_recording && m_replayManagerListener != null)
    {
      updateTime() ;
      m_replayManagerListener.updateTime(m_time) ;
    }
    return Animation.UpdateTime.KEEP ;
  }
  
  private void updateTime()
  {
    m_time = System.currentTimeMillis() - m_startTime ;
  }

  public void record(AnoGakki anoGakki, boolean waitForFirstInputEvent)
  {
    m_time = 0 ;
    m_anoGakki = anoGakki ;
    if(waitForFirstInputEvent)
    {
      m_waitForInputEvent = true ;
      
    }
    else
    {
      m_recording = true ;
      m_anoGakki.getAnimationManager().add(this) ;
      m_startTime = System.currentTimeMillis() ;
    }
    
    m_anoGakki.getEventDispatcher().addEventConsumer(this) ;
  }

  public void stop()
  {
    // 最初の入力を待っている間は録画が始まっていない
    if(m_waitForInputEvent)
    {
      m_waitForInputEvent = false ;
      // No event arrived, so the replay is stored with length 0.
      m_time = 0 ;
    }
    else
    {
      updateTime() ;
    }
    // The total comes from the clock at stop, not from the last event, so silence after the last
    // input is kept.
    m_replay.setTotalTime(m_time) ;
    if(m_replayManagerListener != null)
    {
      m_replayManagerListener.updateTime(m_time) ;
      m_replayManagerListener.updateTotalTime(m_time) ;
    }
    
    m_anoGakki.getEventDispatcher().removeEventConsumer(this) ;
    m_anoGakki.getAnimationManager().remove(this) ;
    m_recording = false ;
    // -1 marks that no recording is running.
    m_time = -1 ;
    m_startTime = -1 ;
    m_anoGakki = null ;
  }

  public void eventFired(Event event, EventDispatcher dispatcher)
  {
    if(m_waitForInputEvent)
    {
      // The first event starts the clock, so its recorded time is 0 or close to it.
      m_waitForInputEvent = false ;
      m_recording = true ;
      m_anoGakki.getAnimationManager().add(this) ;
      m_startTime = System.currentTimeMillis() ;
    }
    
    updateTime() ;
    
    InputEvent e = (InputEvent) event ;
    // Events are appended in arrival order, the order InputEventPlayer fires them in.
    m_replay.getEvents().add(new InputEventContainer(m_time, e)) ;
  }

  public String[] getConsumingEventType()
  {
    return ReplayEncoder.getSupportedEventType() ;
  }

  public Replay getReplay()
  {
    return m_replay;
  }

  public void setReplay(Replay replay)
  {
    m_replay = replay;
  }

  public void setReplayManagerListener(ReplayManagerListener replayPanel)
  {
    m_replayManagerListener = replayPanel;
  }
}
