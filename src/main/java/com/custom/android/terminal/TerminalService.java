/*
 * Android service that keeps the terminal servers running: every start command, such as the
 * repeating alarm from TerminalManager.StartService, calls StartServer, which does nothing if
 * already started, and destruction stops them.
 */
package com.custom.android.terminal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.custom.posa.Database.DbManager;

public class TerminalService extends Service {

    @Override
    public void onCreate() {
        Log.d("PosA", "TerminalService onCreate  ");
        super.onCreate();
        DbManager.Init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("PosA", "TerminalService onBind  ");
        // Binding is not supported; clients only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PosA", "TerminalService onDestroy *************************");
        TerminalManager.getInstance(this).StopServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TerminalManager.getInstance(this).StartServer();
        // The system won't recreate the service after killing it; the repeating alarm starts it
        // again.
        return START_NOT_STICKY;
    }
}
