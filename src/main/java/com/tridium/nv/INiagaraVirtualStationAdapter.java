package com.tridium.nv;

import com.tridium.nv.point.INiagaraProxyExt;

import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.util.Version;

/**
 * An INiagaraVirtualStationAdapter provides an abstraction layer over the
 * station that Niagara Virtuals are connected to.
 *
 *
 */
public interface INiagaraVirtualStationAdapter
{
  /**
   * Name of the station that the virtuals are connected to.
   */
  public String getStationName();
  public BStatus getStationStatus();
  public boolean isVirtualsEnabled();
  public Version getStationVersion(Version def);
  public BNiagaraVirtualPolicies getNiagaraVirtualPolicies();
  /**
   * Object to synchronize on when changing connection state.
   */
  public Object getStateLock();
  public void registerProxyExt(INiagaraProxyExt proxyExt);
  public void unregisterProxyExt(INiagaraProxyExt proxyExt);
  public Log getLog();
}
