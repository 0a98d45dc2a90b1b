/* Stand-in for the host's field editor: the abstract widget type that editors of a property's value are registered as. */
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BWbFieldEditor
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}
