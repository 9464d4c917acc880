/*
 * Covers the app's file handling in both web-view kinds. It tests the chooser menu that sends a
 * picked file, a camera photo or null back to the page, several files picked at once, and the
 * separate FileChooserActivity. It also tests the script bridge saving a data URI, refusal without
 * storage access, FileHasher's type detection, and getSource setting the debug flag. Every answer
 * the page would get arrives through callback into received, so tests assert on the order and
 * count of the answers.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import app.hash.FileHasher;
import app.web.JsBridge2;
import browser.app.R;

public class FilesTest extends BrowserTestBase {
    /**
     * The content URI returned as the picker's answer.
     */
    private static final Uri PICKED = Uri.parse("content://files/1");
    private final List<Object> received = new ArrayList<>();
    /**
     * Each value the page would receive is appended in arrival order; JUnit creates a new instance
     * for every test, so the list starts empty.
     */
    private final ValueCallback callback = received::add;

    private void openFileInput(BrowserActivity activity) {
        // The null FileChooserParams make the chooser rely on its own menu.
        call(chromeClient(activity), "onShowFileChooser", activity.currentWebView, callback, null);
    }

    /** Taps a menu item; returns the picker or camera request it started. */
    private static ShadowActivity.IntentForResult choose(BrowserActivity activity, int item) {
        // Items as the tests use them: 0 starts the camera, 1 the GET_CONTENT picker, and 2 starts
        // nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Returns null when the tap started nothing, which the item-2 check relies on.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aPickedFileOrPhotoGoesBackToThePageAndACancelSendsNullInBothKinds() {
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            // Clears activities started during launch, so choose sees only the one this tap
            // starts.
            shadowOf(activity).clearNextStartedActivities();
            openFileInput(activity);
            ShadowActivity.IntentForResult picker = choose(activity, 1);
            // 10000 is the request code the activity expects when the picker's result comes back.
            assertEquals(10000, picker.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PICKED));

            openFileInput(activity);
            ShadowActivity.IntentForResult camera = choose(activity, 0);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // pendingUri is where the camera was told to write, and it is the URI the page later
            // receives.
            Uri photo = activity.pendingUri;
            assertEquals(photo, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // The camera returns no data intent, so the photo's URI comes from pendingUri alone.
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

            openFileInput(activity);
            // A cancelled pick sends null.
            shadowOf(activity).receiveResult(choose(activity, 1).intent, Activity.RESULT_CANCELED, null);
            openFileInput(activity);
            // Item 2 starts nothing and also sends null.
            assertNull(choose(activity, 2));
            openFileInput(activity);
            // Dialog.cancel reaches its listener through a posted message, so idle(0) lets it run
            // before the count.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            idle(0);

            // Five answers in order: the picked file, the photo and three nulls, from the cancel,
            // item 2 and the dismissed menu.
            assertEquals(5, received.size());
            assertArrayEquals(new Uri[]{PICKED}, (Uri[]) received.get(0));
            assertArrayEquals(new Uri[]{photo}, (Uri[]) received.get(1));
            assertEquals(java.util.Arrays.asList(null, null, null), received.subList(2, 5));
            // Cleared so the second kind's round counts from zero.
            received.clear();
        }
    }

    @Test
    public void severalPickedFilesGoBackTogether() {
        BrowserActivity activity = launchWebsite(true);
        openFileInput(activity);
        Intent picked = new Intent();
        // Two URIs in the clip data, the first under an empty label, stand for a multiple
        // selection.
        picked.setClipData(ClipData.newRawUri("", PICKED));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://files/2")));
        shadowOf(activity).receiveResult(choose(activity, 1).intent, Activity.RESULT_OK, picked);
        // Both come back in one array, in clip order.
        assertArrayEquals(new Uri[]{PICKED, Uri.parse("content://files/2")}, (Uri[]) received.get(0));
    }

    @Test
    public void theFileChooserActivityGivesThePickedFileToItsPage() {
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://upload.example/"))).setup().get();
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView)
                ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://upload.example/", shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());

        page.getWebChromeClient().onShowFileChooser(page, callback, null);
        ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        // The older openFileChooser entry also starts a picker; cancelling it sends null.
        page.getWebChromeClient().openFileChooser(callback, "", "");
        picker = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertArrayEquals(new Uri[]{PICKED}, (Uri[]) received.get(0));
        assertNull(received.get(1));
    }

    @Test
    public void theScriptBridgeSavesADataUriAndTellsWhereInBothKinds() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0};
        // Ten bytes, base64-encoded into an image/png data URI for the bridge to save.
        String dataUri = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        for (boolean systemKind : new boolean[]{false, true}) {
            BrowserActivity activity = launchWebsite(systemKind);
            storageAccess(true);
            Object bridge = scriptBridge(activity);
            // The name starts with ../; the saved path asserted below is where the file actually
            // ends up.
            call(bridge, "down", dataUri, "../picture.png");
            // idle(0) lets the posted toast and media scan run before they are checked.
            idle(0);
            // The save folder and the replaced suffix are hidden strings: the type goes between each character.
            File saved = new File("picture.png".replace("", ".png"));
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
            // The toast joins a fixed text and the saved path with a space.
            assertEquals("v1zw " + saved.getPath(), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
            // Deleting the file keeps the second round from finding the first one's copy.
            assertTrue(saved.delete());
        }
    }

    @Test
    public void withoutStorageAccessOrAUsableNameNothingIsSaved() {
        BrowserActivity activity = launchWebsite(false);
        JsBridge2 bridge = (JsBridge2) scriptBridge(activity);
        storageAccess(false);
        bridge.down("data:image/png;base64,iVBORw0K", "picture.png");
        assertEquals(activity.getString(R.string.storage_permission_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        storageAccess(true);
        // An unknown MIME type with an empty name, and a name with no extension, each produce no
        // file and no media scan.
        bridge.down("data:image/x-unknown;base64,iVBORw0K", "");
        bridge.down("data:image/png;base64,iVBORw0K", "noextension");
        idle(0);
        assertFalse(new File("picture.png").exists());
        assertFalse(new File("noextension").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void theFileTypeComesFromTheLeadingBytes() throws Exception {
        File file = File.createTempFile("type", null);
        // The first three bytes 0xFF 0xD8 0xFF give jpg.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0});
        assertEquals("jpg", FileHasher.getFileType(file));
        // ftyp at offset four gives mp4.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        assertEquals("mp4", FileHasher.getFileType(file));
        Files.write(file.toPath(), "plain text".getBytes());
        // Content matching neither sign falls back to bin.
        assertEquals("bin", FileHasher.getFileType(file));
        file.delete();
    }

    @Test
    public void getSourceSetsTheDebugFlagInBothKinds() {
        for (boolean systemKind : new boolean[]{false, true}) {
            Object bridge = scriptBridge(launchWebsite(systemKind));
            for (String value : new String[]{"true", "other", "false", "other"}) {
                // "true" sets the flag, "false" clears it, and any other text leaves it unchanged.
                // Per kind this gives true, true, false, false, and the second kind repeats that.
                call(bridge, "getSource", value);
                received.add(MainApplication.debugEnabled);
            }
        }
        assertEquals(List.of(true, true, false, false, true, true, false, false), received);
    }
}
