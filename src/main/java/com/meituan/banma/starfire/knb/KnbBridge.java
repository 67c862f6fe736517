/*
 * Sets up the KNB web container and its JavaScript bridge through one shared instance created when
 * the class loads. init builds a TitansAdapter and passes it to t.a together with a
 * KnbConfigProvider, a DefaultKnbListener and a KnbEnvironment. It then registers the app's JS
 * handlers with g.a, and last registers the broadcast receivers through KnbReceiverRegistry. The
 * adapter is kept in a field for getTitansAdapter, which returns null until init has run.
 */
package com.meituan.banma.starfire.knb;

import android.content.Context;

import com.dianping.titans.js.g;
import com.meituan.banma.starfire.jshandler.knb.CheckUpdateJsHandler;
import com.meituan.banma.starfire.jshandler.knb.LogJsHandler;
import com.meituan.banma.starfire.jshandler.knb.MapNavigateJsHandler;
import com.meituan.banma.starfire.jshandler.knb.OpenCameraViewHandler;
import com.meituan.banma.starfire.jshandler.knb.ScanQRCodeJsHandler;
import com.meituan.banma.starfire.jshandler.knb.SelectPicturesInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.TakePictureInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.TakeVideoInAlbumHandler;
import com.meituan.banma.starfire.jshandler.knb.UploadVideoInAlbumHandler;
import com.meituan.banma.starfire.knb.receivers.KnbReceiverRegistry;
import com.sankuai.meituan.android.knb.t;

public class KnbBridge {
    private static KnbBridge instance = new KnbBridge();

    private com.dianping.titansadapter.a titansAdapter;

    public static KnbBridge getInstance() {
        return instance;
    }

    /**
     * Each call replaces the stored adapter with a new one and repeats all three registration
     * steps.
     */
    public void init(Context context) {
        titansAdapter = new TitansAdapter();
        t.a(context, new KnbConfigProvider(), new DefaultKnbListener(),
                titansAdapter, "10w20", 153, new KnbEnvironment());
        registerJsHandlers();
        KnbReceiverRegistry.register(context);
    }

    /**
     * Each call pairs a bridge name with a handler class. The eight "starfire." entries also pass
     * a long string, which is kept exactly as written.
     */
    private void registerJsHandlers() {
        g.a("starfire.checkUpdate", "fnEdPNvEQcFxFGCF4QfVzSqJxc+TKxWYmvZWRb0ZtsT3n9FfOx1oewK1Ns0dKGMRPgz8mMmwU37QG8rE+z7nxw==",
                CheckUpdateJsHandler.class);
        g.a("starfire.mapNavigate", "MxQqXFDGVctwDYfCFy7eXHNfxKms0uapUPUjLuS24OpYbhKrXHJv+CYoyGUMUNI+JVTH0APUYuxxzdA72tNYbA==",
                MapNavigateJsHandler.class);
        g.a("starfire.handleLog", "GqAgSCHmxDsySlpjK5UApVSQKQsX5k46IqYXfa4Ais8HHTSqTXUjs1PTUP73QnYL3dnJmZCUkM6j98iI8waxpQ==",
                LogJsHandler.class);
        g.a("starfire.takePictureInAlbum", "min9qEsCD1J9juEylfokTtUaAVG5dy6ga2KJSPAV7bFxlYPYx8qDl4mnF0gK4uNASn7mOxF9ln8n45vLjdpXpw==",
                TakePictureInAlbumHandler.class);
        g.a("starfire.takeVideoInAlbum", "Q1/S3/lMkZceVMZlG/o+68DOxx2g8y0K3y4+RY71R4+qzt4OmtWPG0nxWydLkB5cZjw3HL4rt6Rw5r+OIjZVIQ==",
                TakeVideoInAlbumHandler.class);
        g.a("starfire.selectPicturesInAlbum", "OBMIoRYaEeM5WZLqqGyswIuipTGgJwRJl2j06fvyV2Qc82uaAq/QlrQISktDasD90e/oNzIGW1Vpsil9d7CyNg==",
                SelectPicturesInAlbumHandler.class);
        g.a("starfire.uploadVideoInAlbum", "St2kyuzY40nfj/oNurCkr24JF5ps7xSbpQd9iOKlPQ5k82wxXTMeJXV6SsaVgCQ0193HfzHi2E7Uj6hAFHHmNA==",
                UploadVideoInAlbumHandler.class);
        g.a("starfire.openCameraView", "G9zduNyauypDKw4/x766imcC9M0wMMkrQi9tUkRW3K8dO60hG0MQZ76d+jBAt+HI2XD977z/YHbX9rGnr+04IQ==",
                OpenCameraViewHandler.class);

        // Uses the two-argument form of g.a, so this name is registered without the extra string
        // the others carry and without the "starfire." prefix.
        g.a("scanQRCode", ScanQRCodeJsHandler.class);
    }

    public com.dianping.titansadapter.a getTitansAdapter() {
        return titansAdapter;
    }
}
