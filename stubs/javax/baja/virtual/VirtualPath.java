/* Stand-in for the host's virtual path (`virtual:/a/b`): a slot path whose names are unescaped. It resolves
   under a virtual gateway; the part of the path not there yet is asked of the gateway through
   ensureVirtualsLoaded, one ord for each missing level, parents first. */
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

public class VirtualPath
  extends SlotPath
{
  public VirtualPath(String body)
  {
    super(body);
    this.scheme = "virtual";
  }

  public VirtualPath(String scheme, String[] names)
  {
    super(names, true);
    this.scheme = scheme;
  }

  private VirtualPath(String scheme, String[] names, boolean absolute)
  {
    super(names, absolute);
    this.scheme = scheme;
  }

  /** The same path with its names unescaped. */
  public static VirtualPath convertFromSlotPath(SlotPath path)
  {
    String[] names = path.getNames();
    for (int i = 0; i < names.length; i++) names[i] = SlotPath.unescape(names[i]);
    return new VirtualPath("virtual", names, path.isAbsolute());
  }

  protected SlotPath makePath(String[] names, boolean absolute) { return new VirtualPath(scheme, names, absolute); }

  public String getScheme() { return scheme; }

  public VirtualPath getParent() { return (VirtualPath)super.getParent(); }

  public VirtualPath merge(SlotPath other) { return (VirtualPath)super.merge(other); }

  public OrdTarget resolve(OrdTarget base)
  {
    BObject obj = base.get();
    BVirtualGateway gw = obj instanceof BVirtualGateway ? (BVirtualGateway)obj
      : obj instanceof BVirtualComponent ? ((BVirtualComponent)obj).getVirtualGateway() : null;
    if (gw == null) throw new UnresolvedException(toString());
    int missing = loaded(gw);
    if (missing < depth())
    {
      BOrd[] chain = new BOrd[depth() - missing];
      for (int i = 0; i < chain.length; i++)
      {
        String[] names = new String[missing + i + 1];
        for (int j = 0; j < names.length; j++) names[j] = nameAt(j);
        chain[i] = BOrd.make(new VirtualPath(scheme, names));
      }
      gw.ensureVirtualsLoaded(chain);
      if (loaded(gw) < depth()) throw new UnresolvedException(toString());
    }
    BComponent found = gw.getVirtualSpace().getRootComponent();
    for (int i = 0; i < depth(); i++) found = (BComponent)found.get(SlotPath.escape(nameAt(i)));
    return new OrdTarget(base, found);
  }

  /** How many names, from the first, lead to virtual components that are there already. */
  private int loaded(BVirtualGateway gw)
  {
    BComponent cur = gw.getVirtualSpace().getRootComponent();
    for (int i = 0; i < depth(); i++)
    {
      BValue v = cur.get(SlotPath.escape(nameAt(i)));
      if (!(v instanceof BComponent)) return i;
      cur = (BComponent)v;
    }
    return depth();
  }

  private final String scheme;
}
