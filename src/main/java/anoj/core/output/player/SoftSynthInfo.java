/*
 * Describes the built-in software synthesizer as a MidiDevice.Info, so it can be offered alongside
 * system devices. MIDIDeviceController.open recognizes it by type and builds a tone channel from
 * its Tone. The two shared constants cover both tones, and the protected constructor limits new
 * instances to subclasses and this package.
 */
package anoj.core.output.player;

import javax.sound.midi.MidiDevice;

public class SoftSynthInfo extends MidiDevice.Info {
	// 定数 =============================================================================
	private static final String NAME = "内蔵ソフトシンセ";
	private static final String VENDOR = "サンプル作者";
	private static final String DESCRIPTION = "ファミコン風内蔵ソフトウェアシンセサイザ"; 
	private static final String VERSION = "1.0";

	// 変数 ============================================================================
	private Tone m_tone;
	
	// 列挙型 ==========================================================================
	public enum Tone {
		RECTANGLE, TRIANGLE;
		@Override
		public String toString() {
			// These labels appear in the device name built by the constructor.
			switch(this) {
			case RECTANGLE:
				return "矩形波";
			case TRIANGLE:
				return "三角波";
			}
			// Unreachable for the two constants, but needed because the compiler does not treat
			// the switch as exhaustive.
			return "";
		}
	}
	/**
	 * open checks only the type and the tone, so these shared instances are all that callers need.
	 */
	public static final SoftSynthInfo Triangle = new SoftSynthInfo(Tone.TRIANGLE);
	public static final SoftSynthInfo Rectangle = new SoftSynthInfo(Tone.RECTANGLE);
	
	
	// コンストラクタ ===================================================================
	protected SoftSynthInfo(Tone tone) {
		// The device name is NAME followed by the tone's label in parentheses, so the two
		// constants have distinct names.
		super(NAME+"("+tone.toString()+")", VENDOR, DESCRIPTION, VERSION);
		m_tone = tone;
	}

	// ゲッターとセッター ===============================================================
	public Tone getTone() { return m_tone; }
}
