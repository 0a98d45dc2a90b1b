/* Stand-in for the host's container of repeated action annotations. */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NiagaraActions
{
  NiagaraAction[] value();
}
