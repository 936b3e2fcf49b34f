// Stand-in for the handset's JSR-135 GUIControl, which MicroEmulator lacks: only what VideoLoader uses.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control
{
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
