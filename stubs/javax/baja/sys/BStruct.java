/* Stand-in for the host's struct: a complex value with frozen slots only. */
package javax.baja.sys;

public abstract class BStruct
  extends BComplex
{
  public final boolean isStruct() { return true; }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder("{");
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; i++)
      sb.append(i > 0 ? ", " : "").append(props[i].getName()).append('=').append(get(props[i]).toString(cx));
    return sb.append('}').toString();
  }

  public static final Type TYPE = Sys.loadType(BStruct.class);
}
