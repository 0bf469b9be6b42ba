/**
 * A piece of text that can be built up by appending. A text read from a resource pack holds only
 * its pack and index, never wording.
 */
public class Text {

  public StringBuffer chars = new StringBuffer();

  public Text() {
  }

  /**
   * A text starting with the given character; '\0' starts it empty.
   */
  public Text(char first) {
    // '\0' gives an empty text rather than one holding a NUL character.
    if(first != '\0') {
      this.chars.append(first);
    }
  }

  public Text(int number) {
    this.chars.append(number);
  }

  public Text(String value) {
    this.chars.append(value);
  }

  public Text(Text other) {
    // The characters are copied, so later appends to either text stay apart.
    this.chars.append(other.chars.toString());
  }

  public String toString() {
    return this.chars.toString();
  }
}
