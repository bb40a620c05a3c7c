/*
 * Runs Main.main in-process with standard output and error captured into one buffer, and checks
 * what it printed for policy files on the test classpath. The cases cover the usage line for two
 * arguments and the stack trace for a missing file. They also cover the non-deterministic edge
 * pairs and timing line for choice.xml, the forall condition for counter.xml and the verdicts of
 * the SAT check.
 */
package checkpolicy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {
  static String policy(String name) throws Exception {
    // Goes through a URI so that escaped characters in the resource URL, such as spaces, come back
    // decoded in the path. A missing resource makes getResource return null, and toURI then
    // throws.
    return new File(MainTest.class.getResource("/" + name).toURI()).getPath();
  }

  /** Runs Main with args and returns what it printed to standard output and error. */
  private static String run(String... args) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Both streams write to one auto-flushing buffer, so their output stays in print order. The
    // finally block restores the real streams even if main throws.
    System.setOut(new PrintStream(buffer, true));
    System.setErr(new PrintStream(buffer, true));
    try {
      Main.main(args);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return buffer.toString();
  }

  @Test
  public void twoArgumentsPrintTheUsage() {
    assertEquals("Usage: CheckPolicy [filename]\n\n", run("a", "b"));
  }

  @Test
  public void aMissingFilePrintsItsTraceAndReturns() {
    String output = run("no-such.xml");
    assertTrue(output, output.startsWith("java.io.FileNotFoundException"));
    assertTrue(output, output.contains("at checkpolicy.main.Main.checkPolicy"));
  }

  @Test
  public void edgesLeavingOneStateForDifferentTargetsAreReported() throws Exception {
    String output = run(policy("choice.xml"));
    // Keeps only the text from the non-determinism heading to the next dashed separator, so the
    // checks below can't match lines from later sections.
    String report = output.substring(output.indexOf("Possible non-determinism under the following edges:"));
    report = report.substring(0, report.indexOf("---------------------------"));
    // Each entry is one answer as the report prints it after its Edge_Name_1 line. To_1 and To_2
    // are the different targets of the two edges; for example, open goes to 1 and reopen to 2.
    for (String pair : new String[] {"open\nTo_2 = 2\nTo_1 = 1\nEdge_Name_2 = reopen",
        "open\nTo_2 = 3\nTo_1 = 1\nEdge_Name_2 = shut",
        "reopen\nTo_2 = 3\nTo_1 = 2\nEdge_Name_2 = shut"}) {
      assertTrue(report, report.contains("Edge_Name_1 = " + pair + "\n"));
    }
    // The output must end with the elapsed milliseconds on a line of its own. (?s) lets .* run
    // across newlines.
    assertTrue(output, output.matches("(?s).*\n\\d+ ms\n"));
  }

  @Test
  public void forallEdgesAreReportedWithTheirConditions() throws Exception {
    String output = run(policy("counter.xml"));
    assertTrue(output, output.contains("Possible non-determinism between edges count and reset on state c, "
        + "given the following forall conditions:\n\nI = 2\n\n---"));
  }

  @Test
  public void theSatCheckSeparatesCallsThatCanBeOneMethod() throws Exception {
    String output = run(policy("choice.xml"));
    assertTrue(output, output.contains("Edges open and reopen are non-deterministic."));
    assertTrue(output, output.contains("Edges open and shut are not non-deterministic."));
    assertTrue(output, output.contains("Edges reopen and shut are not non-deterministic."));
    output = run(policy("unnamed.xml"));
    assertTrue(output, output.contains("Edges null and other are non-deterministic."));
  }
}
