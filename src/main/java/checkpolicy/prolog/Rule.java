package checkpolicy.prolog;

/** A class that represents a rule in a prolog program. Its head is held as a Fact's functor and
 *   arguments; subclasses write the body.
 */
public class Rule extends Fact {
  public Rule() {
    super("", null);
  }
}
