package com.tridium.nv.point;

import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * The parent of proxied actions: gives the remote default of an action's
 * parameter and runs the action remotely.
 */
public interface IProxyActionParent
{
  /**
   * The default value of the named action's parameter, from the remote side.
   */
  public BValue getProxyActionDefault(BString actionName);

  /**
   * Runs the action remotely with the argument and returns its result.
   */
  public BValue invokeAction(BVirtualAction action, BValue arg)
    throws Exception;
}
