/* Stand-in for the host's simple value: immutable, equal by type and text, round-trips through its string form. */
package javax.baja.sys;

import java.io.IOException;

public abstract class BSimple
  extends BValue
{
  public abstract String encodeToString();

  public abstract BObject decodeFromString(String s) throws IOException;

  public BValue newCopy(boolean exact) { return this; }

  public String toString(Context cx) { return encodeToString(); }

  public boolean equals(Object o)
  {
    return o != null && o.getClass() == getClass() && ((BSimple)o).encodeToString().equals(encodeToString());
  }

  public int hashCode() { return encodeToString().hashCode(); }
}
