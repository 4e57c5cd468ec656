import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet in MicroEmulator 2.0.1 inside the test's JVM, as the host starts it, with a
 * fresh record store, and drives it by key codes. The emulator loads the MIDlet's classes in its
 * own class loader, so they are reached by name through reflection.
 */
public class Phone {
	public static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', OK = '5', END = '*';
	static ClassLoader loader;

	/** Starts the MIDlet, and with toMenu presses through title and loading to the main menu. */
	public static void start(boolean toMenu) throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
		org.microemu.app.Main.main(new String[] { "--propertiesjad", new File("target/holdem.jad").getAbsolutePath(), "MainMidlet" });
		until("the title screen", () -> MIDletBridge.getCurrentMIDlet() != null && "TitleScreen".equals(screen()));
		if (toMenu) {
			press(OK);
			until("the loading prompt", () -> "LoadingScreen".equals(screen()) && (Boolean) get(get("Game.instance.currentScreen"), "loading"));
			press(OK);
			until("the main menu", () -> "Hud".equals(screen()));
			idle();
		}
	}

	public static Class<?> type(String name) throws Exception {
		if (loader == null) loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		return Class.forName(name, true, loader);
	}

	/** A dotted path from a class's static field, e.g. "Game.instance.messageQueue". */
	public static Object get(String path) throws Exception {
		String[] parts = path.split("\\.");
		Object value = type(parts[0]);
		for (int i = 1; i < parts.length; i++) value = get(value, parts[i]);
		return value;
	}

	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	public static void set(String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		set(get(path.substring(0, dot)), path.substring(dot + 1), value);
	}

	static Field field(Object target, String name) throws Exception {
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls the public method of that name and argument count on an object or a class. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m.invoke(target instanceof Class ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object make(String name) throws Exception {
		return type(name).getConstructor().newInstance();
	}

	public static String screen() throws Exception {
		Object s = get("Game.instance.currentScreen");
		return s == null ? null : s.getClass().getName();
	}

	public static Object dialog() throws Exception {
		return get("MessageDialog.INSTANCE");
	}

	public static boolean dialogUp() throws Exception {
		return (Boolean) get(dialog(), "active");
	}

	public static String dialogText() throws Exception {
		return (String) get(dialog(), "text");
	}

	public static String string(int index) throws Exception {
		return (String) call(type("Localizer"), "getString", index);
	}

	/** Sends each key once the game waits for input, and waits until it is taken and handled. */
	public static void press(int... keys) throws Exception {
		for (int key : keys) {
			send(key);
			idle();
		}
	}

	/** Sends a key once the game waits for input, and waits until it is taken. */
	public static void send(int key) throws Exception {
		idle();
		call(get("Game.instance"), "keyPressed", key);
		until("the key taken", () -> (Integer) get("Game.instance.keyCount") == 0);
	}

	/**
	 * Waits until the game thread waits for a key: in the main loop, a dialog, the loading prompt
	 * or the summary. It fails when the thread has died.
	 */
	public static void idle() throws Exception {
		int calm = 0;
		long end = System.currentTimeMillis() + 60000;
		while (calm < 3) {
			Thread t = (Thread) get("Game.instance.gameThread");
			assertTrue("the game thread runs", t != null && t.isAlive());
			calm = waiting(t) ? calm + 1 : 0;
			if (System.currentTimeMillis() > end) fail("the game never waited for a key");
			Thread.sleep(40);
		}
	}

	static boolean waiting(Thread t) {
		if (t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING) return false;
		for (StackTraceElement e : t.getStackTrace()) {
			String m = e.getMethodName();
			if (e.getClassName().startsWith("java") || e.getClassName().startsWith("jdk") || m.startsWith("wait")
					|| m.startsWith("sleep") || m.startsWith("repaint")) continue;
			return m.equals("run") || m.startsWith("open") || m.equals("drawSummary")
					|| e.getClassName().equals("LoadingScreen");
		}
		return false;
	}

	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("never reached: " + what);
			Thread.sleep(50);
		}
	}
}
