/**
 * A part of a screen that can be shown.
 */
public class Module {

  public boolean shown;
}
