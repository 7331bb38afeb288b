package com.quanevan.tyty.inst.probe;

import static org.junit.Assert.assertTrue;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OssProbeTest {
    @Before public void setUp() throws Exception { AppRun.startBackend(s -> {}); }
    @After public void tearDown() throws Exception { AppRun.stopBackend(); }

    @Test public void upload() throws Exception {
        AppRun.mainScreen("teacher01", "teacher123");
        File f = File.createTempFile("probe", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        String[] url = new String[1];
        boolean[] done = new boolean[2];
        Services.localStorageService.uploadPhoto(f.getPath(), null, (ok, u) -> { done[0] = true; done[1] = ok; url[0] = (String) u; });
        AppRun.settle(() -> done[0], 150);
        System.out.println("PROBE verifier " + javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().getClass() + " " + javax.net.ssl.HttpsURLConnection.class.getClassLoader());
        System.out.println("PROBE result " + done[0] + " " + done[1] + " " + url[0] + " objects " + backend.StandIn.store().objects.keySet());
        assertTrue(done[1]);
    }
}
