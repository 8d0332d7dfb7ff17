/*
 * Receives time updates and the end of playback from the replay recorder and player.
 */
package anoj.core.replay;

public interface ReplayManagerListener {

	public void updateTime(final long time);
	public void updateTotalTime(final long time);
	public void playEnd();
	
}
