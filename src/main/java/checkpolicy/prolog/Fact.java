package checkpolicy.prolog;

/** A class that represents a fact in a prolog program
 *   
 */
public class Fact {
  private String functor = "";
  private String[] arguments = null;  
  
  public String getFunctor() {return functor;}
  public void setFunctor(String functor) {this.functor = functor;}
  public String[] getArguments() {return arguments;}
  public void setArguments(String[] arguments) {this.arguments = arguments;}
  
  public Fact(String functor, String[] args) {
    this.functor = functor;
    this.arguments = args;
  }

  /** Convert an instance of Fact to a String representation
   * @return   A String representation of the Fact
   */  
  public String toString() {
    // Writes "functor(a1,...,an).\n"; for example "p" with ["x","y"] gives "p(x,y).\n". Null
    // arguments give "p().\n".
    StringBuilder code = new StringBuilder();
    code.append(functor);
    code.append("(");
    if(arguments != null) {
      for (int i = 0; i < arguments.length; i++) {
        code.append(arguments[i]);
        if(i < (arguments.length-1)) {
          code.append(",");
        }
      }
    }
    code.append(").\n");
    return code.toString();
  }
}
