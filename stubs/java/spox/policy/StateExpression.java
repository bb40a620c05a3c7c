/*
 * Stand-in for the spox policy library's StateExpression, which can't be had: the text of one
 * side of a transition, an integer, # (the bad state) or an expression over forall variables.
 */
package spox.policy;

public class StateExpression {
  private final String text;

  public StateExpression(String text) {
    this.text = text.trim();
  }

  public String getString() {
    return text;
  }

  public boolean isInteger() {
    return text.matches("-?\\d+");
  }
}
