// Stand-in for androidx.compose.material3.ColorScheme (final, so a holder of the real one): the 48-colour constructor (material3 1.4 order, packed Color values), p = surface; z.c0_2 hands `scheme` to MaterialTheme.
package z

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

class q_2(@JvmField val scheme: ColorScheme) {
    /**
     * ColorScheme.surface is a Color, but p holds the raw bits of its value as a Long. To turn it
     * back into a colour, use Color(p.toULong()), as color does.
     */
    @JvmField
    val p: Long = scheme.surface.value.toLong()

    constructor(
                primary: Long, onPrimary: Long, primaryContainer: Long, onPrimaryContainer: Long,
                inversePrimary: Long, secondary: Long, onSecondary: Long, secondaryContainer: Long,
                onSecondaryContainer: Long, tertiary: Long, onTertiary: Long, tertiaryContainer:
                Long, onTertiaryContainer: Long, background: Long, onBackground: Long, surface:
                Long, onSurface: Long, surfaceVariant: Long, onSurfaceVariant: Long, surfaceTint:
                Long, inverseSurface: Long, inverseOnSurface: Long, error: Long, onError: Long,
                errorContainer: Long, onErrorContainer: Long, outline: Long, outlineVariant: Long,
                scrim: Long, surfaceBright: Long, surfaceDim: Long, surfaceContainer: Long,
                surfaceContainerHigh: Long, surfaceContainerHighest: Long, surfaceContainerLow:
                Long, surfaceContainerLowest: Long, primaryFixed: Long, primaryFixedDim: Long,
                onPrimaryFixed: Long, onPrimaryFixedVariant: Long, secondaryFixed: Long,
                secondaryFixedDim: Long, onSecondaryFixed: Long, onSecondaryFixedVariant: Long,
                tertiaryFixed: Long, tertiaryFixedDim: Long, onTertiaryFixed: Long,
                onTertiaryFixedVariant: Long
    ) : this(ColorScheme(
            color(primary), color(onPrimary), color(primaryContainer), color(onPrimaryContainer), color(inversePrimary),
            color(secondary), color(onSecondary), color(secondaryContainer), color(onSecondaryContainer),
            color(tertiary), color(onTertiary), color(tertiaryContainer), color(onTertiaryContainer), color(background),
            color(onBackground), color(surface), color(onSurface), color(surfaceVariant), color(onSurfaceVariant),
            color(surfaceTint), color(inverseSurface), color(inverseOnSurface), color(error), color(onError),
            color(errorContainer), color(onErrorContainer), color(outline), color(outlineVariant), color(scrim),
            color(surfaceBright), color(surfaceDim), color(surfaceContainer), color(surfaceContainerHigh),
            color(surfaceContainerHighest), color(surfaceContainerLow), color(surfaceContainerLowest),
            color(primaryFixed), color(primaryFixedDim), color(onPrimaryFixed), color(onPrimaryFixedVariant),
            color(secondaryFixed), color(secondaryFixedDim), color(onSecondaryFixed),
            color(onSecondaryFixedVariant), color(tertiaryFixed), color(tertiaryFixedDim), color(onTertiaryFixed),
            color(onTertiaryFixedVariant)
    ))
}

internal fun color(packed: Long) = Color(packed.toULong())
