/*
 * A generic RecyclerView adapter base that holds the model list passed to its constructor, by
 * reference.
 */
package app.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symevo.adapter.SurveyListAdapter;
import com.symevo.net.R;

import java.util.ArrayList;

public abstract class ModelListAdapter<ViewHolder extends RecyclerView.ViewHolder,Model> extends RecyclerView.Adapter<ViewHolder> {


    public ArrayList<Model> items;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires this instance to be a SurveyListAdapter. Its inner ViewHolder wraps
        // the inflated custom_survey_list row.
        SurveyListAdapter adapter = (SurveyListAdapter) this;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_survey_list, parent, false);
        return (ViewHolder) adapter.new ViewHolder(view);
    }
    public ModelListAdapter(ArrayList<Model>items){
        this.items=items;
    }
}
