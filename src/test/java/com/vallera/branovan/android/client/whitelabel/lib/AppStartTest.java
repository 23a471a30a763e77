package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.assertTrue;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the app against the stand-in server and writes what the screen shows to
 * target/start/screen.png and target/start/texts.txt.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launchShowsHomeFromTheFirstSync() throws Exception {
        WhiteLabelMainActivity activity = launch();
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        File dir = new File("target/start");
        screenshot(activity, new File(dir, "screen.png"));
        Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
        assertTrue(texts.toString(), !texts.isEmpty());
    }
}
