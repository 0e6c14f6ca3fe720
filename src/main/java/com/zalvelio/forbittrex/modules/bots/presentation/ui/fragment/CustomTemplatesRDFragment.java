/*
 * Shows the template names kept by BotsManager in a RecyclerView, and reloads the whole list after
 * each change. onCreateView sets up the binding and adapter, then calls loadTemplates.
 * loadTemplates refills the shared names list and shows or hides the empty view, and the adapter
 * reads from that same list. A tap passes the name to the hosting activity, but only if the
 * activity implements TemplateSelectedListener. A long tap deletes the template through
 * BotsManager and then reloads.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentCustomTemplatesRdBinding;

import java.util.ArrayList;

import app.bots.manager.BotsManager;

/**
 * The user's custom bot templates, saved from a bot's menu. A tap hands the template's name to
 * the hosting editor; a long tap deletes it.
 */
public class CustomTemplatesRDFragment extends Fragment {

    /**
     * The editor that applies the chosen template.
     */
    public interface TemplateSelectedListener {
        /**
         * Receives the exact name shown in the row; if the activity does not implement this
         * interface, a tap does nothing.
         */
        void onTemplateSelected(String name);
    }

    private FragmentCustomTemplatesRdBinding binding;
    /**
     * The adapter reads this list directly, so it is cleared and refilled in place and the adapter
     * keeps the same reference.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCustomTemplatesRdBinding.inflate(inflater, container, false);
        binding.templatesRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter must be set before loadTemplates runs, because loadTemplates calls
        // notifyDataSetChanged on it.
        binding.templatesRecyclerView.setAdapter(new TemplatesAdapter());
        binding.emptyText.setText(R.string.bots_templates_empty);
        loadTemplates();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    private void loadTemplates() {
        names.clear();
        names.addAll(BotsManager.getInstance(requireContext()).getTemplateNames());
        binding.templatesRecyclerView.getAdapter().notifyDataSetChanged();
        binding.emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class TemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the platform's single-TextView layout, which is why the row's item view is
            // cast straight to TextView when it is bound.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String name = names.get(position);
            ((TextView) holder.itemView).setText(name);
            holder.itemView.setOnClickListener(view -> {
                if (getActivity() instanceof TemplateSelectedListener) {
                    ((TemplateSelectedListener) getActivity()).onTemplateSelected(name);
                }
            });
            holder.itemView.setOnLongClickListener(view -> {
                BotsManager.getInstance(requireContext()).deleteTemplate(name);
                // Reloading refreshes both the rows and the empty view, so deleting the last
                // template shows the empty message.
                loadTemplates();
                // Returning true consumes the long tap, so no click follows the delete.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
