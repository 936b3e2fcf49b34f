/*
 * Downloads a video over HTTP into memory and plays it on a form of the midlet. run fetches the
 * whole body with downloadBytes, then playVideo shows the form and builds and starts a player from
 * the bytes. downloadBytes sizes its buffer from Content-Length. After an HTTP 100 reply it parses
 * the following headers from the stream itself. Any exception during the download makes it return
 * null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.GUIControl;

public class VideoLoader implements Runnable
{
	public String url;
	public MenuMidlet midlet;
	/**
	 * Stays null until playVideo creates a player, so getPlayer returns null before then or if
	 * creation failed.
	 */
	public Player player =null;
	
	public VideoLoader(MenuMidlet midlet,String url)
	{
		this.midlet = midlet;
		this.url = url;
	}
	
	/**
	 * Blocks until the whole download has finished, then builds the player on the same thread.
	 */
	public void run()
	{
		byte[] videoData=downloadBytes(this.url);
		playVideo(videoData);
	}
	public Player getPlayer()
	{
		return player;
	}
	private void playVideo(byte[] data)
	{

		
		Ticker ticker = new Ticker("Every Day New Funny Videos !!!!");
		Form videoForm = new Form("");
		videoForm.setTicker(ticker);
		videoForm.addCommand(midlet.getBackCommand());
		videoForm.setCommandListener(midlet);
		// The form is made current before the player is built, so it is already on screen while
		// realize and prefetch run.
		midlet.display.setCurrent(videoForm);
		try 
		{
			player = Manager.createPlayer(new ByteArrayInputStream(data), "video/mpeg");
			player.realize();
			player.prefetch();
			
			player.setLoopCount(1);

			GUIControl guiControl = (GUIControl) player.getControl("GUIControl");

			// Without a GUIControl no video item is added, and the form shows only its ticker.
			if (guiControl != null) 
			{
				Item videoItem = (Item) guiControl.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null);
				videoItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
				videoForm.append(videoItem);
			}

			
			player.start();
		} 
		catch (Exception e) 
		{
			// A failure in creating or starting the player is shown as text on the form and is not
			// rethrown.
			videoForm.append("ERR: " + e.toString());
		}

	}



	public static byte[] downloadBytes( String url) 
	{

		HttpConnection c = null;
		DataInputStream  is = null;
		DataOutputStream      os = null;
		int rc = 0;
		StringBuffer b = new StringBuffer();
		int 	i = 0;
		int  	l = 0;
		String  s = "";
		try 
		{
			c = (HttpConnection)Connector.open(url,Connector.READ);
			c.setRequestMethod(HttpConnection.GET);
			s = c.getResponseMessage();
			rc = c.getResponseCode();
			
			if (rc == HttpConnection.HTTP_OK)
			{
				s =  "";
				String length = c.getHeaderField("Content-Length");
				// A missing header gives length 0, so the read loop is skipped and readToEnd reads
				// the body instead.
				l = length == null ? 0 : Integer.parseInt(length);
				
				byte buf[] = new byte[l];
				

				is = new DataInputStream(c.openInputStream());
	        	
	        		int pos = 0;

	        		while(pos < l)
	        		{
	        			// read may return fewer bytes than asked, so pos advances until l bytes
	        			// are in. A result of -1 before then means the body was cut short.
	        			int n = is.read(buf, pos, (l-pos));
	        			if (n < 0)
	        				throw new EOFException();
	        			pos+= n;
	        			if (pos < l)
	        				Thread.sleep(5);
        			}
				if (length == null)
					buf = readToEnd(is);

				try
				{
					if (is != null) 
					{
			           
						is.close();
						is = null;
					}

					if (os != null) 
					{
			            
						os.close();
						os = null;
					}

					if (c != null) 
					{
						
						c.close();
						c = null;
					}
					System.gc();
					return buf;
				}
				catch(Exception ex)
				{	
					return buf;
				}


			}
			else
			{
    			// HTTP 100: the final response's headers are read from the stream to find the body length
    			if (rc == 100)
    			{
 	
     				byte buf[] = new byte[10000];
    				l=0;
					b = new StringBuffer();
					s="";
					i = 0; 
					
    				is = new DataInputStream(c.openInputStream());
    			   	int ch;
    			    boolean stop = false;
    			    // Reads one byte at a time, at most 10000 bytes, until CR LF CR LF ends the
    			    // headers. If the buffer fills first, the IOException reaches the outer catch
    			    // and null is returned.
    			    while(!stop && l < buf.length)
    			    {
    			        ch = is.read();
    			        if (ch == -1)
    			        {
    			            break;
    			        }
    			        buf[l] = (byte)ch;
    			        l++;
    			        if(l>3 && buf[l-1] == (byte)10 && buf[l-2]==(byte)13 && buf[l-3]==(byte)10 && buf[l-4]==(byte)13)
    			        {
    			            stop = true;
    			        }
    			    }
    			    if (!stop)
    			    {
    			        throw new IOException("Incomplete response headers");
    			    }
            		
            			
            		byte headerBytes[] = new byte[l];
            		
            		for(int i1 = 0;i1<l;i1++)
            		    headerBytes[i1] = buf[i1];
            		
            		String headers = new String(headerBytes);
    	    		int index = headers.toLowerCase().indexOf("content-length:");
    	    		index+=15;
    	    		int last_index = headers.indexOf("\r\n",index);
    	    		// indexOf gives -1 when the header is absent, which becomes 14 after adding
    	    		// 15, so the string 0 is used. For example, a header at position 40 gives
    	    		// index 55, the first character of its value.
    	    		String len_str = index < 15 ? "0" : headers.substring(index, last_index);
    	    		int len = Integer.parseInt(len_str.trim());
    	        	byte buffer[] = new byte[len];
    	        	
    				int pos = 0;
    				while(pos < len)
    				{
	    				int n = is.read(buffer, pos, (len-pos));
	    				if (n < 0)
	    					throw new EOFException();
	    				pos+=n;
	    				if (pos < len)
	    					Thread.sleep(5);
    				}
				if (index < 15)
					buffer = readToEnd(is);
    				
					try
					{
						if (is != null) 
						{
							
							is.close();
							is = null;
						}

						if (os != null) 
						{
							
							os.close();
							os = null;
						}

						if (c != null) 
						{
							
							c.close();
							c = null;
						}
						System.gc();
					}
					catch(Exception ex){}
					return buffer;
        			
    			}
				else
				{
				    // Any status other than 200 or 100 yields null.
				    s = "" + rc;
				    return null;
				}
					
			}
		}
		catch(Exception ex)
		{
		}
		// Reached only after an exception above; whatever is still open is closed before null is
		// returned.
		try
		{
			if (c != null) 
			{
				
			    c.close();
			    c = null;
			}
			if (os != null) 
			{
				
			    os.close();
			    os = null;
			}
			if (is != null) 
			{
				
			    is.close();
			    is = null;
			}
			System.gc();
		}
		catch(Exception ex){}
		return null;
	}

	// without a length the body runs to the end of the stream
	private static byte[] readToEnd(DataInputStream is) throws IOException
	{
		// Copies 1024-byte chunks until read returns -1, so a stream that has already ended gives
		// an empty array.
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte chunk[] = new byte[1024];
		for (int n; (n = is.read(chunk)) != -1; )
			all.write(chunk, 0, n);
		return all.toByteArray();
	}
}
