/*
 * Drives the sub-category screen, the add and edit issue form and the new sub-category dialog end
 * to end under Robolectric. Each screen is built from the intent the screen before it started, so
 * extras travel the way they would on a device. Seeding, row reading, layout and clicking come
 * from IssueListJobTest. Each test signs in user 1, seeds a SurveyDbHelper, opens the issue list
 * and then taps through. Assertions check the form, the database and the issue list that stays
 * open behind the form, because that list reloads from a broadcast the form sends.
 */
package com.symevo.activities;

import static com.symevo.activities.IssueListJobTest.click;
import static com.symevo.activities.IssueListJobTest.layout;
import static com.symevo.activities.IssueListJobTest.open;
import static com.symevo.activities.IssueListJobTest.rows;
import static com.symevo.activities.IssueListJobTest.seedSurvey;
import static com.symevo.activities.IssueListJobTest.seedThree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevo.AppTestBase;
import com.symevo.fragments.SurveySubCategoryDialogFragment;
import com.symevo.net.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.SurveyDbHelper;
import app.model.ContactRecord;
import app.model.Issue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One sub-category's issues, adding, editing and deleting an issue, a new sub-category. */
public class IssueEditJobTest extends AppTestBase {



    /** The locations the sub-category screen lists. */
    static List<String> locations(SectionIssueActivity s) {
        // A RecyclerView under Robolectric has no child views until it is measured and laid out,
        // so without this call getChildCount would be 0 and the list would come back empty.
        layout(s.recyclerIssues);
        List<String> out = new ArrayList<>();
        // Only children that were laid out are read, which is every row that fits in the
        // 4000-pixel height set by layout.
        for (int i = 0; i < s.recyclerIssues.getChildCount(); i++)
            out.add(((TextView) s.recyclerIssues.getChildAt(i).findViewById(R.id.txtInsertLocation)).getText().toString());
        return out;
    }

    /** Taps the n-th sub-category row of the issue list and opens the screen it starts. */
    static SectionIssueActivity openRow(IssueActivity a, int n) {
        rows(a);
        // The outer list has one section per category, and each section holds its own list of
        // sub-category rows. Child 0 is the first category's section, so n only reaches
        // sub-categories of the first category.
        RecyclerView inner = a.recyclerView.getChildAt(0).findViewById(R.id.item_recycler_view);
        click(inner.getChildAt(n));
        // The click only records the intent it starts; taking it here also removes it, so the next
        // openRow or openAdd on the same activity sees only its own intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionIssueActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the recorded intent so that it receives the same extras the
        // tapped row put there.
        return Robolectric.buildActivity(SectionIssueActivity.class, next).setup().get();
    }

    /**
     * Opens the add-issue form from the issue list's add button and checks that the form is the
     * activity that was started.
     */
    AddIssueActivity openAdd(IssueActivity a) {
        click(a.txtAddIssue);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddIssueActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddIssueActivity.class, next).setup().get();
    }

    @Test
    public void opensSubCategoryIssues() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        // seedThree stores two issues of sub-category 11 and one of sub-category 12, all under the
        // same category.
        IssueActivity a = open(db, seedThree(db));
        SectionIssueActivity s = openRow(a, 0);
        // Row 0 is sub-category 11, so its screen lists the two locations of its issues in the
        // order they were inserted.
        assertEquals(Arrays.asList("סלון", "מטבח"), locations(s));
        assertEquals("רטיבות בתקרה", s.txtTitle.getText().toString());
        // The same issue list is tapped a second time; row 1 lists the single issue of
        // sub-category 12.
        assertEquals(Arrays.asList("חדר שינה"), locations(openRow(a, 1)));
    }

    @Test
    public void addsIssueWithPhoto() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        // The form's spinners are filled from the stored category settings;
        // addIssueWithoutSettingsCategories shows what happens without this call.
        db.saveCategories(server.settings.toString());
        int id = seedSurvey(db, "new");
        IssueActivity a = open(db, id);
        AddIssueActivity add = openAdd(a);
        // The first category and sub-category fill the form from the settings.
        assertEquals("רטיבות", add.spCategory.getSelectedItem().toString());
        assertEquals("רטיבות בתקרה", add.spSubCategory.getSelectedItem());
        assertEquals("1500", add.edtUnitCost.getText().toString());
        // A reference image row bound again to an entry without a file keeps nothing of the one before.
        layout(add.mRecyclerSubCatImgs);
        RecyclerView.ViewHolder ref = add.mRecyclerSubCatImgs.findViewHolderForAdapterPosition(0);
        TextView refText = ref.itemView.findViewById(R.id.txtDetails);
        assertEquals("רטיבות בתקרה", refText.getText().toString());
        // An entry with an empty name stands for a reference image that has no file.
        ContactRecord noFile = new ContactRecord();
        noFile.name = "";
        add.subCatImgAdapter.images.add(noFile);
        // Binding the holder that already shows position 0 to position 1 reuses its views, so any
        // text or image that bind does not clear would still be visible.
        add.subCatImgAdapter.bindViewHolder(ref, 1);
        assertEquals("", refText.getText().toString());
        assertNull(((ImageView) ref.itemView.findViewById(R.id.imgView)).getDrawable());
        add.spSubCategory.setSelection(1);
        // The spinner's selection listener runs from a posted message, so the main looper is idled
        // before the problem text and unit cost are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("סימני רטיבות בקיר", add.edtProblem.getText().toString());
        assertEquals("1200", add.edtUnitCost.getText().toString());

        // Next without a location stays on the first page with the error on the field.
        click(add.findViewById(R.id.btNext));
        // The check stops the switch to the next page and places the error on the location field
        // instead.
        assertEquals(app.getString(R.string.errorEmptyField), add.edtLocation.getError().toString());
        assertEquals(0, add.viewSwitchSearch.getDisplayedChild());
        add.edtLocation.setText("חדר ילדים");
        click(add.findViewById(R.id.btNext));
        assertEquals(1, add.viewSwitchSearch.getDisplayedChild());
        add.edtNumberOfUnits.setText("3");
        // The total follows the units field as it is typed, with no looper idle needed: unit cost
        // 1200 × 3 units = 3600.
        assertEquals("3600", add.edtTotal.getText().toString());

        click(add.findViewById(R.id.pickImageCamera));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("camera", pick.getStringExtra("pickType"));
        // Only the path is passed back; no file is created at it.
        String photo = app.getFilesDir() + "/JPEG_20240305_110000_.jpg";
        // The result is delivered as if the image editor had returned it. The description ends
        // with a space that is trimmed before it is saved, as the priority check below shows.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("imageFile", photo).putExtra("imageDescription", "כתם ליד החלון "));
        // The adapter count is read directly, because the recycler has not been laid out yet.
        assertEquals(1, add.recyclerViewImage.getAdapter().getItemCount());
        // Tapping the photo selects it; tapping it again leaves nothing selected.
        layout(add.recyclerViewImage);
        click(add.recyclerViewImage.getChildAt(0));
        assertEquals(Arrays.asList(photo), add.imageAdapter.selectedPaths);
        layout(add.recyclerViewImage);
        click(add.recyclerViewImage.getChildAt(0));
        assertTrue(add.imageAdapter.selectedPaths.isEmpty());
        assertTrue(add.imageAdapter.selectedDetails.isEmpty());

        click(add.findViewById(R.id.btSave));
        assertTrue(add.isFinishing());
        Issue saved = db.getIssuesForSurvey(String.valueOf(id)).get(0);
        assertEquals("רטיבות", saved.category);
        // The second sub-category (id 12) was chosen above, so that sub-category is what gets
        // saved, not the default first one.
        assertEquals("רטיבות בקיר", saved.childCategory);
        assertEquals(12, saved.childCategoryId);
        assertEquals("חדר ילדים", saved.location);
        assertEquals("3600", saved.totalCost);
        // With one photo, the images field holds that single path and nothing else.
        assertEquals(photo, saved.images);
        assertTrue(saved.imagePriority.contains("\"description\":\"כתם ליד החלון\""));
        // The issue list reloads on the form's broadcast.
        assertEquals(Arrays.asList("רטיבות: רטיבות בקיר (נושא 1)"), rows(a));
        // The list total is formatted with a thousands separator.
        assertEquals("3,600", a.txtTotal.getText().toString());
    }

    @Test
    public void addIssueWithoutSettingsCategories() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        // No categories are saved here, so the form opens with nothing to choose.
        AddIssueActivity add = openAdd(open(db, seedSurvey(db, "new")));
        click(add.findViewById(R.id.btNext));
        // Without a category, Next shows a toast rather than a field error, and the form stays on
        // its first page.
        assertEquals(app.getString(R.string.errorEmptyField), toast());
        assertEquals(0, add.viewSwitchSearch.getDisplayedChild());
    }

    @Test
    public void editsAndDeletesIssue() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        db.saveCategories(server.settings.toString());
        int id = seedThree(db);
        IssueActivity a = open(db, id);
        SectionIssueActivity s = openRow(a, 0);

        // The red icon on a row opens a popup menu whose items tapPopupItem selects.
        click(s.recyclerIssues.getChildAt(0).findViewById(R.id.imgBackRed));
        tapPopupItem(R.id.item_edit);
        Intent next = shadowOf(s).getNextStartedActivity();
        // The edit intent carries this flag, and the form opens pre-filled from the tapped issue.
        assertTrue(next.getBooleanExtra("issue_edit", false));
        AddIssueActivity edit = Robolectric.buildActivity(AddIssueActivity.class, next).setup().get();
        assertEquals("סלון", edit.edtLocation.getText().toString());
        assertEquals("רטיבות בתקרה", edit.spSubCategory.getSelectedItem());
        edit.edtLocation.setText("מסדרון");
        click(edit.findViewById(R.id.btNext));
        edit.edtNumberOfUnits.setText("2");
        click(edit.findViewById(R.id.btSave));
        // The sub-category screen reloads after the save, and the edited issue keeps its place.
        assertEquals(Arrays.asList("מסדרון", "מטבח"), locations(s));
        // The count stays at 3, so the edit updated the existing row rather than inserting a new
        // one; its total is 1500 × 2 = 3000.
        assertEquals(3, db.getIssuesForSurvey(String.valueOf(id)).size());
        assertEquals("3000", db.getIssuesForSurvey(String.valueOf(id)).get(0).totalCost);

        click(s.recyclerIssues.getChildAt(1).findViewById(R.id.imgBackRed));
        tapPopupItem(R.id.item_delete);
        // Deleting confirms with a toast whose text is the delete string.
        assertEquals(app.getString(R.string.delete), toast());
        assertEquals(Arrays.asList("מסדרון"), locations(s));
        // The issue list behind the screen also reloads, and sub-category 11 now counts one issue.
        assertEquals(Arrays.asList("רטיבות: רטיבות בתקרה (נושא 1)", "רטיבות: רטיבות בקיר (נושא 1)"), rows(a));

        // The issue list's own delete item removes the issue too.
        Issue wall = db.getIssuesForSurvey(String.valueOf(id)).get(1);
        // The list's click callback is called directly with a view to anchor its popup on.
        a.onIssueClickWithView(0, wall, a.txtTotal);
        tapPopupItem(R.id.item_delete);
        assertEquals(1, db.getIssuesForSurvey(String.valueOf(id)).size());
        assertEquals(Arrays.asList("רטיבות: רטיבות בתקרה (נושא 1)"), rows(a));
        // Only the edited issue is left, so the total is 3000.
        assertEquals("3,000", a.txtTotal.getText().toString());
    }

    @Test
    public void addsSubCategoryName() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        db.saveCategories(server.settings.toString());
        int id = seedSurvey(db, "new");
        IssueActivity a = open(db, id);
        AddIssueActivity add = openAdd(a);
        // The second category is chosen, and the looper is idled so the sub-category spinner
        // reloads for it.
        add.spCategory.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The plus button shows the dialog under the tag "subCategory", which is how the dialog is
        // looked up below.
        click(add.imbgPlus);
        SurveySubCategoryDialogFragment dialog =
                (SurveySubCategoryDialogFragment) add.getSupportFragmentManager().findFragmentByTag("subCategory");
        click(dialog.getView().findViewById(R.id.btnSubmit));
        // An empty name keeps the dialog open and shows an error on its field.
        assertEquals(app.getString(R.string.errName), dialog.edtName.getError().toString());
        dialog.edtName.setText("רובה חסר");
        click(dialog.getView().findViewById(R.id.btnSubmit));
        // A valid name closes the dialog and selects the new name in the spinner.
        assertNull(add.getSupportFragmentManager().findFragmentByTag("subCategory"));
        assertEquals("רובה חסר", add.spSubCategory.getSelectedItem());

        // The new sub-category belongs to this survey only and is stored with the key of the
        // category that was selected.
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT name, category_id FROM subSurveyCategoryMaster WHERE survey_id=?", new String[]{String.valueOf(id)});
        assertTrue(c.moveToFirst());
        assertEquals("רובה חסר", c.getString(0));
        assertEquals(db.getCategories().get(1).key, c.getString(1));
        c.close();

        // An issue of the survey's own sub-category is counted and listed by its unique id.
        add.edtLocation.setText("אמבטיה");
        click(add.findViewById(R.id.btNext));
        click(add.findViewById(R.id.btSave));
        Issue saved = db.getIssuesForSurvey(String.valueOf(id)).get(0);
        // An issue of a survey-owned sub-category has no settings id; instead it carries a unique
        // id, which the test expects to end in 1.
        assertEquals(0, saved.childCategoryId);
        assertTrue(saved.subCatUniqueId.endsWith("1"));
        assertEquals(Arrays.asList("ריצוף: רובה חסר (נושא 1)"), rows(a));
        // openRow(a, 0) reaches this issue because the survey has only this one category section.
        assertEquals(Arrays.asList("אמבטיה"), locations(openRow(a, 0)));
    }
}
