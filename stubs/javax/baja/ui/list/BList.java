/* Stand-in for the host's list widget: holds its items and the selected one; nothing is drawn. */
package javax.baja.ui.list;

import java.util.ArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList
  extends BWidget
{
  /** Fired when the selection changes. */
  public static final Topic selectionModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }

  public void addItem(Object item) { items.add(item); }

  public int getItemCount() { return items.size(); }

  public Object getItem(int index) { return items.get(index); }

  /** Removes every item, and with them the selection. */
  public void removeAllItems()
  {
    items.clear();
    select(-1);
  }

  /** The selected index, -1 when nothing is selected. */
  public int getSelectedIndex() { return selected; }

  public Object getSelectedItem() { return selected < 0 ? null : items.get(selected); }

  /** Selects the item at index, or nothing for -1; any other index outside the items is refused. */
  public void setSelectedIndex(int index)
  {
    if (index < -1 || index >= items.size())
      throw new IndexOutOfBoundsException("index " + index + " of " + items.size() + " items");
    select(index);
  }

  private void select(int index)
  {
    if (index == selected) return;
    selected = index;
    fire(selectionModified, null, null);
  }

  private final ArrayList items = new ArrayList();
  private int selected = -1;
}
