package app.webkit;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

// The WebView provider's factory, as the support library sees it.
public interface ProviderFactory {
    /**
     * The names of the features that the installed WebView provider supports.
     */
    String[] getWebViewFeatures();

    StaticsBoundaryInterface getStatics();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
