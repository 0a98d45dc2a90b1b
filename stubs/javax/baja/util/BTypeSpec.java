/* Stand-in for the host's type spec value: `module:Name`, resolved through the registry when asked. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec
  extends BSimple
{
  public static BTypeSpec make(String spec) { return spec.length() == 0 ? NULL : new BTypeSpec(spec); }

  public boolean isNull() { return spec.length() == 0; }

  public Type getResolvedType() { return Sys.getType(spec); }

  public BObject getInstance() { return getResolvedType().getInstance(); }

  public String encodeToString() { return spec; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BTypeSpec NULL = new BTypeSpec("");
  public static final BTypeSpec DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  public Type getType() { return TYPE; }

  private BTypeSpec(String spec) { this.spec = spec; }
  private final String spec;
}
