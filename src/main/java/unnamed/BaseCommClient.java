/*
 * Connects to a remote Bluetooth device over an RFCOMM socket and exposes it as a byte link with
 * send, blocking and non-blocking receive, cancel and reset. connect bonds the device first when
 * it is unbonded, tries a secure socket and then an insecure one within the connect timeout, then
 * registers a broadcast receiver and starts a reader thread. The reader thread copies socket input
 * into a ring buffer that recv and recvNonBlocking drain; a read failure is stored in readError
 * and the buffer is nulled. The receiver calls disconnect when the link drops or the adapter turns
 * off, and disconnect clears the link state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.UUID;

public class BaseCommClient extends AbstractComm implements ICommBt
{
	/**
	 * Reads the socket input stream into the read buffer
	 */
	public final class ReadThread extends Thread
	{
		public byte[] buffer = new byte[READ_BUFFER_SIZE];

		public ReadThread()
		{
			// Constructing a reader replaces the shared ring buffer, so bytes left over from an
			// earlier reader are dropped.
			readBuffer = new RingBuffer(READ_BUFFER_SIZE);
		}

		@Override
		public final void run()
		{
			Looper.prepare();
			try
			{
				// readyCondition is created by startReadThread only after start(), so it may still
				// be null here; the check keeps the thread from failing in that case.
				if (readyCondition != null)
					readyCondition.open();
				while (true)
				{
					// Blocks until data arrives; the loop ends only through an exception, such as
					// the IOException a blocked read throws when disconnect closes the socket.
					int bytesRead = inputStream.read(buffer);
					// A negative count means end of stream; it is turned into an exception so the
					// catch block records it like any other failure.
					if (bytesRead < 0)
						throw new IOException("input stream read error: " +
							bytesRead);
					readBuffer.write(buffer, bytesRead);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Publishing the error and nulling readBuffer makes the next recv or
				// recvNonBlocking fail with code 3 instead of waiting for data that cannot come.
				readError = e;
				buffer = null;
				readBuffer = null;
			}
		}
	}

	/**
	 * Receives bond, ACL and adapter state broadcasts
	 */
	public final class BluetoothStateReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context receiverContext, Intent intent)
		{
			String action = intent.getAction();
			// The device extra is read for every action but dereferenced only in the bond and ACL
			// branches; adapter state broadcasts do not need it.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				switch (device.getBondState())
				{
					case BluetoothDevice.BOND_BONDED :
						GLCommDebug.a(TAG, "state bonded");
						// Wakes the thread waiting in connect so it can re-check the device's bond
						// state.
						synchronized (bondLock)
						{
							bondLock.bonded = true;
							bondLock.notifyAll();
						}
						break;
					case BluetoothDevice.BOND_BONDING :
						GLCommDebug.a(TAG, "state bonding");
						break;
					case BluetoothDevice.BOND_NONE :
						GLCommDebug.a(TAG, "state bond_none");
						synchronized (bondLock)
						{
							// BOND_NONE also sets the flag and notifies, so a failed or refused
							// bond wakes connect too; connect then reads the real state from the
							// device and may retry.
							bondLock.bonded = true;
							bondLock.notifyAll();
						}
						break;
				}
			}
			else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST"))
			{
				GLCommDebug.a(TAG, "received paring request");
			}
			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				GLCommDebug.a(TAG, "bluetootch disconnected broadcast received for " +
					device.getAddress());
				GLCommDebug.a(TAG, "btLastConnectedAddr is " + lastConnectedAddress +
					", btConnectingAddr is " + connectingAddress);
				// only handle disconnect for the device this link belongs to
				if (device.getAddress().equals(lastConnectedAddress) ||
					device.getAddress().equals(connectingAddress))
					try
					{
						// disconnect also unregisters this receiver and clears
						// lastConnectedAddress, so later broadcasts for the same device are
						// ignored.
						disconnect();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				else
					GLCommDebug.a(TAG, "ignored, i'm " + lastConnectedAddress);
			}
			else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
				GLCommDebug.a(TAG, "bluetooth state is changed");
				// A missing extra yields 0, which matches neither off state, so nothing is done.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				if (state == BluetoothAdapter.STATE_OFF ||
					state == BluetoothAdapter.STATE_TURNING_OFF)
				{
					GLCommDebug.c(TAG, "bluetooth is off or is turning off");
					try
					{
						disconnect();
					}
					catch (CommException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static final String TAG = "j";
	private static final int READ_BUFFER_SIZE = 10 * 1024;

	/**
	 * Set only after a successful connect and cleared by disconnect; connect compares it with
	 * address to skip reconnecting to the same device.
	 */
	public String lastConnectedAddress = null;
	/**
	 * Holds the target address only while socket attempts run; it is cleared after the socket loop
	 * and in connect's catch block.
	 */
	public String connectingAddress = null;
	public BluetoothDevice device = null;
	public UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public BluetoothSocket socket = null;
	public InputStream inputStream;
	public OutputStream outputStream;
	/**
	 * Written by each socket attempt and read after the loop to decide whether connect succeeded.
	 */
	public volatile boolean socketConnected = false;

	/**
	 * Created on demand by connect and cancelled and nulled after the socket loop; its task
	 * receives this client.
	 */
	public volatile Timer connectTimer = null;

	public BluetoothAdapter adapter = null;
	/**
	 * Default value connect passes to bondWithPin.
	 */
	public String pin = "0000";
	/**
	 * The sole input to getConnectStatus; set only after both streams are obtained and cleared in
	 * disconnect's finally block.
	 */
	public boolean connected = false;
	public String address;

	public RingBuffer readBuffer;
	public Exception readError = null;
	public ReadThread readThread = null;
	/**
	 * Set by cancelRecv, disconnect and reset without taking the monitor, so it can stop a recv
	 * that holds it; recv clears it on entry.
	 */
	public volatile boolean recvCancelled;
	public ConditionVariable readyCondition;
	public BondLock bondLock = new BondLock();

	public BluetoothStateReceiver stateReceiver;
	public Context context;

	public BaseCommClient(Context context, String address)
	{
		if (context != null)
		{
			// Keeps the application context rather than the one passed in; receivers are
			// registered and unregistered on it.
			this.context = context.getApplicationContext();
		}
		this.address = address;
	}

	/**
	 * Starts bonding through a reflective call to createBond on the device field, so connect must
	 * set device first; returns createBond's result, and reflection failures propagate to connect,
	 * which counts them as a failed attempt.
	 */
	public final boolean bondWithPin(String deviceAddress, String pinCode)
		throws IllegalAccessException, NoSuchMethodException,
		InvocationTargetException
	{
		GLCommDebug.a(TAG, "try to bond to " + deviceAddress + " with pin ****");
		if (!((Boolean)device.getClass().getMethod("createBond").invoke(device)))
		{
			GLCommDebug.c(TAG, "createBond failed");
			return false;
		}
		return true;
	}

	/**
	 * A stored read error means the old reader has ended, so it is dropped and a fresh reader with
	 * a fresh ring buffer is started; a live reader is left alone, and the caller then waits up to
	 * 2000 ms on readyCondition.
	 */
	public final void startReadThread()
	{
		if (readError != null)
		{
			readThread = null;
			readError = null;
		}
		if (readThread == null)
		{
			readThread = new ReadThread();
			readThread.start();
			readyCondition = new ConditionVariable();
			readyCondition.block(2000L); // wait open, timeout for 2s
		}
	}

	@Override
	public void cancelRecv()
	{
		GLCommDebug.a(TAG, ">>>cancelRecv");
		recvCancelled = true;
	}

	@Override
	public synchronized void connect() throws CommException
	{
		GLCommDebug.a(TAG, ">>>connect");
		if (connected)
		{
			if (address.equals(lastConnectedAddress))
				return;
			else
			{
				GLCommDebug.a(TAG, lastConnectedAddress + "-->" + address +
					", close previous link with: " + lastConnectedAddress);
				try
				{
					disconnect();
				}
				catch (Exception e)
				{
					GLCommDebug.a(TAG, "ignoring disconnect exception!");
				}
			}
		}

		try
		{
			GLCommDebug.a(TAG, "connecting bt mac :" + address);
			adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null)
				throw new IOException("No bluetooth available!");
			if (!adapter.isEnabled())
			{
				adapter = null;
				throw new IOException("bluttooth is not enabled!");
			}
			device = adapter.getRemoteDevice(address);
			// Discovery is stopped before bonding and connecting because a running scan slows
			// connection setup.
			adapter.cancelDiscovery();

			IntentFilter intentFilter = new IntentFilter();
			// Bonding runs only for an unbonded device; a device already bonding or bonded goes
			// straight to the socket attempts.
			if (device.getBondState() == BluetoothDevice.BOND_NONE)
			{
				// try to bond
				if (stateReceiver == null)
					stateReceiver = new BluetoothStateReceiver();
				intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
				// Here the receiver listens only for bond and pairing broadcasts; it is
				// unregistered right after the retry loop.
				context.registerReceiver(stateReceiver, intentFilter);
				GLCommDebug.a(TAG, "try bond...");

				int retrys = 0;
				// retrys++ < 3 allows three attempts (retrys 0, 1, 2); a createBond failure or
				// exception costs an attempt plus a 1 s pause.
				while (retrys++ < 3)
				{
					synchronized (bondLock)
					{
						// Cleared under the lock before each attempt; the receiver sets it again
						// when a bond broadcast arrives.
						bondLock.bonded = false;
					}
					try
					{
						if (!bondWithPin(address, pin))
						{
							SystemClock.sleep(1000);
							continue;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						SystemClock.sleep(1000);
						continue;
					}
					try
					{
						GLCommDebug.a(TAG, "waiting for bond result....");
						bondLock.awaitBond(device);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// The device's own state decides the outcome, since the receiver sets the flag
					// for both bonded and none.
					if (device.getBondState() == BluetoothDevice.BOND_BONDED)
						break;
					if (device.getBondState() == BluetoothDevice.BOND_NONE)
					{
						GLCommDebug.b(TAG, "bt bond none,try again : " +
							retrys);
						SystemClock.sleep(1000);
					}
				}
				GLCommDebug.a(TAG, "waked up...");
				context.unregisterReceiver(stateReceiver);
				stateReceiver = null;

				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
				{
					GLCommDebug.b(TAG, "bt not bonded");
					adapter = null;
					device = null;
					throw new IOException("bluetooth not bonded");
				}
				SystemClock.sleep(5000); // sleep 5s to wait paring
			}
			connectingAddress = address;
			GLCommDebug.a(TAG, "connectTimeout:" + getConnectTimeout());
			if (connectTimer == null)
			{
				connectTimer = new Timer();
			}
			// The timeout task receives this client and runs on the timer's thread while the
			// blocking connect calls below are in progress.
			connectTimer.schedule(new ConnectTimeoutTask(this),
				CONNECT_TIMEOUT);

			// try to get valid socket
			int count = 0;
			long start = System.currentTimeMillis();
			long end = start + CONNECT_TIMEOUT;
			// The body ends in break, so it repeats only through the continue taken when the
			// insecure attempt fails with more than 3000 ms left; every other outcome leaves after
			// one pass. Example: the secure attempt fails with 2500 ms left, so the code sleeps
			// 2500 ms, breaks, and connect throws CommException(1).
			while (start < end)
			{
				try
				{
					// try a secure socket first
					GLCommDebug.a(TAG,
						"trying createRfcommSocketToServiceRecord : " +
							(++count));
					socket = device.createRfcommSocketToServiceRecord(sppUuid);
					socket.connect();
					socketConnected = true;

				}
				catch (Exception se)
				// try to do insecure connection
				{
					GLCommDebug.c(TAG,
						"createRfcommSocketToServiceRecord connect failed!");
					se.printStackTrace();
					socketConnected = false;
					socket = null;
					long left = end - System.currentTimeMillis();
					if (left > 0)
					{
						// An insecure attempt is made only when more than 3000 ms remain;
						// otherwise the remaining time is slept away.
						if (left > 3000)
						{
							try
							{

								GLCommDebug.a(
									TAG,
									"trying createInsecureRfcommSocketToServiceRecord: " +
										(count));

								socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
								socket.connect();
								socketConnected = true;
								GLCommDebug.a(TAG,
									"createInsecureRfcommSocketToServiceRecord success");
							}
							catch (Exception ise)
							{
								GLCommDebug.c(
									TAG,
									"createInsecureRfcommSocketToServiceRecord connect failed!");
								ise.printStackTrace();
								socketConnected = false;
								socket = null;
								start = System.currentTimeMillis();
								left = end - start;
								if (left > 0)
								{
									if (left > 3000)
									{
										continue;
									}
									SystemClock.sleep(left);
								}
							}
						}
						else
						{
							SystemClock.sleep(left);
						}
					}
				}
				break;
			}

			if (connectTimer != null)
			{
				connectTimer.cancel();
				connectTimer = null;
			}
			connectingAddress = null;
			if (!socketConnected)
			{
				adapter = null;
				device = null;
				// This exception is caught by the outer catch below, which calls disconnect and
				// throws a fresh CommException(1).
				throw new CommException(1);
			}

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			connected = true;
			lastConnectedAddress = address;
			GLCommDebug.a(TAG, "BT connected.");

			if (stateReceiver == null)
				stateReceiver = new BluetoothStateReceiver();
			// A new filter replaces the bonding one: once connected, the receiver watches for link
			// loss and adapter shutdown.
			intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(stateReceiver, intentFilter);

			// Starting the reader here lets incoming bytes be buffered before the first recv.
			startReadThread();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including a failed socket loop, ends here; disconnect closes a
			// half-open socket and unregisters the receiver before code 1 is thrown, and if
			// disconnect itself throws, that exception propagates instead.
			connectingAddress = null;
			GLCommDebug.c(TAG, "BT connect fail...");
			disconnect();
			throw new CommException(1);

		}

	}

	@Override
	public void disconnect() throws CommException
	{
		GLCommDebug.a(TAG, ">>>disconnect");
		// Set before taking the monitor so a recv holding it sees the flag, throws code 7 and
		// releases the lock.
		recvCancelled = true;
		synchronized (this)
		{
			try
			{
				if (adapter != null)
					adapter.cancelDiscovery();
				if (socket != null)
				{
					socket.close();
					socket = null;
					GLCommDebug.a(TAG, "bt closed");
				}
				if (stateReceiver != null)
				{
					context.unregisterReceiver(stateReceiver);
					stateReceiver = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Close or unregister failures become code 4, but the finally block still clears
				// the link state.
				throw new CommException(4);
			}
			finally
			{
				inputStream = null;
				outputStream = null;
				connected = false;
				lastConnectedAddress = null;
				// Cleared again so a receiver whose unregister threw is not unregistered a second
				// time.
				stateReceiver = null;
				adapter = null;
				GLCommDebug.a(TAG, "close finally");
			}
		}
	}

	@Override
	public IComm.EConnectStatus getConnectStatus()
	{
		if (connected)
			return IComm.EConnectStatus.CONNECTED;
		else
			return IComm.EConnectStatus.DISCONNECTED;
	}

	@Override
	public synchronized byte[] recv(int len) throws CommException
	{
		GLCommDebug.a(TAG, ">>>recv, expLen=" + len);
		// readBuffer is null once the reader has failed, so a dead link is reported here as code
		// 3.
		if (!connected || readBuffer == null)
		{
			GLCommDebug.c(TAG, "not connected or recv thread has terminated");
			throw new CommException(3);
		}

		// A non-positive length returns an empty array without touching the buffer.
		if (len <= 0)
			return new byte[0];

		startReadThread();
		byte[] buf = new byte[len];
		try
		{
			// The loop polls the ring buffer, yielding between reads, until len bytes arrive or
			// the receive timeout passes; a short result is returned, not an error. Example: len
			// 10 with only 4 bytes before the deadline returns a 4-byte array, and with none it
			// returns an empty array.
			long timeout = getRecvTimeout();
			long giveup = System.currentTimeMillis() + timeout;
			int readCount = 0;
			// Cleared on entry, so only a cancel issued while this call runs stops it.
			recvCancelled = false;
			while (readCount < len && System.currentTimeMillis() < giveup)
			{
				if (recvCancelled)
				{
					GLCommDebug.b(TAG, "recv terminated! currently recved " + readCount);
					throw new CommException(7);
				}
				readCount += readBuffer.read(buf, readCount, len - readCount);
				Thread.yield();
				// A reader failure is rethrown and mapped to code 3 by the catch below.
				if (readError != null)
					throw readError;
			}
			if (readCount == 0)
				GLCommDebug.b(TAG, "recv nothing");

			byte[] ret = new byte[readCount];
			System.arraycopy(buf, 0, ret, 0, readCount);
			return ret;
		}
		catch (CommException ce)
		{
			ce.printStackTrace();
			// Cancellation keeps code 7 so callers can tell it apart from a read failure; every
			// other CommException becomes code 3.
			if (ce.getErrCode() == 7)
				throw ce;
			throw new CommException(3);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CommException(3);
		}
	}

	@Override
	public synchronized byte[] recvNonBlocking() throws CommException
	{
		GLCommDebug.a(TAG, ">>>recvNonBlocking");
		if (connected && readBuffer != null)
			try
			{
				// Returns whatever the ring buffer hands back at once, without waiting or starting
				// a reader.
				return readBuffer.read();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new CommException(3);
			}

		GLCommDebug.c(TAG, "not connected or recv thread has terminated");
		throw new CommException(3);
	}

	@Override
	public void reset()
	{
		GLCommDebug.a(TAG, ">>>reset");
		// Flagged before taking the monitor, as in disconnect, so a blocked recv gives up the lock
		// and the buffer can be cleared.
		recvCancelled = true;

		synchronized (this)
		{
			try
			{
				if (readBuffer != null)
					readBuffer.reset();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void send(byte[] buf) throws CommException
	{
		GLCommDebug.a(TAG, ">>>send");
		if (!connected || outputStream == null)
		{
			GLCommDebug.b(TAG, "not connected");
			throw new CommException(2);
		}
		// Null or empty data is treated as a no-op, not an error.
		if (buf == null || buf.length == 0)
		{
			GLCommDebug.a(TAG, "no data, noting to do");
		}
		else
			try
			{
				outputStream.write(buf);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new CommException(2);
			}
	}

	@Override
	public int getBleWriteTypeSupported()
	{
		// Reports no BLE write types, as this client talks over a classic RFCOMM socket.
		return 0;
	}

	@Override
	public synchronized void setBleWriteType(ICommBt.WriteType wt)
	{
		// function only support for BLE COMMM
	}
}
