/**
 * Collects outgoing messages in 40 reused Message objects and encodes the six save slots into
 * character buffers for them. start and stop are guarded by pending, so repeated calls do nothing;
 * both reset the slots and the count, and stop returns to the quick menu.
 */
public class MessageQueue {

  public int messageCount;
  public Message[] messages;
  /**
   * Static and assigned outside this class; clearSlots needs six entries here.
   */
  public static SaveSlot[] slots;
  public boolean pending = false;

  public MessageQueue() {
    this.messages = new Message[40];

    for(int index = 0; index < 40; ++index) {
      this.messages[index] = new Message();
    }

    this.messageCount = 0;
  }

  public void clearSlots() {
    for(int index = 0; index < 6; ++index) {
      slots[index].reset();
    }

  }

  public void enqueue(int type, int arg1, int arg2, char[] data) {
    synchronized(this.messages) {
      this.messages[this.messageCount++].set(type, arg1, arg2, data);
      Game.instance.setYieldCount(1);
    }
  }

  public void resetCount() {
    this.messageCount = 0;
  }

  public void reset() {
    this.clearSlots();
    this.resetCount();
  }

  public void start() {
    if(!this.pending) {
      this.pending = true;
      this.reset();
      // nextInt() % 6 lies in -5..5, so the absolute value gives a seat from 0 to 5.
      BlackjackScreen.instance.selectedSeat = Math.abs(BlackjackScreen.instance.random.nextInt()%6);
    }

  }

  public void stop() {
    if(this.pending) {
      this.pending = false;
      this.reset();
      Game.instance.setNextScreen(Game.instance.quickMenu);
    }

  }

  public void finish() {
    this.stop();
  }

  public void enqueueText(char[] text, boolean flag) {
    this.enqueue(40, 0, 0, text);
  }

  public void enqueueStatus(int status) {
    BlackjackScreen.instance.advanceSeatIfDone();
    // Chars 0 to 2 are left for the header that set writes. Each slot adds its flag, and a
    // non-vacant slot also adds 33 + level, 8 timestamp chars, 33 + name length and the name. Six
    // vacant slots fill chars 3 to 8.
    char[] data = new char[200];
    int pos = 3;

    for(int slot = 0; slot < 6; ++slot) {
      data[pos++] = slots[slot].validFlag;
      if(!slots[slot].isVacant()) {
        data[pos++] = (char)(33 + slots[slot].level);
        pos += ByteReader.unpackChars(data, pos, slots[slot].timestamp, 8);
        char[] name = slots[slot].name.toCharArray();
        data[pos++] = (char)(33 + name.length);
        pos += ByteReader.copyChars(data, pos, name, 0, name.length);
      }
    }

    this.enqueue(42, BlackjackScreen.instance.selectedSeat, status, data);
  }

  public void enqueueTime(int arg, long time) {
    // 3 header chars plus 8 time chars.
    char[] data = new char[11];
    ByteReader.unpackChars(data, 3, time, 8);
    this.enqueue(43, arg, 0, data);
  }

}
