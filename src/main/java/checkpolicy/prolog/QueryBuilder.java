package checkpolicy.prolog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import jpl.Query;

/** A class containing functions to convert Prolog query results to human-readable
 *   display strings.
 *   
 */
public class QueryBuilder {
  /** Execute a query and create a string representation of its array of Hashtable
   *   results. For example, if there were two hashtables
   *   in h1 = [a->b, c->d] and h2 = [e->f, g->h], then this method would return the
   *   String: "a = b\nc = d\n\ne = f\ng = h\n\n"
   * @param query                 The query whose solutions are written
   * @param eliminateDuplicates   Whether or not to eliminate duplicate query results
   * @return   A string representation of the query results
   */  
  public static String writeQuerySolutions(Query query, boolean eliminateDuplicates) {
    StringBuilder s = new StringBuilder();

    // The query is run here again, even if the caller has already run it.
    if(!query.hasSolution()) { return "false"; }
    Hashtable[] h = query.allSolutions();
    
    if(h == null) {
      return "";
    }

    for(int i = 0; i < h.length; i++) {
      Set keyset = h[i].keySet();
      Iterator iter = keyset.iterator();
      while(iter.hasNext()) {
        Object key = iter.next();
        s.append(key.toString() + " = " + h[i].get(key).toString() + "\n");
      }
      s.append("\n");
    }

    if(eliminateDuplicates) {
      // Splits the text on blank lines into one block per solution. This assumes no binding text
      // holds a blank line.
      String[] sArray = s.toString().split("\n\n");
      // TreeSet drops repeated blocks and sorts the rest as strings, so "X = 2\n\nX = 1\n\nX =
      // 1\n\n" becomes "X = 1\n\nX = 2\n\n".
      TreeSet<String> resultSet = new TreeSet<String>();
      
      for(int i = 0; i < sArray.length; i++) {
        if(!resultSet.contains(sArray[i])) {
          resultSet.add(sArray[i]);
        }
      }
      
      s = new StringBuilder();
      Iterator<String> iter = resultSet.iterator();
      while(iter.hasNext()) {
        s.append(iter.next() + "\n\n");
      }      
    }
    
    return s.toString();
  }

}//QueryBuilder
