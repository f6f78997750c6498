package hec.metvue.gui.dialogs.hyetograph;

/**
 * Marker type that only selects the package-visible constructors of the surface options
 * listeners; it carries no state and is never created.
 */
final class SurfaceOptionsAccessMarker
{
  /**
   * Private and never called, so no instance can ever exist.
   */
  private SurfaceOptionsAccessMarker()
  {
  }
}
