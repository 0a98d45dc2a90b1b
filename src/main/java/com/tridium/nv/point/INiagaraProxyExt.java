/*
 * Contract that a proxy extension implements so NiagaraProxyExtSupport can drive its subscription
 * state machine. It exposes the current state, a lock, error and status text, and callbacks for
 * read results.
 */
package com.tridium.nv.point;

import javax.baja.log.Log;
import javax.baja.sys.BValue;

/**
 * Proxy extension of a Niagara virtual point.
 */
public interface INiagaraProxyExt
{
  
  public String getPointId();
  
  public boolean isDisabled();
  
  public int getMessageId();
  
  public String getPointType();
  
  public boolean isActionFetchRequired();
 
  public void updateActions(BVirtualAction[] actions);
  
  /**
   * Must return the same object on every call, because the support class synchronizes transitions
   * on it.
   */
  public Object getStateLock();
  
  public BSubscriptionState getSubscriptionState();
    
  public String getSubscriptionError();
  
  public boolean isPointSubscribed();
  
  public void setSubscriptionState(BSubscriptionState subscriptionState);
  
  public void setProxySubscriptionStatus(String s);
  
  public void setSubscriptionError(String e);
  
  public void commitSubscriptionError(String e);
  
  public void sendingSubscribe();
  
  public void sentSubscribe();
  
  public void sentUnsubscribe();
  
  public void sendingUnsubscribe();

  public void pendingSubscribe();
  
  public void readValueOk(BValue v);
  
  public void readFail(String s);
  
  public Log getLog();
  
  public String getStationName();

}
