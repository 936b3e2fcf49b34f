// Stand-in for the handset's multimedia player factory: it reads the media and hands back a StandInPlayer.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager
{
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int ch;
		while ((ch = stream.read()) != -1)
			bytes.write(ch);
		return new StandInPlayer(type, bytes.size());
	}
}
