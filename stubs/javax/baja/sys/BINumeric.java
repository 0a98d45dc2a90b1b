/* Stand-in for the host's numeric source interface. */
package javax.baja.sys;

public interface BINumeric
{
  public double getNumeric();
  public BFacets getNumericFacets();

  public static final Type TYPE = Sys.loadType(BINumeric.class);
}
