/* Stand-in for the host's type: a class registered under a module's `module:Name` spec; it also finds a
   class's frozen slots (the static Slot fields made by newProperty/newAction/newTopic). */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public final class Type
{
  Type(Class cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.module = new ModuleInfo(moduleName);
    this.name = typeName;
  }

  public Class getTypeClass() { return cls; }
  public String getTypeName() { return name; }
  public ModuleInfo getModule() { return module; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(toString()); }
  public TypeInfo getTypeInfo() { return new TypeInfo(toString(), cls.getName()); }

  public boolean is(Type t) { return t.cls.isAssignableFrom(cls); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()) && !cls.isInterface(); }
  public boolean isInterface() { return cls.isInterface(); }

  /** A simple type gives its DEFAULT field (a frozen enum its first tag), any other a new instance. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        try { return (BObject)cls.getField("DEFAULT").get(null); }
        catch (NoSuchFieldException e)
        {
          if (BFrozenEnum.class.isAssignableFrom(cls))
            return (BObject)BEnumRange.frozen(cls).get(0, false);
          throw e;
        }
      }
      return (BObject)cls.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new TypeException("Cannot make an instance of " + this + ": " + e);
    }
  }

  public String toString() { return module.getModuleName() + ':' + name; }

////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  Slot[] getFrozenSlots()
  {
    Slot[] slots = frozen;
    if (slots != null) return slots;
    synchronized (this)
    {
      if (frozen != null) return frozen;
      ArrayList list = new ArrayList();
      Class sup = cls.getSuperclass();
      if (sup != null && BComplex.class.isAssignableFrom(sup))
        for (Slot s : Sys.loadType(sup).getFrozenSlots()) list.add(s);
      boolean complete = true;
      for (Field f : cls.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        Slot s;
        try { f.setAccessible(true); s = (Slot)f.get(null); }
        catch (Exception e) { throw new TypeException(e.toString()); }
        // a field read while its class still initializes is null: use the slots but keep looking later
        if (s == null) { complete = false; continue; }
        if (s.name != null && !(s.declaringClass == cls && s.name.equals(f.getName()))) continue;
        s.name = f.getName();
        s.declaringClass = cls;
        s.index = list.size();
        list.add(s);
      }
      slots = (Slot[])list.toArray(new Slot[list.size()]);
      HashMap map = new HashMap();
      for (int i = 0; i < slots.length; i++) map.put(slots[i].name, slots[i]);
      byName = map;
      if (complete) frozen = slots;
      return slots;
    }
  }

  Slot getFrozenSlot(String slotName)
  {
    getFrozenSlots();
    return (Slot)byName.get(slotName);
  }

  private final Class cls;
  private final ModuleInfo module;
  private final String name;
  private volatile Slot[] frozen;
  private volatile HashMap byName;
}
