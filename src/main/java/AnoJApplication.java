/*
 * Builds and runs the desktop window of a MIDI instrument. run checks the single optional flag,
 * creates the animation runner, the effect manager and the instrument core, and tries to open a
 * synthesizer. It then builds the popup menu, the side panels and the frame, and starts the
 * animation. Nearly everything else is menu wiring: each item's listener reads or writes state on
 * the instrument core, its playing manager, effect manager, event sources or replay manager. The
 * keyboard-style and key-count menus share three range fields, so a newly chosen keyboard style
 * keeps the chosen range. The MIDI track, channel and quantize submenus are refilled whenever the
 * ateburi mode is toggled or a track is picked.
 */
import anoj.core.AnoGakki;
import anoj.core.AnoGakkiAnimationRunner;
import anoj.core.EffectManager;
import anoj.core.PlayingManager;
import anoj.core.effect.EffectGenerator;
import anoj.core.gui.ControllPanel;
import anoj.core.gui.OSCConfigDialog;
import anoj.core.gui.ProgramNumberMenu;
import anoj.core.output.player.MIDIDeviceController;
import anoj.core.output.player.SoftSynthInfo;
import anoj.core.output.requester.MouseDragModulationChangeRequester;
import anoj.core.output.requester.PitchBendStyle;
import anoj.core.playingmode.KeyboardStylePlayingMode;
import anoj.core.playingmode.PianoStylePlayingMode;
import anoj.core.playingmode.WhiteAndBlackKeyKeyboardMode;
import anoj.core.playingmode.WhiteKeyKeyboardMode;
import anoj.core.playingmode.ateburi.AteburiFileFormatException;
import anoj.core.playingmode.ateburi.AteburiMode;
import anoj.core.playingmode.ateburi.MidiChannelInfo;
import anoj.core.playingmode.ateburi.MidiFileAteburiMode;
import anoj.core.playingmode.ateburi.MidiTrackInfo;
import anoj.core.replay.ReplayPanel;

import gui.ImageReaderFileFilter;
import gui.JColorChooserMenu;
import gui.JNumberChooserMenu;
import gui.JObjectChooserMenu;
import gui.JObjectChooserMenu.ObjectSelectionListener;
import gui.Notifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.IIOException;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Holds the UI objects created in run. Every menu listener is an inner or anonymous class that
 * reaches these fields, so the listeners rely on run having built all of them before any item can
 * fire.
 */
public class AnoJApplication {

    /**
     * Instrument core created in run. Every menu listener goes through it to reach playing,
     * effect, event-source, replay and background-image state.
     */
    private AnoGakki m_anogakki;
    /**
     * Drives both the playing panel's animation and the effect layer's animation. It is started
     * last in run and cancelled before the program exits, whether by the window's close button or
     * by the exit item.
     */
    private AnoGakkiAnimationRunner m_runner;
    private JFrame m_frame;
    private ControllPanel m_controllPanel;
    private ReplayPanel m_replayPanel;
    /**
     * Popup shown on the playing panel. It is assigned in run after the mouse listener that shows
     * it is registered; this works because no popup trigger can arrive before the frame is
     * visible.
     */
    private JPopupMenu m_menu;
    /**
     * Chooser for ateburi files. It is created on first use and then reused, so it reopens in the
     * directory the user last visited.
     */
    private JFileChooser m_fileChooser;
    
    
    public static void main(String[] args) {
        new AnoJApplication().run(args);
    }
    
    /**
     * Shared by the wallpaper and slide-show dialogs. Each of them sets title, selection mode and
     * filter before showing it, because the other may have changed all three.
     */
    private JFileChooser m_backgroundImageChooser = new JFileChooser();
    private JFileChooser m_midiFileChooser = new JFileChooser();
    /**
     * This and the next two submenus have their item lists replaced at run time. They hold only
     * the placeholder entry unless the playing mode is a MidiFileAteburiMode and ateburi mode is
     * ticked.
     */
    private JObjectChooserMenu<Integer> m_trackMenu;
    private JObjectChooserMenu<Integer> m_channelMenu;
    private JObjectChooserMenu<Integer> m_polyphonicResolutionMenu;    
    /**
     * Single placeholder label used by all three MIDI submenus while no MIDI file is loaded in
     * ateburi mode. It is always paired with the value 0.
     */
    private final static String[] INVALID_TRACK_MENU 
        = new String[]{"MIDIファイルを指定したときのみ利用できます"};    
    /**
     * Replay-buttons check box, kept as a field so that openReplayFile can tick it when it shows
     * the replay panel on its own.
     */
    private JCheckBoxMenuItem m_replayButtonMenu;
    /**
     * MIDI note number of the leftmost key. It is set to 60 when the key-count menu is built and
     * is applied to each new piano-style or white-and-black-key mode.
     */
    private int m_leftMostKey;
    /**
     * Coarse key count from the key-count menu. The effective count is this plus
     * m_numberOfKeyByDetail; for example 25 + (-1) gives 24 keys.
     */
    private int m_numberOfKeyByOctave;
    /**
     * Fine offset from -7 to +7 added to the coarse key count. It starts at 0, so the coarse count
     * alone applies until the user picks an offset.
     */
    private int m_numberOfKeyByDetail;
    
    /**
     * Accepts either no argument or exactly "--no-output-device" as the first argument. Any other
     * first argument prints usage and returns before any window is created. Arguments after the
     * first are not looked at.
     */
    public void run(String[] args) {

        boolean noOutputDeviceOption = false;
        if (args.length != 0) {
            if (!"--no-output-device".equals(args[0])) {
                System.err.println("Usage: java -jar AnoJ.jar [--no-output-device]");
                return;
            }
            noOutputDeviceOption = true;
        }

        // The runner must exist first, because the effect manager and the instrument core are both
        // built from its two sub-runners and the panel it owns.
        m_runner = new AnoGakkiAnimationRunner();
        EffectManager effectManager = new EffectManager(
                m_runner.getEffectAnimationRunner(), 
                m_runner.getEffectAnimationRunner().getComponent());

        // The popup trigger is tested on both press and release because platforms differ on which
        // of the two mouse events carries it in Swing.
        m_runner.getPlayingPanelAnimationRunner().getJPanel().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    m_menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    m_menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // init runs before the device is opened, since openMidiDevice reaches the playing manager
        // through this object.
        m_anogakki = new AnoGakki(effectManager, m_runner.getPlayingPanelAnimationRunner(), 
                m_runner.getPlayingPanelAnimationRunner().getJPanel());
        m_anogakki.init();
        // Any failure here, including the MidiUnavailableException that openMidiDevice rethrows,
        // is shown in a dialog and printed. Startup then goes on with no sound device, just as if
        // the flag had been given.
        try {
            if (!noOutputDeviceOption) {
                openMidiDevice();
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, 
                    new String[] {"サウンドデバイスが使用できません。", 
                                  ex.getMessage(), 
                                  "サウンドデバイスを使用しない状態で起動します。"}, 
                    "エラー", JOptionPane.ERROR_MESSAGE);
            System.err.println("サウンドデバイスが使用できません。サウンドデバイスを使用しない状態で起動します。");
            ex.printStackTrace();
        }
        // The menu must be built before initPanels, which hands it to the control panel. makeMenu
        // also fills the key-range fields and the MIDI submenu fields that later listeners read.
        m_menu = makeMenu();

        initPanels();
        
        // The frame needs the control panel from initPanels. The root pane goes to the runner
        // before the frame is shown and before animation starts.
        m_frame = makeFrame(effectManager, m_controllPanel);
        m_runner.setRootComponent(m_frame.getRootPane());

        m_frame.setVisible(true);
        m_runner.runAsynchronous();
    }
    
    /**
     * On Windows, opens the built-in Triangle soft synth with a buffer size of 2000; elsewhere,
     * opens the default synthesizer. In both branches the channel is set up only after a
     * successful open. A failure is printed and rethrown to run, which reports it to the user.
     */
    private void openMidiDevice() throws MidiUnavailableException {
        if (isWindows()) {
            m_anogakki.getPlayingManager().getMidiDeviceController().setSoftSynthBufferSize(2000);
            try {
                m_anogakki.getPlayingManager().getMidiDeviceController().open(SoftSynthInfo.Triangle);
                m_anogakki.getPlayingManager().initChannel();
            } catch (MidiUnavailableException ex) {
                ex.printStackTrace();
                throw ex;
            }
        } else {
            try {
                m_anogakki.getPlayingManager().getMidiDeviceController().openDefaultSynthesizer();
                m_anogakki.getPlayingManager().initChannel();
            } catch (MidiUnavailableException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    
    /**
     * True only when the os.name system property exists and starts with "Windows"; a missing
     * property counts as not Windows.
     */
    private static boolean isWindows() {
        String osname = System.getProperty("os.name");
        if (osname != null && osname.startsWith("Windows")) {
            return true;
        }
        return false;
    }
    
    /**
     * Needs m_menu already built. The replay panel is created here but is added to the playing
     * panel only when the replay-buttons item is ticked or a replay file is opened.
     */
    private void initPanels() {
        m_controllPanel = new ControllPanel(m_anogakki);
        m_controllPanel.setMenu(m_menu);

        m_replayPanel = new ReplayPanel(m_anogakki);
    }
    
    /**
     * Places the playing panel in the centre at a preferred 800 by 300 pixels and the control
     * panel on the west side. The effect component becomes the glass pane, and the window-closing
     * hook is installed.
     */
    private JFrame makeFrame(EffectManager effectManager, ControllPanel controllPanel) {
        JFrame frame = new JFrame();

        m_runner.getPlayingPanelAnimationRunner().getJPanel().setPreferredSize(new Dimension(800, 300));
        
        frame.getContentPane().setLayout(new BorderLayout());    
        frame.getContentPane().add(m_runner.getPlayingPanelAnimationRunner().getJPanel(), BorderLayout.CENTER);
        frame.getContentPane().add(controllPanel, BorderLayout.WEST);
        
        // As the glass pane, the effect component covers the whole content pane. It is made
        // non-opaque so the playing panel shows through, and made visible because a glass pane
        // starts hidden.
        frame.setGlassPane(effectManager.getComponent());
        effectManager.getComponent().setOpaque(false);
        effectManager.getComponent().setVisible(true);

        // pack sizes the frame from the 800 by 300 preferred size plus the control panel's
        // preferred width.
        frame.pack();

        // Closing the window ends the JVM. Swing runs the window listener before it applies the
        // default close operation, so the animation runner is cancelled first.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                m_runner.cancel();
            }
        });
        return frame;
    }
    /**
     * Switches the playing panel to a GridBagLayout holding only the replay panel, in one cell
     * with weight 1 in both directions and a NORTHEAST anchor. The panel therefore sits in the
     * top-right corner at its preferred size instead of stretching. Packing afterwards lets the
     * frame follow the new preferred sizes.
     */
    private void addReplayPanel(JPanel mainPanel) {
        GridBagLayout gbl = new GridBagLayout();
        
        mainPanel.setLayout(gbl);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        gbl.setConstraints(m_replayPanel, c);
        mainPanel.add(m_replayPanel);
        
        m_frame.pack();
    }
    /**
     * Removes the replay panel and repacks. The GridBagLayout stays on the playing panel, so
     * adding the panel again simply replaces it.
     */
    private void removeReplayPanel(JPanel mainPanel) {
        mainPanel.remove(m_replayPanel);
        m_frame.pack();
    }
    
    /**
     * Assembles the popup in this order: the ateburi toggle and its settings, the sound, playing,
     * display, replay and MIDI-playback submenus, then reset and back-one-line, and finally help
     * and exit. Several make methods also set fields they own, such as m_trackMenu,
     * m_replayButtonMenu and m_leftMostKey.
     */
    private JPopupMenu makeMenu() {
        JPopupMenu menu = new JPopupMenu();
        JCheckBoxMenuItem ateburi = new JCheckBoxMenuItem("あてぶりモード");
        ateburi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The item itself is passed on so toggleAteburiMode can untick it when loading
                // fails or is cancelled.
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                toggleAteburiMode(menu);
            }
        });
        menu.add(ateburi);
        menu.add(makeAteburiMenu());
        menu.add(makeSoundMenu());
        menu.add(makePlayingOptionMenu());
        menu.add(makeDisplayMenu());
        menu.add(makeReplayMenu());
        menu.add(makePlayMidiFileMenu());
        menu.addSeparator();
        
        JMenuItem reset = new JMenuItem("リセット");
        reset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // After the reset, the playing component asks for focus so keyboard playing works
                // again without a click.
                m_anogakki.reset();
                m_anogakki.getComponent().requestFocusInWindow();
            }
        });
        menu.add(reset);

        JMenuItem back = new JMenuItem("あてぶりを一行戻す");
        back.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts only in an ateburi mode; in any other playing mode the item does nothing.
                if (m_anogakki.getPlayingMode() instanceof AteburiMode) {
                    ((AteburiMode)m_anogakki.getPlayingMode()).backToLineStart();
                }
            }
        });
        menu.add(back);

        menu.addSeparator();

        JMenuItem help = new JMenuItem("ヘルプ...");
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        menu.add(help);

        JMenuItem exit = new JMenuItem("終了");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shutdown order: stop the animation, release the instrument core, dispose the
                // window, then end the JVM.
                m_runner.cancel();
                m_anogakki.destroy();
                m_frame.dispose();
                System.exit(0);
            }
        });
        menu.add(exit);
        
        
        return menu;
    }
    
    /**
     * Groups the pitch-bend, modulation, keyboard-style, key-count, velocity, MIDI-input and OSC
     * options. Each listener pushes its new state to the instrument core as soon as it is chosen.
     */
    private JMenu makePlayingOptionMenu() {
        JMenu menu = new JMenu("演奏設定変更");
        
        menu.add(makePitchBendMenu());

        // Starts ticked. Unticking installs a null requester; ticking again installs a fresh
        // mouse-drag requester bound to the instrument core.
        JCheckBoxMenuItem modulation = new JCheckBoxMenuItem("モジュレーション(縦方向のドラッグ)");
        modulation.setSelected(true);
        modulation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                if (m.getState()) {
                    m_anogakki.getOutputRequesterManager().setModulationChangeRequester(
                            new MouseDragModulationChangeRequester(m_anogakki));
                } else {
                    m_anogakki.getOutputRequesterManager().setModulationChangeRequester(null);
                }                
            }
        });
        menu.add(modulation);
        
        menu.add(makeKeyboardStyleOptionMenu());
        
        menu.add(makeChangeNumberOfKeyMenu());
        
        // Starts unticked. Its state is copied to the playing manager on every toggle.
        JCheckBoxMenuItem controllVelocity = new JCheckBoxMenuItem("縦方向の位置でベロシティ制御");
        controllVelocity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                m_anogakki.getPlayingManager().setControllVelocityByPosition(m.isSelected());
            }
        });
        menu.add(controllVelocity);
        
        menu.add(makeMidiInMenu());

        JMenuItem osc = new JMenuItem("OSC入力...");
        osc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openOSCConfigDialog();
            }
        });
        menu.add(osc);        

        return menu;
    }
    
    /**
     * Items are keyed by the fully qualified names of the three style classes rather than by
     * instances. The current style is matched by comparing its class name, and a new instance is
     * created only when a style is selected.
     */
    private JMenu makePitchBendMenu() {
        return new JObjectChooserMenu<String>(
                "ピッチベンド(横方向のドラッグ)",
                new String[]{"無効(グリッサンド)", "有効", "ポルタメント"},
                new String[]{
                        PitchBendStyle.NoPitchBend.class.getName(),
                        PitchBendStyle.NormalPitchBend.class.getName(),
                        PitchBendStyle.PortamentPitchBend.class.getName()
                },
                new ObjectSelectionListener<String>() {
                    public String getCurrentObject() {
                        return m_anogakki.getPlayingManager().getPitchBendStyle().getClass().getName();
                    }
                    public void objectSelected(String obj) {
                        selectPitchBendStyle(obj);
                    }
                });

    }
    
    /**
     * Maps a class name back to a new style instance bound to the instrument core. A name that
     * matches none of the three leaves the current style unchanged.
     */
    private void selectPitchBendStyle(String className) {
        if (PitchBendStyle.NoPitchBend.class.getName().equals(className)) {
            m_anogakki.getPlayingManager().setPitchBendStyle(
                    new PitchBendStyle.NoPitchBend(m_anogakki));
        } else if (PitchBendStyle.NormalPitchBend.class.getName().equals(className)) {
            m_anogakki.getPlayingManager().setPitchBendStyle(
                    new PitchBendStyle.NormalPitchBend(m_anogakki));
        } else if (PitchBendStyle.PortamentPitchBend.class.getName().equals(className)) {
            m_anogakki.getPlayingManager().setPitchBendStyle(
                    new PitchBendStyle.PortamentPitchBend(m_anogakki));
        }
        
    }
        
    /**
     * Builds the effect, grid, background, wallpaper, control-panel, highlight and frame-rate
     * settings. Every chooser reads its current value back from the live object when shown, so the
     * menu always marks the setting in effect.
     */
    private JMenu makeDisplayMenu() {
        JMenu menu = new JMenu("表示設定変更");

        JColorChooserMenu color = new JColorChooserMenu("エフェクトの色...", 
                new JColorChooserMenu.ColorListener() {
                    public void colorChoosed(Color color) {
                        m_anogakki.getEffectManager().setEffectColor(color);
                    }

                    public Color getInitialColor() {
                        return m_anogakki.getEffectManager().getEffectColor();
                    }                    
                });
        menu.add(color);

        // Offered widths run from 1 to 50 pixels. The current width is read back from the effect
        // manager so the menu can mark it.
        JNumberChooserMenu strokeWidth = new JNumberChooserMenu("エフェクトの線の太さ", 
                new int[]{1, 2, 3, 4, 5, 6, 8, 10, 15, 20, 25, 30, 40, 50}, 
                new JNumberChooserMenu.NumberListener() {
                    public int getCurrentNumber() {
                        return m_anogakki.getEffectManager().getEffectStrokeWidth();
                    }

                    public void numberSelected(int number) {
                        m_anogakki.getEffectManager().setEffectStrokeWidth(number);
                    }
                });
        menu.add(strokeWidth);
        
        menu.add(makeEffectShapeMenu());
        
        JMenuItem effectScale = new JMenuItem("エフェクトの拡大／縮小...");
        effectScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openEffectScaleDialog();
            }
        });
        menu.add(effectScale);
        
        // Both the grid colour and the background colour call initBackground after storing the new
        // colour, so the change is drawn into the background at once.
        JColorChooserMenu gridColor = new JColorChooserMenu("目印線の色...", 
                new JColorChooserMenu.ColorListener() {
                    public void colorChoosed(Color color) {
                        m_anogakki.setGridColor(color);
                        m_anogakki.initBackground();
                    }

                    public Color getInitialColor() {
                        return m_anogakki.getGridColor();
                    }                    
                });
        menu.add(gridColor);

        JColorChooserMenu backgroundColor = new JColorChooserMenu("背景色...", 
                new JColorChooserMenu.ColorListener() {
                    public void colorChoosed(Color color) {
                        m_anogakki.setBackGroundColor(color);
                        m_anogakki.initBackground();
                        // The control panel takes the same colour as its background, so the two
                        // match after each change.
                        m_controllPanel.setBackground(color);
                    }

                    public Color getInitialColor() {
                        return m_anogakki.getBackGroundColor();
                    }                    
                });
        menu.add(backgroundColor);
        
        JMenuItem backgroundImage = new JMenuItem("壁紙を設定...");
        backgroundImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openBackgroundImageDialog();
            }
        });
        menu.add(backgroundImage);
        
        JMenuItem slideImage = new JMenuItem("紙芝居(複数枚の壁紙)を設定...");
        slideImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openImageFilesDialog();
            }
        });
        menu.add(slideImage);
        
        JMenuItem removeBackgroundImage = new JMenuItem("壁紙を外す");
        removeBackgroundImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_anogakki.getBackgroundImageManager().unsetImage();
            }
        });
        menu.add(removeBackgroundImage);
        
        JCheckBoxMenuItem controlPanel = new JCheckBoxMenuItem("コントロールパネル表示");
        controlPanel.setSelected(true);
        controlPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                // The current size is captured and set as preferred size before pack. Adding or
                // removing the west panel then keeps the frame's size and resizes only the playing
                // area.
                Dimension size = m_frame.getSize();
                if (m.getState()) {
                    m_frame.getContentPane().add(m_controllPanel, BorderLayout.WEST);
                } else {
                    m_frame.getContentPane().remove(m_controllPanel);
                }
                m_frame.setPreferredSize(size);
                m_frame.pack();
            }
        });
        menu.add(controlPanel);

        JColorChooserMenu controlColor = new JColorChooserMenu("コントロールパネルの色...", 
                new JColorChooserMenu.ColorListener() {
                    public void colorChoosed(Color color) {
                        m_controllPanel.setColor(color);
                    }

                    public Color getInitialColor() {
                        return m_controllPanel.getColor();
                    }                    
                });
        menu.add(controlColor);
        
        JCheckBoxMenuItem highlight = new JCheckBoxMenuItem("鍵盤のハイライト表示");
        highlight.setSelected(false);
        highlight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                
                // The highlight flag goes straight to the effect player; it starts off, matching
                // the item's initial state.
                m_anogakki.getEffectManager().getEffectPlayer()
                    .setHilightClickArea(m.getState());
            }
        });
        menu.add(highlight);
        
        // Labels are frames per second, and the values are update periods in milliseconds, about
        // 1000 divided by the rate and truncated: 15 fps gives 66, 60 gives 16 and 90 gives 11.
        JObjectChooserMenu<Integer> fps = new JObjectChooserMenu<Integer>(
                "FPS(エフェクトのなめらかさ)", 
                new String[]{"10", "15", "30", "60", "90"}, 
                new Integer[]{100, 66, 33, 16, 11}, 
                new ObjectSelectionListener<Integer>() {
                    public Integer getCurrentObject() {
                        return m_runner.getPlayingPanelAnimationRunner().getUpdatePeriod();
                    }
                    public void objectSelected(Integer obj) {
                        m_runner.getPlayingPanelAnimationRunner()
                            .setUpdatePeriod(obj);
                    }
                });
        menu.add(fps);

        return menu;
    }
    
    /**
     * Sets the effect controller to the index given at construction.
     */
    private class SelectEffectAction implements ActionListener {
        private int m_index;
        
        public SelectEffectAction(int index) {
            m_index = index;
        }
        
        public void actionPerformed(ActionEvent e) {
            m_anogakki
                .getControllers()
                .getEffectController()
                .setIntValue(m_index);
        }
    }

    /**
     * Labels are the generators' names in array order, so item i selects generator i. The current
     * generator is read from the effect manager so the menu can mark it.
     */
    private JMenu makeEffectShapeMenu() {
        EffectGenerator[] egs 
            = m_anogakki.getControllers().getEffectController().getEffectGenerators();
        String[] labels = new String[egs.length];
        for (int i = 0; i < egs.length; i++) {
            EffectGenerator eg = egs[i];
            labels[i] = eg.getName();
        }
        
        return new JObjectChooserMenu<EffectGenerator>(
                "エフェクトの図形", 
                labels,
                egs,
                new ObjectSelectionListener<EffectGenerator>() {
                    public EffectGenerator getCurrentObject() {
                        return m_anogakki.getEffectManager().getEffectGenerator();
                    }
                    public void objectSelected(
                            EffectGenerator obj) {
                        m_anogakki.getEffectManager().setEffectGenerator(obj);
                    }
                });
    }
    
    
    /**
     * Collects the program, channel, output-device and soft-synth buffer settings.
     */
    private JMenu makeSoundMenu() {
        JMenu menu = new JMenu("サウンド設定変更");
        menu.add(new ProgramNumberMenu(m_anogakki));
        
        // Shows channels 1 to 16, while the playing manager stores 0 to 15, so each direction
        // shifts by one: choosing 10 stores 9.
        JNumberChooserMenu channel = new JNumberChooserMenu("チャンネル番号", 
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, 
                new JNumberChooserMenu.NumberListener() {
                    public int getCurrentNumber() {
                        return m_anogakki.getPlayingManager().getChannelNumber() + 1;
                    }

                    public void numberSelected(int number) {
                        m_anogakki.getPlayingManager()
                            .setChannelNumber(number - 1);
                    }
                });
        menu.add(channel);
        
        JMenuItem selectDevice = new JMenuItem("サウンドデバイス選択...");
        selectDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectSoundDevice();
            }
        });
        menu.add(selectDevice);
        
        JMenuItem bufferSize = new JMenuItem("内蔵ソフトシンセのバッファサイズ...");
        bufferSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSoftSynthInputBufferSizeDialog();
            }
        });
        menu.add(bufferSize);        
        
        return menu;
    }
    

    /**
     * Four mutually exclusive keyboard styles in one button group, with the first selected at
     * build time. Each listener creates a fresh mode, makes it the default and then calls
     * normalMode on the instrument core.
     */
    private JMenu makeKeyboardStyleOptionMenu() {
        JMenu menu = new JMenu("鍵盤形式");
        ButtonGroup bg = new ButtonGroup();
        JRadioButtonMenuItem keyboardStyle = new JRadioButtonMenuItem("一般的な鍵盤形式");
        keyboardStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both piano styles apply the stored leftmost note and the combined key count; the
                // inverted one differs only by setInversion(true).
                PianoStylePlayingMode m = new PianoStylePlayingMode(m_anogakki);
                m.setLeftmostNote(m_leftMostKey);
                m.setNumberOfKey(m_numberOfKeyByOctave + m_numberOfKeyByDetail);
                
                m_anogakki.setDefaultPlayingMode(m);
                m_anogakki.normalMode();
            }
        });
        menu.add(keyboardStyle);
        bg.add(keyboardStyle);
        keyboardStyle.setSelected(true);
        JRadioButtonMenuItem keyboardStyleInversed = new JRadioButtonMenuItem("一般的な鍵盤形式(上下反転)");
        keyboardStyleInversed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PianoStylePlayingMode m = new PianoStylePlayingMode(m_anogakki);
                m.setLeftmostNote(m_leftMostKey);
                m.setNumberOfKey(m_numberOfKeyByOctave + m_numberOfKeyByDetail);
                
                m.setInversion(true);
                m_anogakki.setDefaultPlayingMode(m);
                m_anogakki.normalMode();
            }
        });
        menu.add(keyboardStyleInversed);
        bg.add(keyboardStyleInversed);
        JRadioButtonMenuItem halfTone = new JRadioButtonMenuItem("同サイズの白鍵と黒鍵が並ぶ形式");
        halfTone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Here the mode becomes the default before its range is set, so the range is
                // applied to the same instance after registration.
                WhiteAndBlackKeyKeyboardMode m = new WhiteAndBlackKeyKeyboardMode(m_anogakki);
                m_anogakki.setDefaultPlayingMode(m);
                m.setLeftmostNote(m_leftMostKey);
                m.setNumberOfKey(m_numberOfKeyByOctave + m_numberOfKeyByDetail);
                m_anogakki.normalMode();
            }
        });
        menu.add(halfTone);
        bg.add(halfTone);
        JRadioButtonMenuItem wholeTone = new JRadioButtonMenuItem("白鍵のみ並ぶ形式");
        wholeTone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The white-key-only mode is created without the stored leftmost note or key
                // count.
                m_anogakki.setDefaultPlayingMode(new WhiteKeyKeyboardMode(m_anogakki));
                m_anogakki.normalMode();
            }
        });
        menu.add(wholeTone);
        bg.add(wholeTone);
        return menu;
    }

    /**
     * Three pickers: leftmost note, coarse count and fine offset. Each stores its value in a field
     * and, when the current mode is keyboard-style, applies it to that mode at once and sets the
     * mode again so the change takes effect.
     */
    private JMenu makeChangeNumberOfKeyMenu() {
        JMenu changeNumOfKeyMenu = new JMenu("鍵盤数の変更");
        
        // Values are MIDI note numbers 60 to 71, the white keys of one octave from middle C.
        JObjectChooserMenu<Integer> startKey = new JObjectChooserMenu<Integer>(
                "一番左の音", 
                new String[] {"C", "D", "E", "F", "G", "A", "B"}, 
                new Integer[] {60, 62, 64, 65, 67, 69, 71}, 
                new ObjectSelectionListener<Integer>() {
                    public void objectSelected(Integer n) {
                        m_leftMostKey = n;
                        if (m_anogakki.getPlayingMode() instanceof KeyboardStylePlayingMode) {
                            KeyboardStylePlayingMode m = (KeyboardStylePlayingMode)m_anogakki.getPlayingMode();
                            m.setLeftmostNote(n);
                            m_anogakki.setPlayingMode(m);
                        }
                    }
                    public Integer getCurrentObject() {
                        return m_leftMostKey;
                    }
        });
        changeNumOfKeyMenu.add(startKey);
        // Set after the chooser is built. The chooser reads it back through getCurrentObject only
        // when it is shown.
        m_leftMostKey = 60;
        
        JObjectChooserMenu<Integer> numOfKeyByOctMenu = new JObjectChooserMenu<Integer>(
                "鍵盤数(大まかに指定)", 
                new String[] {"12鍵(1オクターブ)", 
                       "18鍵(1.5オクターブ)", 
                       "25鍵(2オクターブ)", 
                       "37鍵(3オクターブ)", 
                       "49鍵(4オクターブ)", 
                       "61鍵(5オクターブ)", 
                       "88(7オクターブ)"}, 
                new Integer[] {12, 18, 25, 37, 49, 61, 88}, 
                new ObjectSelectionListener<Integer>() {
                    // The effective count joins the new coarse value with the stored fine offset:
                    // choosing 37 with an offset of +2 gives 39 keys.
                    public void objectSelected(Integer number) {
                        m_numberOfKeyByOctave = number;
                        if (m_anogakki.getPlayingMode() instanceof KeyboardStylePlayingMode) {
                            KeyboardStylePlayingMode m = (KeyboardStylePlayingMode)m_anogakki.getPlayingMode();
                            m.setNumberOfKey(number + m_numberOfKeyByDetail);
                            m_anogakki.setPlayingMode(m);
                        }
                    }
                    public Integer getCurrentObject() {
                        return m_numberOfKeyByOctave;
                    }
        });
        changeNumOfKeyMenu.add(numOfKeyByOctMenu);
        // Seeds the coarse count from the current keyboard-style mode, so the first fine change
        // starts from the real count. If the mode is of another kind, the field stays 0 until a
        // coarse value is chosen.
        if (m_anogakki.getPlayingMode() instanceof KeyboardStylePlayingMode) {
            KeyboardStylePlayingMode m 
                = (KeyboardStylePlayingMode) m_anogakki.getPlayingMode();
            m_numberOfKeyByOctave = m.getNumberOfKey();
        }
        
        JObjectChooserMenu<Integer> numOfKeyByDetailMenu = new JObjectChooserMenu<Integer>(
                "鍵盤数(細かく指定)", 
                new String[] {"-7", "-6", "-5", "-4", "-3", "-2", "-1", 
                        "0", "+1", "+2", "+3", "+4", "+5", "+6", "+7"}, 
                new Integer[] {-7, -6, -5, -4, -3, -2, -1,
                        0, 1, 2, 3, 4, 5, 6, 7}, 
                new ObjectSelectionListener<Integer>() {
                    // The fine offset joins the stored coarse count: with 12 keys chosen, -7 gives
                    // 5 keys and +7 gives 19.
                    public void objectSelected(Integer number) {
                        m_numberOfKeyByDetail = number;
                        if (m_anogakki.getPlayingMode() instanceof KeyboardStylePlayingMode) {
                            KeyboardStylePlayingMode m = (KeyboardStylePlayingMode)m_anogakki.getPlayingMode();
                            m.setNumberOfKey(m_numberOfKeyByOctave + number);
                            m_anogakki.setPlayingMode(m);
                        }
                    }
                    public Integer getCurrentObject() {
                        return m_numberOfKeyByDetail;
                    }
        });
        changeNumOfKeyMenu.add(numOfKeyByDetailMenu);

        return changeNumOfKeyMenu;
    }

        
    /**
     * Loads the given file into ateburi mode. I/O, format and MIDI-data errors pass to the caller,
     * which in this class is toggleAteburiMode.
     */
    public void notesFileMode(File notesFile) 
            throws IOException, AteburiFileFormatException, 
                InvalidMidiDataException {
        m_anogakki.ateburiMode(notesFile);
    }
    
    /**
     * Returns the instrument to normal playing; toggleAteburiMode calls this when its box is
     * unticked.
     */
    public void normalMode() {
        m_anogakki.normalMode();
    }
    
    /**
     * JOptionPane shows each array element on its own line. The entry holding a single full-width
     * space is a blank separator line.
     */
    private void showHelp() {
        String[] help 
            = new String[] {"マウスクリック: 音を出す", 
                            "z, s, x, d, c, v, ..., /: 音を出す",
                            "Up, Down: オクターブを変える", 
                            "Left, Right: 移調(トランスポーズ)する", 
                            "Shift+Up, Shift+Down, ベロシティ(音の強さ)を変える", 
                            "Shift+Left, Shift+Right: プログラムナンバー(音色)を変える",
                            "Ctrl+Left, Crtl+Righ: ピッチベンドセンシビティ(ピッチベンドチェンジの感度)を変える",
                            "0, 1, 2, 3, 4: 表示するエフェクトを変える(0:順番に変更, 1:円, 2:線, 3:三角, 4:四角)",
                            "Esc: 音のリセット。あてぶりモードで次に出す音が最初に戻す。", 
                            "Back Space: あてぶりモードで次に出す音を一行分だけ戻す。", 
                            "Space: あてぶりモードの時、音を出す(マウスクリックの代わりに使える)",
                            "　",
                            "※オプションが有効なときに利用可能な操作",
                            "上下方向にマウスドラッグ: モジュレーション(音に変化をつける)", 
                            "左右方向にマウスドラッグ: ピッチベンド(音程をなめらかに変える)"};
        JOptionPane.showMessageDialog(m_frame, help, "操作の説明", 
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * When ticked, asks for a file and keeps the tick only if loading succeeds. A cancelled
     * dialog, or any of the three load errors after its message, leaves the box unticked. When
     * unticked, returns to normal mode. The final tick state decides whether the MIDI submenus are
     * filled or reset to the placeholder.
     */
    private void toggleAteburiMode(JCheckBoxMenuItem menu) {
        if (menu.getState()) {
            if (m_fileChooser == null) {
                m_fileChooser = new JFileChooser();
            }
            int retValue = m_fileChooser.showOpenDialog(m_frame);
            if (retValue == JFileChooser.APPROVE_OPTION) {
                // Stays false unless notesFileMode returns normally, so a failed load never leaves
                // the box ticked.
                boolean menuState = false;
                File file = m_fileChooser.getSelectedFile();
                try {
                    notesFileMode(file);
                    menuState = true;
                } catch (IOException e) {
                    Notifier.error(new String[] {
                            "あてぶりファイルの読み込みに失敗しました。", 
                            "ファイル: " + file.getAbsolutePath(), 
                            "エラー: " + e.getMessage()});
                } catch (AteburiFileFormatException e) {
                    Notifier.error(new String[] {
                            "あてぶりファイルの読み込みに失敗しました。", 
                            "ファイル: " + file.getAbsolutePath(), 
                            "エラー: " + e.getMessage()});
                } catch (InvalidMidiDataException e) {
                    Notifier.error(new String[] {
                            "MIDIファイルの読み込みに失敗しました。", 
                            "ファイル: " + file.getAbsolutePath(), 
                            "エラー: " + e.getMessage()});
                }
                menu.setState(menuState);
            } else {
                menu.setState(false);
            }
        } else {
            normalMode();
            menu.setState(false);
        }
        if (menu.getState()) {
            enableMidiFileMenu();
        } else {
            disableMidiFileMenu();
        }
    }
    
    /**
     * Refills the track submenu from the loaded MIDI file, with labels of the form "number:name",
     * and the channel submenu from the channels of the selected track. Returns without touching
     * either menu when the mode is not a MidiFileAteburiMode or the mode gives no track list.
     */
    private void updateTrackAndChannelMenu() {
        if (!(m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode)) {
            return;
        }
        MidiFileAteburiMode ateburi = (MidiFileAteburiMode)m_anogakki.getPlayingMode();
        MidiTrackInfo[] tracks = ateburi.getMidiTrackInfoes();
        if (tracks == null) {
            return;
        }
        
        String[] labels = new String[tracks.length];
        Integer[] numbers = new Integer[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            MidiTrackInfo t = tracks[i];
            labels[i] = t.getTrackNumber() + ":" + t.getName();
            numbers[i] = t.getTrackNumber();
        }
        
        m_trackMenu.setSubMenu(labels, numbers);
        
        // The track array is indexed by the mode's current track number, so the channel list
        // follows the selected track. Channel labels are one-based and values zero-based: channel
        // 9 is shown as "10".
        MidiChannelInfo[] channels = tracks[ateburi.getTrackNumber()].getChannelInfoes();
        labels = new String[channels.length];
        numbers = new Integer[channels.length];
        for (int i = 0; i < channels.length; i++) {
            MidiChannelInfo c = channels[i];
            labels[i] = Integer.toString(c.getChannelNumber() + 1);
            numbers[i] = c.getChannelNumber();
        }
        m_channelMenu.setSubMenu(labels, numbers);
    }
    
    /**
     * Each submenu is left with one placeholder item valued 0. Their listeners also ignore
     * selections outside MIDI ateburi mode, so picking it changes nothing.
     */
    private void disableMidiFileMenu() {
        m_trackMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[] {0});
        m_channelMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[] {0});
        m_polyphonicResolutionMenu.setSubMenu(INVALID_TRACK_MENU, new Integer[] {0});
    }
    
    /**
     * Quantize choices of sixteenth, thirty-second and sixty-fourth notes are offered only for a
     * MIDI-file ateburi mode. For other ateburi files, the resolution submenu keeps whatever it
     * held before.
     */
    private void enableMidiFileMenu() {
        updateTrackAndChannelMenu();
        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
            m_polyphonicResolutionMenu.setSubMenu(
                new String[]{"16分音符", "32分音符", "64分音符"},
                new Integer[]{16, 32, 64});
        }
    }
    
    /**
     * Offers every output-capable device, the two soft synths and a no-device entry, preselecting
     * the one that matches the current device. Cancelling returns null and changes nothing.
     * Otherwise the current device is closed before the selected one is opened, and channels are
     * set up only after a successful open; a failure is shown in a dialog.
     */
    private void selectSoundDevice() {
        PlayingManager pm = m_anogakki.getPlayingManager();
        
        InfoOption[] infoes 
            = InfoOption.makeReceiver(MidiSystem.getMidiDeviceInfo());
        InfoOption currentOption 
            = findOption(infoes, pm.getMidiDeviceController().getCurrentMidiDeviceInfo());
        InfoOption selected
            = (InfoOption)JOptionPane.showInputDialog(
                    m_frame, "音を出力するサウンドデバイスを選択してください。", 
                    "サウンドデバイスを選択", JOptionPane.QUESTION_MESSAGE, 
                    null, infoes, currentOption);
        if (selected == null) {
            return;
        }
        
        pm.getMidiDeviceController().close();
        try {
            pm.getMidiDeviceController().open(selected.getInfo());
            pm.initChannel();
        } catch (MidiUnavailableException e) {
            JOptionPane.showMessageDialog(
                    m_frame, 
                    new String[] {"サウンドデバイスが使用できません", e.getMessage()},
                    "エラー",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }
    
    /**
     * Linear search that returns the first option matching by name, vendor and version. Returns
     * null when none matches, in which case the dialog gets no matching initial value.
     */
    private InfoOption findOption(InfoOption[] infoes, Info info) {
        for (InfoOption io : infoes) {
            if (io.equalsMidiDeviceInfo(info)) {
                return io;
            }
        }
        return null;
    }
    
    /**
     * Wraps a MIDI device info for JOptionPane choice lists, which label each option through
     * toString as "name (description)".
     */
    private static class InfoOption {
        private Info m_info;
        
        public InfoOption(Info info) {
            m_info = info;
        }
        
        @Override
        public String toString() {
            return m_info.getName() + " (" + m_info.getDescription() + ")";
        }
        
        public Info getInfo() {
            return m_info;
        }
        
        /**
         * A wrapper of null matches only a null info. Otherwise two infos match when name, vendor
         * and version are equal. Description is not compared, so devices that differ only there
         * count as the same.
         */
        public boolean equalsMidiDeviceInfo(Info info) {
            if (m_info == null) {
                if (info == null) {
                    return true;
                } else {
                    return false;
                }
            }
            if (m_info.getName().equals(info.getName())
                    && m_info.getVendor().equals(info.getVendor())
                    && m_info.getVersion().equals(info.getVersion())) {
                return true;
            }
            return false;
        }
        
        /**
         * Wraps every info in order, without filtering and without the no-device entry.
         */
        public static InfoOption[] make(Info[] infoes) {
            InfoOption[] options = new InfoOption[infoes.length];
            for (int i = 0; i < options.length; i++) {
                options[i] = new InfoOption(infoes[i]);
            }
            return options;
        }
        
        /**
         * Builds the output list: the no-device entry first, then each system device that accepts
         * receivers, then the Rectangle and Triangle soft synths. A device reporting a receiver
         * limit of 0 is skipped, while -1, which javax.sound.midi uses for unlimited, is kept. A
         * device that cannot be obtained is printed and skipped.
         */
        public static InfoOption[] makeReceiver(Info[] infoes) {
            List<InfoOption> optionList = new LinkedList<InfoOption>();
            optionList.add(new NullInfoOption());
            for (Info info : infoes) {
                try {
                    if (MidiSystem.getMidiDevice(info).getMaxReceivers() == 0) {
                        continue;
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                    continue;
                }
                optionList.add(new InfoOption(info));
            }
            optionList.add(new InfoOption(SoftSynthInfo.Rectangle));
            optionList.add(new InfoOption(SoftSynthInfo.Triangle));
            
            return optionList.toArray(new InfoOption[optionList.size()]);
        }
        
        /**
         * Same filtering for input devices by transmitter count, again with the no-device entry
         * first, but with no soft synths appended.
         */
        private static InfoOption[] makeTransmitter(Info[] infoes) {
            List<InfoOption> optionList = new LinkedList<InfoOption>();
            optionList.add(new NullInfoOption());
            for (Info info : infoes) {
                try {
                    if (MidiSystem.getMidiDevice(info).getMaxTransmitters() == 0) {
                        continue;
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                    continue;
                }
                optionList.add(new InfoOption(info));
            }
            
            return optionList.toArray(new InfoOption[optionList.size()]);            
        }
    }
    
    /**
     * Entry wrapping a null info, listed first in both device dialogs. Choosing it passes null on
     * as the device info.
     */
    private static class NullInfoOption extends InfoOption {
        public NullInfoOption() {
            super(null);
        }
        
        @Override
        public String toString() {
            return "使用しない";
        }        
    }
    
    /**
     * Builds the guide toggle and the three MIDI submenus, storing the submenus in fields so
     * toggleAteburiMode and the track listener can replace their items. Each listener checks for
     * MidiFileAteburiMode before casting; otherwise getCurrentObject returns null and selections
     * are ignored.
     */
    private JMenu makeAteburiMenu() {
        JMenu menu = new JMenu("あてぶりモード設定");
        JCheckBoxMenuItem guide = new JCheckBoxMenuItem("ガイド表示");
        // The guide starts ticked; each toggle copies the state to the instrument core.
        guide.setSelected(true);
        guide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                m_anogakki.setGuide(menu.isSelected());
            }
        });
        menu.add(guide);
        
        m_trackMenu = new JObjectChooserMenu<Integer>("MIDIトラック選択", 
                INVALID_TRACK_MENU, 
                new Integer[]{0}, 
                new ObjectSelectionListener<Integer>() {
                    public Integer getCurrentObject() {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            return ((MidiFileAteburiMode)m_anogakki.getPlayingMode()).getTrackNumber();
                        }
                        return null;
                    }
                    // After a track change, the channel submenu is refilled, since the channels
                    // offered depend on the track.
                    public void objectSelected(Integer tr) {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            ((MidiFileAteburiMode)m_anogakki.getPlayingMode()).selectTrack(tr);
                            updateTrackAndChannelMenu();
                        }
                    }
        });
        menu.add(m_trackMenu);
        
        m_channelMenu = new JObjectChooserMenu<Integer>("MIDIチャネル選択", 
                INVALID_TRACK_MENU, 
                new Integer[]{0}, 
                new ObjectSelectionListener<Integer>() {
                    public Integer getCurrentObject() {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            return ((MidiFileAteburiMode)m_anogakki.getPlayingMode()).getChannelNumber();
                        }
                        return null;
                    }
                    public void objectSelected(Integer ch) {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            ((MidiFileAteburiMode)m_anogakki.getPlayingMode()).selectChannel(ch);
                        }
                    }
        });
        menu.add(m_channelMenu);
        
        m_polyphonicResolutionMenu = new JObjectChooserMenu<Integer>("MIDIクオンタイズ", 
                INVALID_TRACK_MENU, 
                new Integer[]{0}, 
                new ObjectSelectionListener<Integer>() {
                    public Integer getCurrentObject() {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            MidiFileAteburiMode m = (MidiFileAteburiMode)m_anogakki.getPlayingMode();
                            return m.getPolyphonicResolution();
                        }
                        return null;
                    }
                    public void objectSelected(Integer n) {
                        if (m_anogakki.getPlayingMode() instanceof MidiFileAteburiMode) {
                            MidiFileAteburiMode m = (MidiFileAteburiMode)m_anogakki.getPlayingMode();
                            m.setPolyphonicResolution(n);
                        }
                    }
        });
        menu.add(m_polyphonicResolutionMenu);
        return menu;
    }
    
    /**
     * Dialog and apply are split, so cancelling, which yields null, changes nothing.
     */
    private void selectMidiInDevice() {
        InfoOption selected = showSelectMidiInDeviceDialog();
        if (selected == null) {
            return;
        }
        selectMidiInDevice(selected);
    }
    
    /**
     * Lists input-capable devices and preselects the one that the MIDI input event source uses
     * now, if any matches.
     */
    private InfoOption showSelectMidiInDeviceDialog() {
        InfoOption[] infoes 
            = InfoOption.makeTransmitter(MidiSystem.getMidiDeviceInfo());
        
        Info currentInfo = m_anogakki.getEventSourceManager().getMidiInEventSource()
                .getMidiDeviceInfo();
        InfoOption initial = findOption(infoes, currentInfo);
        
        InfoOption selected
            = (InfoOption)JOptionPane.showInputDialog(
                    m_frame, "MIDI入力デバイスを選択してください。", 
                    "MIDI入力デバイス選択", JOptionPane.QUESTION_MESSAGE, 
                    null, infoes, initial);
        return selected;
    }
    
    /**
     * The no-device entry clears the MIDI input, and a failure there is only printed. Any other
     * entry installs that device and reports failure to the user with the device's label.
     */
    private void selectMidiInDevice(InfoOption selected) {
        if (selected.getInfo() == null) {
            try {
                m_anogakki.getEventSourceManager().getMidiInEventSource()
                    .setMidiInDevice(null);
            } catch (MidiUnavailableException e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                m_anogakki.getEventSourceManager().getMidiInEventSource()
                    .setMidiInDevice(selected.getInfo());
            } catch (MidiUnavailableException ex) {
                ex.printStackTrace();
                Notifier.error(new String[] {
                    "MIDI入力デバイスが利用できません。",
                    "MIDI入力デバイス: " + selected.toString()});
            }
        }
    }
    
    private JMenu makeMidiInMenu() {
        JMenu menu = new JMenu("MIDI入力");
        JMenuItem midiIn = new JMenuItem("MIDI入力デバイス選択...");
        midiIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectMidiInDevice();
            }
        });
        menu.add(midiIn);

        // Value -1 is the show-all entry; 0 to 15 are channels labelled 1 to 16, with the same
        // one-based display as the sound menu.
        JObjectChooserMenu<Integer> targetChannelNumber 
            = new JObjectChooserMenu<Integer>("エフェクトを表示するチャンネル番号", 
                new String[]{"全て表示", "1", "2", "3", "4", "5", "6", "7", "8", 
                        "9", "10", "11", "12", "13", "14", "15", "16"}, 
                new Integer[]{-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, 
                new ObjectSelectionListener<Integer>() {
                    public Integer getCurrentObject() {
                        return m_anogakki.getEffectManager().getEffectPlayer().getTargetChannelNumber();
                    }
                    public void objectSelected(Integer obj) {
                        m_anogakki.getEffectManager().getEffectPlayer().setTargetChannelNumber(obj);
                    }
                });
        menu.add(targetChannelNumber);        
        
        
        return menu;
    }
    
    /**
     * Gathers the replay-button toggle, open and save actions, and the record-start option.
     */
    private JMenu makeReplayMenu() {
        JMenu menu = new JMenu("リプレイ機能");
        
        // Starts unticked, matching the replay panel not being added at startup.
        m_replayButtonMenu = new JCheckBoxMenuItem("操作ボタン表示");
        m_replayButtonMenu.setState(false);
        m_replayButtonMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                setReplayPanelButtonMenuEnabled(menu.getState());
            }
        });
        menu.add(m_replayButtonMenu);
        
        JMenuItem open = new JMenuItem("リプレイファイルを開く...");
        open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openReplayFile();
            }
        });
        menu.add(open);

        JMenuItem save = new JMenuItem("リプレイファイルを保存...");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Saving goes through the replay panel, which handles its own file choice.
                m_replayPanel.saveReplay();    
            }
        });
        menu.add(save);
        
        // When ticked, the replay manager is told to wait for an input event before recording; the
        // flag is copied on every toggle.
        JCheckBoxMenuItem startOnPlay 
            = new JCheckBoxMenuItem("音を出した時から記録開始");
        startOnPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
                m_anogakki.getReplayManager().setWaitForInputEventOnRecord(menu.isSelected());
            }
        });
        menu.add(startOnPlay);
        
        return menu;
    }
    
    /**
     * Keeps the check box in step with the panel when this is called from code rather than from
     * the item itself.
     */
    private void setReplayPanelButtonMenuEnabled(boolean b) {
        m_replayButtonMenu.setSelected(b);
        JPanel panel = m_runner.getPlayingPanelAnimationRunner().getJPanel();
        if (b) {
            addReplayPanel(panel);
        } else {
            removeReplayPanel(panel);
        }        
    }

    /**
     * Returns quietly when the user cancels the replay panel's file dialog.
     */
    private void openReplayFile() {
        File f = m_replayPanel.openFile();
        if (f == null) {
            return;
        }
        try {
            // Shows the replay buttons when they were hidden. The panel is registered as listener
            // either way, so it shows the file's total time.
            if (!m_replayButtonMenu.isSelected()) {
                setReplayPanelButtonMenuEnabled(true);
            }
            // The panel becomes the listener before open, so any notification open sends already
            // reaches it.
            m_anogakki.getReplayManager().setReplayManagerListener(m_replayPanel);
            m_anogakki.getReplayManager().open(f);
        } catch (IOException ex) {
            Notifier.error(new String[] {
                    "リプレイファイルの詠み込みに失敗しました。",
                    "リプレイファイル: " + f.getAbsolutePath(),
                    "エラー: " + ex.getMessage()}
            );
        }        
    }
    
    /**
     * Creates a new dialog each time, bound to the event source manager and the pointer animation.
     */
    private void openOSCConfigDialog() {
        OSCConfigDialog d = new OSCConfigDialog(m_frame, 
                m_anogakki.getEventSourceManager(),
                m_anogakki.getPointersAnimation());
        d.setVisible(true);
    }
    
    /**
     * Sets the shared chooser to image files only, with an image filter, then loads the chosen
     * file as the wallpaper.
     */
    private void openBackgroundImageDialog() {
        m_backgroundImageChooser.setDialogTitle("壁紙に使う画像ファイルを開く");
        m_backgroundImageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        m_backgroundImageChooser.setFileFilter(new ImageReaderFileFilter(true));
        
        final int result = m_backgroundImageChooser.showOpenDialog(m_frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                m_anogakki.getBackgroundImageManager().setImage(m_backgroundImageChooser.getSelectedFile());
            } catch (IIOException ex) {
                Notifier.error(new String[] {
                        "対応していない画像ファイルです。",
                        "ファイル名: " + m_backgroundImageChooser.getSelectedFile().getName()});
            } catch (IOException ex) {
                Notifier.error(new String[] {
                        "ファイルの読み込みに失敗しました。",
                        "ファイル名: " + m_backgroundImageChooser.getSelectedFile().getName(),
                        "詳細: " + ex.getMessage()});
            }
        }
    }
    
    /**
     * Reuses the wallpaper chooser in directory-only mode with no filter, then loads the chosen
     * directory as the slide show.
     */
    private void openImageFilesDialog() {
        m_backgroundImageChooser.setDialogTitle("画像ファイルを入れたディレクトリを開く");
        m_backgroundImageChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        m_backgroundImageChooser.setFileFilter(null);
        
        final int result = m_backgroundImageChooser.showOpenDialog(m_frame);
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                m_anogakki.getBackgroundImageManager().openImageFilesDirectory(m_backgroundImageChooser.getSelectedFile());
            } catch (IOException ex) {
                Notifier.error(new String[] {
                        "ディレクトリの読み込みに失敗しました。",
                        "ディレクトリ名: " + m_backgroundImageChooser.getSelectedFile().getName(),
                        "詳細: " + ex.getMessage()});
            }
        }        
    }
    
    /**
     * Prefills the current size, parses the answer as an integer, rounds it, stores it and reopens
     * the current device so the new size takes effect, then sets up the channel again.
     */
    private void openSoftSynthInputBufferSizeDialog() {
        MIDIDeviceController mdc = m_anogakki.getPlayingManager().getMidiDeviceController();
        String input = (String)JOptionPane.showInputDialog(
                m_frame, 
                new String[] {"内蔵ソフトシンセのバッファサイズを入力して下さい。",
                             " ",
                             "音が出るのが遅い時は数字を小さくします。音が途切れる時は数字を大きくします。",
                             "ただし、小さすぎると音が途切れやすくなり、大きすぎると音が出るのが遅くなります。",
                             "Windowsでのお薦め値：2000前後, Mac OS Xでのお薦め値：5000前後"
                }, 
                "バッファサイズの入力", JOptionPane.QUESTION_MESSAGE, null, null, 
                Integer.toString(mdc.getSoftSynthBufferSize()));
        // A cancelled dialog returns null and leaves the buffer size unchanged.
        if (input == null) {
            return;
        }
        
        int bufSize;
        try {
            bufSize = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            Notifier.error(new String[] {"数値を入力して下さい。",
                    "入力: " + input});
            return;
        }
        // 4の倍数に揃える
        bufSize = bufSize - (bufSize % 4);
        // The rounding above goes toward zero, because Java's % keeps the sign of the dividend:
        // 2003 becomes 2000 and -5 becomes -4. Zero and negative results are passed on unchecked.
        mdc.setSoftSynthBufferSize(bufSize);
        
        // The device in use is reopened with the new size. If that fails, the message shows the
        // size that was already stored.
        MidiDevice.Info info = mdc.getCurrentMidiDeviceInfo();
        try {
            mdc.open(info);
            m_anogakki.getPlayingManager().initChannel();            
        } catch (MidiUnavailableException e) {
            e.printStackTrace();
            Notifier.error(new String[] {"バッファサイズの変更に失敗しました。", 
                    "バッファサイズ: " + bufSize});
        }
    }
    
    private void openEffectScaleDialog() {
        EffectManager em = m_anogakki.getEffectManager();
        final String defaultValue;
        // Equal scales are offered as one number, e.g. "1.5". Otherwise both values are offered,
        // joined by a comma, vertical first as they are read back.
        if (em.getScaleX() == em.getScaleY()) {
            defaultValue = Double.toString(em.getScaleX());
        } else {
            defaultValue = Double.toString(em.getScaleY()) 
                    + ", " + Double.toString(em.getScaleX());
        }
        String input = (String)JOptionPane.showInputDialog(
                m_frame, 
                new String[] {
                        "表示するエフェクトの拡大率を入力して下さい。",
                        "拡大率を1より大きくするとエフェクトを拡大、1より小さくすると縮小します。",
                        "小数点付きの数値で指定できます。(例：1.5)",
                        "縦方向と横方向で拡大率を変えたい時は、縦方向の拡大率と横方向の拡大率を",
                        "カンマで区切って入力して下さい。(例：1.0, 2.0)"}, 
                "エフェクトの拡大／縮小", JOptionPane.QUESTION_MESSAGE, 
                null, null, defaultValue);
        if (input == null) {
            return;
        }
        
        // Without a comma, the whole input is one scale for both axes. With one, the text before
        // the first comma is the vertical scale and the text after it the horizontal one.
        // parseDouble ignores surrounding spaces, so "1.0, 2.0" sets Y to 1.0 and X to 2.0.
        try {
            if (input.indexOf(',') == -1) {
                // 入力が無い時は例外
                final double scale = Double.parseDouble(input);
                em.setScaleX(scale);
                em.setScaleY(scale);
            } else {
                int c = input.indexOf(',');
                // Y is stored before the second part is parsed, so input such as "1.0, x" sets Y
                // and then shows the error. A second comma leaves text that cannot be parsed in
                // the second part.
                em.setScaleY(Double.parseDouble(input.substring(0, c)));
                em.setScaleX(Double.parseDouble(input.substring(c+1)));
            }
        } catch (NumberFormatException e) {
            Notifier.error(new String[] {"数値を入力して下さい。",
                    "入力: " + input});
        }
    }
    
    /**
     * Offers choose-and-play, stop and loop for the MIDI file event source.
     */
    private JMenu makePlayMidiFileMenu() {
        JMenu menu = new JMenu("MIDIファイル再生");
        JMenuItem selectFile = new JMenuItem("MIDIファイル選択＆再生...");
        selectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openMidiFileDialog();
            }
        });
        menu.add(selectFile);
        
        JMenuItem stopFile = new JMenuItem("停止");
        stopFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_anogakki.getEventSourceManager().getMidiFileEventSource().stop();
            }
        });
        menu.add(stopFile);

        JCheckBoxMenuItem loop = new JCheckBoxMenuItem("ループ再生");
        // Loop starts ticked; each toggle copies the new state to the event source.
        loop.setSelected(true);
        loop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem m = (JCheckBoxMenuItem)e.getSource();
                if (m.getState()) {
                    m_anogakki.getEventSourceManager().getMidiFileEventSource().setLoop(true);
                } else {
                    m_anogakki.getEventSourceManager().getMidiFileEventSource().setLoop(false);
                }
            }
        });
        menu.add(loop);

        return menu;
    }
    
    /**
     * The chooser keeps its last directory between uses and shows a custom approve label. An
     * unavailable sequencer, invalid MIDI data and read errors each get their own message.
     */
    private void openMidiFileDialog() {
        m_midiFileChooser.setDialogTitle("MIDIファイルを再生する");
        int retVal = m_midiFileChooser.showDialog(m_frame, "再生");
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File file = m_midiFileChooser.getSelectedFile();
            try {
                m_anogakki.getEventSourceManager().getMidiFileEventSource().setMidiFile(file);
            } catch (MidiUnavailableException e) {
                Notifier.error(new String[] {"javax.sound.midi.Sequencerが利用できません。"});
            } catch (InvalidMidiDataException e) {
                Notifier.error(new String[] {"無効なMIDIファイルです。", file.toString()});
            } catch (IOException e) {
                Notifier.error(new String[] {"MIDIファイルが読み込めません。", file.toString()});
            }
        }
    }
}
