/*
 * Strategies for what a pointer drag does to the sounding note: NoPitchBend switches to the note
 * under the pointer, NormalPitchBend bends by horizontal distance, and PortamentPitchBend bends
 * toward the key under the pointer. dragged asks the subclass for a request through
 * makeOutputRequest and, if one comes back, fires it and flags the pointer id. dragReleased uses
 * that flag to send one pitch bend of 0 on the pointer's channel. Per-pointer maps keyed by
 * pointer id let several touches bend independently.
 */
package anoj.core.output.requester;

import anoj.core.AnoJContainer;
import anoj.core.event.Event;
import anoj.core.event.EventDispatcher;
import anoj.core.note.MouseButtonNote;
import anoj.core.note.Note;
import anoj.core.output.EffectPoint;
import anoj.core.output.NoteOnOutputRequest;
import anoj.core.output.OutputRequest;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

public abstract class PitchBendStyle {

	private final static int DEFAULT_PITCH_BEND_SENSITIVITY = 2;
	/**
	 * Pointer ids whose drag has fired a request since their last release; only presence is
	 * checked, and the stored value is always true.
	 */
	private Map<Integer, Boolean>  m_pitchBendChangedMap = new HashMap<Integer, Boolean>();
	protected AnoJContainer m_anoGakki;

	/**
	 * コンストラクタ
	 */
	public PitchBendStyle(AnoJContainer anoGakki) {
		m_anoGakki = anoGakki;
		// Runs during construction, so a subclass override executes before that subclass's own
		// fields are initialised and must not rely on them.
		initPitchBendSensitivity();
	}

	/**
	 * ピッチベンドの感度を初期設定します。
	 */
	public void initPitchBendSensitivity() {
		getAnoGakki().getPlayingManager().setPitchBendSensitivity(DEFAULT_PITCH_BEND_SENSITIVITY);
	}

	public void dragged(Event e, EventDispatcher d, Point2D startPoint,
			Point2D currentPoint, int pointerId, NoteRequester noteRequester) {
		OutputRequest req = makeOutputRequest( e, d, startPoint, currentPoint, pointerId, noteRequester );
		// A null request means nothing was sent here, so the pointer is not flagged and its
		// release will not reset the bend.
		if ( req != null ) {
			m_pitchBendChangedMap.put( pointerId, true);
			d.fireEvent(req);
		}
	}

	/**
	 * Strategyパターンのアルゴリズムを記載します。
	 */
	protected abstract OutputRequest makeOutputRequest(Event e, EventDispatcher d, Point2D startPoint,
			Point2D currentPoint, int pointerId, NoteRequester noteRequester);
	
	public void dragReleased( Event e, EventDispatcher dispatcher, int pointerId, NoteRequester noteRequester ) {
		if ( m_pitchBendChangedMap.get(pointerId) != null ) {
			// ピッチベンドを 0 に戻す
			int cn = noteRequester.getChannelNumber(pointerId);
			OutputRequest req = m_anoGakki.getOutputRequestFactory().pitchBend( this, e, cn, 0, m_anoGakki );
			m_pitchBendChangedMap.remove( pointerId );
			dispatcher.fireEvent(req);
		}
	}

	protected AnoJContainer getAnoGakki() {
		return m_anoGakki;
	}

	public static class NoPitchBend extends PitchBendStyle {

		public NoPitchBend(AnoJContainer anoGakki) {
			super(anoGakki);
		}

		@Override
		protected OutputRequest makeOutputRequest(Event e, EventDispatcher d, Point2D startPoint,
				Point2D currentPoint, int pointerId, NoteRequester noteRequester) {
			MouseButtonNote to = getAnoGakki().getPlayingMode()
					.decideMouseButtonNote(currentPoint);
			if (to == null) {
				return null;
			}
			Note currentNote = noteRequester.currentNote(pointerId);
			if ( currentNote == null || currentNote.getNotes()[0] == to.getNote().getNotes()[0] ) {
				// currentNoteが空の場合はonにもoffにもできない
				// 今と同じ音の場合は何もできない
				return null;
			}

			// The old note is turned off before the new note is turned on for the same pointer,
			// and the new note reuses that pointer's channel number.
			noteRequester.noteOff(pointerId, e, d);

			final NoteOnOutputRequest req = m_anoGakki.getOutputRequestFactory()
					.noteOn(this, e, to.getNote().getNotes());
			req.getNote().setChannelNumber(
					noteRequester.getChannelNumber(pointerId));
			req.setEffectPoint(
					new EffectPoint(currentPoint, m_anoGakki.getComponent()));

			noteRequester.noteOn(pointerId, req, d);
			// Returns null because the notes were already sent through the note requester; the
			// base class therefore never flags this pointer and release sends no pitch bend reset.
			return null;
		}

	}

	public static class NormalPitchBend extends PitchBendStyle {

		/**
		 * Horizontal drag in pixels that maps to a full bend before squaring; a drag of exactly
		 * one width gives 8192, which is clamped to 8191.
		 */
		private static final double PITCH_BEND_WIDTH = 50;
		private Map<Integer, Integer>  m_previousPitchMap = new HashMap<Integer, Integer>();

		/**
		 * コンストラクタ
		 */
		public NormalPitchBend(AnoJContainer anoGakki) {
			super(anoGakki);
		}

		@Override
		protected OutputRequest makeOutputRequest(Event e, EventDispatcher d, Point2D startPoint,
				Point2D currentPoint, int pointerId, NoteRequester noteRequester) {
			// Example: a 25-pixel drag right gives 0.5, squared to 0.25, so pitchBend is 2048; 25
			// pixels left gives -2048; 75 pixels right gives 18432, clamped to 8191. Inversion
			// flips the sign before squaring.
			double distance = (currentPoint.getX() - startPoint.getX())
					/ PITCH_BEND_WIDTH;

			if (m_anoGakki.getPlayingMode().isInversion()) {
				distance = -distance;
			}

			if (distance > 0) {
				distance = distance * distance;
			} else {
				distance = -distance * distance;
			}
			int pitchBend = (int) (distance * 8192);
			if (pitchBend == 0) {
				// ピッチが変化しなかったとき
				return null;
			}
			if (pitchBend < -8192) {
				// ピッチベンド値が小さくなりすぎないようにする
				pitchBend = -8192;
			}
			if (pitchBend > 8192 - 1) {
				// ピッチベンド値が大きくなりすぎないようにする
				pitchBend = 8192 - 1;
			}

			int cn = noteRequester.getChannelNumber(pointerId);
			OutputRequest req = m_anoGakki.getOutputRequestFactory()
					.pitchBend(this, e, cn, pitchBend, getAnoGakki());
			// A negative product means the bend changed sign since this pointer's previous drag
			// event; the effect point goes at the start x, where the bend is zero, and the current
			// y.
			if ( m_previousPitchMap.get(pointerId) != null && m_previousPitchMap.get( pointerId ) * pitchBend < 0 ) {
				// 前回のピッチと今回のピッチで正→負、負→正に変わっていたら効果点を表示しておく
				req.setEffectPoint(new EffectPoint(new Point2D.Double(startPoint
						.getX(), currentPoint.getY()), m_anoGakki.getComponent()));
			}
			m_previousPitchMap.put( pointerId, pitchBend );
			return req;
		}
		
		@Override
		public void dragReleased( Event e, EventDispatcher dispatcher, int pointerId, NoteRequester noteRequester ) {
			// Forgetting the last bend value means the first event of the next drag never shows a
			// sign-change effect point.
			m_previousPitchMap.remove( pointerId );
			super.dragReleased(e, dispatcher, pointerId, noteRequester);
		}

	}

	public static class PortamentPitchBend extends PitchBendStyle {
		/**
		 * Last key hit by each pointer, used to notice when the pointer passes the centre of the
		 * same key.
		 */
		private HashMap<Integer, MouseButtonNote> m_previousNoteMap = new HashMap<Integer, MouseButtonNote>();

		/**
		 * コンストラクタ
		 */
		public PortamentPitchBend(AnoJContainer anoGakki) {
			super(anoGakki);
		}

		/**
		 * ピッチベンドの感度を初期設定します。
		 */
		@Override
		public void initPitchBendSensitivity() {
			// Sensitivity becomes the playing mode's note span plus one instead of the default 2.
			getAnoGakki().getPlayingManager().setPitchBendSensitivity(
					getAnoGakki().getPlayingMode().getDiffMinNoteAndMaxNote() + 1);
		}

		@Override
		protected OutputRequest makeOutputRequest(Event e, EventDispatcher d, Point2D startPoint,
				Point2D currentPoint, int pointerId, NoteRequester noteRequester) {
			if (!m_anoGakki.getPlayingMode().isNoteChangedByPoint()) {
				// 音程変化しない演奏モードの時はポルタメントしない。
				return null;
			}

			Note from = getAnoGakki().getPlayingMode().decideNote(startPoint);
			MouseButtonNote to = getAnoGakki().getPlayingMode().decideMouseButtonNote(
					currentPoint);
			if (to == null) {
				return null;
			}
			// The horizontal offset from the key centre sets the direction and size of the extra
			// bend beyond the key's own note.
			double delta = to.getDiffFromCenter().getX();
			if (m_anoGakki.getPlayingMode().isInversion()) {
				delta = -delta;
			}
			// 隣の鍵盤との音程差の半分を使う
			double noteDelta = 0.0;
			int toNote = to.getNote().getNotes()[0];
			if (delta > 0) {
				int rightNote = getAnoGakki().getPlayingMode().getRightNote(toNote);
				noteDelta = (rightNote - toNote) / 2D;
			}
			if (delta < 0) {
				int leftNote = getAnoGakki().getPlayingMode().getLeftNote(toNote);
				noteDelta = (toNote - leftNote) / 2D;
			}

			// Example: toNote 60, right neighbour 62 and an offset of 0.5 give noteDelta 1.0, so
			// delta becomes 0.5 notes; an offset of exactly 0 leaves noteDelta at 0.
			delta *= noteDelta;
			int cn = noteRequester.getChannelNumber(pointerId);
			OutputRequest req = m_anoGakki.getOutputRequestFactory().pitchBend(this, e,
					cn, from, to.getNote(), delta, getAnoGakki());
			if ( m_previousNoteMap.get( pointerId ) != null ) {
				MouseButtonNote previousNote = m_previousNoteMap.get( pointerId );
				int pNote = previousNote.getNote().getNotes()[0];
				if ( pNote == toNote
						&& to.getDiffFromCenter().getX() * previousNote.getDiffFromCenter().getX() < 0.0 ) {
					// 前回と同じnoteで、僅かな移動でcurrentNoteを越えてしまったときには表示する
					req.setEffectPoint(new EffectPoint(
							currentPoint, m_anoGakki.getComponent()));
				}
			}

			// 前回のポイントを保存する。
			m_previousNoteMap.put( pointerId, to );
			return req;
		}
		
		@Override
		public void dragReleased( Event e, EventDispatcher dispatcher, int pointerId, NoteRequester noteRequester ) {
			// Clears this pointer's previous key before the base class resets the bend, so the
			// next drag starts without a centre-crossing check.
			m_previousNoteMap.remove( pointerId );
			super.dragReleased(e, dispatcher, pointerId, noteRequester);
		}

	}

}
