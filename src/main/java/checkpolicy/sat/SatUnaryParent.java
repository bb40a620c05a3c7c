package checkpolicy.sat;

/**
 * Each Node represents a unary operator in the tree structure of a SAT formula 
 */
public class SatUnaryParent extends SatNode {
  /**
   * Used when no child is given, so the node prints as "(name1)".
   */
  public SatNode child = new SatLeaf("1");
  
  public SatUnaryParent(String name) {
    super();
    this.name = name;
  }

  public SatUnaryParent(String name, SatNode child) {
    super();
    this.name = name;
    this.child = child;
  }

  public String toString() {
    // The operator comes directly before the child with no space, so "-" over x gives "(-x)".
    return "(" + name + child.toString() + ")";
  }
}
