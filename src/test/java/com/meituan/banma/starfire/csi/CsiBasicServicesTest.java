/*
 * Drives the basic CSI services end to end under Robolectric with a paused main looper. Each test
 * sends a CsiRequest, made of a name and a JSON body, through Csi.sendRequest and checks the
 * answer's data or error code. The nested Answer callback records whichever of onSuccess or
 * onError fires and releases a one-count latch. call() sends a request and then waits in
 * Answer.await, which keeps idling the main looper, because posted work runs only when the looper
 * is idled. Tests that must act between sending and answering, such as feeding scan callbacks or
 * recognizer results, send with a fresh Answer, drive the shadowed system object, then await.
 */
package com.meituan.banma.starfire.csi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.google.gson.JsonObject;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.bluetooth.util.BluetoothAdapterUtils;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.router.base.BanmaRouter;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The basic CSI services (storage, system, device, network, file, permission, media, voice) as a
 * page calls them: Csi.sendRequest once the app's start has run, each answered by the service that
 * ServiceLoader registers under its TAG.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CsiBasicServicesTest {

    static {
        // Backend.get() runs once when the class loads, before any test; the upload test later
        // compares URLs against its baseUrl().
        Backend.get();
    }

    /**
     * The Robolectric application, read again in setUp before each test.
     */
    private Application app;

    /**
     * Holds the outcome of one CSI call: onSuccess fills data and onError fills error, so after a
     * success error stays null and the other way round. The other CSI test classes reuse it.
     */
    static class Answer implements CsiCallback<Object> {
        /**
         * The latch has one count, so the first answer of either kind releases await; a later
         * answer would overwrite a field but could not change the count.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object data;
        CsiException error;

        @Override
        public void onSuccess(Object value) {
            data = value;
            done.countDown();
        }

        @Override
        public void onError(CsiException e) {
            error = e;
            done.countDown();
        }

        /**
         * Runs at most 200 rounds. Each round idles the paused main looper so posted service work
         * and callbacks can run, then waits 10 ms on the latch, which gives roughly two seconds of
         * waiting in all. The assertion message names the call that never answered. Returning this
         * lets a test chain .data, .error or .json().
         */
        Answer await(String name) throws Exception {
            for (int i = 0; i < 200 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(10, TimeUnit.MILLISECONDS);
            }
            assertEquals(name + " answered", 0, done.getCount());
            return this;
        }

        /**
         * Serializes data with JsonUtil and parses it back as a JsonObject, so a test can read
         * fields by name whatever type the service answered with. It suits object answers, not
         * bare numbers or strings.
         */
        JsonObject json() throws Exception {
            return JsonUtil.fromJson(JsonUtil.toJson(data), JsonObject.class);
        }
    }

    /**
     * Sends the request and blocks until it is answered; the other CSI tests use it through a
     * static import.
     */
    static Answer call(String name, String body) throws Exception {
        Answer answer = new Answer();
        Csi.sendRequest(new CsiRequest(name, body), answer);
        return answer.await(name);
    }

    /**
     * Before each test the application is taken from Robolectric and StartDriver.confirmAgreement
     * is called, ahead of any request.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
    }

    @Test
    public void storageSetThenGetAnswersTheStoredValueInItsType() throws Exception {
        // The value travels as a string and type selects how it is parsed: "41" with type int is
        // stored without error.
        assertNull(call("IStorage.setStorage", "{\"key\":\"csi_k\",\"type\":\"int\",\"data\":\"41\"}").error);
        // The read answers the Integer 41, not the string "41".
        assertEquals(41, call("IStorage.getStorage", "{\"key\":\"csi_k\",\"type\":\"int\"}").data);
        // Data that cannot parse as the given type, here "x" as int, is refused with 400.
        assertEquals(400, call("IStorage.setStorage", "{\"key\":\"csi_k\",\"type\":\"int\",\"data\":\"x\"}").error.code);
        call("IStorage.removeStorage", "{\"key\":\"csi_k\"}");
        // Once the key is removed, an int read answers 0 rather than an error.
        assertEquals(0, call("IStorage.getStorage", "{\"key\":\"csi_k\",\"type\":\"int\"}").data);
        // a page's call by route: pageType 13 hands the request to CSI
        BanmaRouter.jumpByProtocol("{\"target\":\"icourier://courier.example/csi\",\"pageType\":13,\"data\":"
                + "{\"name\":\"IStorage.setStorage\",\"body\":\"{\\\"key\\\":\\\"csi_r\\\",\\\"data\\\":\\\"by route\\\"}\"}}", null);
        // The route hands the request on through posted work, so the looper is idled before
        // reading back; that body gave no type and reads back as a string.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("by route", call("IStorage.getStorage", "{\"key\":\"csi_r\"}").data);
        // the native facade reads and writes the same storage
        Csi.setStorage("csi_s", "text", true);
        // A value written through the facade is read by the CSI service, so both share one store.
        assertEquals("text", call("IStorage.getStorage", "{\"key\":\"csi_s\"}").data);
        // A key that was never set reads back through the facade as the empty string for type
        // string.
        assertEquals("", Csi.getStorage("csi_none", "string"));
    }

    @Test
    public void deviceAndNetworkAnswerFromTheSystemServices() throws Exception {
        // Round trip through the system clipboard: the text set is the text read.
        call("IDevice.setClipboardData", "{\"data\":\"waybill 42\"}");
        assertEquals("waybill 42", call("IDevice.getClipboardData", "{}").json().get("data").getAsString());

        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The shadowed battery reports capacity 57 and charging; getBatteryInfo answers them as
        // level and isCharging.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        shadowOf(battery).setIsCharging(true);
        JsonObject info = call("IDevice.getBatteryInfo", "{}").json();
        assertEquals(57, info.get("level").getAsInt());
        assertTrue(info.get("isCharging").getAsBoolean());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected active network of TYPE_WIFI is answered as "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("INetwork.getNetworkType", "{}").json().get("networkType").getAsString());
        // With no active network at all, the type is "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", call("INetwork.getNetworkType", "{}").json().get("networkType").getAsString());
    }

    @Test
    public void wifiAndBleScansAnswerTheNetworksAndDevicesSeen() throws Exception {
        // Location and the Bluetooth connect and scan permissions are granted first, so neither
        // scan is refused for lack of a permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult network = new ScanResult();
        network.SSID = "station-7";
        network.BSSID = "02:00:00:00:00:07";
        network.level = -48;
        // One scan result is seeded; the answer's wifiList maps SSID, BSSID and level to ssid,
        // bssid and level.
        shadowOf(wifi).setScanResults(Collections.singletonList(network));
        JsonObject seen = call("IDevice.getWifiScanInfo", "{\"forceScan\":true,\"timeout\":3000}").json()
                .getAsJsonArray("wifiList").get(0).getAsJsonObject();
        assertEquals("station-7", seen.get("ssid").getAsString());
        assertEquals("02:00:00:00:00:07", seen.get("bssid").getAsString());
        assertEquals(-48, seen.get("level").getAsInt());

        BluetoothAdapter adapter = BluetoothAdapterUtils.getAdapter();
        // With the adapter off, the BLE scan fails with code -1 instead of scanning.
        shadowOf(adapter).setEnabled(false);
        assertEquals(-1, call("IDevice.getBleScanInfo", "{\"deviceCount\":1,\"timeout\":3000}").error.code);
        shadowOf(adapter).setEnabled(true);
        Answer answer = new Answer();
        // Sent without waiting: the answer only comes once the scan sees devices, and the loop
        // below feeds those in.
        Csi.sendRequest(new CsiRequest("IDevice.getBleScanInfo", "{\"deviceCount\":1,\"timeout\":3000}"), answer);
        BluetoothDevice helmet = adapter.getRemoteDevice("0A:00:00:00:00:01");
        shadowOf(helmet).setName("Helmet-01");
        // Every LE scan callback the service registered is fed two devices. With deviceCount 1,
        // only the first one, which has a name, is expected in the answer.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(helmet, -61, new byte[0]);
            scan.onLeScan(adapter.getRemoteDevice("0A:00:00:00:00:02"), -70, new byte[0]);
        }
        JsonObject device = answer.await("IDevice.getBleScanInfo").json().getAsJsonArray("deviceList").get(0).getAsJsonObject();
        // The list holds one device although two were seen, matching deviceCount 1.
        assertEquals(1, answer.json().getAsJsonArray("deviceList").size());
        assertEquals("Helmet-01", device.get("name").getAsString());
        assertEquals("0A:00:00:00:00:01", device.get("address").getAsString());
        assertEquals(-61, device.get("rssi").getAsInt());
    }

    @Test
    public void fileInfoAndSaveAnswerFromTheFileContent() throws Exception {
        // A three-byte file in the cache directory gives a known size and fixed digests.
        File temp = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject info = call("IFile.getFileInfo", "{\"filePath\":\"" + temp + "\"}").json();
        // size is the byte count, 3.
        assertEquals(3, info.get("size").getAsLong());
        // Without digestAlgorithm the service uses its default digest. The next call names SHA-1
        // and gets a different, 40-character hex string for the same bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", info.get("digest").getAsString());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", call("IFile.getFileInfo",
                "{\"filePath\":\"" + temp + "\",\"digestAlgorithm\":\"SHA-1\"}").json().get("digest").getAsString());

        // saveFile copies the temp file under the app's files directory and answers the new path;
        // the content is read back to confirm the copy.
        String saved = call("IFile.saveFile", "{\"tempFilePath\":\"" + temp + "\"}").json().get("savedFilePath").getAsString();
        assertTrue(saved.startsWith(app.getFilesDir().getPath()));
        assertEquals("abc", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
        // A path with no file behind it fails with -1.
        assertEquals(-1, call("IFile.getFileInfo", "{\"filePath\":\"/no/such/file\"}").error.code);
    }

    @Test
    public void uploadAndDownloadGoThroughTheAppsFileServer() throws Exception {
        File temp = new File(app.getCacheDir(), "proof.txt");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write("delivery proof 42".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject uploaded = call("INetwork.uploadFile", "{\"fileUri\":\"file://" + temp + "\",\"bucket\":\"proofs\"}").json();
        String url = uploaded.get("fileUrl").getAsString();
        assertTrue(url, url.startsWith(Backend.get().baseUrl()));
        // The same upload without bucket is refused with 400.
        assertEquals(400, call("INetwork.uploadFile", "{\"fileUri\":\"file://" + temp + "\"}").error.code);

        File target = new File(app.getCacheDir(), "fetched.bin");
        // Downloads the uploaded URL to a chosen path with a taskId and a header; the answer
        // echoes taskId and names the written file as tempFilePath.
        JsonObject downloaded = call("INetwork.downloadFile", "{\"url\":\"" + url + "\",\"filePath\":\"" + target
                + "\",\"taskId\":\"t1\",\"timeout\":5000,\"header\":{\"X-Rider\":\"1001\"}}").json();
        assertEquals("t1", downloaded.get("taskId").getAsString());
        assertEquals(target.getPath(), downloaded.get("tempFilePath").getAsString());
        assertEquals("delivery proof 42", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // A file URL on the backend that was never uploaded answers 404, passed through as the
        // error code.
        assertEquals(404, call("INetwork.downloadFile", "{\"url\":\"" + Backend.get().baseUrl() + "/files/none\"}").error.code);
    }

    @Test
    public void permissionChecksAnswerTheGrantedState() throws Exception {
        // CAMERA is granted and RECORD_AUDIO denied; the groups CAMERA and MICROPHONE are read
        // from these two.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(true, call("IPermission.checkSelfPermission", "{\"group\":\"CAMERA\"}").data);
        assertEquals(false, call("IPermission.checkSelfPermission", "{\"group\":\"MICROPHONE\"}").data);
        // An unknown group name is refused with 400.
        assertEquals(400, call("IPermission.checkSelfPermission", "{\"group\":\"NOPE\"}").error.code);
        // through the privacy guard: granted is above 0, refused by the system -7
        assertTrue((int) call("IPermission.checkPermission", "{\"permissionId\":\"Camera\"}").data > 0);
        assertEquals(-7, call("IPermission.checkPermission", "{\"permissionId\":\"Microphone\"}").data);
    }

    @Test
    public void recordWritesTheMicrophoneIntoAWavFileUntilItsDurationOrStop() throws Exception {
        // A duration of 100 ms at 8000 samples a second gives 800 samples; the 1600 data bytes
        // checked below match two bytes per sample.
        JsonObject first = call("IMedia.startRecord", "{\"recordParam\":{\"duration\":100,\"sampleRate\":8000}}").json();
        byte[] wav = Files.readAllBytes(new File(first.get("tempFilePath").getAsString()).toPath());
        // WAV header fields are little-endian. Offset 24 holds the sample rate and offset 40 the
        // data chunk length, and a 44-byte header comes before the samples.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
        assertEquals(8000, header.getInt(24));
        assertEquals(1600, header.getInt(40));
        // The file length is header plus data: 44 + 1600 = 1644.
        assertEquals(44 + 1600, wav.length);

        // a slow microphone: the minute's recording ends at stopRecord
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Math.min(sizeInBytes, 64);
            }
        });
        try {
            Answer recording = new Answer();
            // Sent without waiting: this recording answers only when it ends.
            Csi.sendRequest(new CsiRequest("IMedia.startRecord", "{}"), recording);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the recording time to start before the next calls.
            Thread.sleep(50);
            // A second startRecord while one is running fails with 10003.
            assertEquals(10003, call("IMedia.startRecord", "{}").error.code);
            String stopped = call("IMedia.stopRecord", "{}").json().get("tempFilePath").getAsString();
            // stopRecord answers the same file path that the pending startRecord now answers with.
            assertEquals(stopped, recording.await("IMedia.startRecord").json().get("tempFilePath").getAsString());
            byte[] stoppedWav = Files.readAllBytes(new File(stopped).toPath());
            int data = ByteBuffer.wrap(stoppedWav).order(ByteOrder.LITTLE_ENDIAN).getInt(40);
            // Some audio was written, but less than 16000 × 2 = 32000 bytes, so the recording
            // ended at the stop rather than running on.
            assertTrue(data > 0 && data < 16000 * 2);
            assertEquals(44 + data, stoppedWav.length);
        } finally {
            // The source is cleared in finally, so a failed assertion does not leave the slow
            // microphone in place for later tests.
            ShadowAudioRecord.clearSource();
        }
        // With nothing recording, stopRecord also fails with 10003.
        assertEquals(10003, call("IMedia.stopRecord", "{}").error.code);
    }

    @Test
    public void albumSavingPutsTheFileIntoTheMediaStore() throws Exception {
        File photo = new File(app.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("receipt photo".getBytes(StandardCharsets.UTF_8));
        }
        // the album's first entry (Robolectric's media store); its content goes to this stream
        ContentResolver resolver = app.getContentResolver();
        Uri entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Whatever the service writes to that entry lands in saved, so the copied bytes can be
        // compared.
        shadowOf(resolver).registerOutputStream(entry, saved);
        Answer save = call("IMedia.saveImageToPhotosAlbum", "{\"filePath\":\"" + photo + "\"}");
        // The answer is the entry's content URI; the message shows the error if the save failed.
        assertEquals(String.valueOf(save.error), entry.toString(), save.data);
        assertEquals("receipt photo", new String(saved.toByteArray(), StandardCharsets.UTF_8));
        // The inserted row carries the file's name and the Pictures relative path.
        try (Cursor row = resolver.query(entry, new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH},
                null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("receipt.jpg", row.getString(0));
            assertEquals(Environment.DIRECTORY_PICTURES, row.getString(1));
        }
        // A missing video file fails with -1.
        assertEquals(-1, call("IMedia.saveVideoToPhotosAlbum", "{\"filePath\":\"/no/such/clip.mp4\"}").error.code);
    }

    @Test
    public void voiceSpeaksRecognizesAndReadsTheHeadphones() throws Exception {
        Answer spoken = new Answer();
        // Sent without waiting: the engine is created on the main looper and speaks only after its
        // init listener fires.
        Csi.sendRequest(new CsiRequest("IVoice.textToSpeech", "{\"text\":\"订单已送达\"}"), spoken);
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Init succeeds, so the text is spoken, the call answers true and the engine is shut down
        // afterwards.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(true, spoken.await("IVoice.textToSpeech").data);
        assertEquals("订单已送达", shadowOf(engine).getLastSpokenText());
        assertTrue(shadowOf(engine).isShutdown());
        Answer unspoken = new Answer();
        Csi.sendRequest(new CsiRequest("IVoice.textToSpeech", "{\"text\":\"无引擎\"}"), unspoken);
        shadowOf(Looper.getMainLooper()).idle();
        // A second engine whose init reports ERROR makes the call answer false rather than an
        // error.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(false, unspoken.await("IVoice.textToSpeech").data);

        Answer heard = new Answer();
        // Recognition answers only when results arrive, so the request is sent and the looper
        // idled to create the recognizer.
        Csi.sendRequest(new CsiRequest("IVoice.startSpeechToText", "{}"), heard);
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnRmsChanged(6.4f);
        // An RMS of 6.4 is read back by getCurrentASRVolume as the whole number 6.
        assertEquals(6, call("IVoice.getCurrentASRVolume", "{}").data);
        // stopSpeechToText does not answer the pending recognition; the results delivered after it
        // still do.
        call("IVoice.stopSpeechToText", "{}");
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("取餐码四十二", "取餐吗四十二")));
        shadowOf(recognizer).triggerOnResults(results);
        // Of the two candidates, the first one is the answer.
        assertEquals("取餐码四十二", heard.await("IVoice.startSpeechToText").data);
        // Once results have arrived, the volume reads 0 again.
        assertEquals(0, call("IVoice.getCurrentASRVolume", "{}").data);
        Answer unheard = new Answer();
        Csi.sendRequest(new CsiRequest("IVoice.speechToText", "{}"), unheard);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A recognizer error comes back as the call's error, carrying the recognizer's own code,
        // here ERROR_NO_MATCH.
        assertEquals(SpeechRecognizer.ERROR_NO_MATCH, unheard.await("IVoice.speechToText").error.code);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The wired headset flag is answered as "wired", and its absence as "none".
        audio.setWiredHeadsetOn(true);
        assertEquals("wired", call("IVoice.getHeadPhoneStatus", "{}").data);
        audio.setWiredHeadsetOn(false);
        assertEquals("none", call("IVoice.getHeadPhoneStatus", "{}").data);
    }
}
