/* Stand-in for the host's mixin interface: a value that adds itself to a component and names itself there. */
package javax.baja.sys;

public interface BIMixIn
{
  public String getDisplayNameInParent(Context cx);

  public static final Type TYPE = Sys.loadType(BIMixIn.class);
}
