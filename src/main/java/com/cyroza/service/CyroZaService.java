package com.cyroza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The tracker's debug service, started only when Constants.DEBUG is on; it does nothing by itself.
 */
public class CyroZaService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service can be started but not bound.
        return null;
    }
}
