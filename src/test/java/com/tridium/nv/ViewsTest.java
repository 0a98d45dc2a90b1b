/*
 * Drives the Workbench views for the virtual cache and for the archived cache file through the
 * example host. Helpers walk the widget tree to find drop-downs, tables and buttons, and read
 * table columns as strings. They also swap System.in and System.out, so confirmations can be
 * scripted and printed details captured. The tests load virtual components to fill the cache, open
 * a view on it, and check rows, columns, sorting, selection and removal. They then reopen the
 * cache as it was archived to disk.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nv.ui.cache.BNiagaraVirtualCacheView;

import host.ExampleHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.view.BWbView;

import org.junit.jupiter.api.Test;

public class ViewsTest
{
  /**
   * Depth-first with the parent before its children, so the first match is the outermost and
   * earliest one.
   */
  static <T> List<T> find(BWidget w, Class<T> cls, List<T> found)
  {
    if (cls.isInstance(w)) found.add(cls.cast(w));
    BWidget[] kids = w.getChildWidgets();
    for (int i = 0; i < kids.length; i++) find(kids[i], cls, found);
    return found;
  }

  /**
   * Takes the first match; when there is none, get(0) throws IndexOutOfBoundsException.
   */
  static <T> T find(BWidget w, Class<T> cls) { return find(w, cls, new ArrayList<T>()).get(0); }

  /**
   * Matches on the command label and returns the first such button in tree order.
   */
  static BButton button(BWidget view, String label)
  {
    for (BButton b : find(view, BButton.class, new ArrayList<BButton>()))
      if (b.getCommand().getLabel().equals(label)) return b;
    throw new AssertionError("no button " + label);
  }

  static List<String> column(TableModel m, int col)
  {
    List<String> list = new ArrayList<String>();
    // A negative column gives the header names instead of cell values. Cells are rendered with
    // String.valueOf, so a null cell shows as "null".
    if (col < 0) for (int c = 0; c < m.getColumnCount(); c++) list.add(m.getColumnName(c));
    else for (int r = 0; r < m.getRowCount(); r++) list.add(String.valueOf(m.getValueAt(r, col)));
    return list;
  }

  /** What the user types while running the action, and what is printed meanwhile. */
  static String answering(String typed, Runnable action)
  {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // typed.getBytes uses the platform charset, and the autoflushing PrintStream gathers
    // everything printed into buf.
    System.setIn(new ByteArrayInputStream(typed.getBytes()));
    System.setOut(new PrintStream(buf, true));
    // The finally restores both streams even when the action fails, so later tests get the real
    // console back.
    try { action.run(); }
    finally { System.setIn(in); System.setOut(out); }
    return buf.toString();
  }

  @Test
  void j25CacheViewShowsAStationsRowsAndRemovesConfirmedOnes() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    BWbView view = ExampleHost.openView(f.policies.getCache());
    assertTrue(view instanceof BNiagaraVirtualCacheView);
    BListDropDown stations = find(view, BListDropDown.class);
    // One cached station, remote, is listed and selected, and only Building's six entries appear
    // as rows.
    assertEquals(1, stations.getList().getItemCount());
    assertEquals("remote", stations.getSelectedItem());
    BTable table = find(view, BTable.class);
    TableModel m = table.getModel();
    assertEquals("[Path, Slot Name, Frozen, Component, Writable, Slot Type, Remote Virtual, Type Spec, Facets, "
      + "Slot Flags, Return Type Spec]", column(m, -1).toString());
    assertEquals(6, m.getRowCount());
    int temp = column(m, 0).indexOf("virtual:/Building/temp");
    assertEquals("control:NumericWritable", column(m, 7).get(temp));

    // A double-click prints the entry's details, including fields that are not table columns, such
    // as Slot Display Name and Slot Ord.
    String shown = answering("", () -> table.doubleClickCell(temp, 0));
    assertTrue(shown.startsWith("Path\nvirtual:/Building/temp\nSlot Name\ntemp\nSlot Display Name\n\nSlot Ord\n"), shown);
    assertTrue(shown.endsWith("Slot Flags\nuserDefined1\nReturn Type Spec\n\n"), shown);

    button(view, "Select All").press();
    assertEquals(6, table.getSelection().getRows().length);
    // Removal asks for confirmation on the console. Answering y clears every selected row, after
    // which Remove is disabled.
    String asked = answering("y\n", () -> assertTrue(button(view, "Remove").press()));
    assertTrue(asked.startsWith("Remove the selected entries from the cache?"), asked);
    assertEquals(0, m.getRowCount());
    assertFalse(button(view, "Remove").isEnabled());
  }

  @Test
  void j25SortKeptOnReloadDeclinedRemovalAndNoStation() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    BWbView view = ExampleHost.openView(f.policies.getCache());
    BTable table = find(view, BTable.class);
    TableModel m = table.getModel();

    // a sort by a column past the hidden ones stays on that column when the view reloads
    table.clickHeader(7, false);
    // Loading temp adds rows, and the reload keeps the Type Spec column sorted in reverse order.
    f.load("Building", "temp");
    view.loadValue(f.policies.getCache());
    assertEquals(25, m.getRowCount());
    assertEquals("Type Spec", m.getColumnName(7));
    List<String> typeSpecs = column(m, 7);
    List<String> sorted = new ArrayList<String>(typeSpecs);
    sorted.sort(Collections.reverseOrder());
    assertEquals(sorted, typeSpecs);

    table.getSelection().select(0);
    assertTrue(button(view, "Remove").isEnabled());
    // Answering n keeps all 25 rows.
    answering("n\n", () -> button(view, "Remove").press());
    assertEquals(25, m.getRowCount());

    // Removing the gateway leaves no station, so the reloaded view shows no columns, no rows and a
    // disabled Remove.
    f.local.remove("remoteGateway");
    view.loadValue(f.policies.getCache());
    assertEquals(0, find(view, BListDropDown.class).getList().getItemCount());
    assertEquals(0, m.getColumnCount());
    assertEquals(0, m.getRowCount());
    assertFalse(button(view, "Remove").isEnabled());
  }

  @Test
  void j26NvaFileOpensAsATable() throws Exception
  {
    // The home is kept under target/ so that the example can be run on the file (see the README).
    File home = new File("target/viewsHome");
    // listFiles returns null when the folder is missing, which the loop guard covers. Files from
    // an earlier run are deleted before the fixture starts.
    File[] old = new File(home, "exampleHost_nVirtual").listFiles();
    for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    Fixture f = new Fixture(true, home).start();
    f.load("Building", "temp");
    // The archive is opened only after the local station has stopped.
    f.local.stopStation();

    BWbView view = ExampleHost.openView(BOrd.make("file:^exampleHost_nVirtual/cache1.nva").get(f.local));
    BTitlePane pane = (BTitlePane)view.getContent();
    assertEquals("Virtual Archive", pane.getTitle());
    TableModel m = ((BTable)pane.getContent()).getModel();
    // The archive table has fourteen columns. The ones indexed below are 0 station name, 1 virtual
    // ord, 2 slot name, 10 type spec and 12 slot flags.
    assertEquals("[Station Name, Virtual Ord, Slot Name, Slot Display Name, Slot Ord, Is Frozen, Is Component, "
      + "Is Writable, Slot Type, Is Niagara Virtual, Type Spec, Facets, Slot Flags, Return Type Spec]", column(m, -1).toString());
    assertEquals(25, m.getRowCount());
    int temp = column(m, 1).indexOf("virtual:/Building/temp");
    assertEquals("remote", column(m, 0).get(temp));
    assertEquals("control:NumericWritable", column(m, 10).get(temp));
    assertEquals("userDefined1", column(m, 12).get(temp));
    // indexOf takes the first row named out, whose flags add readonly to userDefined1.
    assertEquals("readonly, userDefined1", column(m, 12).get(column(m, 2).indexOf("out")));
  }
}
