/*
 * Static helpers that apply BSubscriptionState transitions to an INiagaraProxyExt and keep its
 * status text in step, plus trace formatting and a global message id counter. Each transition asks
 * the current state for the next one, stores it, and rebuilds the status from the state and the
 * current error. subscribed, unsubscribed, setSubscriptionError and close hold the extension's
 * state lock. The send callbacks, pendingSubscribe and proxyError read and write the state without
 * taking it.
 */
package com.tridium.nv.point;

/**
 * Shared subscription state handling for Niagara proxy extensions.
 */
public final class NiagaraProxyExtSupport
{
  // transitions
  
  public static final void subscribed(INiagaraProxyExt pnx)
  {
    synchronized(pnx.getStateLock())
    {
      transition(pnx, pnx.getSubscriptionState().subscribe());
    }
  }

  public static final void unsubscribed(INiagaraProxyExt pnx)
  {
    synchronized(pnx.getStateLock())
    {
      BSubscriptionState newState = pnx.getSubscriptionState().unsubscribe();
      transition(pnx, newState); 
    }
  }

  /**
   * An IllegalStateException from an unexpected state is thrown before setSubscriptionState runs,
   * so the stored state stays unchanged.
   */
  public static final void sendingSubscribe(INiagaraProxyExt pnx)
  {
    BSubscriptionState newState = pnx.getSubscriptionState().sendingSubscribe();
    transition(pnx, newState); 
  }
  
  public static final void sentSubscribe(INiagaraProxyExt pnx)
  {
    BSubscriptionState newState = pnx.getSubscriptionState().sentSubscribe();
    transition(pnx, newState);
  }
  
  public static final void sendingUnsubscribe(INiagaraProxyExt pnx)
  {
    BSubscriptionState newState = pnx.getSubscriptionState().sendingUnsubscribe();
    transition(pnx, newState);
  }
  
  public static final void sentUnsubscribe(INiagaraProxyExt pnx)
  {
    BSubscriptionState newState = pnx.getSubscriptionState().sentUnsubscribe();
    transition(pnx, newState);
  }

  public static final void pendingSubscribe(INiagaraProxyExt pnx)
  {
    // Forces pendingSubscribe whatever the current state is, bypassing the transition table.
    transition(pnx, BSubscriptionState.pendingSubscribe);
  }  

  

  // status
 
  public static final void setSubscriptionError(INiagaraProxyExt pnx, String error)
  {
    synchronized(pnx.getStateLock())
    {
      String orignal = pnx.getSubscriptionError();
      
      // Reference equality covers the both-null case, and equals catches equal text. An unchanged
      // error therefore triggers no commit, status rebuild or readFail.
      if (orignal==error) return;
      
      if (error!=null && orignal!=null)
        if (orignal.equals(error)) return;
  
      pnx.commitSubscriptionError(error);  
    
      updateSubscriptionStatus(pnx, error);        

    }
  } 
  
  public static final void proxyError(INiagaraProxyExt pnx)
  { 
    // Forces proxyError. subscribe, unsubscribe and closed all keep that state, so only
    // pendingSubscribe() here moves the point out of it.
    transition(pnx, BSubscriptionState.proxyError);    
  }
  
  private static final void transition(INiagaraProxyExt pnx, BSubscriptionState newState)
  {
    pnx.setSubscriptionState(newState);
    updateSubscriptionStatus(pnx, pnx.getSubscriptionError());
  }
  
  private static final void updateSubscriptionStatus(INiagaraProxyExt pnx, String error)
  {
    BSubscriptionState state = pnx.getSubscriptionState(); 
    
    String stateStr = state.toString();

    // When subscribed, the error is appended after " Err: ", and in any other state after ": ".
    // readFail runs on every update that carries an error, including plain transitions while an
    // error remains set.
    if(error != null)
      if(state == BSubscriptionState.subscribed)
        stateStr+=(" Err: "+error);
      else
        stateStr+=(": "+error);
    
    pnx.setProxySubscriptionStatus(stateStr);
    
    if(error != null)
      pnx.readFail(error);
    
  } 

  public static final void close(INiagaraProxyExt pnx)
  {
    synchronized(pnx.getStateLock())
    {
      BSubscriptionState state = pnx.getSubscriptionState();
      BSubscriptionState closed = state.closed();
      pnx.setSubscriptionState(closed);

      // any state but proxy error is a normal close
      if(closed != BSubscriptionState.proxyError)
        pnx.setSubscriptionError(null);
    
      // The error may have just been cleared, so a normal close shows only the state text and
      // calls no readFail.
      updateSubscriptionStatus(pnx, pnx.getSubscriptionError());
    }
  }

  
  public static final String toTraceString(INiagaraProxyExt pnx)
  {
    String st = "???";
    try
    {
      // Any exception leaves "???", so building a trace string does not fail for lack of a station
      // name.
      st = pnx.getStationName();
    }
    catch (Exception e)
    {
    }
    // The format is "[", the message id, "] ", the station, "::" and the point id, for example
    // "[7] ???::p1".
    return new StringBuffer().append("[").append(pnx.getMessageId()).append("] ")
        .append(st).append("::").append(pnx.getPointId()).toString();
  }
 
  
  ////////////////////////////////////////////////////////////////
  // Message Ids
  ////////////////////////////////////////////////////////////////

  private static Object messageIdLock = new Object();

  /**
   * A single counter is shared by all extensions and is guarded by messageIdLock.
   */
  private static int nextMessageId = 0;
  
  public static final int getMessageId(INiagaraProxyExt ext)
  {
    return ext.getMessageId();
  }
  
  public static final int newMessageId()
  {
    synchronized(messageIdLock)
    {
      // Because of the pre-increment, the first id is 1. On reaching Integer.MAX_VALUE the counter
      // jumps to MIN_VALUE, so MAX_VALUE is never returned and ids continue through the negative
      // values.
      nextMessageId++;
      if(nextMessageId == Integer.MAX_VALUE)
      {
        nextMessageId = Integer.MIN_VALUE;
      }
      return nextMessageId;
      
    }
  } 
}
