/*
 * Shows a vertical list of sections, each with a title and its own nested RecyclerView of items.
 * Every bind creates a fresh ItemRecyclerViewAdapter over the section's items and records it in
 * itemAdapters. clear() empties the section list and then the item list of every recorded adapter,
 * notifying each one.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevo.adapter.ItemRecyclerViewAdapter;
import com.symevo.net.R;

import java.util.ArrayList;

import app.model.SectionRecord;

public class SectionRecyclerAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * This is the list passed to the constructor, not a copy, so clear() empties the caller's list
     * as well.
     */
    private ArrayList<SectionRecord> sections;
    /**
     * Grows by one on every bind, including rebinds of the same position, so one section can end
     * up with several recorded adapters.
     */
    private ArrayList<ItemRecyclerViewAdapter> itemAdapters=new ArrayList<>();

    public SectionRecyclerAdapter(Context context, ArrayList<SectionRecord> sectionList){
        this.context = context;
        this.sections = sectionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_issue_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

        SectionRecord sectionItem = sections.get(position);

        sectionViewHolder.title.setText(sectionItem.title);
        // The layout manager and settings are reapplied on each bind. Nested scrolling is turned
        // off so the outer list drives scrolling.
        sectionViewHolder.itemRecyclerView.setLayoutManager(new LinearLayoutManager(sectionViewHolder.itemRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        sectionViewHolder.itemRecyclerView.setHasFixedSize(true);
        sectionViewHolder.itemRecyclerView.setNestedScrollingEnabled(false);
        ItemRecyclerViewAdapter itemAdapter = new ItemRecyclerViewAdapter(sectionItem.items);
        // Every adapter created for a bind is recorded here, which is what lets clear() reach its
        // items later.
        itemAdapters.add(itemAdapter);
        sectionViewHolder.itemRecyclerView.setAdapter(itemAdapter);


    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
    /**
     * The outer list is cleared and notified first, then each recorded item adapter's list.
     * itemAdapters itself is not emptied, so a later call clears those recorded lists again.
     */
    public void clear(){
        sections.clear();
        notifyDataSetChanged();
        if(itemAdapters.size()>0){
            for(int i=0;i<itemAdapters.size();i++){
                ItemRecyclerViewAdapter itemAdapter=itemAdapters.get(i);
                itemAdapter.items.clear();
                itemAdapter.notifyDataSetChanged();
            }
        }
    }
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView itemRecyclerView;

        public SectionViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.txtCategoryName);
            this.itemRecyclerView = view.findViewById(R.id.item_recycler_view);
        }

    }
}
