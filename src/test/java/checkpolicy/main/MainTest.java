package checkpolicy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {
  static String policy(String name) throws Exception {
    return new File(MainTest.class.getResource("/" + name).toURI()).getPath();
  }

  /** Runs Main with args and returns what it printed to standard output and error. */
  private static String run(String... args) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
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
}
