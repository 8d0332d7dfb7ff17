/*
 * A Note extended with a channel number and a PropertyStatus that tracks whether notes, velocity
 * and channel were supplied, so OutputRequest.completeNote fills only the gaps. Every constructor
 * marks the notes as set.
 */
package anoj.core.output;

import anoj.core.note.Note;

public class OutputNote extends Note {
    /**
     * Integer.MIN_VALUE marks velocity and channel as unset, so passing that value as a velocity
     * leaves the velocity unset.
     */
    private static final int UNDEFINED_INT = Integer.MIN_VALUE;

    enum Property{
        Notes, Velocity, ChannelNumber
    }
    private PropertyStatus m_ps = new PropertyStatus();
    private int m_channelNumber = UNDEFINED_INT;

    public OutputNote(int [] notes, int velocity){
        super(notes, velocity);
        m_ps.set(Property.Notes);
        if(velocity != UNDEFINED_INT){
            m_ps.set(Property.Velocity);
        }
    }
    public OutputNote(int[] notes){
        this(notes, UNDEFINED_INT);
    }
    public OutputNote(int note){
        this(new int[]{note});
    }
    public OutputNote(int note, int velocity){
        this(new int[]{note}, velocity);
    }

    public boolean isNoteSet(){
        return m_ps.isSet(Property.Notes);
    }
    public void setVelocity(int velocity){
        super.setVelocity(velocity);
        m_ps.set(Property.Velocity);
    }
    public boolean isVelocitySet(){
        return m_ps.isSet(Property.Velocity);
    }

    public int getChannelNumber() {
        return m_channelNumber;
    }
    public void setChannelNumber(int channelNumber) {
        m_channelNumber = channelNumber;
        m_ps.set(Property.ChannelNumber);
    }
    public boolean isChannelNumberSet(){
        return m_ps.isSet(Property.ChannelNumber);
    }
}
