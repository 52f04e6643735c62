package com.lorvito.smartbanking.app.ui.home.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import app.databinding.ComposeScreenBinding
import app.navigation.finishIfNoBackStack
import app.ui.components.LgtScreen
import com.lorvito.smartbanking.app.R
import common.BaseFragment
import settings.SettingsUseCase
import javax.inject.Inject

/**
 * The settings menu ([SettingsContent]), reached from home and from the device registration start
 * (argument FROM_HOME). Each menu section opens its screen.
 */
class SettingsFragment : BaseFragment() {

    @Inject
    lateinit var settingsUseCase: SettingsUseCase

    class Menu {
        enum class Section { NOTIFICATIONS, ADD_USERS, CONTACT, COOKIES, ENVIRONMENTS, DEVICE_REGISTRATION }
    }

    private var _binding: ComposeScreenBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ComposeScreenBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    SettingsContent(this@SettingsFragment).Content()
                }
            }
        }
        return binding.root
    }

    fun navigateBack() {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    fun navigateToFragment(section: Menu.Section) {
        val destination = when (section) {
            Menu.Section.NOTIFICATIONS -> R.id.notificationsFragment
            Menu.Section.ADD_USERS -> R.id.navigation_biometric_activation
            Menu.Section.CONTACT -> R.id.contactFragment
            Menu.Section.COOKIES -> R.id.cookiesFragment
            Menu.Section.ENVIRONMENTS -> R.id.environmentsFragment
            Menu.Section.DEVICE_REGISTRATION -> R.id.navigation_register_device
        }
        findNavController().navigate(destination)
    }

    fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** The build information shown under the menu: app version and the token's activation version. */
    fun title(): String {
        val context = requireContext()
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        return settingsUseCase.buildInfo(versionName)
    }

    /** Adding users is offered only from home, where this device is already registered. */
    fun showDebug(): Boolean = arguments?.getBoolean("FROM_HOME", true) ?: true
}
