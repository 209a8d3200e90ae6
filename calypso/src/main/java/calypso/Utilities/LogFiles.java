package calypso.Utilities;

import java.util.logging.FileHandler;

/**
 * Hands out the program's shared log file handler.
 */
public class LogFiles {
  public static FileHandler getFileHandler() {
    return Utils.getLogHandler();
  }
}
