/*
 * Lets the user enter or edit an exchange account's API key, secret and passphrase, then shows
 * whether the checked key pair is valid and which permissions it grants. onCreate reads the intent
 * extras and hands the account index to AddAccountPresenter, which then drives the screen through
 * the AddAccountView callbacks below. The three text watchers write each edit into the presenter's
 * shared KTCheckAPICredentialsRequest and re-enable the save button. showPermissions disables it
 * again, so save is only clickable after the credentials change. bottomSheetDialog is shared
 * between the edit-name flow, error dialogs and dismissBottomSheet.
 */
package com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.util.AccountDialogs
import app.util.AnimationHelper
import app.util.AppUtils
import app.util.OrderCardRenderer
import app.util.StringResolver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.ActivityAddAccountBinding
import com.zalvelio.forbittrex.modules.scalping.presentation.presenter.AddAccountPresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGenericRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateAccountNameRequest
import dagger.hilt.android.AndroidEntryPoint
import model.AccountViewData

@AndroidEntryPoint
class KTAddAccountActivity : TradingService(), AddAccountPresenter.AddAccountView {
    /**
     * Created lazily by the viewModels delegate and scoped to this activity, so the same presenter
     * instance survives configuration changes.
     */
    private val viewModel : AddAccountPresenter by viewModels()
    private lateinit var binding : ActivityAddAccountBinding
    /**
     * Read from the intent in onCreate; setupListeners uses it to hide the switch-account row.
     */
    private var fromSelectAccounts = false
    /**
     * Non-null only while the edit-name sheet is open: set in onDialogCreated and cleared in
     * onDialogDismissed. Because of the safe call, dismissBottomSheet does nothing when it is
     * null.
     */
    private var bottomSheetDialog : BottomSheetDialog? = null

    //region Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        injectDependencies(this)

        // Falls back to -1 when the caller passes no index; that value goes to initialize
        // unchanged.
        val accountIndex = intent.getIntExtra("ADD_ACCOUNT_INDEX_EXTRA", -1)
        fromSelectAccounts = intent.getBooleanExtra("FROM_SELECT_ACCOUNTS_EXTRA", false)

        viewModel.initialize(accountIndex)
        viewModel.bind(this, lifecycle)

        // The new screen slides up from the bottom while the previous one stays still; finish
        // plays the reverse animation.
        overridePendingTransition(R.anim.slide_from_bottom_anim, R.anim.stay_anim)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit animation replaces the default one for this close.
        overridePendingTransition(R.anim.stay_anim, R.anim.slide_from_top_anim)
    }
    //endregion

    //region UI Initialization
    override fun setupListeners() {
        binding.apply {
            titleLabel.text = StringResolver.resolve(R.string.connect_exchange_account, "BitMEX")
            closeButton.setOnClickListener(::onCloseClick)
            editAccountNameButton.setOnClickListener(::onEditAccountNameClick)
            tutorialButton.setOnClickListener(::onTutorialClick)
            switchAccountContainer.setOnClickListener(::onSwitchAccountClick)
            scanQRContainer.setOnClickListener(::onScanQrClick)
            cancelButton.setOnClickListener(::onCancelClick)
            saveButton.setOnClickListener(::onSaveClick)
            supportButton.setOnClickListener(::onSupportClick)

            // The switch-account option is hidden when the screen was opened from the account
            // selection flow.
            if (fromSelectAccounts) {
                switchAccountContainer.visibility = View.GONE
            }

            isBrokerContainer.setOnClickListener(::onBrokerContainerClick)
            isBrokerEnabledCheckBox.setOnCheckedChangeListener(::onBrokerEnabledChanged)
            updateCredentialsTip.text = StringResolver.resolve(R.string.set_your_api_keys_connect, "BitMEX")
        }
    }
    //endregion

    //region Click listeners
    private fun onCloseClick(unused: View?) = viewModel.cancel()
    private fun onEditAccountNameClick(unused: View?) = viewModel.editAccountName()
    private fun onTutorialClick(unused: View?) = viewModel.tutorial()
    private fun onSwitchAccountClick(unused: View?) = viewModel.switchAccount()
    private fun onScanQrClick(unused: View?) = viewModel.scanQr()
    private fun onCancelClick(unused: View?) = viewModel.cancel()
    private fun onSaveClick(unused: View?) = viewModel.save()
    private fun onSupportClick(unused: View?) = viewModel.support()
    /**
     * Forwarding the tap to the checkbox toggles it and fires onBrokerEnabledChanged, so the row
     * and the box share one handler.
     */
    private fun onBrokerContainerClick(unused: View?) { binding.isBrokerEnabledCheckBox.performClick() }
    private fun onBrokerEnabledChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Any broker toggle counts as an edit, so save becomes clickable even if no key text
        // changed.
        viewModel.setBrokerEnabled(isChecked)
        enableSaveButton()
    }
    private fun onRestrictedIpTutorialClick(unused: View?) { viewModel.restrictedIpTutorial() }
    private fun onRestrictedIpCopyClick(unused: View?) { viewModel.restrictedIpCopy() }
    private fun onApiKeyPasteClick(unused: View?) {
        val stringToPaste = OrderCardRenderer.getClipboardText(activityContext())
        // An empty clipboard leaves the field untouched. Otherwise setText fires the field's text
        // watcher, which updates the request and enables save.
        if (stringToPaste.isEmpty()) return

        binding.apiKeyTextField.setText(stringToPaste)
    }
    private fun onApiSecretPasteClick(unused: View?) {
        val stringToPaste = OrderCardRenderer.getClipboardText(activityContext())
        if (stringToPaste.isEmpty()) return

        binding.apiSecretTextField.setText(stringToPaste)
    }
    private fun onApiPassphrasePasteClick(unused: View?) {
        val stringToPaste = OrderCardRenderer.getClipboardText(activityContext())
        if (stringToPaste.isEmpty()) return

        binding.apiPassphraseTextField.setText(stringToPaste)
    }
    //endregion

    //region TextWatchers
    private class ApiKeyTextWatcher(
        private val request : KTCheckAPICredentialsRequest,
        private val activity : KTAddAccountActivity
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Reads the field itself rather than the Editable argument. The nested class is not inner,
         * so it needs the activity reference to reach binding and enableSaveButton.
         */
        override fun afterTextChanged(s: Editable?) {
            request.setApiKey(activity.binding.apiKeyTextField.text.toString())
            activity.enableSaveButton()
        }
    }

    /**
     * Same pattern as ApiKeyTextWatcher, but it feeds the secret field into request.setApiSecret.
     */
    private class ApiSecretTextWatcher(
        private val request : KTCheckAPICredentialsRequest,
        private val activity : KTAddAccountActivity
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            request.setApiSecret(activity.binding.apiSecretTextField.text.toString())
            activity.enableSaveButton()
        }
    }

    /**
     * Same pattern again, for the passphrase field and request.setApiPassphrase.
     */
    private class ApiPassphraseTextWatcher(
        private val request : KTCheckAPICredentialsRequest,
        private val activity : KTAddAccountActivity
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            request.setApiPassphrase(activity.binding.apiPassphraseTextField.text.toString())
            activity.enableSaveButton()
        }
    }
    //endregion

    //region ViewModel communication
    override fun showLoading(loadingText : String?) {
        AnimationHelper.showLoading(binding.loadingView.containerView)
    }
    override fun hideLoading() {
        AnimationHelper.hideLoading(binding.loadingView.containerView)
    }

    override fun showErrorMessage(error : String) {
        AccountDialogs.showErrorDialog(
            bottomSheetDialog,
            activityContext(),
            error)
    }

    override fun dismissBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    override fun showAccountTitle(accountItem : InfoAccountItem) {
        binding.accountTitle.text = accountItem.accountName
    }

    override fun showEditAccountNameSheet(item: AccountViewData) {
        // The callback tracks the sheet's lifetime in bottomSheetDialog and passes the rename
        // request back to the presenter.
        AccountDialogs.showEditAccountNameDialog(item.accountItem, activityContext(), object : AccountDialogs.Companion.Callback {
            override fun onDialogCreated(dialog: BottomSheetDialog) {
                bottomSheetDialog = dialog
            }

            override fun onDialogDismissed() {
                bottomSheetDialog = null
            }

            override fun onNameUpdated(request : KTUpdateAccountNameRequest) {
                viewModel.updateAccountName(request)
            }
        })
    }

    override fun bindAccountCredentials(viewData: AccountViewData) {
        // The presenter must supply a KTCheckAPICredentialsRequest here; any other request type
        // makes this cast throw ClassCastException.
        val request = viewData.request as KTCheckAPICredentialsRequest

        val accountItem = viewData.accountItem
        binding.apply {
            accountTitle.text = accountItem.accountName

            // If setupListeners has already attached the checked-change listener, this assignment
            // also calls onBrokerEnabledChanged.
            isBrokerEnabledCheckBox.isChecked = request.credentials.isBrokerEnabled()
            // Fields are filled before their watchers are attached, so loading stored credentials
            // neither rewrites the request nor enables save.
            apiKeyTextField.setText(request.credentials.apiKey)
            apiSecretTextField.setText(request.credentials.apiSecret)
            apiPassphraseTextField.setText(request.credentials.apiPassphrase)

            // The watcher holds the same request object that the presenter owns, so edits reach
            // the presenter without an explicit call.
            apiKeyTextField.addTextChangedListener(ApiKeyTextWatcher(request, this@KTAddAccountActivity))
            AccountDialogs.setOnDoneAction(binding.apiKeyTextField)
            {
                binding.apiKeyTextField.clearFocus()
            }

            apiKeyPasteButton.setOnClickListener(::onApiKeyPasteClick)

            apiSecretTextField.addTextChangedListener(ApiSecretTextWatcher(request, this@KTAddAccountActivity))
            AccountDialogs.setOnDoneAction(binding.apiSecretTextField)
            {
                binding.apiSecretTextField.clearFocus()
            }

            apiSecretPasteButton.setOnClickListener(::onApiSecretPasteClick)

            apiPassphraseTextField.addTextChangedListener(ApiPassphraseTextWatcher(request, this@KTAddAccountActivity))
            AccountDialogs.setOnDoneAction(binding.apiPassphraseTextField)
            {
                binding.apiPassphraseTextField.clearFocus()
            }

            apiPassphrasePasteButton.setOnClickListener(::onApiPassphrasePasteClick)

            // Restricted IPs are refreshed each time credentials are bound, with the same
            // viewData.
            updateRestrictedIps(viewData)

            // The status line and permission grid stay hidden until showPermissions reports a
            // check result.
            apiKeyGeneralStatus.visibility = View.GONE
            apiKeyGeneralStatusImage.visibility = View.GONE
            apiPermissionsContainer.visibility = View.GONE
        }
    }

    override fun showPermissions(viewData : AccountViewData) {
        val permissionsItem = viewData.permissionsItem
        // Chooses one of three states: empty key pair hides both result containers, an error
        // result shows the message with a red cross, and anything else shows a green tick plus the
        // permission grid.
        val keyPairEmpty = (viewData.request as KTCheckAPICredentialsRequest).isKeyPairEmpty()

        if (keyPairEmpty) {
            binding.apiErrorContainer.visibility = View.GONE
            binding.apiPermissionsContainer.visibility = View.GONE
        }
        else if (permissionsItem.hasError()) {
            // Error
            binding.apiErrorContainer.visibility = View.VISIBLE
            binding.apiPermissionsContainer.visibility = View.GONE

            binding.apiKeyGeneralStatus.text = StringResolver.resolve(R.string.not_valid_api_keys)
            binding.apiKeyGeneralStatusImage.setImageDrawable(ContextCompat.getDrawable(activityContext(), R.drawable.red_cross))
            binding.apiErrorMessage.text = permissionsItem.getErrorMessage()
        }
        else {
            // Valid credentials - Show permissions
            binding.apiErrorContainer.visibility = View.GONE
            binding.apiPermissionsContainer.visibility = View.VISIBLE
            binding.apiKeyGeneralStatus.text = StringResolver.resolve(R.string.valid_api_keys)
            binding.apiKeyGeneralStatusImage.setImageDrawable(ContextCompat.getDrawable(activityContext(), R.drawable.green_tick))

            // Clears rows left from an earlier check so repeated results do not pile up.
            binding.apiPermissionsValuesContainer.removeAllViews()

            // Two permissions per row
            var permissionsRowContainer : LinearLayout? = null
            for ((index, permission) in permissionsItem.requiredPermissions.withIndex())
            {
                // Each even index starts a new horizontal row. With five permissions, indices 0, 2
                // and 4 create three rows, and the last row holds a single view.
                if (index % 2 == 0) {
                    permissionsRowContainer = LinearLayout(activityContext())
                    permissionsRowContainer.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    permissionsRowContainer.orientation = LinearLayout.HORIZONTAL

                    binding.apiPermissionsValuesContainer.addView(permissionsRowContainer)
                }

                val inflater = activityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                // Inflating with a null root drops the layout parameters from the XML root, which
                // is why they are set explicitly on the view further down.
                val permissionView = inflater.inflate(R.layout.sc_check_credentials_permission_view,null)
                val apiPermissionStatusImage = permissionView?.findViewById<ImageView>(R.id.apiPermissionStatusImage)
                val apiPermissionName = permissionView?.findViewById<TextView>(R.id.apiPermissionValue)

                if (permissionsItem.isPermissionEnabled(permission)) {
                    apiPermissionStatusImage?.setImageDrawable(ContextCompat.getDrawable(activityContext(),R.drawable.green_tick))
                }
                else {
                    apiPermissionStatusImage?.setImageDrawable(ContextCompat.getDrawable(activityContext(),R.drawable.red_cross))
                }

                apiPermissionName?.text = permissionsItem.getPermissionLabel(permission)

                // Zero width with weight 1 splits a row evenly between its two views. A lone view
                // in the last row has all of the weight, so it spans the full width.
                permissionView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)

                permissionsRowContainer?.addView(permissionView)
            }
        }

        // These two views are made visible in all three cases, including the empty key pair. In
        // that case the status text is not updated here.
        binding.apiKeyGeneralStatus.visibility = View.VISIBLE
        binding.apiKeyGeneralStatusImage.visibility = View.VISIBLE
        disableSaveButton() // Stays disabled until the credentials are edited again
    }

    override fun updateRestrictedIps(viewData : AccountViewData) {
        // Only the generic credential fields are needed here, so the request is cast to the
        // broader KTGenericRequest type.
        val request = viewData.request as KTGenericRequest
        val restrictedIpEnabled = request.credentials.isRestrictedIp()

        if (restrictedIpEnabled) {
            binding.apply {
                restrictedIPContainer.visibility = View.VISIBLE
                // The stored comma-separated list is shown space-separated, so "a,b" becomes "a
                // b".
                restrictedIPListValue.text = request.credentials.restrictedIps().replace(",", " ")
                // The tutorial and copy listeners are attached only when the container is visible.
                // Repeated calls just replace them.
                restrictedIPTutorialButton.setOnClickListener(::onRestrictedIpTutorialClick)
                restrictedIPsCopyButton.setOnClickListener(::onRestrictedIpCopyClick)
            }
        }
        else {
            binding.restrictedIPContainer.visibility = View.GONE
        }
    }

    override fun showErrorBanner(title : String, description : String) {
        binding.bottomSheetErrorView.apply {
            errorContainerView.visibility = View.VISIBLE
            errorTitleLabel.text = title
            errorDescriptionLabel.text = description
        }
    }

    override fun hideErrorBanner() {
        binding.bottomSheetErrorView.errorContainerView.visibility = View.GONE
    }
    //endregion

    //region Utility methods
    fun disableSaveButton() {
        // Uses isClickable rather than isEnabled, and swaps the background and text colour by hand
        // to show the disabled look.
        binding.saveButton.isClickable = false
        binding.saveButton.background = ContextCompat.getDrawable(
            activityContext(),
            R.drawable.rounded_greyed_button
        )
        binding.saveButton.setTextColor(
            AppUtils.getThemeAttribute(activityContext(),R.attr.disabledButtonTextColor)
        )
    }

    fun enableSaveButton() {
        // Mirrors disableSaveButton. It is called from every watcher and the broker toggle, so any
        // edit makes save clickable again.
        binding.saveButton.isClickable = true
        binding.saveButton.background = ContextCompat.getDrawable(
            activityContext(),
            R.drawable.rounded_positive_button
        )
        binding.saveButton.setTextColor(
            AppUtils.getThemeAttribute(activityContext(),R.attr.textPrimaryColor)
        )
    }
    //endregion
}
