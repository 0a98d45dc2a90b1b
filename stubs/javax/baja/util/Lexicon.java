/* Stand-in for the host's lexicon: a module's texts by key, read from the resource `<module>.lexicon`
   (properties format, UTF-8). */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public final class Lexicon
{
  /** The lexicon of the module that lists this class. */
  public static Lexicon make(Class cls)
  {
    String[] spec = Sys.getRegistry().specOfClass(cls.getName());
    return make(spec == null ? "local" : spec[0], null);
  }

  /**
   * The context is ignored here: there is one lexicon per module, where the host picks the lexicon
   * for the context's language.
   */
  public static Lexicon make(String module, Context cx)
  {
    synchronized (lexicons)
    {
      Lexicon lex = (Lexicon)lexicons.get(module);
      if (lex == null) lexicons.put(module, lex = new Lexicon(module));
      return lex;
    }
  }

  public String getModuleName() { return module; }

  /** The text for the key, or null when the lexicon has none. */
  public String get(String key) { return props.getProperty(key); }

  /** The text for the key, or the key itself when the lexicon has none. */
  public String getText(String key) { return props.getProperty(key, key); }

  private Lexicon(String module)
  {
    this.module = module;
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(module + ".lexicon"))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      System.err.println("Cannot read lexicon " + module + ": " + e);
    }
  }

  private final String module;
  private final Properties props = new Properties();
  private static final HashMap lexicons = new HashMap();
}
