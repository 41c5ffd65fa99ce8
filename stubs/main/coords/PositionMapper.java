// Plain stand-in for the compose ui internal PositionCalculator: screenToLocal is screenToLocal-MK-Hz9U (packed Offset).
package coords;

public interface PositionMapper {
    long screenToLocal(long positionOnScreen);
}
