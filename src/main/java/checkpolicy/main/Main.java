/*
 * Entry point that opens the graphical form when run with no arguments, or checks one policy file
 * named on the command line and prints the analysis result and the elapsed milliseconds. Two or
 * more arguments print a usage line instead.
 */
package checkpolicy.main;

import checkpolicy.Analysis;

import org.xml.sax.SAXException;

import spox.policy.Policy;

public class Main {
  /**
   * Open the main form, or check the policy file given as the only argument
   * @param args arguments
   */
  public static void main(String[] args) {
    if (args.length == 0) {
      MainForm.main(new String[0]);
    }
    else if (args.length == 1) {
      checkPolicy(args[0]);
    }
    else {
      System.out.println("Usage: CheckPolicy [filename]\n");
    }
  }
  
  public static void checkPolicy(String filename) {
    try {
      long t1 = System.currentTimeMillis();
      Policy policy = new Policy();
      policy.openPolicyFile(filename);
      String returnMessage = Analysis.checkPolicy(policy);
      System.out.println(returnMessage);
      // The timing covers opening the policy file, the analysis and printing its result.
      long t2 = System.currentTimeMillis();
      System.out.println((t2-t1) + " ms");
    }
    catch (SAXException saxe) {
      saxe.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }//checkPolicy
}
