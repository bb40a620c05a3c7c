/*
 * Drives MainForm the way a user would. check sets the path field and clicks Check inside
 * invokeAndWait, so the report is complete by the time the text is read. The one test covers an
 * empty path, a missing file and a bundled policy that produces a report.
 */
package checkpolicy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainFormTest {
  private static String check(MainForm form, String path) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      form.pathField.setText(path);
      form.checkButton.doClick();
    });
    return form.reportArea.getText();
  }

  @Test
  public void checkShowsTheReportOrWhyThereIsNone() throws Exception {
    MainForm form = new MainForm();
    assertEquals("Choose a policy file to check.", check(form, ""));
    assertTrue(check(form, "no-such.xml").startsWith("java.io.FileNotFoundException"));
    String report = check(form, MainTest.policy("choice.xml"));
    assertTrue(report, report.startsWith("Possible non-determinism under the following edges:"));
    assertTrue(report, report.contains("Edges open and reopen are non-deterministic."));
    form.dispose();
  }
}
