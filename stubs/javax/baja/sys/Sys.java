/* Stand-in for the host's system entry point: types, the registry of the modules' manifests, and the running station. */
package javax.baja.sys;

import java.util.HashMap;

import javax.baja.registry.Registry;

public final class Sys
{
  /** The type of a class, made at first need: its spec comes from the module manifest that lists the class. */
  public static Type loadType(Class cls)
  {
    synchronized (types)
    {
      Type t = (Type)types.get(cls);
      if (t == null)
      {
        String[] spec = getRegistry().specOfClass(cls.getName());
        if (spec == null)
        {
          String simple = cls.getSimpleName().length() > 0 ? cls.getSimpleName() : cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
          spec = new String[] { "local", simple.startsWith("B") && simple.length() > 1 ? simple.substring(1) : simple };
        }
        t = new Type(cls, spec[0], spec[1]);
        types.put(cls, t);
      }
      return t;
    }
  }

  /** The type for a `module:Name` spec; its class is loaded (and initialized) on demand. */
  public static Type getType(String spec)
  {
    String className = getRegistry().classOfSpec(spec);
    try
    {
      return loadType(Class.forName(className, true, Sys.class.getClassLoader()));
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeException(spec + ": " + e.getMessage());
    }
  }

  public static Registry getRegistry() { return Registry.instance(); }

  /** The running station, or null while none runs. */
  public static BStation getStation() { return station; }

  static void setStation(BStation s) { station = s; }

  private static final HashMap types = new HashMap();
  private static volatile BStation station;

  private Sys() {}
}
