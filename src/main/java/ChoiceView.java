/**
 * A menu view with one of three choices selected.
 */
public class ChoiceView extends Panel {

  /**
   * 0, the first choice, until set.
   */
  public int selected;
  public LoadedResource resource;

  public void setResource(LoadedResource resource) {
    this.resource = resource;
  }
}
