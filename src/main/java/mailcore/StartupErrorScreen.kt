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

/** Shown instead of the mail UI when the view model cannot be created; errorName goes into the code. */
@Composable
fun StartupErrorScreen(errorName: String) {
    Box(Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp)) {
        ErrorDialogContent(errorName, 0).d(currentComposer, 0)
    }
}
