/*
 * Provides a Swing panel with rewind, record and play buttons and two time labels; it drives the
 * AnoGakki's ReplayManager and also listens to it. When record or play is pressed while the other
 * is active, the handler unselects the newly pressed button, which keeps the two modes mutually
 * exclusive. Before recording or playing, the panel registers itself as the ReplayManagerListener.
 * When a recording stops, it offers to save the take through a file chooser filtered to .ajreplay
 * files. Time callbacks format milliseconds as mm:ss.SSS into the labels, and playEnd unselects
 * play and rewinds to zero.
 */
package anoj.core.replay;

import anoj.core.AnoGakki;
import anoj.core.gui.AbstractButton;
import anoj.core.gui.ButtonListener;
import anoj.core.gui.RectangleButton;

import gui.Notifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class ReplayPanel extends JPanel implements ReplayManagerListener{

	
	public static String REPLAY_FILE_EXT = "ajreplay";
	
	private AnoGakki m_anoGakki;
	
	private PlayButton m_playButton;
	private RecordButton m_recordButton;
	private RectangleButton m_backwardButton;
	
	private JPanel m_buttonPanel = new JPanel();
	private JPanel m_timePanel = new JPanel();
	
	private JLabel m_timeLabel = new JLabel();
	private JLabel m_totalTimeLabel = new JLabel();
	
	private Color m_color = Color.WHITE;
	private Color m_statusColor = Color.GREEN;
	
	private JFileChooser m_fileChooser;
	
	public ReplayPanel(final AnoGakki anoGakki) {
		m_anoGakki = anoGakki;
		initPanel();
		initButton();
		initTimePanel();
		setColor(m_color);
		setStatusColor(m_statusColor);
		setBackground(m_anoGakki.getBackGroundColor());
		initFileChooser();
	}
	
	private void initPanel() {
		this.setLayout(new BorderLayout());
		this.add(m_buttonPanel, BorderLayout.CENTER);
		this.add(m_timePanel, BorderLayout.SOUTH);
	}
	
	
	private void initButton() {
		m_playButton = new PlayButton();
		m_playButton.setSize(new Dimension(30, 30));
		m_playButton.addButtonListener(new ButtonListener(){
			public void buttonPressed(AbstractButton source, Component component, Point point)
			{
				playButtonPressed();
			}
		});
		
		m_recordButton = new RecordButton();
		m_recordButton.setSize(new Dimension(30, 30));
		m_recordButton.addButtonListener(new ButtonListener() {
			
			@Override
			public void buttonPressed(AbstractButton source, Component component,
					Point point) {
				recordButtonPressed();
			}
		});
		
		m_backwardButton = new RectangleButton("|<");
		m_backwardButton.setSize(new Dimension(30, 30));
		m_backwardButton.addButtonListener(new ButtonListener() {
			
			@Override
			public void buttonPressed(AbstractButton source, Component component,
					Point point) {
				backwardButtonPressed();
				
			}
		});
		
		
		m_buttonPanel.setLayout(new GridLayout(1, 4, 10, 0));
		
		m_buttonPanel.add(m_backwardButton);
		m_buttonPanel.add(m_recordButton);
		m_buttonPanel.add(m_playButton);
	}
	
	private void initTimePanel() {
		m_timePanel.setLayout(new GridLayout(2, 1));
		m_timeLabel.setHorizontalAlignment(JLabel.LEFT);
		m_timePanel.add(m_timeLabel);
		m_totalTimeLabel.setHorizontalAlignment(JLabel.RIGHT);
		m_timePanel.add(m_totalTimeLabel);
		updateTimeLabel();
	}
	
	
	
	/**
	 * The cached strings let updateTime and updateTotalTime each change one value while
	 * updateTimeLabel redraws both labels.
	 */
	private String m_time = "00:00.000";
	private String m_totalTime = "00:00.000";
	
	@Override
	public void updateTime(long time){
		m_time = formatTime(time);
		updateTimeLabel();
	}
	
	@Override
	public void updateTotalTime(long totalTime){
		m_totalTime = formatTime(totalTime);
		updateTimeLabel();
	}

	private void updateTimeLabel() {
		m_timeLabel.setText(m_time);
		m_totalTimeLabel.setText("/ "+ m_totalTime);
	}

	private static final DecimalFormat s_msFormatter = new DecimalFormat("000");
	private static final DecimalFormat s_timeFormatter = new DecimalFormat("00");
	/**
	 * Splits milliseconds into minutes, seconds and milliseconds. For example, 125430 gives ms
	 * 430, second 125, minute 2 and then second 5, which becomes "02:05.430". The "00" pattern
	 * only sets a minimum width, so 100 or more minutes print three digits.
	 */
	private String formatTime(long time) {
		
		int ms = (int)(time % 1000);
		int second = (int)(time / 1000);
		int minute = second / 60;
		second %= 60;
		
		return s_timeFormatter.format(minute) + ":" + s_timeFormatter.format(second) + "." + s_msFormatter.format(ms);
	}
	
	
	@Override
	public void playEnd() {
		// Play is unselected first; backwardButtonPressed then rewinds the player to time zero,
		// unless record is selected.
		m_playButton.setSelected(false);
		backwardButtonPressed();
	}
	
	
	private void initFileChooser() {
		m_fileChooser = new JFileChooser();
		m_fileChooser.setFileFilter(new FileFilter() {
			
			@Override
			public boolean accept(File f) {
				// Directories are accepted so the user can still browse into them.
				if (f.isDirectory()) {
		            return true;
		        }

		        if (REPLAY_FILE_EXT.equals(getExtention(f))) {
		            return true;
		        }

		        return false;
			}
			
			private String getExtention(File f) {
				String ext = null;
		        String n = f.getName();
		        // A name without a dot gives a null extension, which never equals REPLAY_FILE_EXT.
		        // The lower-casing means "x.AJREPLAY" is also accepted.
		        int i = n.lastIndexOf('.');

		        if (i !=  -1) {
		            ext = n.substring(i + 1).toLowerCase();
		        }

		        return ext;
			}
			
			@Override
			public String getDescription() {
				return "AnoJ Replay File (*.ajreplay)";
			}
		});
	}
	
	// Setter / Getter ----------------------------------------------

	
	
	public void setColor(Color color){
		m_color = color;
		m_playButton.setColor(color);
		m_recordButton.setColor(color);
		m_backwardButton.setColor(color);
	}
	
	public Color getColor(){
		return m_color;
	}
	
	@Override
	public void setBackground(Color bg) {
		// This override can run before the buttons exist, for example while the JPanel constructor
		// installs look-and-feel colors, which is why the null check guards the rest.
		super.setBackground(bg);
		if(m_playButton != null){
			m_playButton.setBackground(bg);
			m_recordButton.setBackground(bg);
			m_buttonPanel.setBackground(bg);
			m_timePanel.setBackground(bg);
		}
	}
	
	
	public Color getStatusColor() {
		return m_statusColor;
	}

	public void setStatusColor(Color statusColor) {
		m_statusColor = statusColor;
		m_timeLabel.setForeground(statusColor);
		m_totalTimeLabel.setForeground(statusColor);
	}
	
	private static final DateFormat s_dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
	public void saveReplay() {
		// Saving is refused with an error notice when nothing has been recorded or opened yet.
		if(m_anoGakki.getReplayManager().getReplay() == null) {
			Notifier.error(new String[]{"まだリプレイが記録されていません。"});
			return;
		}
		
		// The suggested name is "take_" plus the replay's creation date as yyyyMMdd_HHmmss and the
		// .ajreplay extension, so it depends on stopRecord or a loaded file having set that date.
		File defaultFile = new File("take_" + s_dateFormatter.format(m_anoGakki.getReplayManager().getReplay().getCreatedDate()) + "." + REPLAY_FILE_EXT);
		m_fileChooser.setSelectedFile(defaultFile);
		
		int ret = m_fileChooser.showSaveDialog(this);
		if(ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		try {
			
			File f = m_fileChooser.getSelectedFile();
			// The chooser does not add the extension itself, so the file is saved under exactly
			// the name the user confirmed. An existing file is overwritten only after a yes
			// answer.
			if(f.exists()) {
				int opt = JOptionPane.showConfirmDialog(this, new String[]{"指定されたファイルは既に存在します。", "上書きして良いですか？"}, "上書きの確認", JOptionPane.YES_NO_OPTION);
				if(opt != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			m_anoGakki.getReplayManager().save(f);
		} catch(IOException e){
			// A write failure is reported with the target path and the exception message instead
			// of being thrown to the button handler.
			Notifier.error(new String[]{"リプレイファイルの保存に失敗しました。", "ファイル: " + m_fileChooser.getSelectedFile().getAbsolutePath(), "エラー: " + e.getMessage()});
		}
	}

	private void recordButtonPressed(){
		// The handler runs after the button has toggled, so the selection state tells it whether
		// recording should start or stop. A press during playback is undone.
		if(m_playButton.isSelected()){
			m_recordButton.setSelected(false);
			return;
		}
		
		if(m_recordButton.isSelected()){
			m_anoGakki.getReplayManager().setReplayManagerListener(this);
			m_anoGakki.getReplayManager().record();
		} else {
			m_anoGakki.getReplayManager().stopRecord();
			// Stopping a recording immediately opens the save dialog for the new take.
			saveReplay();
		}
	}
	
	private void playButtonPressed(){
		if(m_recordButton.isSelected()){
			m_playButton.setSelected(false);
			return;
		}
		
        if(m_playButton.isSelected()){
            // Play cannot stay selected without a replay, so the toggle is reverted.
            if(m_anoGakki.getReplayManager().getReplay() == null){
                m_playButton.setSelected(false);
                return;
            }
            m_anoGakki.getReplayManager().setReplayManagerListener(this);
            m_anoGakki.getReplayManager().play();
        }else{
            // Unselecting play pauses it rather than rewinding, so the next press resumes from the
            // current time.
            m_anoGakki.getReplayManager().pausePlay();
        }
	}

	private void backwardButtonPressed() {
		// Rewinding is ignored while recording.
		if(m_recordButton.isSelected()){
			return;
		}
		m_anoGakki.getReplayManager().setTime(0);
	}

	/**
	 * Only picks a file and returns null on cancel; loading it is left to the caller.
	 */
	public File openFile() {
		int ret = m_fileChooser.showOpenDialog(this);
		if(ret == JFileChooser.APPROVE_OPTION){
			return m_fileChooser.getSelectedFile();
		} else {
			return null;
		}
	}

	
}
