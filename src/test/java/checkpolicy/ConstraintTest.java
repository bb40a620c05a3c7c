/*
 * Tests the pair and set constraints that Constraint builds with the intersect_regex.pl Prolog
 * program, which is loaded once for the class. varMap gives each pointcut a letter variable, and
 * each constraint is a SatNode over those letters. holds evaluates a constraint for one set of
 * true variables. events tries all four values of two variables and lists the allowed ones as bit
 * pairs, to compare with the constants. The last test queries the Prolog predicate intersect_comp
 * directly.
 */
package checkpolicy;

import static org.junit.Assert.assertEquals;

import checkpolicy.prolog.PrologFile;
import checkpolicy.sat.SatBinaryParent;
import checkpolicy.sat.SatNode;
import checkpolicy.sat.SatUnaryParent;
import checkpolicy.util.PairTuple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import spox.policy.pointcut.PointcutComponent.*;

public class ConstraintTest {
  // The events that a constraint over A and B allows, as the values of A and B
  private static final String EQUAL = "00 11";
  /**
   * For example, "10" is an event that A matches and B does not. Leaving out "11" means the two
   * pointcuts never match the same event.
   */
  private static final String NOT_A_AND_B = "00 01 10";
  private static final String A_IMPLIES_B = "00 01 11";
  private static final String B_IMPLIES_A = "00 10 11";
  private static final String A_OR_B = "01 10 11";
  private static final String A_XOR_B = "01 10";
  private static final String TRUE = "00 01 10 11";

  private static PrologFile pFile;

  @BeforeClass
  public static void loadIntersectRegex() {
    // The engine is initialised before the file is loaded. This method runs once, so every test
    // shares the same pFile.
    PrologFile.initPrologEngine();
    pFile = new PrologFile("intersect_regex.pl");
    pFile.loadPrologFile();
  }

  /**
   * Only "*" is read as and; every other binary name is read as or, and every unary node as not. A
   * leaf named "1" is always true, and any other leaf is true only when its name is in trueVars.
   */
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
    // i counts 0 to 3 as two bits: i/2 is a's value and i%2 is b's. For example, i=2 puts only a
    // in trueVars and, if the constraint holds, appends " 10".
    for (int i = 0; i < 4; i++) {
      Set<String> trueVars = new HashSet<String>();
      if (i >= 2) trueVars.add(a);
      if (i % 2 == 1) trueVars.add(b);
      if (holds(constraint, trueVars)) {
        events.append(" ").append(i / 2).append(i % 2);
      }
    }
    // trim removes the space before the first event, and a constraint that allows no event gives
    // an empty string.
    return events.toString().trim();
  }

  /** The events that the pair constraint of a (variable A) and b (variable B) allows. */
  private static String allowed(Pointcut a, Pointcut b) {
    HashMap<Pointcut, String> varMap = new HashMap<Pointcut, String>();
    varMap.put(a, "A");
    varMap.put(b, "B");
    HashMap<PairTuple<Pointcut, Pointcut>, SatNode> constraints = Constraint.buildPairConstraintMap(varMap, pFile);
    // The test does not assume which ordering of the pair keys the map, so it tries both.
    SatNode constraint = constraints.get(new PairTuple<Pointcut, Pointcut>(a, b));
    if (constraint == null) {
      constraint = constraints.get(new PairTuple<Pointcut, Pointcut>(b, a));
    }
    return events(constraint, "A", "B");
  }

  private static Name name(String text) {
    Name name = new Name();
    name.text = text;
    return name;
  }

  /**
   * Each non-null argument adds one member pattern, in the order modifier, class, member, and a
   * null argument leaves that pattern out.
   */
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

  private static ArgTyp argtyp(int num, String type) {
    ArgTyp argTyp = new ArgTyp();
    argTyp.num = num;
    argTyp.tname = name(type);
    return argTyp;
  }

  private static ArgVal argval(int num, ValExpr value) {
    ArgVal argVal = new ArgVal();
    argVal.num = num;
    argVal.valExpr = value;
    return argVal;
  }

  /**
   * Puts the comparison on argument 1 with bound n, so argval(new IntGE(), 5) tests whether
   * argument 1 is at least 5.
   */
  private static <T extends IntCmp> ArgVal argval(T cmp, int n) {
    cmp.n = n;
    return argval(1, cmp);
  }

  @Test
  public void memberPointcutsOfDifferentKindsOrFieldsNeverMatchTogether() {
    assertEquals(NOT_A_AND_B, allowed(member(new GetField(), null, null, "a"), member(new GetField(), null, null, "b")));
    assertEquals(NOT_A_AND_B, allowed(member(new GetField(), null, null, "a"), member(new SetField(), null, null, "a")));
    assertEquals(NOT_A_AND_B, allowed(member(new SetField(), null, null, "a"), member(new SetField(), null, null, "b")));
    assertEquals(NOT_A_AND_B, allowed(member(new Call(), null, null, "a"), member(new Execution(), null, null, "a")));
    assertEquals(NOT_A_AND_B, allowed(member(new Call(), "public", null, "a"), member(new Call(), "private", null, "a")));
    // Unlike the pairs above, a public call to a and a call to b with no modifier are allowed all
    // four events.
    assertEquals(TRUE, allowed(member(new Call(), "public", null, "a"), member(new Call(), null, null, "b")));
  }

  @Test
  public void argumentTypesClashOnlyOnOnePositionWithExactlyOneInt() {
    // Only int against String on the same argument clashes. Object against String, or two
    // different positions, allow every event.
    assertEquals(NOT_A_AND_B, allowed(argtyp(1, "int"), argtyp(1, "java.lang.String")));
    assertEquals(TRUE, allowed(argtyp(1, "java.lang.Object"), argtyp(1, "java.lang.String")));
    assertEquals(TRUE, allowed(argtyp(1, "int"), argtyp(2, "java.lang.String")));
  }

  @Test
  public void argumentValueComparisonsAllowJustThePossibleEvents() {
    // x >= 5 and x > 4 hold for exactly the same integers, so A and B always match together.
    assertEquals(EQUAL, allowed(argval(new IntGE(), 5), argval(new IntGT(), 4)));
    // x <= 3 implies x != 5, so B implies A. Below that, x == 5 implies x != 3, so A implies B.
    assertEquals(B_IMPLIES_A, allowed(argval(new IntNE(), 5), argval(new IntLE(), 3)));
    assertEquals(A_IMPLIES_B, allowed(argval(new IntEQ(), 5), argval(new IntNE(), 3)));
    // Every integer satisfies x != 5 or x <= 7, so at least one of the two always matches.
    assertEquals(A_OR_B, allowed(argval(new IntNE(), 5), argval(new IntLE(), 7)));
    // x < 10 and x >= 10 split the integers, so exactly one of them matches.
    assertEquals(A_XOR_B, allowed(argval(new IntLT(), 10), argval(new IntGE(), 10)));
    assertEquals(NOT_A_AND_B, allowed(argval(new IntEQ(), 1), argval(new IntEQ(), 2)));
    // A null argument 1 can't equal 2. When the null test is on argument 2 instead, it is
    // independent of argument 1 and every event is allowed.
    assertEquals(NOT_A_AND_B, allowed(argval(1, new IsNull()), argval(new IntEQ(), 2)));
    assertEquals(TRUE, allowed(argval(2, new IsNull()), argval(new IntEQ(), 2)));
  }

  @Test
  public void namesThatCanBeOneMakeNoSetAndCallsWithoutNamesTakeNoPart() {
    // java.io.File fits java.io.* and open fits op*n, so open and anyOpen can be one method.
    // unnamed has no member name.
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
    // open and anyOpen form no set together, and unnamed is in no set, which leaves only two sets,
    // each pairing one of the opens with close.
    assertEquals(Set.of(Set.of(open, close), Set.of(anyOpen, close)), sets.keySet());
    // In this set open is A and close is C. Without 11, the two never match one event together.
    assertEquals(NOT_A_AND_B, events(sets.get(Set.of(open, close)), "A", "C"));
  }

  @Test
  public void aSetIsNonIntersectingWhenEachSmallerSetIntersects() {
    // Given the intersecting groups, the third argument binds to a set of the variables that is
    // non-intersecting. A, B and C intersect pairwise, while D is in no group, so the only answer
    // is A, B and C.
    Hashtable[] answers = pFile.runQuery("intersect_comp(['A','B','C','D'],"
        + "[['A'],['B'],['C'],['A','B'],['C','B'],['A','C']],NonIntersecting)", true);
    assertEquals(1, answers.length);
    // The bound Term prints as a Prolog list, with quoted atoms separated by ", ".
    assertEquals("['A', 'B', 'C']", answers[0].get("NonIntersecting").toString());
  }
}
