package app.ui;

import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener
{
    public final SiteLocatorFragment owner;

    public WindowFocusListener(final SiteLocatorFragment owner)
    {
        this.owner = owner;
    }

    /**
     * Makes the overlay fully transparent when the window loses focus while the site detail is shown.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        // Alpha is only cleared here. Regaining focus does not restore it in this listener.
        if (!hasFocus && owner.isSiteDetailShown() && owner.getMapView() != null)
        {
            owner.getMapView().setAlpha(0F);
        }
    }
}
