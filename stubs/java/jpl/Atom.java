/*
 * Stand-in for JPL 3's jpl.Atom, which no registry serves: hands on to org.jpl7.Atom.
 */
package jpl;

public class Atom extends Term {
  public Atom(String name) {
    super(new org.jpl7.Atom(name));
  }
}
