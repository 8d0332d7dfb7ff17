/*
 * Serializes a Replay to XML through the java.beans XMLEncoder, after registering persistence
 * delegates for the recorded input events, MIDI and OSC messages and points. Each event delegate
 * turns an event into an Expression that calls a constructor of the event's runtime class with
 * values read from the event, so the decoder rebuilds it by calling that constructor instead of
 * setting bean properties. transientProperty hides selected properties, such as the event source,
 * from the default property pass. Every delegate has to be registered before writeReplay runs, and
 * the constructor does this.
 */
package anoj.core.replay;

import anoj.core.eventsource.MidiInEvent;
import anoj.core.eventsource.MouseButtonEvent;
import anoj.core.eventsource.MouseDragEvent;
import anoj.core.eventsource.OSCMessageEvent;
import anoj.core.eventsource.RepeatlessKeyEvent;
import anoj.core.eventsource.ScreenDraggedEvent;
import anoj.core.eventsource.ScreenTouchEvent;

import com.illposed.osc.OSCMessage;

import java.awt.geom.Point2D;
import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.Statement;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.midi.ShortMessage;

public class ReplayEncoder extends XMLEncoder {

	
	public ReplayEncoder(OutputStream out) {
		
		super(out);
		
		// Registering here, before any writeObject call, means the first replay written already
		// goes through the custom delegates.
		initPersistenceDelegate();
		
	}
	
	public void writeReplay(Replay replay) throws IOException {
		this.writeObject(replay);
	}
	
	private void initPersistenceDelegate() {
		
		initMouseButtonPersistenceDelegate();
		initMouseDragEventPersistenceDelegate();
		initRepeatLessKeyEventPersistenceDelegate();
		initMidiInEventPersistenceDelegate();
		initOSCMessagePersistenceDelegate();
		
	}
	
	@SuppressWarnings("unchecked")
	private void initMouseButtonPersistenceDelegate() {
		
		// The source and component properties are marked transient so they are left out of the
		// output; the delegate below rebuilds the event without them.
		transientProperty(MouseButtonEvent.class, "source");
		transientProperty(MouseButtonEvent.class, "component");
		
		setPersistenceDelegate(MouseButtonEvent.class, new DefaultPersistenceDelegate(){
			// The "new" Expression makes the decoder call the constructor of the runtime class
			// with these four values, matched by their types: a fixed string, the event type, null
			// and the point, which is written by the Point2D.Double delegate.
			protected Expression instantiate(Object oldInstance, Encoder out){
				ScreenTouchEvent e = (ScreenTouchEvent)oldInstance;
				
				Class c = oldInstance.getClass();
				Object[] os = new Object[]{
					"DUMMY_SOURCE",
					e.getType(),
					null,
					e.getPoint()
				};
				
				return new Expression(oldInstance, c, "new", os);
			}
		});
				
		// With the property names x and y, each point is written as new Point2D.Double(getX(),
		// getY()).
		setPersistenceDelegate(Point2D.Double.class, new DefaultPersistenceDelegate(new String[]{"x", "y"}));
	}
	
	/*
	 * ドラッグイベントは、現在の点と起点となる点の2つの座標を
	 * コンストラクタ引数として記録する。
	 */
	
	@SuppressWarnings("unchecked")
	private void initMouseDragEventPersistenceDelegate() {
		setPersistenceDelegate(MouseDragEvent.class, new DefaultPersistenceDelegate() {

			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				ScreenDraggedEvent e = (ScreenDraggedEvent)oldInstance;

				Class c = oldInstance.getClass();
				// The order of these values has to match a constructor of the runtime class,
				// because the decoder looks that constructor up from the argument list.
				Object[] os = new Object[]{
						"DUMMY_SOURCE",
						null,
						e.getPoint(),
						e.getStartPoint()
				};

				return new Expression(oldInstance, c, "new", os);
			}

		});
	}
	
	@SuppressWarnings("unchecked")
	private void initRepeatLessKeyEventPersistenceDelegate() {
		setPersistenceDelegate(RepeatlessKeyEvent.class, new DefaultPersistenceDelegate() {

			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				RepeatlessKeyEvent e = (RepeatlessKeyEvent)oldInstance;
				
				Class c = oldInstance.getClass();
				// A key event is rebuilt from null, its type, its key code and its extended
				// modifiers.
				Object[] os = new Object[]{
						null,
						e.getType(),
						e.getKeyCode(),
						e.getModifiersEx()
				};
				
				return new Expression(oldInstance, c, "new", os);
			}

		});
	}
	
	@SuppressWarnings("unchecked")
	private void initMidiInEventPersistenceDelegate() {
		
		setPersistenceDelegate(MidiInEvent.class, new DefaultPersistenceDelegate(){

			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				MidiInEvent e = (MidiInEvent)oldInstance;
				
				Class c = oldInstance.getClass();
				// The message value is written through the ShortMessage delegate registered just
				// below.
				Object[] os = new Object[]{
						null,
						e.getMessage()
				};
				
				return new Expression(oldInstance, c, "new", os);
			}
			
		});
		
		
		// No property names are given, so instantiate writes a no-argument new ShortMessage().
		setPersistenceDelegate(ShortMessage.class, new DefaultPersistenceDelegate(){
			
		    @Override
		    protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
		      ShortMessage m = (ShortMessage)oldInstance;
		      
		      // super.initialize is not called, so the default property pass is skipped and this
		      // single setMessage call carries the status byte and both data bytes.
		      out.writeStatement(new Statement(oldInstance,"setMessage",new Object[]{m.getStatus(),m.getData1(),m.getData2()}));
		    }

		});
		
	}
	
	@SuppressWarnings("unchecked")
	private void initOSCMessagePersistenceDelegate() {
		
		// Only the source is hidden here; with no delegate of its own, the rest of OSCMessageEvent
		// is still written as default bean properties.
		this.transientProperty(OSCMessageEvent.class, "source");
		
		setPersistenceDelegate(OSCMessage.class, new DefaultPersistenceDelegate(){
			
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				OSCMessage m = (OSCMessage)oldInstance;
				// An OSC message is rebuilt by a constructor that takes its address and its
				// argument collection.
				return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{
					m.getAddress(), m.getArguments()
				});
			}
			
		});
		
	}
	
	/**
	 * Sets the "transient" attribute on the named property's descriptor, and the default
	 * persistence delegate skips that property when writing. This works because encoding looks up
	 * descriptors for the same class through Introspector. An unknown name or a failed
	 * introspection only prints to stderr and throws nothing.
	 */
	private void transientProperty(Class<?> clazz, String propName) {
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			for(PropertyDescriptor pd: pds) {
				 if(pd.getName().equals(propName)) {
					 pd.setValue("transient", Boolean.TRUE);
					 return;
				 }
			}
			System.err.println(propName + " not found!");
		} catch(IntrospectionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new array on every call, holding seven event type names.
	 */
	public static String[] getSupportedEventType() {
		return new String[]{"MousePressed",
				"MouseReleased",
				"MouseDragged",
				"KeyPressed",
				"KeyReleased",
				"MidiMessageReceived",
				"OSCMessageReceived"
		};
	}
}
