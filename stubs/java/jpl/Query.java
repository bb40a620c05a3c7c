/*
 * Stand-in for JPL 3's jpl.Query, which no registry serves: hands on to org.jpl7.Query. As in
 * JPL 3, each call runs the goal anew, and the solutions come as a Hashtable of variable name to
 * Term each.
 */
package jpl;

import java.util.Hashtable;
import java.util.Map;

public class Query {
  private final String text;
  private final org.jpl7.Term[] args;

  public Query(String text) {
    this.text = text;
    this.args = null;
  }

  public Query(String text, Term[] args) {
    this.text = text;
    this.args = Term.unwrap(args);
  }

  private org.jpl7.Query query() {
    return args == null ? new org.jpl7.Query(text) : new org.jpl7.Query(text, args);
  }

  public boolean hasSolution() {
    return query().hasSolution();
  }

  public Hashtable[] allSolutions() {
    Map<String, org.jpl7.Term>[] solutions = query().allSolutions();
    Hashtable[] tables = new Hashtable[solutions.length];
    for (int i = 0; i < solutions.length; i++) {
      Hashtable<String, Term> table = new Hashtable<String, Term>();
      for (Map.Entry<String, org.jpl7.Term> binding : solutions[i].entrySet()) {
        table.put(binding.getKey(), new Term(binding.getValue()));
      }
      tables[i] = table;
    }
    return tables;
  }
}
