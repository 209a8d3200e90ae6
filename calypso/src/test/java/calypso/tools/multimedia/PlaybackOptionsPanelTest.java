package calypso.tools.multimedia;

import static org.junit.Assert.*;

import calypso.MainApp;
import calypso.MainFrame;
import calypso.tools.FakeContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlaybackOptionsPanelTest {
  @BeforeClass
  public static void home() throws Exception {
    System.setProperty("user.home", Files.createDirectories(Paths.get("target", "home")).toAbsolutePath().toString());
  }

  /** The options as the main window opens them: the store refuses, so the boxes keep their defaults and a save fails. */
  @Test(timeout = 20000)
  public void optionsThroughMainApp() throws Exception {
    MainFrame frame = new MainFrame(new MainApp());
    FakeContext.click(frame, "Multimedia");
    MediaSettingsPanel settings = FakeContext.find(frame.getContentPane(), MediaSettingsPanel.class);
    assertNull(settings.optionsPanel); // its layout stops at a blank BorderLayout position
    PlaybackOptionsPanel p = new PlaybackOptionsPanel("0", frame.getApp());
    assertEquals(-1, p.source); // the same blank stops it before loadSettings
    assertTrue(p.save()); // no source: nothing to write
    p.source = PlaybackOptionsPanel.SOURCE_STORE;
    p.syncState();
    assertTrue(p.firstCheck.isSelected() && p.secondCheck.isSelected() && p.thirdCheck.isSelected());
    assertFalse(p.hasChanges());
    p.firstCheck.doClick();
    assertTrue(p.hasChanges());
    assertFalse(p.save());
  }

  /** The boxes load from the stored row, hasChanges follows each box and setChecks, and a save goes to execute. */
  @Test(timeout = 20000)
  public void loadChangeAndSave() {
    List<String> calls = new ArrayList<>();
    PlaybackOptionsPanel p = new PlaybackOptionsPanel("0",
        FakeContext.create(calls, cols -> FakeContext.rows(new Object[] {"", "1", ""})));
    p.source = PlaybackOptionsPanel.SOURCE_FILE;
    p.syncState();
    assertTrue(p.firstCheck.isSelected());
    assertFalse(p.secondCheck.isSelected());
    assertTrue(p.thirdCheck.isSelected());
    assertFalse(p.hasChanges());
    for (javax.swing.JCheckBox box : new javax.swing.JCheckBox[] {p.firstCheck, p.secondCheck, p.thirdCheck}) {
      box.doClick();
      assertTrue(p.hasChanges());
      box.doClick();
      assertFalse(p.hasChanges());
    }
    p.setChecks(true, false, true); // the loaded state again
    assertFalse(p.hasChanges());
    calls.clear();
    assertTrue(p.save());
    assertEquals("[execute]", calls.toString());
  }
}
