/*
 * Lets the user give a charger identifier in one of two ways: by scanning a QR code with the
 * camera, or by typing it into a bottom sheet. Both ways end in the same onScanSuccess callback.
 * ScanScreen shows CameraOpenLayout when camera permission is granted; otherwise it shows
 * CameraClosedLayout, which only offers onEnableCamera. CameraOpenLayout owns the torch flag and
 * hands it to two places: ScannerPreview applies it to the CodeScanner in the AndroidView update,
 * and BottomLayout toggles it. The bottom-sheet flag lives in ScanScreen; the manual-entry button
 * sets it, and it is cleared before the typed text is forwarded.
 */
package com.nordanex.thor.ui.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.nordanex.thor.R
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.ui.shared.blocks.NordanexButton
import com.nordanex.thor.ui.shared.blocks.NordanexTextField
import com.nordanex.thor.ui.shared.blocks.NordanexText
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTypography
import com.nordanex.thor.ui.shared.theme.PreviewSurface
import com.nordanex.thor.ui.shared.theme.PreviewThemes
import com.nordanex.thor.util.extensions.setTagAndId
import com.nordanex.thor.util.extensions.delayedSingle

@Suppress("FunctionNaming")
@Composable
fun ScanScreen(
  cameraPermissionEnabled: Boolean,
  localisationService: LocalisationService,
  onScanSuccess: (String) -> Unit,
  onEnableCamera: () -> Unit,
  disableTorchIfActive: Boolean,
) {
  // Only the manual-entry button in CameraOpenLayout sets this, and both sheet callbacks clear it;
  // because it is remembered, it goes back to false whenever ScanScreen leaves composition.
  var bottomSheetShown by remember { mutableStateOf(false) }

  // The gradient blends from brandingGradientBTop to brandingGradientBBottom over the top 10% of
  // the height, then stays solid brandingGradientBBottom for the remaining 90%.
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(
        brush = Brush.verticalGradient(
          0.0f to AppColor.brandingGradientBTop,
          0.1f to AppColor.brandingGradientBBottom,
          1.0f to AppColor.brandingGradientBBottom
        )
      ),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
      Image(
        painter = painterResource(id = R.drawable.logo_header),
        contentDescription = "App Logo",
        modifier = Modifier
          .fillMaxWidth(0.6f)
          .padding(top = 20.dp)
          .height(60.dp),
        contentScale = ContentScale.Fit
      )
    // Stacks the rounded content panel and a thin shade strip; the strip is declared second, so it
    // is drawn over the panel's bottom edge.
    Box {
      // The shadow comes before the clip and uses clip = false, so it is drawn outside the rounded
      // top corners; putting the clip first would cut the shadow off.
      Column(
        modifier = Modifier
          .fillMaxSize()
          .fillMaxHeight()
          .shadow(
            elevation = 10.dp,
            shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
            clip = false
          )
          .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
          .background(color = AppColor.backgroundPrimary),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // When permission changes, the branch swaps and CameraOpenLayout leaves composition, which
        // runs the dispose in ScannerPreview and releases the scanner.
        if (cameraPermissionEnabled) {
          CameraOpenLayout(
            localisationService,
            onScanSuccess,
            { bottomSheetShown = true },
            disableTorchIfActive
          )
        } else {
          CameraClosedLayout(
            localisationService,
            onEnableCamera
          )
        }
        // The sheet is placed outside the permission branch, so an open sheet stays on screen even
        // if that branch switches.
        if (bottomSheetShown) {
          EnterIdBottomSheet(
            localisationService,
            {
              // The flag is cleared before forwarding, so the sheet closes whatever onScanSuccess
              // does; the typed value is passed unchanged and may be an empty string.
              bottomSheetShown = false
              onScanSuccess(it)
            },
            {
              bottomSheetShown = false
            }
          )
        }
      }
      // A 5 dp strip along the bottom edge, fading from transparent to 20% black.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .align(Alignment.BottomCenter)
          .height(5.dp)
          .background(
            Brush.verticalGradient(
              colors = listOf(
                Color.Transparent,
                Color.Black.copy(alpha = 0.2f)
              )
            )
          )
      )
    }
  }
}

@Suppress("FunctionNaming")
@Composable
private fun CameraOpenLayout(
  service: LocalisationService,
  onScanSuccess: (String) -> Unit,
  onEnterCodeManually: () -> Unit,
  disableTorchIfActive: Boolean,
) {
  // True means the flash is requested; because it is remembered, it starts false again each time
  // this layout enters composition.
  var torchState by remember { mutableStateOf(false) }

  Box(
    modifier = Modifier
      .fillMaxSize()
  ) {
    /* Turns the torch off when the caller asks for it. */
    if (disableTorchIfActive) {
      // This runs on every recomposition of this Box while the flag is true, and since it comes
      // before ScannerPreview, the preview receives false in that same pass.
      torchState = false
    }

    // The preview is declared first, so the title and bottom controls that follow are drawn over
    // the camera image.
    ScannerPreview(service, onScanSuccess, torchState)

    // The title is pushed down by 20% of the screen height; for example, on a screen 800 dp tall
    // it sits 160 dp below the top.
    NordanexText(
      text = service.getLocalizedText(R.string.scan_charger_qr_code),
      style = AppTypography.roboto_heading_1_regular,
      modifier = Modifier
        .align(Alignment.TopCenter)
        .offset(y = (LocalConfiguration.current.screenHeightDp * 0.2).dp),
      color = AppColor.textAltPrimary,
      alignment = TextAlign.Center
    )

    Column(
      modifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(horizontal = 16.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // The trailing lambda is onTorchClicked; flipping torchState recomposes ScannerPreview,
      // whose update block then calls setFlashEnabled with the new value.
      BottomLayout(
        service,
        onEnterCodeManually,
        torchState
      ) {
        torchState = !torchState
      }
    }
  }
}

@Composable
private fun BottomLayout(
  service: LocalisationService,
  onEnterCodeManually: () -> Unit,
  torchState: Boolean,
  onTorchClicked: () -> Unit,
) {
  // The context is used only to look up the string's resource entry name for the tag and id.
  val context = LocalContext.current

  Box(
    modifier = Modifier
      .fillMaxWidth()
      .padding(bottom = 20.dp)
  ) {
    Column(
      modifier = Modifier
        .align(
          alignment = Alignment.Center
        ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      NordanexText(
        text = service.getLocalizedText(R.string.or),
        style = AppTypography.roboto_heading_1_regular,
        modifier = Modifier
          .padding(bottom = 8.dp)
          .align(Alignment.CenterHorizontally),
        color = AppColor.textAltPrimary,
        alignment = TextAlign.Center
      )
      NordanexButton(
        text = service.getLocalizedText(R.string.enter_code_manually).uppercase(),
        onClick = onEnterCodeManually,
        modifier = Modifier
          .fillMaxWidth()
          .setTagAndId(context.resources.getResourceEntryName(R.string.enter_code_manually))
      )
    }

    // The button is anchored at the bottom end and lifted 60 dp, so it sits above the manual-entry
    // column instead of on top of it.
    FloatingActionButton(
      onClick = {
        onTorchClicked()
      },
      modifier = Modifier
        .align(Alignment.BottomEnd)
        .offset(y = (-60).dp)
        .size(52.dp),
      shape = CircleShape,
      containerColor = AppColor.backgroundPrimary
    ) {
      // Both the icon and the tint are chosen from torchState, so the button always shows the
      // state held in CameraOpenLayout.
      Icon(
        painter = if (torchState) {
          painterResource(id = R.drawable.ic_torch_enabled)
        } else {
          painterResource(id = R.drawable.ic_torch_disabled)
        },
        contentDescription = "Torch",
        modifier = Modifier.size(23.dp),
        tint = if (torchState) {
          AppColor.brandingSecondary
        } else {
          AppColor.textMainSecondary
        }
      )
    }
  }
}

@Suppress("DEPRECATION")
@Composable
private fun ScannerPreview(
  service: LocalisationService,
  onScanSuccess: (String) -> Unit,
  torchState: Boolean,
) {
  NordanexText(
    text = service.getLocalizedText(R.string.scan_charger_qr_code),
    style = AppTypography.roboto_heading_1_regular,
    modifier = Modifier.padding(bottom = 10.dp),
    color = AppColor.textAltPrimary
  )
  // The width is read during composition and captured by the factory; the factory runs only once,
  // so later configuration changes do not reach the view.
  val screenWidth = LocalConfiguration.current.screenWidthDp
  // Holds the scanner that the factory creates, so the decode callback, update and dispose can all
  // reach it; it is null before the factory runs and after dispose.
  val codeScanner = remember { mutableStateOf<CodeScanner?>(null) }
  // Leaving the screen releases the camera; a pending restart then finds no scanner.
  DisposableEffect(Unit) {
    onDispose {
      codeScanner.value?.releaseResources()
      codeScanner.value = null
    }
  }
  // The factory builds the view and scanner once. Each decode passes the text to onScanSuccess and
  // then schedules startPreview one second later; the callback reads codeScanner.value only when
  // it fires.
  AndroidView(
    factory = { context ->
      val scannerView = CodeScannerView(context)
      val scanner = CodeScanner(context, scannerView)
      scanner.decodeCallback = DecodeCallback { result ->
        onScanSuccess(result.text)
        // Resume scanning after a short delay
        delayedSingle(
          delayInSec = 1,
          callback = { codeScanner.value?.startPreview() }
        )
      }
      scanner.startPreview()
      codeScanner.value = scanner
      scannerView.apply {
        setFrameCornersSize(screenWidth)
        setFrameColor(AppColor.textAltPrimary.toArgb())
        setFrameCornersRadius(30)
        // The built-in flash and autofocus buttons are hidden because the torch is driven from the
        // floating button through setFlashEnabled.
        setFlashButtonVisible(false)
        setAutoFocusButtonVisible(false)
        // Sets the scan frame to 0.6 of the view's size.
        setFrameSize(0.6f)
      }
    },
    modifier = Modifier.fillMaxSize(),
    update = {
      codeScanner.value?.apply {
        // Runs after the factory and again on each recomposition, where torchState may have
        // changed; the factory has already stored the scanner, so the first update finds it set.
        setFlashEnabled(torchState)
      }
    }
  )
}

@Suppress("FunctionNaming")
@Composable
private fun CameraClosedLayout(
  service: LocalisationService,
  onEnableCamera: () -> Unit
) {

  Box(
    modifier = Modifier
      .fillMaxSize()
      .padding(16.dp)
  ) {
    // The application context supplies the app name, which is inserted as the format argument of
    // the permission message.
    val context = MyApplication.context
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(16.dp)
        .align(Alignment.Center),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(
        painter = painterResource(id = R.drawable.background_scan_error),
        contentDescription = "No permission",
        modifier = Modifier
          .fillMaxWidth()
          .padding(16.dp),
        contentScale = ContentScale.FillWidth
      )
      NordanexText(
        text = service.getFormattedLocalizedText(
          R.string.camera_permission_denied_message,
          context.getString(R.string.app_name)
        ),
        style = AppTypography.roboto_text_1_regular,
        modifier = Modifier
          .padding(top = 20.dp),
        color = AppColor.textMainPrimary,
        alignment = TextAlign.Center
      )
    }

    // Declared after the column, so it is drawn on top of it, aligned to the bottom of the padded
    // Box.
    NordanexButton(
      text = service.getLocalizedText(R.string.enable_camera_access),
      onClick = onEnableCamera,
      modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.BottomCenter)
    )
  }
}

@Suppress("FunctionNaming")
@Composable
private fun EnterIdBottomSheet(
  service: LocalisationService,
  onScanSuccess: (String) -> Unit,
  onDismiss: () -> Unit
) {
  val radius = 8.dp
  val shape = RoundedCornerShape(topStart = radius, topEnd = radius)
  ModalBottomSheet(
    onDismissRequest = { onDismiss() },
    shape = shape,
    containerColor = AppColor.backgroundSecondary
  ) {
    // Remembered inside the sheet content, so the field starts empty each time the sheet is shown.
    var evseId by remember { mutableStateOf("") }
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      val context = MyApplication.context
      NordanexText(
        text = service.getLocalizedText(R.string.enter_evse_id),
        style = AppTypography.roboto_heading_1_regular,
        color = AppColor.textMainPrimary
      )
      NordanexTextField(
        value = evseId,
        onValueChange = { evseId = it },
        service = service,
        label = R.string.evse_id,
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 20.dp)
          .setTagAndId(context.resources.getResourceEntryName(R.string.evse_id))
      )
      // Forwards the current text with no checks; closing through onDismissRequest discards
      // whatever was typed.
      NordanexButton(
        text = service.getLocalizedText(R.string.confirm).uppercase(),
        onClick = { onScanSuccess(evseId) },
        modifier = Modifier
          .fillMaxWidth()
          .padding(vertical = 20.dp)
          .setTagAndId(context.resources.getResourceEntryName(R.string.confirm))
      )
    }
  }
}

@PreviewThemes
@Suppress("FunctionNaming")
@Composable
fun ScanScreenPreview() {
  // The preview renders an empty themed surface with no screen content.
  PreviewSurface {
  }
}
