/* Stand-in for the host's drop-down list widget: a list whose selection is its value; nothing is drawn. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown
  extends BWidget
{
  /** Fired when the selection changes through {@link #setSelectedIndex(int)}. */
  public static final Topic valueModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }

  public BList getList() { return list; }

  public Object getSelectedItem() { return list.getSelectedItem(); }

  /** Selects the item at index (-1 for none) and fires valueModified when that changes the selection. */
  public void setSelectedIndex(int index)
  {
    int before = list.getSelectedIndex();
    list.setSelectedIndex(index);
    if (list.getSelectedIndex() != before) fire(valueModified, null, null);
  }

  public BWidget[] getChildWidgets() { return new BWidget[] { list }; }

  private final BList list = new BList();
}
