/*
 * Binds a list of terms to RecyclerView rows, each with an underlined title and an agree checkbox.
 * The checked state of each position is kept in checkedTerms, so a recycled row is redrawn with
 * the state of the term it now shows. Each checkbox change is passed to termsInterface as an add
 * or a remove by position, and tapping a title asks termsInterface to open that term.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.CustomCheckBox;
import com.ralrarix.eurofresh.ViewTermsAndConditionActivity;
import com.ralrarix.eurofresh.models.GetTermsList;

import java.util.ArrayList;

/**
 * Adapter to load recyclerview list of all terms.
 */
public class TermsListAdapter extends RecyclerView.Adapter<TermsListAdapter.SimpleViewHolder>
        implements CompoundButton.OnCheckedChangeListener {
    Context context;
    public ArrayList<GetTermsList.Terms> dictionaryArrayList;
    ViewTermsAndConditionActivity.termsInterface termsInterface;
    /**
     * Checked state keyed by adapter position; a position that was never toggled reads as false.
     */
    SparseBooleanArray checkedTerms = new SparseBooleanArray();


    public TermsListAdapter(Context context, ArrayList<GetTermsList.Terms> dictionaryArrayList, ViewTermsAndConditionActivity.termsInterface termsInterface) {
        this.context = context;
        this.dictionaryArrayList = dictionaryArrayList;
        this.termsInterface = termsInterface;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_terms_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        // The position goes into the tag before the checked state is set, so the shared listener
        // reads this row's position if that call reports a change.
        holder.checkAgreeTerms.setTag(position);
        holder.checkAgreeTerms.setChecked(checkedTerms.get(position), false);

        // Wrapping the title in u tags and parsing it with Html.fromHtml shows it underlined; the
        // title text itself is also parsed as HTML.
        String unserlineString = "<u>" + dictionaryArrayList.get(position).getTitle() + "</u>";
        holder.txtTermsUrl.setText(Html.fromHtml(unserlineString));
        holder.txtTermsUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; rebinding the row installs a new listener
                // with the new position.
                termsInterface.openUrl(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dictionaryArrayList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // One listener serves every row, so the position comes from the tag set in
        // onBindViewHolder rather than from the holder.
        int position = (int) buttonView.getTag();
        // Stored before the callback so the state survives scrolling and recycling.
        checkedTerms.put(position, isChecked);
        if (isChecked) {
            termsInterface.addToCheckedList(position);

        } else {
            termsInterface.removeToCheckedList(position);


        }

    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView txtTermsUrl;
        LinearLayout rowTermsContainer;
        CustomCheckBox checkAgreeTerms;

        public SimpleViewHolder(View view) {
            super(view);
            checkAgreeTerms = (CustomCheckBox) view.findViewById(R.id.checkAgreeTerms);
            txtTermsUrl = (TextView) view.findViewById(R.id.txtTermsUrl);
            rowTermsContainer = (LinearLayout) view.findViewById(R.id.rowTermsContainer);
            // Registered once per holder; the row's current position travels in the tag, not in
            // this listener.
            checkAgreeTerms.setOnCheckedChangeListener(TermsListAdapter.this);
        }


    }

}
