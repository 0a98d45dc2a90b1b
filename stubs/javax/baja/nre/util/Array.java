/* Stand-in for the host's typed list: trim() gives an array of the element class; filter and sort give new
   lists (the sort is the JDK's stable list sort). */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class Array
{
  public Array(Class elementClass) { this.elementClass = elementClass; }

  public void add(Object o) { list.add(o); }

  public Array addAll(Object[] objects)
  {
    for (int i = 0; i < objects.length; i++) list.add(objects[i]);
    return this;
  }

  public Object get(int i) { return list.get(i); }
  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public boolean remove(Object o) { return list.remove(o); }
  public void clear() { list.clear(); }
  public Iterator iterator() { return list.iterator(); }

  public void removeRange(int from, int to)
  {
    list.subList(from, Math.min(to, list.size())).clear();
  }

  public Array copy()
  {
    Array a = new Array(elementClass);
    a.list.addAll(list);
    return a;
  }

  public Object[] trim()
  {
    return list.toArray((Object[])java.lang.reflect.Array.newInstance(elementClass, list.size()));
  }

  public Array filter(IFilter filter)
  {
    Array a = new Array(elementClass);
    for (int i = 0; i < list.size(); i++)
      if (filter.accept(list.get(i))) a.list.add(list.get(i));
    return a;
  }

  public Array sort(Comparator c)
  {
    Array a = new Array(elementClass);
    a.list.addAll(list);
    a.list.sort(c);
    return a;
  }

  private final Class elementClass;
  private final ArrayList list = new ArrayList();
}
