/*
 * Event carrying the Note chosen to play next. The private constructor forces creation through
 * nextNoteDecidedEvent, which always stamps the type TYPE_NEXT_NOTE_DECIDED.
 */
package anoj.core.note;

import anoj.core.event.AbstractEvent;
import anoj.core.event.Event;

public class NoteDecidedEvent extends AbstractEvent implements Event {

    public static final String TYPE_NEXT_NOTE_DECIDED = "NextNoteDecided";

    private Note m_note;

    private NoteDecidedEvent(Object source, String type, Note note){
        super(source, type);
        m_note = note;
    }

    public static NoteDecidedEvent nextNoteDecidedEvent(Object source, Note note){
        return new NoteDecidedEvent(source, TYPE_NEXT_NOTE_DECIDED, note);
    }

    public Note getNote(){
        return m_note;
    }


}
