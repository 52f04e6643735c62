/*
 * Shows a list of the environments that AppConfig reports, with one clickable row each. Tapping a
 * row runs that environment's action through handleAction, which then closes the screen and
 * navigates back. If AppConfig throws UnsupportedOperationException, the list falls back to empty
 * and only the title bar shows. The title's test tag is exposed as a resource id for UI tests.
 */
package app.ui.environments

import config.AppConfig

import app.lifecycle.AppBuildInfo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId

import app.ui.components.GradientSurface
import app.ui.components.titleAndBackButtonTopBar

import logging.Logger

import java.util.ArrayList

import kotlin.collections.toMutableList

/**
 * The opt-in is required because testTagsAsResourceId is experimental Compose API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EnvironmentsScreen(
    onBack: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    // Each pair couples an environment with the callback that is run when its row is tapped.
    val environments: List<Pair<AppConfig.Environment, () -> Unit>> =
        try {
            AppConfig.environments().toMutableList()
        } catch (e: UnsupportedOperationException) {
            Logger.log("EnvironmentsScreen", "Operation not supported: ${e.message}")
            ArrayList()
        }
    val selectedEnvironment =
        remember {
            AppConfig.currentEnvironment()
            mutableStateOf<AppConfig.Environment?>(null)
        }
    GradientSurface {
        Column(modifier = Modifier.fillMaxSize()) {
            titleAndBackButtonTopBar(
                // Environments screen title
                title = stringResource(2131952105),
                onBackClick = onBack,
                modifier =
                    Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .semantics {
                            testTag = EnvironmentsTestTags.TITLE_TEXT
                            // Exposes the title's test tag as a view resource id, so tools outside
                            // Compose can find it.
                            testTagsAsResourceId = true
                        },
            )

            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(2131165773)),
            ) {
                Column(
                    modifier =
                        Modifier
                            .shadow(dimensionResource(2131165758))
                            .background(MaterialTheme.colorScheme.background)
                            .padding(dimensionResource(2131165773)),
                ) {
                    // Destructures each pair; with an empty list, only the padded, shadowed column
                    // is drawn.
                    environments.forEach { (environment, action) ->
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Passing true means the flavor check in handleAction
                                        // never clears the integration flag from this row.
                                        handleAction(onClose, onBack, isIntegration = true, action)
                                    }
                                    .semantics {
                                        // The environment's text is also its test tag, so rows
                                        // with equal text share a tag.
                                        testTag = environment.toString()
                                    },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(text = environment.toString())
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs the chosen action, then onClose, then onBack twice. In the integration flavor, a false
 * isIntegration first clears the integration flag before the action runs.
 */
private fun handleAction(
    onClose: () -> Unit,
    onBack: () -> Unit,
    isIntegration: Boolean,
    action: () -> Unit,
) {
    if (AppBuildInfo.flavor() == "integration" && !isIntegration) {
        AppConfig.setIntegration(false)
    }
    action()
    onClose()
    onBack()
    onBack()
}

/**
 * Test tags shared with UI tests; internal keeps them visible only inside the module.
 */
internal object EnvironmentsTestTags {
    const val TITLE_TEXT: String = "environmentsTitleText"
}
