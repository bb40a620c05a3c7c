/*
 * Declares an empty utility class with no fields or methods.
 */
package checkpolicy.util;

public class Util {
}
