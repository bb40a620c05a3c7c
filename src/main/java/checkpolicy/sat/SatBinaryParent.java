package checkpolicy.sat;

/**
 * Each Node represents a binary operator in the tree structure of a SAT formula 
 */
public class SatBinaryParent extends SatNode {
  public SatNode left;
  public SatNode right;

  public SatBinaryParent(String name, SatNode left, SatNode right) {
    super();
    this.name = name;
    this.left = left;
    this.right = right;
  }

  public String toString() {
    // The operator stands between its children with no spaces, so "*" over x and y gives "(x*y)".
    return "(" + left.toString() + name + right.toString() + ")";
  }
}
