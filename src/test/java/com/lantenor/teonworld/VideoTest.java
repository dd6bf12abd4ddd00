/*
 * Checks VideoManager's panel: opening from a packed file or from URLs, starting once the surface
 * exists, subtitle display over simulated time, seeking, the exit report and the pure size and
 * subtitle helpers. Time is driven by idling the main looper for set durations, and
 * ShadowMediaPlayer is given an 8-second media length so prepare completes. The packed file holds
 * 100 bytes followed by the SRT text, and the offsets passed to openVideoPanel point at each part.
 * The URL test runs a loopback HTTP server that sends the subtitles in two writes 300 ms apart and
 * polls until the background read lands.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.dortara.java.VideoManager;
import com.dortara.jni.jhelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import engine.Engine;

/** The video panel, with the size fit and the subtitle rules. */
public class VideoTest extends TeonTestCase {
    /**
     * Two cues, 0.5 to 2.5 s and 3.5 to 5.5 s, with CRLF line ends; the first cue has two text
     * lines.
     */
    static final String SRT = "1\r\n00:00:00,500 --> 00:00:02,500\r\nWelcome to Teon\r\nsecond line\r\n\r\n"
            + "2\r\n00:00:03,500 --> 00:00:05,500\r\nPress start\r\n";

    static void advance(long millis) {
        // Moves the main looper's clock forward and runs each task that falls due, so delayed
        // posts such as subtitle updates run in step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the panel and lets its post run, on a local file holding 100 bytes of video, then the subtitles. */
    String openIntro() throws IOException {
        start();
        byte[] subtitles = SRT.getBytes(StandardCharsets.UTF_8);
        File file = new File(activity.getFilesDir(), "intro.pak");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
            out.write(subtitles);
        }
        // Every data source reports 8000 ms of media and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));

        // As this call uses them: no URLs, id 7, the file, two strings, the video part at 0 for
        // 100 bytes, the subtitle part at 100 for its length, then 1000 and 60, which come back in
        // the exit callback.
        assertTrue(jhelper.openVideoPanel("", "", 7, file.getPath(), "Opening", "The end", 0, 100, 100, subtitles.length, 1000, 60));
        // The panel is built in a post, so idle runs it before the test reads VideoManager.
        idle();
        return file.getPath();
    }

    static void createSurface(VideoManager video) {
        // Calls surfaceCreated on each registered holder callback directly.
        for (SurfaceHolder.Callback callback : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.surfaceView.getHolder());
        }
        idle();
        // Prepare has already completed, and playback waits one more second before starting.
        advance(1000);
        assertTrue("playback starts a second after preparing", video.playing);
    }

    @Test
    public void panelPlaysWithSubtitlesAndReportsTheSecondsOnExit() throws IOException {
        String path = openIntro();
        assertFalse("one panel at a time", jhelper.openVideoPanel("", "", 8, path, "", "", 0, 100, 100, 1, 1, 1));
        VideoManager video = VideoManager.getInstance();
        assertTrue(video.popupWindow.isShowing());
        assertEquals(2, video.subtitles.size());

        createSurface(video);
        // At 1000 ms the first cue (500 to 2500) is showing; trim drops the trailing carriage
        // return.
        advance(1000);
        assertEquals(View.VISIBLE, video.subtitleText.getVisibility());
        assertEquals("Welcome to Teon", video.subtitleText.getText().toString().trim());
        // At 3000 ms no cue covers the time, so the text is hidden.
        advance(2000);
        assertEquals(View.INVISIBLE, video.subtitleText.getVisibility());
        // At 4000 ms the second cue has started.
        advance(1000);
        assertEquals("Press start", video.subtitleText.getText().toString().trim());

        video.exitButton.performClick();
        // 1000 and 60 are the values passed at open; 4 is the seconds played, 1 + 2 + 1 s of
        // advance after playback began.
        assertTrue(Engine.calls.contains("videoPlayExitCallback(1000, 4, 60)"));
        // Exit also clears the singleton and logs a stop event under the panel's id.
        assertNull(VideoManager.getInstance());
        assertTrue(analytics().events.contains("video-7: stop"));
    }

    @Test
    public void playbackGoesOnAfterTheSurfaceReturnsAndRestartsFromTheEnd() throws IOException {
        openIntro();
        VideoManager video = VideoManager.getInstance();
        createSurface(video);

        // A destroyed and recreated surface must leave the player running.
        for (SurfaceHolder.Callback callback : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(video.surfaceView.getHolder());
            callback.surfaceCreated(video.surfaceView.getHolder());
        }
        assertTrue(video.mediaPlayer.isPlaying());

        // The first click pauses; the seek bar is then dragged to 100, the position the test
        // treats as the end.
        video.playButton.performClick();
        video.onStartTrackingTouch(video.seekBar);
        video.seekBar.setProgress(100);
        video.onStopTrackingTouch(video.seekBar);
        idle();
        video.playButton.performClick();
        assertTrue(video.playing);
        // Resuming from the end seeks back to 0 instead of staying finished.
        assertEquals("restarts from the beginning", 0, video.seekBar.getProgress());
    }

    @Test
    public void subtitlesByUrlArriveWholeWhenSentInParts() throws Exception {
        start();
        byte[] srt = SRT.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port on the loopback address; the real one is read
        // back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/intro.srt", exchange -> {
            // The full length is declared, but only 40 bytes go out before a 300 ms pause, so a
            // reader that stopped at the first chunk would hold only part of the first cue.
            exchange.sendResponseHeaders(200, srt.length);
            OutputStream body = exchange.getResponseBody();
            body.write(srt, 0, 40);
            body.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            body.write(srt, 40, srt.length - 40);
            body.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
            // Both URLs are given and no local file, so the offsets are zero.
            assertTrue(jhelper.openVideoPanel(base + "/intro.mp4", base + "/intro.srt", 9, "", "", "", 0, 0, 0, 0, 0, 0));
            idle();
            VideoManager video = VideoManager.getInstance();
            // The subtitle download runs off the main thread; the loop waits up to 100 × 50 ms = 5
            // s, idling each pass so posted results are applied.
            for (int i = 0; i < 100 && video.subtitles == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(2, video.subtitles.size());
            // The second cue, parsed from the tail bytes, shows the whole body was read.
            assertEquals("Press start\r", video.subtitles.get(1).text);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoFitsA1278By720Box() {
        // fitVideoSize needs no activity, so the manager is built directly.
        VideoManager video = new VideoManager();
        // 1000 × 720 / 1278 ≈ 563.4 gives 563 for the 1000-wide case; 1600 × 720 comes out as the
        // 1278 × 720 box; 1775 × 1000 already has the box's 1.775 ratio and is returned as is.
        assertArrayEquals(new int[] {1000, 563}, video.fitVideoSize(1000, 800));
        assertArrayEquals(new int[] {1278, 720}, video.fitVideoSize(1600, 720));
        assertArrayEquals(new int[] {1775, 1000}, video.fitVideoSize(1775, 1000));
    }

    @Test
    public void subtitlesParseTimingLinesAndAreFoundBetweenTheirBounds() {
        VideoManager video = new VideoManager();
        // Index lines are skipped; each timing line's start and end become milliseconds.
        video.parseSubtitles(SRT.getBytes(StandardCharsets.UTF_8));
        assertEquals(500, video.subtitles.get(0).startMillis);
        assertEquals(5500, video.subtitles.get(1).endMillis);
        assertEquals("the first text line only", "Welcome to Teon\r", video.subtitles.get(0).text);
        // 1 h 2 min 3 s 450 ms = 3 600 000 + 120 000 + 3 000 + 450 = 3 723 450.
        assertEquals(3723450, video.parseTimestamp("01:02:03,450"));

        // findSubtitleAt keeps a forward-only index in subtitleIndex: a time on a cue's start or
        // end matches nothing, an earlier time after the index has moved returns null, and passing
        // the last end parks the index at Integer.MAX_VALUE.
        assertNull("before the first cue", video.findSubtitleAt(100));
        assertEquals("Welcome to Teon\r", video.findSubtitleAt(1000).text);
        assertNull("bounds are strict", video.findSubtitleAt(2500));
        assertNull("bounds are strict", video.findSubtitleAt(3500));
        assertEquals("Press start\r", video.findSubtitleAt(4000).text);
        assertNull("the scan only goes forward", video.findSubtitleAt(1000));
        assertNull("all cues ended", video.findSubtitleAt(9000));
        assertEquals(Integer.MAX_VALUE, video.subtitleIndex);

        // A second parse is ignored once subtitles are set, so the list still holds the first two
        // cues.
        video.parseSubtitles("00:00:09,000 --> 00:00:10,000\nlate".getBytes(StandardCharsets.UTF_8));
        assertEquals("parsed once", 2, video.subtitles.size());
    }
}
