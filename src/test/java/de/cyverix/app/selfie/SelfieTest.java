/*
 * Walks the selfie feature screen by screen. The app link opens the camera screen, the shutter
 * opens the preview, and confirming opens the share screen. From there the JPEG is either handed
 * to a chooser or queued for upload before the app returns home. Each test serves the stub data,
 * in some tests with m1's selfie module edited, and grants the camera permission. capture, confirm
 * and reachShareScreen chain the screens by taking each started intent and building the next
 * activity from it. Uploads are checked through files written under an s3 folder in the app's
 * files dir, with one folder per bucket, package and meeting.
 */
package de.cyverix.app.selfie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.home.AppLinkActivity;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.testing.AppRunner;
import de.cyverix.stub.StubServer;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J16-J17: the selfie camera with overlays, its preview and the share / upload screen, reached by
 * the app link, on Robolectric's default screen (below 450 dpi, where the frames are made smaller).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieTest {

    /**
     * AppLinkActivity routes this link for meeting m1 to the camera screen, as openSelfie asserts.
     */
    private static final Uri LINK = Uri.parse("cyverix://open/m1/photosharing");

    private static MikaApplication app() {
        return (MikaApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void device() {
        // a phone whose one camera faces the user
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Both camera features are declared, so the camera screen finds a camera on the device.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Robolectric keeps statics across the tests of a class, and each test has its own files dir:
        // FileProvider's cached roots are dropped as a new process would have none.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Deletes m1's login before storing the new one, so a second call within a test replaces the
     * first. Race status and club may be null, which gives a login without them for the overlay
     * filters.
     */
    private static void login(String participantId, String eventKey, String raceStatus, String club) {
        Login login = new Login();
        login.setMeetingId("m1");
        login.setParticipantId(participantId);
        login.setEventKey(eventKey);
        login.setRaceStatus(raceStatus);
        login.setClub(club);
        LoginStorageRealmImpl storage = new LoginStorageRealmImpl(Realm.getDefaultInstance());
        storage.delete("m1");
        storage.store(login);
    }

    /**
     * Path into the served JSON down to meeting m1's selfie module, which tests edit through
     * serveEdited.
     */
    private static JsonObject selfieModule(JsonObject data) {
        return data.getAsJsonObject("resources").getAsJsonObject("m1").getAsJsonObject("mtappConfigMeeting")
                .getAsJsonObject("modules").getAsJsonObject("selfie");
    }

    /**
     * The activity shown after the link must be the camera screen itself, not a splash or home
     * screen.
     */
    private static SelfieActivity openSelfie() throws Exception {
        Activity shown = AppRunner.start(new Intent(Intent.ACTION_VIEW, LINK, app(), AppLinkActivity.class));
        assertEquals(SelfieActivity.class, shown.getClass());
        return (SelfieActivity) shown;
    }

    /** The shutter button: the intent of the preview screen it opens. */
    private static Intent capture(SelfieActivity selfie) {
        selfie.findViewById(R.id.camera_capture_button).performClick();
        // The preview is not started here. Its intent is returned so that confirm, or an
        // assertion, decides what to do with it.
        Intent preview = AppRunner.waitForNextActivity();
        assertEquals(SelfiePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    /** Confirms the preview: the intent of the share screen it opens. */
    private static Intent confirm(Intent preview) throws Exception {
        Activity activity = Robolectric.buildActivity(SelfiePreviewActivity.class, preview).setup().get();
        // Runs the looper in 50 ms steps until the preview image has a height, before confirm is
        // pressed.
        AppRunner.runUntil(Duration.ofMillis(50), () -> activity.findViewById(R.id.imageView).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.imageView).getHeight() > 0);
        activity.findViewById(R.id.confirmButton).performClick();
        Intent share = AppRunner.waitForNextActivity();
        assertEquals(SelfieShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    /**
     * Goes through the camera and preview screens with the first overlay left in place, then
     * builds and sets up the share screen.
     */
    private static SelfieShareActivity reachShareScreen() throws Exception {
        Intent share = confirm(capture(openSelfie()));
        return Robolectric.buildActivity(SelfieShareActivity.class, share).setup().get();
    }

    /**
     * The share intent carries the image as a URI string. Only its last path segment is used,
     * resolved in the app's external Pictures directory.
     */
    private static File picture(Intent intent) {
        Uri uri = Uri.parse(intent.getStringExtra("imageUri"));
        return new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
    }

    /**
     * Reads the pixel at half the width and height, for example pixel (50, 50) of a 100 by 100
     * bitmap.
     */
    private static int centrePixel(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Passes when red, green and blue each differ by less than 8, so small JPEG colour shifts
     * still match; alpha is not compared. For example, ff808080 against ff858080 passes, and
     * ff808080 against ff888080 fails.
     */
    private static void assertColourNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static File s3() {
        return new File(app().getFilesDir(), "s3");
    }

    /** The object that the app's upload work stored in the bucket, once WorkManager has run it. */
    private static File uploadedObject(String bucket) throws Exception {
        // Objects are filed by bucket, then package name, then meeting m1. The helper waits until
        // the folder holds a file, then requires that it holds exactly one.
        File dir = new File(s3(), bucket + "/" + app().getPackageName() + "/m1");
        AppRunner.runUntil(() -> dir.listFiles() != null && dir.listFiles().length > 0);
        File[] objects = dir.listFiles();
        assertNotNull("nothing in " + dir, objects);
        assertEquals(1, objects.length);
        return objects[0];
    }

    @Test
    public void captureWithAChosenOverlayLeadsThroughThePreviewToTheComposedImage() throws Exception {
        // The server is kept because the overlay URLs are built from its base URL.
        StubServer server = AppRunner.serve(AppRunner.DATA_FILE);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        login("p101", "KM", null, null);
        SelfieActivity selfie = openSelfie();
        // the first overlay is selected once it has loaded ("firstItemLoaded")
        // (the clock moves for the carousel's scroll animations while images load in the background)
        ImageView chosen = selfie.findViewById(R.id.imageView);
        AppRunner.runUntil(Duration.ofMillis(50), () -> chosen.getDrawable() != null && chosen.isShown() && chosen.getHeight() > 0);
        assertNotNull(((ImageView) selfie.findViewById(R.id.imageView)).getDrawable());
        assertTrue(selfie.findViewById(R.id.imageView).isShown() && selfie.findViewById(R.id.imageView).getHeight() > 0);

        // the user turns the carousel to the second overlay (selected once it comes to rest) and takes the picture
        ((RecyclerView) selfie.findViewById(R.id.horizontal_picker)).smoothScrollToPosition(1);
        // Reads the screen's private field currentPositionOfSelectedOverlay by reflection until
        // the carousel has settled on index 1.
        AppRunner.runUntil(Duration.ofMillis(50), () -> ReflectionHelpers.<Integer>getField(selfie, "currentPositionOfSelectedOverlay") == 1);
        Intent preview = capture(selfie);
        String plain = server.getBaseUrl() + "images/selfie/overlay_plain.png";
        // The preview gets every offered overlay, portrait then plain, together with the selected
        // index, and the module name passed through.
        assertEquals(List.of(server.getBaseUrl() + "images/selfie/overlay_portrait.png", plain), preview.getStringArrayListExtra("overlays"));
        assertEquals(1, preview.getIntExtra("currentPositionOfSelectedOverlay", -1));
        assertEquals("selfie", preview.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));

        Intent share = confirm(preview);
        assertEquals("selfie", share.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME));
        // the composed JPEG is saved under Pictures, the (opaque) overlay drawn over the grey photo
        byte[] composed = Files.readAllBytes(picture(share).toPath());
        // The plain overlay is fetched from the stub server so that its centre colour can be
        // compared with the centre of the composed picture.
        try (InputStream overlay = new URL(plain).openStream()) {
            assertColourNear(centrePixel(overlay.readAllBytes()), centrePixel(composed));
        }
        // The raw capture, named by the preview's imageUri, is still on disk after composing.
        assertTrue(new File(Uri.parse(preview.getStringExtra("imageUri")).getPath()).exists());
    }

    @Test
    public void shareSendsTheComposedJpeg() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SelfieShareActivity share = reachShareScreen();
        // The left button shares the picture.
        share.findViewById(R.id.leftButton).performClick();
        Intent chooser = AppRunner.waitForNextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent of type image/jpeg. Its stream is a content URI, which
        // is why FileProvider's cached roots are cleared before each test.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app().getContentResolver().openInputStream(stream)) {
            // Reading the content URI through the resolver must give exactly the bytes of the
            // composed file.
            assertArrayEquals(Files.readAllBytes(picture(share.getIntent()).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void uploadWithConsentStoresThePhotoUnderTheBuiltKey() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        login("p101", "KM", null, null);
        SelfieShareActivity share = reachShareScreen();
        Button right = share.findViewById(R.id.rightButton);
        // One tap on the toggle gives consent. The button text changes asynchronously, so the test
        // waits for the upload label.
        share.findViewById(R.id.toggleButton).performClick();
        AppRunner.runUntil(() -> share.getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_UPLOAD).equals(right.getText().toString()));
        assertEquals(share.getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_UPLOAD), right.getText().toString());
        right.performClick();

        Intent home = AppRunner.waitForNextActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened with CLEAR_TOP, which closes the selfie screens below it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        File object = uploadedObject("example-photo-uploads");
        // The object name is the participant id followed by an eight-digit group and a six-digit
        // group, with the extension .jpeg.
        assertTrue(object.getName(), object.getName().matches("p101-\\d{8}-\\d{6}\\.jpeg"));
        // The uploaded object holds the same bytes as the composed picture.
        assertArrayEquals(Files.readAllBytes(picture(share.getIntent()).toPath()), Files.readAllBytes(object.toPath()));
    }

    @Test
    public void withoutConsentDoneGoesHomeAndUploadsNothing() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SelfieShareActivity share = reachShareScreen();
        Button right = share.findViewById(R.id.rightButton);
        // consent given and taken back again
        share.findViewById(R.id.toggleButton).performClick();
        // A second tap withdraws consent, so the right button shows the done label.
        share.findViewById(R.id.toggleButton).performClick();
        AppRunner.runUntil(() -> share.getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE).equals(right.getText().toString()));
        assertEquals(share.getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE), right.getText().toString());
        right.performClick();

        Intent home = AppRunner.waitForNextActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The looper runs a while longer so that any queued upload would have run. The s3 folder
        // must not exist at all.
        AppRunner.runLooper(500);
        assertFalse(s3().exists());
    }

    /** Upload: the module's bucket, else the default one; the participant's id, else "public-" and 8 hex digits. */
    @Test
    public void uploadGoesToTheDefaultBucketAsPublicWithoutBucketOrLogin() throws Exception {
        // Without a stored login and without the module's uploadBucket, the photo goes to the
        // default bucket under a "public-" name.
        AppRunner.serveEdited(data -> selfieModule(data).remove("uploadBucket"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SelfieShareActivity share = reachShareScreen();
        Button right = share.findViewById(R.id.rightButton);
        share.findViewById(R.id.toggleButton).performClick();
        AppRunner.runUntil(() -> share.getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_UPLOAD).equals(right.getText().toString()));
        right.performClick();
        AppRunner.waitForNextActivity();
        // For example, a name made of public-, eight lowercase hex digits, an eight-digit group
        // and a six-digit group, with the extension .jpeg, matches.
        assertTrue(uploadedObject("example-app-photosharing").getName().matches("public-[0-9a-f]{8}-\\d{8}-\\d{6}\\.jpeg"));
    }

    @Test
    public void withoutUploadPhotosThereIsNoConsentSwitch() throws Exception {
        // With uploads turned off in the module, the consent toggle is hidden but its text still
        // shows.
        AppRunner.serveEdited(data -> selfieModule(data).addProperty("uploadPhotos", false));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SelfieShareActivity share = reachShareScreen();
        assertFalse(share.findViewById(R.id.toggleButton).isShown());
        assertTrue(share.findViewById(R.id.shareConsentText).isShown());
    }

    /** The overlays offered: each filter entry must fit the login's race data; none fitting gives the static overlay. */
    @Test
    public void overlaysAreFilteredByTheParticipantsRaceData() throws Exception {
        // Six overlays are served: one without a filter, four with filters, and one with an empty
        // filter object. The entry with the empty filter is offered in none of the three cases
        // below.
        Consumer<JsonObject> overlays = data -> selfieModule(data).add("overlays", JsonParser.parseString("["
                + "{\"imgOverlay\": \"all\"},"
                + "{\"imgOverlay\": \"km\", \"filter\": {\"eventKey\": \"KM\"}},"
                + "{\"imgOverlay\": \"finished\", \"filter\": {\"_raceStatus\": \"finished\"}},"
                + "{\"imgOverlay\": \"club\", \"filter\": {\"club\": \"lakeside runners\"}},"
                + "{\"imgOverlay\": \"kmOfOtherClub\", \"filter\": {\"eventKey\": \"KM\", \"club\": \"Other\"}},"
                + "{\"imgOverlay\": \"empty\", \"filter\": {}}]").getAsJsonArray());
        AppRunner.serveEdited(overlays);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Without a stored login, only the unfiltered overlay fits.
        assertEquals(List.of("all"), capture(openSelfie()).getStringArrayListExtra("overlays"));

        // Later captures build the camera screen directly, with the module name extra, after
        // replacing the login.
        Intent again = new Intent(app(), SelfieActivity.class).putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie");
        login("p101", "KM", "finished", "Lakeside Runners");
        // "club" fits although the served club is lower case and the login's club is capitalised.
        // "kmOfOtherClub" fails because one of its two entries, the club, does not fit.
        assertEquals(List.of("all", "km", "finished", "club"),
                capture(Robolectric.buildActivity(SelfieActivity.class, again).setup().get()).getStringArrayListExtra("overlays"));
        // the race status is compared case-sensitively
        login("p102", "HM", "FINISHED", null);
        // HM and FINISHED match neither the "KM" nor the "finished" filter, and there is no club,
        // so again only "all" is offered.
        assertEquals(List.of("all"),
                capture(Robolectric.buildActivity(SelfieActivity.class, again).setup().get()).getStringArrayListExtra("overlays"));
    }

    @Test
    public void withoutAFittingOverlayTheStaticOneIsOffered() throws Exception {
        // The served overlays lose their second entry, and the test expects the single offered
        // overlay to come from the static host.
        AppRunner.serveEdited(data -> selfieModule(data).getAsJsonArray("overlays").remove(1));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Starts the app through the splash screen with meeting m1's link before the camera screen
        // is created directly.
        AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cyverix://open/m1"), app(), SplashActivity.class));
        // the list the screen builds when created; its carousel is not laid out, so no overlay is loaded from the outside host
        Intent intent = new Intent(app(), SelfieActivity.class).putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie");
        // Only create() runs, and the screen's private "data" list is read by reflection.
        List<String> offered = ReflectionHelpers.getField(Robolectric.buildActivity(SelfieActivity.class, intent).create().get(), "data");
        assertEquals(1, offered.size());
        assertTrue(offered.get(0), offered.get(0).startsWith("https://static.overlays.example/"));
    }

    @Test
    public void aDeniedCameraPermissionOffersTheSettings() throws Exception {
        AppRunner.serve(AppRunner.DATA_FILE);
        SelfieActivity selfie = (SelfieActivity) AppRunner.start(new Intent(Intent.ACTION_VIEW, LINK, app(), AppLinkActivity.class));
        // The permission request that Robolectric recorded when the screen asked for the camera.
        var request = shadowOf(selfie).getLastRequestedPermission();
        shadowOf(app()).getNextStartedActivity(); // the system's permission dialog
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The result callback is called directly with the camera permission denied.
        selfie.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.dialogTexts().contains(selfie.getI18Nstring(I18N.Key.GLOBAL_HEADLINE_CAMERA_DENIED)));
        // The negative button of the denial dialog opens the system's app details settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package.
        assertEquals(Uri.fromParts("package", app().getPackageName(), null), settings.getData());
        // No further activity was started, and the camera screen stays open.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(selfie.isFinishing());
    }
}
