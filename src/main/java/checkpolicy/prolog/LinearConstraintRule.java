package checkpolicy.prolog;

import checkpolicy.util.PairTuple;
import checkpolicy.util.TripleTuple;

import java.util.HashMap;
import java.util.Iterator;

/** A class for a prolog rule with linear constraints. For example:
 *   acctsCanPerform(Subject,Role,AccessType,Id1,Id2):-
 *     Nums=[A1,A2],
 *     A1 #>= 1,
 *     A1 #=< 2,
 *     A2 #>= 1,
 *     A2 #=< 2,
 *     (A1 #= A2),
 *     Subject=lineitem,
 *     Role=customer,
 *     check_accessType(AccessType),
 *     AccessType=read,
 *     Id1=Id2,
 *     label(Nums). 
 */
public class LinearConstraintRule extends Rule {
  // a HashMap of variable->lower_bound, upper_bound pairs
  private HashMap<String,PairTuple<String,String>> bounds =
    new HashMap<String,PairTuple<String,String>>();
  // an array of expressions (using the variables in bounds) that represents boolean
  // constraints
  private TripleTuple[] constraint = new TripleTuple[0];
  
  public LinearConstraintRule(String functor, String[] args,
                              HashMap<String,PairTuple<String,String>> bounds,
                              TripleTuple[] constraint) {
    super();
    setFunctor(functor);
    setArguments(args);
    this.bounds = bounds;
    this.constraint = constraint;
  }

  /** Public method to get the rule "call" string. That is, get the rule with the "bounds" and
   *   "constraint" components ignored.  For example, the call string of the LinearConstraintRule
   *   below would be: acctsCanPerform(Subject,Role,AccessType,Id1,Id2).
   *   acctsCanPerform(Subject,Role,AccessType,Id1,Id2):-
   *     Nums=[A1,A2],
   *     A1 #>= 1,
   *     A1 #=< 3,
   *     A2 #>= 1,
   *     A2 #=< 3,
   *     (A1 #= 2,
   *      A2 #= 3),
   *      Subject=lineitem,
   *      Role=customer,
   *      check_accessType(AccessType),
   *      AccessType=read,
   *      Id1=Id2,
   *     label(Nums). 
   * @return   A string containing the rule call
   */
  public String getCallString() {
    StringBuilder commaListSB = new StringBuilder();
    String[] args = getArguments();
    for(int i = 0; i < args.length; i++) {
      commaListSB.append(args[i]);
      if(i < (args.length-1)) {
        commaListSB.append(",");
      }
    }
    String commaList = commaListSB.toString();  
    return getFunctor() + "(" + commaList + ").";
  }

  /** Convert this LinearConstraintRule to its string example representation
   * @return   A string representation of the LinearConstraintRule
   */  
  public String toString() {
    StringBuilder s = new StringBuilder();
    
    // create comma-separated list of arguments
    StringBuilder commaListSB = new StringBuilder();
    // Needs non-null arguments and bounds.
    String[] args = getArguments();
    for(int i = 0; i < args.length; i++) {
      commaListSB.append(args[i]);
      if(i < (args.length-1)) {
        commaListSB.append(",");
      }
    }
    String commaList = commaListSB.toString();
    
    s.append(getFunctor() + "(" + commaList + ") :-\n\n");
    // Nums lists the bounded variables, so label/1 labels them.
    s.append("  Nums = [" + String.join(",", bounds.keySet()) + "],\n\n");
    // Bound lines follow HashMap order, so their order in the output is not fixed.
    Iterator<String> iter = bounds.keySet().iterator();
    while(iter.hasNext()) {
      String key = iter.next();
      s.append(
          "  " + key + " #>= " + bounds.get(key).first + ",\n" +
          "  " + key + " #=< " + bounds.get(key).second + ",\n"
      );
    }
    
    s.append("\n");
    s.append("  (\n");
    boolean addComma = false;
    // Constraints are joined by commas, which makes them a conjunction inside the parentheses. An
    // empty array leaves the parentheses holding only blank lines.
    for(int i = 0; i < constraint.length; i++) {
      if(addComma) {
        s.append(",\n");
      }
      // Each triple prints as "first second third" with single spaces, for example "A1 #= 2".
      s.append("    " + constraint[i].first + " " + constraint[i].second + " " + constraint[i].third);
      addComma = true;
    }
    s.append("\n  ),\n\n");
    s.append("  label(Nums).\n\n");
    
    return s.toString();
  }
}
