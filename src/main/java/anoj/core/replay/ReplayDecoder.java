/*
 * Reads a replay written as java.beans XML into a Replay and reattaches runtime objects its events
 * need. Before XMLDecoder sees anything, checked reads the whole stream, parses it once with SAX
 * and rejects any element outside a fixed list and any class, method or property attribute outside
 * the values the encoder writes, then passes the buffered bytes on. readReplay decodes the root
 * object, and supplement sets each event's source, plus the component for screen events, from the
 * AnoGakki given at construction.
 */
package anoj.core.replay;

import anoj.core.AnoGakki;
import anoj.core.event.InputEvent;
import anoj.core.eventsource.MidiInEvent;
import anoj.core.eventsource.MouseButtonEvent;
import anoj.core.eventsource.MouseDragEvent;
import anoj.core.eventsource.OSCMessageEvent;
import anoj.core.eventsource.RepeatlessKeyEvent;
import anoj.core.eventsource.ScreenTouchEvent;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReplayDecoder extends XMLDecoder
{

  /** リプレイファイルに書かれてよい要素 */
  private static final List<String> ELEMENTS = Arrays.asList("java", "object", "void", "array", "null",
      "string", "boolean", "byte", "char", "short", "int", "long", "float", "double") ;

  /** 値を問わない属性 */
  private static final List<String> FREE_ATTRIBUTES = Arrays.asList("version", "id", "idref", "index", "length") ;

  /** ReplayEncoderが書き出すクラス、メソッド、プロパティ。これ以外を名指すファイルは読まない */
  private static final List<String> ATTRIBUTES = Arrays.asList("class=java.beans.XMLDecoder",
      "class=anoj.core.replay.Replay", "class=anoj.core.replay.InputEventContainer",
      "class=anoj.core.eventsource.MouseButtonEvent", "class=anoj.core.eventsource.MouseDragEvent",
      "class=anoj.core.eventsource.RepeatlessKeyEvent", "class=anoj.core.eventsource.MidiInEvent",
      "class=anoj.core.eventsource.OSCMessageEvent", "class=javax.sound.midi.ShortMessage",
      "class=com.illposed.osc.OSCMessage", "class=java.util.Date", "class=java.awt.Point",
      "class=java.awt.geom.Point2D$Double", "class=java.lang.Object",
      "method=add", "method=setMessage", "method=getField", "method=set",
      "property=createdDate", "property=events", "property=event", "property=time",
      "property=message", "property=totalTime", "property=fps", "property=version") ;

  /**
   * @throws IOException 読めないとき、またはリプレイに使われないクラスやメソッドを名指すとき
   */
  public ReplayDecoder(InputStream in, AnoGakki anoGakki) throws IOException
  {
    // The check runs inside the super call, before the decoder exists, so a rejected file throws
    // from this constructor and the caller's stream is closed either way.
    super(checked(in));

    m_anoGakki = anoGakki ;
  }

  private AnoGakki m_anoGakki ;
  
  /**
   * 全体を読んで閉じ、XMLDecoderが生成・呼び出しするものがリプレイのものだけか確かめる
   */
  private static InputStream checked(InputStream in) throws IOException
  {
    byte[] data ;
    // Closes the caller's stream once it has been read fully, including when reading fails.
    try(InputStream i = in)
    {
      data = i.readAllBytes() ;
    }
    try
    {
      // Default factory settings, so qName is the element name as written: <void method="add"> is
      // checked as element void with the pair method=add.
      SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data), new DefaultHandler()
      {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
          if(!ELEMENTS.contains(qName)) throw new SAXException(qName) ;
          for(int i = 0 ; i < attributes.getLength() ; i++)
          {
            String a = attributes.getQName(i) ;
            // Free attributes pass with any value; every other one must match name=value exactly,
            // so class=java.util.ArrayList is refused.
            if(!FREE_ATTRIBUTES.contains(a) && !ATTRIBUTES.contains(a + "=" + attributes.getValue(i)))
            {
              throw new SAXException(a + "=" + attributes.getValue(i)) ;
            }
          }
        }
      }) ;
    }
    catch(ParserConfigurationException | SAXException e)
    {
      // Parse errors and refused names alike become one IOException with the SAX error as cause.
      throw new IOException("正しいリプレイファイルではありません。", e) ;
    }
    // A fresh stream over the same bytes, since the parser consumed the first.
    return new ByteArrayInputStream(data) ;
  }

  public Replay readReplay() throws IOException
  {
    try
    {
      // A root object that is not a Replay raises ClassCastException, and XMLDecoder raises
      // ArrayIndexOutOfBoundsException when the file holds no object.
      Replay replay = (Replay) readObject() ;

      supplement(replay) ;
    
      return  replay ;
    }
    catch(ClassCastException | ArrayIndexOutOfBoundsException e)
    {
      throw new IOException("正しいリプレイファイルではありません。") ;
    }
  }
  
  /**
   * No source or component property is allowed in the file, so each event gets them here; events
   * of other types pass unchanged.
   */
  private void supplement(Replay replay)
  {
    for(InputEventContainer c : replay.getEvents())
    {
      InputEvent e = c.getEvent() ;
      if(e instanceof MouseButtonEvent || e instanceof MouseDragEvent)
      {
        supplement((ScreenTouchEvent) e) ;
      }
      else if(e instanceof RepeatlessKeyEvent)
      {
        supplement((RepeatlessKeyEvent) e) ;
      }
      else if(e instanceof MidiInEvent)
      {
        supplement((MidiInEvent) e) ;
      }
      else if(e instanceof OSCMessageEvent)
      {
        supplement((OSCMessageEvent) e) ;
      }
    }
  }

  private void supplement(MidiInEvent e)
  {
    // MIDI events replayed are attributed to the replay manager.
    e.setSource(m_anoGakki.getReplayManager()) ;
  }

  private void supplement(RepeatlessKeyEvent e)
  {
    e.setSource(m_anoGakki.getReplayManager()) ;
  }

  private void supplement(ScreenTouchEvent e)
  {
    e.setSource(m_anoGakki.getReplayManager()) ;
    // Screen events also need the drawing component, taken from the instrument.
    e.setComponent(m_anoGakki.getComponent()) ;
  }

  private void supplement(OSCMessageEvent e)
  {
    // OSC events take the OSC event source rather than the replay manager.
    e.setSource(m_anoGakki.getEventSourceManager().getOscEventSource()) ;
  }
}
