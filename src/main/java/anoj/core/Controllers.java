/*
 * Holds the instrument's adjustable settings, each a Controller over one value, in the fixed order
 * effect, octave, transpose, program number, velocity, pitch bend sensitivity. The numeric
 * settings read and write the playing manager through the AnoGakki. Each change posts a
 * name-and-value line to the AnoGakki's status animation, so use them only after AnoGakki.init has
 * created both. The effect setting picks from a fixed list of effect generators, wrapping at
 * either end. It posts status text only once a status animation is attached.
 */
package anoj.core;

import anoj.core.effect.ConstantEffectGenerator;
import anoj.core.effect.Effect;
import anoj.core.effect.EffectGenerator;
import anoj.core.effect.RandomEffectGenerator;
import anoj.core.effect.SequenceAllEffectGenerator;

public class Controllers {
  private final OctaveController m_octaveController = new OctaveController();
  private final TransposeController m_transposeController = new TransposeController();
  private final VelocityController m_velocityController = new VelocityController();
  private final ProgramNumberController m_programNumberController = new ProgramNumberController();
  private final PitchBendSensitivityController m_pitchBendSensitivityController = new PitchBendSensitivityController();
  private final EffectController m_effectController;

  private final Controller[] m_controllers;

  /**
   * Each numeric controller reaches the playing manager and the status animation through this
   * field when used, not when built.
   */
  private AnoGakki m_anoGakki;

  public Controllers(AnoGakki anoGakki) {
    m_anoGakki = anoGakki;

    // getEffectManager must already return the manager, which AnoGakki sets in its constructor.
    m_effectController = new EffectController(m_anoGakki.getEffectManager());

    m_controllers = new Controller[] {
        m_effectController,
        m_octaveController,
        m_transposeController,
        m_programNumberController,
        m_velocityController,
        m_pitchBendSensitivityController,
    };
  }

  /**
   * Builds "Name value", for example "Octave +1", and posts it to the AnoGakki's status animation.
   */
  private void addStatus(Controller controller) {
    StringBuilder sb = new StringBuilder();
    sb.append(controller.getName());
    sb.append(' ');
    sb.append(controller.getCurrentValue());
    m_anoGakki.getStatusAnimation().addStatus(sb.toString());
  }
  public abstract class ControllerSupport implements Controller {
    public abstract int getCurrentIntValue();

    protected abstract void setIntValueInternal(int value);

    public String getCurrentValue() {
      int value = getCurrentIntValue();
      // Positive values get an explicit sign: 3 shows "+3", 0 shows "0", -2 shows "-2".
      if (value > 0) {
        return new StringBuilder("+").append(Integer.toString(value)).toString();
      }else{
        return Integer.toString(value);
      }
    }

    public void setIntValue(int value) {
      // No range check happens here. up and down both route through this method, so each step also
      // posts a status line.
      setIntValueInternal(value);
      addStatus(this);
    }

    public void up() {
      int value = getCurrentIntValue();
      setIntValue(value+1);
    }

    public void down() {
      int value = getCurrentIntValue();
      setIntValue(value-1);
    }
  }

  private class OctaveController extends ControllerSupport {
    public String getName() {
      return "Octave";
    }

    public String getShortName() {
      return "OCT";
    }

    public int getCurrentIntValue() {
      return m_anoGakki.getPlayingManager().getOctave();
    }

    public void setIntValueInternal(int value) {
      m_anoGakki.getPlayingManager().setOctave(value);
    }

  }

  private class TransposeController extends ControllerSupport {
    public String getName() {
      return "Transpose";
    }

    public String getShortName() {
      return "TRAN";
    }

    public int getCurrentIntValue() {
      return m_anoGakki.getPlayingManager().getPitch();
    }

    public void setIntValueInternal(int value) {
      m_anoGakki.getPlayingManager().setPitch(value);
    }
  }


  private class VelocityController extends ControllerSupport {
    public String getName() {
      return "Velocity";
    }

    public String getShortName() {
      return "VEL";
    }

    public int getCurrentIntValue() {
      return m_anoGakki.getPlayingManager().getVelocity();
    }

    public void setIntValueInternal(int value) {
      m_anoGakki.getPlayingManager().setVelocity(value);
    }
  }


  private class ProgramNumberController extends ControllerSupport {
    public String getName() {
      return "Program Number";
    }

    public String getShortName() {
      return "PN";
    }

    public int getCurrentIntValue() {
      return m_anoGakki.getPlayingManager().getProgramNumber();
    }

    public void setIntValueInternal(int value) {
      m_anoGakki.getPlayingManager().setProgramNumber(value);
    }
  }

  private class PitchBendSensitivityController extends ControllerSupport {
    public String getName() {
      return "Pitch Bend Sensivity";
    }

    public String getShortName() {
      return "PBS";
    }

    public int getCurrentIntValue() {
      return m_anoGakki.getPlayingManager().getPitchBendSensitivity();
    }

    public void setIntValueInternal(int value) {
      m_anoGakki.getPlayingManager().setPitchBendSensitivity(value);
    }
  }

  public static class EffectController implements Controller {
    /**
     * Static, so every EffectController shares these generators. up, down and setIntValue index
     * this order, and AnoGakki starts at index 5, the random generator.
     */
    private static final EffectGenerator[] m_effectGenerators =
      new EffectGenerator[] {
        new ConstantEffectGenerator(Effect.Circle),
        new ConstantEffectGenerator(Effect.Line),
        new ConstantEffectGenerator(Effect.Triangle),
        new ConstantEffectGenerator(Effect.Rectangle),
        new SequenceAllEffectGenerator(2),
        new RandomEffectGenerator(),
        new ConstantEffectGenerator(Effect.Negi),
        new ConstantEffectGenerator(Effect.NegiRotation),
      };

    private EffectManager m_effectManager;

    private StatusAnimation m_statusAnimation;

    public EffectController(EffectManager effectManager) {
      m_effectManager = effectManager;
    }

    public EffectGenerator[] getEffectGenerators() {
      return m_effectGenerators;
    }

    public String getName() {
      return "Effect";
    }

    public String getShortName() {
      return "EFCT";
    }

    /**
     * Wraps at both ends: from the last index 7 up goes to 0, and from 0 down goes to 7.
     */
    public void up() {
      int i = getCurrentIntValue();
      i++;
      if (m_effectGenerators.length <= i) {
        i = 0;
      }
      setIntValue(i);
    }

    public void down() {
      int i = getCurrentIntValue();
      if (--i < 0) {
        i = m_effectGenerators.length-1;
      }
      setIntValue(i);
    }

    public int getCurrentIntValue() {
      EffectGenerator current = m_effectManager.getEffectGenerator();
      for (int i=0; i<m_effectGenerators.length; i++) {
        // Compared with equals. A generator not in the list gives -1; after that, up selects 0 and
        // down selects index 7.
        if (m_effectGenerators[i].equals(current)) {
          return i;
        }
      }
      return -1;
    }

    public String getCurrentValue() {
      return m_effectManager.getEffectGenerator().getName();
    }

    public void setIntValue(int value) {
      // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
      m_effectManager.setEffectGenerator(m_effectGenerators[value]);
      addStatus();
    }

    private void addStatus() {
      // Before setStatusAnimation is called, changes still apply but show no status text.
      if (m_statusAnimation == null) return;
      StringBuilder sb = new StringBuilder();
      sb.append(getName());
      sb.append(' ');
      sb.append(getCurrentValue());
      m_statusAnimation.addStatus(sb.toString());
    }

    public StatusAnimation getStatusAnimation() {
      return m_statusAnimation;
    }

    public void setStatusAnimation(StatusAnimation statusAnimation) {
      m_statusAnimation = statusAnimation;
    }
  }

  public Controller[] getControllers() {
    return m_controllers;
  }

  public Controller getOctaveController() {
    return m_octaveController;
  }

  public Controller getTransposeController() {
    return m_transposeController;
  }

  public Controller getVelocityController() {
    return m_velocityController;
  }

  public Controller getProgramNumberController() {
    return m_programNumberController;
  }

  public Controller getPitchBendSensitivityController() {
    return m_pitchBendSensitivityController;
  }

  public EffectController getEffectController() {
    return m_effectController;
  }
}
