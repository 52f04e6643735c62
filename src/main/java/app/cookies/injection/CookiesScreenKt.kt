/*
 * Renders a cookie-consent screen: a top bar with a title, then a shadowed card holding a plain
 * description and a paragraph with one underlined, clickable phrase. CookiesScreen lays out the
 * pieces and routes its two callbacks: onAccept goes to the top bar and onDecline to the clickable
 * phrase in FurtherDetails. Description and FurtherDetails read only string resources and theme
 * values, and share no state.
 */
package app.cookies.injection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import theme.OtpScaffold
import app.ui.components.screenPaddingValues
import app.ui.components.titleAndBackButtonTopBar

@Composable
fun CookiesScreen(onAccept: () -> Unit = {}, onDecline: () -> Unit = {}) {
  OtpScaffold {
    Column(
      modifier = Modifier.padding(screenPaddingValues()).fillMaxSize()
    ) {
      titleAndBackButtonTopBar(
        Modifier.background(MaterialTheme.colorScheme.background).semantics {
          testTag = "cookiesTitle"
          // Exposing the test tag as a resource id lets UI automation outside Compose find this
          // node.
          testTagsAsResourceId = true
        },
        stringResource(2131952439),
        onAccept
      )
      // The Row pads around the card, and the card pads its own content by the same dimension.
      Row(modifier = Modifier.fillMaxWidth().padding(dimensionResource(2131165773))) {
        Column(
          horizontalAlignment = Alignment.Start,
          modifier = Modifier.fillMaxWidth()
            .shadow(dimensionResource(2131165758))
            .background(MaterialTheme.colorScheme.background)
            .padding(dimensionResource(2131165773))
        ) {
          Description()
          Spacer(modifier = Modifier.height(height = dimensionResource(2131165759)))
          FurtherDetails(onclickFunction = onDecline)
        }
      }
    }
  }
}

@Composable
private fun Description() {
  val descriptionText: String = stringResource(2131952440)
  Text(text = descriptionText, color = MaterialTheme.colorScheme.onBackground,
    style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 22.sp), modifier = Modifier.semantics {
      testTag = "cookies_description_text_field"
      testTagsAsResourceId = true
    })
}

@Composable
private fun FurtherDetails(onclickFunction: () -> Unit) {
  val descriptionText: String = stringResource(2131952442)
  val highlightedUnderlineText: String = stringResource(2131952441)
  // The highlighted string must occur inside the description, because indexOf returns -1 when it
  // is absent. For example, a phrase of length 12 found at index 40 gives a highlight range from
  // 40 up to, but not including, 52.
  val highLightPreStart: Int = descriptionText.indexOf(highlightedUnderlineText)
  val highLightStart: Int = highLightPreStart
  val highLightEnd: Int = highLightStart + highlightedUnderlineText.length
  val preStart: Int = 0
  // A string's indexOf itself is 0, so end equals the full length and the base color spans the
  // whole text.
  val end: Int = descriptionText.indexOf(descriptionText) + descriptionText.length
  val annotatedRegistration: AnnotatedString = buildAnnotatedString {
    append(text = descriptionText)
    addStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onBackground), start = preStart, end = end)
    // This style is added after the base color, so over the highlight range it overrides that
    // color.
    addStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary, textDecoration = TextDecoration.Underline),
      start = highLightStart, end = highLightEnd)
    // The annotation is tagged URL and carries the whole description, but the click handler below
    // never reads it.
    addStringAnnotation(tag = "URL", annotation = descriptionText, start = highLightStart, end = highLightEnd)
  }
  ClickableText(text = annotatedRegistration, style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 22.sp),
    modifier = Modifier.semantics {
      testTag = "cookiesInfoText"
      testTagsAsResourceId = true
      contentDescription = descriptionText
      // Accessibility services see the whole node as one action that calls the callback whatever
      // the position, and returning true reports the action as handled.
      onClick(label = null) {
        onclickFunction()
        true
      }
    }, onClick = { offset: Int ->
    if (highLightStart + 1 <= offset && offset < highLightEnd) {
      onclickFunction()
    }
  })
}
