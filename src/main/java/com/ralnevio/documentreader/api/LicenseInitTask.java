/*
 * Runs license setup on a worker thread and reports to the callback. It first ensures a persistent
 * user id exists, registers a data transceiver with the core and hands it to the callback. It then
 * sends the license asset and an init payload to the core as command 12100 and parses the JSON
 * reply. Scenarios reach onScenarioLoaded on the worker thread, while every onInitialized call
 * goes through the main executor, with nulls when the context is gone or the reply is not JSON.
 * CoreWrapper must be initialized before run.
 */
package com.ralnevio.documentreader.api;

import docreader.result.CoreInfo;
import docreader.result.ScanParams;

import app.scanui.DatabaseSource;

import session.payload.InitPayloadBuilder;

import parser.ScanParamsParser;

import compat.ExecutorCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseInitTask implements Runnable
{
    /**
     * Preference key under which the generated user id is kept between launches.
     */
    public final String userIdKey = "RGLUserID";
    public final DatabaseSource databaseSource;
    /**
     * Weak reference, so the running task does not keep the passed context alive. run checks it
     * for null before the license call.
     */
    public WeakReference contextRef;
    public final InitCallback callback;
    public final Executor mainExecutor;

    public LicenseInitTask(Context context, DatabaseSource databaseSource, InitCallback callback)
    {
        contextRef = new WeakReference(context);
        this.databaseSource = databaseSource;
        this.callback = callback;
        mainExecutor = ExecutorCompat.getMainExecutor(context);
        // Records whether the device has an NFC adapter. getDefaultAdapter returns null when it
        // has none.
        NfcSessionState.sessionActive = NfcAdapter.getDefaultAdapter(context) != null;
    }

    @Override
    public void run()
    {
        ReaderHolder.getInstance().logger.log("doInBackground initialization in InitTask");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context) contextRef.get());
        String userId = preferences.getString(userIdKey, null);
        // On first run, the id is a name-based UUID built from the device's ANDROID_ID, so the
        // same device yields the same id again. apply stores it without blocking.
        if (userId == null)
        {
            userId = UUID.nameUUIDFromBytes(
                    Settings.Secure.getString(((Context)contextRef.get()).getContentResolver(),
                            Settings.Secure.ANDROID_ID).getBytes()).toString();
            preferences.edit().putString(userIdKey, userId).apply();
        }

        //Set data exchange callback and provide transceiver to API layer via initialization callback.
        UniversalDataTransceiver transceiver = new UniversalDataTransceiver();
        CoreWrapper.getInstance().setDataTransceiver(transceiver);
        callback.onTransceiverReady(transceiver);

        Context context = contextRef != null ? (Context) contextRef.get() : null;
        // If the context was released, the callback gets all nulls on the main thread and the
        // license call is skipped.
        if(context == null)
        {
            mainExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onInitialized((ExpiryInfo) null, (LicenseStatus) null, (CoreInfo) null);
                }
            });

            return;
        }

        String init = InitPayloadBuilder.buildInitPayload(
                ReaderHolder.getInstance().externalPath,
                ReaderHolder.getInstance().filesPath,
                databaseSource, userId
        );

        // The asset bytes become the command buffer, and the built payload string is its
        // parameter.
        byte[] licenseKey = BitmapFileUtils.readAssetBytes(context, "Regula/resource.dat");
        String licenseResult = CoreWrapper.getInstance().processWithContext(context, 12100, licenseKey, init);

        ReaderHolder.getInstance().logger.log("License result: " + licenseResult);

        JSONObject licenseJson = null;
        try
        {
            // A null or non-JSON reply throws here and is logged, leaving licenseJson null.
            licenseJson = new JSONObject(licenseResult);

        } catch (Exception ex)
        {
            ReaderHolder.getInstance().logger.logException(ex);
        }

        if (licenseJson == null)
        {
            mainExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onInitialized((ExpiryInfo) null, (LicenseStatus) null, (CoreInfo) null);
                }
            });

            return;
        }

        List<ScanParams> scanParamsArrayList = new ArrayList<>();
        // Each element is parsed from its string form. Entries the parser turns into null are
        // dropped, so the list can be shorter than the array.
        JSONArray jsonArray = licenseJson.optJSONArray("scenario");
        if (jsonArray != null)
        {
            for (int index = 0; index < jsonArray.length(); index++)
            {
                ScanParams scanParams = ScanParamsParser.parse(jsonArray.optString(index));
                if (scanParams != null)
                    scanParamsArrayList.add(scanParams);
            }
        }

        // Delivered on this worker thread, unlike onInitialized.
        callback.onScenarioLoaded(scanParamsArrayList);
        ReaderHolder.getInstance().logger.log("API version: 7.5.10412");

        final ExpiryInfo expiryInfo = new ExpiryInfo();
        final LicenseStatus licenseStatus = new LicenseStatus();

        // The reply feeds three parsers: ExpiryInfo gets the license object, LicenseStatus gets
        // the whole reply and finds its own blocks, and CoreInfo gets coreInfo.
        expiryInfo.parse(licenseJson.optJSONObject("license"));
        licenseStatus.parse(licenseJson);
        final CoreInfo coreInfo = CoreInfo.fromJson(licenseJson.optJSONObject("coreInfo"));

        mainExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onInitialized(expiryInfo, licenseStatus, coreInfo);
            }
        });
    }

    /**
     * Calls arrive in this order: onTransceiverReady, then onScenarioLoaded only when the reply
     * parsed as JSON, then onInitialized.
     */
    public interface InitCallback
    {
        void onScenarioLoaded(List<ScanParams> scenarios);

        void onInitialized(ExpiryInfo info, LicenseStatus licenseStatus, CoreInfo coreInfo);

        void onTransceiverReady(UniversalDataTransceiver transceiver);
    }
}
