/*
 * Wraps an already connected Socket as a comm channel whose constructor takes both streams, sets
 * connected and starts a ReceiveThread that copies socket input into a 10240-byte RingBuffer. send
 * writes straight to the output stream; recv polls the ring buffer until it has the requested
 * length, the receive timeout passes, cancelled is set or the thread has stored a failure in
 * receiveException. reset, cancelRecv and disconnect raise cancelled outside the lock so a running
 * recv can exit.
 */
package unnamed;

import android.os.ConditionVariable;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketComm2 extends AbstractComm
{
	public Socket socket;
	public InputStream inputStream;
	public RingBuffer ringBuffer;
	public OutputStream outputStream;
	public Exception receiveException = null;
	/**
	 * Written without the lock and read on each pass of the recv loop; volatile so the loop sees
	 * the change.
	 */
	public volatile boolean cancelled;
	public ReceiveThread receiveThread = null;
	public ConditionVariable readyCondition;

	/**
	 * If either stream cannot be obtained the exception is only printed: connected stays false and
	 * no thread starts, so send and recv then throw.
	 */
	public SocketComm2(Socket socket)
	{
		this.socket = socket;

		try
		{
			outputStream = socket.getOutputStream();
			inputStream = this.socket.getInputStream();
			connected = true;

			if (receiveException != null)
			{
				receiveThread = null;
				receiveException = null;
			}

			if (receiveThread == null)
			{
				receiveThread = new ReceiveThread();
				receiveThread.start();
				readyCondition = new ConditionVariable();
				readyCondition.block(2 * 1000); // 2 seconds
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The constructor already marks the given socket connected, so nothing happens here.
	 */
	@Override
	public final synchronized void connect()
	{
		// Nothing
	}

	public boolean connected = false;

	@Override
	public final IComm.EConnectStatus getConnectStatus()
	{
		if (connected)
		{
			return IComm.EConnectStatus.CONNECTED;
		}
		else
		{
			return IComm.EConnectStatus.DISCONNECTED;
		}
	}

	/**
	 * Fails with code 2 when not connected or when the write throws; null or empty data is a
	 * no-op.
	 */
	@Override
	public final synchronized void send(byte[] sendData) throws CommException
	{
		GLCommDebug.a("v", ">>>send");

		if (!connected || outputStream == null)
		{
			GLCommDebug.b("v", "not connected");
			throw new CommException(2);
		}
		else if (sendData == null || sendData.length == 0)
		{
			return;
		}
		try
		{
			outputStream.write(sendData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CommException(2);
		}
	}

	/**
	 * Returns up to expectedLen bytes, shorter or empty when the timeout passes first, for example
	 * 4 bytes when only 4 of 10 arrive in time.
	 */
	@Override
	public final synchronized byte[] recv(int expectedLen) throws CommException
	{
		GLCommDebug.a("v", ">>>recv");

		if (!connected || ringBuffer == null)
		{
			GLCommDebug
					.c("v", "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		else if (expectedLen <= 0)
		{
			return new byte[0];
		}

		byte[] retBuf = new byte[expectedLen];
		int idx = 0;
		try
		{
			long timeout = getRecvTimeout();
			long recvTime = System.currentTimeMillis() + timeout;
			GLCommDebug.a("v", "timeout " + timeout);
			// Clearing here means a cancelRecv made before this call has no effect; only one made
			// during the loop stops it.
			cancelled = false;

			while (idx < expectedLen && System.currentTimeMillis() < recvTime)
			{
				if (cancelled == true)
				{
					GLCommDebug.b("v", "recv cancelled! currently recved "
							+ idx);
					throw new CommException(7);
				}

				// take whatever the receive thread has buffered so far
				idx += ringBuffer.read(retBuf, idx, expectedLen - idx);

				// be polite, let stack manages threads
				Thread.yield();

				// Once the receive thread has failed nothing more arrives, so one last read
				// decides: partial data is returned, while an empty result throws the failure,
				// which the catch below wraps as code 3.
				if (receiveException != null)
				{
					GLCommDebug.b("v",
							"recv exception! try check ringbuffer again..., current total "
									+ idx);
					// check again, if read something, return the result
					idx += ringBuffer.read(retBuf, idx, expectedLen - idx);
					if (idx <= 0)
					{
						GLCommDebug.c("v",
								"nothing in ringbuffer, throw exception");
						throw receiveException;
					}
					else
					{
						GLCommDebug.b("v", idx + "bytes in ringbuffer, return data");
					}
					break;
				}

			}
		}
		catch (CommException e)
		{
			e.printStackTrace();
			// a cancellation is passed on as it is
			if (7 == e.getErrCode())
			{
				throw e;
			}
			else
			{
				throw new CommException(3,
						e.getCause());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CommException(3,
					e.getCause());
		}

		if (idx == 0)
		{
			GLCommDebug.b("v", "recv nothing");
		}

		byte[] buf = new byte[idx];
		System.arraycopy(retBuf, 0, buf, 0, idx);
		return buf;
	}

	@Override
	public final synchronized byte[] recvNonBlocking() throws CommException
	{
		GLCommDebug.a("v", ">>>recvNonBlocking");
		if (!connected || ringBuffer == null)
		{
			GLCommDebug
					.c("v", "not connected or recv thread has terminated");
			throw new CommException(3);
		}
		return ringBuffer.read();
	}

	/**
	 * recv holds the lock for its whole loop, so cancelled is set first to let it exit; the buffer
	 * is then cleared under the lock.
	 */
	@Override
	public final void reset()
	{
		GLCommDebug.a("v", ">>>reset"); // clear recv buffer
		cancelled = true;
		synchronized (this)
		{
			if (ringBuffer != null)
				ringBuffer.reset();
		}
	}

	@Override
	public final void cancelRecv()
	{
		GLCommDebug.a("v", ">>>cancelRecv");
		cancelled = true;
	}

	/**
	 * Shutting down input ends the receive thread's blocking read, so the thread stops and records
	 * the failure. The finally block clears the streams and connected even when closing fails, so
	 * a second call skips closing.
	 */
	@Override
	public final void disconnect() throws CommException
	{
		try
		{
			GLCommDebug.a("v", ">>>disconnect");
			cancelled = true;
			synchronized (this)
			{
				if (this.connected)
				{
					socket.shutdownInput();
					socket.shutdownOutput();
					socket.close();
					GLCommDebug.a("v", "socket closed");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CommException(4);
		}
		finally
		{
			socket = null;
			inputStream = null;
			outputStream = null;
			connected = false;
			GLCommDebug.a("v", "close finally");
		}
	}

	/**
	 * Its constructor creates the shared ring buffer, so recv and recvNonBlocking refuse to run
	 * until a thread exists.
	 */
	public final class ReceiveThread extends Thread
	{
		public byte[] buffer = new byte[10240];

		public ReceiveThread()
		{
			ringBuffer = new RingBuffer(10240);
		}

		@Override
		public final void run()
		{
			Looper.prepare();


			int bytes;

			try
			{
				if (null != readyCondition)
				{
					readyCondition.open();
				}

				while (true)
				{
					bytes = inputStream.read(buffer);

					// A negative count means end of stream, turned into an exception so the loop
					// leaves through the catch below.
					if (bytes < 0)
						throw new IOException("input stream read error: "
								+ bytes);

					ringBuffer.write(buffer, bytes);

					// be polite, let stack manages threads
					Thread.yield();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				// blocking read() or recv() may be in progress!
				
				receiveException = e; // set exception, so that blocking
										// read() or recv() may not wait forever						
                
				buffer = null; // release the byte array
			}
		}
	}

}
