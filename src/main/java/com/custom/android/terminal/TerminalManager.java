/*
 * Process-wide singleton that runs the terminal servers. The constructor does one-time device and
 * licence setup, guarded by the static initialized flag, and records the first context in
 * main_context for later use. StartServer creates and starts the UdpSearchServer, the table
 * spooler and socket server wired through ServerCallback, and the KMon spooler and socket server
 * wired through KMonServerCallback; StopServer stops them in the same order. Both are guarded by
 * lock and the serverStarted flag. StartService schedules TerminalService through a repeating
 * alarm, and that service calls StartServer on each start.
 */
package com.custom.android.terminal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.custom.android.kmon.communication.MacAddressInfoKMon;
import com.custom.android.kmon.communication.SocketCommServerKMon;
import com.custom.android.kmon.utils.KMonServerCallback;
import com.custom.android.kmon.utils.KMonSpooler;
import com.custom.android.kmon.communication.MacAddressInfoKMon;
import com.custom.android.terminal.communication.SocketCommServer;
import com.custom.android.terminal.communication.UdpSearchServer;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tasm;

import java.util.Calendar;

public class TerminalManager {
    public static Object gui_tableactivity_mut = new Object();
    public static TerminalManager instance = null;
    /**
     * Guards serverStarted and the server fields in StartServer and StopServer.
     */
    public static Object lock = new Object();
    /**
     * Set from the first context passed to the constructor and never replaced afterwards; also
     * read by PrintAndQrCallback when archiving.
     */
    public static Context main_context = null;
    /**
     * Static, so the setup runs once per process even if the public constructor is called again
     * directly.
     */
    public static boolean initialized = false;
    public static boolean serverStarted = false;

    /**
     * Lazily creates the single instance; later calls return it and ignore their context argument.
     */
    public static synchronized TerminalManager getInstance(Context context) {
        TerminalManager terminalManager;
        synchronized (TerminalManager.class) {
            if (instance == null) {
                Log.d("PosA", "TerminalManager create new instance *************************");
                instance = new TerminalManager(context);
            }
            terminalManager = instance;
        }
        return terminalManager;
    }

    public TerminalManager(Context context) {
        if (main_context == null) {
            main_context = context;
        }
        if (!initialized) {
            MacAddressInfoKMon.Initialize(context);
            MacAddressInfoKMon.Initialize(context);
            // HWFusion is set only when both the hardware check and the device file check pass.
            if (StaticState.checkIsHWCustom() && SecureKeyClass.CheckDeviceFileIsFusion()) {
                StaticState.HWFusion = true;
            }
            Tasm.setdeviceID(context);
            SecureKeyClass.Init();
            StaticState.setA5Display(SecureKeyClass.isDeviceMobileByLic(main_context));
            StaticState.InitializeMobileDeviceLicence();
            initialized = true;
        }
    }

    public UdpSearchServer udpSearchServer = null;
    public SocketCommServer socketCommServer = null;
    public ServerCallback serverCallback = null;
    public TerminalTableSpooler tableSpooler = null;
    public KMonServerCallback kMonServerCallback = null;
    public SocketCommServerKMon socketCommServerKMon = null;
    public KMonSpooler kMonSpooler = null;

    public ServerCallback getServerCallback() {
        return this.serverCallback;
    }

    /**
     * Idempotent: a call while already started does nothing and still returns true. Each spooler
     * is started before being handed to its callback, and each callback is bound before its
     * receiver starts.
     */
    public boolean StartServer() {
        synchronized (lock) {
            if (!serverStarted) {
                Log.d("PosA", "TerminalManager StartServer");
                this.udpSearchServer = new UdpSearchServer();
                this.udpSearchServer.Start();
                this.tableSpooler = new TerminalTableSpooler();
                this.tableSpooler.StartTableSpooler();
                this.serverCallback = new ServerCallback(this.tableSpooler, main_context);
                this.socketCommServer = new SocketCommServer();
                this.socketCommServer.BindCallback(this.serverCallback);
                this.socketCommServer.StartReceiver();
                this.kMonSpooler = new KMonSpooler();
                this.kMonSpooler.StartKMonSpooler();
                this.kMonServerCallback = new KMonServerCallback(this.kMonSpooler, main_context);
                this.socketCommServerKMon = new SocketCommServerKMon(1791);
                this.socketCommServerKMon.BindCallback(this.kMonServerCallback);
                this.socketCommServerKMon.StartReceiver();
                serverStarted = true;
            }
        }
        return true;
    }

    /**
     * Stops only the parts that exist and leaves the fields set; a later StartServer replaces them
     * with new objects.
     */
    public boolean StopServer() {
        synchronized (lock) {
            if (serverStarted) {
                if (this.udpSearchServer != null) {
                    this.udpSearchServer.Stop();
                }
                if (this.tableSpooler != null) {
                    this.tableSpooler.StopTableSpooler();
                }
                if (this.socketCommServer != null) {
                    this.socketCommServer.StopReceiver();
                }
                if (this.kMonSpooler != null) {
                    this.kMonSpooler.StopKMonSpooler();
                }
                if (this.socketCommServerKMon != null) {
                    this.socketCommServerKMon.StopReceiver();
                }
                serverStarted = false;
            }
        }
        return true;
    }

    /**
     * Schedules a repeating wall-clock alarm (type 0 is AlarmManager.RTC) starting now and firing
     * every 10000 ms, each time starting TerminalService.
     */
    public boolean StartService() {
        Calendar instance = Calendar.getInstance();
        Intent intent = new Intent(main_context, TerminalService.class);
        ((AlarmManager) main_context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(0, instance.getTimeInMillis(),
                        10000,
                        PendingIntent.getService(main_context, 0, intent, 33554432));
        return true;
    }

    public boolean StopService() {
        Intent intent = new Intent(main_context, TerminalService.class);
        // The PendingIntent is rebuilt with the same intent, request code 0 and flags as in
        // StartService, so it matches the scheduled one and cancel removes that alarm.
        PendingIntent service = PendingIntent.getService(main_context, 0, intent, 33554432);
        ((AlarmManager) main_context.getSystemService(Context.ALARM_SERVICE)).cancel(service);
        // Stopping the running service leads to its onDestroy, which calls StopServer.
        main_context.stopService(intent);
        return true;
    }
}
