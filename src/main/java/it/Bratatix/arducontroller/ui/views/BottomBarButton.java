package it.Bratatix.arducontroller.ui.views;

/**
 * Marks a view that BottomBar puts into its button row instead of the bar itself.
 */
public interface BottomBarButton {
}
