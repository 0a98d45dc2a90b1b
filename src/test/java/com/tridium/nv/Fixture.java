package com.tridium.nv;

import host.BExampleGateway;
import host.BExamplePolicies;
import host.ExampleCommsAdapter;
import host.ExampleHost;
import host.ExampleStationAdapter;

import java.io.File;
import java.nio.file.Files;

import javax.baja.file.BFileSystem;
import javax.baja.sys.BStation;

/**
 * A licensed example host for the tests: the example's remote and local
 * stations, with policies whose licence check passes.
 */
public class Fixture
{
  public static class LicensedPolicies extends BExamplePolicies
  {
    /**
     * Passes the licence check, so the gateway loads virtuals and the cache is read and saved.
     */
    protected boolean checkLicense() { return true; }
  }

  public final BStation remote;
  public final BStation local;
  public final BExamplePolicies policies;
  public final BExampleGateway gateway;

  public Fixture(boolean licensed)
    throws Exception
  {
    // Each fixture gets a fresh, empty home unless one is given.
    this(licensed, Files.createTempDirectory("nvHome").toFile());
  }

  /** A fixture over the given station home folder. */
  public Fixture(boolean licensed, File home)
    throws Exception
  {
    // The home folder is global, so building a fixture moves the home for everything that runs
    // afterwards, including earlier fixtures.
    BFileSystem.INSTANCE.setHomeDir(home);
    remote = ExampleHost.makeRemoteStation();
    policies = licensed ? new LicensedPolicies() : new BExamplePolicies();
    local = ExampleHost.makeLocalStation(policies, remote);
    gateway = (BExampleGateway)local.get("remoteGateway");
  }

  public Fixture start()
    throws Exception
  {
    local.startStation();
    return this;
  }

  public ExampleStationAdapter station() { return (ExampleStationAdapter)gateway.getStationAdapter(); }

  public ExampleCommsAdapter comms() { return (ExampleCommsAdapter)gateway.getComms(); }

  public BNiagaraVirtualComponent root() { return gateway.getRootComponent(); }

  /** The virtual component at a slot path below the root, loading each level. */
  public BNiagaraVirtualComponent load(String... names)
  {
    BNiagaraVirtualComponent c = root();
    c.loadSlots();
    for (int i = 0; i < names.length; i++)
    {
      // A child exists only after its parent has loaded its slots, hence the load at each level.
      c = (BNiagaraVirtualComponent)c.get(names[i]);
      c.loadSlots();
    }
    return c;
  }
}
