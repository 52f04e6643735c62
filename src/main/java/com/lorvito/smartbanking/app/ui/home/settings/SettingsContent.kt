/*
 * Renders the settings screen and routes its close, option and external-link callbacks to the
 * owning fragment, which also supplies the build-info text and the add-users flag.
 */
package com.lorvito.smartbanking.app.ui.home.settings

import androidx.compose.runtime.Composable

class SettingsContent(private val fragment: SettingsFragment) {
    @Composable
    fun Content() {
        SettingsScreen(
            onClickClose = fragment::navigateBack,
            onOptionSelected = fragment::navigateToFragment,
            onExternalLinkClicked = fragment::openLink,
            buildInfo = fragment.title(),
            showAddUsers = fragment.showDebug(),
        )
    }
}
