/* Stand-in for the host's source annotation declaring an action; it has no effect at run time. */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Repeatable(NiagaraActions.class)
public @interface NiagaraAction
{
  /**
   * Only name is declared, unlike the host's annotation, which also takes parameter, return type
   * and flags.
   */
  String name();
}
