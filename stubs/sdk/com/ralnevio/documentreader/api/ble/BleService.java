// Stand-in for the document reader's Bluetooth add-on service, which keeps the connection to the
// Bluetooth reader (BLE torch and card reader) while screens bind to it. No reader is ever found.
package com.ralnevio.documentreader.api.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {
    private final BLEWrapper wrapper = new BLEWrapper();
    private final BleBinder binder = new BleBinder();

    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BLEWrapper getWrapper() {
        return wrapper;
    }

    public void startSearching() {
        wrapper.search();
    }
}
