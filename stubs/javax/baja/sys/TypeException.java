/* Stand-in for the host's error for a type that the registry does not know. */
package javax.baja.sys;

public class TypeException
  extends RuntimeException
{
  public TypeException(String msg) { super(msg); }
}
