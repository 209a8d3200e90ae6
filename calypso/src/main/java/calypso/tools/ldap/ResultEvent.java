package calypso.tools.ldap;

import java.util.EventObject;
import java.util.Vector;

/**
 * Event carrying the result of an LDAP search together with a flag
 * indicating whether the search was completed.
 */
public class ResultEvent extends EventObject {
  private boolean complete;
  private Vector  entries;

  private static String[] strings;

  /**
   * Constructor. Builds a result with the associated values.
   *
   *@param src The object triggering the result, which is the first parameter to the EventObject constructor.
   *@param isComplete True if the results have been correctly received.
   *@param result A vector of entries.
   */
  public ResultEvent(Object src, boolean isComplete, Vector result) {
    super(src);
    complete = isComplete;
    entries  = result;
  }

  /**
   * Returns the flag indicating whether the complete set of LDAP results were obtained.
   *
   *@return True if the complete result was received.
   */
  public boolean getComplete() {
    return complete;
  }

  /**
   * Returns the actual results of an LDAP search operation.
   *
   *@return A vector of entries.
   */
  public Vector getEntries() {
    return entries;
  }

  /**
   * Returns this object in human-readable format.
   *
   *@return An image of this object in string format.
   */
  public String toString() {
    StringBuffer ret = new StringBuffer();

    ret.append(getClass().getName());
    ret.append(strings[1]).append(new Boolean(complete)).append("");
    ret.append(strings[0]).append(entries.toString()).append("");

    return ret.toString();
  }
  static {
    String[] decoded = new String[2];
    char[] chars = "".toCharArray();
    char[] buf = chars;
    char[] work0 = buf;
    int len = chars.length;
    int i = 0;
    int i0 = len;
    boolean test = (len != 1);
    while (true)
    { if (test)
      { if ((len = i0) <= i)
        { decoded[0] = new String(buf).intern();
          chars = "".toCharArray();
          buf = chars;
          work0 = buf;
          len = chars.length;
          i = 0;
          i0 = len;
          test = (len != 1);
          while (true)
          { if (test)
            { if ((len = i0) <= i)
              { decoded[1] = new String(buf).intern();
                strings = decoded;
                break;
              }
              test = false;
              continue;
            }
            work0 = buf;
            i0 = i;
            do
            { char k = work0[i0];
              int kk = 87;
              switch (i % 5)
              { case 0:
                  kk = 30;
                  break;
                case 1:
                  kk = 94;
                  break;
                case 2:
                  kk = 12;
                  break;
                case 3:
                  kk = 10;
                  break;
              }
              work0[i0] = (char)(k ^ kk);
              i = i + 1;
              i0 = len;
            }
            while (i0 == 0);
            test = true;
          }
          break;
        }
        i0 = len;
        test = false;
        continue;
      }
      work0 = buf;
      i0 = i;
      do
      { char k = work0[i0];
        int kk = 87;
        switch (i % 5)
        { case 0:
            kk = 30;
            break;
          case 1:
            kk = 94;
            break;
          case 2:
            kk = 12;
            break;
          case 3:
            kk = 10;
            break;
        }
        work0[i0] = (char)(k ^ kk);
        i = i + 1;
        i0 = len;
      }
      while (i0 == 0);
      test = true;
    }
  }
}
