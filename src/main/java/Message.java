/**
 * Packs a type and two arguments into chars 0 to 2 of the given buffer, or of a reused 3-char one
 * when null; getFirst and getSecond read them back.
 */
public class Message {

  public char[] data;
  public char[] defaultData = new char[3];
  public String textA;
  public String textB;

  public void set(int type, int arg1, int arg2, char[] buffer) {
    if(buffer == null) {
      buffer = this.defaultData;
    }

    buffer[0] = (char)type;
    buffer[1] = (char)arg1;
    buffer[2] = (char)arg2;
    this.data = buffer;
    this.textA = null;
    this.textB = null;
  }

  public int getFirst() {
    return this.data[0];
  }

  public int getSecond() {
    return this.data[1];
  }
}
