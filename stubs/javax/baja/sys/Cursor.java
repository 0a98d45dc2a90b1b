/* Stand-in for the host's cursor: walks a sequence of objects. */
package javax.baja.sys;

public interface Cursor
{
  public BObject get();
  public boolean next();
  public boolean next(Class cls);
  public boolean nextComponent();
  public Context getContext();
}
