/*
 * Runs one of two UI follow-ups, chosen by which constructor built it. The NetworkSetupDialog
 * constructor leaves dialog null, so run() starts that dialog's connect thread. The UpgradeDialog
 * constructor leaves setupDialog null, so run() opens a URL looked up through
 * UpgradeDialog.getLocalized.
 */
package calypso.Network.Dialogs;

class StartTask implements Runnable
{
  private final UpgradeDialog dialog;
  /**
   * Non-null only after the NetworkSetupDialog constructor; run() checks it first to pick the
   * branch.
   */
  private NetworkSetupDialog setupDialog;
  
  StartTask(UpgradeDialog owner)
   {
        dialog = owner;
    }  
  
  StartTask(NetworkSetupDialog owner)
   {
        dialog = null;
        setupDialog = owner;
    }

  public void run()
   {
        if (setupDialog != null)
        {
          setupDialog.startConnectThread();
          // Returning here keeps the URL branch from running with a null dialog.
          return;
        }
        UpgradeDialog.openUrlFrom(dialog, UpgradeDialog.getLocalized(dialog, strings[0], strings[1]));
    } 
  
    
  /**
   * Decoded once at class load; both entries feed the getLocalized lookup.
   */
  private static String[] strings = {
    decode("".toCharArray()),
    decode("".toCharArray())
  };

  /**
   * Unmasks the characters with a repeating five-value key.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key repeats every five characters, e.g. index 7 uses the case-2 key.
      switch (i % 5)
      {
        case 0:
          key = 74;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 125;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
