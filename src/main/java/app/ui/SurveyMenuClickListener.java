/*
 * Opens a popup menu for a survey row, anchored at the clicked view, and routes the chosen item to
 * LocalSurveyFragment.handleSurveyMenu with the survey and its position. The callback is cast to
 * LocalSurveyFragment, so it must be one. A closed survey gets a reduced set of visible items.
 */
package app.ui;

import android.view.MenuInflater;
import android.view.View;

import com.symevo.adapter.SurveyListAdapter;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.net.R;

import androidx.appcompat.widget.PopupMenu;

import app.model.Survey;

public class SurveyMenuClickListener implements View.OnClickListener {

    private final int position;
    private final Survey survey;
    private final SurveyListAdapter.OnSurveyListListener callback;


    public SurveyMenuClickListener(SurveyListAdapter.ViewHolder viewHolder, SurveyListAdapter.OnSurveyListListener onSurveyListListener, int position, Survey item) {
        this.callback = onSurveyListListener;
        this.position = position;
        this.survey = item;
    }

    @Override
    public void onClick(View view) {
        LocalSurveyFragment localSurveyFragment = (LocalSurveyFragment) this.callback;
        PopupMenu popup = new PopupMenu(localSurveyFragment.getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.item_menu, popup.getMenu());
        // Assign, duplicate and checklist start visible. Other items keep the visibility set in
        // the menu resource unless the survey is closed.
        popup.getMenu().findItem(R.id.item_assign).setVisible(true);
        popup.getMenu().findItem(R.id.item_dublicate).setVisible(true);
        popup.getMenu().findItem(R.id.item_checkList).setVisible(true);
        // A status of "closed", in any letter case, hides edit, assign and checklist and shows
        // delete and duplicate. status must not be null, because equalsIgnoreCase is called on it.
        if (survey.status.equalsIgnoreCase("closed")) {
            popup.getMenu().findItem(R.id.item_edit).setVisible(false);
            popup.getMenu().findItem(R.id.item_delete).setVisible(true);
            popup.getMenu().findItem(R.id.item_assign).setVisible(false);
            popup.getMenu().findItem(R.id.item_dublicate).setVisible(true);
            popup.getMenu().findItem(R.id.item_checkList).setVisible(false);
        }

        // The lambda returns whatever handleSurveyMenu returns, and PopupMenu reads that as
        // whether the click was consumed.
        popup.setOnMenuItemClickListener(menuItem -> localSurveyFragment.handleSurveyMenu(survey, position, menuItem));
        popup.show();
    }
}
