/* Stand-in for the host's coalescing queue item: queued items with equal keys may be merged into one. */
package javax.baja.util;

public interface ICoalesceable
{
  public Object getCoalesceKey();
  public ICoalesceable coalesce(ICoalesceable next);
}
