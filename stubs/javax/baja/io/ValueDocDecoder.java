/* Stand-in for the host's value document reader: reads back what ValueDocEncoder wrote, gzipped or not. */
package javax.baja.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ValueDocDecoder
{
  public ValueDocDecoder(BIFile file) throws IOException { this(file.getInputStream()); }

  public ValueDocDecoder(InputStream in) { this.in = in; }

  /** Reads the document's value; the stream is read to its end and closed. */
  public BValue decodeDocument() throws Exception
  {
    InputStream s = new BufferedInputStream(in);
    try
    {
      s.mark(2);
      int b0 = s.read(), b1 = s.read();
      s.reset();
      if (b0 == 0x1f && b1 == 0x8b) s = new GZIPInputStream(s);
      Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getDocumentElement();
      Element root = firstChild(doc);
      if (!doc.getTagName().equals("doc") || root == null) throw new IOException("Not a value document");
      return decode(root);
    }
    finally
    {
      s.close();
    }
  }

  private BValue decode(Element e) throws Exception
  {
    Type type = Sys.getType(e.getAttribute("t"));
    if (e.hasAttribute("v"))
      return (BValue)((BSimple)type.getInstance()).decodeFromString(e.getAttribute("v"));

    BComplex c = (BComplex)type.getInstance();
    for (Element k = firstChild(e); k != null; k = nextSibling(k))
    {
      String name = k.getAttribute("n");
      BValue value = decode(k);
      Property prop = c.getProperty(name);
      boolean hasFlags = k.hasAttribute("f");
      int flags = hasFlags ? Integer.parseInt(k.getAttribute("f")) : 0;
      if (prop != null && prop.isFrozen())
      {
        c.set(name, value);
        if (hasFlags && c instanceof BComponent) ((BComponent)c).setFlags(prop, flags);
      }
      else if (c instanceof BComponent)
      {
        BFacets facets = k.hasAttribute("x") ? (BFacets)BFacets.NULL.decodeFromString(k.getAttribute("x")) : BFacets.NULL;
        ((BComponent)c).add(name, value, flags, facets);
      }
      else throw new IOException("No slot \"" + name + "\" on " + type);
    }
    return c;
  }

  private static Element firstChild(Node n) { return element(n.getFirstChild()); }

  private static Element nextSibling(Node n) { return element(n.getNextSibling()); }

  private static Element element(Node n)
  {
    while (n != null && !(n instanceof Element)) n = n.getNextSibling();
    return (Element)n;
  }

  private final InputStream in;
}
