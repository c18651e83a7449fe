/*
 * Binds an IssueListAdapter row holder to its row view. It sets the holder's container, chapter,
 * section, location and red back button fields, and also looks up three label views that it checks
 * but does not store. Each lookup fails with the quoted field name when the id is missing or the
 * view has a different type, so the row layout must contain all eight ids. unbind nulls the five
 * stored fields once and throws IllegalStateException if called again.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class IssueListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public IssueListAdapter.ViewHolder target;

    public IssueListAdapter$ViewHolder_ViewBinding(IssueListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        // txtEpisode, txtSection and txtLocation are only checked to exist as TextViews. The
        // holder keeps no reference to them.
        TextView txtEpisode = Utils.findRequiredViewAsType(source, R.id.txtEpisode, "field 'txtEpisode'", TextView.class);
        target.txtSelectTheChapter = Utils.findRequiredViewAsType(source, R.id.txtSelectTheChapter, "field 'txtSelectTheChapter'", TextView.class);
        TextView txtSection = Utils.findRequiredViewAsType(source, R.id.txtSection, "field 'txtSection'", TextView.class);
        target.txtSelectTheSection = Utils.findRequiredViewAsType(source, R.id.txtSelectTheSection, "field 'txtSelectTheSection'", TextView.class);
        TextView txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
        target.txtInsertLocation = Utils.findRequiredViewAsType(source, R.id.txtInsertLocation, "field 'txtInsertLocation'", TextView.class);
        target.imgBackRed = Utils.findRequiredViewAsType(source, R.id.imgBackRed, "field 'imgBackRed'", ImageButton.class);
    }

    @Override
    public void unbind() {
        IssueListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes a second unbind fail at the check above.
        this.target = null;

        target.layout = null;
        target.txtSelectTheChapter = null;
        target.txtSelectTheSection = null;
        target.txtInsertLocation = null;
        target.imgBackRed = null;
    }
}
