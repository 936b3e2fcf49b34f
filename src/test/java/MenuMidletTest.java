/*
 * Serves test media from a local HTTP server, writes a JAD that lists one missing video and one
 * real one, and launches MenuMidlet headless in MicroEmulator. The tests share that one MIDlet.
 * They drive it by calling commandAction directly and polling the current Displayable. A test that
 * leaves the menu returns to it with Back.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

public class MenuMidletTest
{
	static MenuMidlet midlet;
	static String url;

	@BeforeClass
	public static void launch() throws Exception
	{
		// Port 0 lets the system choose a free port, which is then read back into url.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/dog.mpg", exchange ->
		{
			// Without a query the server sends a fixed length of 1234 bytes. With a query it
			// passes 0, which makes HttpServer use chunked encoding.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getQuery() == null ? 1234 : 0);
			exchange.getResponseBody().write(new byte[1234]);
			exchange.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort();
		File jad = File.createTempFile("test", ".jad");
		FileWriter out = new FileWriter(jad);
		// No context is registered for /none.mpg, so "Missing" cannot be loaded.
		out.write("MIDlet-1: Test, , MenuMidlet\nVideo-1: Missing, " + url + "/none.mpg\nVideo-2: Dog, " + url + "/dog.mpg\n");
		out.close();
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "MenuMidlet", "--propertiesjad", jad.getPath() });
		midlet = (MenuMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds. It waits for a Form holding at least one
	 * item, or otherwise for a List.
	 */
	static Displayable shown(boolean form) throws InterruptedException
	{
		for (int i = 0; i < 100; i++, Thread.sleep(50))
		{
			Displayable d = midlet.display.getCurrent();
			if (form ? d instanceof Form && ((Form) d).size() > 0 : d instanceof List)
				return d;
		}
		throw new AssertionError("not shown");
	}

	static Form choose(int index) throws InterruptedException
	{
		List menu = (List) shown(false);
		// The selection is set first because commandAction reads getSelectedIndex.
		menu.setSelectedIndex(index, true);
		midlet.commandAction(List.SELECT_COMMAND, menu);
		return (Form) shown(true);
	}

	@Test
	public void menuShowsTheVideoTitles() throws Exception
	{
		List menu = (List) shown(false);
		assertEquals(2, menu.size());
		assertEquals("Missing", menu.getString(0));
		assertEquals("Dog", menu.getString(1));
	}

	@Test
	public void chosenVideoPlaysUntilBack() throws Exception
	{
		Form form = choose(1);
		StringItem item = (StringItem) form.get(0);
		assertEquals("video/mpeg", item.getLabel());
		assertEquals("1234 bytes", item.getText());
		// getCommands is reached through reflection because it is not public.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		assertTrue(((Vector) commands.invoke(form)).contains(midlet.getBackCommand()));
		assertEquals("Every Day New Funny Videos !!!!", form.getTicker().getString());
		Player player = midlet.loader.getPlayer();
		assertEquals(Player.STARTED, player.getState());
		midlet.commandAction(midlet.getBackCommand(), form);
		shown(false);
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void missingVideoShowsErrorAndBackReturns() throws Exception
	{
		Form form = choose(0);
		assertTrue(((StringItem) form.get(0)).getText().startsWith("ERR: "));
		midlet.commandAction(midlet.getBackCommand(), form);
		shown(false);
	}

	@Test
	public void chunkedResponseIsReadToItsEnd()
	{
		// The query switches the server to chunked encoding, so all 1234 bytes must still arrive.
		assertEquals(1234, VideoLoader.downloadBytes(url + "/dog.mpg?chunked").length);
	}

	@Test
	public void continueResponseReadsBodyAfterFinalHeaders()
	{
		// The httpcontinue connection reports 100 Continue and leaves a full 200 response on the
		// stream, with the 5-byte body "video".
		assertEquals("video", new String(VideoLoader.downloadBytes("httpcontinue://localhost/")));
	}
}
