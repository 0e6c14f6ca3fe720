/*
 * Shows a broker's master account and its copiers, plus a form for adding or editing one, all
 * inside one inflated layout driven by RalvoVoBkUsersPresenter. The presenter calls back through
 * the RalvoVoView methods with a MasterUserSession. The fragment keeps that session so the alias
 * watcher can update the pending request. Buttons and text fields only forward to the presenter,
 * and the fields' watchers push every edit, including text set by code. Sheets and dialogs opened
 * here are kept so that showLoading can close them.
 */
package app.ralvovo.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ralvovo.adapter.PositionsAdapter
import app.ralvovo.presenter.MasterUserSession
import app.util.StringResolver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkUserInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoType
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoBkUsersPresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import dagger.hilt.android.AndroidEntryPoint

/**
 * The broker's users page: its master and its copiers, each with its key's state and actions,
 * and the form that adds or edits one, where its key is checked against the exchange.
 */
@AndroidEntryPoint
class ProfileFragment : HiltProfileFragment(), RalvoVoBkUsersPresenter.RalvoVoView {
    private val presenter by viewModels<RalvoVoBkUsersPresenter>()
    private lateinit var root: View
    /**
     * The latest session from the presenter. Renderers keep the old session when they are handed
     * null.
     */
    private var session: MasterUserSession? = null
    /**
     * Kept so showLoading can dismiss the sheet or dialog opened last. Each new one replaces the
     * stored reference.
     */
    private var sheet: BottomSheetDialog? = null
    private var dialog: AlertDialog? = null
    /**
     * One adapter lasts for the page's whole life, and showPositions swaps its list.
     */
    private val copiersAdapter = UsersAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_copy_trading_bk_users, container, false)
        // find and every view callback read root, so root is set before the presenter gets this
        // view.
        presenter.attachView(this, lifecycle)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing are passed to the presenter unchanged.
        presenter.onHiddenChanged(hidden)
    }

    override fun onShowPage() {
        presenter.onShown()
    }

    /** The drawer's add-copier entry. */
    fun showTerms() = presenter.checkCopierLimit()

    /** The drawer's update-master entry. */
    fun showExchangeSwitch() = presenter.addUser()

    /**
     * Looks the id up in root on every call, and the view type comes from the caller, e.g.
     * find<EditText>.
     */
    private fun <T : View> find(id: Int): T = root.findViewById(id)

    override fun initLayout() {
        val list: RecyclerView = find(R.id.copiersRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = copiersAdapter
        find<View>(R.id.addCopierButton).setOnClickListener { presenter.checkCopierLimit() }
        find<View>(R.id.masterEditButton).setOnClickListener { presenter.addUser() }
        find<View>(R.id.masterAlias).setOnClickListener { presenter.onMasterAccountClick() }
        find<View>(R.id.helpButton).setOnClickListener { presenter.onHelpClick() }
        find<View>(R.id.refreshButton).setOnClickListener { presenter.refreshMasterUser() }
        find<View>(R.id.fetchUserButton).setOnClickListener { presenter.onFetchUserClick() }
        find<View>(R.id.saveButton).setOnClickListener { presenter.onSaveClick() }
        // Cancel only hides the form, and the presenter is not told.
        find<View>(R.id.cancelButton).setOnClickListener { find<View>(R.id.userFormView).visibility = View.GONE }
        find<View>(R.id.chooseApiButton).setOnClickListener { presenter.chooseApiCredentials() }
        find<View>(R.id.copyIpListButton).setOnClickListener { presenter.copyIpList() }
        // Each key edit goes to the presenter at once, including text set by showEditForm or
        // showCredentialDetails.
        watch(R.id.apiKeyField) { presenter.updateApiKey(it) }
        watch(R.id.apiSecretField) { presenter.updateApiSecret(it) }
        watch(R.id.apiPassphraseField) { presenter.updateApiPassphrase(it) }
        watch(R.id.aliasField) { alias ->
            session?.request?.let {
                if (it.infoItem.alias != alias) {
                    it.infoItem.alias = alias
                    it.addUpdateField(CTUpdateUserInfoType.ALIAS)
                    // Redraws the form's key text and save state after the change.
                    updateViewData(session)
                }
            }
        }
    }

    /**
     * Only afterTextChanged acts, and it passes the field's whole text after each change.
     */
    private fun watch(id: Int, onChange: (String) -> Unit) {
        find<EditText>(id).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onChange(s.toString())
        })
    }

    override fun showProgress() {
        find<View>(R.id.loadingView).visibility = View.VISIBLE
    }

    override fun onProgressDismissed() {
        find<View>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * hideProgress and onProgressDismissed both hide loadingView.
     */
    override fun hideProgress() = onProgressDismissed()

    /** Closes the sheets and dialogs; with clear, the user's form too. */
    override fun showLoading(clear: Boolean) {
        sheet?.dismiss()
        dialog?.dismiss()
        if (clear) find<View>(R.id.userFormView).visibility = View.GONE
    }

    /**
     * These presenter callbacks share the renderers below: master-only updates redraw the master
     * row, and an overview redraws both the master and the copiers.
     */
    override fun showMasterInfo(viewData: MasterUserSession?) = refreshMaster(viewData)

    override fun showOverview(viewData: MasterUserSession?) = renderViewData(viewData)

    override fun showCredentialsData(viewData: MasterUserSession?) = refreshMaster(viewData)

    override fun refreshMaster(viewData: MasterUserSession?) {
        // A null session leaves the page and the stored session as they were.
        session = viewData ?: return
        val master = viewData.masterUser.userInfo()
        // Without a stored master, the alias shows no_master_user, the key text is empty and the
        // actions are hidden.
        val stored = viewData.masterUser.hasMaster()
        find<TextView>(R.id.masterAlias).text = if (stored) master.alias() else StringResolver.getString(R.string.no_master_user)
        find<TextView>(R.id.masterKeyValue).text = if (stored) keyState(master) else ""
        find<TextView>(R.id.masterEditButton).text = StringResolver.getString(if (stored) R.string.edit else R.string.add_master)
        find<View>(R.id.masterActionsView).visibility = if (stored) View.VISIBLE else View.GONE
        // The action listeners are set again on each refresh so they act on the master just shown.
        find<View>(R.id.masterDeleteButton).setOnClickListener { presenter.confirmDeleteUser(master) }
        find<View>(R.id.masterResetButton).setOnClickListener { presenter.onResetClick(master) }
        find<View>(R.id.masterPositionsButton).setOnClickListener { presenter.onOpenPositionsClick(master) }
    }

    override fun showPositions(viewData: MasterUserSession?) {
        session = viewData ?: return
        // The count and the empty text come from the same list the adapter gets: 0 copiers shows 0
        // and the empty text.
        val copiers = viewData.masterUser.copiers
        find<TextView>(R.id.copiersNumLabel).text = "${copiers.size}"
        find<View>(R.id.copiersEmptyText).visibility = if (copiers.isEmpty()) View.VISIBLE else View.GONE
        copiersAdapter.setItems(copiers)
    }

    override fun renderViewData(viewData: MasterUserSession?) {
        refreshMaster(viewData)
        showPositions(viewData)
    }

    override fun refreshList() {
        // Redraws the copier rows after their items changed in place.
        copiersAdapter.notifyDataSetChanged()
    }

    private fun keyState(user: CTBkUserInfoItem): String {
        // The key counts as valid if either market accepts it: spotValid false with futuresValid
        // true still reads api_key_valid. The short key part is followed by three dots.
        val valid = if (user.spotValid || user.futuresValid) R.string.api_key_valid else R.string.api_key_not_valid
        return "${user.k5Sh}...  ${StringResolver.getString(valid)}"
    }

    /** Opens the form with the request the presenter prepared. */
    override fun showViewData(viewData: MasterUserSession?) {
        session = viewData ?: return
        // A session without a request leaves the form closed.
        val request = viewData.request ?: return
        find<View>(R.id.userFormView).visibility = View.VISIBLE
        // Title order: a master request comes first, then an edit, and otherwise adding a copier.
        find<TextView>(R.id.formTitle).text = StringResolver.getString(
            if (request.infoItem.isMaster) R.string.master_user else if (request.infoItem.isEditing) R.string.edit_copier else R.string.add_copier
        )
        find<EditText>(R.id.aliasField).setText(request.infoItem.alias)
        // The presenter is told only after the form is shown and filled.
        presenter.onInit()
    }

    override fun showEditForm(viewData: MasterUserSession?) {
        // Needs credentials from the session's check, and otherwise nothing is filled.
        val credentials = viewData?.credentialsCheck?.credentials ?: return
        find<EditText>(R.id.apiKeyField).setText(credentials.apiKey)
        find<EditText>(R.id.apiSecretField).setText(credentials.apiSecret)
        find<EditText>(R.id.apiPassphraseField).setText(credentials.apiPassphrase)
        // Setting the fields pushes them to the presenter through the watchers before the key text
        // is redrawn.
        updateViewData(viewData)
    }

    /** The form's key state: the check's error or the key's permissions, and its IP list. */
    override fun updateViewData(viewData: MasterUserSession?) {
        val request = viewData?.request ?: return
        val permissions = viewData.permissions
        // A check error takes precedence over the key state, and an unchecked request with no
        // error shows nothing.
        find<TextView>(R.id.permissionsText).text = when {
            permissions.hasError() -> permissions.getErrorMessage()
            request.isChecked -> keyState(request.infoItem)
            else -> ""
        }
        find<TextView>(R.id.ipListText).text = viewData.credentialsCheck.credentials.assignedIPAddresses
        // Save is enabled only while the request says it is enabled.
        find<View>(R.id.saveButton).isEnabled = request.isEnabled
    }

    /**
     * Picking saved credentials only fills the key fields, and the watchers then send them to the
     * presenter.
     */
    override fun selectCredentials(credentials: APICredentials) = showCredentialDetails(credentials)

    override fun showCredentialDetails(credentials: APICredentials?) {
        // Null credentials leave the fields as they are.
        credentials ?: return
        find<EditText>(R.id.apiKeyField).setText(credentials.apiKey)
        find<EditText>(R.id.apiSecretField).setText(credentials.apiSecret)
        find<EditText>(R.id.apiPassphraseField).setText(credentials.apiPassphrase)
    }

    override fun showDialog(title: String, message: String) {
        // Kept in dialog, replacing any earlier one, so showLoading can close it. OK only
        // dismisses it.
        dialog = AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    override fun showSelector(title: String?, summaryItems: ArrayList<String>?, selectedItem: Int, handler: (Int) -> Unit) {
        // A null list shows no choices. Every tap calls handler with its index and leaves the
        // dialog open.
        dialog = AlertDialog.Builder(requireContext()).setTitle(title)
            .setSingleChoiceItems(summaryItems?.toTypedArray() ?: emptyArray(), selectedItem) { _, index -> handler(index) }
            .show()
    }

    override fun showUserDetails(infoItem: CTBkUserInfoItem?) {
        infoItem ?: return
        val credentials = infoItem.credentials()
        // The details dialog joins the key state, the IP list and the paused or active state into
        // three lines.
        showDialog(infoItem.alias(), listOf(
            keyState(infoItem),
            StringResolver.getString(R.string.ip_list) + ": " + credentials.assignedIPAddresses,
            StringResolver.getString(if (infoItem.isPaused) R.string.paused else R.string.active)
        ).joinToString("\n"))
    }

    override fun showOpenPositions(infoItem: CTBkUserInfoItem?, showOpen: Boolean) {
        infoItem ?: return
        // A new sheet is built on each call and kept in sheet so showLoading can close it.
        val positionsSheet = BottomSheetDialog(requireContext())
        positionsSheet.setContentView(R.layout.ctme_positions_list_view)
        positionsSheet.findViewById<TextView>(R.id.titleLabel)?.text = StringResolver.getString(R.string.positions)
        positionsSheet.findViewById<TextView>(R.id.subTitleLabel)?.text = infoItem.alias()
        positionsSheet.findViewById<View>(R.id.closeButton)?.setOnClickListener { positionsSheet.dismiss() }
        // The open and closed tabs are hidden, and showOpen alone picks the list.
        positionsSheet.findViewById<View>(R.id.positionStatusTabLayout)?.visibility = View.GONE
        val adapter = PositionsAdapter(requireContext())
        adapter.setListener(object : PositionsAdapter.Listener {
            override fun onPositionClick(position: CTMEPositionItem) {
                // Tapping an open position offers to stop copying it, and tapping a closed one
                // goes to onPositionClick.
                if (showOpen) presenter.onClosePositionClick(infoItem, position) else presenter.onPositionClick(position)
            }
        })
        // Closed positions use the same PositionsAdapter rows as open ones.
        adapter.setItems(if (showOpen) infoItem.openPositions else infoItem.closedPositions)
        positionsSheet.findViewById<RecyclerView>(R.id.positionsRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        sheet = positionsSheet
        positionsSheet.show()
    }

    /** Asks whether to stop copying the position. */
    override fun showClosePosition(infoItem: CTBkUserInfoItem?, item: CTMEPositionItem?) {
        // Both the user and the position are needed, and if either is null no dialog opens.
        if (infoItem == null || item == null) return
        dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.ignore_position)
            .setMessage(StringResolver.getFormattedString(R.string.ignore_position_text, item.infoItem.market))
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onIgnorePosition(infoItem, item) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun showUserUpdated(userItem: CTBkUserInfoItem?) {
        // Any user update is answered by asking the presenter to refresh the master user.
        presenter.refreshMasterUser()
    }

    /** One copier a row: its name, key and state, and what can be done with it. */
    private inner class UsersAdapter : RecyclerView.Adapter<UsersAdapter.Holder>() {
        /**
         * Replaced as a whole by setItems, and the list is held as given.
         */
        private var items = ArrayList<CTBkUserInfoItem>()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)

        fun setItems(items: ArrayList<CTBkUserInfoItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.ct_bk_user_row, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.alias).text = user.alias()
            view.findViewById<TextView>(R.id.apiKeyShortValue).text = keyState(user)
            view.findViewById<View>(R.id.isPausedLabel).visibility = if (user.isPaused) View.VISIBLE else View.GONE
            // The pause button reads resume while the copier is paused.
            view.findViewById<TextView>(R.id.pauseButton).text = StringResolver.getString(if (user.isPaused) R.string.resume else R.string.pause)
            view.findViewById<TextView>(R.id.seePositionsLabel).text =
                StringResolver.getFormattedString(R.string.open_positions_count, user.openPositions.size)
            // Every row button passes this copier to the matching presenter call. They are set
            // again on each bind so a recycled row acts on the copier it now shows.
            view.findViewById<View>(R.id.pauseButton).setOnClickListener { presenter.onPauseClick(user) }
            view.findViewById<View>(R.id.editButton).setOnClickListener { presenter.editUser(user) }
            view.findViewById<View>(R.id.deleteButton).setOnClickListener { presenter.confirmDeleteUser(user) }
            view.findViewById<View>(R.id.resetButton).setOnClickListener { presenter.onResetClick(user) }
            view.findViewById<View>(R.id.seePositionsButton).setOnClickListener { presenter.onOpenPositionsClick(user) }
            view.findViewById<View>(R.id.closedPositionsButton).setOnClickListener { presenter.onClosedPositionsClick(user) }
            view.findViewById<View>(R.id.tradeButton).setOnClickListener { presenter.onSelectAccountClick(user) }
            view.setOnClickListener { presenter.onUserDetailsClick(user) }
        }
    }
}
