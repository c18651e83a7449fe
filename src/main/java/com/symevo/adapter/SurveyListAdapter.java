/*
 * Binds Survey records into rows showing owner, date, address and an id, with a badge for closed
 * surveys. Rows whose assignToId is nonzero are locked: unclickable, greyed and without the edit
 * icon. When a survey has both a serverId and a parentId, each bind queries the local survey table
 * for that server id and, on a match, reveals a duplicate panel. Clicks on the row, the edit icon
 * and that panel go to three listener classes, each given the holder, listener, bind-time position
 * and survey.
 */
package com.symevo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.db.SurveyDbHelper;
import app.model.Survey;
import app.session.ModelListAdapter;
import app.ui.SurveyMenuClickListener;
import app.ui.SurveyOpenClickListener;
import app.ui.SurveyPlaceholderClickListener;

public class SurveyListAdapter extends ModelListAdapter {

  public Context context;
  public ArrayList<Survey> surveys;
  public OnSurveyListListener listener;
  /**
   * Created in the constructor and opened for reading during binds that need the duplicate lookup.
   */
  public SurveyDbHelper dbHelper;

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Each position reports its own view type, so RecyclerView pools holders per position and does
   * not hand one position's holder to another.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    return surveys.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    final Survey survey = surveys.get(position);

    viewHolder.txtHeading.setText(survey.ownerName);
    viewHolder.txtDate.setText(survey.surveyDate);
    viewHolder.txtDesc.setText(survey.address);
    // A survey with no parent shows its own id; otherwise the parent's id is shown instead.
    if (survey.parentId == 0) {
      viewHolder.txtId.setText(String.format("%s", survey.id));
    } else {
      viewHolder.txtId.setText(String.format("%s", survey.parentId));
    }

    // status must not be null. A holder may have shown another survey, so the badge is hidden first.
    viewHolder.txtComplete.setVisibility(View.GONE);
    if (survey.status.equalsIgnoreCase("closed")) {
      viewHolder.txtComplete.setVisibility(View.VISIBLE);
    }

    // Read once at bind time; the three listeners keep this value.
    final int index = viewHolder.getAdapterPosition();

    // Listeners are attached before the lock check below, because setOnClickListener makes a view
    // clickable again and would undo setClickable(false) if it came later.
    viewHolder.layoutSurvey.setOnClickListener(new SurveyOpenClickListener(viewHolder, listener, index, survey));
    viewHolder.imgEdit.setOnClickListener(new SurveyMenuClickListener(viewHolder, listener, index, survey));
    viewHolder.layoutDuplicate.setOnClickListener(new SurveyPlaceholderClickListener(viewHolder, listener, index, survey));

    // If locked
    if (survey.assignToId == 0) {
      // Clickability, icon and background are reset here, since the same row may have been locked
      // when last bound.
      viewHolder.layoutSurvey.setClickable(true);
      viewHolder.imgEdit.setVisibility(View.VISIBLE);
      viewHolder.layoutSurvey.setBackground(null);
    } else {
      // Don't respond to clicks
      viewHolder.layoutSurvey.setClickable(false);
      // Hide the edit button
      viewHolder.imgEdit.setVisibility(View.INVISIBLE);
      // Grey out the row
      viewHolder.layoutSurvey.setBackgroundColor(context.getResources().getColor(R.color.colorLightGray));
    }

    // Check if survey has duplicates: Must have a server entry and a parent ID
    if (survey.serverId != 0 && (survey.parentId != 0)) {
      // Get local entry
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      String selectQuery = "SELECT  * FROM survey WHERE server_id=" + survey.serverId;
      Cursor cursor = db.rawQuery(selectQuery, null);

      Survey local = null;

      // Every matching row is read, but each overwrites local, so only the last one is used; with
      // no match local stays null.
      if (cursor.moveToFirst()) {
        do {
          local = new Survey(
            cursor.getInt(cursor.getColumnIndex("id")),
            cursor.getString(cursor.getColumnIndex("unique_id")),
            cursor.getString(cursor.getColumnIndex("surveyor_id")),
            cursor.getString(cursor.getColumnIndex("owner_name")),
            cursor.getString(cursor.getColumnIndex("owner_email")),
            cursor.getString(cursor.getColumnIndex("owner_phone")),
            cursor.getString(cursor.getColumnIndex("property_desc")),
            cursor.getString(cursor.getColumnIndex("address")),
            cursor.getString(cursor.getColumnIndex("legal_thing_a")),
            cursor.getString(cursor.getColumnIndex("legal_thing_isa")),
            cursor.getString(cursor.getColumnIndex("surveyor_note")),
            cursor.getString(cursor.getColumnIndex("surway_logo")),
            cursor.getString(cursor.getColumnIndex("is_the_sale_law_1973")),
            cursor.getString(cursor.getColumnIndex("is_consultants")),
            cursor.getString(cursor.getColumnIndex("reviews_and_summary")),
            cursor.getString(cursor.getColumnIndex("not_tested")),
            cursor.getString(cursor.getColumnIndex("general_info")),
            cursor.getString(cursor.getColumnIndex("other_info")),
            cursor.getString(cursor.getColumnIndex("survey_date")),
            cursor.getString(cursor.getColumnIndex("created")),
            cursor.getInt(cursor.getColumnIndex("assign_to_id")),
            cursor.getString(cursor.getColumnIndex("live_id")),
            cursor.getInt(cursor.getColumnIndex("parent_id")),
            cursor.getString(cursor.getColumnIndex("status")),
            cursor.getInt(cursor.getColumnIndex("server_id"))
          );
        } while (cursor.moveToNext());
      }

      // The cursor is closed before any view work, whether or not a row matched.
      cursor.close();

      if (local != null) {
        // Show duplicate view
        viewHolder.layoutDuplicate.setVisibility(View.VISIBLE);

        // Set values
        viewHolder.txtSurveyName.setText(String.format("%s", local.ownerName));
        // Name and id come from the local row, while the date and time below come from the bound
        // survey's created field.
        viewHolder.txtDuplicateId.setText(String.format("%s", local.parentId));

        // Convert to date
        long createdSeconds = Long.parseLong(survey.created);
        // Uses the default locale and time zone, with the 12-hour clock and its am/pm marker.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        Calendar calendar = Calendar.getInstance();
        // created holds whole seconds since the epoch and is scaled to milliseconds: "90" becomes
        // 90000. A non-numeric created makes parseLong throw.
        calendar.setTime(new Date(createdSeconds * 1000));

        String requestDate = formatter.format(calendar.getTime());

        // The formatted text splits on spaces into date, clock time and am/pm marker; the last two
        // are rejoined as the time, e.g. "03:04:05 PM".
        String date = requestDate.split(" ")[0];
        String time = requestDate.split(" ")[1] + " " + requestDate.split(" ")[2];

        viewHolder.txtDuplicateDate.setText(String.format("%s", date));
        viewHolder.txtDuplicateTime.setText(String.format("%s", time));

      } else {
        // Hidden in both no-duplicate cases so a rebound row does not keep an earlier panel.
        viewHolder.layoutDuplicate.setVisibility(View.GONE);
      }
    } else {
      viewHolder.layoutDuplicate.setVisibility(View.GONE);
    }
  }

  // Pass in the survey array into the constructor
  public SurveyListAdapter(Context context, ArrayList<Survey> surveys, OnSurveyListListener listener) {
    // The same list object is passed to the base class and kept here, not copied.
    super(surveys);
    this.context = context;
    this.surveys = surveys;
    this.listener = listener;
    this.dbHelper = new SurveyDbHelper(context);
  }

  /**
   * Empties the very list the caller supplied; no change notification is sent here.
   */
  public void clearSurveys() {
    if (surveys.size() > 0) {
      surveys.clear();
    }
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row area that opens the survey, and that is greyed and made unclickable when locked.
     */
    @BindView(R.id.layoutSurvey)
    public LinearLayout layoutSurvey;

    @BindView(R.id.txtHeading)
    public TextView txtHeading;

    @BindView(R.id.txtDate)
    public TextView txtDate;

    @BindView(R.id.txtDesc)
    public TextView txtDesc;

    @BindView(R.id.txtComplete)
    public TextView txtComplete;

    /**
     * Shown only when a local row shares the survey's server id.
     */
    @BindView(R.id.layoutDuplicate)
    public LinearLayout layoutDuplicate;

    @BindView(R.id.txtDuplicate)
    public TextView txtDuplicate;

    @BindView(R.id.txtDuplicateDate)
    public TextView txtDuplicateDate;

    @BindView(R.id.txtDuplicateTime)
    public TextView txtDuplicateTime;

    @BindView(R.id.txtId)
    public TextView txtId;

    @BindView(R.id.txtDuplicateId)
    public TextView txtDuplicateId;

    @BindView(R.id.txtSurveyName)
    public TextView txtSurveyName;

    @BindView(R.id.imgEdit)
    public ImageView imgEdit;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Has no methods here; it is passed on to the three click listener classes.
   */
  public interface OnSurveyListListener {

  }
}
