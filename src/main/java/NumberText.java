/**
 * A text holding a number, such as the HUD's percent.
 */
public final class NumberText extends Text {

  public NumberText(int number) {
    // The number is appended in decimal, as StringBuffer.append(int) writes it.
    super(number);
  }
}
