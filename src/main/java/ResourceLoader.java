/**
 * Where numbered resources are read from: the language pack and the common pack.
 */
public final class ResourceLoader {

  public DataSource language = new DataSource();
  /**
   * Starts as the language pack itself, the same object.
   */
  public DataSource source = this.language;
}
