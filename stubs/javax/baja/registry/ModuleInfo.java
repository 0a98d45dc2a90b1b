/* Stand-in for the host's module description: a module is known by its name. */
package javax.baja.registry;

public final class ModuleInfo
{
  public ModuleInfo(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public String toString() { return name; }

  private final String name;
}
