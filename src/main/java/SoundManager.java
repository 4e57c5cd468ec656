/*
 * Loads a fixed set of MIDI resources into memory when the class loads, then plays one at a time
 * through a single shared Player. currentSound tells whether currentPlayer holds a started sound.
 * lastSound makes a request for the sound last asked for do nothing until stopPlayer clears it.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager {
   public static final String[] soundPaths = new String[]{"/snd/open.mid", "/snd/bet.mid", "/snd/popup.mid", "/snd/turnalert.mid", "/snd/win.mid"};
   /**
    * Each resource is read as exactly this many bytes.
    */
   public static int[] soundSizes = new int[]{2622, 164, 180, 174, 769};
   public static Player currentPlayer;
   /**
    * Created before the static block runs, since loadAll uses it to find the resources; static
    * fields initialize in source order.
    */
   public static SoundManager instance = new SoundManager();
   public static int currentSound = -1;
   private static int lastSound = -2;
   public static byte[][] soundData = new byte[soundPaths.length][];

   static {
      loadAll();
   }

   public static void loadAll() {
      for (int idx = 0; idx < soundPaths.length; idx++) {
         try {
            String resName = soundPaths[idx];
            InputStream is = instance.getClass().getResourceAsStream(resName);
            // A missing or short resource throws inside the try, and the error is printed before
            // loading goes on with the next sound.
            soundData[idx] = new byte[soundSizes[idx]];
            new DataInputStream(is).readFully(soundData[idx]);
            is.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   public static void createPlayer(int idx) {
      try {
         // Frees the previous player before the next is allocated. If creation fails,
         // currentPlayer stays null, no sound is current and the caller's handler catches the
         // resulting exception.
         currentPlayer = null;
         System.gc();
         ByteArrayInputStream bis = new ByteArrayInputStream(soundData[idx]);
         currentPlayer = Manager.createPlayer(bis, "audio/midi");
         bis.close();
      } catch (Exception ex) {
         currentSound = -1;
      }
   }

   public static void play(int idx) {
      playSound(idx, 1);
   }

   public static void playSound(int idx, int count) {
      if (idx < 0) {
         return;
      }

      // Repeats of the same index are ignored even after the sound has ended. Because lastSound is
      // set before playing, a failed attempt is not retried either.
      if (lastSound == idx) {
         return;
      }
      System.out.println(new StringBuffer().append("sound ").append(idx).append(" Loop = ").append(count).toString());
      lastSound = idx;
      try {
         if (currentSound >= 0) {
            currentPlayer.stop();
            currentPlayer.close();
            currentSound = -1;
         }

         currentSound = idx;
         createPlayer(idx);
         currentPlayer.prefetch();
         currentPlayer.setLoopCount(count);
         currentPlayer.start();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void stop() {
      stopPlayer();
   }

   public static void stopPlayer() {
      System.out.println("stop sound");
      try {
         if (currentSound >= 0) {
            currentPlayer.stop();
            currentPlayer.close();
            currentSound = -1;
            // -3 matches no index, so the next playSound call for any sound goes through.
            lastSound = -3;
         }
      } catch (Exception ex) {
      }
   }
}
