/*
 * Checks that a LinearConstraintRule labels bounded variables that are not among its arguments.
 * The test writes the rule into three_bits.pl after a directive that loads clp/bounds, loads the
 * file into the engine and runs the rule's call.
 */
package checkpolicy.prolog;

import static org.junit.Assert.assertNull;

import checkpolicy.util.PairTuple;
import checkpolicy.util.TripleTuple;

import java.util.HashMap;

import org.junit.Test;

public class LinearConstraintRuleTest {
  @Test
  public void boundedVariablesThatAreNoArgumentsAreLabelled() throws Exception {
    // Three distinct values in 0..1 can't be had, though no bound shows it before labelling.
    HashMap<String, PairTuple<String, String>> bounds = new HashMap<String, PairTuple<String, String>>();
    for (String var : new String[] {"A", "B", "C"}) {
      bounds.put(var, new PairTuple<String, String>("0", "1"));
    }
    LinearConstraintRule rule = new LinearConstraintRule("three_bits", new String[] {"X"}, bounds,
        new TripleTuple[] {new TripleTuple("X", "#=", "1"), new TripleTuple("A", "#\\=", "B"),
            new TripleTuple("B", "#\\=", "C"), new TripleTuple("A", "#\\=", "C")});
    PrologFile pFile = new PrologFile("three_bits.pl");
    // The module is loaded ahead of the rule so that #= and #\= are defined when the rule is read.
    pFile.appendCode(":- use_module(library('clp/bounds')).\n" + rule);
    pFile.writeCodeToFile();
    PrologFile.initPrologEngine();
    pFile.loadPrologFile();
    // X #= 1 alone could succeed, so the expected null depends on A, B and C being labelled and
    // their pairwise #\= constraints then failing.
    assertNull(pFile.queryToString(rule.getCallString(), true));
  }
}
