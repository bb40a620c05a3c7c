/*
 * Stand-in for JPL 3's jpl.Util, which no registry serves: hands on to org.jpl7.Util.
 */
package jpl;

public class Util {
  public static Term[] listToTermArray(Term list) {
    return Term.wrap(org.jpl7.Util.listToTermArray(list.term));
  }
}
