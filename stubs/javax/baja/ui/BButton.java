/* Stand-in for the host's button widget: holds its command and whether it is enabled; nothing is drawn. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.commands.ReflectCommand;

public class BButton
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }

  public BButton(ReflectCommand command) { this.command = command; }

  public ReflectCommand getCommand() { return command; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** A user's press: invokes the command when the button is enabled and has one; returns whether it ran. */
  public boolean press()
  {
    if (!enabled || command == null) return false;
    command.invoke();
    return true;
  }

  private final ReflectCommand command;
  private boolean enabled = true;
}
