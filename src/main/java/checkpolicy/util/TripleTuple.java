package checkpolicy.util;

import java.util.Objects;

/**
 * An ordered triple of strings; two triples are equal when all three elements are, so a triple
 * can key a HashMap.
 */
public class TripleTuple {
  public String first;
  public String second;
  public String third;

  public TripleTuple(String first, String second, String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public boolean equals(Object o) {
    if (!(o instanceof TripleTuple)) {
      return false;
    }
    TripleTuple other = (TripleTuple) o;
    return Objects.equals(first, other.first) && Objects.equals(second, other.second)
        && Objects.equals(third, other.third);
  }

  public int hashCode() {
    return Objects.hash(first, second, third);
  }
}
