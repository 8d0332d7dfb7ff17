/*
 * Coordinates recording, playback and file storage of a Replay for one AnoGakki instance. record
 * starts a fresh Replay carrying the animation fps and gives it to the recorder. stopRecord stamps
 * its creation date and hands it to the player, and open does the same for a replay decoded from a
 * file. save and open go through ReplayEncoder and ReplayDecoder.
 */
package anoj.core.replay;

import anoj.core.AnoGakki;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ReplayManager {

	
	
	private AnoGakki m_anoGakki;
	private InputEventRecorder m_inputEventRecorder;
	private InputEventPlayer m_inputEventPlayer;
	private Replay m_replay;
	/**
	 * Read on each record() call, so a change only affects the next recording.
	 */
	private boolean m_waitForInputEventOnRecord = false;
	
	public ReplayManager(AnoGakki anoGakki) {
		
		m_anoGakki = anoGakki;
		m_inputEventRecorder = new InputEventRecorder();
		m_inputEventPlayer = new InputEventPlayer();
		
	}
	
	public void record() {
		
		// Each recording replaces the stored replay, so an unsaved earlier take is dropped.
		m_replay = new Replay();
		m_replay.setFps(m_anoGakki.getAnimationManager().getFps());
		m_inputEventRecorder.setReplay(m_replay);
		m_inputEventRecorder.record(m_anoGakki, m_waitForInputEventOnRecord);
		
	}
	
	/**
	 * record() must have run first; otherwise m_replay may be null and setCreatedDate throws a
	 * NullPointerException.
	 */
	public void stopRecord() {
		
		m_inputEventRecorder.stop();
		m_replay.setCreatedDate(new Date());
		// Playback only sees the new take after this hand-over.
		m_inputEventPlayer.setReplay(m_replay);
		
	}
	
	public void play() {
		
		m_inputEventPlayer.play(m_anoGakki);
		
	}
	
	public void pausePlay() {
		
		m_inputEventPlayer.pause();
		
	}
	
	public void save(final File file) throws IOException {
		ReplayEncoder encoder = new ReplayEncoder(new BufferedOutputStream(new FileOutputStream(file)));
		encoder.writeReplay(m_replay);
		// Closing the encoder writes the end of the XML document and closes the file stream.
		encoder.close();
	}
	
	public void open(final File file) throws IOException {
		ReplayDecoder decoder = new ReplayDecoder(new BufferedInputStream(new FileInputStream(file)), m_anoGakki);
		try {
			m_replay = decoder.readReplay();
		} finally {
			decoder.close();
		}
		// This runs only if decoding succeeded; the finally block has already closed the file
		// either way.
		m_inputEventPlayer.setReplay(m_replay);
	}
	
	public Replay getReplay(){
		
		return m_replay;
		
	}
	/**
	 * Replaces only the stored replay; the player keeps the one it was last given by stopRecord or
	 * open.
	 */
	public void setReplay(final Replay replay){

		m_replay = replay;
		
	}
	
	/**
	 * One listener receives the callbacks from both the recorder and the player.
	 */
	public void setReplayManagerListener(final ReplayManagerListener listener) {
		m_inputEventRecorder.setReplayManagerListener(listener);
		m_inputEventPlayer.setReplayManagerListener(listener);
	}
	
	public void setTime(long time) {
		m_inputEventPlayer.setTime(time);
	}

	public boolean isWaitForInputEventOnRecord() {
		return m_waitForInputEventOnRecord;
	}

	public void setWaitForInputEventOnRecord(boolean waitForInputEventOnRecord) {
		m_waitForInputEventOnRecord = waitForInputEventOnRecord;
	}
	
	
}
