package checkpolicy.prolog;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;

import jpl.Atom;
import jpl.JPL;
import jpl.Query;
import jpl.Term;

/** A class that stores the code of a prolog file and contains methods to write
 *   the code to an actual OS file, execute queries on the prolog file, write out
 *   Prolog code to a String, etc.
 *   
 */
public class PrologFile {  
  private String filename = "";
  private StringBuilder code = new StringBuilder();
  
  public String getFilename() {return filename;}
  
  public PrologFile(String filename) {
    this.filename = filename;
  }

  /** Add a string of code to this PrologFile
   * @param newCode  The string of code to add
   */
  public void appendCode(String newCode) {code.append(newCode);}

  /** Write the code of this PrologFile to a prolog file on the OS 
   * @throws IOException
   */  
  public void writeCodeToFile() throws IOException {
    // Replaces any existing content of the file.
    try (FileWriter out = new FileWriter(filename)) {
      out.write(code.toString());
    }
  }

  /** Boot the JPL Prolog engine
   */  
  public static void initPrologEngine() {
    // Boots the JPL engine, which loading files and running queries rely on.
    JPL.init();
  }

  /** Load the current prolog file into the Prolog engine.  This must
   * be done before queries can be run on this file.
   */  
  public void loadPrologFile() {
    // This runs consult on the file name. A failure prints nothing and is not reported to the
    // caller.
    Query q = new Query("consult", new Term[] {new Atom(filename)});
    if(q.hasSolution()) {
      System.out.println("Loaded "+filename+" successfully");
    }
  }//loadPrologFile

  /** Load the prolog file 'file' into the Prolog engine.
   * @param file   The file to load
   */  
  public void loadPrologFile(String file) {
    Query q = new Query("consult", new Term[] {new Atom(file)});
    if(q.hasSolution()) {
      System.out.println("Loaded "+file+" successfully");
    }
  }//loadPrologFile

  /** Execute the query 'queryString' on the program loaded into the Prolog engine.
   *   Note, that the Prolog file must first be loaded into the Prolog engine before
   *   this query can be run.
   * @param queryString           The query to run
   * @param eliminateDuplicates   Whether or not to eliminate duplicate query results
   * @return   An array of Hashtables of the query results, or null if there is no solution
   */  
  public Hashtable[] runQuery(String queryString, boolean eliminateDuplicates) {
    // hasSolution and allSolutions each run the query, and writeQuerySolutions runs it again, so
    // the goal runs three times.
    Query query = new Query(queryString);
    if(!query.hasSolution()) {
      // Returns null rather than an empty array when there is no solution.
      return null;
    }

    Hashtable[] results = query.allSolutions();
    
    if(eliminateDuplicates) {
      results = eliminateDuplicates(results);
    }
    
    System.out.println(QueryBuilder.writeQuerySolutions(query, eliminateDuplicates));

    return results;
  }//runQuery
  
  /**
   * Duplicates are found by Hashtable equality, which compares bindings. The result order follows
   * HashSet iteration, not the order of the solutions.
   */
  private Hashtable[] eliminateDuplicates(Hashtable[] h) {
    HashSet<Hashtable> hSet = new HashSet<Hashtable>();
    for(int i = 0; i < h.length; i++) {
      hSet.add(h[i]);
    }
    Hashtable[] h2 = new Hashtable[hSet.size()];
    hSet.toArray(h2);
    return h2;
  }

  /** Execute the query 'queryString' on the program loaded into the Prolog engine.
   *   Note, that the Prolog file must first be loaded into the Prolog engine before
   *   this query can be run.
   * @param queryString           The query to run
   * @param eliminateDuplicates   Whether or not to eliminate duplicate query results
   * @return   A string representation of the query results
   */  
  public String queryToString(String queryString, boolean eliminateDuplicates) {
    Query query = new Query(queryString);
    // Returns null when there is no solution, while writeQuerySolutions alone would return
    // "false".
    if(!query.hasSolution()) {
      return null;
    }
    return QueryBuilder.writeQuerySolutions(query, eliminateDuplicates);
  }

}//PrologFile
