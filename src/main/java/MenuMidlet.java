/*
 * Builds a list menu from numbered "Video-N" application properties, each a title and URL split at
 * the first comma, and keeps the URLs in a Vector at matching indexes. Selecting an entry starts a
 * VideoLoader for its URL on a new thread. Back closes that loader's player, if it has one, and
 * shows the menu again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MenuMidlet extends MIDlet implements CommandListener
{
	public Display display;
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private List menu = new List("Funny Videos", List.IMPLICIT);
	private Vector urls = new Vector();
	VideoLoader loader;

	public MenuMidlet()
	{
		String entry;
		// Numbering starts at 1 and stops at the first missing index, so a gap in the numbering
		// ends the menu.
		for (int i = 1; (entry = getAppProperty("Video-" + i)) != null; i++)
		{
			int comma = entry.indexOf(',');
			menu.append(entry.substring(0, comma).trim(), null);
			urls.addElement(entry.substring(comma + 1).trim());
		}
		menu.setCommandListener(this);
	}

	protected void startApp()
	{
		display = Display.getDisplay(this);
		display.setCurrent(menu);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public Command getBackCommand()
	{
		return backCommand;
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == List.SELECT_COMMAND)
		{
			loader = new VideoLoader(this, (String) urls.elementAt(menu.getSelectedIndex()));
			// The loader runs on its own thread, not on the thread that delivers the command.
			new Thread(loader).start();
		}
		else if (c == backCommand)
		{
			// The player can still be null, for example when loading failed.
			if (loader.getPlayer() != null)
				loader.getPlayer().close();
			display.setCurrent(menu);
		}
	}
}
