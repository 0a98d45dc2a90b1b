/* Stand-in for the host's filter callback. */
package javax.baja.nre.util;

public interface IFilter
{
  public boolean accept(Object o);
}
