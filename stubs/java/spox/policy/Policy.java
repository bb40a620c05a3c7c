/*
 * Stand-in for the spox policy library's Policy, which can't be had: reads a policy XML file into
 * the fields that checkpolicy uses.
 */
package spox.policy;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Policy {
  private PolicyComponent.Data data;

  /** The top level of the policy: its edges and its forall blocks. */
  public PolicyComponent.Data getData() {
    return data;
  }

  public void openPolicyFile(String filename) throws SAXException, IOException {
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename))
          .getDocumentElement();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    if (!root.getTagName().equals("policy")) {
      throw new SAXException("Unknown element <" + root.getTagName() + ">, expected <policy>");
    }
    data = PolicyComponent.read(root, new PolicyComponent.Data());
  }
}
