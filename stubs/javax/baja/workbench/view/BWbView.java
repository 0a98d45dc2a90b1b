/* Stand-in for the host's workbench view: a widget that loads a value and shows it as its content; nothing is drawn. */
package javax.baja.workbench.view;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BWbView
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }

  public void loadValue(BObject value)
    throws Exception
  {
    loadValue(value, null);
  }

  /** Loads the value into the view through doLoadValue. */
  public void loadValue(BObject value, Context cx)
    throws Exception
  {
    doLoadValue(value, cx);
  }

  protected abstract void doLoadValue(BObject value, Context cx)
    throws Exception;

  public BWidget getContent() { return content; }

  public void setContent(BWidget content) { this.content = content; }

  public BWidget[] getChildWidgets() { return content == null ? super.getChildWidgets() : new BWidget[] { content }; }

  /** Marks the view busy; calls nest, each paired with exitBusy. */
  public void enterBusy() { busy++; }

  public void exitBusy()
  {
    if (busy == 0) throw new IllegalStateException("exitBusy without enterBusy");
    busy--;
  }

  private BWidget content;
  private int busy;
}
