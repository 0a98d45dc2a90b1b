package com.tridium.nv;

import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.IProxyActionParent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BValue;

/**
 * Implement this interface in a class that communicates with the target station from which Niagara Virtuals are derived.
 *
 *
 */
public interface INiagaraVirtualCommsAdapter
{
  /**
   * Returns the slot descriptions of the remote component at virtualOrd on the named station.
   */
  public BSlotInfo[] loadSlots(BOrd virtualOrd, String stationName)
    throws Exception;

  /**
   * Loads reduced slot information for several child ords in one request.
   */
  public BNiagaraVirtualGateway.PartialSlotInfo[] loadPartial(BOrd ord, BOrd[] childOrds, String stationName)
    throws Exception;

  /**
   * Writes value into the named slot of the remote component.
   */
  public void write(BOrd virtualOrd, String slotName, BValue value, String stationName)
    throws Exception;

  public BValue getActionDefault(IProxyActionParent ipap, BVirtualAction action, String stationName)
    throws Exception;

  public BVirtualAction[] loadActions(IProxyActionParent ipap, String stationName)
    throws Exception;

  /**
   * Runs the action remotely and returns its result value.
   */
  public BValue invokeAction(IProxyActionParent ipap, BVirtualAction action, BValue arg, String stationName)
    throws Exception;

  public boolean isTraceOn();

  public void trace(String msg);

  public void message(String msg);

  public void error(String msg, Exception e);
}
