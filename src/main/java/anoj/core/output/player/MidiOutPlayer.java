/*
 * Connects the event dispatcher to a MIDIDeviceController. init creates the controller and opens
 * it with no device, so output is silent until a device is chosen through getMidiDeviceController.
 * eventFired forwards the MIDI messages of each OutputRequested event, and destroy closes the
 * controller. init must run before events arrive.
 */
package anoj.core.output.player;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.output.OutputRequest;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

public class MidiOutPlayer implements EventConsumer {
	// メンバ変数 =====================================================================
	private AnoJContainer m_anoj;
	private MIDIDeviceController m_midiDeviceController;

	
	// コンストラクタ =================================================================
	public MidiOutPlayer(AnoJContainer anoj) {
		m_anoj = anoj;
	}
	
	
	// ライフサイクルメソッド =========================================================
	public void init() {
		m_midiDeviceController = new MIDIDeviceController();
		// 何も鳴らさないレシーバでオープン
		try {
			// Null info installs the discarding receiver; a failure here is reported in a dialog
			// with the exception's message.
			m_midiDeviceController.open(null);
		} catch (MidiUnavailableException e) {
			JOptionPane.showMessageDialog(m_anoj.getComponent(), 
					new String[] {"サウンドデバイスが使用できません", e.getMessage()},
					"エラー",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	

	public void destroy() {
		m_midiDeviceController.close();
		// Once cleared, the controller needs init again before more events are handled.
		m_midiDeviceController = null;
	}
		
	// イベント処理 ===================================================================
	public void eventFired(Event event, EventDispatcher dispatcher) {
		// OutputRequestedのみ捕まえる
		if(event.getType().equals("OutputRequested")) {
			outputRequested((OutputRequest)event, dispatcher);
		}
	}
	
	// outputRequestedの処理
	private void outputRequested(OutputRequest e, EventDispatcher dispatcher) {
		// Requests marked to bypass the MIDI device produce no output here, though EffectPlayer
		// may still draw their effects.
		if(e.isOutputNoMidiDevice() == false) {
			m_midiDeviceController.send(e.getMidiOut().getMessages());
		} 
	}
	
	// 以下ゲッターとセッター ==============================================================
	public String[] getConsumingEventType() {
		return new String[] {"OutputRequested"};
	}
	public MIDIDeviceController getMidiDeviceController() {
		return m_midiDeviceController;
	}
}
