/*
 * Stand-in for JPL 3's jpl.JPL, which no registry serves: hands on to org.jpl7.JPL.
 */
package jpl;

public class JPL {
  public static boolean init() {
    return org.jpl7.JPL.init();
  }
}
