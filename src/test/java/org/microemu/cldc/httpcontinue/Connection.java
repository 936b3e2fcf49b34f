package org.microemu.cldc.httpcontinue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// Answers "100 Continue" and leaves the final response, headers and body, on the stream.
public class Connection extends org.microemu.cldc.http.Connection
{
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
	{
		return this;
	}

	public void setRequestMethod(String method)
	{
	}

	public String getResponseMessage()
	{
		return "Continue";
	}

	public int getResponseCode()
	{
		return 100;
	}

	public InputStream openInputStream()
	{
		return new ByteArrayInputStream("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nvideo".getBytes());
	}
}
