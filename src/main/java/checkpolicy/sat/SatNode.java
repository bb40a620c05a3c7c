package checkpolicy.sat;

/**
 * The base node of a SAT formula tree structure
 * 
 */
public abstract class SatNode {
  /**
   * Subclass constructors set this value, which toString then prints.
   */
  public String name = "";
  
  public abstract String toString();
}
