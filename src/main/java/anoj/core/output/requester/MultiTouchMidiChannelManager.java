/*
 * Gives MIDI channels to touch pointers from a fixed number of slots. assign takes the lowest free
 * slot, release frees the slot whose pointer has the same id, and lookups search by id. Any of
 * them reports a failure by throwing MidiChannelAssignFailedException.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.eventsource.multitouch.MultiTouchPointer;

public class MultiTouchMidiChannelManager {
	private AnoJContainer m_anoj;
	/**
	 * Null marks a free slot; any other entry is the pointer that owns that slot.
	 */
	private MultiTouchPointer[] m_pointerSlot;
	
	
	/**
	 * Slot i corresponds to the base channel of the playing manager plus i.
	 */
	public MultiTouchMidiChannelManager(AnoJContainer anoj, int numberOfChannel) {
		m_anoj = anoj;
		m_pointerSlot = new MultiTouchPointer[numberOfChannel];
		for (int i = 0; i < m_pointerSlot.length; i++) {
			m_pointerSlot[i] = null;
		}
	}
	
	public int assign(MultiTouchPointer pointer) throws MidiChannelAssignFailedException {
		for (int i = 0; i < m_pointerSlot.length; i++) {
			if(m_pointerSlot[i]==null){
				m_pointerSlot[i] = pointer;
				// Example: with base channel 2 and slots 0 and 1 taken, the next pointer gets slot
				// 2, which is channel 4. The base is read on every call, so changing it shifts the
				// channels that later lookups return.
				return m_anoj.getPlayingManager().getChannelNumber()  + i;
			}
		}
		throw new MidiChannelAssignFailedException();
	}
	
	/**
	 * 
	 * @param pointer
	 * @return the channel number that was assigned to the pointer
	 * @throws MidiChannelAssignFailedException
	 */
	public int release(MultiTouchPointer pointer) throws MidiChannelAssignFailedException {
		int i = findFromPointerSlot(pointer.getId());
		if(i == -1){
			throw new MidiChannelAssignFailedException();
		}
		int ch = m_anoj.getPlayingManager().getChannelNumber() + i;
		m_pointerSlot[i] = null;
		return ch;
	}
	public int assignedChannelNumber(MultiTouchPointer pointer) throws MidiChannelAssignFailedException {
		return assignedChannelNumber(pointer.getId());
	}
	public int assignedChannelNumber(int pointerId) throws MidiChannelAssignFailedException {
		int i = findFromPointerSlot(pointerId);
		if(i == -1){
			throw new MidiChannelAssignFailedException();
		}
		return m_anoj.getPlayingManager().getChannelNumber() + i;
	}
	private int findFromPointerSlot(int pointerId){
		for (int i = 0; i < m_pointerSlot.length; i++) {
			if(m_pointerSlot[i] != null &&  m_pointerSlot[i].getId() == pointerId){
				return i;
			}
		}
		return -1;
	}
	
	public static class MidiChannelAssignFailedException extends Exception {
	}
}
