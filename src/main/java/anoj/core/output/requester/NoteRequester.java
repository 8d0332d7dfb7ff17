/*
 * Per-pointer note operations; the requesters pass themselves as this type to the playing
 * manager's pitch-bend style.
 */
package anoj.core.output.requester;

import anoj.core.event.Event;
import anoj.core.event.EventDispatcher;
import anoj.core.note.Note;
import anoj.core.output.NoteOnOutputRequest;

public interface NoteRequester {
	
	public Note currentNote(int pointerId);
	
	public void noteOff(int pointerId, Event parentEvent, EventDispatcher dispatcher);
	
	public void noteOn(int pointerId, NoteOnOutputRequest request, EventDispatcher dispatcher);
	
	public int getChannelNumber(int pointerId);
}
