// Stand-in for the handset's video player: in place of moving pictures it shows the content type and size it was given.
package javax.microedition.media;

import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.GUIControl;

import org.microemu.midp.media.BasicPlayer;

class StandInPlayer extends BasicPlayer implements GUIControl
{
	private String type;
	private int length;

	StandInPlayer(String type, int length)
	{
		this.type = type;
		this.length = length;
	}

	public void realize()
	{
		setState(Math.max(getState(), REALIZED));
	}

	public void prefetch()
	{
		setState(Math.max(getState(), PREFETCHED));
	}

	public void close()
	{
		setState(CLOSED);
	}

	public String getContentType()
	{
		return type;
	}

	public Control getControl(String name)
	{
		return name.equals("GUIControl") ? this : null;
	}

	public Control[] getControls()
	{
		return new Control[] { this };
	}

	public Object initDisplayMode(int mode, Object arg)
	{
		return new StringItem(type, length + " bytes");
	}
}
