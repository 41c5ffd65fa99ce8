package mailcore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.mail3.ErrorDialogContent

/** Shown instead of the mail UI when the view model cannot be created (kind 0: errorName goes into the code) or its
 *  start failed (kind 1: the start's text with its code, MailScreen). */
@Composable
fun StartupErrorScreen(errorName: String, kind: Int = 0) {
    Box(Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp)) {
        ErrorDialogContent(errorName, kind).invoke(currentComposer, 0)
    }
}
