/* Stand-in for the host's boolean source interface. */
package javax.baja.sys;

public interface BIBoolean
{
  public boolean getBoolean();
  public BFacets getBooleanFacets();

  public static final Type TYPE = Sys.loadType(BIBoolean.class);
}
