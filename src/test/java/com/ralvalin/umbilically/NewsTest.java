/*
 * Robolectric tests cover homework, newsletters and notifications for the teacher's and the
 * parent's homes against the shared `server`. One test often runs both roles in turn: the teacher
 * adds something, then a parent session reads it back from the same server. The newsletter tests
 * read the text row and the PDF row, and they check that opening the PDF downloads the file, asks
 * for storage permission when it is missing, and starts a viewer through a FileProvider Uri. The
 * row helper idles the main looper around a scroll so that a row at any position has a bound view
 * holder before it is read.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;


/** Homework, newsletters and notifications. */
public class NewsTest extends JobTest {

    @Test
    public void teacherAddsHomeworkThatHeadsTheListAndReachesTheParent() throws Exception {
        Activity teacher = startAsTeacher("anna@school.example", "diary1234");
        click(teacher, R.id.homeworkLL);
        click(teacher, R.id.text_add_homework);
        // The form's prefilled date is read before saving, so the saved row's date can be compared
        // with it.
        String date = text(teacher.findViewById(android.R.id.content), R.id.etDate);
        // The user taps into the subject field (Robolectric keeps the activity's focus itself).
        shadowOf(teacher).setCurrentFocus(teacher.findViewById(R.id.etSubject));
        type(teacher, R.id.etSubject, "Shapes");
        type(teacher, R.id.etDetails, "Draw a circle and a square");
        click(teacher, R.id.btnSaveHomework);

        // Position 0 is the newest homework, so the one just added heads the list.
        View first = row(teacher, R.id.homework_main, 0);
        assertEquals("Shapes", text(first, R.id.homework_title));
        assertEquals(date, text(first, R.id.homework_date));
        // 3 = the two seeded homework items for teacher 1 (the refusal test counts 2) plus the new
        // one.
        assertEquals(3, ((RecyclerView) teacher.findViewById(R.id.homework_main)).getAdapter().getItemCount());

        // A parent session started in the same test reads the same server, so it sees the
        // teacher's new item.
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.homework_item);
        first = row(parent, R.id.homework_main, 0);
        assertEquals("Shapes", text(first, R.id.homework_title));
        assertEquals("Draw a circle and a square", text(first, R.id.homework_description));
    }

    @Test
    public void homeworkWithoutSubjectIsRefused() throws Exception {
        Activity teacher = startAsTeacher("anna@school.example", "diary1234");
        click(teacher, R.id.homeworkLL);
        click(teacher, R.id.text_add_homework);
        type(teacher, R.id.etDetails, "No subject given");
        click(teacher, R.id.btnSaveHomework);

        // String.valueOf turns a missing (null) error into "null", so the failure message is
        // readable instead of a NullPointerException.
        assertEquals("required field", String.valueOf(((EditText) teacher.findViewById(R.id.etSubject)).getError()));
        // Still the 2 seeded items: the refused save stored nothing.
        assertEquals(2, server.where("homework", "teacher_id", "1").size());
    }

    @Test
    public void teacherAndParentSeeBothNewsletters() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.newsletter_item);
        // The text newsletter is at position 0 and the PDF newsletter at position 1.
        View textNewsletter = row(parent, R.id.news_RV, 0);
        assertEquals("Autumn leaves", text(textNewsletter, R.id.theme_TV));
        assertEquals("Leaves are falling", text(textNewsletter, R.id.song_TV));
        assertEquals("Our class planted tulips", text(textNewsletter, R.id.news_TV));
        assertEquals("Bring a named water bottle", text(textNewsletter, R.id.weekly_reminder_TV));
        assertEquals("Class newsletter", text(row(parent, R.id.news_RV, 1), R.id.pdf_title));

        Activity teacher = startAsTeacher("anna@school.example", "diary1234");
        openFromDrawer(teacher, R.id.newsletter);
        assertEquals("Autumn leaves", text(row(teacher, R.id.news_RV, 0), R.id.theme_TV));
        assertEquals("Class newsletter", text(row(teacher, R.id.news_RV, 1), R.id.pdf_title));
    }

    @Test
    public void parentOpensPdfNewsletter() throws Exception {
        // The permission is granted before the tap, so the download proceeds instead of asking.
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.newsletter_item);
        row(parent, R.id.news_RV, 1).findViewById(R.id.item).performClick();
        settle();

        // The download lands under external storage plus Constant.PDF_PATH, with the server's file
        // name.
        File file = new File(Environment.getExternalStorageDirectory() + Constant.PDF_PATH + "newsletter.pdf");
        assertArrayEquals(server.files.get("pdf/newsletter.pdf"), Files.readAllBytes(file.toPath()));
        Intent viewer = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // A content:// Uri of the app's FileProvider, readable by the viewer it is granted to.
        assertEquals("content://com.ralvalin.umbilically.fileprovider/pdf/newsletter.pdf", viewer.getData().toString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", viewer.getType());
        // Reading through the content resolver proves that the FileProvider Uri resolves to the
        // same bytes as the server's file.
        try (InputStream pdf = App.instance.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(server.files.get("pdf/newsletter.pdf"), pdf.readAllBytes());
        }
    }

    @Test
    public void pdfWithoutStoragePermissionAsksForItFirst() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.newsletter_item);
        row(parent, R.id.news_RV, 1).findViewById(R.id.item).performClick();
        settle();

        // With no permission granted, the tap only requests WRITE_EXTERNAL_STORAGE and writes no
        // file.
        String[] asked = shadowOf(parent).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(new File(Environment.getExternalStorageDirectory() + Constant.PDF_PATH + "newsletter.pdf").exists());
    }

    @Test
    public void parentAndTeacherSeeTheirNotifications() throws Exception {
        Activity parent = startAsParent("101", "mary@home.example");
        click(parent, R.id.notification_item);
        // Each role sees only its own notifications: 2 for this parent, 1 for the teacher.
        assertEquals(2, ((RecyclerView) parent.findViewById(R.id.notification_RV)).getAdapter().getItemCount());
        View first = row(parent, R.id.notification_RV, 0);
        assertEquals("Sports day", text(first, R.id.txt_ttl));
        assertEquals("Sports day is on Friday, wear trainers", text(first, R.id.txt_msg));

        Activity teacher = startAsTeacher("anna@school.example", "diary1234");
        openFromDrawer(teacher, R.id.notifiaction);
        assertEquals(1, ((RecyclerView) teacher.findViewById(R.id.notification_RV)).getAdapter().getItemCount());
        assertEquals("Staff meeting on Wednesday", text(row(teacher, R.id.notification_RV, 0), R.id.txt_ttl));
    }

    private static void openFromDrawer(Activity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    static View row(Activity activity, int listId, int position) {
        // Idling the looper before and after scrollToPosition lets the list lay out and bind the
        // target row; findViewHolderForAdapterPosition would give null for a row still off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Homework saved while no field has the focus is told, and the form closes. */
    @Test
    public void homeworkSavedWithNoFocusedFieldIsTold() throws Exception {
        Activity teacher = startAsTeacher("anna@school.example", "diary1234");
        click(teacher, R.id.homeworkLL);
        click(teacher, R.id.text_add_homework);
        // Unlike the first homework test, no field is given the focus before saving.
        type(teacher, R.id.etSubject, "Shapes");
        click(teacher, R.id.btnSaveHomework);

        assertEquals("Success", lastToast());
        // The success toast shows and the add-homework form is hidden.
        assertFalse(teacher.findViewById(R.id.add_homework).isShown());
    }
}
