/* Stand-in for the host's enum value: an ordinal with a tag out of a range; its text is the tag. */
package javax.baja.sys;

import java.io.IOException;

public abstract class BEnum
  extends BSimple
  implements BIEnum
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  public BEnum getEnum() { return this; }
  public BFacets getEnumFacets() { return BFacets.NULL; }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s) throws IOException
  {
    try { return getRange().get(s); }
    catch (RuntimeException e) { throw new IOException("Invalid tag: " + s); }
  }
}
