/* Stand-in for the host's handle on a posted action. */
package javax.baja.util;

public interface IFuture
{
}
