/*
 * Defines the nine subscription states of a proxy point as a frozen enum, plus transition methods
 * that map the current state and an event to the next state. The events are a subscribe request, a
 * send starting or finishing, an unsubscribe request, and the connection closing. Each transition
 * switches on the ordinal and only returns one of the shared constants; nothing is mutated, so the
 * caller must store the result. An event that is not handled in the current state falls through to
 * an IllegalStateException that names the state and the event.
 */
package com.tridium.nv.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Subscription state of a Niagara proxy point and its transitions.
 */
public final class BSubscriptionState
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BSubscriptionState(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Public Constants
////////////////////////////////////////////////////////////////

  public static final int UNSUBSCRIBED        = 0;
  /**
   * Ordinals run densely from 0 to 8, and each must equal the argument of exactly one instance
   * below. The transition switches and make(int) look states up by these values.
   */
  public static final int PENDING_SUBSCRIBE   = 1;
  public static final int SENDING_SUBSCRIBE   = 2; 
  public static final int ABORT_SUBSCRIBE     = 3;
  public static final int SUBSCRIBED          = 4;
  public static final int PENDING_UNSUBSCRIBE = 5;
  public static final int SENDING_UNSUBSCRIBE = 6;
  public static final int RE_SUBSCRIBE        = 7;
  public static final int PROXY_ERROR         = 8;

  /**
   * The constructor is private, so these are the only instances. That is why callers such as
   * NiagaraProxyExtSupport can compare states with ==.
   */
  public static final BSubscriptionState unsubscribed        = new BSubscriptionState(UNSUBSCRIBED);
  public static final BSubscriptionState pendingSubscribe    = new BSubscriptionState(PENDING_SUBSCRIBE);
  public static final BSubscriptionState sendingSubscribe    = new BSubscriptionState(SENDING_SUBSCRIBE);
  public static final BSubscriptionState abortSubscribe      = new BSubscriptionState(ABORT_SUBSCRIBE);
  public static final BSubscriptionState subscribed          = new BSubscriptionState(SUBSCRIBED);
  public static final BSubscriptionState pendingUnsubscribe  = new BSubscriptionState(PENDING_UNSUBSCRIBE);
  public static final BSubscriptionState sendingUnsubscribe  = new BSubscriptionState(SENDING_UNSUBSCRIBE);
  public static final BSubscriptionState reSubscribe         = new BSubscriptionState(RE_SUBSCRIBE);
  public static final BSubscriptionState proxyError          = new BSubscriptionState(PROXY_ERROR);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BSubscriptionState.class);

  public static final BSubscriptionState DEFAULT = unsubscribed;

  /**
   * Get the type.
   */
  @Override
  public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Factory Methods
////////////////////////////////////////////////////////////////

  public static final BSubscriptionState make(int ordinal)
  {
    // Looks the ordinal up in the range of unsubscribed, which covers every instance of this enum.
    return (BSubscriptionState)unsubscribed.getRange().get(ordinal, false);
  }

  public static final BSubscriptionState make(String tag)
  {
    return (BSubscriptionState)unsubscribed.getRange().get(tag);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public final BSubscriptionState subscribe()
  {
    // A request from unsubscribed queues a pending subscribe. A subscribe in flight after an abort
    // resumes as sendingSubscribe. A pending unsubscribe is cancelled back to subscribed. An
    // unsubscribe already being sent becomes reSubscribe, which sentUnsubscribe later turns into
    // pendingSubscribe. proxyError stays as it is.
    switch(getOrdinal())
    {
      case UNSUBSCRIBED:        return pendingSubscribe;
      case PENDING_SUBSCRIBE:   return pendingSubscribe;
      case SENDING_SUBSCRIBE:   return sendingSubscribe;
      case ABORT_SUBSCRIBE:     return sendingSubscribe;
      case SUBSCRIBED:          return subscribed;
      case PENDING_UNSUBSCRIBE: return subscribed;
      case SENDING_UNSUBSCRIBE: return reSubscribe;
      case RE_SUBSCRIBE:        return reSubscribe;
      case PROXY_ERROR:         return proxyError;
    }
    throw invalid("subscribe");
  }

  public final BSubscriptionState sendingSubscribe()
  {
    // Only a queued subscribe may start sending. unsubscribed is accepted and left unchanged, and
    // any other state throws.
    switch(getOrdinal())
    {
      case UNSUBSCRIBED:      return unsubscribed;
      case PENDING_SUBSCRIBE: return sendingSubscribe;
    }
    throw invalid("sendingSubscribe");
  }

  public final BSubscriptionState sentSubscribe()
  {
    // If unsubscribe arrived while the subscribe was being sent (abortSubscribe), the result is
    // pendingUnsubscribe, so the completed remote subscription is then taken down.
    switch(getOrdinal())
    {
      case UNSUBSCRIBED:       return unsubscribed;
      case SENDING_SUBSCRIBE:  return subscribed;             // not closed while sending
      case ABORT_SUBSCRIBE:    return pendingUnsubscribe;     // unsubscribed while sending
    }
    throw invalid("sentSubscribe");
  }

  public final BSubscriptionState unsubscribe()
  {
    // pendingSubscribe drops straight to unsubscribed because nothing was sent yet.
    // sendingSubscribe becomes abortSubscribe because the send cannot be recalled. reSubscribe
    // reverts to sendingUnsubscribe, which cancels the queued resubscribe.
    switch(getOrdinal())
    {
      case UNSUBSCRIBED:        return unsubscribed;
      case PENDING_SUBSCRIBE:   return unsubscribed;
      case SENDING_SUBSCRIBE:   return abortSubscribe;
      case ABORT_SUBSCRIBE:     return abortSubscribe;
      case SUBSCRIBED:          return pendingUnsubscribe;
      case PENDING_UNSUBSCRIBE: return pendingUnsubscribe;
      case SENDING_UNSUBSCRIBE: return sendingUnsubscribe;
      case RE_SUBSCRIBE:        return sendingUnsubscribe;
      case PROXY_ERROR:         return proxyError;
    }
    throw invalid("unsubscribe");
  }

  public final BSubscriptionState sendingUnsubscribe()
  {
    // subscribed is accepted and kept unchanged rather than rejected. Only pendingUnsubscribe
    // actually advances.
    switch(getOrdinal())
    {
      case SUBSCRIBED:          return subscribed;
      case PENDING_UNSUBSCRIBE: return sendingUnsubscribe;
    }
    throw invalid("sendingUnsubscribe");
  }

  public final BSubscriptionState sentUnsubscribe()
  {
    // Trace: subscribed, then unsubscribe() gives pendingUnsubscribe, sendingUnsubscribe() gives
    // sendingUnsubscribe, subscribe() gives reSubscribe, and sentUnsubscribe() here gives
    // pendingSubscribe.
    switch(getOrdinal())
    {
      case SUBSCRIBED:          return subscribed;
      case SENDING_UNSUBSCRIBE: return unsubscribed;
      case RE_SUBSCRIBE:        return pendingSubscribe;
    }
    throw invalid("sentUnsubscribe");
  }

  public final BSubscriptionState closed()
  {
    // States that want a subscription (sending, subscribed, reSubscribe) fall back to
    // pendingSubscribe, so it is redone later. States heading toward unsubscribed, including
    // abortSubscribe, go straight there. proxyError survives a close.
    switch(getOrdinal())
    {
      case UNSUBSCRIBED:        return unsubscribed;
      case PENDING_SUBSCRIBE:   return pendingSubscribe;
      case SENDING_SUBSCRIBE:   return pendingSubscribe;
      case ABORT_SUBSCRIBE:     return unsubscribed;

      case SUBSCRIBED:          return pendingSubscribe;
      case PENDING_UNSUBSCRIBE: return unsubscribed;
      case SENDING_UNSUBSCRIBE: return unsubscribed;
      case RE_SUBSCRIBE:        return pendingSubscribe;

      case PROXY_ERROR:         return proxyError;
    }
    throw invalid("closed");
  }

  ////////////////////////////////////////////////////////////////
  // Internal Helper Methods
  ////////////////////////////////////////////////////////////////

  private final IllegalStateException invalid(String action)
  {
    // The message joins this state's toString() and the rejected event with " -> ".
    return new IllegalStateException(toString() + " -> " + action);
  }

}
