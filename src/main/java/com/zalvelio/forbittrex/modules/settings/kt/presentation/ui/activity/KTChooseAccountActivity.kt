/*
 * Lists the exchange accounts numbered 1 to maxAccountIndex in AppSettings, with the active one in
 * its own row and the rest in a RecyclerView. Each row shows the account name and either a
 * missing-keys text or the key's display prefix, marked when the account is a broker. Tapping the
 * active row or the add button opens KTAddAccountActivity for that index. Tapping another row
 * switches the app to that account, restarts trading and closes the screen. The list is rebuilt in
 * onResume, so changes made on the account screen show on return.
 */
package com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import app.util.StringResolver
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.ActivityChooseAccountBinding
import com.zalvelio.forbittrex.databinding.ExchangeAccountInfoRowBinding
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import dagger.hilt.android.AndroidEntryPoint

/**
 * The exchange accounts: the active one, whose keys a tap edits, and the others, of which a tap
 * makes the app switch to it. The add button opens the next free account.
 */
@AndroidEntryPoint
class KTChooseAccountActivity : TradingService() {
    private lateinit var binding: ActivityChooseAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Called after the layout is set; TradingService injects only once however often this
        // runs.
        injectDependencies(this)

        binding.titleLabel.text = StringResolver.resolve(R.string.choose_exchange_account)
        binding.closeButton.setOnClickListener { finish() }
        // Example: with accounts 1 to 3, the add button opens index 4, an account not yet stored.
        binding.addAccountButton.setOnClickListener { openAccount(AppSettings.getInstance().maxAccountIndex + 1) }
        binding.activeAccountView.root.setOnClickListener { openAccount(AppSettings.getInstance().currentAccountId) }
        binding.accountsRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Shown again on each return, as the account screen may have added or renamed one.
     */
    override fun onResume() {
        super.onResume()
        val settings = AppSettings.getInstance()
        val activeIndex = settings.currentAccountId
        bindAccount(binding.activeAccountView, activeIndex)
        binding.activeStatusImage.setImageResource(if (settings.isApiKeyStored) R.drawable.green_tick else R.drawable.red_cross)
        // Example: max 3 and active 2 give rows 1 and 3. Max 0 gives an empty range, and the
        // other-accounts section is hidden.
        val others = (1..settings.maxAccountIndex).filter { it != activeIndex }
        binding.otherAccounts.visibility = if (others.isEmpty()) View.GONE else View.VISIBLE
        binding.accountsRecyclerView.adapter = AccountsAdapter(others)
    }

    private fun bindAccount(row: ExchangeAccountInfoRowBinding, index: Int) {
        val settings = AppSettings.getInstance()
        // Only the API key is read, so the row's label depends on the key alone, not on the
        // secret.
        val credentials = APICredentials(apiKey = settings.apiKeyFor(index, settings.isTestnetEnabled))
        row.accountName.text = settings.getAccountName(index)
        row.accountKeyLabel.text = if (credentials.apiKey.isEmpty()) StringResolver.resolve(R.string.account_keys_missing)
            else credentials.getDisplayKeyPrefix() + if (settings.isBrokerFor(index, settings.isTestnetEnabled)) " · " + StringResolver.resolve(R.string.account_broker) else ""
    }

    private fun openAccount(index: Int) {
        // The extras carry the index to edit and mark that the account screen was opened from this
        // list.
        startActivity(Intent(this, KTAddAccountActivity::class.java)
            .putExtra("ADD_ACCOUNT_INDEX_EXTRA", index)
            .putExtra("FROM_SELECT_ACCOUNTS_EXTRA", true))
    }

    /**
     * The app uses this account's keys from now on.
     */
    private fun selectAccount(index: Int) {
        val settings = AppSettings.getInstance()
        settings.setAccountId(index)
        // Read after the switch, so trading turns on only if isApiKeyStored reports a key now that
        // the chosen account is current.
        settings.setTradingActive(settings.isApiKeyStored)
        settings.restartTrading()
        finish()
    }

    private inner class AccountsAdapter(private val accounts: List<Int>) : RecyclerView.Adapter<AccountsAdapter.Holder>() {

        inner class Holder(val row: ExchangeAccountInfoRowBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ExchangeAccountInfoRowBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val index = accounts[position]
            bindAccount(holder.row, index)
            /**
             * The index is captured at each bind, so a recycled holder always selects the account
             * it last showed.
             */
            holder.row.root.setOnClickListener { selectAccount(index) }
        }

        override fun getItemCount() = accounts.size
    }
}
