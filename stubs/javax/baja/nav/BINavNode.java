/* Stand-in for the host's nav node: an object in the navigation tree with named children. */
package javax.baja.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This has only the child lookups; the host's interface also has name, ord and parent members.
 */
public interface BINavNode
{
  public boolean hasNavChildren();
  public BINavNode getNavChild(String name);
  public BINavNode resolveNavChild(String name);
  public BINavNode[] getNavChildren();

  public static final Type TYPE = Sys.loadType(BINavNode.class);
}
