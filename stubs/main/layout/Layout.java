// Plain stand-in for compose-ui's internal PositionCalculator, the type of the dead TextInputServiceAndroid copy's second ctor argument (VariantHolder kind 16).
package layout;

public interface Layout {
}
