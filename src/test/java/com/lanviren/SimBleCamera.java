// The BLE side of the camera stand-in (SimCamera), through Robolectric's Bluetooth shadows.
package com.lanviren;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * A camera waiting for its Wi-Fi: the phone's Bluetooth is on, the camera (named by its P2P id) is found by the
 * phone's next discovery, and it takes the JSON {ssid, password, ...} written in chunks to its characteristic,
 * then joins that Wi-Fi (SimCamera.joinWifi).
 */
public class SimBleCamera {
    static final UUID SERVICE = UUID.fromString("0000aaaa-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000bbb0-0000-1000-8000-00805f9b34fb");

    /** Switches the phone's Bluetooth on and offers the camera did to it; returns the camera's Bluetooth device. */
    public static BluetoothDevice offer(Context ctx, String did) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        int h = did.hashCode();
        BluetoothDevice dev = adapter.getRemoteDevice(String.format(Locale.US, "02:00:%02X:%02X:%02X:%02X",
                h >>> 24, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff));
        shadowOf(dev).setName(did);
        shadowOf(dev).setGattConnectionInterceptor(gatt -> accept(gatt, did));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.isDiscovering()) {
                    ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
                } else {
                    main.postDelayed(this, 200);
                }
            }
        });
        return dev;
    }

    /** A GATT client came: the camera shows its service, connects, and gathers what is written to it. */
    private static void accept(BluetoothGatt gatt, String did) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        BluetoothGattCallback app = shadow.getGattCallback();
        StringBuilder got = new StringBuilder();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                got.append(new String(c.getValue(), StandardCharsets.UTF_8));
                try {
                    JSONObject cfg = new JSONObject(got.toString());
                    SimCamera.joinWifi(did, cfg.getString("ssid"), cfg.optString("password"));
                } catch (JSONException e) {
                    // not all of it yet
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> shadow.getGattCallback()
                .onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED), 300);
    }
}
