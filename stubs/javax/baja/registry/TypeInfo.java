/* Stand-in for the host's registry entry of a type: its spec and class, loaded only when asked. */
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class TypeInfo
{
  public TypeInfo(String spec, String className)
  {
    this.spec = spec;
    this.className = className;
  }

  public String getTypeSpec() { return spec; }
  public String getClassName() { return className; }
  public Type getType() { return Sys.getType(spec); }
  public BObject getInstance() { return getType().getInstance(); }

  public String toString() { return spec; }

  private final String spec;
  private final String className;
}
