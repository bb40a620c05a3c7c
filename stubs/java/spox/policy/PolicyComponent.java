/*
 * Stand-in for the spox policy library's PolicyComponent, which can't be had: the edges and
 * forall blocks of a policy, read from its XML.
 */
package spox.policy;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import spox.policy.pointcut.PointcutComponent;

public class PolicyComponent {
  /** Edges and forall blocks: the top level of a policy, or the body of a forall block. */
  public static class Data {
    public ArrayList<Edge> edge = new ArrayList<Edge>();
    public ArrayList<Forall> forall = new ArrayList<Forall>();
  }

  public static class Forall extends Data {
    public String var;
    public int from;
    public int to;
  }

  public static class Edge {
    public String name;
    public ArrayList<Nodes> nodes = new ArrayList<Nodes>();
    public Label label = new Label();
  }

  public static class Label {
    /** null when the edge has no pointcut: it matches every event. */
    public PointcutComponent.Pointcut pointcut;
  }

  /** One transition of an edge: the state variable, its object and FROM,TO. */
  public static class Nodes {
    public String state;
    public String objName;
    public StateExpression from;
    public StateExpression to;
  }

  /** The edges of a forall block and of the blocks nested in it. */
  public static ArrayList<Edge> extractEdges(Forall forall) {
    ArrayList<Edge> edges = new ArrayList<Edge>(forall.edge);
    for (Forall nested : forall.forall) {
      edges.addAll(extractEdges(nested));
    }
    return edges;
  }

  /** The element children of e, in document order. */
  public static ArrayList<Element> children(Element e) {
    ArrayList<Element> elements = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        elements.add((Element) n);
      }
    }
    return elements;
  }

  static <T extends Data> T read(Element e, T data) throws SAXException {
    for (Element child : children(e)) {
      if (child.getTagName().equals("edge")) {
        data.edge.add(readEdge(child));
      } else if (child.getTagName().equals("forall")) {
        Forall forall = new Forall();
        forall.var = child.getAttribute("var");
        forall.from = Integer.parseInt(child.getAttribute("from").trim());
        forall.to = Integer.parseInt(child.getAttribute("to").trim());
        data.forall.add(read(child, forall));
      } else {
        throw new SAXException("Unknown element <" + child.getTagName() + "> in <" + e.getTagName() + ">");
      }
    }
    return data;
  }

  private static Edge readEdge(Element e) throws SAXException {
    Edge edge = new Edge();
    edge.name = e.getAttribute("name");
    for (Element child : children(e)) {
      if (child.getTagName().equals("nodes")) {
        String text = child.getTextContent();
        int comma = text.indexOf(',');
        if (comma < 0) {
          throw new SAXException("<nodes> of edge " + edge.name + " is not FROM,TO: " + text);
        }
        Nodes nodes = new Nodes();
        nodes.state = child.getAttribute("var");
        nodes.objName = child.getAttribute("obj");
        nodes.from = new StateExpression(text.substring(0, comma));
        nodes.to = new StateExpression(text.substring(comma + 1));
        edge.nodes.add(nodes);
      } else if (edge.label.pointcut == null) {
        edge.label.pointcut = PointcutComponent.read(child);
      } else {
        throw new SAXException("Edge " + edge.name + " has more than one pointcut");
      }
    }
    return edge;
  }
}
