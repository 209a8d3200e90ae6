/*
 * Sets up a table with a row height of 22 whose model, an EventTableModel built from the given
 * parent context, is installed when loadModel is called; a failure while building or installing
 * the model is printed to System.err and the previous model stays.
 */
package calypso;

public class EventTable extends BaseTable
{
  private static String eTableString = decodeString("".toCharArray());

  public EventTable(ConfigStore conf, ThemeSource theme, ParentContext parent, ResourceLoader resources)
  {
    super(conf, theme, parent, resources);
    rowHeight = 22;
  }

  public void loadModel(ParentContext parent)
  {
    try
    {
      setModel(new EventTableModel(parent));

    }
    catch (Exception exc) {
      System.err.println(new StringBuffer().append(eTableString).append(exc).toString());
    }
  }

  // Restores an obfuscated string constant by XORing each char with a key repeating every five positions.
  private static String decodeString(char[] src)
  {
    // dest aliases src, so the caller's array is rewritten in place; e.g. index 7 gives 7 % 5 = 2
    // and key 45.
    char[] dest = src;
    int blockIndex = 0;

    while (blockIndex < dest.length)
    {
      int xorValue;
      switch (blockIndex % 5)
      {
      case 0:
        xorValue = 78;
        break;
      case 1:
        xorValue = 29;
        break;
      case 2:
        xorValue = 45;
        break;
      case 3:
        xorValue = 90;
        break;
      default:
        xorValue = 123;
        break;
      }

      char originalChar = dest[blockIndex];
      originalChar = (char)(originalChar ^ xorValue);

      dest[blockIndex] = originalChar;

      blockIndex++;
    }
    String result = new String(dest).intern();
    return result;
  }
}
