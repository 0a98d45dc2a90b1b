/* Stand-in for the host's source annotation marking a type; it has no effect at run time. */
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This takes no elements, unlike the host's, which takes agent declarations.
 */
@Target(ElementType.TYPE)
public @interface NiagaraType
{
}
