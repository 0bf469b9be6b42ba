/**
 * Settings kept between games; page is the option page shown.
 */
public class OptionBase {

  /**
   * Set through Ui.setOptionPage; resetOption sets it back to the page given.
   */
  public int page;
}
