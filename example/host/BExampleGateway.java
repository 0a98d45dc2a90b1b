package host;

import com.tridium.nv.BNiagaraVirtualGateway;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The host's gateway: a virtual gateway over one remote station,
 * reached through the adapters that the host sets on it.
 */
public class BExampleGateway
  extends BNiagaraVirtualGateway
{
  public static final Type TYPE = Sys.loadType(BExampleGateway.class);
  public Type getType() { return TYPE; }
}
