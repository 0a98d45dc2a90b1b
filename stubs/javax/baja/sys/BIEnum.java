/* Stand-in for the host's enum source interface. */
package javax.baja.sys;

public interface BIEnum
{
  public BEnum getEnum();
  public BFacets getEnumFacets();

  public static final Type TYPE = Sys.loadType(BIEnum.class);
}
