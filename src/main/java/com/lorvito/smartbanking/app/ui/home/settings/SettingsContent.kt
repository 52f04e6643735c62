package com.lorvito.smartbanking.app.ui.home.settings

import androidx.compose.runtime.Composable

class SettingsContent(private val fragment: SettingsFragment) {
    @Composable
    fun Content() {
        // title() and showDebug() are read whenever Content recomposes, and the callbacks are
        // bound to this fragment.
        SettingsScreen(
            navigateBack = fragment::navigateBack,
            navigateToFragment = fragment::navigateToFragment,
            externalLink = fragment::openLink,
            mainTitle = fragment.title(),
            showDebug = fragment.showDebug(),
        )
    }
}
