/* Stand-in for the host's dialogs: asks and tells the user on the terminal; nothing is drawn. */
package javax.baja.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.BTitlePane;

public class BDialog
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }

  public static final int YES = 4;
  private static final int NO = 0;

  /**
   * Prints the message and reads one line from System.in (no reader is kept between calls):
   * 4 when the user answers y or yes, another value otherwise (also at the end of the input).
   */
  public static int confirm(BWidget owner, String message)
  {
    System.out.print(message + " [y/n] ");
    System.out.flush();
    String answer;
    try { answer = readLine(System.in); }
    catch (IOException e) { answer = null; }
    if (answer == null) return NO;
    answer = answer.trim().toLowerCase();
    return answer.equals("y") || answer.equals("yes") ? YES : NO;
  }

  /** Prints the texts of the content tree: each label's text (and a title pane's title), children in order. */
  public static void message(BWidget owner, BWidget content)
  {
    print(content);
    System.out.flush();
  }

  private static void print(BWidget w)
  {
    if (w == null) return;
    if (w instanceof BLabel) System.out.println(((BLabel)w).getText());
    if (w instanceof BTitlePane) System.out.println(((BTitlePane)w).getTitle());
    BWidget[] kids = w.getChildWidgets();
    for (int i = 0; i < kids.length; i++) print(kids[i]);
  }

  /** One line read byte by byte, so nothing past it is taken from the stream; null at the end of the input. */
  private static String readLine(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1 && b != '\n') buf.write(b);
    if (b == -1 && buf.size() == 0) return null;
    String s = buf.toString(Charset.defaultCharset());
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }
}
