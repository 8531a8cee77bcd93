/*
 * Holds one exchange: the request text, a copy of the response bytes, a copy of the serial, a
 * checksum and a sequence counter. Id starts at 0. GetResponse reads the bytes back as UTF-8.
 */
package com.custom.android.kmon.communication;

public class DataItem {
	public String Request;
	public byte[] Response;
	public byte[] serial;
	public long checksum;
	public int seqCounter;
	public int Id;
	
	/**
	 * Copies len bytes from buf starting at offset, so later changes to the caller's buffer do not
	 * reach Response. A null serial stays null.
	 */
	public DataItem(String request, byte[] buf, int offset, int len, byte[] $serial, long $checksum, int $seqCounter)
	{
		byte[] serl;
		Request = request;
		serl = null;
		if ($serial != null)
		{
			serl = new byte[$serial.length];
			System.arraycopy($serial, 0, serl, 0, $serial.length);
		}
		this.serial = serl;
		checksum = $checksum;
		seqCounter = $seqCounter;
		Response = new byte[len];
		System.arraycopy(buf, offset, Response, 0, len);
		Id = 0;
	}
	
	public DataItem(String request, String resp, byte[] $serial, long $checksum, int $seqCounter)
	{
		byte[] serl;
		Request = request;
		serl = null;
		if ($serial != null)
		{
			serl = new byte[$serial.length];
			System.arraycopy($serial, 0, serl, 0, $serial.length);
		}
		this.serial = serl;
		checksum = $checksum;
		seqCounter = $seqCounter;
		try
		{
			// A null resp throws inside the try, so Response ends up null.
			Response = resp.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			Response = null;
		}
		Id = 0;
	}
	
	/**
	 * Returns an empty string when Response is null or cannot be decoded.
	 */
	public String GetResponse()
	{
		String str;
		String resp;
		str = "";
		resp = str;
		try
		{
		    resp = new String(Response, "UTF-8");
		}
		catch (Exception e)
		{
		}
		return resp;
	}
}
