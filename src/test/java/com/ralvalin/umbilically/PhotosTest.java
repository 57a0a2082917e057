/*
 * Robolectric tests cover class photos: the teacher picks, tags, retags and deletes them, and the
 * parent of a tagged child browses them by month, opens one and shares it. The teacher flows run
 * through openTeacherPhotos and pickImage, which answers the gallery request with the bytes of
 * child101.jpg, then tag checks children by label in the tagging sheet. The parent flows first
 * store a photo through upload, which tags a comma-wrapped list of children. Picasso loads images
 * on its own threads, so until pumps the main looper until an ImageView has a drawable. Tests
 * share the server's photos table and files, and MultiPhotoSelectActivity's static selectedImages
 * list.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralvalin.umbilically.teacher.activities.MultiPhotoSelectActivity;
import com.ralvalin.umbilically.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import standin.StandInServer;

/** Class photos; the teacher adds, tags and deletes them, the parent browses and shares. */
public class PhotosTest extends JobTest {
    private static byte[] image() throws Exception {
        // The test image is read from the server's own files directory, so uploads and comparisons
        // use the same bytes.
        return Files.readAllBytes(new File(StandInServer.DIR, "files/images/child101.jpg").toPath());
    }


    @Test
    public void teacherAddsPhotoTaggingTwoChildren() throws Exception {
        FragmentActivity home = openTeacherPhotos();
        // Returns the preview dialog that opens once the gallery answers with the image.
        Dialog preview = pickImage(home);
        preview.findViewById(R.id.btn_tag_child).performClick();
        // Labels read "child (parent)", and tag fails with an AssertionError when no laid-out row
        // matches.
        tag(preview.findViewById(R.id.rvChildren_list_teacher), "Lucy Green (Mary Green)");
        tag(preview.findViewById(R.id.rvChildren_list_teacher), "Max Hill (Tom Hill)");
        preview.findViewById(R.id.btn_done).performClick();
        settle();

        assertEquals("Photo uploaded", lastToast());
        // Index 2: the table starts with two seeded photos (the refusal test counts 2), so the new
        // one is the third.
        JsonObject added = server.table("photos").get(2).getAsJsonObject();
        // Tagged ids are kept comma-wrapped on both ends, e.g. ",101,102,", so each id is
        // delimited on both sides.
        assertEquals(",101,102,", added.get("marked_childs").getAsString());
        // A thumbnail is stored under images/thumbnails with the same file name as the image.
        assertNotNull(server.files.get("images/thumbnails/" + added.get("image").getAsString()));
        RecyclerView grid = home.findViewById(R.id.class_photo_RV);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The new tagged photo heads the grid with its tag marker shown; the seeded photo at row 1
        // has none.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.tagged_child).getVisibility());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.tagged_child).getVisibility());
    }

    @Test
    public void teacherRetagsPhotoToOneChild() throws Exception {
        FragmentActivity home = openTeacherPhotos();
        ImageView photo501 = row(home.findViewById(R.id.class_photo_RV), 1).findViewById(R.id.image_IV);
        // The click is made only after Picasso has set the drawable, so the dialog opens on a
        // loaded image.
        until(() -> photo501.getDrawable() != null);
        photo501.performClick();
        settle();

        View dialog = home.getSupportFragmentManager().findFragmentByTag("PHOTO_DIALOG_FRAGMENT").getView();
        dialog.findViewById(R.id.btn_tag_child).performClick();
        // Each tap toggles one child; with the stored outcome ",102,", only Max remains tagged.
        tag(dialog.findViewById(R.id.rvChildren_list_teacher), "Lucy Green (Mary Green)");
        tag(dialog.findViewById(R.id.rvChildren_list_teacher), "Max Hill (Tom Hill)");
        dialog.findViewById(R.id.btn_done).performClick();
        settle();

        // The retag confirms with the toast "Send".
        assertEquals("Send", lastToast());
        assertEquals(",102,", server.first("photos", "id", "501").get("marked_childs").getAsString());
    }

    @Test
    public void teacherDeletesTwoPhotos() throws Exception {
        FragmentActivity home = openTeacherPhotos();
        click(home, R.id.select_TV);
        RecyclerView grid = home.findViewById(R.id.class_photo_RV);
        // The holders for positions 0 and 1 are read right after layout(grid);
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        click(home, R.id.delete_TV);

        assertEquals("Photos deleted", lastToast());
        // Both seeded photos are deleted, which empties the grid and the server table.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.class_photo_RV)).getAdapter().getItemCount());
        assertEquals(0, server.table("photos").size());
    }

    @Test
    public void checkedPhotosStaySelectedWhenTheGridScrollsAwayAndBack() throws Exception {
        // Many more photos, so the grid is longer than the screen.
        for (int i = 0; i < 22; i++) {
            // deepCopy keeps each copy separate from photo 502's record, so setting its id leaves
            // the original alone; the copies get ids 600 to 621.
            JsonObject photo = server.first("photos", "id", "502").deepCopy();
            photo.addProperty("id", String.valueOf(600 + i));
            server.table("photos").add(photo);
        }
        FragmentActivity home = openTeacherPhotos();
        click(home, R.id.select_TV);
        RecyclerView grid = home.findViewById(R.id.class_photo_RV);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        // Scrolling far down and back recycles the first holders, so the checkbox must be rebound
        // from the kept selection, not from the view.
        grid.scrollBy(0, 10000);
        grid.scrollBy(0, -10000);

        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
        click(home, R.id.delete_TV);
        // 2 seeded + 22 copies = 24, minus the 2 checked = 22; photo 621, the last added, was at
        // position 0 and is gone.
        assertEquals(22, server.table("photos").size());
        assertNull(server.first("photos", "id", "621"));
    }

    @Test
    public void multiPhotoSelectDoneWhilePermissionIsAskedKeepsTheScreen() {
        // No storage permission is granted here, so the select screen is still asking for it when
        // done is tapped.
        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        select.findViewById(R.id.done_but).performClick();

        assertFalse(select.isFinishing());
        // selectedImages is static, so it is checked for staying empty rather than for a result
        // intent.
        assertTrue(MultiPhotoSelectActivity.selectedImages.isEmpty());
    }

    @Test
    public void taggedChildsParentSeesPhotoThisMonthOpensAndSharesIt() throws Exception {
        // Stores a photo tagged only for child 103, whose parent signs in next.
        upload(",103,");
        FragmentActivity home = startAsParent("103", "sara@home.example");
        click(home, R.id.photos_item);

        RecyclerView months = home.findViewById(R.id.class_photo_RV);
        View month = row(months, 0);
        assertEquals(1, months.getAdapter().getItemCount());
        // The month header uses "MMMM yyyy" in the default locale, e.g. "March 2025", for this
        // month.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), text(month, R.id.month));
        ImageView thumbnail = row(month.findViewById(R.id.photos), 0).findViewById(R.id.image_IV);
        until(() -> thumbnail.getDrawable() != null);
        thumbnail.performClick();
        // Tapping the thumbnail opens the full-size dialog, the latest one shown.
        Dialog full = ShadowDialog.getLatestDialog();
        ImageView photo = full.findViewById(R.id.iv_Photo);
        until(() -> photo.getDrawable() != null);

        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's media provider opens its files through FileDescriptor internals that this
        // JVM keeps closed; the test takes what MediaStore.insertImage writes for the first image.
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        // The output stream is registered for the first media Uri, so the bytes that
        // MediaStore.insertImage writes can be captured.
        shadowOf(home.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), shared);
        full.findViewById(R.id.btn_share_image_parent).performClick();
        Intent chooser = shadowOf(App.instance).getNextStartedActivity();
        // The started activity is a chooser that carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // A non-empty stream shows that the image was actually written before sharing.
        assertTrue(shared.size() > 0);

        ((TabLayout) home.findViewById(R.id.tab_layout_choose)).getTabAt(1).select();
        // The second tab lists no months for this parent: 0 items.
        settle();
        assertEquals(0, months.getAdapter().getItemCount());
    }

    /** Each return to the photos adds the tab listener once, not once more. */
    @Test
    public void photosReopenedKeepOneTabListener() throws Exception {
        FragmentActivity home = startAsParent("102", "tom@home.example");
        click(home, R.id.photos_item);
        click(home, R.id.back);
        click(home, R.id.photos_item);
        // Reads TabLayout's private selectedListeners field by reflection; this depends on the
        // Material library keeping that field name.
        Field listeners = TabLayout.class.getDeclaredField("selectedListeners");
        listeners.setAccessible(true);
        // After opening, leaving and reopening, exactly one listener is registered, not two.
        assertEquals(1, ((List<?>) listeners.get(home.findViewById(R.id.tab_layout_choose))).size());
    }

    @Test
    public void parentOfUntaggedChildDoesNotSeePhoto() throws Exception {
        // The photo tags 101 and 103 but not 102, so parent 102 sees nothing on either tab.
        upload(",101,103,");
        FragmentActivity home = startAsParent("102", "tom@home.example");
        click(home, R.id.photos_item);

        RecyclerView months = home.findViewById(R.id.class_photo_RV);
        assertEquals(0, months.getAdapter().getItemCount());
        ((TabLayout) home.findViewById(R.id.tab_layout_choose)).getTabAt(1).select();
        settle();
        assertEquals(0, months.getAdapter().getItemCount());
    }

    @Test
    public void doneWithNoChildTaggedIsRefused() throws Exception {
        FragmentActivity home = openTeacherPhotos();
        Dialog preview = pickImage(home);
        preview.findViewById(R.id.btn_done).performClick();
        settle();

        // Done without any tag is refused by a toast alone.
        assertEquals("Please, tag anybody", lastToast());
        // The table keeps its 2 seeded photos; nothing was uploaded.
        assertEquals(2, server.table("photos").size());
    }

    @Test
    public void multiPhotoSelectListsMediaStoreImagesAndReturnsCheckedOnes() throws Exception {
        ContentResolver resolver = App.instance.getContentResolver();
        List<String> stored = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "device" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each insert gets a row from Robolectric's media provider; its DATA column gives the
            // file path, and real image bytes are then written there.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                stored.add(cursor.getString(0));
            }
            File file = new File(stored.get(i));
            // The provider gives only a path, so its folders are created before the bytes are
            // written.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), image());
        }
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        GridView grid = select.findViewById(R.id.gridView);
        layout(grid);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add((String) grid.getAdapter().getItem(i));
        }
        // Compared as sets, because the grid's order need not match the insert order.
        assertEquals(new HashSet<>(stored), new HashSet<>(listed));
        // getChildAt indexes the visible child views; with only three images all are laid out, so
        // children 0 and 2 are items 0 and 2.
        grid.getChildAt(0).findViewById(R.id.photo_IV).performClick();
        grid.getChildAt(2).findViewById(R.id.photo_IV).performClick();
        select.findViewById(R.id.done_but).performClick();

        assertTrue(select.isFinishing());
        // Done finishes the screen and leaves the checked paths in selectedImages, in tap order.
        assertEquals(Arrays.asList(listed.get(0), listed.get(2)), MultiPhotoSelectActivity.selectedImages);
    }

    /** A photo already saved in the pictures folder is shared as the app's content Uri, readable by the receiver. */
    @Test
    public void photoAlreadyInPicturesIsSharedAsContentUri() throws Exception {
        upload(",103,");
        FragmentActivity home = startAsParent("103", "sara@home.example");
        click(home, R.id.photos_item);
        ImageView thumbnail = row(row(home.findViewById(R.id.class_photo_RV), 0).findViewById(R.id.photos), 0).findViewById(R.id.image_IV);
        until(() -> thumbnail.getDrawable() != null);
        thumbnail.performClick();
        String name = server.first("photos", "marked_childs", ",103,").get("image").getAsString();
        // Points external storage at /storage/emulated/0, so the share finds the file already
        // saved under Pictures.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        File saved = new File("/storage/emulated/0/Pictures/" + name);
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), image());
        try {
            shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_image_parent).performClick();
            Intent send = shadowOf(App.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // A file already present is shared through the app's FileProvider pictures path, not
            // through a new MediaStore insert.
            assertEquals("content://com.ralvalin.umbilically.fileprovider/pictures/" + name, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // the file, then the folders above it that are left empty
            for (File made = saved; !made.getPath().equals("/"); made = made.getParentFile()) {
                // File.delete does nothing on a folder that still has entries, so only folders
                // left empty go; the loop stops at "/", e.g. the file, then Pictures, 0, emulated,
                // storage.
                made.delete();
            }
        }
    }

    // ---- helpers ----

    private FragmentActivity openTeacherPhotos() throws Exception {
        FragmentActivity home = startAsTeacher("anna@school.example", "diary1234");
        click(home, R.id.photoLL);
        return home;
    }

    /** Taps "+", chooses "Gallery" in the pick-image dialog and answers with an image; gives the preview. */
    private Dialog pickImage(FragmentActivity home) throws Exception {
        click(home, R.id.add_image_CIV);
        ViewGroup pick = (ViewGroup) home.getSupportFragmentManager().findFragmentByTag("PickImageDialog").getView();
        // Child 1 of the dialog's root view is the "Gallery" choice, according to the javadoc.
        pick.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Reading the picked Uri now gives the test image bytes.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image()));
        // Delivers RESULT_OK with the picked Uri, as the gallery would.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** The teacher screen's upload, as the add flow sends it, for the parent jobs. */
    private void upload(String children) throws Exception {
        // Sends today's date, an "image" multipart part named photo.jpg, and the tagged ids such
        // as ",103,".
        AppConfig.getLoadInterface().addChildImage("1", StandInServer.today(),
                MultipartBody.Part.createFormData("image", "photo.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), image())),
                children).execute();
    }

    /** Taps the child's checkbox in a tagging sheet. */
    private static void tag(RecyclerView children, String label) {
        // Only laid-out rows are searched; if none has the label, the AssertionError below is
        // thrown.
        layout(children);
        for (int i = 0; i < children.getChildCount(); i++) {
            CheckBox box = children.getChildAt(i).findViewById(R.id.tv_children_on_photo_teacher);
            if (box.getText().toString().equals(label)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no child " + label);
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out first; without it, findViewHolderForAdapterPosition can give null for
        // an unlaid row.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Picasso loads on its own threads and hands finished images over in batches after 200 ms of
     * Robolectric's clock: moves the clock on and runs the looper until the image is there.
     */
    private static void until(BooleanSupplier done) {
        // Capped at 10 s of wall-clock time; each turn advances Robolectric's clock 250 ms, past
        // the 200 ms batch delay. On timeout it returns silently, so the following assertion fails
        // instead.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
    }
}
