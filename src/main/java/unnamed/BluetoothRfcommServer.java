/*
 * Runs a Bluetooth RFCOMM server. start() launches an accept thread that opens a listening socket,
 * builds a pool of maxClients threads and passes each accepted socket to the listener's
 * onPeerConnected on that pool. shutdown() launches a second thread that stops the pool, waits for
 * running handlers, closes the socket and clears both thread fields. The non-null thread fields
 * serve as the running and shutting-down flags that start() checks.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.pax.gl.commhelper.IBtServer;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BluetoothRfcommServer implements IBtServer
{
	/**
	 * Registered with the service record, so clients must connect using this same UUID.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothAdapter adapter;
	public BluetoothServerSocket serverSocket = null;
	public ExecutorService executor = null;
	public int maxClients;
	public IBtServer.IListener listener;

	public Thread shutdownThread;
	public Thread acceptThread;

	public BluetoothRfcommServer(Context context, int maxClients, IListener listener)
	{
		this.maxClients = maxClients;
		this.listener = listener;
	}

	@Override
	public synchronized void start()
	{
		// Shutting down is checked first, so a start during shutdown reports that error rather
		// than ERROR_IS_RUNNING.
		if (shutdownThread != null)
		{
			if (listener != null)
				listener.onError(IListener.ServerError.ERROR_IS_SHUTTING_DOWN);
			return;
		}
		if (acceptThread != null)
		{
			if (listener != null)
				listener.onError(IListener.ServerError.ERROR_IS_RUNNING);
			return;
		}

		acceptThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Checked on the accept thread, so a bad count is reported through the listener
				// after start() has already returned.
				if (maxClients < 1)
				{
					GLCommDebug.c("p", "server config error!");
					if (listener != null)
						listener.onError(IListener.ServerError.ERROR_PARAM);
					return;
				}

				try
				{
					adapter = BluetoothAdapter.getDefaultAdapter();
					serverSocket = adapter.listenUsingRfcommWithServiceRecord("CommBterver", SPP_UUID);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (listener != null)
						listener.onError(IListener.ServerError.ERROR_LISTENING);
					return;
				}

				// The pool size caps how many onPeerConnected handlers run at once; sockets
				// accepted beyond that wait in the pool's queue.
				executor = Executors.newFixedThreadPool(maxClients);

				if (listener != null)
					listener.onServerStarted();

				while (true)
				{
					// accept new comm client
					BluetoothSocket socket;
					GLCommDebug.a("p", "start accept");
					try
					{
						// Blocks until a client connects; when shutdown closes serverSocket,
						// accept throws and the loop ends.
						socket = serverSocket.accept();
					}
					catch (Exception e)
					{
						GLCommDebug.a("p", " accept exception");
						try
						{
							serverSocket.close();
						}
						catch (Exception ee)
						{
							ee.printStackTrace();
						}
						break;
					}
					GLCommDebug.a("p", "accepted new socket");

					// Once shutdown has stopped the pool, a socket accepted meanwhile is closed
					// instead of handed out, and this thread waits for the remaining handlers
					// before exiting.
					if (!executor.isShutdown())
					{
						executor.execute(new Runnable()
						{
							@Override
							public void run()
							{
								listener.onPeerConnected(new BluetoothCommImpl(socket), socket);
							}
						});
					}
					else
					{
						GLCommDebug.b("p", "server is shuting down, do not launch new tasks!");
						try
						{
							serverSocket.close();
							if (socket != null)
								socket.close();

							try
							{
								GLCommDebug.b("p", "wait executor terminate...");
								while (!executor.isTerminated())
									executor.awaitTermination(3, TimeUnit.SECONDS);
								GLCommDebug.b("p", "executorService terminated, quit!");
								break;
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							break;
						}
						break;
					}
				}
			}
		});
		acceptThread.start();
	}

	@Override
	public synchronized void shutdown()
	{

		if (shutdownThread != null)
			return;

		shutdownThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// With no listening socket there is no pool or socket to release, so the fields
				// are reset and stop is reported at once.
				if (serverSocket == null)
				{
					shutdownThread = null;
					acceptThread = null;
					if (listener != null)
						listener.onServerStopped();
					return;
				}

				GLCommDebug.b("p", "shutting down...");

				if (listener != null)
					listener.onServerShuttingDown();

				// The pool stops before the socket closes so running handlers can finish;
				// awaitTermination is polled every 3 seconds until all have ended.
				executor.shutdown(); // when this, no more tasks can be
				// submitted

				// wait for executor to terminate
				try
				{
					while (!executor.isTerminated())
						executor.awaitTermination(3, TimeUnit.SECONDS);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					serverSocket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Cleared in finally so start() can run again even if closing the socket
					// failed.
					shutdownThread = null;
					acceptThread = null;
					if (listener != null)
						listener.onServerStopped();
				}
			}
		});
		shutdownThread.start();
	}
}
