package checkpolicy.util;

import java.util.Objects;

/**
 * An ordered pair; two pairs are equal when both elements are, so a pair can key a HashMap.
 */
public class PairTuple<A,B> {
  public A first;
  public B second;

  public PairTuple(A first, B second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Returns a new pair with the two elements swapped.
   */
  public PairTuple<B,A> flipPair() {
    return new PairTuple<B,A>(second, first);
  }

  public boolean equals(Object o) {
    if (!(o instanceof PairTuple)) {
      return false;
    }
    PairTuple<?,?> other = (PairTuple<?,?>) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  public int hashCode() {
    return Objects.hash(first, second);
  }
}
