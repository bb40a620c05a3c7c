package checkpolicy;

import static org.junit.Assert.assertEquals;

import checkpolicy.prolog.PrologFile;
import checkpolicy.sat.SatBinaryParent;
import checkpolicy.sat.SatNode;
import checkpolicy.sat.SatUnaryParent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import spox.policy.pointcut.PointcutComponent.*;

public class ConstraintTest {
  // The events that a constraint over A and B allows, as the values of A and B
  private static final String NOT_A_AND_B = "00 01 10";

  private static PrologFile pFile;

  @BeforeClass
  public static void loadIntersectRegex() {
    PrologFile.initPrologEngine();
    pFile = new PrologFile("intersect_regex.pl");
    pFile.loadPrologFile();
  }

  private static boolean holds(SatNode node, Set<String> trueVars) {
    if (node instanceof SatBinaryParent) {
      SatBinaryParent parent = (SatBinaryParent) node;
      return parent.name.equals("*") ? holds(parent.left, trueVars) && holds(parent.right, trueVars)
          : holds(parent.left, trueVars) || holds(parent.right, trueVars);
    }
    if (node instanceof SatUnaryParent) {
      return !holds(((SatUnaryParent) node).child, trueVars);
    }
    return node.name.equals("1") || trueVars.contains(node.name);
  }

  /** The events that a constraint allows, as the values of the variables a and b. */
  private static String events(SatNode constraint, String a, String b) {
    StringBuilder events = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      Set<String> trueVars = new HashSet<String>();
      if (i >= 2) trueVars.add(a);
      if (i % 2 == 1) trueVars.add(b);
      if (holds(constraint, trueVars)) {
        events.append(" ").append(i / 2).append(i % 2);
      }
    }
    return events.toString().trim();
  }

  private static Name name(String text) {
    Name name = new Name();
    name.text = text;
    return name;
  }

  private static <T extends MemberPointcut> T member(T pointcut, String modifier, String className, String member) {
    if (modifier != null) {
      Modifier m = new Modifier();
      m.mname = name(modifier);
      pointcut.mp.add(m);
    }
    if (className != null) {
      ClassId c = new ClassId();
      c.tname = name(className);
      pointcut.mp.add(c);
    }
    if (member != null) {
      MemberId m = new MemberId();
      m.mname = name(member);
      pointcut.mp.add(m);
    }
    return pointcut;
  }

  @Test
  public void namesThatCanBeOneMakeNoSetAndCallsWithoutNamesTakeNoPart() {
    Call open = member(new Call(), null, "java.io.File", "open");
    Call anyOpen = member(new Call(), null, "java.io.*", "op*n");
    Call close = member(new Call(), null, null, "close");
    Call unnamed = member(new Call(), "public", null, null);
    HashMap<Pointcut, String> varMap = new HashMap<Pointcut, String>();
    varMap.put(open, "A");
    varMap.put(anyOpen, "B");
    varMap.put(close, "C");
    varMap.put(unnamed, "D");
    HashMap<HashSet<Pointcut>, SatNode> sets = Constraint.buildSetConstraintMap(varMap, new HashMap<>(), pFile);
    assertEquals(Set.of(Set.of(open, close), Set.of(anyOpen, close)), sets.keySet());
    assertEquals(NOT_A_AND_B, events(sets.get(Set.of(open, close)), "A", "C"));
  }

  @Test
  public void aSetIsNonIntersectingWhenEachSmallerSetIntersects() {
    Hashtable[] answers = pFile.runQuery("intersect_comp(['A','B','C','D'],"
        + "[['A'],['B'],['C'],['A','B'],['C','B'],['A','C']],NonIntersecting)", true);
    assertEquals(1, answers.length);
    assertEquals("['A', 'B', 'C']", answers[0].get("NonIntersecting").toString());
  }
}
