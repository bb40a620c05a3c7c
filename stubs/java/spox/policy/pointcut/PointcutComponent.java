/*
 * Stand-in for the spox policy library's pointcuts, which can't be had: the pointcut elements of
 * a policy, read from its XML. A pointcut prints in a short form, and two pointcuts are equal when
 * they are of one kind and print the same.
 */
package spox.policy.pointcut;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import spox.policy.PolicyComponent;

public class PointcutComponent {
  public abstract static class Pointcut {
    public boolean equals(Object o) {
      return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    public int hashCode() {
      return toString().hashCode();
    }
  }

  public static class And extends Pointcut {
    public ArrayList<Pointcut> p = new ArrayList<Pointcut>();

    public String toString() {
      return "and" + p;
    }
  }

  public static class Or extends Pointcut {
    public ArrayList<Pointcut> p = new ArrayList<Pointcut>();

    public String toString() {
      return "or" + p;
    }
  }

  public static class Not extends Pointcut {
    public Pointcut p;

    public String toString() {
      return "not(" + p + ")";
    }
  }

  /** A pointcut on a member: call, execution, get or set, with its member patterns. */
  public abstract static class MemberPointcut extends Pointcut {
    public ArrayList<MemberPattern> mp = new ArrayList<MemberPattern>();
    private final String kind;

    MemberPointcut(String kind) {
      this.kind = kind;
    }

    public String toString() {
      return kind + mp;
    }
  }

  public static class Call extends MemberPointcut {
    public Call() {
      super("call");
    }
  }

  public static class Execution extends MemberPointcut {
    public Execution() {
      super("execution");
    }
  }

  public static class GetField extends MemberPointcut {
    public GetField() {
      super("get");
    }
  }

  public static class SetField extends MemberPointcut {
    public SetField() {
      super("set");
    }
  }

  /** The type of argument num. */
  public static class ArgTyp extends Pointcut {
    public int num;
    public Name tname;

    public String toString() {
      return "argtyp(" + num + "," + tname + ")";
    }
  }

  /** A test of the value of argument num. */
  public static class ArgVal extends Pointcut {
    public int num;
    public ValExpr valExpr;

    public String toString() {
      return "argval(" + num + "," + valExpr + ")";
    }
  }

  /** A name or name pattern; * in it stands for any run of characters. */
  public static class Name {
    public String text;

    public String toString() {
      return text;
    }
  }

  public abstract static class MemberPattern {
  }

  public static class Modifier extends MemberPattern {
    public Name mname;

    public String toString() {
      return "modifier " + mname;
    }
  }

  public static class ClassId extends MemberPattern {
    public Name tname;

    public String toString() {
      return "class " + tname;
    }
  }

  public static class MemberId extends MemberPattern {
    public Name mname;

    public String toString() {
      return "member " + mname;
    }
  }

  public static class RetType extends MemberPattern {
    public Name tname;

    public String toString() {
      return "returns " + tname;
    }
  }

  public abstract static class ValExpr {
  }

  public static class IsNull extends ValExpr {
    public String toString() {
      return "isnull";
    }
  }

  public static class StrEq extends ValExpr {
    public String regex;

    public String toString() {
      return "streq " + regex;
    }
  }

  /** A comparison of an integer argument with n. */
  public abstract static class IntCmp extends ValExpr {
    public int n;

    public String toString() {
      return getClass().getSimpleName().toLowerCase() + " " + n;
    }
  }

  public static class IntEQ extends IntCmp {
  }

  public static class IntNE extends IntCmp {
  }

  public static class IntLT extends IntCmp {
  }

  public static class IntLE extends IntCmp {
  }

  public static class IntGT extends IntCmp {
  }

  public static class IntGE extends IntCmp {
  }

  /** Reads one pointcut element. */
  public static Pointcut read(Element e) throws SAXException {
    String tag = e.getTagName();
    switch (tag) {
      case "and":
        And and = new And();
        readAll(e, and.p);
        return and;
      case "or":
        Or or = new Or();
        readAll(e, or.p);
        return or;
      case "not":
        Not not = new Not();
        not.p = read(only(e));
        return not;
      case "call":
        return readMembers(e, new Call());
      case "execution":
        return readMembers(e, new Execution());
      case "get":
        return readMembers(e, new GetField());
      case "set":
        return readMembers(e, new SetField());
      case "argtyp":
        ArgTyp argTyp = new ArgTyp();
        argTyp.num = Integer.parseInt(e.getAttribute("num").trim());
        argTyp.tname = name(e);
        return argTyp;
      case "argval":
        ArgVal argVal = new ArgVal();
        argVal.num = Integer.parseInt(e.getAttribute("num").trim());
        argVal.valExpr = readValue(only(e));
        return argVal;
      default:
        throw new SAXException("Unknown pointcut element <" + tag + ">");
    }
  }

  private static void readAll(Element e, ArrayList<Pointcut> list) throws SAXException {
    for (Element child : PolicyComponent.children(e)) {
      list.add(read(child));
    }
  }

  private static Element only(Element e) throws SAXException {
    ArrayList<Element> children = PolicyComponent.children(e);
    if (children.size() != 1) {
      throw new SAXException("<" + e.getTagName() + "> must hold one element");
    }
    return children.get(0);
  }

  private static Name name(Element e) {
    Name name = new Name();
    name.text = e.getTextContent().trim();
    return name;
  }

  private static Pointcut readMembers(Element e, MemberPointcut pointcut) throws SAXException {
    for (Element child : PolicyComponent.children(e)) {
      switch (child.getTagName()) {
        case "modifier":
          Modifier modifier = new Modifier();
          modifier.mname = name(child);
          pointcut.mp.add(modifier);
          break;
        case "class":
          ClassId classId = new ClassId();
          classId.tname = name(child);
          pointcut.mp.add(classId);
          break;
        case "member":
          MemberId memberId = new MemberId();
          memberId.mname = name(child);
          pointcut.mp.add(memberId);
          break;
        case "returns":
          RetType retType = new RetType();
          retType.tname = name(child);
          pointcut.mp.add(retType);
          break;
        default:
          throw new SAXException("Unknown member pattern <" + child.getTagName() + ">");
      }
    }
    return pointcut;
  }

  private static ValExpr readValue(Element e) throws SAXException {
    IntCmp cmp;
    switch (e.getTagName()) {
      case "isnull":
        return new IsNull();
      case "streq":
        StrEq strEq = new StrEq();
        strEq.regex = e.getTextContent().trim();
        return strEq;
      case "inteq": cmp = new IntEQ(); break;
      case "intne": cmp = new IntNE(); break;
      case "intlt": cmp = new IntLT(); break;
      case "intle": cmp = new IntLE(); break;
      case "intgt": cmp = new IntGT(); break;
      case "intge": cmp = new IntGE(); break;
      default:
        throw new SAXException("Unknown argument value <" + e.getTagName() + ">");
    }
    cmp.n = Integer.parseInt(e.getTextContent().trim());
    return cmp;
  }
}
