/*
 * Checks that Analysis.eliminateExtraVars prunes the tree down to the kept variables. A binary
 * node that loses one side collapses to the other side, and keeping no variables gives null.
 */
package checkpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import checkpolicy.sat.SatBinaryParent;
import checkpolicy.sat.SatLeaf;
import checkpolicy.sat.SatNode;
import checkpolicy.sat.SatUnaryParent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AnalysisTest {
  /** (A*(-B))+C */
  private static SatNode tree() {
    return new SatBinaryParent("+",
        new SatBinaryParent("*", new SatLeaf("A"), new SatUnaryParent("-", new SatLeaf("B"))),
        new SatLeaf("C"));
  }

  private static SatNode prune(String... vars) {
    return Analysis.eliminateExtraVars(tree(), new HashSet<String>(Set.of(vars)));
  }

  @Test
  public void eliminateExtraVarsKeepsOnlyTheGivenVariables() {
    assertEquals("((A*(-B))+C)", prune("A", "B", "C").toString());
    // Dropping B removes the whole (-B) branch, so its * node collapses to A.
    assertEquals("(A+C)", prune("A", "C").toString());
    assertEquals("(-B)", prune("B").toString());
    assertNull(prune());
  }
}
