/*
 * Turns key presses on a registered AWT component into changes to the application: a half-tone
 * shift, reset, a jump back to the line start, the choice of effect generator, and steps of the
 * octave, transpose, velocity, program and pitch-bend sensitivity controllers. keyPressed checks
 * the fixed keys first, then the digit keys, and only then the cursor keys, which it splits by
 * modifier. Both setAnoGakki and setComponent must be called before keys arrive, because the
 * handlers use the container without null checks.
 */
package anoj.core;

import anoj.core.effect.EffectGenerator;
import anoj.core.playingmode.ateburi.AteburiMode;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * キーリスナーの実装クラス。<br>
 * <br>
 * Qキー: 半音下げ<br>
 * Wキー: 半音上げ<br>
 * UPキー: オクターブ上げ<br>
 * DOWNキー: オクターブ下げ<br>
 * RIGHTキー: トランスポーズ上げ<br>
 * LEFTキー: トランスポーズ下げ<br>
 * Shift+UPキー: ベロシティ上げ<br>
 * Shift+DOWN: ベロシティ下げ<br>
 * Shift+RIGHT: 音色変更<br>
 * Shift+LEFT: 音色変更<br>
 * 
 *
 */
public class KeyEventManager
		implements
		KeyListener {

	/**
	 * コンストラクタ
	 * KeyListenerを設定するためには
	 * {@link #setComponent(Component)}を呼び出す必要があります。
	 */
	public KeyEventManager() {

	}

	/**
	 * クローズ処理。<br>
	 * これを呼ぶと、ここでm_componentに対する参照を削除します。
	 */
	public void close() {

		// Requires an earlier setComponent; with no component registered, this throws
		// NullPointerException.
		m_component.removeKeyListener(this);
		m_component = null;
	}

	/**
	 * KeyListenerとして登録されているコンポーネントを取得します。
	 * @return
	 */	
	public Component getComponent() {
		return m_component;
	}

	/**
	 * コンポーネントを設定し、これをKeyListenerとして登録します。
	 * @param component
	 */
	public void setComponent(Component component) {
		// The old registration is removed first, so this setter never leaves the listener attached
		// to two components. A null component throws on the addKeyListener call.
		if (m_component != null)
			m_component.removeKeyListener(this);
		m_component = component;
		m_component.addKeyListener(this);
	}

	/**
	 * KeyListenerとして登録されているコンポーネント。
	 */
	private Component m_component;

	/**
	 * 規定のキーやKeyEventに応じて、アプリケーションのパラーメータを変更します。
	 */
	public void keyPressed(KeyEvent e) {
		// Q and W set a half-tone offset of -1 or +1 only while the key is held; keyReleased puts
		// the offset back to 0.
		if (e.getKeyCode() == KeyEvent.VK_Q) {
			m_anoGakki.getPlayingManager().setHalfTone(-1);
			return;
		}

		if (e.getKeyCode() == KeyEvent.VK_W) {
			m_anoGakki.getPlayingManager().setHalfTone(1);
			return;
		}

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			m_anoGakki.reset();
			return;
		}

		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			// Backspace is consumed in every playing mode, but it only acts in AteburiMode.
			if (m_anoGakki.getPlayingMode() instanceof AteburiMode)
				((AteburiMode)m_anoGakki.getPlayingMode()).backToLineStart();
			return;
		}

		// A digit key that picks an effect ends the handling here, so it never reaches the cursor
		// handlers.
		if (effectKeyPressed(e))
			return;

		// Shift is tested before Control, so Shift+Ctrl+arrow acts the same as Shift+arrow.
		if (e.isShiftDown()) {
			shiftCursorKeyPressed(e);
		} else if (e.isControlDown()) {
			controlCursorKeyPressed(e);
		} else {
			cursorKeyPressed(e);
		}
	}

	private void cursorKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP
				|| e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				m_anoGakki.getControllers().getOctaveController().up();
			} else {
				m_anoGakki.getControllers().getOctaveController().down();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT
				|| e.getKeyCode() == KeyEvent.VK_RIGHT) {
				
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				m_anoGakki.getControllers().getTransposeController().up();
			} else {
				m_anoGakki.getControllers().getTransposeController().down();
			}
		}
	}

	private void shiftCursorKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP
				|| e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				m_anoGakki.getControllers().getVelocityController().up();
			} else {
				m_anoGakki.getControllers().getVelocityController().down();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT
				|| e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				m_anoGakki.getControllers().getProgramNumberController().up();
			} else {
				m_anoGakki.getControllers().getProgramNumberController().down();
			}
		}
	}

	private void controlCursorKeyPressed(KeyEvent e) {
		// With Control, only left and right are handled; up and down do nothing.
		if (e.getKeyCode() == KeyEvent.VK_LEFT
				|| e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				m_anoGakki.getControllers().getPitchBendSensitivityController().up();
			} else {
				m_anoGakki.getControllers().getPitchBendSensitivityController().down();
			}
		}
	}
	
	public boolean effectKeyPressed(KeyEvent e) {
		// The generator array is fetched on every key press, even for keys that are not digits.
		// Keys 1 to 4 select indexes 0 to 3 and key 0 selects index 4, so the array needs at least
		// five entries, otherwise an ArrayIndexOutOfBoundsException follows.
		EffectGenerator[] egs = m_anoGakki.getControllers().getEffectController().getEffectGenerators();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_1:
			m_anoGakki.getEffectManager().setEffectGenerator(egs[0]);
			break;
		case KeyEvent.VK_2:
			m_anoGakki.getEffectManager().setEffectGenerator(egs[1]);
			break;
		case KeyEvent.VK_3:
			m_anoGakki.getEffectManager().setEffectGenerator(egs[2]);
			break;
		case KeyEvent.VK_4:
			m_anoGakki.getEffectManager().setEffectGenerator(egs[3]);
			break;
		case KeyEvent.VK_0:
			m_anoGakki.getEffectManager().setEffectGenerator(egs[4]);
			break;
		default:
			return false;
		}
		// Returning true tells keyPressed that the key was used and that it should stop there.
		return true;
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_Q) {
			m_anoGakki.getPlayingManager().setHalfTone(0);
			return;
		}

		if (e.getKeyCode() == KeyEvent.VK_W) {
			m_anoGakki.getPlayingManager().setHalfTone(0);
			return;
		}

	}

	/**
	 * Typed events are ignored; all handling works on key codes from press and release.
	 */
	public void keyTyped(KeyEvent e) {
	}

	public AnoJContainer getAnoGakki() {
		return m_anoGakki;
	}

	public void setAnoGakki(AnoGakki anoGakki) {
		m_anoGakki = anoGakki;
	}

	public StatusAnimation getStatusAnimation() {
		return m_statusAnimation;
	}

	public void setStatusAnimation(StatusAnimation statusAnimation) {
		m_statusAnimation = statusAnimation;
	}

	private AnoGakki m_anoGakki;

	private StatusAnimation m_statusAnimation;


}
