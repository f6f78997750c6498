package hec.metvue.util.interfaces.tin;

/*
 * Object used to identify source for ITINGrid Object
 * Can be a Java File Object, or DSS Pathname (String), or an alternative identifier (BaseObject, Base64 string, base file name, etc)
 */
public interface ITINDescriptor {
  /**
   * Identifies the source of a TIN; the object behind it can be a File, a DSS path string or
   * another identifier, so callers must check its type.
   */
  public String getName();

  public boolean exists();

  /**
   * Time in milliseconds, used with exists() to detect changes to the source.
   */
  public long getLastWrittenTimeMs();

  public Object getTINObjectDescriptor();
}
