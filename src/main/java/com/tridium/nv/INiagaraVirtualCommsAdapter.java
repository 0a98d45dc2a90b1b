package com.tridium.nv;

import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.IProxyActionParent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BValue;

/**
 * Implement this interface in a class that communicates with the target station from which Niagara Virtuals are derived.
 * The last argument of each remote call names the request, for example "addVirtualSlot".
 *
 */
public interface INiagaraVirtualCommsAdapter
{
  /**
   * Returns the slot descriptions of the remote component at virtualOrd.
   */
  public BSlotInfo[] loadSlots(BOrd virtualOrd, String requestName)
    throws Exception;

  /**
   * Loads reduced slot information for several child ords in one request.
   */
  public BNiagaraVirtualGateway.PartialSlotInfo[] loadPartial(BOrd ord, BOrd[] childOrds, String requestName)
    throws Exception;

  /**
   * Writes value into the named slot of the remote component.
   */
  public void write(BOrd virtualOrd, String slotName, BValue value, String requestName)
    throws Exception;

  public BValue getActionDefault(IProxyActionParent ipap, BVirtualAction action, String requestName)
    throws Exception;

  public BVirtualAction[] loadActions(IProxyActionParent ipap, String requestName)
    throws Exception;

  /**
   * Runs the action remotely and returns its result value.
   */
  public BValue invokeAction(IProxyActionParent ipap, BVirtualAction action, BValue arg, String requestName)
    throws Exception;

  public boolean isTraceOn();

  public void trace(String msg);

  public void message(String msg);

  public void error(String msg, Exception e);
}
