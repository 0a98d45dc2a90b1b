/* Stand-in for the host's title pane: a title over one child; nothing is drawn. */
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTitlePane
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
  public Type getType() { return TYPE; }

  public BTitlePane(String title, BWidget content)
  {
    this.title = title;
    this.content = content;
  }

  public static BTitlePane makePane(String title, BWidget content) { return new BTitlePane(title, content); }

  public String getTitle() { return title; }

  public BWidget getContent() { return content; }

  public BWidget[] getChildWidgets() { return content == null ? super.getChildWidgets() : new BWidget[] { content }; }

  private final String title;
  private final BWidget content;
}
