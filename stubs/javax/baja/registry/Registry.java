/* Stand-in for the host's registry: reads every module's manifest (META-INF/module.xml on the class path) for
   its types, agents, defs and file extensions. */
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.ModuleException;
import javax.baja.sys.TypeException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Registry
{
  public static Registry instance()
  {
    synchronized (Registry.class)
    {
      if (instance == null) instance = new Registry();
      return instance;
    }
  }

  /** [module, name] of a listed class, or null. */
  public String[] specOfClass(String className)
  {
    String spec = (String)classToSpec.get(className);
    if (spec == null) return null;
    int colon = spec.indexOf(':');
    return new String[] { spec.substring(0, colon), spec.substring(colon + 1) };
  }

  public String classOfSpec(String spec)
  {
    int colon = spec.indexOf(':');
    if (colon < 0) throw new TypeException("Invalid type spec: " + spec);
    if (!modules.contains(spec.substring(0, colon))) throw new ModuleException("Unknown module: " + spec.substring(0, colon));
    String className = (String)specToClass.get(spec);
    if (className == null) throw new TypeException("Unknown type: " + spec);
    return className;
  }

  /** Every listed type that is a concrete subtype of the given one. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    ArrayList list = new ArrayList();
    Class baseClass = classNamed(base.getClassName());
    for (Iterator it = specToClass.keySet().iterator(); it.hasNext();)
    {
      String spec = (String)it.next();
      Class c = classNamed((String)specToClass.get(spec));
      int m = c.getModifiers();
      if (baseClass.isAssignableFrom(c) && !c.isInterface() && !java.lang.reflect.Modifier.isAbstract(m))
        list.add(new TypeInfo(spec, c.getName()));
    }
    return (TypeInfo[])list.toArray(new TypeInfo[list.size()]);
  }

  /** The agents on the type and on its supertypes, nearest first. */
  public AgentList getAgents(TypeInfo type)
  {
    ArrayList result = new ArrayList();
    ArrayList classes = new ArrayList();
    for (Class c = classNamed(type.getClassName()); c != null; c = c.getSuperclass())
      classes.add(c);
    for (int i = 0; i < classes.size(); i++)
      for (Class in : ((Class)classes.get(i)).getInterfaces())
        if (!classes.contains(in)) classes.add(in);
    for (int i = 0; i < classes.size(); i++)
    {
      String on = (String)classToSpec.get(((Class)classes.get(i)).getName());
      List agents = on == null ? null : (List)agentsOn.get(on);
      if (agents == null) continue;
      for (int j = 0; j < agents.size(); j++)
        result.add(new AgentInfo((String)agents.get(j), on));
    }
    return new AgentList((AgentInfo[])result.toArray(new AgentInfo[result.size()]));
  }

  public String[] getDefs(String key)
  {
    List values = (List)defs.get(key);
    return values == null ? new String[0] : (String[])values.toArray(new String[values.size()]);
  }

  /** The type spec that a file extension is made as, or null. */
  public String getFileType(String extension)
  {
    return (String)fileTypes.get(extension.toLowerCase());
  }

////////////////////////////////////////////////////////////////
// Manifests
////////////////////////////////////////////////////////////////

  private Registry()
  {
    try
    {
      Enumeration urls = Registry.class.getClassLoader().getResources("META-INF/module.xml");
      while (urls.hasMoreElements())
        read((URL)urls.nextElement());
    }
    catch (Exception e)
    {
      throw new ModuleException("Cannot read the module manifests: " + e);
    }
  }

  private void read(URL url) throws Exception
  {
    Element root;
    try (InputStream in = url.openStream())
    {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    NodeList mods = root.getTagName().equals("module") ? null : root.getElementsByTagName("module");
    if (mods == null) readModule(root);
    else for (int i = 0; i < mods.getLength(); i++) readModule((Element)mods.item(i));
  }

  private void readModule(Element m)
  {
    String module = m.getAttribute("name");
    modules.add(module);
    NodeList types = m.getElementsByTagName("type");
    for (int i = 0; i < types.getLength(); i++)
    {
      Element t = (Element)types.item(i);
      String spec = module + ':' + t.getAttribute("name");
      specToClass.put(spec, t.getAttribute("class"));
      classToSpec.put(t.getAttribute("class"), spec);
      NodeList agents = t.getElementsByTagName("agent");
      for (int j = 0; j < agents.getLength(); j++)
      {
        String on = ((Element)agents.item(j)).getAttribute("on");
        List list = (List)agentsOn.get(on);
        if (list == null) agentsOn.put(on, list = new ArrayList());
        list.add(spec);
      }
    }
    NodeList ds = m.getElementsByTagName("def");
    for (int i = 0; i < ds.getLength(); i++)
    {
      Element d = (Element)ds.item(i);
      List list = (List)defs.get(d.getAttribute("key"));
      if (list == null) defs.put(d.getAttribute("key"), list = new ArrayList());
      list.add(d.getAttribute("value"));
    }
    NodeList fs = m.getElementsByTagName("file");
    for (int i = 0; i < fs.getLength(); i++)
    {
      Element f = (Element)fs.item(i);
      fileTypes.put(f.getAttribute("ext").toLowerCase(), f.getAttribute("type"));
    }
  }

  private static Class classNamed(String name)
  {
    try { return Class.forName(name, false, Registry.class.getClassLoader()); }
    catch (ClassNotFoundException e) { throw new TypeException("Class not found: " + name); }
  }

  private static Registry instance;

  private final java.util.Set modules = new java.util.HashSet();
  private final LinkedHashMap specToClass = new LinkedHashMap();
  private final HashMap classToSpec = new HashMap();
  private final HashMap agentsOn = new HashMap();
  private final HashMap defs = new HashMap();
  private final HashMap fileTypes = new HashMap();
}
