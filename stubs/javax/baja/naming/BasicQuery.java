/* Stand-in for the host's plain ord queries: local: (the base itself), station: (the station of the base, or
   the running station) and h: (the component with that handle). */
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

final class BasicQuery
  implements OrdQuery
{
  BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }

  public OrdTarget resolve(OrdTarget base)
  {
    BObject obj = base.get();
    if (scheme.equals("local")) return new OrdTarget(base, obj);
    if (scheme.equals("station"))
    {
      BObject top = obj;
      while (top instanceof BComplex && ((BComplex)top).getParent() != null) top = ((BComplex)top).getParent();
      BStation station = top instanceof BStation ? (BStation)top : Sys.getStation();
      if (station == null) throw new UnresolvedException("No station: " + this);
      return new OrdTarget(base, station);
    }
    if (scheme.equals("h"))
    {
      BComponent c = null;
      try { c = BComponent.forHandle(Integer.parseInt(body, 16)); }
      catch (NumberFormatException e) {}
      if (c == null) throw new UnresolvedException("No component for handle: " + this);
      return new OrdTarget(base, c);
    }
    throw new UnresolvedException("Unknown scheme: " + this);
  }

  public String toString() { return scheme + ':' + body; }

  private final String scheme;
  private final String body;
}
