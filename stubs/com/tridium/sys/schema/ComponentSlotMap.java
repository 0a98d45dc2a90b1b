/* Stand-in for the host's slot map of a component: here only whether its slots were loaded from its space. */
package com.tridium.sys.schema;

import javax.baja.sys.BComponent;

public final class ComponentSlotMap
{
  public ComponentSlotMap(BComponent component) { this.component = component; }

  public BComponent getComponent() { return component; }

  public boolean isBrokerPropsLoaded() { return brokerPropsLoaded; }

  public void setBrokerPropsLoaded(boolean loaded) { brokerPropsLoaded = loaded; }

  private final BComponent component;
  private volatile boolean brokerPropsLoaded;
}
