/*
 * Base screen with empty hooks for paint, enter, exit, tick, key, select, update and resume;
 * subclasses override only the hooks they need.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {
    public void paint(Graphics g) {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onTick() {
    }

    public void onKey(int code) {
    }

    public void onSelect(int choice) {
    }

    public void onUpdate() {
    }

    public void onResume() {
    }
}
