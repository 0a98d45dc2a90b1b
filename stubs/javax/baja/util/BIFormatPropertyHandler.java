/* Stand-in for the host's format property handler: an object that finds the values a format names itself. */
package javax.baja.util;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormatPropertyHandler
{
  public Property getFormatPropertyByName(String name);
  public BValue getFormatValue(String name);

  public static final Type TYPE = Sys.loadType(BIFormatPropertyHandler.class);
}
