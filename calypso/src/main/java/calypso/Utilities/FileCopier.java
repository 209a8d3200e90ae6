package calypso.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files.
 */
public class FileCopier {

  /**
   * Copies a file; an existing target is replaced only when overwrite is set.
   *
   * @return false when the target exists and is kept
   */
  public boolean copy(File from, File to, boolean overwrite) throws IOException {
    if (to.exists() && !overwrite) {
      return false;
    }
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return true;
  }
}
