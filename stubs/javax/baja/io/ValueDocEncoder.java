/*
 * Stand-in for the host's value document writer: writes one value tree as plain XML, gzipped when asked.
 * <doc><p t="spec">...</p></doc>; each property is <p n="name" t="spec" [f="flags"] [x="facets"] [v="text"]>,
 * v for a simple (its encodeToString), nested <p>s for a complex; f when the flags differ from the slot's
 * default, x for a dynamic slot's facets.
 */
package javax.baja.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class ValueDocEncoder
{
  public ValueDocEncoder(OutputStream out) { this.out = out; }

  /** Whether the document is gzipped; set before encodeDocument. */
  public void setZipped(boolean zipped)
  {
    if (writer != null) throw new IllegalStateException("Document already started");
    this.zipped = zipped;
  }

  /** Writes the document; one per encoder. */
  public void encodeDocument(BValue value) throws IOException
  {
    if (writer != null) throw new IllegalStateException("Document already written");
    writer = new BufferedWriter(new OutputStreamWriter(zipped ? new GZIPOutputStream(out) : out, StandardCharsets.UTF_8));
    // This writes an XML 1.1 header and a doc root, unlike the host's encoder, which writes XML
    // 1.0 with a bajaObjectGraph root.
    writer.write("<?xml version=\"1.1\" encoding=\"UTF-8\"?>\n<doc>\n");
    encode(null, null, value, 1);
    writer.write("</doc>\n");
  }

  /** Finishes the document (and the zip) and closes the stream. */
  public void close() throws IOException
  {
    if (writer != null) writer.close();
    else out.close();
  }

  private void encode(BComplex parent, Property prop, BValue value, int depth) throws IOException
  {
    for (int i = 0; i < depth; i++) writer.write("  ");
    writer.write("<p");
    if (prop != null)
    {
      attr("n", prop.getName());
      int flags = parent.getFlags(prop);
      if (flags != (prop.isFrozen() ? prop.getDefaultFlags() : 0)) attr("f", String.valueOf(flags));
      BFacets facets = parent.getSlotFacets(prop);
      if (!prop.isFrozen() && facets != null && !facets.equals(BFacets.NULL)) attr("x", facets.encodeToString());
    }
    attr("t", value.getType().toString());
    if (value instanceof BSimple)
    {
      attr("v", ((BSimple)value).encodeToString());
      writer.write("/>\n");
    }
    else if (value instanceof BComplex)
    {
      BComplex c = (BComplex)value;
      writer.write(">\n");
      Property[] props = c.getPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        BValue v = c.get(props[i]);
        if (v != null) encode(c, props[i], v, depth + 1);
      }
      for (int i = 0; i < depth; i++) writer.write("  ");
      writer.write("</p>\n");
    }
    else throw new IOException("Cannot encode " + value.getType());
  }

  private void attr(String name, String text) throws IOException
  {
    writer.write(' ');
    writer.write(name);
    writer.write("=\"");
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&') writer.write("&amp;");
      else if (c == '<') writer.write("&lt;");
      else if (c == '>') writer.write("&gt;");
      else if (c == '"') writer.write("&quot;");
      else if (c == 0 || c == 0xFFFE || c == 0xFFFF) throw new IOException("Character not allowed in a document: " + (int)c);
      else if (c < 0x20 || (c >= 0x7F && c <= 0x9F)) writer.write("&#x" + Integer.toHexString(c) + ";");
      else writer.write(c);
    }
    writer.write('"');
  }

  private final OutputStream out;
  private boolean zipped;
  private Writer writer;
}
