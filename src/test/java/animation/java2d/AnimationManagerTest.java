/*
 * Drives a JPanelAnimationManager by hand, calling update and display directly without starting
 * its timer, and uses Probe to record what each animation is asked to do. JUnit builds a new test
 * instance per method, so each test gets its own manager.
 */
package animation.java2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import animation.Animation;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules every screen part runs on: deferred init, the time passed to update, RESET, FINISHED
 * and changes of the list from other threads and from inside an update.
 */
class AnimationManagerTest {

	/**
	 * Logs each call in order and every time given to update; a test sets answer to make update
	 * return RESET.
	 */
	private static class Probe extends Java2DAnimationSupport {
		final List<String> calls = new ArrayList<String>();
		final List<Long> times = new ArrayList<Long>();
		Animation.UpdateTime answer = Animation.UpdateTime.KEEP;

		public void init() {
			calls.add("init");
		}

		public Animation.UpdateTime update(long time) {
			calls.add("update");
			times.add(time);
			return answer;
		}

		public void display(Graphics2D g) {
			calls.add("display");
		}
	}

	private final JPanelAnimationManager manager = new JPanelAnimationManager();

	private void display() {
		// Paints onto a 1x1 offscreen image, so display runs with no window shown.
		manager.display(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
	}

	@Test
	void initWaitsForTheNextUpdateAndTimeCountsFromItOrFromReset() throws Exception {
		Probe a = new Probe();
		manager.add(a);
		display();
		assertTrue(a.calls.isEmpty());
		manager.update();
		display();
		assertEquals(List.of("init", "update", "display"), a.calls);
		// The sleep makes the second update see at least 60 ms; that update answers RESET, so the
		// third counts from it and sees under 30.
		Thread.sleep(60);
		a.answer = Animation.UpdateTime.RESET;
		manager.update();
		a.answer = Animation.UpdateTime.KEEP;
		manager.update();
		assertEquals(0, a.times.get(0));
		assertTrue(a.times.get(1) >= 60);
		assertTrue(a.times.get(2) < 30);
	}

	@Test
	void finishedAndRemovedAnimationsLeaveEvenFromInsideAnUpdate() {
		final Probe done = new Probe(), kept = new Probe();
		Probe leaving = new Probe() {
			public Animation.UpdateTime update(long time) {
				// The copy-on-write list lets this remove run mid-loop; the loop still reaches
				// done, which updates once and is then dropped for FINISHED.
				manager.remove(this);
				done.setStatus(Animation.Status.FINISHED);
				return super.update(time);
			}
		};
		manager.add(leaving);
		manager.add(done);
		manager.add(kept);
		manager.update();
		manager.update();
		display();
		assertEquals(List.of("init", "update"), leaving.calls);
		assertEquals(List.of("init", "update"), done.calls);
		assertEquals(List.of("init", "update", "update", "display"), kept.calls);
		Probe never = new Probe();
		manager.add(never);
		// Removed while still waiting, so init never runs.
		manager.remove(never);
		manager.update();
		assertTrue(never.calls.isEmpty());
	}

	@Test
	void addsFromAnotherThreadDuringUpdatesAreAllKept() throws Exception {
		final List<Probe> added = new ArrayList<Probe>();
		// Many adds let the other thread overlap several updates; the update after it ends picks
		// up any still waiting.
		for (int i = 0; i < 2000; i++) added.add(new Probe());
		Thread t = new Thread(() -> {
			for (Probe p : added) manager.add(p);
		});
		t.start();
		while (t.isAlive()) {
			manager.update();
			display();
		}
		manager.update();
		for (Probe p : added) assertEquals("init", p.calls.get(0));
	}

	@Test
	void thePeriodSetsTheFps() {
		assertEquals(33, manager.getUpdatePeriod());
		// Integer division: 1000 / 33 is 30, and 1000 / 100 is 10.
		assertEquals(30, manager.getFps());
		manager.setUpdatePeriod(100);
		assertEquals(10, manager.getFps());
	}
}
