/*
 * Stand-in for JPL 3's jpl.Term, which no registry serves: wraps an org.jpl7.Term and hands on
 * to it.
 */
package jpl;

public class Term {
  final org.jpl7.Term term;

  Term(org.jpl7.Term term) {
    this.term = term;
  }

  /**
   * Results stay plain Terms, never Atoms, unlike JPL 3, where Term is abstract.
   */
  static Term[] wrap(org.jpl7.Term[] terms) {
    Term[] wrapped = new Term[terms.length];
    for (int i = 0; i < terms.length; i++) {
      wrapped[i] = new Term(terms[i]);
    }
    return wrapped;
  }

  static org.jpl7.Term[] unwrap(Term[] terms) {
    org.jpl7.Term[] unwrapped = new org.jpl7.Term[terms.length];
    for (int i = 0; i < terms.length; i++) {
      unwrapped[i] = terms[i].term;
    }
    return unwrapped;
  }

  public static String toString(Term[] args) {
    return org.jpl7.Term.toString(unwrap(args));
  }

  public String toString() {
    return term.toString();
  }

  public boolean equals(Object o) {
    return o instanceof Term && term.equals(((Term) o).term);
  }

  public int hashCode() {
    return term.hashCode();
  }
}
