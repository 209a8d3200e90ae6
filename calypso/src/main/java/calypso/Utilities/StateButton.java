package calypso.Utilities;

import javax.swing.JRadioButton;

/**
 * A radio button that also remembers whether the user changed it since its
 * state was loaded (UNCHANGED or CHANGED).
 */
public class StateButton extends JRadioButton {
  public static final int UNCHANGED = 0,
                          CHANGED = 1,
                          DEFAULT_MODE = UNCHANGED;

  int changeState;

  public StateButton(String text, int changeState) {
    super(text);
    this.changeState = changeState;
  }

  public void setChangeState(int changeState) {
    this.changeState = changeState;
  }

  public int getChangeState() {
    return changeState;
  }
}
