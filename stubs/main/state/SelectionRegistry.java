// Plain stand-in for the internal androidx.compose.foundation.text.selection.SelectionRegistrarImpl (dead DefaultValueSupplier kind 18).
package state;

public final class SelectionRegistry {
}
