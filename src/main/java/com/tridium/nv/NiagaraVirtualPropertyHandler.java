/*
 * Links one property of a BNiagaraVirtualComponent to a station adapter's subscription handling,
 * so that remote reads and writes of that property reach the component. make builds the handler
 * and registers it with the adapter, and stop unregisters it. The subscription callbacks are
 * passed to NiagaraProxyExtSupport, which gets back the handler's subscription state, error and
 * status through the setters here. Each read or write outcome updates its own status, records a
 * failure cause or a tick time, and then asks the component to recompute its status.
 */
package com.tridium.nv;

import com.tridium.nv.point.BSubscriptionState;
import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.INiagaraProxyExt;
import com.tridium.nv.point.NiagaraProxyExtSupport;

import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

final class NiagaraVirtualPropertyHandler implements INiagaraProxyExt
{
  ///////////////////////////////////////////////////////////////
  // Property request
  ///////////////////////////////////////////////////////////////

  public static final NiagaraVirtualPropertyHandler make( INiagaraVirtualStationAdapter stationAdapter, 
    BNiagaraVirtualComponent virtualComp,
    Property prop )
    throws Exception
  {
    NiagaraVirtualPropertyHandler proxy = new NiagaraVirtualPropertyHandler(  );
    proxy.stationAdapter = stationAdapter;
    proxy.virtualComp = virtualComp;
    proxy.prop = prop;
    // The "nVirtualSN" slot facet overrides the name, and the property's own name is the fallback.
    // getPointId builds the point's slot ord from this name, so the facet decides which remote
    // slot is addressed.
    proxy.name = virtualComp.getSlotFacets( prop ).gets( "nVirtualSN", prop.getName() );
    // Registration happens before the handler is returned, so the adapter can call back at once.
    // stop only unregisters and leaves the read and write statuses as they are.
    proxy.stationAdapter.registerProxyExt( proxy );
    return proxy;
  }

  ///////////////////////////////////////////////////////////////
  // NiagaraProxyExt interface implementation
  ///////////////////////////////////////////////////////////////

  public final void subscribed()
  {
    NiagaraProxyExtSupport.subscribed( this );
  }

  public final void unsubscribed()
  {
    NiagaraProxyExtSupport.unsubscribed( this );
  }

  public final void stop()
  {
    stationAdapter.unregisterProxyExt( this );
  }

  public final void close()
  {
    NiagaraProxyExtSupport.close( this );
  }

  public final String getPointId()
  {
    return virtualComp.getNiagaraVirtualCompInfo().formSlotOrd( name ).toString();
  }

  public final boolean isDisabled()
  {
    return false;
  }

  public final int getMessageId()
  {
    return messageId;
  }

  public final String getPointType()
  {
    // Only BStatusString properties report point type "s". Every other property type reports "v".
    if( prop.getType(  ).equals( BStatusString.TYPE ) )
    {
      return "s";
    }
    else
    {
      return "v";
    }
  }

  public final boolean isActionFetchRequired()
  {
    return false;
  }

  public final void updateActions( BVirtualAction[] actions )
  {
  }

  public final Object getStateLock()
  {
    return stationAdapter.getStateLock();
  }

  public final String getStationName()
  {
    return stationAdapter.getStationName();
  }

  public final BSubscriptionState getSubscriptionState()
  {
    return subscriptionState;
  }

  public final void setSubscriptionState( BSubscriptionState subscriptionState )
  {
    this.subscriptionState = subscriptionState;
  }

  public final boolean isPointSubscribed()
  {
    return virtualComp.isSubscribed();
  }

  public final void setProxySubscriptionStatus( String subscriptionStatus )
  {
    this.subscriptionStatus = subscriptionStatus;
  }

  public final String getSubscriptionError()
  {
    return subscriptionError;
  }

  public final void setSubscriptionError( String error )
  {
    NiagaraProxyExtSupport.setSubscriptionError( this, error );
  }

  public final void commitSubscriptionError( String subscriptionError )
  {
    this.subscriptionError = subscriptionError;
  }

  public final void sendingSubscribe()
  {
    NiagaraProxyExtSupport.sendingSubscribe( this );
  }

  public final void sentSubscribe()
  {
    NiagaraProxyExtSupport.sentSubscribe( this );
  }

  public final void sendingUnsubscribe()
  {
    NiagaraProxyExtSupport.sendingUnsubscribe( this );
  }

  public final void sentUnsubscribe()
  {
    NiagaraProxyExtSupport.sentUnsubscribe( this );
  }

  public final void pendingSubscribe()
  {
    NiagaraProxyExtSupport.pendingSubscribe( this );
    // makeStale adds the stale bit to the existing read status instead of replacing it. An ok
    // status becomes stale, and a fault status stays fault with stale added.
    readStatus = BStatus.makeStale( readStatus, true );
    virtualComp.niagaraVirtualCompUpdateStatus();
  }

  public final void readFail( String cause )
  {
    // Fault replaces the whole read status, so any stale bit from pendingSubscribe is cleared at
    // the same time.
    readStatus = BStatus.fault;
    virtualComp.getNiagaraVirtualCompInfo().setLastFailureCause( cause );
    virtualComp.niagaraVirtualCompUpdateStatus();
  }

  public final void readValueOk( BValue value )
  {
    boolean setValue = true;
    // Special case property
    if( prop == BNiagaraVirtualComponent.niagaraVirtualCompInfo )
    {
      // A value read for the component-info slot goes to readOkMappedVirtualInfo and is never set
      // as the slot value.
      virtualComp.readOkMappedVirtualInfo( ( BNiagaraVirtualComponentInfo )value );
      setValue = false;
    }
    else
    {
      // Special case property substitutions   
      if( prop.getType().is( BINiagaraVirtualPropertySubstitute.TYPE ) )
      {
        ( ( BINiagaraVirtualPropertySubstitute )virtualComp.get( prop ) ).nvRead( virtualComp, value, readUpdateContext );
        // For substitute types, the slot's current value handles the read through nvRead and is
        // not overwritten.
        setValue = false;
      }
    }

    if( setValue )
    {
      // Every set driven by a read passes the single static readUpdateContext instance.
      virtualComp.set( prop, value, readUpdateContext );
    }
    readStatus = BStatus.ok;
    virtualComp.niagaraVirtualCompUpdateStatus();
    // The tick is taken after the status update. A readTicks of 0 means no successful read since
    // the handler was built.
    readTicks = Clock.ticks();
  }

  static final Context readUpdateContext = new BasicContext(  );

  public final void writeFail( String cause )
  {
    writeStatus = BStatus.fault;
    virtualComp.getNiagaraVirtualCompInfo().setLastFailureCause( cause );
    virtualComp.niagaraVirtualCompUpdateStatus();
  }

  public final void writeOk()
  {
    writeStatus = BStatus.ok;
    virtualComp.niagaraVirtualCompUpdateStatus();
    writeTicks = Clock.ticks();
  }

  public final Log getLog()
  {
    return virtualComp.getLog();
  }

  ///////////////////////////////////////////////////////////////
  // Framework Methods & Callbacks
  ///////////////////////////////////////////////////////////////

  final Property getProperty()
  {
    return prop;
  }

  final String getName()
  {
    return name;
  }

  final String getSubscriptionStatus()
  {
    return subscriptionStatus;
  }

  final BStatus getReadStatus()
  {
    return readStatus;
  }

  final BStatus getWriteStatus()
  {
    return writeStatus;
  }

  final BStatus getOverallStatus()
  {
    // The two bit sets are ORed together. For example, a stale read status with an ok write status
    // gives stale, and a fault in either one makes the overall status fault.
    return BStatus.make( readStatus.getBits() | writeStatus.getBits() );
  }

  final long getLastReadTicks()
  {
    return readTicks;
  }

  final long getLastWriteTicks()
  {
    return writeTicks;
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private BNiagaraVirtualComponent virtualComp;
  private Property prop;
  private String name;

  private INiagaraVirtualStationAdapter stationAdapter;

  private BStatus readStatus;
  private BStatus writeStatus;

  private int messageId;
  /**
   * These two fields are volatile, so a value written on one thread is visible to reads on
   * another.
   */
  private volatile BSubscriptionState subscriptionState;
  private volatile String subscriptionError;
  private String subscriptionStatus;

  private long readTicks;
  private long writeTicks;

  ///////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////

  private final void init()
  {
    // The read status starts stale and stays so until the first readValueOk. The write status
    // starts ok because no write has failed yet.
    readStatus = BStatus.stale;
    writeStatus = BStatus.ok;
    // Each handler takes its message id once here, and getMessageId keeps returning it for the
    // handler's lifetime.
    messageId = NiagaraProxyExtSupport.newMessageId();

    subscriptionState = BSubscriptionState.unsubscribed;
    subscriptionStatus = "";

    readTicks = 0L;
    writeTicks = 0L;
  }

  private NiagaraVirtualPropertyHandler()
  {
    init();
  }
}
