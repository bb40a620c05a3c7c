package checkpolicy.sat;

/**
 * Each Leaf represents an literal in the tree structure of a SAT formula 
 */
public class SatLeaf extends SatNode {
  public SatLeaf(String name) {
    super();
    this.name = name;
  }

  /**
   * A leaf prints as its literal name, unchanged.
   */
  public String toString() {
    return name;
  }  
}
