/*
 * Shows trading bots loaded through TradingBotRepository in one of three modes, chosen by
 * showFinished and listId. It also reloads whenever BotsManager reports a change while the
 * fragment is started. loadBots picks the mode and starts the load, and its callback passes the
 * result to showBots, which ranks and displays it. Each bot-menu action calls the repository and
 * then asks BotsManager for a delayed refresh. Editing and copying hand the bot over through
 * BotsManager's template slot before starting the editor activity.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.databinding.FragmentGridBotRdBinding;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateTradingBotNewRDActivity;

import java.util.ArrayList;

import app.bots.listener.BotsChangedListener;
import app.bots.manager.BotsManager;
import app.bots.profit.BotStatistics;
import app.bots.profit.TradingBotProfitAdapter;
import app.selretro.TradingBotRepository;
import app.settings.AppSettings;

/**
 * The bots tab: the selected account's bots, the copies of one bot across accounts, or the
 * finished bots ranked by profit. A bot's menu pauses, resumes, finishes, deletes, edits, copies
 * it, sets its repeat and saves it as a template; a finished one shows its statistics.
 */
public class GridBotRDFragment extends Fragment implements BotsChangedListener, TradingBotProfitAdapter.ItemActionListener {

    private FragmentGridBotRdBinding binding;
    private TradingBotProfitAdapter adapter;
    /**
     * When true, the finished list is shown and listId is ignored; toggling this clears listId.
     */
    private boolean showFinished;
    /**
     * Set only by a list bot's copies action, and it selects the copies mode until the toggle
     * button clears it.
     */
    private String listId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentGridBotRdBinding.inflate(inflater, container, false);
        adapter = new TradingBotProfitAdapter(requireContext(), new ArrayList<TradingBotItem>(), true, true);
        adapter.setListener(this);
        binding.tradingRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.tradingRecyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(this::loadBots);
        binding.checkButton.setOnClickListener(view -> {
            // Toggling also drops any list filter, so leaving the finished view returns to the
            // account's bots rather than to a list.
            showFinished = !showFinished;
            listId = null;
            loadBots();
        });
        // With a null bot, newIntent receives false for its bot flag, and the template slot is set
        // to null.
        binding.sharingView.setOnClickListener(view -> openEditor(null, false));
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening only between onStart and onStop keeps change notices away from a stopped
        // fragment; the load here picks up anything that changed while it was stopped.
        BotsManager.getInstance(requireContext()).addListener(this);
        loadBots();
    }

    @Override
    public void onStop() {
        BotsManager.getInstance(requireContext()).removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onBotsChanged() {
        loadBots();
    }

    private void loadBots() {
        // Returns quietly once the view has been destroyed, since every step below writes to the
        // binding.
        if (binding == null) return;
        binding.checkButton.setText(showFinished ? R.string.bots_show_active : R.string.bots_show_finished);
        // The title follows the same precedence as the load below: finished first, then a list,
        // then the account.
        binding.remainingTitle.setText(showFinished ? R.string.bots_top_profit_title : listId != null ? R.string.bots_list_title : R.string.bots_account_title);
        if (!AppSettings.getInstance(requireContext()).isUserLoggedIn()) {
            // A logged-out user gets an empty list with a login message, and the repository is
            // never called.
            showBots(new ArrayList<TradingBotItem>(), getString(R.string.bots_login_required));
            return;
        }
        binding.loadingView.getRoot().setVisibility(View.VISIBLE);
        TradingBotRepository repository = TradingBotRepository.getInstance(requireContext().getApplicationContext());
        TradingBotRepository.BotsLoadedCallback callback = (bots, error) -> {
            // The callback can arrive after the view is gone, so the binding is checked again
            // before any view is touched.
            if (binding == null) return;
            binding.loadingView.getRoot().setVisibility(View.GONE);
            binding.swipeRefreshLayout.setRefreshing(false);
            // Any error shows the generic error text as the empty message; with no error, an empty
            // result reads as having no bots.
            showBots(bots, error != null ? getString(R.string.generic_error) : getString(R.string.bots_empty));
        };
        if (showFinished) {
            repository.loadFinishedBots(callback);
        } else if (listId != null) {
            repository.loadListBots(listId, callback);
        } else {
            repository.loadAccountBots(callback);
        }
    }

    private void showBots(ArrayList<TradingBotItem> bots, String emptyText) {
        // The rank is the 1-based position in the order the repository returned, so the first bot
        // gets rank 1; the items are changed in place.
        for (int i = 0; i < bots.size(); i++) {
            bots.get(i).setRank(i + 1);
        }
        adapter.setItems(bots);
        // The count beside the title is the number of bots shown, for example 0 alongside the
        // login message.
        binding.remainingValue.setText(String.valueOf(bots.size()));
        binding.emptyText.setText(emptyText);
        binding.emptyView.setVisibility(bots.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openEditor(TradingBotItem bot, boolean copy) {
        // The bot is handed over through BotsManager, not the intent; the intent carries only
        // whether a bot was given and whether to copy it.
        BotsManager.getInstance(requireContext()).setTemplateBot(bot);
        startActivity(CreateTradingBotNewRDActivity.newIntent(requireContext(), bot != null, copy));
    }

    // ---------------------------------------------------------------- a bot's menu

    @Override
    public void onDetailsClick(TradingBotItem item) {
        // Labels and actions are built as parallel lists, so the index the dialog reports runs the
        // matching action; a finished bot offers only copy and delete.
        final Context context = requireContext();
        final TradingBotRepository repository = TradingBotRepository.getInstance(context.getApplicationContext());
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Runnable> actions = new ArrayList<>();
        if (item.isFinished()) {
            add(labels, actions, R.string.bots_copy, () -> openEditor(item, true));
            add(labels, actions, R.string.bots_delete, () -> {
                // A finished bot is removed with deleteBot, while an active bot goes through
                // markBotDeleted below.
                repository.deleteBot(item);
                changed();
            });
        } else {
            add(labels, actions, item.isPaused() ? R.string.bots_resume : R.string.bots_pause, () -> {
                // The paused state is read again when the entry is tapped, which matches the label
                // chosen when the menu was built.
                if (item.isPaused()) {
                    repository.resumeBot(item);
                } else {
                    repository.pauseBot(item);
                }
                changed();
            });
            add(labels, actions, R.string.bots_edit, () -> openEditor(item, false));
            add(labels, actions, R.string.bots_copy, () -> openEditor(item, true));
            add(labels, actions, R.string.bots_repeat_settings, () -> showRepeatSettings(item));
            add(labels, actions, item.isNotifEnabled() ? R.string.bots_notifications_off : R.string.bots_notifications_on, () -> {
                // The flag is flipped on the item first, as the string "0" or "1", and then the
                // whole item is sent; no refresh is requested afterwards.
                item.setNotifEnabled(item.isNotifEnabled() ? "0" : "1");
                repository.setNotifEnabled(item);
            });
            add(labels, actions, R.string.bots_save_template, () -> showSaveTemplate(item));
            // This entry is offered only outside the copies view; choosing it switches to the
            // copies mode for this bot's list and reloads.
            if (item.isListBot() && listId == null) {
                add(labels, actions, R.string.bots_list_copies, () -> {
                    listId = item.getListId();
                    loadBots();
                });
            }
            add(labels, actions, R.string.bots_finish, () -> {
                repository.finishBot(item);
                changed();
            });
            add(labels, actions, R.string.bots_delete, () -> {
                repository.markBotDeleted(item);
                changed();
            });
        }
        // The index given to the item click selects from actions in the order the labels were
        // added.
        new AlertDialog.Builder(context)
                .setTitle(item.getSymbol())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void add(ArrayList<String> labels, ArrayList<Runnable> actions, int label, Runnable action) {
        labels.add(getString(label));
        actions.add(action);
    }

    /** A list bot's copies are changed once the database has found them: the lists are read again a second later. */
    private void changed() {
        BotsManager.getInstance(requireContext()).requestRefresh(1);
    }

    private void showRepeatSettings(final TradingBotItem item) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CheckBox repeat = new CheckBox(context);
        repeat.setText(R.string.bots_repeat);
        repeat.setChecked(item.isRepeat());
        final CheckBox repeatWithLoss = new CheckBox(context);
        repeatWithLoss.setText(R.string.bots_repeat_with_loss);
        // Repeat-with-loss is stored as a string, so only a case-insensitive "true" checks the
        // box.
        repeatWithLoss.setChecked("true".equalsIgnoreCase(item.getRepeatWithLoss()));
        final EditText lossCycles = new EditText(context);
        lossCycles.setHint(R.string.bots_repeat_loss_cycles);
        lossCycles.setInputType(InputType.TYPE_CLASS_NUMBER);
        lossCycles.setText(String.valueOf(item.getRepeatLossCycles()));
        layout.addView(repeat);
        layout.addView(repeatWithLoss);
        layout.addView(lossCycles);
        new AlertDialog.Builder(context)
                .setTitle(R.string.bots_repeat_settings)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    TradingBotRepository repository = TradingBotRepository.getInstance(context.getApplicationContext());
                    // Repeat is saved with its own call, and the loss settings are then set and
                    // saved with a second call.
                    item.setRepeat(repeat.isChecked() ? "true" : "false");
                    repository.updateRepeat(item);
                    item.setRepeatWithLoss(repeatWithLoss.isChecked() ? "true" : "false");
                    try {
                        // An empty field, non-numeric text, or a number beyond int range all fall
                        // back to 0 cycles, because the number input type does not stop an empty
                        // field.
                        item.setRepeatLossCycles(Integer.parseInt(lossCycles.getText().toString()));
                    } catch (NumberFormatException e) {
                        item.setRepeatLossCycles(0);
                    }
                    repository.updateRepeatSettings(item);
                    changed();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSaveTemplate(final TradingBotItem item) {
        final EditText name = new EditText(requireContext());
        name.setHint(R.string.bots_template_name);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.bots_save_template)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String templateName = name.getText().toString().trim();
                    // The name is trimmed and blank names are ignored, so entering only spaces
                    // saves nothing, and the dialog closes either way.
                    if (!templateName.isEmpty()) BotsManager.getInstance(requireContext()).saveTemplate(templateName, item);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onAggregateClick(TradingBotItem item) {
        // The average profitable value is multiplied by 100 before formatting, so 0.25 shows as
        // 25.
        BotStatistics statistics = BotStatistics.of(item);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.bots_statistics_title)
                .setMessage(getString(R.string.bots_statistics_text, statistics.getCycles(), statistics.getWinning(), statistics.getLosing(),
                        statistics.getBreakEven(), statistics.getProfitLoss(), statistics.getProfitLossPercentage(),
                        statistics.getAverageProfitable() * 100))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onCopyClick(TradingBotItem item) {
        // Does the same as the menu's copy action: the bot goes into the template slot and the
        // copy flag is set.
        openEditor(item, true);
    }
}
