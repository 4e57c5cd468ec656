public class SaveSlot {

  public long timestamp;
  public char level;
  public String name;
  public char validFlag;

  public void reset() {
    this.timestamp = 0L;
    this.level = 0;
    this.name = "";
    // 111 is the value isVacant checks, so reset leaves the slot reporting valid.
    this.validFlag = (char)111;
  }

  public boolean isVacant() {
    return this.validFlag == 111;
  }
}
