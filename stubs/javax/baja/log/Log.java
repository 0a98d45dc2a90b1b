/* Stand-in for the host's log: messages and errors go to the console; trace lines only for the logs named in
   the system property `baja.log.trace` (comma-separated, or `*` for all). */
package javax.baja.log;

import java.util.HashMap;

public final class Log
{
  public static Log getLog(String name)
  {
    synchronized (logs)
    {
      Log log = (Log)logs.get(name);
      if (log == null) logs.put(name, log = new Log(name));
      return log;
    }
  }

  public String getName() { return name; }

  public boolean isTraceOn()
  {
    String on = System.getProperty("baja.log.trace", "");
    return on.equals("*") || ("," + on + ",").contains("," + name + ",");
  }

  public void trace(String msg) { if (isTraceOn()) System.out.println("TRACE [" + name + "] " + msg); }

  public void message(String msg) { System.out.println("MESSAGE [" + name + "] " + msg); }

  public void error(String msg) { System.err.println("ERROR [" + name + "] " + msg); }

  public void error(String msg, Throwable e)
  {
    System.err.println("ERROR [" + name + "] " + msg + ": " + e);
  }

  private Log(String name) { this.name = name; }

  private final String name;
  private static final HashMap logs = new HashMap();
}
