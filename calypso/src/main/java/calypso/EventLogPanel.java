/*
 * Presents log events: loadEntries fills the inherited entries and names from an EventLoader,
 * reloadEvents and loadFiltered replace entries with a new loader's results and then call
 * refresh(), and getItemAt and getCellValue read entries by row. Each loading path catches any
 * Exception and only prints it to System.err.
 */
package calypso;

import calypso.LogEvents.EventLoader;
import calypso.LogEvents.Events.LogEvent;

public class EventLogPanel extends BaseLogPanel
{
  EventLoader eventLoader;
  private static String[] strings = { decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()) };

  public EventLogPanel(ParentContext parent)
  {
    super(parent);
  }

  protected void loadEntries()
  {
    // With BaseRecord.singlePass set, an empty list does not return early, and the copy loop stops
    // after the first name.
    boolean passFlag = BaseRecord.singlePass;
    try {
      this.entries = new EventLoader().getColumnNames();
      if (this.entries.size() == 0) {
        this.names = new String[0];
        if (!passFlag)
          return;
      }
      this.names = new String[this.entries.size()];

      for (int i = 0; i < this.entries.size(); ++i) {
        this.names[i] = ((String)this.entries.get(i));
        if (passFlag)
          break;
      }
    } catch (Exception ex) {
      System.err.println(new StringBuffer().append(strings[1]).append(ex).toString());
    }
  }

  protected Object getItemAt(int index)
  {
    // An index at or past the end yields null instead of an exception.
    if (index < this.entries.size()) {
      LogEvent result = (LogEvent)this.entries.get(index);
      return result;
    }

    return null;
  }

  protected Object getCellValue(int row, int column) {
    // Rows past the end show an empty string.
    if (row < this.entries.size()) {
      return ((LogEvent)this.entries.get(row)).getValues()
        .get(column);
    }
    return "";
  }

  public int findIndex(Object obj)
  {
    return 0;
  }

  public void reloadEvents()
  {
    try
    {
      // If this constructor throws, eventLoader and entries stay unchanged and refresh() is
      // skipped.
      this.eventLoader = new EventLoader(this.parentContext, true);
      this.entries = this.eventLoader.getEntries();
      refresh();
    } catch (Exception ex) {
      System.err.println(new StringBuffer().append(strings[0]).append(ex).toString());
    }
  }

  public void loadFiltered(String filter, String startDate, String endDate)
  {
    boolean passFlag = BaseRecord.singlePass;
    try
    {
      // An empty filter loads by date range, a filter with both dates empty loads by filter only,
      // and anything else uses filter plus dates. With singlePass set the breaks are skipped, so
      // later branches overwrite earlier ones and the last constructor always runs.
      createLoader:
      {
        if ("".equals(filter)) {
          this.eventLoader = new EventLoader(this.parentContext, true, startDate, endDate);
          if (!passFlag)
            break createLoader;
        }
        if ("".equals(startDate) && "".equals(endDate))
        {
          this.eventLoader = new EventLoader(this.parentContext, filter);
          if (!passFlag)
            break createLoader;
        }
        this.eventLoader = new EventLoader(this.parentContext, filter, startDate, endDate);
      }
      this.entries = this.eventLoader.getEntries();
      refresh();
    } catch (Exception ex) {
      System.err.println(new StringBuffer().append(strings[2]).append(ex).toString());
    }
  }

  // Restores an obfuscated string constant by XORing each char with a key repeating every five positions.
  private static String decodeString(char[] chars)
  {
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 90;
        break;
      case 1:
        key = 105;
        break;
      case 2:
        key = 15;
        break;
      case 3:
        key = 100;
        break;
      default:
        key = 7;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
