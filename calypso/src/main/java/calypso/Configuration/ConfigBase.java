package calypso.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A configuration kept as properties in a file in the user's home folder.
 */
public abstract class ConfigBase {

  /**
   * A switch that nothing sets.
   */
  public static boolean flag;

  /**
   * The stored values.
   */
  protected Properties properties = new Properties();

  private final File file;
  private final String header;
  private final boolean writable;

  public ConfigBase(String name, String header) {
    this(name, header, true);
  }

  /**
   * @param name the file's name in the home folder, without its ending
   * @param header the comment written at the top of the file
   * @param writable whether save() writes the file
   */
  public ConfigBase(String name, String header, boolean writable) {
    this.file = new File(System.getProperty("user.home"), name + ".properties");
    this.header = header;
    this.writable = writable;
  }

  /**
   * Reads the file, if there is one, over the defaults and hands the values on.
   */
  public void load() {
    Properties defaults = new Properties();
    fillProperties(defaults);
    properties = new Properties(defaults);
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
      catch (IOException ex) {
        System.err.println(ex);
      }
    }
    loadFromProperties();
  }

  /**
   * Takes the values into the properties and writes them to the file.
   */
  public void save() {
    saveToProperties();
    if (!writable) {
      return;
    }
    try (OutputStream out = new FileOutputStream(file)) {
      properties.store(out, header);
    }
    catch (IOException ex) {
      System.err.println(ex);
    }
  }

  protected abstract void fillProperties(Properties props);

  protected abstract void loadFromProperties();

  protected abstract void saveToProperties();
}
